/*
 * Glide target that shows a ServiceInfo's title, in the view's locale, as the text of a TextView.
 * Clearing or failure leave the current text as it is.
 */
package com.branoro.glide.target

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.drarezo.util.LocaleHelper
import com.branoro.serviceno.info.ServiceInfo

class SnTarget(val textView: TextView): CustomViewTarget<View,ServiceInfo>(textView) {

    /**
     * Read once when the target is built, so a later locale change does not reach this target.
     */
    val locale = LocaleHelper.getLocale(textView.context).toString()

    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceReady(resource: ServiceInfo, transition: Transition<in ServiceInfo>?) {
        val name = resource.getServiceTitle(locale)
        // A null or empty title keeps whatever text the view already has.
        if (name?.isNotEmpty() == true) {
            textView.text = name
        }
    }

}
