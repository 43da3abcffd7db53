/*
 * Signs in on a background thread and reports the result only through sticky login events. On
 * success it stores the login fields in the shared user bean, saves the user as current and in the
 * database, and writes session keys and the last login to configuration. It then restarts the
 * token-refresh timer and checks tags. A failed result check or empty content falls through to the
 * Fail event.
 */
package com.branoro.annto.bean;

import android.text.TextUtils;

import com.branoro.bean.LoginBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DESUtils;
import com.branoro.model.UserInfo;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.result.LoginResult;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AnntoLoginBean extends LoginBean {

    @Bean
    AnntoBean anntoBean;

    @Background
    @Override
    public void doLogin(String username,String originalPwd) {
        /** 登录Annto **/
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setAppKey(URL.APPKEY);
        // The password is DES-encrypted with the app key as the key, and setEncrypt(true) marks
        // the field as encrypted.
        loginRequest.setPassword(DESUtils.encryptString(URL.APPKEY,originalPwd));
        loginRequest.setEncrypt(true);
        // Only the request is normalised; the uid and jid below use the raw username, so " Bob" is
        // sent as "bob" but stored as " Bob".
        loginRequest.setUsername(username.trim().toLowerCase());
        LoginResult result = httpBean.getMdRestClient().getLoginAnnto(loginRequest);
        FxLog.i("doLogin: username=" + username);
        if (mdRestErrorHandler.checkResult(result)) {
            FxLog.i("getLogin:" + result.toString());
            LoginResult.BaseContent content = result.getContent();
            if (content != null) {
                String userJid;
                String userSessionKey = content.getSessionKey();
                String userCookie = content.getCookie();
                String userSsoToken = content.getSsoToken();
                String rolesTag = content.getRolesTag();

                UserInfo newUserInfo = new UserInfo();
                newUserInfo.setUid(username);

                //保存角色信息到Bean中
                anntoBean.setUserInfo(((LoginResult.ContentMap)content).getUserInfo());

                getApplication().setCurrentUser(newUserInfo);
                try {
                    // A database failure is only logged, and login still succeeds.
                    userDao.createOrUpdate(newUserInfo);
                } catch (SQLException e) {
                    FxLog.e(e.getMessage());
                }

                // For username "u1" and sys_domain "d", the jid is "u1@d".
                userJid = username + "@" + configuration.getString("sys_domain");


                configuration.setUserJid(userJid);
                /** 保存用户登陆信息 **/
                {
                    // Reads back the jid just set; if it is empty, none of the session fields are
                    // saved.
                    if (!TextUtils.isEmpty(configuration.getUserJid())) {
                        RyConfiguration.Editor editor = configuration.edit();
                        editor.putString("user_sessionkey", userSessionKey);
                        editor.putString("user_cookie", userCookie);
                        editor.putString("user_ssotoken", userSsoToken);
                        editor.putString("user_rolestag", rolesTag);
                        editor.putString("user_password", AlgorithmUtils.encryptString(originalPwd)); // 密码加密
                        editor.putString("sys_last_login_jid", userJid);
                        editor.putString("sys_last_login_uid", username);
                        // apply() writes in the background without blocking this thread.
                        editor.apply();
                    }
                }

                try {
                    // The old timer is stopped first so only one refresh timer runs. The daemon
                    // timer first fires after half of DELAY, then every DELAY.
                    stopTimmer();
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        public void run() {
                            updateToken(true);
                        }
                    }, DELAY/2, DELAY);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }

                if(newUserInfo!=null){
                    checkinsTags(newUserInfo.getUid(), rolesTag);
                }

                // Sticky, so a subscriber that registers later still gets the result.
                eventBus.postSticky(new MdEvent.LoginEvent(MdEvent.Status.Success));
                return;
            }
        }
        FxLog.e("Map登录失败");
        // Reached when the result check fails or the content is null.
        eventBus.postSticky(new MdEvent.LoginEvent(MdEvent.Status.Fail));
    }
    @Override
    public void doLogout() {
        super.doLogout();
    }
}
