/*
 * Gives a web page object an activity to work with: window, title, menu and view-lookup calls are
 * forwarded to the wrapped BaseActivity. Subclasses must supply page loading, view creation and
 * every lifecycle hook. The companion constants are fixed string keys for page name, JSON, options
 * and URL values.
 */
package app.eventbus

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.drarezo.base.BaseActivity

/**
 * activity is a var, so every forwarding method acts on whichever activity is assigned at call
 * time.
 */
abstract class WebPageHost(var activity: BaseActivity<*>) {

  companion object {
    const val EXTRA_PAGE_NAME = "pageName"
    const val EXTRA_JSON = "json"
    const val EXTRA_OPTIONS = "extras"
    const val EXTRA_URL = "url"
  }

  /**
   * Returns null when no view with this id exists in the activity's current layout.
   */
  fun <T : View> findViewById(@IdRes id: Int): T? {
    return activity.findViewById(id)
  }

  open fun setTitle(title: CharSequence?) {
    activity.title = title
  }

  open fun invalidateOptionsMenu() {
    activity.invalidateOptionsMenu()
  }

  abstract fun loadUrl(url: String)

  /**
   * The question goes to the activity's delegate, not to the activity itself.
   */
  open fun hasWindowFeature(featureId: Int): Boolean {
    return activity.delegate.hasWindowFeature(featureId)
  }

  open fun requestWindowFeature(featureId: Int): Boolean {
    return activity.requestWindowFeature(featureId)
  }

  /**
   * Returns false whatever the activity shows, and it is not open, so subclasses cannot change it.
   */
  fun hasActionbar(): Boolean {
    return false
  }

  abstract fun onCreate(savedInstanceState: Bundle?)
  abstract fun onResume()
  abstract fun onPause()
  abstract fun onStop()
  abstract fun onStart()
  abstract fun onDestroy()

  abstract fun onConfigurationChanged(newConfig: Configuration?)

  abstract fun onPostCreate(savedInstanceState: Bundle?)

  /**
   * No-op by default; subclasses override it only if they need results.
   */
  open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

  }

  abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
}
