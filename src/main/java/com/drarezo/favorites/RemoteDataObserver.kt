/*
 * Feeds a page of remote favorites into the fragment's adapter, then settles the refresh layout
 * and the empty state. onSuccess appends the page, enables load more from hasNextPage and, for a
 * non-empty page, tracks a search result event with the keyword. onFinal closes either the refresh
 * or the load-more animation, based on the adapter's current page, and rebinds the empty layout.
 */
package com.drarezo.favorites

import android.content.Context
import android.os.Bundle
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.widget.McEmptyLayout
import com.branoro.connect.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.eventbus.analytics.AnalyticsTracker

class RemoteDataObserver(
    private val fragment: FavoritesListFragment,
    private val keyword: String?,
    context: Context
) :
    McObserver<Result<Page>>(context) {

    override fun showToast(e: Throwable): Boolean {
        return true
    }

    override fun onFailed(e: Throwable) {
        // On failure only an empty adapter is redrawn, so a list that is already loaded stays as
        // it is.
        if (fragment.mAdapter.itemCount == 0) {
            fragment.mAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(result: Result<Page>) {
        fragment.mAdapter.addData(result.data)
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(
                result.data?.hasNextPage ?: false
            )
        // The event fires only when the page has at least one entry; keyword may be null.
        if ((result.data?.list?.size ?: 0) > 0) {
            //收藏列表页搜索有数据
            val map = Bundle().apply {
                putString("module", "我的频道")
                putString("sub_module", "我的收藏")
                putString("page_name", "success")
                putString("keyword", keyword)
            }
            AnalyticsTracker.track("search_result_display", map)
        }
    }

    override fun onFinal() {
        // A null page or the first page closes the refresh animation; any later page closes load
        // more.
        if (fragment.mAdapter.page?.isFirstPage == true || fragment.mAdapter.page == null) {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .finishRefresh()
        } else {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .finishLoadMore()
        }

        // Empty-state binding and the redraw happen only while the fragment is visible.
        if (fragment.isFragmentVisible()) {
            fragment.mcEmptyLayout?.bindAdapter(fragment.mAdapter)
                ?.setStateAppearance(
                    3,
                    com.branoro.mmp2.R.string.p_favorites_no_favorites,
                    com.branoro.mmp2.R.drawable.p_favorites_no_data_icon
                )
            fragment.mAdapter.notifyDataSetChanged()
        }
    }


}
