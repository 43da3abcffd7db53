/*
 * Shows the selectable covers in a three-column grid list built on BaseListActivity, with
 * LMCoverListPresenter supplying the data and CoverListAdapter drawing it. Tapping a cover opens a
 * confirmation dialog, and confirming returns that cover to the calling activity as a result and
 * closes this screen.
 */
package com.branoro.luckymoney.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.luckymoney.list.CoverListAdapter
import app.luckymoney.list.CoverListAdapter.CoverViewHolder

import com.branoro.luckymoney.R
import com.branoro.luckymoney.base.BaseListActivity
import com.branoro.luckymoney.dialog.LMCoverSelectedDialog
import com.branoro.luckymoney.model.LMCoverInfo
import com.branoro.luckymoney.presenter.LMCoverListPresenter

class LMCoverListActivity :
    BaseListActivity<LMCoverInfo, LMCoverListPresenter.Callback, CoverViewHolder, CoverListAdapter, LMCoverListPresenter>(),
    LMCoverListPresenter.Callback {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LMCoverListActivity::class.java)
        }

    }

    /**
     * Inflated against the recycler view so its layout parameters fit it, but not attached here;
     * attaching is left to whatever calls this override.
     */
    override fun getFooterView(): View? {
        return LayoutInflater.from(this).inflate(
            R.layout.lm_view_footer_of_cover_list,
            findViewById<RecyclerView>(R.id.lm_recycler_view), false
        )
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.lm_cover)
        // Sets a background and horizontal-only padding on the grid, leaving top and bottom
        // padding at zero.
        findViewById<RecyclerView>(R.id.lm_recycler_view).background = getDrawable(R.color.mc_common_bg1)
        resources.getDimensionPixelSize(R.dimen.mc_px_7).also { padding ->
            findViewById<RecyclerView>(R.id.lm_recycler_view).setPadding(
                padding, 0, padding, 0
            )
        }
    }

    override fun getListPresenter() = LMCoverListPresenter(this, this)

    override fun getRecyclerViewAdapter() = CoverListAdapter()

    /**
     * A null item does nothing; the result carries the cover under the lm_cover key with
     * RESULT_OK, but only once the dialog's callback runs.
     */
    override fun onItemClicked(position: Int, itemInfo: LMCoverInfo?) {
        itemInfo?.let {
            LMCoverSelectedDialog(this, itemInfo) {
                val intent = Intent()
                intent.putExtra("lm_cover", itemInfo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }.show()
        }
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

}
