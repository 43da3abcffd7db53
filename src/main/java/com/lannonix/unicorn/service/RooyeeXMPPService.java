/*
 * onStartCommand routes the "action" extra to login, restart or logout; login and restart both end
 * in connect, which builds a profile from the saved "sys_" settings and starts the connection. The
 * waitingForLogin flag joins connect to onEvent, so each attempt posts at most one login event.
 * Injection in onCreate fills connection, configuration and eventBus, while the generated subclass
 * assigns mdLogin just before.
 */
package com.lannonix.unicorn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.branoro.bean.MdLogin;
import com.branoro.common.constans.MdEvent;
import com.lannonix.unicorn.inject.Injector;
import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * Keeps the XMPP connection of the older generation. Started with an "action" extra: "login"
 * (user, password, domain) signs in and saves the account, "restart" signs in again with the
 * saved account, "logout" signs out and forgets the password. The outcome of a login is posted as
 * MdEvent.LoginEvent.
 */
@EService
public class RooyeeXMPPService extends Service {

    @Inject
    RyConnection connection;

    @Inject
    RyConfiguration configuration;

    @Inject
    EventBus eventBus;

    @Bean
    MdLogin mdLogin;

    /**
     * Set by connect and cleared by the first connected state, by an auth failure or by logout;
     * later reconnects therefore post nothing.
     */
    private boolean waitingForLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        ((Injector) getApplication()).inject(this);
        // Registration needs eventBus, so it must follow inject; it is what delivers connection
        // states to onEvent.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        connection.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service with a null intent, and that case
        // signs in again with the saved account. An intent that has no action extra does nothing.
        String action = intent == null ? "restart" : intent.getStringExtra("action");
        if ("login".equals(action)) {
            login(intent.getStringExtra("user"), intent.getStringExtra("password"), intent.getStringExtra("domain"));
        } else if ("logout".equals(action)) {
            logout();
        } else if ("restart".equals(action)) {
            restart();
        }
        return START_STICKY;
    }

    private void login(String user, String password, String domain) {
        // An empty domain falls back to the last domain saved under sys_domain.
        if (TextUtils.isEmpty(domain)) {
            domain = configuration.getString("sys_domain");
        }
        String jid = user + "@" + domain;
        // The jid is set before editing because user_ keys are written for the current jid, so
        // user_password lands under this account.
        configuration.setUserJid(jid);
        configuration.edit().putString("user_password", AlgorithmUtils.encryptString(password))
                .putString("sys_last_login_jid", jid).putString("sys_domain", domain).apply();
        connect(user, password, domain);
    }

    /** Signs in again with the saved account, if there is one. */
    private void restart() {
        String jid = configuration.getString("sys_last_login_jid");
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        configuration.setUserJid(jid);
        // The password is read for this jid explicitly; if it is empty, no attempt is made.
        String password = AlgorithmUtils.decryptString(configuration.getString(jid, "user_password"));
        if (!TextUtils.isEmpty(password)) {
            connect(XMPPUtils.parseName(jid), password, XMPPUtils.parseServer(jid));
        }
    }

    private void connect(String user, String password, String domain) {
        // Any existing connection is dropped before a new profile is used.
        connection.disconnect();
        RyConnection.Profile profile = new RyConnection.Profile(user, password, domain, configuration.getString("sys_resource"));
        profile.host = configuration.getString("sys_host");
        int port = configuration.getInt("sys_port");
        // A stored port of 0, meaning never set, leaves the profile's own port.
        if (port > 0) {
            profile.port = port;
        }
        profile.ssl = configuration.getBoolean("sys_ssl");
        profile.ping = true;
        // Set before connect, so that a state event raised during connect is still handled.
        waitingForLogin = true;
        RyLog.i("login %s@%s", user, domain);
        connection.connect(profile);
    }

    private void logout() {
        // Cleared so that a login still in progress reports nothing.
        waitingForLogin = false;
        mdLogin.doLogout();
        stopSelf();
    }

    public void onEvent(RyConnection.RyEventConnectionState event) {
        // Events from any other connection, or outside a login attempt, are ignored.
        if (!waitingForLogin || event.getConnection() != connection) {
            return;
        }
        if (event.getState() == RyConnection.State.connected) {
            waitingForLogin = false;
            eventBus.post(new MdEvent.LoginEvent(MdEvent.Status.Success));
        } else if (event.getState() == RyConnection.State.disconnected && connection.getLastError() == RyConnection.Error.authFailed) {
            waitingForLogin = false;
            eventBus.post(new MdEvent.LoginEvent(MdEvent.Status.Fail));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: the service is driven only by start intents.
        return null;
    }
}
