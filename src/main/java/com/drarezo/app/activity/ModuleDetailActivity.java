/*
 * Shows one module's detail screen: icon, name, size, version, summary, score, comment count, up
 * to three comments and snapshot images, with a main and a toolbar progress button that both go
 * through ModuleUIHelper. start hands over a full module and onCreate goes straight to afterViews;
 * startByIdentifier hands over only an identifier, so onCreate takes a local copy and asks the
 * server before afterViews runs. afterViews sets up the lists and starts two loads: updateData for
 * score and count, whose final callback redraws the header and then loads snapshots, and
 * handleCommentData for comments. The shared module field is replaced by server data and changed
 * by EventBus progress events. Returning from the mark or comment screens reloads score and
 * comments.
 */
package com.drarezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarezo.app.adapter.AppCommentAdapter;
import com.drarezo.app.adapter.AppSnapshotAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.model.Comment;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.util.FileUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.branoro.mmp2.R;

import com.jakewharton.rxbinding2.view.RxView;
import app.widget.decoration.SpaceItemDecoration;

import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleDetailActivity extends McBaseActivity {

    /**
     * Request code used for both the mark screen and the full comment list; onActivityResult
     * reloads only for this code.
     */
    public static final int REQUEST_CODE = 0x65;

    @BindView(R.id.app_icon)
    public ImageView app_icon;
    @BindView(R.id.app_name)
    public TextView app_name;
    @BindView(R.id.app_size)
    public TextView app_size;
    @BindView(R.id.app_version)
    public TextView app_version;
    @BindView(R.id.app_info)
    public TextView app_info;
    @BindView(R.id.progress_button)
    public ProgressButton2 progressButton;

    @BindView(R.id.toolbar_progress_button)
    public ProgressButton2 toolbarProgressButton;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.comments)
    public RecyclerView commentsList;
    @BindView(R.id.app_score_bar)
    public RatingBar appScoreBar;
    @BindView(R.id.app_score)
    public TextView appScore;
    @BindView(R.id.app_comment_count)
    public TextView appCommentCount;
    @BindView(R.id.app_bar_layout)
    public AppBarLayout app_bar_layout;
    @BindView(R.id.toolbar_title)
    public AppCompatTextView toolbarTitle;
    @BindView(R.id.header_layout)
    public View headLayout;
    @BindView(R.id.view_all)
    public AppCompatTextView viewAllTV;
    @BindView(R.id.app_tips_tv)
    public TextView appTipsTv;
    @BindView(R.id.module_nest_scroll)
    public NestedScrollView moduleNestScroll;
    @BindView(com.exmidea.R.id.empty_layout)
    public McEmptyLayout emptyLayout;

    @BindView(R.id.app_coll_bar_layout)
    public CollapsingToolbarLayout app_coll_bar_layout;

    /**
     * Created on the first refreshComments call and reused afterwards.
     */
    public AppCommentAdapter mCommentAdapter;
    /**
     * Set from the intent, from the local lookup or from the server; the progress event handler
     * mutates it in place.
     */
    public ModuleInfo module;
    /**
     * Kept so the retry button of the empty view can repeat the server lookup.
     */
    public String identifier;

    public static final String MODULE_EXTRA = "module";
    public static final String MODULE_IDENTIFIER = "identifier";
    public static final String COMMENT_COUNT = "count";
    /**
     * Filled by a successful updateData and shown by refreshView; after a failed request the
     * previous values, 0 at first, are drawn.
     */
    public int commentNum;
    public int score;
    /**
     * Only the DownloadInterruption handler reads this, and it resets it to false.
     */
    public boolean isUpdating;
    /**
     * Stored so refreshView, which runs after every updateData, registers the app bar listener
     * only once.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Passes the full module, so onCreate skips the server lookup.
     */
    public static void start(Context context, ModuleInfo module) {
        Intent intent = new Intent(context, ModuleDetailActivity.class);
        intent.putExtra(MODULE_EXTRA, module);
        context.startActivity(intent);
    }

    /**
     * Passes only an identifier, so onCreate has to resolve the module first.
     */
    public static void startByIdentifier(Context context, String identifier) {
        Intent intent = new Intent(context, ModuleDetailActivity.class);
        intent.putExtra(MODULE_IDENTIFIER, identifier);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        ButterKnife.bind(this);
        module = getIntent().getParcelableExtra(MODULE_EXTRA);
        identifier = getIntent().getStringExtra(MODULE_IDENTIFIER);
        disableToolbarElevation();
        // A parcelable module wins; the identifier is used only when no module came with the
        // intent.
        if (module == null && !TextUtils.isEmpty(identifier)) {
            // The local copy is kept as a fallback in case the server request fails.
            module = ModuleBean.getInstance(this).getModuleByIdentifier(identifier);
            getModuleInfo(identifier); // 补充module信息
        } else {
            afterViews();
        }
    }

    private void getModuleInfo(String identifier) {
        ModuleBean.getInstance(this).getWidgetCheckAuthority(identifier, true).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getResultResult -> {
                    // Server data replaces the local copy only on success with a non-null payload;
                    // otherwise the local copy stays.
                    if (getResultResult.isSuccess() && null != getResultResult.getData()) {
                        module = getResultResult.getData();
                    }
                    if (null != module) {
                        // Content is made visible again here because an earlier failure may have
                        // hidden it through setEmptyView.
                        moduleNestScroll.setVisibility(View.VISIBLE);
                        headLayout.setVisibility(View.VISIBLE);
                        afterViews();
                    } else {
                        // A drawable is passed, so setEmptyView shows an image and no retry
                        // button.
                        setEmptyView(3, R.string.messages_can_only_handle_on_pc, getDrawable(R.drawable.p_app_empty_no_data));
                    }
                }, throwable -> {
                    // On an error the local copy is still shown if there is one; otherwise a
                    // text-only empty view with a retry button appears.
                    if (null != module) {
                        afterViews();
                    } else {
                        setEmptyView(2, R.string.sn_network_error_tip, null);
                    }
                    MLog.e(throwable.getMessage());
                });
    }

    private void afterViews() {
        // Horizontal list for the snapshot images.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 滚动时暂停图片加载，停止滚动后恢复加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's idle constant is 0, the same as RecyclerView.SCROLL_STATE_IDLE, so
                // this check works on a RecyclerView.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    GlideUtil.resume(recyclerView.getContext());
                } else {
                    GlideUtil.pause(recyclerView.getContext());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        commentsList.setLayoutManager(linearLayoutManager);
        // Puts 16dp of space between comment items.
        commentsList.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(this, 16)));
        tintRatingBar(appScoreBar);
        progressButton.setOnClickListener(view -> clickProgressButton());
        toolbarProgressButton.setOnClickListener(view -> clickProgressButton());
        // Both the mark link and the write-comment link open the same mark screen.
        findViewById(R.id.to_mark).setOnClickListener(v -> clickMark());
        findViewById(R.id.want_comment).setOnClickListener(v -> clickMark());
        // throttleFirst lets only the first tap in each one-second window open the comment list,
        // so a double tap does not start two screens.
        RxView.clicks(viewAllTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> viewAllComment());
        updateData();
        handleCommentData();
    }

    private void clickMark() {
        AppMarkActivity.startForResult(this, REQUEST_CODE, module.getIdentifier());
    }

    /**
     * Each call shows the loading dialog and, once finished, redraws the header and reloads
     * snapshots; event handlers and onActivityResult call it again.
     */
    private void updateData() {
        // 获取评论数量和评分信息
        MamSdk.restClient().getCommentAndScore(module.getIdentifier())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> showLoading())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CommentAndScore>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                        refreshView();
                        getSnapshot();
                    }

                    @Override
                    public void onSuccess(Result<CommentAndScore> data) {
                        commentNum = data.getData().getCommentNum();
                        score = data.getData().getScore();
                        // The view-all link appears only when there is at least one comment.
                        if (commentNum > 0) {
                            viewAllTV.setVisibility(View.VISIBLE);
                        } else {
                            viewAllTV.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Snapshots are looked up by identifier and the module's current version.
     */
    private void getSnapshot() {
        MamSdk.restClient().getSnapshots(module.getIdentifier(), module.getVersion())
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<Snapshot>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(Result<List<Snapshot>> data) {
                        refreshSnapshot(data.getData());
                    }
                });
    }

    /**
     * Calls getCommentList with 0 as its second argument and shows the result as a short preview;
     * the full list opens in AppCommentActivity.
     */
    private void handleCommentData() {
        MamSdk.restClient().getCommentList(module.getIdentifier(), 0)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .map(listResult -> {
                    CommentList commentList = listResult.getData();
                    return commentList.getList();
                })
                .map(commentList -> commentList.size() > 3 ? commentList.subList(0, 3) : commentList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshComments, MLog::e);
    }

    /**
     * The adapter is attached once; later calls only replace its list.
     */
    private void refreshComments(List<Comment> data) {
        if (null == mCommentAdapter) {
            mCommentAdapter = new AppCommentAdapter();
            commentsList.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.setList(data);
    }

    /**
     * A non-empty list gets a new adapter and shows the list and its label; an empty list hides
     * both.
     */
    private void refreshSnapshot(List<Snapshot> data) {
        if (data.size() > 0) {
            AppSnapshotAdapter snapshotAdapter = new AppSnapshotAdapter();
            snapshotAdapter.setOnItemClickListener((urlList, position) -> {
                // Opens the image viewer through an implicit intent action built from the package
                // name, with the clicked URL list and position as extras.
                Intent snapshotIntent = new Intent(getPackageName() + ".UrlImageViewer");
                snapshotIntent.putExtra("urlList", urlList);
                snapshotIntent.putExtra("position", position);
                startActivity(snapshotIntent);
            });
            recyclerView.setAdapter(snapshotAdapter);
            snapshotAdapter.setData(data);
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.preview_label).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.preview_label).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from module and the score row from score and commentNum, then sets up the
     * toolbar fade on collapse.
     */
    private void refreshView() {
        if (null != module) {
            toolbarProgressButton.setEnabled(true);
            GlideUtil.loadModuleIcon(app_icon, module.getIcon());
            app_name.setText(module.getName());
            // Size is multiplied by 1024L before formatting, so 2048 becomes 2,097,152 bytes; the
            // long literal makes the product a long.
            app_size.setText(getString(R.string.app_size_format, FileUtils.byte2FitMemorySize(module.getSize() * 1024L)));
            app_version.setText(getString(R.string.app_version_format, module.getVersion()));
            if (module.getWidgetType() == 1) {
                // widgetType 为 1 时不显示版本号和大小
                app_version.setVisibility(View.GONE);
                app_size.setVisibility(View.GONE);
            }
            // A size of 0 hides the size row even when widgetType is not 1.
            if (module.getSize() == 0) {
                app_size.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(module.getSummary())) {
                app_info.setText(getString(R.string.mc_no_des));
            } else {
                app_info.setText(module.getSummary());
            }
            // With authority both buttons switch to the open state; without it the main button is
            // hidden and a tip is shown instead.
            if (module.isHasAuth()) {
                progressButton.setVisibility(View.VISIBLE);
                progressButton.setState(ProgressButton2.STATE_OPEN);
                progressButton.setEnabled(true);
                progressButton.setCurrentText(R.string.open_app);
                toolbarProgressButton.setState(ProgressButton2.STATE_OPEN);
                toolbarProgressButton.setCurrentText(R.string.open_app);
                appTipsTv.setVisibility(View.GONE);
            } else {
                progressButton.setVisibility(View.GONE);
                appTipsTv.setVisibility(View.VISIBLE);
            }
        }
        // The same score drives both the text and the rating bar, so 4 gives four filled stars.
        appScore.setText(getString(R.string.p_app_detail_rate, score));
        appScoreBar.setRating(score);
        appCommentCount.setText(getString(R.string.p_app_detail_comment_count, commentNum));
        toolbarTitle.setText(module.getName());
        // The toolbar title and button start fully transparent and fade in only as the app bar
        // collapses.
        toolbarTitle.setAlpha(0);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarProgressButton.setAlpha(0);
        toolbarProgressButton.setVisibility(View.VISIBLE);
        if (null == offsetChangedListener) {
            offsetChangedListener = (appBarLayout, verticalOffset) -> {
                // f goes from 0 when expanded to 1 when fully collapsed: offset -150 with range
                // 300 gives 0.5, so the header and the toolbar items are each at half alpha; the
                // float cast stops integer division from giving 0.
                float f = Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange());
                headLayout.setAlpha(1 - f);
                toolbarTitle.setAlpha(f);
                toolbarProgressButton.setAlpha(f);
            };
            app_bar_layout.addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    /**
     * Both progress buttons route here, so open and download actions are handled by
     * ModuleUIHelper.
     */
    public void clickProgressButton() {
        ModuleUIHelper.handleModuleClick(this, module);
    }

    /**
     * Uses the same request code as the mark screen, so coming back with RESULT_OK reloads data.
     */
    private void viewAllComment() {
        AppCommentActivity.startForResult(this, REQUEST_CODE, module.getIdentifier());
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public int getToolbarId() {
        // Layout id of the toolbar that the base activity uses as its action bar.
        return R.id.toolbar;
    }

    /**
     * Change and fail events both re-run updateData, but only for this module's identifier; events
     * with no module are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        if (null != event.getModule() && null != module && event.getModule().getIdentifier().equals(module.getIdentifier())) {
            updateData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        if (null != event.getModule() && null != module && event.getModule().getIdentifier().equals(module.getIdentifier())) {
            updateData();
        }
    }

    /**
     * Copies the reported state and progress into module, then redraws both buttons from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (null != module && TextUtils.equals(event.getModuleId(), module.getIdentifier())) {
            module.setState(event.getState());
            module.setTag(event.getProgress());
            // In state 3 the current build number is stored as the old one.
            if (module.getState() == 3) {
                module.setOldBuildNo(module.getBuildNo());
            }
            // Caps displayType at 2: a value of 4 becomes 2, while 1 stays 1.
            module.setDisplayType(Math.min(2, module.getDisplayType()));
            ModuleUIHelper.updateProgressButton(module, progressButton);
            ModuleUIHelper.updateProgressButton(module, toolbarProgressButton);
        }
    }

    /**
     * Not filtered by module; it acts only while isUpdating is set, then puts the module back to
     * state 1 and redraws both buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        if (isUpdating) {
            isUpdating = false;
            module.setState(1);
            ModuleUIHelper.updateProgressButton(module, progressButton);
            ModuleUIHelper.updateProgressButton(module, toolbarProgressButton);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the mark screen and the comment list share REQUEST_CODE, and either one returning
        // RESULT_OK reloads score and comments.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                updateData();
                handleCommentData();
            }
        }
    }

    /**
     * Hides the content and shows the empty layout; with a drawable it shows only an image,
     * without one it shows text and a retry button.
     */
    private void setEmptyView(int type, int textResId, Drawable drawable) {
        emptyLayout.setVisibility(View.VISIBLE);
        moduleNestScroll.setVisibility(View.GONE);
        headLayout.setVisibility(View.GONE);
        if (drawable != null) {
            emptyLayout.setStateAppearance(type, textResId, drawable);
        } else {
            emptyLayout.setStateAppearance(type, getString(textResId));
            emptyLayout.showButton(true);
            emptyLayout.setButtonText(R.string.sn_click_to_refresh);
            // The retry click is set on the empty layout itself and repeats the server lookup with
            // the identifier from the intent.
            emptyLayout.setOnClickListener(v -> {
                getModuleInfo(identifier);
                emptyLayout.setVisibility(View.GONE); // 点击重新加载后隐藏空布局
            });
        }
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with at least three layers: layer 0 gets
     * the gray unselected color and layers 1 and 2 get the star color.
     */
    private void tintRatingBar(RatingBar ratingBar) {
        int selectedColor = ContextCompat.getColor(this, R.color.app_star_color);
        int unSelectColor = ContextCompat.getColor(this, R.color.darkgray);
        LayerDrawable s = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable[] drawables = new Drawable[s.getNumberOfLayers()];
        drawables[0] = DrawableCompat.wrap(s.getDrawable(0));
        drawables[1] = DrawableCompat.wrap(s.getDrawable(1));
        drawables[2] = DrawableCompat.wrap(s.getDrawable(2));
        // SRC_IN keeps each layer's shape and replaces its color.
        drawables[0].setColorFilter(unSelectColor, PorterDuff.Mode.SRC_IN);
        drawables[1].setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        drawables[2].setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        // The same tinted layers are used for both the progress and the indeterminate drawable.
        ratingBar.setProgressDrawable(new LayerDrawable(drawables));
        ratingBar.setIndeterminateDrawable(new LayerDrawable(drawables));
    }

}
