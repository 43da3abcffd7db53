/*
 * Builds a banner carousel card and fills it with advertisements for one tag. On view creation, or
 * on refresh, the card emits the ad page saved in per-employee preferences first, then the network
 * page, which it also saves back to those preferences. Each emitted page that allows display keeps
 * only ads whose time window contains the current moment. Each media item of those ads becomes one
 * banner item. The card then shows the carousel, or hides it and shows the divider when no items
 * remain. onCreateView must run before any result arrives, because refreshBanners dereferences
 * container with !!.
 */
package com.drarezo.app.card

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.eventbus.rx.transformer.ResultTransformer
import app.eventbus.card.CardProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.ChatBubbleLayout
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.R
import com.branoro.map.sdk.model.AdPage
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.rest.result.MapObserver
import com.branoro.widget.banner.BannerViewOne
import com.branoro.widget.banner.BannerViewOneAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BannerCardViewCustom(provider: CardProvider, module: ModuleInfo, var tagIdentifier: String) : AbsCardView(provider, module) {

    private var bannerAdapter: BannerViewOneAdapter? = null

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        val container = FrameLayout(provider.context)
        container.setTag(com.branoro.mmp2.R.id.divider, false)
        this.container = container
        View.inflate(provider.context, com.branoro.mmp2.R.layout.p_workplace_card_banner, container)
        // The banner stays hidden until refreshBanners finds at least one item to show.
        container.findViewById<ChatBubbleLayout>(R.id.banner_layout).visibility = View.GONE
        container.findViewById<BannerViewOne>(R.id.banner).initial(10000)
        container.findViewById<BannerViewOne>(R.id.banner).setOvalLayout(container.findViewById<LinearLayout>(R.id.indicator), com.branoro.mmp2.R.layout.view_banner_item, com.branoro.mmp2.R.id.banner_item_v, com.branoro.mmp2.R.drawable.banner_focused_bg, com.branoro.mmp2.R.drawable.banner_normal_bg)
        // The adapter starts with no items, so visible() reports false until the first non-empty
        // refresh.
        bannerAdapter = BannerViewOneAdapter(null)
        container.findViewById<BannerViewOne>(R.id.banner).setMyOnClickListener(View.OnClickListener { v ->
            val tag = v.tag
            if (tag != null) {
                // The cast assumes every clicked view carries a BannerItem tag. Type 2 opens the
                // link as an identifier with its extra data. Any other type opens the link as a
                // URL with a title.
                val item = tag as BannerViewOneAdapter.BannerItem
                if (item.type != 2) {
                    if (!TextUtils.isEmpty(item.link)) {
                        // 没有标题时使用默认标题
                        if (TextUtils.isEmpty(item.title)) {
                            // The fallback title is written into the item itself, so later clicks
                            // on the same item reuse it.
                            item.title = "广告"
                        }
                        WebHelper.intent(provider.context).url(item.link).from(1).userAgent(UserAgentType.AppStore).title(item.title).start()
                    }
                } else {
                    if (!TextUtils.isEmpty(item.link)) {
                        WebHelper.intent(provider.context).identifier(item.link).from(0).userAgent(UserAgentType.AppStore).extra(item.extra).start()
                    }
                }
            }
        })
        bannerAdapter?.attachTo(container.findViewById<BannerViewOne>(R.id.banner))
        return container
    }

    override fun onRefresh() {
        onViewCreated()
    }

    override fun onViewCreated() {
        // 先从本地缓存读，再从网络读并保存到本地缓存
        val results = Observable.fromCallable {
            McPreferences.newInstance(MucSdk.empId(), 2).getString("user_app_ad", "")
        }.subscribeOn(Schedulers.io())
                .filter {
                    !TextUtils.isEmpty(it)
                }
                .map { s ->
                    // 将json转化成object对象
                    Gson().fromJson<Result<AdPage>>(s, object : TypeToken<Result<AdPage>>() {}.type)
                }

        // The unwrapped result is stored under the same key the cache read uses, so the next load
        // shows it immediately.
        val networkResults = MamSdk.restClient().tagPage(tagIdentifier).subscribeOn(Schedulers.io()).compose(ResultTransformer()).map {
            // 将网络数据保存到本地缓存
            val ps = McPreferences.newInstance(MucSdk.empId(), 2)
            ps.putString("user_app_ad", Gson().toJson(it))
            it
        }
        // concatDelayError emits the cached page before subscribing to the network. A failing
        // cache parse still lets the network request run, and any errors arrive after both sources
        // finish. The handler can therefore run twice, and the network result replaces the cached
        // banners.
        handlerBannerData(Observable.concatDelayError(listOf(results, networkResults)))
    }

    /**
     * 筛选出当前有效的广告并刷新轮播
     */
    private fun handlerBannerData(observable: Observable<Result<AdPage>>) {
        // The subscription follows the provider's lifecycle and delivers results on the main
        // thread, because handling them touches views.
        observable.compose(provider.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : MapObserver<Result<AdPage>>() {
            override fun onSuccess(result: Result<AdPage>) {
                val isAdDisplay = (result.data as AdPage).isAdDisplay
                // When display is off or the build hides banners, nothing is refreshed, so the
                // current banners stay as they are.
                if (isAdDisplay && !BuildConfigHelper.fDefaultHideAppBanner()) {
                    val list = ArrayList<AdPage.Advertisement>()
                    val current = System.currentTimeMillis()
                    for (advertisement in (result.data as AdPage).adList) {
                        // Both bounds are exclusive. With start 1000 and end 2000, the ad is kept
                        // at 1500 but dropped at 1000 or 2000.
                        if (current > advertisement.startTime.toLong() && advertisement.endTime.toLong() > current) {
                            list.add(advertisement)
                        }
                    }
                    this@BannerCardViewCustom.refreshBanners(list)
                }
            }

            override fun onFailed(e: Throwable) {
                MLog.e(e)
            }
        })
    }

    /**
     * Each media item of each ad becomes one banner item. An ad with three media items yields
     * three items that share the ad's title.
     */
    private fun refreshBanners(advertisements: ArrayList<AdPage.Advertisement>) {
        val banners = ArrayList<BannerViewOneAdapter.BannerItem>()
        for (advertisement in advertisements) {
            for (media in advertisement.medias) {
                val banner = BannerViewOneAdapter.BannerItem()
                banner.url = media.url
                banner.link = media.link
                banner.type = media.type
                banner.title = advertisement.title
                banners.add(banner)
            }
        }

        if (banners.isEmpty()) {
            container!!.findViewById<ChatBubbleLayout>(R.id.banner_layout).visibility = View.GONE
            container!!.findViewById<View>(R.id.divider_view).visibility = View.VISIBLE
        } else {
            bannerAdapter?.setItems(banners)
            container!!.findViewById<ChatBubbleLayout>(R.id.banner_layout).visibility = View.VISIBLE
            container!!.findViewById<View>(R.id.divider_view).visibility = View.GONE
        }
    }

    override fun onDestroy() {
    }

    override fun getView(): View? {
        return container
    }

    /**
     * Equality depends only on id and identifier, so two instances for the same module compare
     * equal.
     */
    override fun equals(other: Any?): Boolean
            = other is CardView && id() == other.id() && identifier() == other.identifier()

    override fun visible(): Boolean {
        // A null adapter, which is the case before onCreateView, counts as zero items and so makes
        // the card invisible.
        return bannerAdapter?.count ?: 0 > 0
    }
}
