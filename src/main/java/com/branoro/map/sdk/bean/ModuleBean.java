/*
 * Exposes one process-wide ModuleCore that forwards every call to a ModuleCoreImpl built from the
 * application context. getInstance creates that object lazily and runs init on the implementation
 * once, and only then publishes it. release tears the implementation down and clears the instance,
 * so the next getInstance builds a fresh one. Callers reach module listing, favorites, install and
 * update, search, history and login through this one shared object, whose only instance state is
 * the IMPL reference.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;

import androidx.annotation.Nullable;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.branoro.map.sdk.core.ModuleCoreImpl;
import com.branoro.map.sdk.core.ModuleUpdateListener;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ModuleBean implements ModuleCore {
    /**
     * Volatile so that a thread reading it without the lock sees a fully set-up instance; release
     * sets it back to null.
     */
    public static volatile ModuleBean INSTANCE;

    /**
     * Double-checked locking: the unlocked first check keeps the common path free of locking, and
     * the second check inside the lock stops two racing threads from each building an
     * implementation. The context argument matters only on the call that creates the instance.
     */
    public static ModuleBean getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ModuleBean.class) {
                if (INSTANCE == null) {
                    ModuleBean instance = new ModuleBean();
                    // Passes the application context rather than the caller's, so the
                    // implementation does not keep a short-lived context such as an activity
                    // alive.
                    instance.IMPL = new ModuleCoreImpl(context.getApplicationContext());
                    instance.init();
                    // Assigned only after IMPL is set and init has run, so no caller can see an
                    // instance whose init has not been called; if init throws, INSTANCE stays null
                    // and the next call tries again.
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Target of every delegating method below; it is public and non-final, so it can be replaced
     * after construction.
     */
    public ModuleCore IMPL;

    @Override
    public void init() {
        IMPL.init();
    }

    @Override
    public List<CategoryInfo> category() throws SQLException {
        return IMPL.category();
    }

    @Override
    public void unzipApp() {
        IMPL.unzipApp();
    }

    @Override
    public void getWidgetsWithoutToken() {
        IMPL.getWidgetsWithoutToken();
    }

    @Override
    public void getWidgets() {
        IMPL.getWidgets();
    }

    @Override
    @McAspect
    public void update(ModuleInfo module) {
        IMPL.update(module);
    }

    @Override
    public void updateSort(String[] moduleIds) {
        IMPL.updateSort(moduleIds);
    }

    @Override
    public void addFavorite(ModuleInfo module) {
        IMPL.addFavorite(module);
    }

    @Override
    public void addFavorite(Collection<ModuleInfo> modules, boolean fix) {
        IMPL.addFavorite(modules, fix);
    }

    @Override
    public void removeFavorite(ModuleInfo module) {
        IMPL.removeFavorite(module);
    }

    @Override
    public void removeFavorite(Collection<ModuleInfo> modules, boolean fix) {
        IMPL.removeFavorite(modules, fix);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> modules) {
        IMPL.removeFavorite(modules);
    }

    @Override
    public Observable<Result> updateFavorite(List<ModuleInfo> addModules, List<ModuleInfo> removeModules) {
        return IMPL.updateFavorite(addModules, removeModules);
    }

    @Override
    public void fixState() {
        IMPL.fixState();
    }

    @Override
    @Nullable
    public ModuleInfo getModuleByIdentifier(String identifier) {
        // The nullable result comes straight from the implementation, so callers must check for
        // null.
        return IMPL.getModuleByIdentifier(identifier);
    }

    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int limit) {
        return IMPL.queryModuleHistory(limit);
    }

    @Nullable
    @Override
    public List<ModuleInfo> queryModuleByKeyword(String keyword, long start, long end) throws SQLException {
        return IMPL.queryModuleByKeyword(keyword, start, end);
    }

    @Override
    public boolean hasLongTimeTask() {
        return IMPL.hasLongTimeTask();
    }

    @Override
    public void release() {
        IMPL.release();
        // Cleared after IMPL.release, so a later getInstance creates and initializes a new
        // implementation instead of returning the released one.
        INSTANCE = null;
    }

    @Override
    public void pwdLogin(String empNo, String pwd) {
        IMPL.pwdLogin(empNo, pwd);
    }

    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        return IMPL.getAutoLoginObservable();
    }

    @Override
    public void getUserInfo(String userInfoJson, List<String> roles) {
        IMPL.getUserInfo(userInfoJson, roles);
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidget(String identifier) {
        return IMPL.getWidget(identifier);
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidgetCheckAuthority(String identifier, boolean isOpenWidget) {
        return IMPL.getWidgetCheckAuthority(identifier, isOpenWidget);
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidgetDetail(String identifier) {
        return IMPL.getWidgetDetail(identifier);
    }

    @Override
    public void getWidgetsWithCardInfo() {
        IMPL.getWidgetsWithCardInfo();
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean autoUpdate) {
        IMPL.getWidgetsWithoutToken(afterGetWidgets, autoUpdate);
    }

    @Override
    public void getWidgets(AfterGetWidgets afterGetWidgets, boolean autoUpdate) {
        IMPL.getWidgets(afterGetWidgets, autoUpdate);
    }

    @Override
    public void install(ModuleInfo module) {
        IMPL.install(module);
    }

    @Override
    public void update(ModuleInfo module, ModuleUpdateListener listener) {
        IMPL.update(module, listener);
    }

    @Override
    public boolean isExits(ModuleInfo module) {
        return IMPL.isExits(module);
    }

    @Override
    public boolean isDownloadedPackExits(ModuleInfo module) {
        return IMPL.isDownloadedPackExits(module);
    }

}
