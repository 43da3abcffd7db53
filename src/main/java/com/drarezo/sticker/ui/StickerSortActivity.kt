/*
 * Hosts StickerSortFragment in a FrameLayout built in code. The container's view id is generated
 * once and saved in the instance state. After recreation, the fragment the manager restores can
 * then find a view with the same id.
 */
package com.drarezo.sticker.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore

class StickerSortActivity : BaseActivity<BaseApplication>() {
    override fun getActionBarTitle() = R.string.sticker_custom

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so every view created afterwards picks up the sticker
        // theme.
        setTheme(StickerCore.getInstance()!!.theme)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // A saved id of 0 or none means first launch, so a fresh id is generated.
        container.id = savedInstanceState?.getInt(KEY_CONTAINER_ID)?.takeIf { it != 0 }
            ?: ViewCompat.generateViewId()
        containerId = container.id
        setContentView(container)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            val fragment = StickerSortFragment()
            supportFragmentManager.beginTransaction()
                .replace(container.id, fragment)
                .commit()
        }
    }

    /**
     * Initialised at construction, before onCreate assigns it.
     */
    private var containerId = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    private companion object {
        const val KEY_CONTAINER_ID = "sticker_sort_container_id"
    }

    override fun isSupportDarkMode() = true
}
