/*
 * Edits which cards the user has chosen and their order, and on back press sends the new order and
 * any needed favorites to the server. afterView puts a chosen section and an unchosen section from
 * two WorkplaceCardEditAdapter instances into one MergeAdapter, wires the add, delete and drag
 * handlers, and calls handlerData. handlerData loads every stored ModuleInfo off the main thread
 * and splits the shown cards by isFavCard. It drops chosen category cards whose category has no
 * modules, sorts both lists and snapshots the chosen order in oldCardIds. The handlers move
 * ModuleInfo objects between myCards and notMyCards, and onBackPressed uses hasChange against the
 * snapshot to decide whether to send anything.
 */
package com.drarezo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.list.touch.ItemMoveCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.app.adapter.WorkplaceCardEditAdapter;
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

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardEditActivityV3 extends McBaseActivity{

    /**
     * Set by ButterKnife.bind in onCreate; afterView reads it, so binding must come first.
     */
    @BindView(com.exmidea.R.id.content)
    public RecyclerView content;
    /**
     * Chosen widget ids in their sorted starting order, the baseline for hasChange.
     */
    public List<Long> oldCardIds = new ArrayList<>();
    public List<ModuleInfo> myCards = new ArrayList<>();
    /**
     * Unchosen shown cards; deleted cards are appended to its end.
     */
    public List<ModuleInfo> notMyCards = new ArrayList<>();

    public WorkplaceCardEditAdapter myCardAdapter;
    public WorkplaceCardEditAdapter notMyCardAdapter;

    public ModuleDao moduleDao;
    /**
     * Sorts by cardSeq from highest to lowest, then by widgetId from highest to lowest. For
     * example, seqs 2 and 8 sort as 8, 2, because 8 - 2 = 6 is positive when o1 has seq 2.
     */
    public Comparator<ModuleInfo> comparator = (o1, o2) -> {
        try {
            int result = o2.getCardSeq() - o1.getCardSeq();
            if (result == 0) {
                result = (int) (o2.getWidgetId() - o1.getWidgetId());
            }
            return result;
        }catch (Exception e){
            // A failing getter is logged and the two cards are treated as equal.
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
        ButterKnife.bind(this);
        afterView();
    }


    private void afterView() {
        moduleDao = ModuleDao.getInstance(this);

        content.setLayoutManager(new LinearLayoutManager(this));

        myCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_my_card_title);
        notMyCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_not_my_card_title, R.layout.p_card_edit_empty);

        // One RecyclerView shows the chosen section above the unchosen one.
        MergeAdapter mergeAdapter = new MergeAdapter(myCardAdapter, notMyCardAdapter);
        content.setAdapter(mergeAdapter);

        // Only myCardAdapter items are draggable. Long-press drag and swipe are disabled, so drags
        // start only from onDragStart.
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
                // A card at this position with a non-zero cardStatus may move up or down. Status 0
                // and missing items stay fixed.
                ModuleInfo item = myCardAdapter.getItem(viewHolder.getAdapterPosition());
                if (item == null) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
                //我的卡片
                if (item.getCardStatus() != 0) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(content);

        WorkplaceCardEditAdapter.OnClickListener onClickListener = new WorkplaceCardEditAdapter.OnClickListener() {

            @Override
            public void onClickAdd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // Favorite or hidden modules move at once. Any other module is confirmed first,
                // since onBackPressed will add it to the favorites.
                if(moduleInfo.isFavorite() || moduleInfo.isHidden()){
                    // Status 1 makes the card draggable in the chosen section.
                    moduleInfo.setCardStatus(1);
                    notMyCards.remove(moduleInfo);
                    notMyCardAdapter.notifyItemRemoved(holder.getAdapterPosition());
                    myCards.add(moduleInfo);
                    myCardAdapter.setData(myCards);
                }else {
                    showAddDialog(moduleInfo,holder.getAdapterPosition());
                }
            }

            @Override
            public void onClickDelete(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // Deleting skips confirmation and sets status 0, which stops dragging. The card is
                // appended to notMyCards.
                moduleInfo.setCardStatus(0);
                myCards.remove(moduleInfo);
                myCardAdapter.notifyItemRemoved(holder.getAdapterPosition());
                notMyCards.add(moduleInfo);
                notMyCardAdapter.setData(notMyCards);
            }

            @Override
            public void onDragStart(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {
                // The only drag entry point, since long-press drag is off.
                itemTouchHelper.startDrag(holder);
            }

            @Override
            public void onDragEnd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder holder) {

            }
        };
        myCardAdapter.setOnClickListener(onClickListener);
        notMyCardAdapter.setOnClickListener(onClickListener);
        // The adapters and listeners exist by now, so refreshView can fill them.
        handlerData();
        ModuleBean.getInstance(this).getWidgets();
    }


    private void handlerData() {
        // oldCardIds is not cleared here, and afterView is the only caller in this class.
        myCards.clear();
        notMyCards.clear();
        // The query, filtering and sorting run on an io thread; refreshView runs on the main
        // thread.
        Flowable.fromCallable(() -> moduleDao.queryAll())
                .map(dataList -> {
                    for (ModuleInfo moduleInfo : dataList) {
                        if (moduleInfo.isShowCard()) {
                            // getIdentifier is used directly, so a chosen card with a null
                            // identifier throws. That ends the load in MLog::e without
                            // refreshView.
                            if(moduleInfo.isFavCard()){
                                // A category card is only shown when its category has modules
                                if(moduleInfo.getIdentifier().startsWith("com.drarezo.native.widgetcategory_")){
                                    // This nested query runs in the same io step, once per chosen
                                    // category card. A null or empty result drops the card without
                                    // moving it to notMyCards.
                                    List<ModuleInfo> data= moduleDao.queryForCategoryName(moduleInfo.getName());
                                    if (data != null && data.size() > 0) {
                                        myCards.add(moduleInfo);
                                    }
                                }else {
                                    myCards.add(moduleInfo);
                                }
                            }else {
                                // Unchosen cards go here without any category check.
                                notMyCards.add(moduleInfo);
                            }
                        }
                    }
                    return dataList;
                })
                .map(datas -> {
                    // oldCardIds is filled after sorting, so it holds the order first shown.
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
                    // The emitted list is unused; a load error is only logged and the sections are
                    // not refreshed.
                    refreshView();
                }, MLog::e);
    }

    /**
     * Reports a change when the size or any widget id at the same index differs from oldCardIds.
     * For example, old [4, 9] and current [4, 9, 2] differ in size and return true.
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

    private void refreshView() {
        myCardAdapter.setData(myCards);
        notMyCardAdapter.setData(notMyCards);
    }

    private void showAddDialog(ModuleInfo moduleInfo,int adapterPosition) {
        // adapterPosition is fixed when the add button is tapped; Cancel does nothing.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.p_app_card_add_tips)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moduleInfo.setCardStatus(1);
                        notMyCards.remove(moduleInfo);
                        notMyCardAdapter.notifyItemRemoved(adapterPosition);
                        myCards.add(moduleInfo);
                        myCardAdapter.setData(myCards);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // When the order is unchanged, no request is made and back works as usual.
        if (!hasChange()) {
            super.onBackPressed();
            return;
        }

        // Holds the chosen widget ids in display order, comma-terminated; for example, cards 8 and
        // 3 give "8,3,".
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

        // The optional favorite request comes first and updateCards last, so zip's last value is
        // always the update Result.
        List<Observable<Result>> sources = new ArrayList<>();
        if(!favoriteIdentifiers.isEmpty()){
            Observable<Result> favoriteObservable = MapSDK.provideMapRestClient(this).addFavorite(favoriteIdentifiers.toArray(new String[]{}))
                    .compose(new app.eventbus.rx.transformer.ResultTransformer());
            sources.add(favoriteObservable);
        }

        Observable<Result> cardsObservable = MapSDK.provideMapRestClient(this).updateCards(builder.toString())
                .compose(new app.eventbus.rx.transformer.ResultTransformer());
        sources.add(cardsObservable);
        // finish is called only from onSuccess here; onFailed only logs.
        MapObserver<Result> subscriber = new MapObserver<Result>() {
            @Override
            public boolean showToast(Throwable e) {
                return true;
            }

            @Override
            public void onSuccess(Result response) throws Exception {
                // Reloads the module data before the screen closes.
                ModuleBean.getInstance(CardEditActivityV3.this).getWidgets();
                CardEditActivityV3.this.finish();
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }
        };
        // Because observeOn comes before the callbacks, onSuccess runs on the main thread. The
        // final subscribeOn makes showLoading run on the main thread too.
        Observable.zip(sources, objects -> (Result) objects[objects.length-1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable->{
                    showLoading();
                })
                .doOnTerminate(this::hideTipsDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
