/*
 * Shows a document in a replaceable fragment, taken from one of three intent sources: a serialized
 * IMMessage, a local file path or an http/https URL. onCreate picks the fragment off the main
 * thread in initView. Once the fragment reports its view is created, onDocumentViewCreated fetches
 * the content, through Transfer for messages or FileDownloadManager for URLs, and passes the local
 * path to documentFragment.open. The no-argument loading dialog is guarded by mIsShowing so
 * overlapping callbacks show it once, and onDestroy pauses or cancels whichever download was
 * started.
 */
package com.drarezo.session.viewer;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.viewer.DocumentFragment;
import com.drarezo.viewer.FileNotSupportException;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.drarezo.widget.dialog.McTipsDialog;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferException;
import com.branoro.transfer.TransferListener;
import com.branoro.transfer.TransferStateInfo;
import com.branoro.transfer.TransferTask;
import com.branoro.utils.FragmentUtil;
import com.branoro.widget.watermark.WaterContainer;

import filedownload.FileDownloadManager;
import lib.common.viewer.DocumentLoadListener;
import lib.common.viewer.StringUtils2;
import app.chat.WaterMarkHelperKt;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import im.transfer.ImMessageFilePaths;
import im.transfer.TransferRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DocumentViewerActivity extends McBaseActivity implements DocumentLoadListener {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TYPE = "type";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    /**
     * Used as the intent extra key for the serialized IMMessage, not as a URL prefix.
     */
    public static final String SCHEME_IM_FILE = "message";

    public TransferTask imDownloadFileTask;
    /**
     * Built in onDocumentViewCreated and reused by the retry click and the large-file dialog, so
     * every restart uses the same request and listener.
     */
    public TransferRequest imDownloadFileRequest;
    public BaseDownloadTask downloadTask;
    public McEmptyLayout emptyLayout;


    public DocumentFragment documentFragment;
    public static final String EXTRA_ENABLE_FOREIGN = "enableForeign";
    /**
     * Set by showLoading() and cleared by hideTipsDialog(); showLoading(String, boolean) does not
     * touch it.
     */
    public boolean mIsShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_document_viewer);
        emptyLayout = findViewById(com.exmidea.R.id.empty_layout);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        Serializable msg = getIntent().getSerializableExtra(SCHEME_IM_FILE);
        // A message extra takes priority; the path extra is then ignored here.
        if (msg != null) {
            setToolbarTitle(title);
            // With no file, the fragment type comes only from EXTRA_TYPE; an empty type leads to
            // the unsupported-file fragment.
            initView(null, type, title);
            // The retry state is prepared up front but only made visible by the transfer's onFail.
            emptyLayout.setStateAppearance(0, getString(R.string.mc_preview_load_fail));
            emptyLayout.showButton(true);
            emptyLayout.setButtonText(R.string.p_session_click_to_retry);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.setVisibility(View.GONE);
                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                }
            });

        } else if (!TextUtils.isEmpty(path)) {
            File file = null;
            // A URL keeps file null, so the full path string becomes the default title, while a
            // local "docs/report.pdf" gives "report.pdf".
            if (!path.startsWith(SCHEME_HTTP) && !path.startsWith(SCHEME_HTTPS)) {
                file = new File(path);
            }
            if (TextUtils.isEmpty(title)) {
                title = file == null ? path : file.getName();
            }
            setToolbarTitle(title);
            initView(file, type, title);
        }
        // Runs for every source, including when neither a message nor a path was passed.
        addBGWaterMark();
    }

    private void addBGWaterMark() {
        // Requires both document watermark access and a loggable SDK; empty watermark text adds
        // nothing.
        if (UserAppAccess.hasDOCWaterMark() && MucSdk.canLogin()) {
            String content = WaterMarkHelperKt.getWaterMarkDocument(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName());
            if (!TextUtils.isEmpty(content)) {
                Drawable drawable = WaterContainer.getDefaultDrawable(getContext(), content);
                FrameLayout container = (FrameLayout) findViewById(com.exmidea.R.id.container);
                // Set as foreground so the watermark is drawn over the document fragment.
                container.setForeground(drawable);
            }
        }
    }

    private void initView(final File file, final String type, String title) {
        Observable
                .fromCallable(() -> {
                    // Runs on an io thread; the file extension is used only when EXTRA_TYPE is
                    // empty.
                    String typeOrExt = type;
                    if (TextUtils.isEmpty(typeOrExt)) {
                        if (file != null) {
                            typeOrExt = FileUtils.getFileExtension(file);
                        } else {
                            typeOrExt = "";
                        }
                    }
                    if (!TextUtils.isEmpty(typeOrExt)) {
                        documentFragment = StringUtils2.createFragment(getAppContext(),file, typeOrExt);
                    }

                    // Falls back to UnsupportedFileFragment, passing EXTRA_ENABLE_FOREIGN, which
                    // defaults to false.
                    if (documentFragment == null) {
                        documentFragment = UnsupportedFileFragment.newInstance(title, typeOrExt, getIntent().getBooleanExtra(EXTRA_ENABLE_FOREIGN, false));
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnTerminate(this::hideTipsDialog)
                .subscribe(value -> {
                    if (documentFragment != null) {
                        FragmentUtil.replaceFragment(getSupportFragmentManager(), documentFragment, com.exmidea.R.id.container);
                        // The listener is attached after the replace, so onDocumentViewCreated
                        // reaches this activity and starts the fetch.
                        documentFragment.setDocumentLoadListener(this);
                    } else {
                        showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_unsupported_document));
                    }
                }, throwable -> {
                    MLog.e("newDocumentFragment error:" + throwable.getMessage());
                    showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_unsupported_document));
                });
    }

    /**
     * Can be called from download callback threads, so the UI work is posted to the main thread;
     * if a dialog is showing its dialog_tip text is updated, otherwise a loading dialog is opened
     * with the text.
     */
    private void showProgress(String s) {

        runOnUiThread(() -> {
            if (isShowing()) {
                TextView tvTips = ((McTipsDialogDelegate) getDialogDelegate()).getDialog().findViewById(R.id.dialog_tip);
                if (tvTips != null) {
                    tvTips.setText(s);
                }
            } else {
                showLoading(s, true);
            }
        });

    }

    @Override
    public void hideTipsDialog() {
        // Cleared before the dialog is hidden so the next showLoading() can show it again.
        mIsShowing = false;
        super.hideTipsDialog();
    }

    /**
     * Shows the loading dialog only once until it is hidden again.
     */
    @Override
    public void showLoading() {
        if (!mIsShowing) {
            mIsShowing = true;
            super.showLoading();
        }
    }

    @Override
    public void onWrongPassword() {
        showTips(McTipsDialog.ICON_FAIL, "Invalid password");
    }

    @Override
    public void onProgressChanged(int process) {
        // The progress value is ignored; this only brings the loading dialog back if none is
        // shown.
        if (!isShowing()) {
            showLoading();
        }
    }

    @Override
    public void onError(@Nullable File file, @Nullable String password, Throwable throwable) {
        // Unsupported files get a tip; any other error is logged and the dialog hidden with no
        // message.
        if (throwable instanceof FileNotSupportException) {
            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_unsupported_document));
        } else {
            MLog.e(throwable);
            hideTipsDialog();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The URL download is paused, while the message transfer is cancelled.
        if (downloadTask != null) {
            downloadTask.pause();
        }
        if(imDownloadFileTask != null){
            imDownloadFileTask.cancel();
        }
    }

    @Override
    public void onDocumentLoaded(int pageCount) {
        hideTipsDialog();
    }

    @Override
    public void onPageChange(int page, int pageCount) {
        // Shows the numbers as passed, e.g. page 3 of 10 becomes "3/10".
        setToolbarSubtitle(page + "/" + pageCount);
    }

    @Override
    public void onDocumentViewCreated(@NonNull View rootView) {
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        final String type = getIntent().getStringExtra(EXTRA_TYPE);
        // Nothing to fetch when neither source was given.
        if ((TextUtils.isEmpty(path)) && (getIntent().getSerializableExtra(SCHEME_IM_FILE) == null)) {
            return;
        }
        if (getIntent().getSerializableExtra(SCHEME_IM_FILE) != null) {
            // The extra is read again and cast to IMMessage.
            final IMMessage msg = (IMMessage) getIntent().getSerializableExtra(SCHEME_IM_FILE);

            imDownloadFileRequest = Transfer.newMessageRequest(msg, null).setTransferListener(new TransferListener() {
                @Override
                public void onStart(@NotNull TransferRequest request, @Nullable TransferStateInfo stateInfo) {
                    showLoading();
                }

                @Override
                public void onProcess(@NotNull TransferRequest request, @Nullable TransferStateInfo stateInfo) {

                }

                @Override
                public void onSuccess(@NotNull TransferRequest request, @Nullable TransferStateInfo stateInfo) {

                    runOnUiThread(() -> {
                        hideTipsDialog();
                        // Opens the downloaded file path with the type from the intent.
                        documentFragment.open(stateInfo.getFilePath(), null, type);
                    });

                }

                @Override
                public void onFail(@NotNull TransferRequest request, @Nullable Throwable e) {
                    runOnUiThread(() -> {
                        hideTipsDialog();
                        // The empty layout is shown before the cause is examined, so every failure
                        // leaves it visible.
                        emptyLayout.setVisibility(View.VISIBLE);

                        if (e instanceof TransferException) {
                            int errorCode = ((TransferException) e).getErrorCode();
                            // Codes 18018 and 18008, from either TransferException or
                            // ImFileException, show the expire text with the retry button hidden.
                            if (errorCode == 18018 || errorCode == 18008) {
                                emptyLayout.setStateAppearance(0, getString(R.string.p_session_chat_file_expire));
                                emptyLayout.showButton(false);
                                return;
                            }
                        }

                        // Any other failure shows a tip and leaves the retry button from onCreate
                        // in place.
                        if (!(e instanceof ImFileException)) {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_download_document_failed));
                            return;
                        }
                        ImFileException ex = (ImFileException)e;
                        if (ex.getCode() == 18018 || ex.getCode() == 18008) {
                            emptyLayout.setStateAppearance(0, getString(R.string.p_session_chat_file_expire));
                            emptyLayout.showButton(false);
                        } else {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_download_document_failed));
                        }
                    });
                }

                @Override
                public void onCancel(@NotNull TransferRequest request) {
                    runOnUiThread(() -> {
                        hideTipsDialog();
                    });
                }
            }).build();

            // An already downloaded message skips the size check and starts the transfer directly.
            if (ImMessageFilePaths.isDownloaded(msg)) {
                imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
            } else {
                // The limit is in megabytes; a limit of 20 gives 20 * 1024 * 1024 = 20,971,520
                // bytes, and the L suffix keeps the product a long.
                boolean isLargeFile = ImMessageFileHelper.elementFile(msg).fSize > BuildConfigHelper.onLineEditFileSizeLimit() * 1024L * 1024L;
                if (isLargeFile) {
                    // The dialog cannot be cancelled and has one button, so the transfer starts
                    // only after the user confirms.
                    new AlertDialog.Builder(DocumentViewerActivity.this)
                            .setMessage(R.string.mc_large_file_tips)
                            .setPositiveButton(R.string.p_session_voice_guide_knows, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    imDownloadFileTask = Transfer.startTransfer(imDownloadFileRequest);
                }

            }

        } else {
            // Local paths are opened directly without any copy.
            if (!path.startsWith(SCHEME_HTTP) && !path.startsWith(SCHEME_HTTPS)) {
                documentFragment.open(path, null, type);
            } else {
                // The target is named by the current time in milliseconds, with no extension, in
                // the external cache directory.
                File file = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
                downloadTask = FileDownloadManager.getInstance().createTask(path, file.getAbsolutePath(), new FileDownloadLargeFileListener() {
                    @Override
                    public void completed(BaseDownloadTask task) {
                        runOnUiThread(() -> {
                            documentFragment.open(task.getTargetFilePath(), null, type);
                        });
                    }

                    @Override
                    public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable throwable) {
                        // URL failures only show a tip; the retry layout is not used for this
                        // path.
                        showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_download_document_failed));
                    }

                    @Override
                    public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // A negative total means an unknown size, so no percentage is shown.
                        if (totalBytes < 0) {
                            return;
                        }
                        // Float math truncated by the int cast: 512000 of 2048000 gives "25%", and
                        // 1023 of 1024 gives "99%".
                        showProgress(((int) (soFarBytes * 1.0f / totalBytes * 100)) + "%");

                    }

                    @Override
                    public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Uses showLoading(String, boolean), which does not set mIsShowing.
                        showLoading(getString(R.string.downloading), true);
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {

                    }
                });
                downloadTask.start();
            }

        }
    }
}
