/*
 * Forwards a click from any view to the select_all checkbox in rootView, and does nothing if the
 * checkbox is absent.
 */
package com.drarezo.favorites

import android.view.View
import com.drarezo.widget.McCheckBox
import com.branoro.connect.R

class SelectAllClickListener(private val rootView: View) : View.OnClickListener {

    override fun onClick(view: View) {
        val cbAll = rootView.findViewById<McCheckBox>(R.id.select_all)
        cbAll?.performClick()
    }

}
