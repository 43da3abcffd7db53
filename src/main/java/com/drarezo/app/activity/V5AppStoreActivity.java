/*
 * Runs a screen for editing a favorites grid shown above a grid of all effective modules, where
 * adding or removing a module moves it between the two adapters and sets its display type.
 * afterView asks ModuleBean for widget data, and each MdEvent.RefreshModuleEvent then reloads the
 * modules from ModuleDao on an IO thread, optionally groups them under category headers, and
 * refreshView fills both grids and snapshots the current favorites in oldFavList. Card changes
 * confirmed in dialogs collect in addFavCards and delFavCards. Saving compares the grid with the
 * snapshot through isDiff, sends the new favorite order, then sends the card deletions and
 * additions, reloads widget data and closes.
 */
package com.drarezo.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.app.adapter.V5AppGridAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.AppBean;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;
import com.branoro.type.AppSortMode;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.jakewharton.rxbinding2.view.RxView;
import app.widget.list.touch.ItemMoveCallback;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class V5AppStoreActivity extends McBaseActivity {

    /**
     * Column count of both grids; a span size below 0 or above this value is replaced by a full
     * row.
     */
    public static final int COLUMN_NUM = 4;

    @BindView(R.id.fav_list) public RecyclerView favList;
    @BindView(R.id.all_list) public RecyclerView allList;

    @BindView(com.exmidea.R.id.cancel) public View cancel;
    @BindView(com.exmidea.R.id.ok) public View ok;
    public ModuleDao moduleDao;
    public ModuleBean moduleBean;

    public V5AppGridAdapter favAppAdapter;
    public V5AppGridAdapter allAppAdapter;
    /**
     * Favorites as last loaded, sorted by seq descending; isDiff compares the favorites grid
     * against it by reference and position.
     */
    public List<ModuleInfo> oldFavList = new ArrayList<>();
    /**
     * Modules whose card the user agreed to add; a module is removed from this list again when it
     * is deleted from favorites.
     */
    public List<ModuleInfo> addFavCards = new ArrayList<>();
    /**
     * Modules whose card binding the user agreed to drop; a module is removed from this list again
     * when it is re-added.
     */
    public List<ModuleInfo> delFavCards = new ArrayList<>();
    public boolean edit = true;

    public static void start(Context context, boolean isEdit) {
        Intent intent = new Intent(context, V5AppStoreActivity.class);
        intent.putExtra("edit", isEdit);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_v5_store_activity);
        ButterKnife.bind(this);
        moduleBean=ModuleBean.getInstance(this);
        moduleDao = ModuleDao.getInstance(this);
        // Defaults to edit mode when the extra is missing; the flag goes to both adapters and
        // controls long-press dragging.
        edit = getIntent().getBooleanExtra("edit", true);
        afterView();

    }

    private void afterView() {
        favAppAdapter = new V5AppGridAdapter(this, 2, edit);
        favAppAdapter.setFillRow(true);
        GridLayoutManager favManager = new GridLayoutManager(this, COLUMN_NUM);
        favManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with 4 columns a span of 6 or -1 becomes 4 (a full row), while a
                // span of 1 is kept.
                int spanSize = favAppAdapter.getItemSpanSize(position);
                if (spanSize < 0 || spanSize > favManager.getSpanCount()) {
                    return favManager.getSpanCount();
                }
                return spanSize;
            }
        });
        favAppAdapter.setOnItemClick((view, position, data) -> {
            // A non-card module leaves the favorites at once with display type 3; a favorite card
            // is only removed after the dialog in cardHandlerDel is confirmed.
            if (view.getId() == R.id.del_iv) {
                if (!data.isFavCard() && favAppAdapter.getData().contains(data)) {
                    data.setDisplayType(3);
                    favAppAdapter.getData().remove(position);
                    favAppAdapter.notifyDataSetChanged();
                    allAppAdapter.notifyItemChanged(data);
                }
                // Called in both cases, so a pending card addition for this module is dropped.
                cardHandlerDel(data, position);
            }
        });
        favList.setLayoutManager(favManager);
        favList.setAdapter(favAppAdapter);
        favList.setNestedScrollingEnabled(false);

        // Header items (no module) cannot be dragged
        ItemMoveCallback callback = new ItemMoveCallback(favAppAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A null item is a header row, so it gets no drag or swipe flags and stays in
                // place.
                if (favAppAdapter.getItem(viewHolder.getAdapterPosition()) == null) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0,0);
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return edit;
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(favList);

        allAppAdapter = new V5AppGridAdapter(this, 1, edit);
        GridLayoutManager allManager = new GridLayoutManager(this, COLUMN_NUM);
        allManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = allAppAdapter.getItemSpanSize(position);
                if (spanSize < 0 || spanSize > allManager.getSpanCount()) {
                    return allManager.getSpanCount();
                }
                return spanSize;
            }
        });
        allAppAdapter.setOnItemClick((view, position, data) -> {
            if (view.getId() == R.id.add_iv) {
                // The contains check stops the same module from being added twice; display type 2
                // marks it as a favorite in the all-apps grid.
                if (!favAppAdapter.getData().contains(data)) {
                    data.setDisplayType(2);
                    favAppAdapter.getData().add(data);
                    favAppAdapter.notifyDataSetChanged();
                    allAppAdapter.notifyItemChanged(data);
                }
                cardHandlerOnAdd(data);
            }
        });
        allList.setLayoutManager(allManager);
        allList.setAdapter(allAppAdapter);
        allList.setNestedScrollingEnabled(false);

        cancel.setOnClickListener(v-> {
            // With no changes the screen closes at once; otherwise the user must choose between
            // saving and discarding.
            if(!isDiff()){
                finish();
            }else{
                cancelTips();
            }
        });
        // Taps within one second of the last accepted tap are dropped, so a double tap cannot
        // start two saves.
        RxView.clicks(ok)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid->doUpdate(), MLog::e);
        // The loading indicator stays up until onEvent receives the refresh event.
        showLoading();
        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with unsaved changes opens the save prompt and consumes the key.
        if(keyCode== KeyEvent.KEYCODE_BACK&&isDiff()){
            cancelTips();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void cancelTips() {
        SaveTipDialog dialog=new SaveTipDialog();
        dialog.show(getSupportFragmentManager());
    }

    /**
     * A static class with an empty constructor, so the fragment manager can recreate it; it
     * reaches the activity through requireActivity. Save runs doUpdate and cancel closes the
     * screen without saving.
     */
    public static class SaveTipDialog extends McDialogFragment{
        public SaveTipDialog() {}

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            V5AppStoreActivity activity = (V5AppStoreActivity) requireActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.p_app_workplace_delete_tips)
                    .setPositiveButton(R.string.save,(dialog,which)->activity.doUpdate())
                    .setNegativeButton(R.string.cancel,(dialog,which)->activity.finish())
                    .create();
        }
    }

    private void cardHandlerDel(final ModuleInfo module, final int position) {
        if (addFavCards.contains(module)) {
            addFavCards.remove(module);
        }
        if (module.isFavCard()) {
            showAddDialog(module, position);
        }
    }

    /**
     * Only a module with a card that is not already a favorite card asks whether to add its card;
     * "not now" leaves the module in favorites without queuing the card.
     */
    private void cardHandlerOnAdd(final ModuleInfo module) {
        if (delFavCards.contains(module)) {
            delFavCards.remove(module);
        }
        if (!module.isFavCard() && module.isShowCard()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.p_app_warm_tips)
                    .setMessage(R.string.p_app_card_add_app_sharing_tips)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (!addFavCards.contains(module)) {
                            addFavCards.add(module);
                        }
                    })
                    .setNegativeButton(R.string.p_app_card_add_not_now, null)
                    .show();
        }
    }

    /**
     * Confirms dropping a favorite card: OK queues the module in delFavCards and removes it from
     * the favorites at the clicked position, and cancel leaves everything unchanged.
     */
    private void showAddDialog(final ModuleInfo module, final int position) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.p_app_card_del_binding_tips)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delFavCards.add(module);
                        if (favAppAdapter.getData().contains(module)) {
                            module.setDisplayType(3);
                            favAppAdapter.getData().remove(position);
                            favAppAdapter.notifyDataSetChanged();
                            allAppAdapter.notifyItemChanged(module);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    // Saves the favorite order, then syncs removed and added widget cards
    private void doUpdate() {
        // Nothing changed, so the screen closes without any network call.
        if(!isDiff()){
            finish();
            return;
        }

        // On success the widget data is fetched again before closing; on failure the error is
        // logged and the screen stays open, so the user can retry.
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.d("updateSort: "+result.toString());
               ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo();
                finish();
            }
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public boolean showToast(Throwable e) {
                return true;
            }
        };
        List<ModuleInfo> newFavorites = favAppAdapter.getModules();
        // Sends the new order together with the old one on an IO thread. Loading shows on
        // subscribe and hides on completion or error, and the lifecycle binding stops the chain
        // once the activity ends.
        ModuleBean.getInstance(this).updateFavorite(newFavorites, oldFavList)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> showLoading())
                .doOnTerminate(this::hideTipsDialog)
                .compose(this.bindToLifecycle())
                .concatMap(result -> {
                    // Runs only after the favorite update emits, so card requests never reach the
                    // server before the new order.
                    List<Observable<Result>> deleteList = new ArrayList<>();
                    if (!delFavCards.isEmpty()) {
                        String[] widgets = new String[delFavCards.size()];
                        for (int i = 0; i < delFavCards.size(); i++) {
                            // Widget ids become strings; for example, ids 12 and 7 give {"12",
                            // "7"}.
                            widgets[i] = delFavCards.get(i).getWidgetId() + "";
                        }
                        deleteList.add(MapSDK.provideMapRestClient(this).delFavCard(widgets));
                    }
                    if (!addFavCards.isEmpty()) {
                        String[] widgets = new String[addFavCards.size()];
                        for (int i = 0; i < addFavCards.size(); i++) {
                            widgets[i] = addFavCards.get(i).getWidgetId() + "";
                        }
                        deleteList.add(MapSDK.provideMapRestClient(this).addFavCard(widgets));
                    }
                    if (deleteList.isEmpty()) {
                        // With no card changes, the favorite update result passes through
                        // unchanged.
                        return Observable.just(result);
                    }
                    // Waits for every card request and emits the first one's result (the deletion
                    // if there is one); an error from any request goes to onFailed.
                    return Observable.zip(deleteList, args -> (Result) args[0]);
                })
                .subscribe(observer);
    }

    private void handleAppData() {
        Flowable<List<ModuleInfo>> flowable= Flowable.fromCallable(() -> moduleDao.queryForEffective());
        flowable.subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .map(moduleInfos -> {
                    // Category headers are only added when the app sort mode is CATEGORY_YES.
                    if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
                        addHeader(moduleInfos);
                    }
                    return moduleInfos;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moduleList->refreshView(moduleList), MLog::e);
    }

    // Sorts modules by category order and inserts a header before each category
    private void addHeader(List<ModuleInfo> modules){
        // Maps category name to its seq; if the query throws, the map stays incomplete and any
        // unmapped category ranks as 0.
        Map<String, Integer> categoryMap = new HashMap<>();
        try {
            List<CategoryInfo> categories = moduleBean.category();
            for (CategoryInfo info:categories) {
                categoryMap.put(info.getName(), info.getSeq());
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
        // Modules in the same category sort by seqShopping ascending, and different categories
        // sort by category seq ascending. For example, with A at seq 2 and B at seq 1, every B
        // module comes first.
        Collections.sort(modules, (m1, m2) -> {

            if(TextUtils.equals(m1.getCategoryName(),m2.getCategoryName())){
                if(m1.getSeqShopping()<m2.getSeqShopping()){
                    return -1;
                }else if(m1.getSeqShopping()>m2.getSeqShopping()){
                    return 1;
                }else {
                    return 0;
                }
            }
            Integer num1 = categoryMap.get(m1.getCategoryName()) == null ? 0
                    : categoryMap.get(m1.getCategoryName());
            Integer num2 = categoryMap.get(m2.getCategoryName()) == null ? 0
                    : categoryMap.get(m2.getCategoryName());
            return num1 - num2;
        });
        // Inserting at i moves the current module to i+1, where its category now matches, so each
        // category gets one header. [a1, a2, b1] becomes [H(A), a1, a2, H(B), b1]. Modules with a
        // null category at the start get no header, because null equals the initial value.
        String category=null;
        for (int i=0;i<modules.size();i++) {
            ModuleInfo module = modules.get(i);
            if (!TextUtils.equals(module.getCategoryName(),category)) {
                category=module.getCategoryName();
                modules.add(i,new ModuleHeader(category));
            }
        }
    }

    /**
     * Any change in length, order or membership counts as a difference; for example, swapping two
     * favorites returns true.
     */
    private boolean isDiff(){
        List<ModuleInfo> newFavorites = favAppAdapter.getModules();
        if (newFavorites.size() != oldFavList.size()) {
            return true;
        } else {
            for (int i = 0; i < newFavorites.size(); i++) {
                if (newFavorites.get(i) != oldFavList.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Header rows are skipped, and both copies are sorted the same way so they start out equal.
     * For example, seqs 1, 5, 3 become 5, 3, 1. A title header goes first in the favorites grid,
     * while the all-apps grid receives the full list, including any category headers.
     */
    private void refreshView(List<ModuleInfo> modules) {
        List<ModuleInfo> favorites=new ArrayList<>();
        oldFavList.clear();
        for (ModuleInfo info:modules){
            if(info.isFavorite()&&!(info instanceof ModuleHeader)){
                favorites.add(info);
                oldFavList.add(info);
            }
        }

        Collections.sort(favorites, (m1, m2) -> (m2.getSeq() - m1.getSeq()));
        Collections.sort(oldFavList, (m1, m2) -> (m2.getSeq() - m1.getSeq()));

        favorites.add(0, new ModuleHeader(getString(R.string.p_app_workplace_fav_title), getString(R.string.p_app_workplace_drag_tips)));

        favAppAdapter.setData(favorites);
        allAppAdapter.setData(modules);
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        hideTipsDialog();
        handleAppData();
    }

}
