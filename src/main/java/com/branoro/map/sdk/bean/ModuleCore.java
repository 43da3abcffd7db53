/*
 * Declares the module operations that ModuleBean forwards to ModuleCoreImpl: initialization,
 * category and module queries, favorite management, widget fetching, install and update, login and
 * resource release. Methods returning Observable of Result hand their results back through RxJava.
 * The void widget-fetch methods have overloads that also take an AfterGetWidgets callback and an
 * autoUpdate flag.
 */
package com.branoro.map.sdk.bean;

import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.core.ModuleUpdateListener;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface ModuleCore {
    /**
     * 初始化
     */
    void init();

    /**
     * 获取分类列表
     */
    List<CategoryInfo> category() throws SQLException;

    void unzipApp();

    void getWidgetsWithoutToken();

    void getWidgets();

    void update(ModuleInfo module);

    void updateSort(String[] moduleIds);

    /**
     * 添加关注
     */
    void addFavorite(ModuleInfo module);

    void addFavorite(Collection<ModuleInfo> modules, boolean fix);

    /**
     * Deprecated single-module removal; the Collection and List overloads below are the
     * alternatives declared here.
     */
    @Deprecated
    void removeFavorite(ModuleInfo module);

    void removeFavorite(Collection<ModuleInfo> modules, boolean fix);

    void removeFavorite(List<ModuleInfo> modules);

    /**
     * 更新关注列表
     *
     * @param addModules    需要添加到关注列表
     * @param removeModules 需要从关注列表中移除
     */
    Observable<Result> updateFavorite(List<ModuleInfo> addModules, List<ModuleInfo> removeModules);

    /**
     * 重新调整错误状：更新状态为下载中、更新中、等待中的应用，将更新成下载失败。
     */
    void fixState();

    /**
     * Nullable, so callers must handle a null module.
     */
    @Nullable
    ModuleInfo getModuleByIdentifier(String identifier);

    List<ModuleHistoryInfo> queryModuleHistory(int limit);

    /**
     * May return null and may throw SQLException, so callers need both a null check and exception
     * handling; ModuleBean passes start and end through unchanged.
     */
    @Nullable
    List<ModuleInfo> queryModuleByKeyword(String keyword, long start, long end) throws SQLException;

    /**
     * 是否有正在进行中的耗时操作, 下载或更新应用
     */
    boolean hasLongTimeTask();

    /**
     * 资源释放
     */
    void release();

    void pwdLogin(String empNo, String pwd);

    Observable<Result<PwdLogin>> getAutoLoginObservable();

    void getUserInfo(String userInfoJson, List<String> roles);

    Observable<Result<ModuleInfo>> getWidget(String identifier);

    Observable<Result<ModuleInfo>> getWidgetCheckAuthority(String identifier, boolean isOpenWidget);

    Observable<Result<ModuleInfo>> getWidgetDetail(String identifier);

    void getWidgetsWithCardInfo();

    void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean autoUpdate);

    void getWidgets(AfterGetWidgets afterGetWidgets, boolean autoUpdate);

    void install(ModuleInfo module);

    /**
     * Overload that also takes a ModuleUpdateListener, which receives waiting, install, progress,
     * completion or failure callbacks for the listener's module.
     */
    void update(ModuleInfo module, ModuleUpdateListener listener);

    boolean isExits(ModuleInfo module);

    boolean isDownloadedPackExits(ModuleInfo module);
}
