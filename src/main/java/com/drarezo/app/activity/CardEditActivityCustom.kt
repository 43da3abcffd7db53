/*
 * Lets the user choose and order which cards appear under one tag, in one RecyclerView that shows
 * the user's cards first and the remaining cards below. onCreate reads tagIdentifier and configId
 * from the intent and builds both adapters and the drag helper. handlerData then fetches the card
 * list, fills in any missing widget records in ModuleDao and passes the cards to loadData. When
 * that fetch fails, loadCache replays the last list saved in ConfigBean. Add, delete and drag move
 * EditCardsInfo items between myCards and notMyCards, and on back any change to myCards is sent to
 * the server before the screen closes.
 */
package com.drarezo.app.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.j256.ormlite.misc.TransactionManager
import com.drarezo.app.adapter.WorkplaceCardEditAdapterCustom
import com.drarezo.app.event.TagCardEvent
import com.drarezo.app.model.EditCardsRequestBody
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.adapter.MergeAdapter
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ConfigBean
import com.branoro.events.ConnectionChangeEvent
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.EditCardsInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.TagCardInfo
import com.branoro.mmp2.R
import app.eventbus.rx.transformer.ResultTransformer
import app.widget.list.touch.ItemMoveCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardEditActivityCustom : McBaseActivity() {
    /**
     * Limit on unlocked cards in myCards; locked cards are not counted (see addedTagNum).
     */
    private val MAX_CARDS_NUM = 5
    private var tagIdentifier: String? = null
    private var configId: String? = null
    /**
     * Ids of the authorized cards in the order they were loaded; hasChange compares the current
     * myCards against this baseline.
     */
    private val oldCardIds = mutableListOf<String>()
    /**
     * Backing list for the upper section: cards with isAuth true.
     */
    private val myCards = mutableListOf<EditCardsInfo>()
    /**
     * Backing list for the lower section: cards with isAuth false, which the user can add.
     */
    private val notMyCards = mutableListOf<EditCardsInfo>()
    private var myCardAdapter: WorkplaceCardEditAdapterCustom? = null
    private var notMyCardAdapter: WorkplaceCardEditAdapterCustom? = null
    //标签网络是否可用
    private var networkConnected = true
    /**
     * Filled from the "ids" intent extra in onCreate.
     */
    var ids:ArrayList<String> = ArrayList()

    override fun getActionBarTitle(): Int {
        return R.string.p_app_my_card_edit_title
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    /**
     * afterView builds the adapters and also starts the request through handlerData, so both
     * adapters exist before any result calls loadData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_app_card_edit)
        tagIdentifier = intent.getStringExtra("tagIdentifier")
        configId = intent.getStringExtra("configId")
        val iterator = intent.getStringArrayListExtra("ids")
        if(null != iterator) ids.addAll(iterator)
        afterView()
        checkNetWork()
    }

    private fun afterView() {
        findViewById<RecyclerView>(com.branoro.connect.R.id.content).apply {
            layoutManager = LinearLayoutManager(this@CardEditActivityCustom)
            myCardAdapter = WorkplaceCardEditAdapterCustom(
                R.string.p_app_my_card_title,
                R.layout.p_app_empty_card_view
            )
            notMyCardAdapter = WorkplaceCardEditAdapterCustom(
                R.string.p_app_more_card_title,
                R.layout.p_card_edit_empty
            )

            // Drags run only on the upper section; myCardAdapter is created just above, so the !!
            // calls inside cannot meet null.
            val simpleItemTouchCallback = object : ItemMoveCallback(myCardAdapter) {
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // Locked cards (isLock == 1) get no movement flags, so they cannot be picked
                    // up; other cards may move only up or down, with no swipe.
                    val item = myCardAdapter!!.getItem(viewHolder.adapterPosition)
                    //不是锁定的,拖动
                    return if (item != null && item.isLock != 1) {
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                    } else {
                        //是锁定的,禁止拖动
                        ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    source: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // The target is checked as well, so an unlocked card cannot be dropped onto a
                    // locked card's slot and locked cards keep their positions.
                    val item = myCardAdapter!!.getItem(target.adapterPosition)
                    //如果是锁定的就不进行拖动
                    if (item != null && item.isLock != 1) {
                        return super.onMove(recyclerView, source, target)
                    }
                    return false
                }

                // Long press is off, so a drag starts only when the adapter calls onDragStart,
                // which can refuse it while offline.
                override fun isLongPressDragEnabled(): Boolean = false

                override fun isItemViewSwipeEnabled(): Boolean = false
            }

            val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
            itemTouchHelper.attachToRecyclerView(this@CardEditActivityCustom.findViewById(com.branoro.connect.R.id.content))

            val onItemClickListener = object : WorkplaceCardEditAdapterCustom.OnClickListener {
                override fun onDragStart(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
                    if(!networkConnected){
                        ToastUtils.showShort(this@CardEditActivityCustom.getContext(),this@CardEditActivityCustom.resources.getString(R.string.p_app_tag_action_error))
                        return
                    }
                    itemTouchHelper.startDrag(viewHolder)
                }

                override fun onDragEnd(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {

                }

                override fun onClickAdd(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
                    if(!networkConnected){
                        ToastUtils.showShort(this@CardEditActivityCustom.getContext(),this@CardEditActivityCustom.resources.getString(R.string.p_app_tag_action_error))
                        return
                    }
                    // Example: 2 locked and 5 unlocked cards give addedTagNum 5, which meets
                    // MAX_CARDS_NUM, so the add is refused with a toast.
                    if (addedTagNum() >= MAX_CARDS_NUM) {
                        ToastUtils.showShort(this@CardEditActivityCustom, getString(R.string.p_app_card_number))
                        return
                    }

                    // isAuth is flipped so the item lands in the right section if the list is
                    // later cached or reloaded.
                    moduleInfo.isAuth = true
                    notMyCards.remove(moduleInfo)
                    // In the merged list the lower section starts after every item of
                    // myCardAdapter, so its count is subtracted before the card is added; with 4
                    // items above and the card at merged position 6, position 2 is removed from
                    // notMyCardAdapter.
                    notMyCardAdapter!!.notifyItemRemoved(viewHolder.adapterPosition - myCardAdapter!!.itemCount)
                    myCards.add(moduleInfo)
                    myCardAdapter!!.setData(myCards)
                }

                override fun onClickDelete(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
                    if(!networkConnected){
                        ToastUtils.showShort(this@CardEditActivityCustom.getContext(),this@CardEditActivityCustom.resources.getString(R.string.p_app_tag_action_error))
                        return
                    }
                    moduleInfo.isAuth = false
                    myCards.remove(moduleInfo)
                    // The upper section comes first in the merged list, so the holder position is
                    // already the position inside myCardAdapter.
                    myCardAdapter!!.notifyItemRemoved(viewHolder.adapterPosition)
                    notMyCards.add(moduleInfo)
                    notMyCardAdapter!!.setData(notMyCards)
                }

                override fun moved() {

                }
            }
            myCardAdapter!!.setOnClickListener(onItemClickListener)
            notMyCardAdapter!!.setOnClickListener(onItemClickListener)
        }

        // Starts loading only after both adapters and their listener are set.
        handlerData()
    }

    private fun checkNetWork(){
        // Sets the starting state; onEvent keeps it current afterwards.
        networkConnected = NetworkUtils.isConnected(getContext()!!);
    }

    private fun handlerData() {
        showLoading()
        // Both lists are emptied first so that a fresh load does not add cards twice.
        myCards.clear()
        notMyCards.clear()
        // The request body is the JSON of EditCardsRequestBody built from configId and
        // tagIdentifier.
        val requestBody = Gson().toJson(EditCardsRequestBody("APP_KEY_PLACEHOLDER",true,configId,tagIdentifier))
        MapSDK.provideMapRestClient(this)
            .userGetEditCardsInfo(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody)
            )
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .flatMap {
                val single: Observable<Result<List<ModuleInfo>>>?
                if (it.isSuccess && null != it.data) {
                    val cards = it.data.cards
                    //判断缓存是否存在
                    val needExecuteIds = ArrayList<String>()
                    // Collects widget ids that have no ModuleInfo row yet, so only those are
                    // fetched from the server.
                    cards.forEach {
                        if (null != it.widgetId) {
                            val singleWidgetId =
                                ModuleDao.getInstance(this@CardEditActivityCustom).queryForWidgetId(it.widgetId)
                            if (null == singleWidgetId) {
                                needExecuteIds.add(it.widgetId)
                            }
                        }
                    }
                    // When widgets are missing, the widget request is merged with the original
                    // result, so the stream emits two items: a list of ModuleInfo and the
                    // TagCardInfo result.
                    if (needExecuteIds.size > 0) {
                        single = MapSDK.provideMapRestClient(getContext())
                            .getWidgetsWithLangByIds(
                                RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    Gson().toJson(
                                        needExecuteIds.toTypedArray()
                                    )
                                )
                            )
                    } else {
                        single = null
                    }
                } else {
                    single = null
                }
                if (single != null)
                    // Observable.merge gives no fixed order between the two items.
                    Observable.merge(single, Observable.just(it))
                else
                    Observable.just(it)
            }
            .map {
                // Only the widget list result matches here; its modules are stored with cardSerial
                // applied, in one transaction, and the TagCardInfo result passes through
                // unchanged.
                if (it.isSuccess && it.data is List<*>) {
                    val data = it.data as List<ModuleInfo>
                    getContext()?.let { context -> ModuleDao.getInstance(context) }!!
                        .let { db ->
                            TransactionManager.callInTransaction(
                                db.dao.connectionSource
                            ) {
                                if (data.isNotEmpty())
                                    for (m: ModuleInfo in data) {
                                        m.cardSerial()
                                        db.insertOrUpdate(m)
                                    }
                                true
                            }
                        }
                }
                it
            }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    hideTipsDialog()
                    // A successful TagCardInfo is saved as JSON under a key built from configId
                    // and tagIdentifier, then shown; an unsuccessful one falls back to the cache.
                    if (it.data is TagCardInfo<*>) {
                        if (it.isSuccess) {
                            val cards = (it.data as TagCardInfo<*>).cards as List<EditCardsInfo>
                            //缓存
                            ConfigBean.getInstance().config(
                                "CardEdit_${configId}+_$tagIdentifier",
                                Gson().toJson(cards), true
                            )
                            loadData(cards)
                        } else {
                            loadCache()
                        }
                    } else if (it.data !is List<*>) {
                        loadCache()
                    }
                },
                {
                    hideTipsDialog()
                    // Any error in the chain, including the database step, ends in the cached
                    // list.
                    loadCache()
                    MLog.e(it.message)
                }
            )
    }

    /**
     * 从缓存中读取
     */
    private fun loadCache() {
        // The toast tells a server failure apart from a lost connection before the cached cards
        // appear.
        if (networkConnected) {
            ToastUtils.showShort(this@CardEditActivityCustom, getString(R.string.p_app_server_error))
        } else {
            ToastUtils.showShort(this@CardEditActivityCustom, getString(R.string.p_app_tag_error))
        }

        Observable.fromCallable {
            val json = ConfigBean.getInstance()
                .get("CardEdit_${configId}+_$tagIdentifier", "", true)
            // An empty or missing cache entry becomes an empty list, so loadData still refreshes
            // the view with empty sections.
            if (!TextUtils.isEmpty(json))
                Gson().fromJson(json,Array<EditCardsInfo>::class.java).toList()
            else
                mutableListOf<EditCardsInfo>()
        }
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadData(it)
            }
    }

    private fun hasParentChange(): Boolean {
        if (ids.size != oldCardIds.size) {
            return true
        }
        for (i in 0 until oldCardIds.size) {
            if (!TextUtils.equals(ids[i], oldCardIds[i])) {
                return true
            }
        }
        return false
    }

    private fun hasChange(): Boolean {
        // Order counts: a baseline of [a, b] against a current list of [b, a] returns true, as
        // does any difference in size.
        if (myCards.size != oldCardIds.size) {
            return true
        }
        for (i in 0 until myCards.size) {
            if (!TextUtils.equals(myCards[i].id, oldCardIds[i])) {
                return true
            }
        }
        return false
    }

    private fun loadData(editCardsInfos: List<EditCardsInfo>?){
        // A null or empty list skips the loop but still refreshes the view.
        if (!editCardsInfos.isNullOrEmpty()) {
            val iterator = editCardsInfos.iterator()
            while (iterator.hasNext()) {
                val editCards = iterator.next()
                try {
                    // The card's name is replaced by the stored module's name when a module is
                    // found for its widgetId.
                    val moduleInfo = ModuleDao.getInstance(getContext()).queryForWidgetId(editCards.widgetId)
                    editCards.name = moduleInfo.name
                } catch (e: Exception) {
                    // the card keeps its own name when its module can't be found
                }
                if (!editCards.isAuth) {
                    notMyCards.add(editCards)
                } else {
                    myCards.add(editCards)
                    // Only authorized cards are recorded, in load order, as the baseline for
                    // hasChange.
                    oldCardIds.add(editCards.id)
                }
            }
        }

        refreshView()
    }

    private fun refreshView() {
        // A new MergeAdapter is set on every refresh, with the user's cards above the others.
        val mergeAdapter = MergeAdapter(myCardAdapter, notMyCardAdapter)
        findViewById<RecyclerView>(com.branoro.connect.R.id.content)
            .adapter = mergeAdapter

        myCardAdapter!!.setData(myCards)
        notMyCardAdapter!!.setData(notMyCards)
    }

    override fun onBackPressed() {
        // Leaving without a change closes the screen with no request.
        if (!hasChange()) {
            finish()
            return
        }
        // The body is the whole myCards list in its current order.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(myCards)
        )

        val map = HashMap<String,String>()
        // Both extras must be present, because the !! here throws otherwise.
        map["tagIdentifier"] = tagIdentifier!!
        map["configId"] = configId!!

        MapSDK.provideMapRestClient(this)
            .saveCardInfo(map,body)
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    MLog.i(it.msg)
                    if(it.isSuccess) {
                        // Listeners receive the tag and whether the save went through; codes 51102
                        // and 51103 show their own toasts and report false, and code 1 shows the
                        // server's message.
                        EventBus.getDefault().post(TagCardEvent(tagIdentifier, true))
                    } else {
                        if (it.code == 51102) {
                            ToastUtils.showShort(this@CardEditActivityCustom , resources.getString(R.string.p_app_tag_no_edit))
                            EventBus.getDefault().post(TagCardEvent(tagIdentifier, false))
                        } else if (it.code == 51103) {
                            ToastUtils.showShort(this@CardEditActivityCustom , resources.getString(R.string.p_app_card_no_edit))
                            EventBus.getDefault().post(TagCardEvent(tagIdentifier, false))
                        } else if (it.code == 1) {
                            ToastUtils.showShort(this@CardEditActivityCustom , it.msg)
                        }
                    }
                    // The screen closes after every response, whether the save succeeded or not.
                    finish()
                }, {
                    MLog.e(it.message)
                    // A failed request is only logged before the screen closes.
                    finish()
                }
            )
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    private fun addedTagNum(): Int {
        // Counts only cards whose isLock is 0, so locked cards never use up the MAX_CARDS_NUM
        // limit.
        return myCards.count { it.isLock == 0 }
    }

    /**
     * 网络变化回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    fun onEvent(event: ConnectionChangeEvent) {
        // Any event type other than -1 counts as connected.
        networkConnected = event.type != -1
    }
}
