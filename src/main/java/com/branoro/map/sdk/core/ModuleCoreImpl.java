/*
 * Keeps a local database of downloadable modules in step with a remote module catalogue, and
 * drives each module through download, unpack, install, favourite and uninstall, plus password and
 * automatic login. Work runs on RxJava pipelines whose subscriptions are collected in one
 * CompositeDisposable, so release() cancels everything still pending. Progress and outcomes are
 * written to ModuleDao as small integer states and posted on the default EventBus. A module moves
 * from update() into the shared download listener, whose completed() calls install(), which
 * unpacks or converts it. init() must run before any other method, because the constructor only
 * stores the Context.
 */
package com.branoro.map.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.j256.ormlite.misc.TransactionManager;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.R;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.AppUtils;
import com.drarezo.util.DeviceUtils;
import com.drarezo.util.FileUtils;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.util.ZipUtils;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.ModuleCore;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.PwdLogin;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import app.eventbus.rx.transformer.ResultTransformer;
import filedownload.BaseDownloadListener;
import filedownload.FileDownloadManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

/**
 * Each field except context is assigned in init(). release() sets several of them back to null, so
 * calls made after release() fail.
 */
public class ModuleCoreImpl implements ModuleCore {

    /**
     * Passed to setAutoRetryTimes for every download task that update() builds. It applies before
     * the listener's own re-queue on network errors.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;
    public final Context context;
    /**
     * Holds each observer and disposable started here, so release() can dispose all in-flight
     * network, download and unpack work at once.
     */
    public CompositeDisposable mCompositeDisposable;
    public ModuleDao mModuleDao;
    public CategoryDao mCategoryDao;
    public ModuleHistoryDao mModuleHistoryDao;
    /**
     * Counts unpack and install pipelines that are subscribed and not yet finished.
     * hasLongTimeTask() reads it, and decrementZipCount() never lowers it below zero.
     */
    public AtomicInteger mZipCount;
    /**
     * Read once in init(). Changing the MapSDK setting later has no effect here until init() runs
     * again.
     */
    public boolean autoUpdateAll;
    /**
     * One listener instance is shared by every download task. Each callback casts task.getTag() to
     * ModuleInfo, so every task must carry its module as tag, as update() does with setTag.
     */
    public BaseDownloadListener mMideaFileDownloadListener;

