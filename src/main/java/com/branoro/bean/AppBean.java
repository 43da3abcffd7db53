/*
 * Process-wide holder for the app sort mode, which starts as CATEGORY_YES. It also has a
 * background loader that pulls the user's module list from the server, merges it with the rows
 * already in the local module table, and then runs the auto-download, auto-favorite and
 * auto-update steps of ModuleBean.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleDao_;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.ResultBean.ModuleResult;
import com.branoro.type.AppSortMode;
import com.drarezo.base.BaseApplication;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.RooyeeApplication_;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

public class AppBean {

    /**
     * Created when the class loads; getInstance always returns this field.
     */
    public static AppBean instance = new AppBean();
    public AppSortMode mode;

    public static AppBean getInstance() {
        return instance;
    }

    private AppSortMode defaultMode() {
        return AppSortMode.CATEGORY_YES;
    }

    public AppBean() {
        mode = defaultMode();
    }

    public AppSortMode getMode() {
        return mode;
    }

    public void setMode(AppSortMode mode) {
        this.mode = mode;
    }

    /**
     * For the older screens: loads the user's app-store modules into the module table in the
     * background, then installs, favors and upgrades the ones the server marks to be.
     */
    public void loadApp() {
        final Context context = BaseApplication.getInstance();
        // The network and database work runs on a named thread, so loadApp returns at once and
        // reports no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RooyeeApplication application = RooyeeApplication_.getInstance();
                    RyConfiguration configuration = application.getObjectGraph().get(RyConfiguration.class);
                    ModuleResult result = HttpBean_.getInstance_(context).getMdRestClient().getModuleList(application.getUid(),
                            configuration.getString("user_sessionkey"), URL.APPKEY);
                    // A failed or empty response returns early and leaves the stored modules
                    // untouched.
                    if (result == null || !result.isResult() || result.getContent() == null) {
                        return;
                    }
                    ModuleDao moduleDao = ModuleDao_.getInstance_(context);
                    for (ModuleInfo module : result.getContent()) {
                        module.setUser(application.getCurrentUser());
                        if (module.getCategory() != null) {
                            // Each module's category is written before the module itself.
                            CategoryDao_.getInstance_(context).createOrUpdate(module.getCategory());
                        }
                        ModuleInfo stored = moduleDao.queryForIdentifier(module.getIdentifier());
                        if (stored != null) {
                            // Reusing the stored id makes createOrUpdate write over the existing
                            // row for this identifier instead of adding a new one.
                            module.setId(stored.getId());
                            module.setInstalled(stored.isInstalled());
                            // The favorite flag is kept if either the local row or the server sets
                            // it.
                            module.setFavorited(stored.isFavorited() || module.isFavorited());
                            // Updatable only for installed modules with an older local build. For
                            // example, installed build 5 against server build 7 gives true, while
                            // the same builds on a module that is not installed give false.
                            module.setUpdatable(stored.isInstalled() && stored.getBuild() < module.getBuild());
                        }
                        moduleDao.createOrUpdate(module);
                    }
                    // The auto steps run only after every module has been stored.
                    ModuleBean moduleBean = ModuleBean.getInstance(context);
                    moduleBean.getAutoDownloadModule();
                    moduleBean.getAutoFavModule();
                    moduleBean.getAutoUpdateModule();
                } catch (Exception e) {
                    // Any exception ends the loop, keeping the modules already saved and logging
                    // only the message.
                    FxLog.e(e.getMessage());
                }
            }
        }, "load apps").start();
    }
}
