/*
 * Base Glide view target for loading an OrganizationDepart into a view. Load failure and clearing
 * leave the view untouched, so subclasses only supply the ready handling.
 */
package com.branoro.glide.target

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.branoro.model.OrganizationDepart

open abstract class DeptTarget<T : View>(view: T) : CustomViewTarget<T,OrganizationDepart>(view) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceCleared(placeholder: Drawable?) {
    }

}
