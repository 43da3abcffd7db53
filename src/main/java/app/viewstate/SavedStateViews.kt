package app.viewstate

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * Result is nullable. The lookup is delegated entirely to ViewTreeSavedStateRegistryOwner.
 */
fun View.findViewTreeSavedStateRegistryOwner(): SavedStateRegistryOwner? =
  ViewTreeSavedStateRegistryOwner.get(this)
