/*
 * Shows one sticker package that is not yet downloaded: its cover image, its name and a progress
 * button that starts the download. FileDownloader saves the archive as a file named "resource" in
 * a folder for the package under StickerCore's save path. The static DownloadListener holds the
 * fragment weakly and updates the button as the download runs. When the download completes it
 * calls unzipStickerPackage, which works on an io thread: it checks that every zip entry stays
 * inside that folder, unzips, reads emoticon.json and makes each sticker's image paths absolute.
 * It checks those paths, stores the stickers and then tells OnDownloadFinishListener. A failure, a
 * pause or a missing file calls reset instead, which clears task so the next click starts over.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.drarezo.base.BaseFragment;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.ZipUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import app.eventbus.ExceptionReporter;
import filedownload.BaseDownloadListener;
import app.sticker.dao.StickerDaoProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class StickerDownloadFragment extends BaseFragment {

    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.text1)
    public TextView packageName;
    @BindView(R.id.progress)
    public StickerProgressButton progressBar;
    /**
     * Set by newInstance rather than through fragment arguments; the views, the click handler and
     * the unzip step all read it, and the unzip step writes the parsed sticker list back into it.
     */
    public StickerPackage mStickerPackage;
    public OnDownloadFinishListener mOnDownloadFinishListener;
    /**
     * Non-null from the first valid click until reset; the click handler starts a download only
     * while this is null, so repeated clicks do not queue a second download.
     */
    public BaseDownloadTask task;
    /**
     * One listener per fragment, holding it through a WeakReference so that downloader callbacks
     * that outlive the fragment do nothing instead of keeping it in memory.
     */
    public DownloadListener downloadListener = new DownloadListener(this);

    public static StickerDownloadFragment newInstance(StickerPackage stickerPackage, OnDownloadFinishListener listener) {
        StickerDownloadFragment fragment = new StickerDownloadFragment();
        fragment.mStickerPackage = stickerPackage;
        fragment.mOnDownloadFinishListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_download, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pause the task
        if (task != null) task.pause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover uses the package's big picture; the loading drawable shows while it loads and
        // the failed drawable replaces it if the load fails.
        Glide.with(getContext()).load(mStickerPackage.getBigPicUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sticker_ic_loading)
                        .error(R.drawable.sticker_ic_loading_failed)).into(icon);
        packageName.setText(mStickerPackage.getName());
        progressBar.setText(R.string.sticker_download);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty pack URL only shows a toast; task stays null, so the user can
                // click again.
                if (TextUtils.isEmpty(mStickerPackage.getPackUrl())) {
                    ToastUtils.showShort(getContext(), "PackUrl can not be null");
                    return;
                }
                // Only http and https URLs are downloaded; any other scheme only shows a toast.
                if (URLUtil.isHttpUrl(mStickerPackage.getPackUrl()) || URLUtil.isHttpsUrl(mStickerPackage.getPackUrl())) {
                    if (task == null) {
                        // The save path is joined straight onto the id, so it must end with a
                        // separator: with "/files/stickers/" and id 12 the archive goes to
                        // "/files/stickers/12/resource", and that folder later receives the
                        // unzipped files.
                        File resFile = new File(StickerCore.getInstance().getSavePath() + mStickerPackage.getId()
                                + File.separator + "resource");
                        // FileDownloader writes to the given path, so the package folder is
                        // created first when it is missing.
                        if (resFile.getParentFile().exists() == false) {
                            resFile.getParentFile().mkdirs();
                        }
                        // The download is retried automatically up to two times before the
                        // listener's error callback runs and resets the fragment.
                        task = FileDownloader.getImpl()
                                .create(mStickerPackage.getPackUrl())
                                .setPath(resFile.getPath())
                                .setAutoRetryTimes(2)
                                .setListener(downloadListener);
                        task.start();
                    }
                } else {
                    ToastUtils.showShort(getContext(), "PackUrl is an invalid http(s) url");
                }
            }
        });
    }

    /**
     * Returns the fragment to its idle state: it drops the finished or failed task so a click can
     * create a new one, and puts the button back to its initial state and "download" text.
     */
    public void reset() {
        task = null;
        progressBar.setState(0);
        progressBar.setCurrentText(R.string.sticker_download);
    }

    public void unzipStickerPackage(String path) {
        Observable.just(new File(path))
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        // A missing archive resets the button and filters the item out, so the
                        // stream completes empty and neither onSuccess nor onFailed runs.
                        if (file.exists()) return true;
                        reset();
                        return false;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<File, StickerPackage>() {
                    @Override
                    public StickerPackage apply(File file) throws Exception {
                        String parentPath = file.getParentFile().getPath();
                        // Every entry name is validated before anything is extracted, so an
                        // archive with an entry such as "../x" fails here without writing a single
                        // file.
                        checkZipEntries(file, file.getParentFile());
                        ZipUtils.unzipFile(file, file.getParentFile());
                        // The archive is expected to hold emoticon.json at its root; if it is
                        // absent, opening it throws and the error reaches onFailed.
                        File jsonFile = new File(file.getParentFile(), "emoticon.json");
                        FileInputStream jsonInputStream = new FileInputStream(jsonFile);
                        String json;
                        try {
                            // IOUtils.toString(InputStream) decodes with the platform default
                            // charset; the finally block closes the stream even when reading
                            // fails.
                            json = IOUtils.toString(jsonInputStream);
                        } finally {
                            IOUtils.closeQuietly(jsonInputStream);
                        }
                        // Only the sticker list of the parsed package is used; the package id,
                        // name and URLs stay those of mStickerPackage.
                        StickerPackage pack = new Gson().fromJson(json, StickerPackage.class);
                        List<Sticker> stickerList = pack.getStickerList();
                        for (Sticker sticker : stickerList) {
                            sticker.setPackageId(mStickerPackage.getId());
                            // Relative image paths are resolved against the package folder, e.g.
                            // "a.png" becomes "/files/stickers/12/a.png"; paths that already start
                            // with the folder are left as they are.
                            if (!sticker.getSmallPicUrl().startsWith(parentPath)) {
                                sticker.setSmallPicUrl(file.getParentFile() + File.separator + sticker.getSmallPicUrl());
                            }
                            // Resolution alone does not stop "../other/a.png", so the canonical
                            // path is checked again and any escape fails the whole package.
                            checkInside(file.getParentFile(), new File(sticker.getSmallPicUrl()));
                            if (!sticker.getBigPicUrl().startsWith(parentPath)) {
                                sticker.setBigPicUrl(file.getParentFile() + File.separator + sticker.getBigPicUrl());
                            }
                            checkInside(file.getParentFile(), new File(sticker.getBigPicUrl()));
                        }
                        StickerDaoProvider.getStickerDao(getContext()).insertAll(stickerList);
                        // This is the same object the pager adapter holds in its package list, so
                        // when onFinished rebuilds the pages the adapter reads the new sticker
                        // list from it.
                        mStickerPackage.setStickerList(stickerList);
                        return mStickerPackage;
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<StickerPackage>(getContext()) {
                    @Override
                    public void onSuccess(StickerPackage stickerPackage) throws Exception {
                        mOnDownloadFinishListener.onFinished();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                        // Any failure in the chain, including a rejected path or a bad JSON file,
                        // logs the error and returns the button to its idle state.
                        StickerDownloadFragment.this.reset();
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {
                        // The error is reported only when the Application object implements
                        // ExceptionReporter; otherwise it is dropped.
                        if (getContext().getApplicationContext() instanceof ExceptionReporter) {
                            ((ExceptionReporter) getContext().getApplicationContext()).reportException(throwable);
                        }
                    }
                });
    }

    /**
     * Opens the archive only to read its entry names; the finally block closes the ZipFile even
     * when an entry is rejected.
     */
    private static void checkZipEntries(File zip, File dir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                checkInside(dir, new File(dir, entries.nextElement().getName()));
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first; base "/a/12" accepts
     * "/a/12/x" and "/a/12" itself but rejects "/a/123/x", because the separator is added before
     * the prefix test.
     */
    private static void checkInside(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Path is outside of " + base + ": " + target.getPath());
        }
    }

    public interface OnDownloadFinishListener {
        void onFinished();
    }

    public static class DownloadListener extends BaseDownloadListener {
        public WeakReference<StickerDownloadFragment> fragmentRef;

        public DownloadListener(StickerDownloadFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Every callback checks the weak reference first, because the fragment may already have
         * been garbage-collected.
         */
        public void resetFragment() {
            if (fragmentRef.get() != null) fragmentRef.get().reset();
        }

        @Override
        public void completed(BaseDownloadTask task) {
            super.completed(task);
            // Completion hands the saved file path to the unzip step, which keeps task set, so the
            // button stays unclickable until the unzip succeeds or resets it.
            if (fragmentRef.get() != null) fragmentRef.get().unzipStickerPackage(task.getTargetFilePath());
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (fragmentRef.get() != null) {
                // Pending means queued but not yet transferring, so the bar starts at zero with
                // the "downloading" text.
                fragmentRef.get().progressBar.setProgress(0);
                fragmentRef.get().progressBar.setCurrentText(R.string.downloading);
            }
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (fragmentRef.get() != null) {
                if (totalBytes > 0) {
                    // The product is computed in long because soFarBytes * 100 overflows int above
                    // about 21 MB; for example 30,000,000 of 60,000,000 bytes gives 50. Progress
                    // is left unchanged while the total is unknown or zero.
                    fragmentRef.get().progressBar.setProgress((int) (soFarBytes * 100L / totalBytes));
                }
                fragmentRef.get().progressBar.invalidate();
            }
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            resetFragment();
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause is handled like a failure: task is cleared, and the next click creates a new
            // download task.
            resetFragment();
        }

        @Override
        public void warn(BaseDownloadTask task) {
            super.warn(task);
        }
    }
}
