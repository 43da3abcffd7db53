/*
 * Supplies the single ModuleBean instance for the process and moves its operations onto the right
 * thread. getInstance_ builds the object once from the application context, fills in its
 * collaborators from their own getInstance_ accessors and then runs afterInject. Install,
 * uninstall, upgrade and favorite run on the main thread, either directly or by posting to a
 * main-looper Handler. All the other overrides hand the superclass method to AndroidAnnotations'
 * BackgroundExecutor and return at once, so callers get no result and no exception from them.
 * Errors thrown inside those background tasks go to the default uncaught exception handler.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.database.ModuleDao_;
import com.branoro.database.ModuleHistoryDao_;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.MdRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleBean_
    extends ModuleBean
{

    /**
     * Set by the first getInstance_ call and returned by every later call, whatever context those
     * later calls pass.
     */
    private static ModuleBean_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread in the order they
     * were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Private, so instances come only from getInstance_, which always passes the application
     * context.
     */
    private ModuleBean_(Context context) {
        context_ = context;
    }

    public static ModuleBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped for null while the bean is built, and
            // the caller's notifier is put back afterwards, so building this bean runs with no
            // notifier active.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to whichever
            // Activity or Service first asked for it.
            instance_ = new ModuleBean_(context.getApplicationContext());
            // instance_ is assigned before init_ runs, so a dependency that calls
            // ModuleBean_.getInstance_ during init_ gets this same, partly injected object rather
            // than a second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    /**
     * Fills the superclass fields from other singletons; afterInject is called last so it can rely
     * on every field already being set.
     */
    private void init_() {
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        appBean = AppBean_.getInstance_(context_);
        moduleHistoryDao = ModuleHistoryDao_.getInstance_(context_);
        moduleDao = ModuleDao_.getInstance_(context_);
        afterInject();
    }

    @Override
    public void uninstall(final ModuleInfo module) {
        // On the main thread the work runs before uninstall returns; from any other thread it is
        // queued and uninstall returns before the work starts.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.uninstall(module);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches ModuleBean's uninstall, not this override,
                    // so the posted task runs the work instead of posting again.
                    ModuleBean_.super.uninstall(module);
                }

            });
        }
    }

    @Override
    public void favorite(final ModuleInfo module) {
        // Same main-thread dispatch as uninstall: synchronous on the UI thread, posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.favorite(module);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleBean_.super.favorite(module);
                }

            });
        }
    }

    @Override
    public void install(final ModuleInfo module) {
        // Same main-thread dispatch as uninstall.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.install(module);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleBean_.super.install(module);
                }

            });
        }
    }

    /**
     * Runs off the main thread. The arguments are final so the task sees the values passed in
     * this call.
     */
    @Override
    public void unZip(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        // unZip returns as soon as the task is queued; the caller cannot wait for the unzip or see
        // its outcome here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable, Errors included, is caught and passed to the default uncaught
                    // exception handler, so a failure is reported the way an uncaught crash on
                    // this worker thread would be.
                    ModuleBean_.super.unZip(module, oldModuleType, isUpgrade);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void upgrade(final ModuleInfo module) {
        // Same main-thread dispatch as uninstall.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.upgrade(module);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleBean_.super.upgrade(module);
                }

            });
        }
    }

    @Override
    public void moduleUnstallRest(final ModuleInfo module, final int oldModuleType) {
        // Runs in the background and returns at once, so the caller cannot wait on it or see its
        // failure.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.moduleUnstallRest(module, oldModuleType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sortFavorite(final List<ModuleInfo> modules) {
        // The task reads the list after sortFavorite has returned, so changes the caller makes to
        // the list afterwards may be seen by the sort.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.sortFavorite(modules);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * unZipSuccess and unZipFail always run off the main thread, as unZip itself does.
     */
    @Override
    public void unZipSuccess(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.unZipSuccess(module, oldModuleType, isUpgrade);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void addFavorite(final ModuleInfo module) {
        // Unlike favorite, which runs on the main thread, addFavorite and delFavorite run on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.addFavorite(module);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getAutoUpdateModule() {
        // getAutoUpdateModule, getAutoFavModule and getAutoDownloadModule return void and run in
        // the background, so any result has to come back through state or callbacks inside
        // ModuleBean.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.getAutoUpdateModule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void delFavorite(final ModuleInfo module) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.delFavorite(module);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getAutoFavModule() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.getAutoFavModule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getAutoDownloadModule() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.getAutoDownloadModule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void unZipFail(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Errors from the failure handling go to the default uncaught handler like
                    // every other background task here.
                    ModuleBean_.super.unZipFail(module, oldModuleType, isUpgrade);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
