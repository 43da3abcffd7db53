package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.common.constans.MdEvent;
import com.branoro.database.UserDao;
import com.branoro.rest.MdRestErrorHandler;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;

import de.greenrobot.event.EventBus;

import java.util.Timer;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The user's sign-in to the app's service. doLogin is the service's own login (the logistics app
 * overrides it); the session is renewed every DELAY by signing in again, and doLogout ends it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LoginBean {

    /** How often the session is renewed, in milliseconds. */
    protected static final long DELAY = 30 * 60 * 1000L;

    @App
    protected RooyeeApplication application;
    @Bean
    protected MdRestErrorHandler mdRestErrorHandler;
    @Bean
    protected HttpBean httpBean;
    @Bean
    protected UserDao userDao;
    @Inject
    protected RyConfiguration configuration;
    @Inject
    protected EventBus eventBus;
    @Inject
    protected RyConnection connection;

    protected Timer timer;

    @AfterInject
    protected void afterInject() {
        application.inject(this);
    }

    public RooyeeApplication getApplication() {
        return application;
    }

    /** Signs in to the XMPP server with the account; the outcome comes as MdEvent.LoginEvent. */
    public void doLogin(String username, String originalPwd) {
        String domain = configuration.getString("sys_domain");
        String jid = username + "@" + domain;
        configuration.setUserJid(jid);
        configuration.edit().putString("user_password", AlgorithmUtils.encryptString(originalPwd))
                .putString("sys_last_login_jid", jid).putString("sys_last_login_uid", username).apply();
        connection.connect(new RyConnection.Profile(username, originalPwd, domain, configuration.getString("sys_resource")));
    }

    /** Renews the session by signing in again with the saved account; force renews even while connected. */
    public void updateToken(boolean force) {
        if (!force && connection.isConnected()) {
            return;
        }
        String uid = configuration.getString("sys_last_login_uid");
        String password = AlgorithmUtils.decryptString(configuration.getString("user_password"));
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(password)) {
            doLogin(uid, password);
        }
    }

    protected void stopTimmer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Keeps the roles (tags) the service gave the user at sign-in. */
    public void checkinsTags(String uid, String rolesTag) {
        if (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, configuration.getString("sys_last_login_uid"))) {
            configuration.edit().putString("user_rolestag", rolesTag).apply();
        }
    }

    /** Ends the session: disconnects, forgets the password and the session, and says so. */
    public void doLogout() {
        stopTimmer();
        connection.disconnect();
        configuration.edit().remove("user_password").remove("user_sessionkey").apply();
        application.setCurrentUser(null);
        eventBus.post(new MdEvent.LogoutEvent(MdEvent.Status.Success));
    }
}
