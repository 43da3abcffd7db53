/*
 * Edits which cards the user has chosen and their order, then sends the result to the server when
 * the user presses back. onCreate binds the RecyclerView and calls afterView. afterView puts two
 * WorkplaceCardEditAdapter sections, chosen cards and the rest, into one MergeAdapter, wires the
 * add, delete and drag callbacks, and starts handlerData. handlerData reads every stored
 * ModuleInfo off the main thread, splits and sorts the cards into myCards and notMyCards, keeps
 * the starting order in oldCardIds along with the ids of the two system widgets, and then
 * refreshes both adapters. The click handlers move ModuleInfo objects between the two lists, and
 * onBackPressed sends changes only when hasChange finds the order differs from oldCardIds.
 */
package com.drarezo.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.list.touch.ItemMoveCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.CustomAspect;
import com.drarezo.app.adapter.WorkplaceCardEditAdapter;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardEditActivity extends McBaseActivity{

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so afterView must run after
     * binding.
     */
    @BindView(com.exmidea.R.id.content)
    public RecyclerView content;

    /**
     * Widget ids of the system ad and app modules. handlerData collects them even though those
     * cards appear in neither list, so that onBackPressed can still append them to the saved
     * order.
     */
    public ArrayList<Long> systemWidgetIdList = new ArrayList<>();

    /**
     * Widget ids of myCards in their sorted starting order. hasChange compares against this
     * snapshot, so it has to be filled after the sort.
     */
    public List<Long> oldCardIds = new ArrayList<>();
    /**
     * Chosen cards in display order; each change here is followed by myCardAdapter.setData with
     * this list.
     */
    public List<ModuleInfo> myCards = new ArrayList<>();
    /**
     * Shown but unchosen cards: sorted on load, while cards deleted later are appended at the end.
     */
    public List<ModuleInfo> notMyCards = new ArrayList<>();

    public WorkplaceCardEditAdapter myCardAdapter;
    public WorkplaceCardEditAdapter notMyCardAdapter;

    public ModuleDao moduleDao;
    /**
     * Sorts by cardSeq from highest to lowest, then by widgetId from highest to lowest. For
     * example, seq 5 sorts before seq 3 because 3 - 5 = -2 is negative, and two cards with equal
     * seq and widget ids 9 and 2 come out as 9, 2.
     */
    public Comparator<ModuleInfo> comparator = (o1, o2) -> {
        try {
            int result = o2.getCardSeq() - o1.getCardSeq();
            if (result == 0) {
                result = (int) (o2.getWidgetId() - o1.getWidgetId());
            }
            return result;
        }catch (Exception e){
            // An exception from either getter is logged and the pair is treated as equal.
            MLog.e(e);
        }
        return 0;
    };

    @Override
    public int getActionBarTitle() {
        return R.string.p_app_card_edit_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_app_card_edit);
        // Binding has to come after setContentView, so the content view exists, and before
        // afterView, which uses it.
        ButterKnife.bind(this);
        afterView();
    }

    private void afterView() {
        moduleDao = ModuleDao.getInstance(this);

        content.setLayoutManager(new LinearLayoutManager(this));

            myCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_my_card_title);
            notMyCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_not_my_card_title, R.layout.p_card_edit_empty);

        // The chosen section is listed first, with the remaining cards below it in the same
        // RecyclerView.
        MergeAdapter mergeAdapter = new MergeAdapter(myCardAdapter, notMyCardAdapter);
        content.setAdapter(mergeAdapter);

        // The drag callback works on myCardAdapter only. Long-press drag and swipe are off, so a
        // drag starts only through onDragStart below.
        ItemMoveCallback callback = new ItemMoveCallback(myCardAdapter) {

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The card is looked up by the holder's position in myCardAdapter; if nothing is
                // there, the card gets no movement flags.
                ModuleInfo item = myCardAdapter.getItem(viewHolder.getAdapterPosition());
                if (item == null) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
                //我的卡片
                if (item.getCardStatus() != 0) {
                    // Cards with a non-zero cardStatus may move up or down, but the system ad and
                    // app modules stay fixed. Cards with status 0 cannot be dragged.
                    boolean isIncludeSysWidget = "com.drarezo.native.ad".equals(item.getIdentifier()) || "com.drarezo.native.app".equals(item.getIdentifier());
                    if(isIncludeSysWidget){
                        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    }
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }

        };
        // Created before the listener so that onDragStart can start drags on it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(content);

        WorkplaceCardEditAdapter.OnClickListener onClickListener = new WorkplaceCardEditAdapter.OnClickListener() {

            @Override
            public void onClickAdd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // Favorite or hidden modules move to myCards at once. Any other module needs
                // confirmation in showAddDialog, because onBackPressed will also add it to the
                // favorites.
                if(moduleInfo.isFavorite() || moduleInfo.isHidden()){
                    // Status 1 is what lets getMovementFlags allow dragging once the card sits in
                    // myCards.
                    moduleInfo.setCardStatus(1);
                    notMyCards.remove(moduleInfo);
                    // The removal is announced at the holder's current position. myCardAdapter
                    // gets the whole list again because the card was appended at its end.
                    notMyCardAdapter.notifyItemRemoved(holder.getAdapterPosition());
                    myCards.add(moduleInfo);
                    myCardAdapter.setData(myCards);
                }else {
                    showAddDialog(moduleInfo,holder.getAdapterPosition());
                }
            }

            @Override
            public void onClickDelete(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // Deletion needs no confirmation. Status 0 blocks dragging, and the card goes to
                // the end of notMyCards.
                moduleInfo.setCardStatus(0);
                myCards.remove(moduleInfo);
                myCardAdapter.notifyItemRemoved(holder.getAdapterPosition());
                notMyCards.add(moduleInfo);
                notMyCardAdapter.setData(notMyCards);
            }

            @Override
            public void onDragStart(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // This is the only way a drag begins, since isLongPressDragEnabled returns false.
                itemTouchHelper.startDrag(holder);
            }

            @Override
            public void onDragEnd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {

            }
        };
        myCardAdapter.setOnClickListener(onClickListener);
        notMyCardAdapter.setOnClickListener(onClickListener);
        // Loading starts only once the adapters and listeners exist, because refreshView writes to
        // both adapters.
        handlerData();

        //每次进入都刷新卡片中心的信息
        ModuleBean.getInstance(this).getWidgetsWithCardInfo();
    }


    private void handlerData() {
        // Only the two card lists are cleared. oldCardIds and systemWidgetIdList keep what earlier
        // calls added, and afterView is the only caller in this class.
        myCards.clear();
        notMyCards.clear();
        // subscribeOn puts the query and both map steps on an io thread. Only refreshView runs on
        // the main thread, after observeOn.
        Observable.fromCallable(() -> moduleDao.queryAll())
                .map(dataList -> {
                    for (ModuleInfo info : dataList) {
                        // A card enters a list only if isShowCard is true and isInclude accepts
                        // its identifier; isFavCard then picks myCards or notMyCards.
                        if (info.isShowCard()) {
                            if (isInclude(info.getIdentifier())) {
                                if(info.isFavCard()){
                                    myCards.add(info);
                                }else {
                                    notMyCards.add(info);
                                }
                            }
                        }
                        // System widget ids are collected whether or not the card is shown.
                        if("com.drarezo.native.ad".equals(info.getIdentifier()) || "com.drarezo.native.app".equals(info.getIdentifier())){
                            systemWidgetIdList.add(info.getWidgetId());
                        }
                    }
                    return dataList;
                })
                .map(datas -> {
                    // The sort comes after the split, and oldCardIds is filled from the sorted
                    // myCards, so it matches what the user first sees.
                    Collections.sort(myCards, comparator);
                    Collections.sort(notMyCards, comparator);
                    for (ModuleInfo moduleInfo : myCards) {
                        oldCardIds.add(moduleInfo.getWidgetId());
                    }
                    return datas;
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moduleInfos -> {
                    // The emitted list is unused, because the fields filled above are what gets
                    // shown. An error is only logged, and refreshView is then not called.
                    refreshView();
                }, MLog::e);
    }

    /**
     * Reports a change when the count or any widget id at the same index differs from oldCardIds.
     * For example, old [7, 3] and current [3, 7] differ at index 0 and return true, while deleting
     * the last card and adding it back returns false.
     */
    private boolean hasChange() {
        if (myCards.size() == oldCardIds.size()) {
            for (int i = 0, size = myCards.size(); i < size; i++) {
                ModuleInfo myCard = myCards.get(i);
                if (myCard.getWidgetId() != oldCardIds.get(i)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    // Woven call: runs isInclude through the CustomAspect around advice
    @McAspect
    private boolean isInclude(String id) {
        // The join point carries this as both the executing object and the target, with id as its
        // only argument, which the advice reads back.
        JoinPoint joinPoint = Factory.makeJP(isIncludeStaticPart, this, this, id);
        CustomAspect aspect = CustomAspect.getAspect();
        // The advice does not call proceed, so its return value is the final answer.
        return isIncludeAdvice(this, id, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }


    private void refreshView() {
        // Hands both adapters their whole lists after the initial load.
        myCardAdapter.setData(myCards);
        notMyCardAdapter.setData(notMyCards);
    }

    /**
     * adapterPosition is taken when the add button is tapped and used unchanged when OK is pressed
     * later. Cancel leaves the card in notMyCards.
     */
    private void showAddDialog(ModuleInfo moduleInfo,int adapterPosition) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.p_app_card_add_tips)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    moduleInfo.setCardStatus(1);
                    notMyCards.remove(moduleInfo);
                    notMyCardAdapter.notifyItemRemoved(adapterPosition);
                    myCards.add(moduleInfo);
                    myCardAdapter.setData(myCards);
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // If the order is unchanged, nothing is sent and the screen closes as usual.
        if (!hasChange()) {
            super.onBackPressed();
            return;
        }

        // Holds the chosen widget ids in display order, each followed by a comma; for example,
        // cards 12 and 5 give "12,5,".
        StringBuilder builder = new StringBuilder();
        List<String> favoriteIdentifiers = new ArrayList<>();
        for (int i = 0; i < myCards.size(); i++) {
            ModuleInfo moduleInfo = myCards.get(i);
            //更新每张卡片的视图的位置
            builder.append(moduleInfo.getWidgetId()).append(",");
            //如果为非收藏的模块，则初始化时，则默认收藏
            if(!moduleInfo.isFavorite() && !moduleInfo.isHidden()){
                favoriteIdentifiers.add(moduleInfo.getIdentifier());
            }
        }
        // System widget ids go after the user's cards, since isInclude kept those cards out of
        // myCards. For example, "12,5," with system id 40 becomes "12,5,40,".
        for(Long systemWidgetId : systemWidgetIdList){
            String widgetId = ""+systemWidgetId;
            // Match whole ids only, so "2" is not taken as already present in "12,"
            if(("," + builder).indexOf("," + widgetId + ",") == -1){
                builder.append(widgetId).append(",");
            }
        }

        // The favorite request, when needed, comes first and the order update always comes last,
        // so the zip below yields the updateCards Result.
        List<Observable<Result>> sources = new ArrayList<>();
        if(!favoriteIdentifiers.isEmpty()){
            Observable<Result> favoriteObservable = MapSDK.provideMapRestClient(this).addFavorite(favoriteIdentifiers.toArray(new String[]{}))
                .compose(new app.eventbus.rx.transformer.ResultTransformer());
            sources.add(favoriteObservable);
        }

        Observable<Result> cardsObservable = MapSDK.provideMapRestClient(this).updateCards(builder.toString())
                .compose(new app.eventbus.rx.transformer.ResultTransformer());
        sources.add(cardsObservable);
        // showToast returns true for every error it gets. onSuccess reloads the widget data before
        // closing, and onFinal also calls finish.
        MapObserver<Result> subscriber = new MapObserver<Result>() {
            @Override
            public boolean showToast(Throwable e) {
                return true;
            }

            @Override
            public void onSuccess(Result response) throws Exception {
                ModuleBean.getInstance(CardEditActivity.this).getWidgetsWithCardInfo();
                finish();
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                finish();
            }
        };
        // zip waits until every source has emitted once and keeps the last value. An error from
        // any source ends it with that error.
        Observable.zip(sources, objects -> (Result) objects[objects.length-1])
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable->{
                    // The later subscribeOn puts subscription on the main thread, so showLoading
                    // runs there, while the earlier subscribeOn moves the requests' own
                    // subscription to an io thread.
                    showLoading();
                })
                .doOnTerminate(this::hideTipsDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Set by initJoinPoints in the static block before any instance exists, so isInclude always
     * has a static part to build from.
     */
    public static JoinPoint.StaticPart isIncludeStaticPart;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        // Describes isInclude for AspectJ: the source file, the declaring class, and a
        // method-execution signature with one String parameter and a boolean return.
        Factory factory = new Factory("CardEditActivity.java", CardEditActivity.class);
        isIncludeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "isInclude", "com.drarezo.app.activity.CardEditActivity", "java.lang.String", "identifier", "", "boolean"), 302);
    }

    // Around advice: the system ad and app widgets are left out of the card lists
    public static final boolean isIncludeAdvice(CardEditActivity cardEditActivity, String id, JoinPoint joinPoint, CustomAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The identifier is read from the join point rather than from id; both hold the same
        // value, because isInclude passes id as the only argument.
        String identifier = (String) proceedingJoinPoint.getArgs()[0];
        // This check ignores case, so an identifier that differs only in letter case is excluded
        // too. A null identifier fails both checks and is included.
        if ("com.drarezo.native.ad".equalsIgnoreCase(identifier) || "com.drarezo.native.app".equalsIgnoreCase(identifier)) {
            return false;
        }
        return true;
    }

    public static final boolean isIncludeBody(CardEditActivity cardEditActivity, String id, JoinPoint joinPoint) {

        return true;
    }
}
