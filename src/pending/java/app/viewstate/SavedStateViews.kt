package app.viewstate

import android.view.View

/**
 * Result is nullable. The lookup is delegated entirely to ViewTreeOwners.
 */
fun View.findViewTreeSavedStateRegistryOwner(): SavedStateRegistryOwner? =
  ViewTreeOwners.findSavedStateRegistryOwner(this)
