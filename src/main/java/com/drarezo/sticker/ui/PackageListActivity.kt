package com.drarezo.sticker.ui

import android.os.Bundle
import android.widget.FrameLayout
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore

class PackageListActivity : BaseActivity<BaseApplication>() {

    override fun getActionBarTitle(): Int {
        return intent.getIntExtra("title", R.string.sticker_add_sticker)
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so every view created afterwards uses it.
        setTheme(StickerCore.getInstance().theme)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // The container is built in code, so it needs a fixed id for the fragment transaction
        // to target and for a restored fragment to find again.
        container.id = R.id.container
        setContentView(container)
        if (savedInstanceState == null) {
            val selectStickerFragment = StickerPackageListFragment()
            // The fragment receives the caller's extras as its arguments.
            selectStickerFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(container.id, selectStickerFragment)
                .commit()
        }
    }
}
