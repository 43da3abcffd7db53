/*
 * Shows a horizontal strip of gallery photos and videos under the chat input. From it the user can
 * select up to nine, toggle original quality, edit a single image, or open a full album picker,
 * and the choices are sent into the chat session. A cursor loader, started once storage permission
 * is granted, fills the strip. The preview screen and the album picker report back through
 * onActivityResult under REQUEST_CODE_ALBUM, and request 1001 returns a single file path. Session
 * ids and modes come from the host activity cast to ChatEnv. Images go out as one batch through
 * ChatBean, while each video is size-checked, given a still-image file and sent on its own.
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.internal.entity.CaptureStrategy;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.pictureprocess.IMGEditActivity;
import com.drarezo.session.adapter.ChatHorizontalPhotoAdapter;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileIOUtils;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.fragment.McBaseFragment;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.glide.GlideApp;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.ChatSessionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ChatPhotoFragment extends McBaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, IChatFragment {

    /**
     * Shared by the preview screen and the album picker, so onActivityResult tells their results
     * apart by extras rather than by request code.
     */
    public static final int REQUEST_CODE_ALBUM = 0x0a;
    /**
     * The strip shows at most this many cursor rows even when the cursor holds more; for example,
     * a cursor of 150 rows gives 20 cells.
     */
    public static final int MAX_DISPLAY_COUNT = 20;
    /**
     * Selection limit applied in the strip and in the album picker, and shown on the send button.
     */
    public static final int MAX_SELECTED_COUNT = 9;

    @BindView(R.id.photo_recycler_view)
    public RecyclerView photoListView;
    @BindView(R.id.send_photo)
    public McButton sendPhotoBtn;
    @BindView(R.id.open_gallery)
    public TextView openGalleryBtn;
    @BindView(com.exmidea.R.id.checkbox)
    public CheckBox checkbox;
    @BindView(R.id.no_pictures)
    public TextView noPictures;
    @BindView(R.id.cancel_btn)
    public TextView cancelBtn;
    @BindView(R.id.preview_checkbox)
    public McCheckBox previewCheckbox;
    @BindView(R.id.preview_number_tv)
    public TextView previewNumberTv;
    @BindView(R.id.preview_bar)
    public ConstraintLayout previewBar;
    @BindView(R.id.p_session_image_edit)
    public TextView imageEdit;
    public ChatHorizontalPhotoAdapter mAdapter;
    /**
     * Sum in bytes of the selected items' sizes, shown next to the original-photo label.
     * calculateSize adds onto it and never resets it itself.
     */
    public long totalSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_scroll, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Casts the host context, so a host that does not implement ChatEnv fails here with a
     * ClassCastException.
     */
    @Override
    public ChatEnv getChatEnv() {
        return (ChatEnv) getContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoListView.setLayoutManager(layoutManager);

        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mc_ui_layout_divider);
        if (drawable != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(view.getContext(), RecyclerView.HORIZONTAL);
            decoration.setDrawable(drawable);
            photoListView.addItemDecoration(decoration);
        }

        // The strip starts with no data and is filled through swapCursor once the loader finishes.
        mAdapter = new ChatHorizontalPhotoAdapter(null) {
            @Override
            public int getItemCount() {
                return Math.min(super.getItemCount(), MAX_DISPLAY_COUNT);
            }
        };
        mAdapter.setMaxSelectedCount(MAX_SELECTED_COUNT);
        mAdapter.setOnItemClickListener(new ChatHorizontalPhotoAdapter.OnItemClickListener() {

            @Override
            public void onCheckChange() {
                doOnCheckChange();
            }

            @Override
            public void onItemClick(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item) {
                //保密会话下仅支持预览、发送图片
                String mediaType = getChatEnv().isNonTraceMode()
                        ? "onlyImage"
                        : UserAppAccess.hasSmallVideoAccess()
                        ? "all"
                        : "onlyImage";
                // Outside non-trace mode, videos are previewable only with small-video access. The
                // preview opens at the tapped item with the current selection and original flag,
                // and its result comes back under REQUEST_CODE_ALBUM.
                GalleryPreviewActivity.start(ChatPhotoFragment.this, REQUEST_CODE_ALBUM,
                        item.id, checkbox.isChecked(), mAdapter.getSelectImageList(), mediaType);
            }

            @Override
            public void onCheckChange(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item, boolean checked) {
                doOnCheckChange();
            }
        });
        photoListView.setAdapter(mAdapter);

        //打开系统相册
        RxView.clicks(openGalleryBtn)
                .compose(new RxPermissions(requireActivity()).ensureEach(Manifest.permission.READ_EXTERNAL_STORAGE))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // Each tap asks again for read-storage permission. If it is denied and no
                        // rationale may be shown, the user is sent to a settings dialog; an
                        // ordinary denial does nothing.
                        if (permission.granted) {
                            // Image types are always offered and video types only with small-video
                            // access. Single-media-type mode is on exactly when video is off.
                            Set<MimeType> mimeTypes = MimeType.ofImage();
                            if (UserAppAccess.hasSmallVideoAccess()) {
                                mimeTypes.addAll(MimeType.ofVideo());
                            }
                            // The picker opens with the strip's current selection and original
                            // flag. While it is open, it pushes original toggles to the checkbox
                            // and selection changes into the strip. Its final result arrives in
                            // onActivityResult.
                            Matisse.from(ChatPhotoFragment.this)
                                    .choose(mimeTypes, false)
                                    .countable(true)
                                    .maxSelectable(MAX_SELECTED_COUNT)
                                    .thumbnailScale(0.85f)
                                    .showSingleMediaType(!UserAppAccess.hasSmallVideoAccess())
                                    .originalEnable(true)   //开启原图
                                    .originalChecked(checkbox.isChecked())
                                    .editEnable(BuildConfigHelper.fEditImage())
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)     //仅支持竖屏
                                    .capture(true)  //开启拍照
                                    .captureStrategy(new CaptureStrategy(false, requireContext().getPackageName() + ".fileProvider"))
                                    .setOnCheckedListener(isChecked -> {
                                        checkbox.setChecked(isChecked);
                                    })
                                    .setOnSelectedListener(itemList -> {
                                        mAdapter.replaceAll(itemList);
                                    })
                                    .forResult(mAdapter.getSelectImageList(), REQUEST_CODE_ALBUM);
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            new PermissionSettingDialog().showDialog(requireFragmentManager(), permission.name);
                        }
                    }
                });

        /*发送内置相册中的图片*/
        sendPhotoBtn.setOnClickListener(v -> {
            // Sending must come before mAdapter.reset(), which clears the very selection being
            // sent. After sending, the button and checkbox go back to their idle state and the tap
            // is logged through AnalyticsTracker.
            sendChatImage(checkbox.isChecked(), mAdapter.getSelectImageList());
            mAdapter.reset();
            sendPhotoBtn.setEnabled(false);
            sendPhotoBtn.setText(getString(R.string.send));
            checkbox.setChecked(false);
            checkbox.setText(R.string.original_photo);
            Bundle data = new Bundle();
            data.putString("module_name1","消息");
            data.putString("module_name2","发送菜单");
            data.putString("page_name", "消息");
            data.putString("page_eng_name", "page_message");
            //埋点1
            data.putString("element_id", "click_button_sendpicture");
            //埋点2
            data.putString("element_content", "发送图片_发送");
            data.putString("ext_info", "没编辑");
            data.putString("unique_id", "10000139");
            AnalyticsTracker.track("user_behavior_event", data);
        });
        checkbox.setOnCheckedChangeListener((CompoundButton buttonView, boolean b) -> {
            // When checked with something selected, the sizes are totalled into the label. When
            // unchecked, or with nothing selected, the total is zeroed and the bare label is
            // shown.
            if (b && mAdapter.getSelectCount() > 0) {
                calculateSize();
            } else {
                totalSize = 0;
                checkbox.setText(R.string.original_photo);
            }
        });
        // The edit action shows only when the build flag allows it. throttleFirst drops taps
        // within 500 ms of the last handled one, and the editor opens only when exactly one item
        // is selected.
        imageEdit.setVisibility(BuildConfigHelper.fEditImage() ? View.VISIBLE : View.GONE);
        RxView.clicks(imageEdit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        List<Item> list = mAdapter.getSelectImageList();
                        if (list != null && list.size() == 1) {
                            IMGEditActivity.startForResult(ChatPhotoFragment.this, list.get(0).path, requireContext().getString(R.string.send));
                        }
                    }
                });
    }

    /**
     * Refreshes the send button, the original-size label and the edit button after any selection
     * change. With a selection, the button shows the count out of MAX_SELECTED_COUNT (for example
     * 3 of 9), and the size is recounted from zero only when original is checked. With no
     * selection, the button is disabled and the label reset.
     */
    private void doOnCheckChange() {
        if (mAdapter.getSelectCount() > 0) {
            sendPhotoBtn.setEnabled(true);
            sendPhotoBtn.setText(String.format(getString(R.string.gallery_send_count), mAdapter.getSelectCount(), MAX_SELECTED_COUNT));
            totalSize = 0;
            if (checkbox.isChecked()) {
                calculateSize();
            } else {
                checkbox.setText(R.string.original_photo);
            }
        } else {
            sendPhotoBtn.setEnabled(false);
            sendPhotoBtn.setText(getString(R.string.send));
            checkbox.setText(R.string.original_photo);
        }
        imageEdit.setEnabled(selectItemEditable());
    }

    /**
     * Adds each selected item's size onto totalSize. For example, items of 1,048,576 and 524,288
     * bytes give 1,572,864, which byte2FitMemorySize formats after the original-photo text.
     */
    private void calculateSize() {
        for (Item item : mAdapter.getSelectImageList()) {
            totalSize = totalSize + item.size;
        }
        checkbox.setText(String.format("%s(%s)", getString(R.string.original_photo), FileUtils.byte2FitMemorySize(totalSize)));
    }

    public static ChatPhotoFragment newInstance() {
        return new ChatPhotoFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and preview results share one code and are told apart by extras, checked in this
        // order: the editSend flag, then the capture flag, then a full selection, then a plain
        // path list.
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                boolean original = data.getBooleanExtra("extra_result_original_enable", false);
                if (data.getBooleanExtra("editSend", false)) {
                    //编辑图片预览点发送
                    mAdapter.reset();
                    ArrayList<String> list = data.getStringArrayListExtra("extra_result_selection_path");
                    if (list != null && !list.isEmpty()) {
                        File file = new File(list.get(0));
                        if (file.exists() && file.length() > 0L) {
                            sendChatImage(original, file.getAbsolutePath());
                            sendPhotoBtn.setEnabled(false);
                            sendPhotoBtn.setText(getString(R.string.send));
                            checkbox.setChecked(false);
                            checkbox.setText(R.string.original_photo);
                        }
                    }
                } else if (data.getBooleanExtra("extra_result_capture", false)) {
                    //相册内置拍照
                    mAdapter.reset();
                    ArrayList<String> list = data.getStringArrayListExtra("extra_result_selection_path");
                    if (list != null && !list.isEmpty()) {
                        ChatBean.getInstance().chatCaptureImage((V5ChatActivity) getActivity(), list.get(0), getChatEnv().getSid(), getChatEnv().getUid(), getChatEnv().getToAppkey(), getChatEnv().isNonTraceMode());
                    }
                } else {
                    // The original flag is copied from the result first. A full Item list becomes
                    // the strip's selection and is sent by clicking the send button, which reuses
                    // its reset and logging. A plain path list is sent directly as images without
                    // touching the strip.
                    checkbox.setChecked(original);
                    if (data.hasExtra("state_selection")) {
                        //相册内点发送
                        List<Item> selectList = data.getParcelableArrayListExtra("state_selection");
                        mAdapter.replaceAll(selectList);
                        sendPhotoBtn.performClick();
                    } else if (data.hasExtra("extra_result_selection_path")) {
                        //相册里点完成
                        ArrayList<String> list = data.getStringArrayListExtra("extra_result_selection_path");
                        if (list != null && !list.isEmpty()) {
                            sendChatImage(original, list.toArray(new String[]{}));
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, data may be null. When it is present, the original flag and selection
                // are copied back so the strip matches what the user left.
                if (data != null) {
                    boolean original = data.getBooleanExtra("extra_result_original_enable", false);
                    checkbox.setChecked(original);
                    ArrayList<Item> selectList = data.getParcelableArrayListExtra("extra_result_selection_path");
                    mAdapter.replaceAll(selectList);
                }
            }
        } else if (requestCode == 1001) {
            // The path under _data is sent as original only if that file exists and is not empty,
            // after which the strip is reset. The send is logged on every OK result, even when no
            // file was sent.
            if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra("_data");
                if (url != null) {
                    File file = new File(url);
                    if (file.exists() && file.length() > 0L) {
                        sendChatImage(true, url);
                        mAdapter.reset();
                        sendPhotoBtn.setEnabled(false);
                        sendPhotoBtn.setText(getString(R.string.send));
                        checkbox.setChecked(false);
                        checkbox.setText(R.string.original_photo);
                    }
                }
                Bundle data1 = new Bundle();
                data1.putString("module_name1","消息");
                data1.putString("module_name2","发送菜单");
                data1.putString("page_name", "消息");
                data1.putString("page_eng_name", "page_message");
                //埋点1
                data1.putString("element_id", "click_button_sendpicture");
                //埋点2
                data1.putString("element_content", "发送图片_发送");
                data1.putString("ext_info", "编辑");
                data1.putString("unique_id", "10000139");
                AnalyticsTracker.track("user_behavior_event", data1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Loader content follows the video access flag: every media type with it, images only
        // without it. The id is not read, and only loader 0 is ever started.
        return UserAppAccess.hasSmallVideoAccess()
                ? GalleryLoader.showAll(requireContext())
                : GalleryLoader.onlyShowImages(requireContext());
    }

    /**
     * 发送系统相册中图片
     *
     * @param list     选中图片
     */
    public void sendChatImage(boolean isOrigin, Collection<Item> list) {
        // Images are gathered and sent as one batch after the loop. Each video starts its own
        // asynchronous chain, so videos go out apart from the images and from each other. Items
        // that are neither image nor video are skipped.
        List<String> tempList = new ArrayList<>();
        for (Item item : list) {
            if (item.isImage()) {
                tempList.add(item.path);
            } else if (item.isVideo()) {
                //发送视频
                Observable.just(item)
                        .filter(new Predicate<Item>() {
                            @Override
                            public boolean test(Item item) throws Exception {
                                long size = item.size;
                                // The limit is in megabytes, so a limit of 100 allows up to
                                // 104,857,600 bytes. A larger video is dropped here after a toast
                                // and never reaches the send.
                                if (UserAppAccess.getFileLimit() * 1024L * 1024L < size) {
                                    ToastUtils.showShort(requireContext().getApplicationContext(),
                                            String.format(getString(R.string.p_session_send_video_limit), UserAppAccess.getFileLimit()));
                                    return false;
                                }
                                return true;
                            }
                        })
                        .subscribeOn(AppUtil.appPool())
                        .map(new Function<Item, File>() {
                            @Override
                            public File apply(Item item) throws Exception {
                                // Loads a still image of the video as a bitmap and writes it to a
                                // cache file named by the current time in milliseconds. That
                                // file's path is passed to the send together with the video path
                                // and duration.
                                Bitmap bitmap = GlideApp.with(requireContext())
                                        .asBitmap().load(item.getContentUri())
                                        .submit().get();
                                InputStream bais = BitmapUtil.bitmap2InputStream(bitmap);
                                File fileTemp = new File(requireContext().getCacheDir(), String.valueOf(System.currentTimeMillis()));
                                FileIOUtils.writeFileFromIS(fileTemp, bais);
                                return fileTemp;
                            }
                        }).concatMap(new Function<File, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(File file) throws Exception {
                        // The cross-domain appkey is looked up by session id, the same as for the
                        // image batch.
                        return ChatBean.getInstance().chatVideoObservable(requireContext().getApplicationContext(), getChatEnv().getSid(), getChatEnv().getUid(), file.getPath(), item.path, item.duration, ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                    }
                })
                        .compose(bindToLifecycle())
                        .subscribe(new McObserver<Boolean>(requireContext()) {
                            // Success needs no further action here; failures are only logged.
                            @Override
                            public void onSuccess(Boolean aBoolean) throws Exception {

                            }

                            @Override
                            public void onFailed(Throwable e) {
                                MLog.e(e);
                            }

                            @Override
                            public void report(Context context, Throwable e) {

                            }
                        });
            }

        }
        // All images go in one call with the original flag and the non-trace mode; nothing is sent
        // when no images were gathered.
        if (tempList.size() > 0) {
            ChatBean.getInstance().chatImageList(requireContext().getApplicationContext(), getChatEnv().getSid(), getChatEnv().getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()), isOrigin, getChatEnv().isNonTraceMode(), tempList.toArray(new String[]{}));
        }
    }

    /**
     * 发送聊天图片。
     */
    public void sendChatImage(boolean isOrigin, String... pathArray) {
        // Sends the given paths as images as they are, with no type or size check.
        ChatBean.getInstance().chatImageList(requireContext().getApplicationContext(), getChatEnv().getSid(), getChatEnv().getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()), isOrigin, getChatEnv().isNonTraceMode(), pathArray);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Releases the adapter's cursor when the loader's data is reset.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> cursorLoader, Cursor data) {
        // A cursor already marked dirty is ignored. A new one is marked and then swapped in, so
        // the same cursor delivered again is not bound twice.
        if (data == null) {
            mAdapter.swapCursor(null);
        } else if (!GalleryLoader.isDirtyCursor(data)) {
            GalleryLoader.setCursorDirty(data);
            mAdapter.swapCursor(data);
        }
    }

    @Override
    public void onDestroy() {
        // Loader 0 is the only loader this fragment starts.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    /**
     * 切换到本页时，获得存储权限后加载相册
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The gallery loads only when the page becomes visible while resumed and no loader exists
        // yet, so later visits reuse it. If permission is refused, the strip stays empty and the
        // request repeats on the next visible visit.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            if (LoaderManager.getInstance(this).getLoader(0) == null) {
                new RxPermissions(requireActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (Boolean.TRUE.equals(granted)) {
                                LoaderManager.getInstance(ChatPhotoFragment.this).initLoader(0, null, ChatPhotoFragment.this);
                            }
                        });
            }
        }
    }

    public void reset() {
        // The null checks let this run before the adapter or views exist, and the adapter is reset
        // only when something is selected.
        if (mAdapter != null && mAdapter.getSelectCount() > 0) {
            mAdapter.reset();
        }
        if (checkbox != null) {
            checkbox.setChecked(false);
        }
    }


    private boolean selectItemEditable() {
        // True only for exactly one selected item that is a non-GIF image. The count check comes
        // first, so get(0) never indexes an empty list.
        return this.mAdapter.getSelectCount() == 1
                && this.mAdapter.getSelectImageList().get(0).isImage()
                && !this.mAdapter.getSelectImageList().get(0).isGif();
    }

}
