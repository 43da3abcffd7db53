/*
 * Exposes module (widget) operations to other processes through the IModule Binder stub, handing
 * almost every call to ModuleBean, ModuleDao, ModuleHistoryDao or MapSDK with the application
 * context captured at construction. getWidget waits a bounded time for the network result and
 * falls back to the local database through queryForIdentifier on any failure. getSDFile2 builds a
 * file URL only when the resolved path stays inside the module's directory. The list callbacks
 * forward completion to the remote IAfterGetWidgets. increaseCount and refreshModule post EventBus
 * events for in-process listeners. login saves the username in ConfigBean, refreshes the MAM uid
 * and connects the IM client with a profile whose values are read from MucSdk when asked.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.UserProfile;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ConfigBean;
import com.branoro.events.ModuleClickEvent;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.utils.OrgUtils;
import com.branoro.web.IModule;
import com.branoro.web.cb.IAfterGetWidgets;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class IModuleImpl extends IModule.Stub {
    /**
     * The application context is taken from whatever context is passed in, and every singleton
     * lookup below uses it.
     */
    public Context appContext;

    public IModuleImpl(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void add(ModuleInfo moduleInfo) throws RemoteException {
        ModuleBean.getInstance(appContext).addFavorite(moduleInfo);
    }


    @Override
    public String getModulePath(String widgetId) throws RemoteException {
        return MapSDK.getModulePath(widgetId);
    }

    @Override
    public String getSDFile(String fileId) throws RemoteException {
        return MapSDK.getSDFile(fileId);
    }

    /**
     * An empty or null fileName falls back to getSDFile and treats widgetId as the file id.
     * Otherwise fileName is appended to the module path with no separator added.
     */
    @Override
    public String getSDFile2(String widgetId, String fileName) throws RemoteException {
        if (TextUtils.isEmpty(fileName)) {
            return getSDFile(widgetId);
        }
        String modulePath = MapSDK.getModulePath(widgetId);
        if (!isInsideModule(modulePath, modulePath + fileName)) {
            return null;
        }
        return "file://" + modulePath + fileName;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The target must equal
     * the base or start with the base plus a separator, so "/data/m2" is not treated as inside
     * "/data/m". An IOException while resolving counts as outside.
     */
    private static boolean isInsideModule(String modulePath, String filePath) {
        try {
            String base = new File(modulePath == null ? "" : modulePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator is added only when the base lacks one, as with a canonical root of
            // "/".
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            MLog.e(e);
            return false;
        }
    }

    @Nullable
    @Override
    public ModuleInfo getWidget(String identifier) throws RemoteException {
        try {
            // Blocks the Binder thread for at most 3000 ms. A timeout, an interruption or a failed
            // request throws and lands in the catch below.
            Result<ModuleInfo> result = ModuleBean.getInstance(appContext).getWidget(identifier).toFuture().get(3000L, TimeUnit.MILLISECONDS);
            // parseResult returns an exception when the result reports an expired access token.
            // Rethrowing it sends control to the local-database fallback as well.
            AccessTokenExpiredException exception = ErrorHandler.parseResult(result);
            if (exception != null) {
                throw exception;
            }
            return result.getData();
        } catch (Exception e) {
            MLog.e(e);
            // Any failure, including a timeout or an expired token, answers from the local table.
            // This can still be null.
            return queryForIdentifier(identifier);
        }
    }


    @Override
    public void getWidgetDetail(String identifier, final IAfterGetWidgets back) throws RemoteException {
        // The detail result itself is dropped and errors are only logged. The remote callback runs
        // once the stream finishes, whether it completes or errors.
        ModuleBean.getInstance(appContext).getWidgetDetail(identifier).doOnTerminate(() -> {
            if (back != null) {
                back.doAfter();
            }
        }).subscribe(listResult -> {
        }, throwable -> MLog.e(throwable));
    }

    @Override
    public void getWidgets(final IAfterGetWidgets back, boolean isAll) throws RemoteException {
        ModuleBean.getInstance(appContext).getWidgets(() -> {
            if (back != null) {
                // A RemoteException here, for example when the calling process has died, is
                // printed and not passed on.
                try {
                    back.doAfter();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, isAll);
    }

    @Override
    public void getWidgetsWithoutToken(final IAfterGetWidgets back, boolean isAll) throws RemoteException {
        // Same flow as getWidgets, but through ModuleBean's variant without a token.
        ModuleBean.getInstance(appContext).getWidgetsWithoutToken(() -> {
            if (back != null) {
                try {
                    back.doAfter();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, isAll);
    }

    @Override
    public int increaseCount(ModuleInfo moduleInfo) throws RemoteException {
        try {
            // A SQLException is rethrown to the caller as a RemoteException that carries only its
            // message.
            return ModuleHistoryDao.getInstance(appContext).increaseCount(moduleInfo);
        } catch (SQLException e) {
            throw new RemoteException(e.getMessage());
        } finally {
            // The finally block posts the click event whether the count update succeeded or threw.
            EventBus.getDefault().post(new ModuleClickEvent(moduleInfo));
        }
    }

    @Override
    public boolean isExits(ModuleInfo moduleInfo) throws RemoteException {
        return ModuleBean.getInstance(appContext).isExits(moduleInfo);
    }


    @Override
    public void login(String username, String password) throws RemoteException {
        // Empty credentials show a toast and return before any state is stored or any connection
        // is made.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(appContext, "username password can't be null");
            return;
        }
        // Both config entries are written before the MAM and IM calls, so they are in place
        // whether or not the connect succeeds.
        ConfigBean.getInstance().config("sys_last_login_page_username", username);
        ConfigBean.getInstance().config("sys_login_from_h5", true);
        MamSdk.refreshUid(username);
        // Each profile getter queries MucSdk when the IM client calls it, not at login time, so it
        // sees the current token and user.
        MIMClient.connect(new UserProfile() {
            @NonNull
            @Override
            public String getUserName() {
                return username;
            }

            @NonNull
            @Override
            public String getToken() {
                return MucSdk.accessToken();
            }

            @NonNull
            @Override
            public String getNickName() {
                UserInfo userInfo = MucSdk.curUserInfo();
                return OrgUtils.getShowName(userInfo.getName(), userInfo.getNameEn());
            }

            @NonNull
            @Override
            public String getUserId() {
                return MucSdk.empId();
            }
        });
    }

    @Override
    public void pwdLogin(String username, String password) throws RemoteException {

    }

    @Override
    public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
        try {
            // Returns null when the DAO throws. The DAO may also return null for an unknown
            // identifier.
            return ModuleDao.getInstance(appContext).queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * 刷新任务数量
     */
    @Override
    public void refreshModule(ModuleInfo moduleInfo) throws RemoteException {
        if (moduleInfo != null) {
            // A null module posts nothing. Any non-null module posts the same event with an empty
            // string, regardless of which module it is.
            EventBus.getDefault().post(new RefreshModuleTaskCountEvent(""));
        }
    }

    @Override
    public void update(ModuleInfo moduleInfo) throws RemoteException {
        ModuleBean.getInstance(appContext).update(moduleInfo);
    }

}
