/*
 * Shows one received chat file: its icon, name, sender and time, and a single button that
 * downloads, reports errors, or opens the local copy. onCreate reads the message from the intent
 * and subscribes to IMFileEvent on the global bus. Each event for this message can update the
 * progress ring, and each state change calls refreshSaveButton, which reads the file's current
 * state from ImMessageFilePaths and rearranges the views. Taps flow clickSave → checkDown → down →
 * ChatBean.downFile, and tapping the ring pauses the download. The overflow sheet offers forward,
 * locate-in-chat, favourite and delete actions, each gated by intent extras.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileState;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.mmp2.R;
import com.branoro.utils.FileUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.web.WebAidlManger;
import com.branoro.widget.CircleProgressBar;

import app.bus.EventBus2;
import im.transfer.ImMessageFilePaths;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatFileActivity extends McBaseActivity {
    /**
     * Intent extra keys read by this screen. EXTRA_MESSAGE must hold a Serializable IMMessage.
     * EXTRA_SEND_ONLINE_MESSAGE and EXTRA_FAV default to true when absent, and the other boolean
     * flags default to false.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_OPEN_DOCUMENT = "is_open_document";
    public static final String EXTRA_FIND_IN_CHAT = "findInChat";
    public static final String EXTRA_FAV = "fav";
    public static final String EXTRA_SEND_ONLINE_MESSAGE = "send_online_message";
    public static final String EXTRA_UNKNOWN = "unknown";

    @BindView(R.id.chat_file_image)
    public ImageView fileIconIv;
    @BindView(R.id.chat_file_name)
    public TextView fileNameTv;
    @BindView(R.id.sender)
    public TextView senderTv;
    @BindView(R.id.chat_file_process_layout)
    public RelativeLayout fileProcessLayout;
    @BindView(R.id.chat_file_downloading)
    public TextView fileDownloadingTv;
    @BindView(R.id.chat_file_process)
    public ProgressBar fileProcessBar;
    @BindView(R.id.btn_download)
    public Button fileDownloadBtn;
    @BindView(R.id.chat_file_retry)
    public View fileRetryBtn;
    @BindView(R.id.chat_file_cancel)
    public View fileCancelBtn;
    @BindView(R.id.chat_file_circleProcess)
    public CircleProgressBar circleProgressBar;

    /**
     * Null when the intent carries no message. mElementFile is null when the message has no file
     * element, so the click handlers check both before acting.
     */
    public IMMessage mCurrentMsg;
    public IMElementFile mElementFile;
    /**
     * The event state that last triggered refreshSaveButton. It starts as null, so the first event
     * for this message always refreshes the view.
     */
    public IMFileEvent.STATE lastState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        ButterKnife.bind(this);
        mCurrentMsg = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // This finds the same view as circleProgressBar, so tapping the progress ring pauses the
        // download.
        View process = findViewById(R.id.chat_file_circleProcess);

        // bindToLifecycle ends this subscription with the activity, and observeOn moves handling
        // to the main thread before any view is touched.
        EventBus2.getInstance().observeOfType(IMFileEvent.class)
                .compose(this.<IMFileEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    IMMessage im = (IMMessage) event.getRequest().getTag();
                    // The bus carries events for every file transfer. Only events whose request
                    // tag is this message are handled here.
                    if (im.getId() == mCurrentMsg.getId()) {
                        switch (event.getState()) {
                            case PROCESS:
                                // Only PROCESS events carry progress, passed as bytes done and
                                // total bytes.
                                onProcess(event.getImFileTask().getOffset(), event.getImFileTask().getFileSize());
                                break;
                        }
                        // The full UI refresh runs once per state change, not on every progress
                        // tick.
                        if (event.getState() != lastState) {
                            refreshSaveButton();
                            lastState = event.getState();
                        }
                    }
                }, MLog::e);
        if (fileDownloadBtn != null) {
            // throttleFirst keeps only the first tap in each 500 ms window, so a double tap starts
            // at most one download or open. The download and retry buttons share the same handler.
            RxView.clicks(fileDownloadBtn)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> clickSave());
        }
        if (fileRetryBtn != null) {
            RxView.clicks(fileRetryBtn)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> clickSave());
        }
        if (process != null) {
            process.setOnClickListener(view -> clickCancelDownload());
        }

        if (mCurrentMsg != null) {
            mElementFile = ImMessageFileHelper.elementFile(mCurrentMsg);
            if (mElementFile != null) {
                fileNameTv.setText(mElementFile.fName);
                StringUtils.setTextViewSpannableEllipsizeEnd(fileNameTv);
                String extension = FileUtil.getExtensionName(mElementFile.fName);
                int imageId = FileUtil.getFileIcon(extension);
                fileIconIv.setImageResource(imageId);
                // The progress text starts at zero bytes of the total size, and onProcess updates
                // it later.
                fileDownloadingTv.setText(getString(R.string.mc_chat_file_down_msg,
                        FileUtil.formatFileSize(0L), FileUtil.formatFileSize(mElementFile.fSize)));
                // When the caller flags the file as unknown, a fixed label replaces the "sender |
                // time" line.
                if (getIntent().getBooleanExtra(EXTRA_UNKNOWN, false)) {
                    senderTv.setText(getString(R.string.p_session_unknown_file));
                } else {
                    senderTv.setText(String.format("%s | %s", mCurrentMsg.getFName(),
                            TimeUtil.transformMessageTime(this, mCurrentMsg.getTimestamp())));
                }
                refreshSaveButton();
            }
        }
        // This runs even when no file element was found. It shows the disabled "not exist" button
        // if the file is deleted on the server and has not been downloaded.
        refreshNotExist();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_file_preview;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The file_detail menu is inflated only when the caller opened this screen as a document,
        // so clickMore is reached only in that mode.
        boolean isDocument = getIntent().getBooleanExtra(EXTRA_OPEN_DOCUMENT, false);
        if (isDocument) {
            getMenuInflater().inflate(R.menu.file_detail, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_more) {
            clickMore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @McAspect
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the action sheet from string resource ids, which serve both as the row titles and as
     * the switch keys in the click handler.
     */
    private void clickMore() {
        List<Integer> options = new ArrayList<>();
        options.add(R.string.photo_view_action_more_transfer);
        // Only the transfer, location and star ids are added directly here. The cloud-disk,
        // group-share, online-file and delete cases below run only if this call puts their ids
        // into the list.
        addOnlineDocOption(options, mCurrentMsg);
        // Locate-in-chat appears only when findInChat is explicitly true, send_online_message is
        // not false, and the file is neither a group file nor flagged disableFindInChat.
        if (getIntent().getBooleanExtra(EXTRA_SEND_ONLINE_MESSAGE, true)
                && !getIntent().getBooleanExtra("disableFindInChat", false)
                && getIntent().getBooleanExtra(EXTRA_FIND_IN_CHAT, false)
                && !getIntent().getBooleanExtra("bIsGroupFile", false)
                ) {
            options.add(R.string.photo_view_action_more_location);
        }
        // Favourite is offered unless the caller passes fav=false, and only for messages that have
        // an app key.
        if (getIntent().getBooleanExtra(EXTRA_FAV, true)
                && mCurrentMsg.getApp_key() != null) {
            options.add(R.string.photo_view_action_more_star);
        }
        McActionSheet.ListAdapter<Integer> adapter = new McActionSheet.ListAdapter<Integer>(options) {
            @Override
            public String getTitle(Context context, Integer item) {
                return context.getString(item);
            }
        };

        adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(McActionSheet dialog, McActionSheet.ItemHolder holder, Integer which) {
                dialog.dismiss();
                switch (which) {
                    case R.string.photo_view_action_more_transfer:
                        String senderName = getIntent().getStringExtra(EXTRA_NAME);
                        ChatMessageHelper.forwardMessage(ChatFileActivity.this, mCurrentMsg, senderName);
                        break;
                    case R.string.photo_view_action_more_location:
                        // Opens the conversation at this message. For a message the user sent, the
                        // peer is the recipient (toId and the message's app key); otherwise it is
                        // the sender (fId and fApp). disableFindInChat stops the opened chat from
                        // offering this same action again.
                        V5ChatActivity.intent(holder.itemView.getContext())
                                .sid(mCurrentMsg.getSId())
                                .name(getIntent().getStringExtra(EXTRA_NAME))
                                .uid(mCurrentMsg.isSender() ? mCurrentMsg.getToId() : mCurrentMsg.getFId())
                                .appkey(mCurrentMsg.isSender() ? mCurrentMsg.getApp_key() : mCurrentMsg.getfApp())
                                .msg(mCurrentMsg)
                                .rollback(1)
                                .disableFindInChat(true)
                                .start();
                        break;
                    case R.string.photo_view_action_more_star:
                        ChatMessageHelper.favMessages(ChatFileActivity.this, Collections.singletonList(mCurrentMsg));
                        break;
                    case R.string.mc_file_center_turn_cloud_disk: {
                        //转云盘
                        Intent transferDisk = new Intent(getPackageName() + ".tran_net_disk_file");
                        transferDisk.putExtra("Action", "tran_net_disk_file");
                        transferDisk.putExtra("im_message", (Serializable) mCurrentMsg);
                        startActivity(transferDisk);
                        break;
                    }
                    case R.string.mc_file_center_turn_group_share: {
                        //转群共享
                        Intent transferDisk = new Intent(getApplication().getPackageName() + ".im.plugin.entry");
                        transferDisk.putExtra("Action", "tran_group_file");
                        transferDisk.putExtra("im_message", (Serializable) mCurrentMsg);
                        // The share entry is started for a result, so this screen can react to
                        // what it returns.
                        startActivityForResult(transferDisk, 22);
                        break;
                    }
                    case R.string.mc_file_center_turn_online_file:
                        //在线文档
                        ChatHelper.INSTANCE.clickOnlineDoc(ChatFileActivity.this, mCurrentMsg);
                        break;
                    case R.string.delete:
                        //从服务器删除消息
                        if (getIntent().getBooleanExtra("bIsGroupFile", false)) {
                            // fromCallable runs the provider call on the IO thread. doOnSubscribe
                            // shows the loading dialog, and both the success and the error paths
                            // hide it.
                            Observable.fromCallable(() -> {
                                Bundle bundleRequest = new Bundle();
                                bundleRequest.putString("teamId", mCurrentMsg.getSId());
                                bundleRequest.putString("nickName", ConnectApplication.getInstance().getLastName());
                                bundleRequest.putLongArray("shareFileList", new long[]{ImMessageFileHelper.elementFile(mCurrentMsg).getShareFileId()});
                                Uri uri = Uri.parse("content://" + ImProvider.getAuthority(ChatFileActivity.this));
                                return getContentResolver().call(uri, "remove_team_sharefile", "", bundleRequest);
                            }).doOnSubscribe(disposable -> {
                                showLoading();
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bundleResponse -> {
                                hideTipsDialog();
                                // Success is read from the "result" boolean in the reply bundle,
                                // and a missing key counts as failure. On success the screen
                                // returns RESULT_OK and closes.
                                if (bundleResponse.getBoolean("result", false)) {
                                    ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_success));
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_fail));
                                }
                            }, throwable -> {
                                MLog.e(throwable);
                                hideTipsDialog();
                                ToastUtils.showShort(ConnectApplication.getInstance(), getString(R.string.mc_file_center_delete_group_file_fail));
                            });
                        } else {
                            try {
                                // The result arrives through the IDeleteRemoteFileCallback stub. A
                                // RemoteException thrown by the call itself is only logged, with
                                // no toast.
                                WebAidlManger.getInterface().getIIM().deleteRemoteMsg(Collections.singletonList(mCurrentMsg),
                                        new IDeleteRemoteFileCallback.Stub() {

                                            @Override
                                            public void onError(String type, String error) throws RemoteException {
                                                ToastUtils.showShort(ConnectApplication.getInstance(), R.string.p_msg_todo_delete_todo_failed);
                                            }

                                            @Override
                                            public void onSuccess() throws RemoteException {
                                                ToastUtils.showShort(ConnectApplication.getInstance(), R.string.p_msg_todo_delete_todo_success);
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            } catch (RemoteException e) {
                                MLog.e(e);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }

    //空实现，由 @McAspect 处理
    @McAspect
    private void addOnlineDocOption(List<Integer> options, IMMessage message) {
    }

    /**
     * Asks FileBean whether the file can still be downloaded. True starts down(). False reruns
     * refreshNotExist so the "not exist" state can appear, and errors are only logged.
     */
    private void checkDown() {
        FileBean.checkFileCanDown(mCurrentMsg).observeOn(AndroidSchedulers.mainThread())
                .compose(ChatFileActivity.this.bindToLifecycle())
                .subscribe(isExist -> {
                    if (isExist) {
                        down();
                    } else {
                        refreshNotExist();
                    }
                }, throwable -> MLog.e("checkFileCanDown error:" + throwable.getMessage()));
    }

    private void down() {
        //非 Wi-Fi 网络时先确认再下载
        if (NetWorkUtil.getNetWorkType(this) != 4) {
            // On this branch nothing changes until the user confirms. Cancel leaves the download
            // button in place.
            new AlertDialog.Builder(ChatFileActivity.this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.no_wifi_download_tips)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // The button is swapped for the progress layout before downFile, so
                        // progress events then land on a visible ring.
                        fileDownloadBtn.setVisibility(View.GONE);
                        fileProcessLayout.setVisibility(View.VISIBLE);
                        ChatBean.getInstance().downFile(mCurrentMsg);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            fileDownloadBtn.setVisibility(View.GONE);
            fileProcessLayout.setVisibility(View.VISIBLE);
            ChatBean.getInstance().downFile(mCurrentMsg);
        }
    }

    /**
     * 显示实时下载进度
     *
     * @param downSize 已下载大小
     * @param total    文件总大小
     */
    private void onProcess(long downSize, long total) {
        // Computed in float so large byte counts do not overflow. For example, 512 of 2048 bytes
        // gives 512 × 100 / 2048 = 25. With total 0 the division gives NaN or Infinity, which the
        // int cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (downSize * 100f / total);
        circleProgressBar.setProgress(progress);
        fileDownloadingTv.setText(getString(R.string.mc_chat_file_down_msg,
                FileUtil.formatFileSize(downSize), FileUtil.formatFileSize(total)));
    }

    /**
     * 文件过期校验
     */
    private void refreshNotExist() {
        //文件是否已下载，为了规避下面网络请求
        if (ImMessageFilePaths.isDownloaded(mCurrentMsg)) {
            return;
        }
        // This emits true when the cached check says the remote file was deleted. In that case the
        // button becomes a disabled "not exist" label and the progress layout is hidden.
        FileBean.checkFileRemoteDelByCache(mCurrentMsg).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                fileDownloadBtn.setText(R.string.mc_file_not_exist);
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileDownloadBtn.setEnabled(false);
                fileProcessLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据下载状态更新ui
     */
    private void refreshSaveButton() {
        // Every branch starts from the same baseline, with the button hidden and the ring shown,
        // and then sets only what differs.
        fileDownloadBtn.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.VISIBLE);
        FileState state = ImMessageFilePaths.getFileState(mCurrentMsg);
        switch (state) {
            case ERROR_EXPIRE:
                fileDownloadBtn.setText(R.string.p_session_file_expire_tips);
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileDownloadBtn.setEnabled(false);
                fileProcessLayout.setVisibility(View.GONE);
                break;
            case PROCESS://表示正在下载中
                fileDownloadBtn.setVisibility(View.GONE);
                fileProcessLayout.setVisibility(View.VISIBLE);
                break;

            // A failed download shows the failure text in the progress layout, hides the ring, and
            // shows the button again as a retry with the file size.
            case ERROR:
                if (mElementFile != null) {
                    String process = getString(R.string.mc_chat_file_down_msg_fail,
                            FileUtil.formatFileSize(mElementFile.fSize));
                    fileDownloadingTv.setText(process);
                    fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips,
                            FileUtil.formatFileSize(mElementFile.fSize)));
                }
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.VISIBLE);
                circleProgressBar.setVisibility(View.GONE);
                break;
            // mElementFile is read here and in the default branch without a null check, unlike the
            // ERROR branch.
            case ERROR_BUCKET:
                ToastUtils.showShort(getContext(), R.string.p_session_file_bucket_error_tips);
                fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips,
                        FileUtil.formatFileSize(mElementFile.fSize)));
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.GONE);
                break;
            case DONE:
                // In document mode a finished file is opened straight away and this screen closes.
                // Patterns are tested in order (image, video, online document), the first match
                // wins, and anything else goes to the generic file entry.
                if (getIntent().getBooleanExtra(EXTRA_OPEN_DOCUMENT, false)) {
                    String fileName = ImMessageFileHelper.elementFile(mCurrentMsg).fName;
                    //打开图片
                    if (ChatHelper.getSUPPORT_PREVIEW_IMAGE_PATTERN().matcher(fileName).find()) {
                        ImageViewerActivity.previewImage(getActivity(), mCurrentMsg);
                    } else if (ChatHelper.getSUPPORT_PREVIEW_VIDEO_PATTERN().matcher(fileName).find()) {
                        //视频
                        Intent intent = new Intent(getPackageName() + ".player");
                        intent.putExtra("video_path", ImMessageFilePaths.getFilePath(mCurrentMsg));
                        intent.putExtra("msg", (Serializable) mCurrentMsg);
                        startActivity(intent);
                    } else if (ChatHelper.getSUPPORT_ONLINE_PATTERN().matcher(fileName).find()) {//判断是否为在线文档格式
                        Intent intent = new Intent(getPackageName() + ".DocumentViewerActivity");
                        // The online-document viewer receives every extra this screen was started
                        // with, including the message.
                        intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                    } else {
                        //文件
                        Intent intent = new Intent(getPackageName() + ".FileEntryActivity");
                        intent.putExtra("path", ImMessageFilePaths.getFilePath(mCurrentMsg));
                        intent.putExtra("name", ImMessageFileHelper.elementFile(mCurrentMsg).fName);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // Outside document mode the button becomes "open". Clicking it then reaches
                    // clickSave, which sees the file as downloaded.
                    fileDownloadBtn.setText(R.string.mc_chat_file_open);
                    fileDownloadBtn.setVisibility(View.VISIBLE);
                    fileProcessLayout.setVisibility(View.GONE);
                }
                break;
            default:
                fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
                fileDownloadBtn.setVisibility(View.VISIBLE);
                fileProcessLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 取消下载
     */
    public void clickCancelDownload() {
        if (mCurrentMsg != null && mElementFile != null) {
            // The message is marked as paused before pauseFile is called.
            mCurrentMsg.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_PAUSE.getState());
            ChatBean.getInstance().pauseFile(mCurrentMsg);

            // The button keeps any text a previous state set and falls back to the download-size
            // prompt only when it is empty.
            if (TextUtils.isEmpty(fileDownloadBtn.getText())) {
                fileDownloadBtn.setText(getString(R.string.p_session_file_download_tips, FileUtil.formatFileSize(mElementFile.fSize)));
            }
            fileDownloadBtn.setVisibility(View.VISIBLE);
            fileProcessLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort(this, R.string.mc_file_download_error);
        }
    }

    /**
     * 点击保存
     */
    public void clickSave() {
        if (mCurrentMsg != null && mElementFile != null) {
            // A local copy is opened directly. Any exception from building or starting the intent
            // ends in a "cannot open" toast.
            if (ImMessageFilePaths.isDownloaded(mCurrentMsg)) {
                //文件在本地
                try {
                    Intent intent = new Intent(getPackageName() + ".FileEntryActivity");
                    intent.putExtra("path", ImMessageFilePaths.getFilePath(mCurrentMsg));
                    intent.putExtra("name", ImMessageFileHelper.elementFile(mCurrentMsg).fName);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showShort(getContext(), getString(R.string.file_picker_can_not_open_this_file));
                }
            } else {
                //无网络
                if (NetWorkUtil.getNetWorkType(this) == 0) {
                    ToastUtils.showShort(ChatFileActivity.this, R.string.p_session_network_warning);
                    return;
                }
                checkDown();
            }
        } else {
            ToastUtils.showShort(this, R.string.mc_file_download_error);
        }
    }
}