    public ModuleCoreImpl(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other method. The DAO singletons, the counter and the listener are
     * all created here, and the disposable container is replaced with a new, empty one.
     */
    @Override
    public void init() {
        mCompositeDisposable = new CompositeDisposable();
        mZipCount = new AtomicInteger(0);
        mModuleDao = ModuleDao.getInstance(context);
        mCategoryDao = CategoryDao.getInstance(context);
        mModuleHistoryDao = ModuleHistoryDao.getInstance(context);
        mMideaFileDownloadListener = getModuleDownloadListener();
        autoUpdateAll = MapSDK.isAuto_update_all();
    }

    /**
     * Status 0 means success and posts nothing. Any other value posts a RefreshModuleFailEvent
     * carrying the module and the cause. Callers pass -3 for a download error, -2 for a failure
     * while building or queueing the task, and -1 for an install failure.
     */
    @McAspect
    private void downloadModuleResult(final int status, final ModuleInfo moduleInfo ,final Throwable throwable){
        if (status != 0) {
            EventBus.getDefault().post(new RefreshModuleFailEvent(moduleInfo,throwable));
        }
    }
    
    /**
     * Each callback writes the module's DAO state and posts a RefreshModuleProgressEvent. started
     * writes 5, pending writes 6, paused and error write 0, and completed writes 1 and then hands
     * over to install().
     */
    private BaseDownloadListener getModuleDownloadListener() {
        return new BaseDownloadListener() {
            // Install runs directly inside this callback. Because update() sets
            // setSyncCallback(true), FileDownloader calls the listener on its own worker thread,
            // so unpacking is never started from the main thread.
            @Override
            public void completed(@NonNull BaseDownloadTask task) {
                super.completed(task);
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download completed");
                EventBus.getDefault().post(new RefreshModuleProgressEvent(1, moduleInfo));
                mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                ModuleCoreImpl.this.install(moduleInfo);
            }

            // The failure toast appears only for modules that are not hidden. The state is reset
            // to 0 before the failure event is posted, so anyone listening to the event already
            // reads the reset state.
            @Override
            public void error(@NonNull BaseDownloadTask task, @NonNull Throwable e) {
                MLog.e(e);
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                if (!moduleInfo.isHidden()) {
                    toast(context.getString(R.string.tips_module_download_failed, moduleInfo.getName()));
                }
                mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                downloadModuleResult(-3, moduleInfo,e);
                // 请求超时 安全校验失败
                if (e instanceof SSLException || e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException) {
                    // Only SSL, unknown host, refused connection and socket timeout errors hand
                    // the same task back to FileDownloadManager. Any other error leaves the module
                    // at state 0 until something calls update() again.
                    FileDownloadManager.getInstance().addTask(task);
                }
            }

            // Writing state 0 means fixState() and the UI treat a paused download the same as one
            // that was never started.
            @Override
            public void paused(@NonNull BaseDownloadTask task, int soFarBytes, int totalBytes) {
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download paused");
                mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                EventBus.getDefault().post(new RefreshModuleProgressEvent(0, moduleInfo));
            }

            // The database write is skipped when the tagged ModuleInfo already holds 6 in memory,
            // as it does after update() has marked it. The event is posted either way.
            @Override
            public void pending(@NonNull BaseDownloadTask task, int soFarBytes, int totalBytes) {
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download pending");
                EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo));
                // This compares the in-memory copy carried on the task tag, not the stored row, so
                // the two can differ if the row was changed elsewhere.
                if (moduleInfo.getState() != 6){
                    mModuleDao.setState(moduleInfo.getIdentifier(), 6);
                }
            }

            // The percentage is computed with a long multiplication so large files do not overflow
            // int. For example, 30,000,000 bytes × 100 would exceed Integer.MAX_VALUE as an int. A
            // value of -1 is posted whenever no usable total can be found.
            @Override
            public void progress(@NonNull BaseDownloadTask task, int soFarBytes, int totalBytes) {
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                try {
                    // When isInvalidBytes rejects the reported pair, the code falls back to
                    // realTotalBytes. The value -1 there means no fallback total has been recorded
                    // yet.
                    if (isInvalidBytes(soFarBytes, totalBytes)) {
                        // 总大小无效时，尝试从下载管理器获取真实长度（长度为0时不采用）
                        if (realTotalBytes == -1L) {
                            // The download manager's length is kept only if it is non-zero and not
                            // smaller than the bytes already received. Once kept, it is reused for
                            // later callbacks instead of being queried again.
                            final long contentLength = FileDownloadManager.getInstance().getContentLength();
                            if (contentLength != 0L && contentLength >= (long) soFarBytes) {
                                realTotalBytes = contentLength;
                            }
                        }
                        // With a total of 2048 and 512 bytes received, the result is 100 × 512 /
                        // 2048 = 25. If the total is still -1, or smaller than the bytes received,
                        // -1 is posted.
                        if (realTotalBytes >= (long) soFarBytes) {
                            final int percent = (int) (100L * soFarBytes / realTotalBytes);
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo, percent));
                        } else {
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo, -1));
                        }
                    } else {
                        // This is reached only when isInvalidBytes accepts the pair, so totalBytes
                        // is taken as the divisor as reported. Any arithmetic failure falls to the
                        // catch block below and posts -1.
                        final int percent = (int) (100L * soFarBytes / totalBytes);
                        EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo, percent));
                    }
                } catch (Exception e) {
                    // Progress reporting must not break the download, so any exception here only
                    // logs and posts -1 for the module.
                    MLog.e(e);
                    EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo, -1));
                }
            }

            // Native modules use the native path and other modules use the zip path. Both are
            // computed for the version being downloaded and for getOldVersion().
            @Override
            public void started(@NonNull BaseDownloadTask task) {
                final ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download started");
                String currentPath;
                String oldPath;
                if (moduleInfo.isNative()) {
                    currentPath = MapSDK.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                    oldPath = MapSDK.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getOldVersion());
                } else {
                    currentPath = MapSDK.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                    oldPath = MapSDK.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getOldVersion());
                }
                // 旧版本文件和即将下载的新版本不是同一个name,则删除旧版本
                if (!TextUtils.equals(currentPath, oldPath)) {
                    // Equal paths are never deleted here, because the file about to be written
                    // would be the same one.
                    deleteFile(oldPath);
                }
                // A progress of 0 is posted before the state is set to 5. fixState() later turns a
                // leftover 5 back into 0 when no installed files are found.
                EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo, 0));
                mModuleDao.setState(moduleInfo.getIdentifier(), 5);
            }
        };
    }

    /**
     * 删除文件
     */
    private void deleteFile(@NonNull String path) {
        // An empty path is ignored, and any I/O exception is only logged. A failed delete
        // therefore never stops the download callback that called it.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    @Override
    public void unzipApp() {

    }

    /**
     * Repairs states left over from an interrupted run. Any module whose installed files exist
     * becomes 3, whatever its stored state. Otherwise 2 becomes 1, and 5 or 6 become 0. Any other
     * value is kept.
     */
    @Override
    public void fixState() {
        try {
            List<ModuleInfo> moduleInfos = mModuleDao.getDao().queryForAll();
            for (ModuleInfo moduleInfo : moduleInfos) {
                // The file check comes first, so a row stored as 5 with index.html present becomes
                // 3, not 0. Every module with a non-zero mod type also becomes 3, because isExits
                // returns true for it.
                if (isExits(moduleInfo)) {
                    mModuleDao.setState(moduleInfo.getIdentifier(), 3);
                    continue;
                }
                // State 2 is what unZipH5 writes while unpacking. Dropping back to 1 matches the
                // state completed() writes after a download, before install starts.
                if (moduleInfo.getState() == 2) {
                    mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                    continue;
                }
                if (moduleInfo.getState() == 5) {
                    mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                    continue;
                }
                if (moduleInfo.getState() == 6) {
                    mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true while any download is active in MapSDK or any unpack pipeline is counted. For
     * example, with one H5 module unzipping, mZipCount is 1, so getWidgets() skips the catalogue
     * request.
     */
    @Override
    public boolean hasLongTimeTask() {
        return MapSDK.hasDownloadTask() || mZipCount.get() > 0;
    }

    @Override
    public void getWidgets(AfterGetWidgets afterAction, boolean autoUpdate) {
        getWidgets(afterAction, autoUpdate, false, false);
    }

    /**
     * This form uses the token request with autoUpdate off, so it never starts downloads.
     */
    @Override
    public void getWidgets() {
        getWidgets(null, false);
    }

    @Override
    public void getWidgetsWithCardInfo() {
        getWidgets(null, false, false, true);
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterAction, boolean autoUpdate) {
        getWidgets(afterAction, autoUpdate, true, false);
    }

    /**
     * Unlike the no-argument getWidgets(), this form passes autoUpdate true, so
     * executeAutoDownload() runs after the tokenless request ends.
     */
    @Override
    public void getWidgetsWithoutToken() {
        getWidgets(null, true, true, false);
    }

    /**
     * Neither this pipeline nor getWidget() sets a scheduler. The DAO writes in doOnNext run on
     * whatever thread the caller subscribes on, and only when the returned Observable is
     * subscribed.
     */
    @Override
    public Observable<Result<ModuleInfo>> getWidgetCheckAuthority(final String identifier, final boolean isOpenWidget) {
        final Observable<Result<ModuleInfo>> observable = MapSDK.provideMapRestClient(context).getWidgetCheckAuthority(identifier, isOpenWidget)
                .compose(new ResultTransformer<>())
                .doOnNext(new Consumer<Result<ModuleInfo>>() {
                    @Override
                    public void accept(Result<ModuleInfo> moduleInfoResult) throws Exception {
                        // A result without data is passed on unchanged. Otherwise the server copy
                        // either updates the matching local row or is inserted as a new row.
                        ModuleInfo moduleInfo = moduleInfoResult.getData();
                        if (moduleInfo != null) {
                            ModuleInfo current = mModuleDao.queryForIdentifier(moduleInfo.getIdentifier());
                            if (current != null) {
                                current.setBuildNo(moduleInfo.getBuildNo());
                                current.setVersion(moduleInfo.getVersion());
                                current.setBundle(moduleInfo.getBundle());
                                current.setHasAuth(moduleInfo.isHasAuth());
                                current.setIcon(moduleInfo.getIcon());
                                current.setName(moduleInfo.getName());
                                current.setDeprecated(false);
                                current.setWidgetType(moduleInfo.getWidgetType());
                                // The result's data is replaced by the merged local object.
                                // Subscribers then see local-only fields such as state together
                                // with the fresh server values, and the deprecated flag is
                                // cleared.
                                moduleInfoResult.setData(current);
                                mModuleDao.update(current);
                            } else {
                                mModuleDao.create(moduleInfo);
                            }
                        }
                    }
                });
        return observable;
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidget(final String identifier) {
        final Observable<Result<ModuleInfo>> observable = MapSDK.provideMapRestClient(context).getWidget(identifier)
                .compose(new ResultTransformer<>())
                .doOnNext(new Consumer<Result<ModuleInfo>>() {
                    @Override
                    public void accept(Result<ModuleInfo> moduleInfoResult) throws Exception {
                        ModuleInfo moduleInfo = moduleInfoResult.getData();
                        if (moduleInfo != null) {
                            ModuleInfo current = mModuleDao.queryForIdentifier(moduleInfo.getIdentifier());
                            if (current != null) {
                                current.setBuildNo(moduleInfo.getBuildNo());
                                current.setVersion(moduleInfo.getVersion());
                                current.setBundle(moduleInfo.getBundle());
                                current.setHasAuth(moduleInfo.isHasAuth());
                                current.setIcon(moduleInfo.getIcon());
                                current.setName(moduleInfo.getName());
                                current.setDeprecated(false);
                                current.setWidgetType(moduleInfo.getWidgetType());
                                moduleInfoResult.setData(current);
                                mModuleDao.update(current);
                            } else {
                                mModuleDao.create(moduleInfo);
                            }
                        }
                    }
                });
        return observable;
    }

    /**
     * The database sync runs in map on an io thread before the result reaches ResultTransformer.
     * It happens only when isSuccess() is true.
     */
    @Override
    public Observable<Result<ModuleInfo>> getWidgetDetail(final String identifier) {
        final Observable<Result<ModuleInfo>> observable = MapSDK.provideMapRestClient(context).getWidgetDetail(identifier)
                .subscribeOn(Schedulers.io())
                .map(new Function<Result<ModuleInfo>, Result<ModuleInfo>>() {
                    @Override
                    public Result<ModuleInfo> apply(Result<ModuleInfo> moduleInfoResult) throws Exception {
                        if (moduleInfoResult.isSuccess()) {
                            ModuleInfo local = mModuleDao.queryForIdentifier(identifier);
                            ModuleInfo remote = moduleInfoResult.getData();
                            // There are four cases. Local present and remote null deprecates the
                            // row. Local null and remote present inserts the remote copy. Both
                            // present with different build numbers calls updateVersion. Both
                            // present with equal build numbers, or both null, changes nothing.
                            if (local != null || remote != null) {
                                if (local != null && remote == null) {
                                    mModuleDao.deprecate(identifier);
                                } else if (local == null) {
                                    remote.cardSerial();
                                    mModuleDao.insertOrUpdate(remote);
                                } else if (!TextUtils.equals(local.getBuildNo(), remote.getBuildNo()) && remote != null) {
                                    // 版本不一致 更新模块
                                    mModuleDao.updateVersion(remote);
                                }
                            }
                        }
                        return moduleInfoResult;
                    }
                });
        return observable.compose(new ResultTransformer<>());
    }

    /**
     * While a long task is running, no request is made. The refresh event is still posted so
     * listeners redraw from the current database, but afterAction and auto-download do not run in
     * that case.
     */
    private void getWidgets(final AfterGetWidgets afterAction, final boolean autoUpdate, boolean tokenless, boolean withCardInfo) {
        if (hasLongTimeTask()) {
            EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
            return;
        }
        MapObserver<Result<GetWidgets>> observer = new MapObserver<Result<GetWidgets>>() {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(final Result<GetWidgets> getWidgetsResult) throws Exception {
                final List<CategoryInfo> categories = getWidgetsResult.getData().getCategories();
                // Everything is done inside an ORMLite transaction, so if any write throws, the
                // deprecate-all step and the inserts are rolled back together.
                TransactionManager.callInTransaction(mModuleDao.getDao().getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Every module is marked deprecated first, and then only modules present
                        // in the response are inserted or updated. Modules the server no longer
                        // returns stay deprecated, and an empty or null category list leaves all
                        // of them deprecated.
                        mModuleDao.deprecateAll();
                        if (categories != null && !categories.isEmpty()) {
                            for (CategoryInfo categoryInfo : categories) {
                                mCategoryDao.createOrUpdate(categoryInfo);
                                for (ModuleInfo moduleInfo : categoryInfo.getModules()) {
                                    moduleInfo.cardSerial();
                                    moduleInfo.setCategoryName(categoryInfo.getName());
                                    mModuleDao.insertOrUpdate(moduleInfo);
                                }
                            }
                        }
                        return true;
                    }
                });
            }
        };

        Observable<Result<GetWidgets>> result;
        // The tokenless request takes precedence, so withCardInfo is ignored when tokenless is
        // true. It sends the platform value 2, the base app key and the app version name.
        if (tokenless) {
            result = MapSDK.provideMapRestClient(context).getWidgets(2, MapSDK.getBaseAppKey(), AppUtils.getVersionName(context));
        } else {
            if (withCardInfo){
                result = MapSDK.provideMapRestClient(context).getWidgetsV5();
            }else {
                result = MapSDK.provideMapRestClient(context).getWidgets();
            }
        }
        result.subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .doOnTerminate(new Action() {
                    // doOnTerminate runs on both completion and error, so the refresh event,
                    // afterAction and any auto-download happen even when the catalogue request
                    // fails.
                    @Override
                    public void run() throws Exception {
                        EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                        if (afterAction != null) {
                            afterAction.doAfter();
                        }
                        if (autoUpdate) {
                            executeAutoDownload();
                        }
                    }
                })
                .subscribe(observer);
        // The observer is kept so release() can dispose of an outstanding catalogue request.
        mCompositeDisposable.add(observer);
    }

    /**
     * Downloads start only on Wi-Fi. The candidates are all modules when autoUpdateAll is set,
     * otherwise only those the DAO returns for auto-update. Any exception ends the whole pass
     * after logging.
     */
    private void executeAutoDownload() {
        try {
            List<ModuleInfo> allModules;
            if (autoUpdateAll) {
                allModules = mModuleDao.queryAll();
            } else {
                allModules = mModuleDao.queryForAutoUpdate();
            }
            if (NetworkUtils.isWifiConnected(context)) {
                for (ModuleInfo moduleInfo : allModules) {
                    //模块设为自动更新
                    if (moduleInfo.isUpdatable()) {
                        // An updatable module is always passed to update(). A non-updatable one is
                        // passed only when its files are missing. Modules with a non-zero mod type
                        // count as present, so they run only when updatable.
                        update(moduleInfo);
                    } else {
                        if (!isExits(moduleInfo)) {
                            update(moduleInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 封装模块安装、更新、下载、标志位流程
     *
     * @param moduleInfo 模块信息
     * @param listener   更新模块监听器 可空
     */
    @Override
    public void update(ModuleInfo moduleInfo, ModuleUpdateListener listener) {
        update(moduleInfo);
    }

    /**
     * State 2 is posted on the event bus here. unZipH5 is what writes 2 to the DAO. Mod type 0 is
     * unpacked from its download. Every other mod type goes through installOther without any file
     * work.
     */
    @Override
    public void install(ModuleInfo moduleInfo) {
        EventBus.getDefault().post(new RefreshModuleProgressEvent(2, moduleInfo));
        if (moduleInfo.getModType() == 0){
            // 小模块
            if (moduleInfo.isNative()) {
                unZipNative(moduleInfo);
            } else {
                unZipH5(moduleInfo);
            }
        }else {
            installOther(moduleInfo);
        }
    }

    /**
     * Schedulers.trampoline() runs the whole pipeline on the calling thread before this method
     * returns. The counter still rises and falls around it, as it does for the unzip path.
     */
    private void installOther(final ModuleInfo module){
        final Disposable disposable = Flowable.just(module)
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo module) throws Exception {
                        try {
                            // On success the row gets state 3 and the installed event is posted.
                            // On failure the state falls back to 1, a toast is shown unless the
                            // module is hidden, and the failure event is posted with status -1.
                            mModuleDao.convertVersion(module);
                            mModuleDao.setState(module.getIdentifier(), 3);
                            module.isHidden();
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(3, module));
                        } catch (Exception e) {
                            MLog.e(e);
                            mModuleDao.setState(module.getIdentifier(), 1);
                            if (!module.isHidden()) {
                                toast(context.getString(R.string.tips_module_install_fail, module.getName()));
                            }
                            downloadModuleResult(-1, module,e);
                        }
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mZipCount.incrementAndGet();
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        decrementZipCount();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        decrementZipCount();
                    }
                })
                .subscribe(Functions.<ModuleInfo>emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        int count = mZipCount.get();
                        // Clamps the counter at zero or above after a pipeline error; it does not
                        // decrement.
                        mZipCount.set(Math.max(count, 0));
                        MLog.e(throwable);
                    }
                });

        mCompositeDisposable.add(disposable);
    }
    /**
     * Runs on an io thread and is counted in mZipCount from subscription until it ends or is
     * cancelled, so hasLongTimeTask() reports true during the unpack.
     */
    private void unZipH5(final ModuleInfo module) {
        final Disposable disposable = Flowable.just(module)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo module) throws Exception {
                        MLog.i(module.getName() + " unzipping");
                        // State 2 is written before any file work. If the process dies mid-unzip,
                        // fixState() finds 2 with no index file and resets the state to 1.
                        mModuleDao.setState(module.getIdentifier(), 2);
                        final String zipPath = MapSDK.getModuleZipPath(module.getIdentifier(), module.getVersion());
                        String modulePath = MapSDK.getModulePath(module.getIdentifier());
                        // The module folder is emptied first so files from an older version cannot
                        // survive next to the newly unpacked ones.
                        FileUtils.deleteFile(modulePath);
                        try {
                            ZipUtils.unzipFile(zipPath, modulePath);
                            mModuleDao.convertVersion(module);

                            // 将当前版本信息记为旧版本信息
                            module.setOldBuildNo(module.getBuildNo());
                            // After install, the old version fields hold the installed version.
                            // The next started() callback compares paths against it to decide
                            // which old download file to delete.
                            module.setOldVersion(module.getVersion());
                            mModuleDao.setState(module.getIdentifier(), 3);
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(3, module));
                            // The archive is removed only after the state is set to 3 and the
                            // event is posted. isDownloadedPackExits() is therefore false for an
                            // installed H5 module.
                            FileUtils.deleteFile(zipPath);
                            downloadModuleResult(0, module,null);
                        } catch (Exception e) {
                            MLog.e(e);
                            // On any failure, the partly unpacked folder and the archive are both
                            // deleted. State 1 lets fixState() and the UI treat the module as
                            // downloaded but not installed.
                            FileUtils.deleteFile(modulePath);
                            FileUtils.deleteFile(zipPath);
                            mModuleDao.setState(module.getIdentifier(), 1);
                            if (!module.isHidden()){
                                toast(context.getString(R.string.tips_module_install_fail, module.getName()));
                            }
                            downloadModuleResult(-1, module,e);
                        }
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mZipCount.incrementAndGet();
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        decrementZipCount();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        decrementZipCount();
                    }
                })
                .subscribe(Functions.<ModuleInfo>emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        int count = mZipCount.get();
                        mZipCount.set(Math.max(count, 0));
                        MLog.e(throwable);
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * A compare-and-set loop that lowers the counter by one but stops at zero. It retries if
     * another thread changed the value between the read and the write.
     */
    private void decrementZipCount() {
        int count;
        do {
            count = mZipCount.get();
        } while (count > 0 && !mZipCount.compareAndSet(count, count - 1));
    }

    @Deprecated
    private void unZipNative(ModuleInfo module) {
    }

    /**
     * The request is built from identifiers in the order of newFavoriteModules. Nothing runs until
     * the caller subscribes to the returned Observable.
     */
    @Override
    public Observable<Result> updateFavorite(List<ModuleInfo> newFavoriteModules, List<ModuleInfo> currentFavoriteModule) {
        List<String> identifiers = new ArrayList<>();
        for (ModuleInfo moduleInfo : newFavoriteModules) {
            identifiers.add(moduleInfo.getIdentifier());
        }
        // This removes the new favourites from the caller's currentFavoriteModule list in place,
        // matching elements with equals.
        currentFavoriteModule.removeAll(newFavoriteModules);
        return MapSDK.provideMapRestClient(context).sort(identifiers.toArray(new String[0]))
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .doOnNext(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        result.isSuccess();
                    }
                });
    }

    /**
     * A successful sort request triggers a full catalogue refresh through the ModuleBean
     * singleton, so the local order comes from the server rather than from the identifiers array.
     */
    @Override
    public void updateSort(String[] identifiers) {

        MapObserver<Result> mapObserver = new MapObserver<Result>() {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(Result sortResult) throws Exception {
                MLog.d("updateSort: " + sortResult.toString());
                ModuleBean.getInstance(MapSDK.getContext()).getWidgets();
            }
        };
        Observable<Result> updateSort = MapSDK.provideMapRestClient(context).sort(identifiers);
                updateSort.subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .subscribe(mapObserver);

        mCompositeDisposable.add(mapObserver);
    }

    /**
     * Before the request, the module is marked 6 in memory, in the DAO and by event. Failure
     * resets it to 0 and shows a toast unless the module is hidden. Success records the favourite,
     * sets display type 2 and starts a download.
     */
    @Override
    public void addFavorite(final ModuleInfo module) {
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                if (!module.isHidden()){
                    toast(context.getString(R.string.tips_module_favorite_fail, module.getName()));
                }
                EventBus.getDefault().post(new RefreshModuleProgressEvent(0, module));
                mModuleDao.setState(module.getIdentifier(), 0);
            }

            // The return value is handed to MapObserver. It is false for hidden modules, matching
            // the explicit toast check in onFailed.
            @Override
            public boolean showToast(Throwable e) {
                return !module.isHidden();
            }

            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.i(module.getName() + " add to favorite success");
                mModuleDao.addFavorite(module);
                module.setDisplayType(2);
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                // The download begins only after the server has accepted the favourite. For a
                // non-zero mod type, update() goes straight to install().
                update(module);
            }
        };

        MapSDK.provideMapRestClient(context).addFavorite(new String[]{module.getIdentifier()})
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        EventBus.getDefault().post(new RefreshModuleProgressEvent(6, module));
                        module.setState(6);
                        mModuleDao.setState(module.getIdentifier(), 6);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .subscribe(observer);

        mCompositeDisposable.add(observer);
    }

    @Override
    public void removeFavorite(final ModuleInfo module) {
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(Result result) throws Exception {
                mModuleDao.removeFavorite(module);
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(null, true));
                unInstall(module);
            }
        };

        MapSDK.provideMapRestClient(context).removeFavorite(new String[]{module.getIdentifier()})
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .subscribe(observer);

        mCompositeDisposable.add(observer);
    }

    private void toast(@StringRes int resId) {
        toast(context.getString(resId));
    }

    private void toast(String message) {
        Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Mod type 0 needs a bundle: an empty bundle is filtered out, so nothing is queued and no
     * state changes. The state is set to 6 on an io thread. The task is then built on
     * Schedulers.single() and enqueued. Any error reports -2 and resets the state to 0.
     */
    @Override
    public void update(final ModuleInfo module) {
        if (module.getModType() == 0) {
            Disposable disposable = Observable.just(module)
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<ModuleInfo>() {
                        @Override
                        public boolean test(ModuleInfo moduleInfo) throws Exception {
                            return !TextUtils.isEmpty(moduleInfo.getBundle());
                        }
                    })
                    .doOnNext(new Consumer<ModuleInfo>() {
                        @Override
                        public void accept(ModuleInfo moduleInfo) throws Exception {
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo));
                            mModuleDao.setState(moduleInfo.getIdentifier(), 6);
                        }
                    })
                    .observeOn(Schedulers.single())
                    .map(new Function<ModuleInfo, BaseDownloadTask>() {
                        // The target path matches the one started() and isDownloadedPackExits()
                        // compute, chosen by isNative() and the current version. The ModuleInfo
                        // tag is what every listener callback reads back.
                        @Override
                        public BaseDownloadTask apply(ModuleInfo moduleInfo) throws Exception {
                            String path;
                            if (moduleInfo.isNative()) {
                                path = MapSDK.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                            } else {
                                path = MapSDK.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                            }
                            MLog.i(moduleInfo.getBundle());
                            return FileDownloader.getImpl().create(moduleInfo.getBundle())
                                    .setPath(path)
                                    .setTag(moduleInfo)
                                    .setAutoRetryTimes(DEFAULT_RETRY_COUNT)
                                    .setSyncCallback(true)
                                    .setListener(mMideaFileDownloadListener);
                        }
                    })
                    .subscribe(new Consumer<BaseDownloadTask>() {
                        @Override
                        public void accept(BaseDownloadTask downloadTask) throws Exception {
                            FileDownloadManager.getInstance().enqueue(downloadTask);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                            // This covers failures in filtering, marking or building and queuing
                            // the task. Failures of the download itself go to the listener's
                            // error().
                            downloadModuleResult(-2, module,throwable);
                            mModuleDao.setState(module.getIdentifier(), 0);
                        }
                    });
            mCompositeDisposable.add(disposable);
        } else {
            // Modules with a non-zero mod type have nothing to download and are installed
            // directly.
            install(module);
        }
    }

    /**
     * All identifiers go in one request. When a long task is running, the modules are first shown
     * as waiting with state 6, and the request is still sent straight away.
     */
    @Override
    public void addFavorite(final Collection<ModuleInfo> modules, final boolean needDownload) {
        String[] identifiers = new String[modules.size()];
        int i = 0;
        for (ModuleInfo module : modules) {
            identifiers[i] = module.getIdentifier();
            i++;
        }
        if (hasLongTimeTask()) {
            MLog.i("modules waiting because has long time task");
            for (ModuleInfo module : modules) {
                EventBus.getDefault().post(new RefreshModuleProgressEvent(6, module));
                module.setState(6);
                mModuleDao.setState(module.getIdentifier(), 6);
            }
        }
        MapObserver<Result> observer = new MapObserver<Result>() {

            // Always true here, unlike the single-module form, so MapObserver is asked to show its
            // error toast even for hidden modules.
            @Override
            public boolean showToast(Throwable e) {
                return true;
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                for (ModuleInfo module : modules) {
                    if (!module.isHidden()){
                        toast(context.getString(R.string.tips_module_favorite_fail, module.getName()));
                    }
                    EventBus.getDefault().post(new RefreshModuleProgressEvent(0, module));
                    mModuleDao.setState(module.getIdentifier(), 0);
                }
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
            }

            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.i(" modules add to favorite success");
                for (ModuleInfo module : modules) {
                    mModuleDao.addFavorite(module);
                    module.setDisplayType(2);
                    if (needDownload) {
                        // update() is called once per module in collection order, and only when
                        // needDownload is true. The refresh event follows the whole loop.
                        ModuleCoreImpl.this.update(module);
                    }
                }
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
            }
        };
        MapSDK.provideMapRestClient(context).addFavorite(identifiers)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .subscribe(observer);

        mCompositeDisposable.add(observer);
    }

    /**
     * The list form always uninstalls the removed modules' files.
     */
    @Override
    public void removeFavorite(List<ModuleInfo> modules) {
        removeFavorite(modules, true);
    }

    /**
     * A failure posts ModuleDeleteEvent with the modules and the error. Success posts it with true
     * after every module has been removed from favourites.
     */
    @Override
    public void removeFavorite(final Collection<ModuleInfo> modules, final boolean needUninstall) {
        String[] identifiers = new String[modules.size()];
        int i = 0;
        for (ModuleInfo module : modules) {
            identifiers[i] = module.getIdentifier();
            i++;
        }
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public boolean showToast(Throwable e) {
                return true;
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(modules, e));
            }

            @Override
            public void onSuccess(Result sortResult) throws Exception {
                for (ModuleInfo module : modules) {
                    mModuleDao.removeFavorite(module);
                    if (needUninstall) {
                        unInstall(module);
                    }
                }
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(modules, true));
            }
        };
        MapSDK.provideMapRestClient(context).removeFavorite(identifiers)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer())
                .subscribe(observer);

        mCompositeDisposable.add(observer);
    }

    /**
     * A null module is ignored. Native modules have no file work here. For other modules, the
     * unpacked folder contents and the current version's archive are deleted on an io thread.
     */
    private void unInstall(final ModuleInfo module) {
        if (module == null) {
            return;
        }
        final Disposable disposable = Flowable.just(module)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        if (!moduleInfo.isNative()) {
                            FileUtils.deleteAllInDir(MapSDK.getModulePath(moduleInfo.getIdentifier()));
                            FileUtils.deleteFile(MapSDK.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * DAO and counter fields are set to null before the disposables are disposed. Any pipeline
     * still finishing may find them null; mModuleHistoryDao and the download listener are kept.
     */
    @Override
    public void release() {
        mModuleDao = null;
        mCategoryDao = null;
        mZipCount = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        FileDownloadManager.getInstance().release();
    }

    /**
     * Returns null rather than throwing when the query fails, so callers must check for null.
     */
    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int limit) {
        try {
            return mModuleHistoryDao.queryForLastTime(limit);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<CategoryInfo> category() throws SQLException {
        return mCategoryDao.queryAll();
    }

    /**
     * The escaped keyword is wrapped in % on both sides for a contains match: "map" becomes
     * "%map%". offset and limit are passed to the DAO unchanged.
     */
    @Nullable
    @Override
    public List<ModuleInfo> queryModuleByKeyword(String keyword, long offset, long limit) throws SQLException {
        return mModuleDao.queryByKeyword("%" + SqlUtils.sqliteEscape(keyword) + "%", offset, limit);
    }

    /**
     * SQL errors are logged and turned into null.
     */
    @Override
    public ModuleInfo getModuleByIdentifier(String identifier) {
        try {
            return mModuleDao.queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    /**
     * 存储用户信息
     */
    private void storeUserInfo(MapUserInfo user, List<String> roles) throws SQLException {
        // The username is also used as the uid, and the user becomes the current user in MapSDK
        // before it is written to the database.
        user.setUid(user.getUsername());
        MapSDK.setCurrentUser(user);
        // Roles are stored as their List.toString() text, for example "[admin, user]". A null list
        // is stored as "".
        MapSDK.setRolesTag(roles != null ? roles.toString() : "");
        MapSDK.setLastUpdateTime(System.currentTimeMillis());
        user.setLastLoginTime(System.currentTimeMillis());
        UserDao.getInstance(context).createOrUpdate(user);
        // Posted sticky, so EventBus subscribers that register after login still receive the last
        // login result.
        EventBus.getDefault().postSticky(new LoginEvent(MdEvent.Status.Success));
    }

    /**
     * The JSON must describe a MapUserInfo. Only SQLException from storing is turned into a
     * failure LoginEvent; parsing and extras errors reach the caller.
     */
    @Override
    public void getUserInfo(String userInfoJson, List<String> roles) {
        Gson gson = new Gson();
        MapUserInfo user = gson.fromJson(userInfoJson, MapUserInfo.class);
        user.setUid(user.getUsername());
        MamOpenHelper.getByEmpId(context, MamSdk.empId());
        MapUserInfo.UserExtras userExtras = user.getExtras(MapUserInfo.UserExtras.class);
        user.setPositionName(userExtras.getPositionName());
        try {
            storeUserInfo(user, roles);
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().postSticky(new LoginEvent(MdEvent.Status.Fail, e.getMessage()));
        }
    }

    /**
     * 服务端验证密码登录
     *
     * @param originalPwd 原始密码
     */
    @Override
    public void pwdLogin(final String username, final String originalPwd) {
        // Success stores the plain password given here, the returned secret key and access token,
        // then the user and roles through storeUserInfo(). Failure posts a sticky LoginEvent
        // carrying the error message.
        MapObserver<Result<PwdLogin>> mapObserver = new MapObserver<Result<PwdLogin>>() {

            @Override
            public void onFailed(Throwable e) {
                LoginEvent loginEvent = new LoginEvent(MdEvent.Status.Fail, e.getMessage());
                loginEvent.setMsg(e.getMessage());
                EventBus.getDefault().postSticky(loginEvent);
            }

            @Override
            public void onSuccess(Result<PwdLogin> pwdLoginResult) throws Exception {
                MapSDK.setPassword(originalPwd);
                MapSDK.setSecretKey(pwdLoginResult.getData().getSecretKey());
                MapSDK.setAccessToken(pwdLoginResult.getData().getAccessToken());
                storeUserInfo(pwdLoginResult.getData().getUserInfo(), pwdLoginResult.getData().getPrivileges().getRoles());
            }
        };

        // The request map is built on an io thread inside map(), so device and version lookups
        // happen off the caller's thread before the login call is chained with flatMap.
        Observable.just(username)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(String userName) throws Exception {
                        // The TreeMap keeps keys sorted, so the map has a fixed key order when
                        // MapSDK.sign reads it.
                        Map<String, String> data = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        data.put("appKey", MapSDK.getBaseAppKey());
                        data.put("appVersion", AppUtils.getVersionName(context));
                        data.put("deviceId", DeviceUtils.getAndroidID(context));
                        data.put("encrypt", String.valueOf(true));
                        data.put("osVersion", android.os.Build.VERSION.RELEASE);
                        data.put("deviceName", android.os.Build.MODEL);
                        // Only the encrypted password goes into the map. The encrypt flag above is
                        // set to "true" and the platform to 2.
                        data.put("password", AlgorithmUtils.DES.encryptString(MapSDK.getBaseAppKey(), originalPwd));
                        data.put("platform", String.valueOf(2));
                        data.put("username", userName);
                        // sign is computed before its own entry is added, so it covers the nine
                        // other entries.
                        data.put("sign", MapSDK.sign(data));
                        return data;
                    }
                })
                .flatMap(new Function<Map<String, String>, ObservableSource<Result<PwdLogin>>>() {
                    @Override
                    public ObservableSource<Result<PwdLogin>> apply(Map<String, String> stringStringMap) throws Exception {
                        return MapSDK.provideMapRestClient(context).pwdLogin(stringStringMap);
                    }
                })
                .subscribe(mapObserver);

        mCompositeDisposable.add(mapObserver);
    }

    /**
     * 免密登录（自动登录）
     */
    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {

        // The map is built and signed when this method is called, not when the Observable is
        // subscribed. The secret key read now is the one sent, even if the result is subscribed
        // later.
        Map<String, String> data = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        data.put("appVersion", AppUtils.getVersionName(context));
        data.put("osVersion", android.os.Build.VERSION.RELEASE);
        data.put("secretKey", MapSDK.getSecretKey());
        // The signature covers appVersion, osVersion and secretKey, in sorted key order.
        data.put("sign", MapSDK.sign(data));

        // No scheduler or ResultTransformer is applied, so the caller chooses threads and decides
        // how to handle failed results.
        Observable<Result<PwdLogin>> map5ServiceObservable = MapSDK.provideMapRestClient(context).autoLogin(data);
        Observable<Result<PwdLogin>> result = map5ServiceObservable
                .doOnNext(new Consumer<Result<PwdLogin>>() {
                    @Override
                    public void accept(Result<PwdLogin> pwdLoginResult) throws Exception {
                        // Only a successful result replaces the stored secret key and token and
                        // saves the user. A failed result passes through unchanged.
                        if (pwdLoginResult.isSuccess()) {
                            MapSDK.setSecretKey(pwdLoginResult.getData().getSecretKey());
                            MapSDK.setAccessToken(pwdLoginResult.getData().getAccessToken());
                            storeUserInfo(pwdLoginResult.getData().getUserInfo(), pwdLoginResult.getData().getPrivileges().getRoles());
                        }
                    }
                });
        return result;
    }

    /**
     * Any non-zero mod type counts as present. A native module never does. Other modules count as
     * present when the unpacked folder holds index.js for platform 4 or index.html for every other
     * platform.
     */
    @Override
    public boolean isExits(@NonNull ModuleInfo moduleInfo) {
        if (moduleInfo.getModType() != 0){
            return true;
        }
        final boolean isExits;
        if (moduleInfo.isNative()) {
            isExits = false;
        } else {
            if (moduleInfo.getPlatform() == 4) {
                isExits = FileUtils.isFileExists(new File(MapSDK.getModulePath(moduleInfo.getIdentifier()), "index.js"));
            } else {
                isExits = FileUtils.isFileExists(new File(MapSDK.getModulePath(moduleInfo.getIdentifier()), "index.html"));
            }
        }
        return isExits;
    }

    /**
     * Checks the downloaded file for the current version, not the unpacked folder. After a
     * successful H5 install it returns false, because unZipH5 deletes the archive.
     */
    @Override
    public boolean isDownloadedPackExits(@NonNull ModuleInfo moduleInfo) {
        final boolean isExits;
        if (moduleInfo.isNative()) {
            isExits = FileUtils.isFileExists(MapSDK.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion()));
        } else {
            isExits = FileUtils.isFileExists(MapSDK.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion()));
        }
        return isExits;
    }
}
