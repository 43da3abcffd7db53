/*
 * Builds a workplace screen of cards from stored module records and keeps task-count badges on
 * those cards and on the main tab in step with counts fetched over the network. handleData reads
 * all modules on an IO thread, sorts them into banner, app grid, pager and empty cards, and hands
 * the list to the scaffold view. A module refresh event starts it at once if the fragment is
 * resumed; otherwise a flag delays it to onResume. getTaskCount fetches counts through
 * GetTaskCount, saves each one with updateBadgeCount, then pushes a per-module map to the scaffold
 * and a total to the tab badge.
 */
package com.drarezo.app.workplace

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.eventbus.util.StatusBarUtils
import app.eventbus.analytics.AnalyticsTracker
import com.jakewharton.rxbinding2.view.RxView

import com.drarezo.app.activity.CardEditActivity
import com.drarezo.app.card.AppGridCardView
import com.drarezo.app.card.BannerCardView
import com.drarezo.app.card.CardPagerView
import com.drarezo.app.card.CardScaffold
import com.drarezo.app.card.CardView
import com.drarezo.app.card.EmptyCardView
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.main.MainTabHelper
import com.drarezo.mam.MamSdk
import com.drarezo.search.V5SearchActivity
import com.drarezo.util.ResUtils
import com.branoro.connect.R
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WorkplaceFragmentV5 : McLazyFragment() {

  /**
   * Set when a module refresh event arrives while the fragment is not resumed, so that onResume
   * runs the delayed rebuild.
   */
  private var mShouldDoRefreshData = false
  /**
   * True until the first handleData run calls ModuleBean.fixState; it is then cleared, so later
   * rebuilds skip that call.
   */
  private var fixState = true

  override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return layoutInflater.inflate(com.branoro.mmp2.R.layout.p_app_fragment_workplace_v5, container, false)
  }

  @SuppressLint("CheckResult")
  override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
    super.doOnViewCreated(view, savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The status bar view goes in at index 0, above the content: grey on API 21 and 22, white on
      // later versions.
      if (Build.VERSION.SDK_INT in 21..22) {
        (view as ViewGroup).addView(StatusBarUtils.createStatusBarView(activity, Color.rgb(189, 189, 189)), 0)
      } else {
        (view as ViewGroup).addView(StatusBarUtils.createStatusBarView(activity, Color.WHITE), 0)
      }
    }

    (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout))
        .setColorSchemeColors(ResUtils.getAttrColor(view.context, com.exmidea.R.attr.colorPrimary))
    (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)).setOnRefreshListener {
      // Pull-to-refresh asks ModuleBean to load widgets; the spinner is turned off in handleData's
      // onFinal.
      fetchData()
    }

    // throttleFirst drops taps that come within one second of an accepted tap, so a double tap
    // opens search once.
    RxView.clicks(requireView().findViewById<AppCompatImageButton>(R.id.btn_more))
        .throttleFirst(1, TimeUnit.SECONDS).subscribe {
          clickSearch()
        }

    // First badge pass, over the favorite modules.
    getTaskCount()
  }

  private fun clickSearch() {
    // 埋点
    AnalyticsTracker.track("workplace_enter_search", null)
    V5SearchActivity.IntentBuilder(context).tabPosition(6).start()
  }

  override fun fetchData() {
    ModuleBean.getInstance(context).getWidgetsWithCardInfo()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: MdEvent.RefreshModuleEvent) {
    // Building cards touches views, so it runs now only while resumed.
    if (isResumed) {
      handleData()
    } else {
      mShouldDoRefreshData = true
    }
  }

  override fun onResume() {
    super.onResume()
    if (mShouldDoRefreshData) {
      handleData()
    }
  }

  @SuppressLint("CheckResult")
  private fun handleData() {
    // subscribeOn below puts fixState and the full query on the IO thread.
    Observable.fromCallable {
      if (fixState) {
        ModuleBean.getInstance(context!!).fixState()
        fixState = false
      }

      ModuleDao.getInstance(context!!).queryAll()
    }.map {
      val cards = arrayListOf<CardView>()
      // fav
      val favFixedList = arrayListOf<ModuleInfo>()
      // fav card
      val cardList = arrayListOf<ModuleInfo>()

      var appGridCardView: AppGridCardView? = null

      // Ad and app identifiers get their own cards. A fav card goes to the pager, and also to the
      // grid unless hidden. A plain favorite goes only to the grid. For example, a hidden fav card
      // shows in the pager but not the grid.
      for (module in it) {

        if (module.identifier == "com.drarezo.native.ad") {
          cards.add(BannerCardView(this, module))
        } else if (module.identifier == "com.drarezo.native.app") {
          // If more than one app module exists, only the last grid created receives setData.
          cards.add(AppGridCardView(this, module).apply { appGridCardView = this })
        } else if (module.isFavCard) {
          cardList.add(module)
          if (!module.isHidden) {
            favFixedList.add(module)
          }
        } else if (module.isFavorite) {
          favFixedList.add(module)
        }
      }

      // With no app module there is no grid, and the favorite list is dropped.
      appGridCardView?.let {
        if (favFixedList.size > 1) {
          // Highest seq first, e.g. seqs 1, 3, 2 become 3, 2, 1.
          favFixedList.sortByDescending { bean -> bean.seq }
        }
        it.setData(favFixedList)
      }

      // The pager is always added, even with no fav cards; the empty card is added after it.
      cards.add(CardPagerView(this, cardList).apply {
        setOnAddButtonClickListener {
          val intent = Intent(activity, CardEditActivity::class.java)
          startActivity(intent)
        }
      })

      if (cardList.isEmpty()) {
        cards.add(EmptyCardView(this))
      }

      // The reversal puts the empty card and pager first. The other cards follow in reverse query
      // order: a query of [ad, app] builds [Banner, Grid, Pager, Empty], which becomes [Empty,
      // Pager, Grid, Banner].
      cards.reverse()
      cards
    }.subscribeOn(Schedulers.io())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : McObserver<ArrayList<CardView>>(requireContext()) {
          override fun onFailed(e: Throwable) {
            MLog.e(e)
          }

          override fun onSuccess(result: ArrayList<CardView>) {
            requireView().findViewById<CardScaffold>(R.id.scaffold)?.setData(result)
            // Badges are fetched again so the newly built cards show counts.
            getTaskCount()
          }

          override fun onFinal() {
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = false
          }
        })
  }

  @SuppressLint("CheckResult")
  private fun getTaskCount(identifier: String? = null) {
    // With an identifier the list holds just that module; otherwise it holds all favorites.
    val justModule = Observable.fromCallable {
      if (!TextUtils.isEmpty(identifier)) {
        mutableListOf(ModuleDao.getInstance(context!!).queryForIdentifier(identifier))
      } else {
        ModuleDao.getInstance(context!!).queryForFavorite()
      }
    }

    // Each module is emitted on its own. Modules without a count URL are dropped. Each fetched
    // count is saved on the IO thread, and toList then gives one list on the main thread.
    justModule
        .subscribeOn(Schedulers.io())
        .concatMap { Observable.fromIterable(it) }
        .compose(GetTaskCount())
        .doOnNext { module ->
          ModuleDao.getInstance(context!!).updateBadgeCount(module.identifier, module.taskCount)
        }
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .toList()
        .subscribe({
          // Sums the counts and maps identifier to count, e.g. modules a=2, b=5 give a total of 7
          // and {a:2, b:5}.
          var count = 0
          val map: MutableMap<String, Int> = HashMap()
          it.forEach { module ->
            count += module.taskCount

            map[module.identifier] = module.taskCount
          }

          requireView().findViewById<CardScaffold>(R.id.scaffold)?.updateBadge(map)
          // With an identifier the list holds only that module, so all modules are counted again.
          if (!TextUtils.isEmpty(identifier)) getTaskCount() else MainTabHelper.getBadge(this@WorkplaceFragmentV5)?.setBadgeNumber(count)
        }, {
          MLog.e(it)
        })
  }

  @McAspect
  fun getTaskCountUrl(taskCountUrl: String, link: String): String {
    return taskCountUrl + link
  }

  inner class GetTaskCount : ObservableTransformer<ModuleInfo, ModuleInfo> {
    override fun apply(upstream: Observable<ModuleInfo>): ObservableSource<ModuleInfo> {
      return upstream.filter { moduleInfo: ModuleInfo ->
        return@filter !TextUtils.isEmpty(moduleInfo.taskCountUrl)
      }.flatMap {
        // link is only the separator: "&" when the URL already has a query, else "?".
        // getTaskCountUrl appends it to the URL.
        val link = if (it.taskCountUrl.contains("?")) "&" else "?"
        val moduleInfo = it

        // A failed request becomes Result.empty(), so one module's error does not end the whole
        // stream.
        MamSdk.restClient().getFromUrl(getTaskCountUrl(it.taskCountUrl, link))
            .onErrorResumeNext(Observable.just(Result.empty()))
            .filter { result ->
              MLog.i("GetTaskCount:$result")

              // Only success or codes 1 or 0 pass. Other results emit nothing, so that module
              // keeps its stored badge.
              return@filter result.isSuccess || result.code == 1 || result.code == 0
            }
            .map { integerResult ->
              var badge = 0

              // The result text is parsed as JSON and its "data" object is read, e.g.
              // {"data":{"count":4}} gives 4, {"data":{"data":2}} gives 2, and no data object
              // gives 0. Text that is not JSON throws here and reaches the error callback.
              val jsonObject = JSONObject(integerResult.toString()).optJSONObject("data")
              if (jsonObject != null) {
                badge = if (jsonObject.has("count")) {
                  jsonObject.optInt("count")
                } else {
                  jsonObject.optInt("data")
                }
              }

              // The module object is changed in place and passed on, so doOnNext saves this count.
              moduleInfo.taskCount = badge
              moduleInfo
            }
      }
    }
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Badges are refreshed each time the fragment becomes visible after its first load.
    if (isVisibleToUser && !isFirstLoad) {
      getTaskCount()
    }
    view?.findViewById<CardScaffold>(R.id.scaffold)?.setUserVisibleHint(isVisibleToUser)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RefreshModuleProgressEvent) {
    // Only events with state 3 update the one module's card; all others are ignored.
    if (event.state == 3) {
      requireView().findViewById<CardScaffold>(R.id.scaffold)?.updateModule(event.moduleInfo)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RefreshModuleTaskCountEvent) {
    // Fetches this module's count; getTaskCount then reruns over all favorites to fix the tab
    // total.
    getTaskCount(event.identifier)
  }

}
