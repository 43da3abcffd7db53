/*
 * Shows chat images full screen in a swipeable ViewPager2 pager, with a page counter, an
 * original-photo button, an edit action and a more-menu. Entry points put a single message, a
 * message list, or a content path plus session id into the Intent. handleImageData turns these, on
 * an IO thread, into a flat list in which each rich-text image becomes its own entry, and
 * ImageAdapter binds each entry to a BigImageView. In path mode, queryMsg pages through the
 * message provider around an anchor id, and onPageSelected asks loadMore for more rows at either
 * end. A per-message tag holds a thumbnail level that decides whether a thumbnail or the original
 * is loaded, while recall events, file download events and a non-trace countdown update or close
 * the screen.
 */
package com.drarezo.session.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.base.BaseActivity;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.pictureprocess.IMGEditActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.widget.DismissFrameLayout;
import com.drarezo.session.widget.biv.BigImageViewer;
import com.drarezo.session.widget.biv.loader.ImageLoader;
import com.drarezo.session.widget.biv.loader.ImageOptions;
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader;
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.drarezo.util.FileUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ViewUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.ImImageTextDrawable;
import com.branoro.glide.McUri;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.mmp2.R;
import com.branoro.widget.watermark.WaterContainer;

import app.eventbus.util.StatusBarUtils;
import app.chat.WaterMarkHelperKt;
import app.bus.EventBus2;
import im.transfer.ImMessageFilePaths;
import app.ui.binding.PSessionActivityImageViewerBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ImageViewerActivity extends McBaseActivity {

    /**
     * Intent extra keys. In path mode EXTRA_PATH holds a content path whose "id" query parameter
     * is the anchor message id.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_START_SHARE_ELEMENT = "start_share_element_id";
    public static final String EXTRA_END_SHARE_ELEMENT = "end_share_element_id";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_MSG_LIST = "msgList";
    public static final String EXTRA_CAN_FAV = "fav";
    public static final String EXTRA_FIND_IN_CHAT = "findInChat";
    public static final String EXTRA_NON_TRACE_MODE = "non_trace_mode";

    /**
     * Full opacity for mColorDrawable; the drag-to-dismiss gesture scales it down from here.
     */
    public static final int ALPHA_MAX = 255;

    //分页数量
    public static final int DEFAULT_PAGE_COUNT = 50;

    /**
     * Shared by every page's image view; a long press opens the more-menu by clicking moreBtn.
     */
    public View.OnLongClickListener mOnLongClickListener;

    /**
     * Black background of the container; its alpha fades as a page is dragged to dismiss and
     * returns to full on cancel.
     */
    public final ColorDrawable mColorDrawable = new ColorDrawable(Color.BLACK);

    public String mOriginPath;
    /**
     * Page to open on. queryMsg or transform sets it during loading to the anchor or
     * shared-element entry, and finishAfterTransition compares it with the current page to see
     * whether the user paged away.
     */
    public int mCurrentPosition;
    public String mSid;

    //是否更多
    public boolean mCanLoadStart = false;
    /**
     * Together with mCanLoadStart, true when the last query in that direction returned more than a
     * full page; only then does onPageSelected ask for more.
     */
    public boolean mCanLoadEnd = false;

    /**
     * Guards that keep one loadMore per direction in flight; onFinal clears them whether the query
     * succeeded or failed.
     */
    public boolean mLoadingStart = false;
    public boolean mLoadingEnd = false;

    public ViewPager2.OnPageChangeCallback mOnPageChangeListener;
    public PSessionActivityImageViewerBinding mBinding;
    public ImageAdapter mAdapter;

    /**
     * Anchor ids for the next page. mFirstMsgId is the older surplus row left out of the start
     * page, mLastMsgId the surplus row at the end of the end page; both stay -1 until a query
     * fills them.
     */
    public int mFirstMsgId = -1;
    public int mLastMsgId = -1;

    /**
     * Shared-element name from the caller; it is compared with page titles to find the start page
     * and is returned on finish.
     */
    public String mShareElementExtra;

    public IMMessage mExtraMsg;
    /**
     * When set, the list is shown as given (after splitting rich text) and no paging queries run.
     */
    public List<IMMessage> mPreViewMsgList;
    public boolean isNonTraceMode = false;

    /**
     * Fixed at creation so the thumbnail URIs built in showImage stay the same for the life of the
     * screen.
     */
    public final long mTimestamp = System.currentTimeMillis();

    public static final int REQUEST_CODE_EDIT_IMAGE = 1001;

    /**
     * Reacts to the drag-to-dismiss gesture on each page's DismissFrameLayout.
     */
    public final DismissFrameLayout.OnDismissListener mOnDismissListener = new DismissFrameLayout.OnDismissListener() {
        @Override
        public void onDismiss() {
            finish();
        }

        @Override
        public void onScaleProgress(float progress) {
            if (progress > 0) {
                // Fades out as the drag grows: progress 0.3 gives 0.7, so the background alpha
                // becomes (int)(255 * 0.7) = 178.
                progress = Math.min(1.0f, 1.0f - progress);
                mColorDrawable.setAlpha((int) (ALPHA_MAX * progress));
                mBinding.pagerNumber.setAlpha(progress);

                mBinding.moreBtn.setAlpha(progress);
            }
        }

        @Override
        public void onCancel() {
            // Restores full opacity when the drag is released without dismissing.
            mColorDrawable.setAlpha(ALPHA_MAX);
            mBinding.pagerNumber.setAlpha(1f);

            mBinding.moreBtn.setAlpha(1f);
        }
    };

    @Override
    public void initStatusBar() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setImmersive(this);
        // Reapplies full screen whenever the system bars come back, that is, whenever the
        // fullscreen flag is cleared.
        final View.OnSystemUiVisibilityChangeListener listener = (visibility) -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                ViewUtils.setFullScreen(getActivity(), true);
            }
        };
        // Calling it with 0 forces full screen at once instead of waiting for the first visibility
        // change.
        listener.onSystemUiVisibilityChange(0);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean isSupportDarkMode(){
        return true;
    }

    /**
     * Opens a single message. The isAdded guard skips the launch when the fragment has no host
     * activity, and find-in-chat is offered unless the host activity was itself started with
     * disableFindInChat.
     */
    public static void previewImage(@NonNull Fragment fragment,
                                    View v /*转场动画目标view*/,
                                    @NonNull IMMessage msg) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_MSG, (Parcelable) msg);
            intent.putExtra(EXTRA_CAN_FAV, false);
            boolean disableFindInChat =  fragment.requireActivity().getIntent().getBooleanExtra("disableFindInChat", false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !disableFindInChat);
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
        }
    }

    /**
     * Path mode: the viewer queries the session's image messages around the id in path. The view's
     * tag string becomes the shared-element name that is later matched against page titles.
     */
    public static void previewImage(@NonNull Fragment fragment,
                                    @NonNull View view /*转场动画目标view*/,
                                    @NonNull String sid,
                                    @NonNull String path,
                                    @NonNull SharedElementCallback callback) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_PATH, path);
            intent.putExtra(EXTRA_SID, sid);
            boolean disableFindInChat =  fragment.requireActivity().getIntent().getBooleanExtra("disableFindInChat", false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !disableFindInChat);
            intent.putExtra("name", fragment.requireActivity().getIntent().getStringExtra("name"));
            intent.putExtra(ImageViewerActivity.EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
        }
    }

    /**
     * List mode: the given messages are shown as they are, with no paging.
     */
    public static void previewImage(@NonNull Fragment fragment,
                                    @NonNull View view /*转场动画目标view*/,
                                    @NonNull String sid,
                                    @NonNull List<IMMessage> msgList) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putParcelableArrayListExtra(EXTRA_MSG_LIST, new ArrayList<>(msgList));
            intent.putExtra(EXTRA_CAN_FAV, false);
            intent.putExtra(EXTRA_PATH, sid);
            boolean disableFindInChat =  fragment.requireActivity().getIntent().getBooleanExtra("disableFindInChat", false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !disableFindInChat);
            String name = fragment.requireActivity().getIntent().getStringExtra("name");
            intent.putExtra(ImageViewerActivity.EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
            intent.putExtra("name", name);
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
        }
    }

    /**
     * Same as the fragment single-message entry, but launched from an activity.
     */
    public static void previewImage(@NonNull BaseActivity activity,
                                    @NonNull IMMessage msg) {
        Intent intent = new Intent(activity.getContext(), ImageViewerActivity.class);
        intent.putExtra(EXTRA_MSG, (Parcelable) msg);
        intent.putExtra(EXTRA_CAN_FAV, false);
        boolean disableFindInChat =  activity.getIntent().getBooleanExtra("disableFindInChat", false);
        intent.putExtra(EXTRA_FIND_IN_CHAT, !disableFindInChat);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
    }


    /**
     * Single message with the non-trace flag, which hides the counter and menu and runs the
     * countdown timer.
     */
    public static void previewImage(@NonNull Fragment fragment,
                                    @NonNull View view /*转场动画目标view*/,
                                    @NonNull IMMessage msg,
                                    boolean nonTraceMode
    ) {
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
            intent.putExtra(EXTRA_MSG, (Parcelable) msg);
            intent.putExtra(EXTRA_NON_TRACE_MODE, nonTraceMode);
            intent.putExtra(EXTRA_CAN_FAV, false);
            boolean disableFindInChat =  fragment.requireActivity().getIntent().getBooleanExtra("disableFindInChat", false);
            intent.putExtra(EXTRA_FIND_IN_CHAT, !disableFindInChat);
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
        }
    }

    /**
     * Path mode launched from an activity. No find-in-chat flag is set here, so the location menu
     * item is left out.
     */
    public static void previewImage(@NonNull AppCompatActivity activity,
                                    @NonNull View view /*转场动画目标view*/,
                                    @NonNull String sid,
                                    @NonNull String path,
                                    @NonNull SharedElementCallback callback) {

        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SID, sid);
        intent.putExtra("name", activity.getIntent().getStringExtra("name"));
        intent.putExtra(ImageViewerActivity.EXTRA_START_SHARE_ELEMENT, view.getTag().toString());
        activity.startActivity(intent);
        activity.overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out);
    }

    /**
     * Reads every launch extra; handleImageData picks its data source by which of these are
     * non-null.
     */
    private void getExtras() {
        mSid = getIntent().getStringExtra(EXTRA_SID);
        mOriginPath = getIntent().getStringExtra(EXTRA_PATH);
        mShareElementExtra = getIntent().getStringExtra(EXTRA_START_SHARE_ELEMENT);
        mExtraMsg = getIntent().getParcelableExtra(EXTRA_MSG);
        isNonTraceMode = getIntent().getBooleanExtra(EXTRA_NON_TRACE_MODE, false);
        mPreViewMsgList = getIntent().getParcelableArrayListExtra(EXTRA_MSG_LIST);
    }

    /**
     * Hands the caller both the start and the current shared-element names so it can map the
     * return transition. If the user paged away from the first page, the enter callback is
     * switched to the current page's image view, found by the page-title tag set in
     * onBindViewHolder.
     */
    @Override
    public void finishAfterTransition() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            int position = mBinding.viewPager.getCurrentItem();
            CharSequence name = mAdapter.getPageTitle(position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_START_SHARE_ELEMENT, mShareElementExtra);
            intent.putExtra(EXTRA_END_SHARE_ELEMENT, name.toString());
            MLog.i("finishAfterTransition:" + name);
            setResult(Activity.RESULT_OK, intent);
            if (position != mCurrentPosition) {
                View view = mBinding.viewPager.findViewWithTag(name);
                if (view != null) {
                    setSharedElementCallback(view);
                }
            }
        }
        super.finishAfterTransition();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit result that carries no data closes the viewer.
        if(requestCode == REQUEST_CODE_EDIT_IMAGE && resultCode == Activity.RESULT_OK && data == null){
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSharedElementCallback(@NonNull final View view) {
        // Replaces whatever the framework mapped with this one view, so the return transition
        // targets the page now shown.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                MLog.i("onMapSharedElements:TransitionName:" + view.getTransitionName() + " names:" + names);
                names.clear();
                sharedElements.clear();
                names.add(view.getTransitionName());
                sharedElements.put(view.getTransitionName(), view);
            }
        });
    }

    @Override
    public void finish() {
        // Applies the zoom-out exit animation on every finish, including a dismiss drag and a tap.
        super.finish();
        overridePendingTransition(com.exmidea.R.anim.activity_fade_in, com.exmidea.R.anim.activity_zoom_exit);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBinding != null) {
            // Closes an open more-menu and rebinds all pages so the images re-layout for the new
            // size.
            mBinding.moreBtn.dismissOption();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lets content draw into the display cutout on devices that have one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The loader must be set before any BigImageView is bound; resumeRequests restarts Glide
        // loads that may have been paused.
        BigImageViewer.initialize(
                GlideImageLoader.with(getApplicationContext())
        );
        Glide.with(getApplicationContext()).resumeRequests();

        getExtras();

        mBinding = PSessionActivityImageViewerBinding.inflate(getLayoutInflater());

        setContentView(mBinding.getRoot());

        ViewCompat.setBackground(mBinding.container, mColorDrawable);
        int[] ids;
        // Menu string ids; the find-in-chat case adds the location entry.
        if(getIntent().getBooleanExtra(EXTRA_FIND_IN_CHAT, false)){
            ids = new int[]{R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_location, R.string.photo_view_action_more_save, R.string.photo_view_action_more_star};
        }else{
            ids = new int[]{R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_save, R.string.photo_view_action_more_star};
        }
        // The menu pulls the current page's message and its thumbnail level at the moment it
        // opens.
        mBinding.moreBtn.bind(ImageViewerActivity.this, () -> {
            IMMessage msg = ((ImageAdapter) mBinding.viewPager.getAdapter()).getItem(mBinding.viewPager.getCurrentItem());
            return new Pair<>(msg, getThumLevel(msg));
        }, ids,mBinding.viewPager);
        // Downloads the current image as a file on an IO thread and opens the editor with its
        // path. The fresh timestamp query parameter gives this request its own URI, separate from
        // the one the pager used.
        mBinding.actionEdit.setOnClickListener(v -> {
            IMMessage msg = ((ImageAdapter) mBinding.viewPager.getAdapter()).getItem(mBinding.viewPager.getCurrentItem());
            RequestOptions options = new RequestOptions()
                    .set(IMUriLoader.MSG, msg);

            int i = getThumLevel(msg);
            if (i != 0) {
                options.set(IMUriLoader.THUM, i);
            }
            Uri uri = McUri.toImUri(msg).appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis())).build();
            Observable.fromCallable(() -> Glide.with(ImageViewerActivity.this)
                    .asFile().load(uri).apply(options)
                    .submit()
                    .get().getPath())
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(path -> IMGEditActivity.startForResultOptions(getActivity(), path, getString(R.string.p_session_done)), MLog::e);
        });
        // Any menu entry that moreBtn does not handle itself opens the chat at this message; the
        // peer is the recipient for sent messages and the sender otherwise.
        mBinding.moreBtn.setOnElseClickListener((itemId, pair) -> {
            IMMessage msg = (IMMessage) ((Pair) pair).first;
            V5ChatActivity.intent(getContext())
                    .sid(msg.getSId())
                    .name(getIntent().getStringExtra("name"))
                    .uid(msg.isSender() ? msg.getToId() : msg.getFId())
                    .appkey(msg.isSender() ? msg.getApp_key() : msg.getfApp())
                    .msg(msg)
                    .rollback(1) // 回滚1条消息
                    .disableFindInChat(true)
                    .start();
            return Unit.INSTANCE;
        });
        mOnLongClickListener = v -> {
            mBinding.moreBtn.performClick();
            return true;
        };
        // Updates the counter and the original-photo button for each selected page, and triggers
        // paging at either end.
        mOnPageChangeListener = new ViewPager2.OnPageChangeCallback() {

            private Disposable disposable;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter.getItemCount() == 0) {
                    return;
                }

                // For example, the third of 12 pages shows "3/12".
                mBinding.pagerNumber.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mAdapter.getItemCount()));

                IMMessage msg = mAdapter.getItem(position);
                long fileSize = ImMessageFileHelper.elementFile(msg).fSize;
                String size = FileUtils.byte2FitMemorySize(fileSize);
                mBinding.downloadBtn.setText(String.format(getString(R.string.check_origin_photo_tip), size));
                // Drops the check for the previous page so that a late result cannot toggle the
                // button for the wrong image.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = checkOriginal(msg);
                // List mode never pages.
                if (mPreViewMsgList != null) {
                    return;
                }

                // Reaching the first or last page loads more only if the last query in that
                // direction found a surplus row. With a single page, only the start branch runs.
                if (position == 0) {
                    if (mCanLoadStart) {
                        loadMore(String.valueOf(mFirstMsgId), true);
                    }
                } else if (position == mAdapter.getItemCount() - 1) {
                    if (mCanLoadEnd) {
                        loadMore(String.valueOf(mLastMsgId), false);
                    }
                }
            }
        };
        mBinding.viewPager.registerOnPageChangeCallback(mOnPageChangeListener);
        // Clearing the thumbnail tag makes the level 0, so the reload payload rebinds this page
        // with the original image.
        mBinding.downloadBtn.setOnClickListener(v -> {
            int position = mBinding.viewPager.getCurrentItem();
            IMMessage msg = mAdapter.getItem(position);
            removeThumTag(msg);
            mAdapter.reloadImage(position);
        });

        // Rebuilds the watermark on the mask each time access settings change. It is drawn with
        // the current user's id and name when required and logged in, and removed otherwise;
        // moreBtn gets the same drawable.
        UserAppAccess.addObserver(getLifecycle(), () -> {
            if (UserAppAccess.hasImageWaterMark() && MucSdk.canLogin()) {
                WaterContainer.wrap(mBinding.mask, WaterMarkHelperKt.buildImageWaterMark(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
                mBinding.moreBtn.setWaterDrawable(WaterContainer.getWaterDrawable(mBinding.mask));
            } else {
                WaterContainer.wrap((View) mBinding.mask, (Drawable) null);
                mBinding.moreBtn.setWaterDrawable(null);
            }
        });
        // Must come after the page callback and listeners are set, since its subscriber attaches
        // the adapter and may call onPageSelected.
        handleImageData();

        // Shows download progress of the original image on the button. Only a message whose
        // thumbnail level is 0 and that is the current page, matched by mid, is shown.
        EventBus2.getInstance().observeOfType(IMFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    IMMessage msg = (IMMessage) event.getRequest().getTag();
                    if (msg == null) {
                        return;
                    }
                    if (getThumLevel(msg) != 0) {
                        return;
                    }
                    if (mAdapter == null) {
                        return;
                    }
                    int pos = mBinding.viewPager.getCurrentItem();
                    IMMessage item = mAdapter.getItem(pos);
                    if (TextUtils.equals(item.getMid(), msg.getMid())) {
                        int process;
                        switch (event.getState()) {
                            case PRE:
                                mBinding.downloadBtn.setText("0%");
                                break;
                            case PROCESS:
                                // Progress arrives as a fraction, so 0.42 shows "42%". DONE hides
                                // the button, and ERROR restores the size prompt.
                                process = (int) (event.getImFileTask().getProcess() * 100);
                                mBinding.downloadBtn.setText(process + "%");
                                break;
                            case DONE:
                                mBinding.downloadBtn.setVisibility(View.GONE);
                                break;
                            case ERROR:
                                String size = FileUtils.byte2FitMemorySize(ImMessageFileHelper.elementFile(item).fSize);
                                mBinding.downloadBtn.setText(String.format(getString(R.string.check_origin_photo_tip), size));
                                break;
                        }
                    }
                }, MLog::e);
        // Reacts to messages recalled while the viewer is open.
        MIMClient.registerListener(getLifecycle(), new MessageListener() {
            @Override
            public void recall(List<IMMessage> msgList) {
                runOnUiThread(() -> {
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        int pos = mBinding.viewPager.getCurrentItem();
                        IMMessage item = mAdapter.getItem(pos);
                        boolean contains = false;
                        for (IMMessage message : msgList) {
                            // Uses a prefix match because rich-text images carry mid plus
                            // "#index", so recalling the parent matches every one of its images.
                            if (item.getMid().startsWith(message.getMid())) {
                                contains = true;
                                break;
                            }
                        }
                        // Removes the entries of every recalled message. which == -1 is the
                        // positive dialog button, so confirming always closes the viewer, while
                        // the silent path passes 0 and closes only when no pages remain.
                        DialogInterface.OnClickListener listener = (dialog, which) -> {
                            for (IMMessage message : msgList) {
                                mAdapter.remove(message);
                            }
                            if (-1 == which || mAdapter.getItemCount() == 0) {
                                finish();
                            }
                        };
                        if (contains) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.p_session_image_has_recalled)
                                    .setPositiveButton(R.string.p_session_sure, listener)
                                    .setCancelable(false)
                                    .show();
                            // Broadcasts the same recall text and button label alongside the
                            // dialog.
                            sendBroadcast(new Intent("image_recall")
                                    .putExtra("message", getString(R.string.p_session_image_has_recalled))
                                    .putExtra("btn", getString(R.string.p_session_sure)));
                        } else {
                            listener.onClick(null, 0);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops pending image loads before the activity goes away.
        BigImageViewer.imageLoader().cancelAll();
        super.onDestroy();
    }

    /**
     * The R.id.tag1 tag on a message holds its thumbnail level; no tag means level 0, the original
     * image.
     */
    private void removeThumTag(@NonNull IMMessage msg) {
        msg.setTag(R.id.tag1, null);
    }

    private void addThumLevel(@NonNull IMMessage msg, int level) {
        msg.setTag(R.id.tag1, level);
    }

    /**
     * Returns 0 when the tag is missing or not an Integer, so a bad tag falls back to the original
     * image.
     */
    private int getThumLevel(@NonNull IMMessage msg) {
        int i = 0;
        try {
            Object data = msg.getTag(R.id.tag1);
            if (data != null) {
                i = (int) data;
            }
        } catch (Exception e) {
            //ignore it
        }
        return i;
    }

    /**
     * Builds the message's image URI once and caches it in a tag, so later binds reuse the same
     * string.
     */
    private String getMsgPath(IMMessage msg) {
        String s = (String) msg.getTag(R.string.p_session_recycler_image_transition_name);
        if (TextUtils.isEmpty(s)) {
            s = McUri.toImUri(msg).build().toString();
            msg.setTag(R.string.p_session_recycler_image_transition_name, s);
        }
        return s;
    }

    /**
     * Computes ImMessageFilePaths.isOriginal on an IO thread and shows the original-photo button
     * only when it is false. The caller keeps the returned Disposable to cancel it on the next
     * page change.
     */
    private Disposable checkOriginal(IMMessage msg) {
        return Observable.just(getFileKey(msg))
                .map(value -> ImMessageFilePaths.isOriginal(msg))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(original -> {
                    if (original) {
                        //如果bigimage控件本身获取原图，则隐藏查看原图按钮
                        mBinding.downloadBtn.setVisibility(View.GONE);
                    } else {
                        mBinding.downloadBtn.setVisibility(View.VISIBLE);
                    }
                }, MLog::e);
    }

    /**
     * Queries a page older (start) or newer (end) than mid and merges it into the adapter. A
     * second call in the same direction while one is running returns at once.
     */
    private void loadMore(String mid, boolean start) {
        if (start) {
            if (mLoadingStart) {
                return;
            }
            mLoadingStart = true;
        } else {
            if (mLoadingEnd) {
                return;
            }
            mLoadingEnd = true;
        }
        Observable.fromCallable(() -> queryMsg(mid, start))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(List<IMMessage> list) throws Exception {
                        // Older pages go in front of the data and newer pages at the back; see
                        // addData.
                        mAdapter.addData(list, start);
                    }


                    @Override
                    public void onFinal() {
                        if (start) {
                            mLoadingStart = false;
                        } else {
                            mLoadingEnd = false;
                        }
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Chooses the data source: a single message, the given list after splitting rich text, or, in
     * path mode, two queries around the "id" parameter of the path.
     */
    private void handleImageData() {
        Observable<List<IMMessage>> observable;
        if (mExtraMsg != null) {
            observable = Observable.just(Collections.singletonList(mExtraMsg));
        } else if (mPreViewMsgList != null) {
            observable = Observable.fromCallable(() -> transform(mPreViewMsgList));
        } else {
            observable = Observable.fromCallable(() -> {
                String mid = Uri.parse(mOriginPath).getQueryParameter("id");
                // The end query returns rows after the anchor without the anchor itself. The start
                // query returns rows up to and including the anchor in ascending time. Start plus
                // end therefore gives one ascending list with the anchor once, and the start
                // query's mCurrentPosition stays valid because the end rows are appended after it.
                List<IMMessage> tempList = queryMsg(mid, false);
                List<IMMessage> messages = queryMsg(mid, true);
                messages.addAll(tempList);
                return messages;
            });
        }
        observable.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Runs on the main thread once the list is ready. prepare must be true before
                    // binding, or showImage loads nothing.
                    mAdapter = new ImageAdapter(list);
                    mAdapter.onLongClickListener = mOnLongClickListener;
                    if (mCurrentPosition < 3) {
                        mAdapter.setPrepare(true);
                    }
                    mBinding.viewPager.setAdapter(mAdapter);
                    mAdapter.setPrepare(true);
                    // Jumps without animation to the entry found during loading.
                    mBinding.viewPager.setCurrentItem(mCurrentPosition, false);
                    if (!list.isEmpty()) {
                        mBinding.pagerNumber.setVisibility(View.VISIBLE);
                        mBinding.moreBtn.setVisibility(View.VISIBLE);
                    }
                    // Non-trace mode hides the counter and menu even when images exist.
                    if (isNonTraceMode) {
                        mBinding.pagerNumber.setVisibility(View.GONE);
                        mBinding.moreBtn.setVisibility(View.GONE);
                        mBinding.nonTrackTips.setVisibility(View.VISIBLE);
                    }

                    // Invoked directly for position 0 so the counter and original-photo button are
                    // filled for the first page too.
                    if (mCurrentPosition == 0) {
                        if (null != mOnPageChangeListener) {
                            mOnPageChangeListener.onPageSelected(0);
                        }
                    }
                }, MLog::e);
        // The countdown starts at once, independent of when the data arrives.
        if (isNonTraceMode) {
            startTimer();
        }
    }

    /**
     * Ticks every 500 ms, starting immediately, until the lifecycle ends.
     */
    private void startTimer() {
        Observable.interval(0, 500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((value) -> {
                    updateNonTrackMessage();
                }, MLog::e);
    }

    /**
     * Only a single launch message has a countdown. Read state 1 shows the remaining time, state 2
     * closes the viewer with no animation, and any other state leaves the tip hidden.
     */
    @SuppressLint("SetTextI18n")
    private void updateNonTrackMessage() {
        mBinding.nonTrackTips.setVisibility(View.GONE);
        if (mExtraMsg != null) {
            int remainingTime = NonTraceManager.Companion.get().remainingTime(mExtraMsg.getMid());
            int readState = NonTraceManagerKt.getReadState(remainingTime);
            if (readState == 1) {
                // 倒计时中，显示剩余时间
                mBinding.nonTrackTips.setText(Integer.toString(remainingTime));
                mBinding.nonTrackTips.setVisibility(View.VISIBLE);
            } else if (readState == 2) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<IMMessage> transform(List<IMMessage> messages) throws Exception {
        final List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            final MessageType.SubType subType = message.getMessageSubType();
            if (subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                message.serial();
                List<ElementRichText> elements = (List<ElementRichText>) message.getBodyElement();
                if (elements != null) {
                    for (int i = 0, size = elements.size(); i < size; i++) {
                        ElementRichText it = elements.get(i);
                        if (TextUtils.equals(it.getType(), "image")) {
                            IMMessage msg = message.deepClone();
                            msg.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                            msg.setBody(it.toString());
                            msg.setMid(msg.getMid() + "#" + it.getIndex());
                            final String key = ImMessageFilePaths.getImageKey(msg);
                            ImMessageFileHelper.elementFile(msg);
                            addThumLevel(msg, 1);
                            list.add(msg);
                            String name = getString(R.string.p_session_recycler_image_transition_name, msg.getMid(), key);
                            if (TextUtils.equals(mShareElementExtra, name)) {
                                mCurrentPosition = list.size() - 1;
                            }
                        }
                    }
                }

            } else {
                addThumLevel(message, 1);
                list.add(message);
                String key = ImMessageFilePaths.getImageKey(message);
                String name = getString(R.string.p_session_recycler_image_transition_name, message.getMid(), key);
                if (TextUtils.equals(mShareElementExtra, name)) {
                    mCurrentPosition = list.size() - 1;
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private List<IMMessage> queryMsg(String queryId, boolean start) throws Exception {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type =").append(1);
        //保证是图片类型，或者富文本中的图片
        stringBuilder.append(" AND (subtype = 8 OR subtype = 11)");
        stringBuilder.append(" AND msgDeliveryState <> 3 ");
        stringBuilder.append(" AND sid = ? ");

        if (start) {
            stringBuilder.append("AND timestamp <= (SELECT timestamp FROM Message WHERE id = ?) ");
        } else {
            stringBuilder.append("AND timestamp >= (SELECT timestamp FROM Message WHERE id = ?) ");
        }

        ContentResolver resolver = getContentResolver();
        Uri uri = Uri.parse("content://" + ImProvider.getAuthority(getContext()) + "/message");
        String selection = stringBuilder.toString();
        String[] selectionArgs = {mSid, queryId};
        // One row more than a page is fetched, for example LIMIT 51 for a page of 50. For start, a
        // 51st row only signals that more rows exist; that row is never added.
        String order = "timestamp " + (start ? "DESC" : "ASC") + " LIMIT " + (DEFAULT_PAGE_COUNT + 1);

        List<IMMessage> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, order)) {

            // Start walks the DESC result backward from its last row, and end walks the ASC result
            // forward, so either way entries are added in ascending time.
            if (cursor == null || !(start ? cursor.moveToLast() : cursor.moveToFirst())) {
                return list;
            }

            if (start) {
                // A surplus row beyond DEFAULT_PAGE_COUNT means more rows exist in that direction.
                mCanLoadStart = cursor.getCount() > DEFAULT_PAGE_COUNT;
            } else {
                mCanLoadEnd = cursor.getCount() > DEFAULT_PAGE_COUNT;
            }
            // For end, find stays true until the anchor row has been passed, so rows up to and
            // including the anchor are skipped. For start, find turns true on the anchor row and
            // the next row ends the loop, so later rows that share its timestamp are dropped.
            boolean find = !start;
            do {
                IMMessage message = ImProvider.parseCursor(cursor, new IMMessage());

                // When the 51st row exists it is the first row visited for start and the last for
                // end. Its id becomes the anchor for the next loadMore in that direction. For start
                // it is not added; for end it is added, since the next end page skips its anchor.
                if (start && cursor.getCount() > DEFAULT_PAGE_COUNT && cursor.isLast()) {
                    mFirstMsgId = message.getId();
                } else {
                    if (!start && cursor.getCount() > DEFAULT_PAGE_COUNT && cursor.isLast()) {
                        mLastMsgId = message.getId();
                    }
                    if (start) {
                        if (find) {
                            break;
                        }
                        find = queryId.equals(String.valueOf(message.getId()));
                    } else {
                        if (find) {
                            find = !queryId.equals(String.valueOf(message.getId()));
                            continue;
                        }
                    }
                    // Only the start pass reaches this line with the anchor row, since the end
                    // pass skips it.
                    if (queryId.equals(String.valueOf(message.getId()))) {
                        mCurrentPosition = list.size();
                    }
                    // Same splitting as transform: each image element of a rich-text row becomes
                    // its own entry.
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        //查看图的列表是否包含包含混合消息的处理
                        message.serial();
                        List<ElementRichText> elements = (List<ElementRichText>) message.getBodyElement();
                        if (elements != null) {
                            for (int i = 0, size = elements.size(); i < size; i++) {
                                ElementRichText it = elements.get(i);
                                if (TextUtils.equals(it.getType(), "image")) {
                                    IMMessage msg = message.deepClone();
                                    msg.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                                    msg.setBody(it.toString());
                                    msg.setMid(msg.getMid() + "#" + it.getIndex());
                                    final String key = ImMessageFilePaths.getImageKey(msg);
                                    ImMessageFileHelper.elementFile(msg);
                                    addThumLevel(msg, 1);
                                    list.add(msg);
                                    String name = getString(R.string.p_session_recycler_image_transition_name, msg.getMid(), key);
                                    if (TextUtils.equals(mShareElementExtra, name)) {
                                        mCurrentPosition = list.size() - 1;
                                    }
                                }
                            }
                        }
                    } else {
                        // Plain image rows get thumbnail level 1, so the pager loads thumbnails
                        // first.
                        addThumLevel(message, 1);
                        list.add(message);
                    }
                }
            } while (start ? cursor.moveToPrevious() : cursor.moveToNext());
        }
        return list;
    }


    /**
     * Prefers the transfer task id, then the file key, and otherwise returns an empty string; page
     * titles use this value.
     */
    private String getFileKey(IMMessage msg) {
        IMElementFile file = ImMessageFileHelper.elementFile(msg);
        if (file.taskId != null) {
            return file.taskId;
        }
        if (file.fileKey != null) {
            return file.fileKey;
        }
        return "";
    }

    /**
     * Pager adapter over a mutable message list, one page per entry. Paging, recall removal and
     * reloads all go through it, so ViewPager2 receives range notifications.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        /**
         * Payload that rebinds only the image, leaving listeners and tags as they are.
         */
        public static final int PAYLOAD_RELOAD_IMAGE = 1;

        /**
         * While false, showImage skips loading.
         */
        public boolean prepare = false;
        public View.OnLongClickListener onLongClickListener;
        public final List<IMMessage> data;

        public ImageAdapter(@NonNull List<IMMessage> list) {
            data = list;
        }

        @NonNull
        public IMMessage getItem(int position) {
            return data.get(position);
        }

        public List<IMMessage> getData() {
            return data;
        }

        @Nullable
        public CharSequence getPageTitle(int position) {
            IMMessage msg = getItem(position);
            return getString(R.string.p_session_recycler_image_transition_name, msg.getMid(), getFileKey(msg));
        }

        /**
         * Example for start: with 10 entries and 5 older ones added, the new entries take
         * positions 0 to 4 and the old ones move to 5 to 14.
         */
        public void addData(List<IMMessage> list, boolean start) {
            if (start) {
                data.addAll(0, list);
                notifyItemRangeInserted(0, list.size());
            } else {
                int count = data.size();
                data.addAll(list);
                notifyItemRangeInserted(count, list.size());
            }
        }

        public void reloadImage(int pos) {
            notifyItemChanged(pos, PAYLOAD_RELOAD_IMAGE);
        }

        /**
         * Removes every entry whose mid starts with the recalled mid and notifies one range from
         * the first match. Example: mids a, b#0, b#1, c with b recalled gives position 1 and count
         * 2.
         */
        public void remove(IMMessage msg) {
            int position = -1;
            int count = 0;
            int index = 0;
            Iterator<IMMessage> iterator = data.iterator();
            for (; iterator.hasNext(); ) {
                index++;
                IMMessage message = iterator.next();
                if (message.getMid().startsWith(msg.getMid())) {
                    //一个消息里面可能包含多个图片
                    iterator.remove();
                    if (position == -1) {
                        position = index - 1;
                    }
                    count++;
                }
            }
            if (position != -1) {
                notifyItemRangeRemoved(position, count);
            }
        }

        public void setPrepare(boolean prepare) {
            this.prepare = prepare;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position, @NonNull List<Object> payloads) {
            // A reload payload rebinds just the image; any other bind does the full bind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                int type = (int) payloads.get(0);
                IMMessage msg = getItem(position);
                if (type == PAYLOAD_RELOAD_IMAGE) {
                    showImage(holder.imageView, msg);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            IMMessage msg = getItem(position);

            // In non-trace mode, a message that must stay hidden shows a placeholder with a read
            // tip as a failure state instead of loading.
            if (prepare && mExtraMsg != null && NonTraceManagerKt.needHide(mExtraMsg)) {
                Context context = getContext();
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.p_session_chat_non_trace_img_placeholder);
                Drawable readTips = new ImImageTextDrawable(drawable, context.getString(R.string.p_session_non_trace_img_read_tips), ContextCompat.getColor(context, com.exmidea.R.color.M07), SizeUtils.dp2px(context, 12));
                holder.imageView.setFailureImage(readTips);
                holder.imageView.onFail(new IllegalStateException("nonTraceManager needHide message"));
            } else {
                showImage(holder.imageView, msg);
            }

            // The page title serves as both transition name and tag, which lets
            // finishAfterTransition find this view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String id = getPageTitle(position).toString();
                holder.imageView.setTransitionName(id);
                holder.imageView.setTag(id);
            }
            // A tap closes the viewer; the message is kept on the item view's tag.
            holder.imageView.setOnClickListener(v -> finish());
            holder.itemView.setTag(msg);
            holder.imageView.setOnLongClickListener(onLongClickListener);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Builds the load URI from the cached message path plus a "thum" level. Thumbnails also
         * get mTimestamp and the THUM option, so level 1 appends timestamp and thum=1, while level
         * 0 appends only thum=0 and loads the original.
         */
        private void showImage(BigImageView bigImageView, IMMessage msg) {
            if (!prepare) {
                return;
            }
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.set(IMUriLoader.MSG, msg);
            Uri.Builder builder = Uri.parse(getMsgPath(msg)).buildUpon();
            int i = getThumLevel(msg);
            if (i != 0) {
                imageOptions.set(IMUriLoader.THUM, i);
                builder.appendQueryParameter("timestamp", String.valueOf(mTimestamp));
            }
            builder.appendQueryParameter("thum", String.valueOf(i));
            bigImageView.showImage(builder.build(), imageOptions);
        }

        /**
         * Prefix match on mid, so a parent id also matches its rich-text image entries.
         */
        public boolean contain (String ImMessageId) {
            for (IMMessage message : data) {
                if(message.getMid().startsWith(ImMessageId)){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One page: a dismissable frame holding a BigImageView and a progress bar.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

        public BigImageView imageView;
        public ProgressBar progressBar;
        public DismissFrameLayout layout;

        public ImageHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_recycler_item_image_viewer, parent, false));
            layout = itemView.findViewById(R.id.wrapper);
            layout.setDismissListener(mOnDismissListener);
            progressBar = itemView.findViewById(com.exmidea.R.id.progress);

            imageView = itemView.findViewById(R.id.image_view);
            imageView.setInitScaleType(7);
            imageView.setImageViewFactory(new GlideImageViewFactory());
            // A failed load shows this image, and tap-to-retry lets the user reload it.
            imageView.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.wrap_default_image_reload));
            imageView.setTapToRetry(true);
            imageView.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(int imageType, File image) {
                }

                @Override
                public void onCacheMiss(int imageType, File image) {
                }

                // The edit button is hidden while a page loads and shown once a load succeeds;
                // onFinish hides the spinner either way.
                @Override
                public void onStart() {
                    mBinding.actionEdit.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(File image) {
                    mBinding.actionEdit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(Exception e) {
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }
}
