/*
 * Keeps one Smack-based XMPP session alive for an Android app. connect starts a background thread
 * that loops: it calls connectToServer to build a configuration, open a fresh
 * RooyeeXMPPConnection, log in and save the bare JID. On failure it waits with a growing delay and
 * tries again. The state and error fields are shared by that thread, by Smack's listener callbacks
 * and by a connectivity receiver, and every state change is posted on the EventBus. A
 * single-thread executor runs submitted tasks and is replaced each time the connection closes.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.protocol.RooyeeXMPPConnection;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * RyXMPPConnection is an implementation of {@code RyConnection} based on Smack.
 */
public class RyXMPPConnection implements RyConnection, ConnectionListener {

    /** The xmpp default port number. */
    private static final int DEFAULT_XMPP_PORT = 5222;

    /** The configuration. */
    private AndroidConnectionConfiguration configuration;

    /** The xmpp connection. */
    private RooyeeXMPPConnection connection;

    /** The xmpp connection thread. */
    private ConnectThread connectThread;

    /** The connection state. */
    private State state = State.disconnected;

    /** The last error. */
    private Error error;

    /** The network broad cast receiver. */
    private NetworkBroadCastReceiver networkReceiver;

    /** The ssl context. */
    private SSLContext sslContext = null;

    /** The last Jid. */
    private String lastJid = "";

    /** The context. */
    final Context context;

	/**
	 * Used to read and write the persisted "last_login_jid" value.
	 */
	private RyDatabaseHelper databaseHelper;

    /**
     * Single worker thread for submitTask. It is replaced, not reused, by resetExecutor. shutdown
     * lets tasks already queued on the old executor finish, but that executor accepts no new ones.
     */
    private ExecutorService executorService;

    /**
     * Instantiates a new XMPP connection.
     * 
     * @param context
     *                         the application context
     */
    public RyXMPPConnection(Context context, RyDatabaseHelper ryDatabaseHelper) {

        this.context = context;
        this.databaseHelper = ryDatabaseHelper;
        
        // Created before anything can call submitTask, so the executor exists from construction
        // on.
        resetExecutor();

        // Restores the last logged-in JID so getJid has a value before any login, with an empty
        // string as the default.
        lastJid = RyXMPPConfig.getStringValue(ryDatabaseHelper, "last_login_jid", "");
    }
    
    /**
     * Shuts down the current executor, if any, and installs a new single-thread executor whose
     * worker is a daemon thread.
     */
    public void resetExecutor() {
        if ( executorService != null ) {
            executorService.shutdown();
        }

        executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "XMPP connection thread pool");
                // Daemon workers do not keep the process's JVM alive on their own.
                t.setDaemon(true);
                return t;

            }
        });
    }

    /**
     * Start to monitor network status
     */
    public void startNetworkCheck() {

        // The null check stops a second registration of the receiver when connect is called again.
        if (networkReceiver == null) {
        	networkReceiver = new NetworkBroadCastReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, mFilter);
        }
    }

    /**
     * Stop to monitor network status
     */
    public void stopNetworkCheck() {

        if (networkReceiver != null) {
            // Clearing the field lets startNetworkCheck register a new receiver later.
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
    
    public RooyeeXMPPConnection getXMPPConnection() {
        return connection;
    }
    
    public boolean isConnected() {
        // Both must hold: a connection object exists and the tracked state is connected. State is
        // set to connected only at the end of connectToServer or by reconnectionSuccessful.
        return connection != null && getState() == State.connected;
    }

    /**
     * When the executor is missing or shut down, the task is dropped with no error and no
     * exception.
     */
    public void submitTask(Runnable r) {
        if ( executorService != null && !executorService.isShutdown() )
            executorService.submit(r);
    }
    
    /**
     * connect to given server by given profile
     * 
     * @param profile
     *                        the connection profile
     * @throws XMPPException
     *                         if connecting or logging in fails
     * @throws UnknownHostException
     *                         if the domain can not be resolved
     */
    public void connectToServer(final Profile profile) throws XMPPException, UnknownHostException {
        // Listeners see connecting before any configuration or network work starts.
        setState(State.connecting);
        initConfiguration(profile);

        // Closes the previous connection so that only one socket is open for this object.
        if (connection != null) connection.disconnect();

        connection = new RooyeeXMPPConnection(configuration, context);

        RyLog.d("try to connect xmpp server %s!", profile.domain);
        connection.connect();

        // The listener is attached only to a connection that reports connected, so callbacks come
        // from the live session.
        if (connection.isConnected()) {
            connection.addConnectionListener(this);
        } else {
            this.setState(State.disconnected);
        }

        RyLog.d("connect xmpp server success!");
        RyLog.d("try to login " + profile.username);

        // Failed connect or login surfaces as XMPPException. ConnectThread reads a message
        // starting with "SASL" as bad credentials and stops retrying.
        connection.login(profile.username, profile.password, profile.resource);
        // Saves the bare address, without the resource, so the constructor can restore it next
        // time.
        RyXMPPConfig.setStringValue(databaseHelper, "last_login_jid", XMPPUtils.parseBareAddress(connection.getUser()));
        lastJid = XMPPUtils.parseBareAddress(connection.getUser());
        if (profile.ping) {
            connection.startPing();
        }

        // Reached only when connect and login threw nothing.
        setState(State.connected);
    }

    @Override
    public void connect(final Profile profile) {
        this.startNetworkCheck();

        // A provisional JID built from the profile. getFullJid uses it until the server assigns
        // the authenticated one.
        lastJid = profile.username + "@" + profile.domain;
        connectThread = new ConnectThread(profile);
        connectThread.start();
    }

    @Override
    public void disconnect() {
        try {
            stopNetworkCheck();
            if (connectThread != null) {
                connectThread.stopThread();
                connectThread = null;
            }

            // Captured in a final local, so the background thread closes this exact connection
            // even if the field is later replaced.
            final RooyeeXMPPConnection oldConnection = connection;
            // The close runs on its own thread so the caller is not blocked by network I/O.
            new Thread(new Runnable() {
                public void run() {

                    if (oldConnection != null) oldConnection.disconnect();

                }
            }).start();

        } finally {
            // In a finally block, so the state becomes disconnected even if stopping the receiver
            // or thread throws.
            setState(State.disconnected);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public String getJid() {
        return StringUtils.parseBareAddress(getFullJid());
    }

    @Override
    public String getFullJid() {
        String jid;
        // When authenticated, returns the full JID the server assigned, including the resource.
        // Otherwise returns lastJid, which may be bare or empty.
        if (connection != null && connection.isAuthenticated()) {
            jid = connection.getUser();
        } else {
            jid = lastJid;
        }
        return jid;
    }

    @Override
    public String getServiceName() {
        return connection == null ? null : connection.getServiceName();
    }

    @Override
    public String getResource() {
        return StringUtils.parseResource(getFullJid());
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Error getLastError() {
        return error;
    }

    private void setError(Error error) {
        this.error = error;
    }

    public void setState(State state) {
        // Posts only on a real change. For example, the second setState(disconnected) in the SASL
        // branch of ConnectThread posts nothing.
        if (this.state != state) {
            this.state = state;
            RyLog.i("xmpp connection state change to " + state);
            EventBus.getDefault().post(new RyEventConnectionState(this, state));
        }
    }

    /**
     * Init the smack connection configuration.
     * 
     * @param profile
     *                       the connection profile
     * @throws UnknownHostException
     *                                the unknown host exception
     */
    private void initConfiguration(Profile profile) throws UnknownHostException {
        RyLog.d(String.format("init configuration... domain:%s host:%s port:%d", profile.domain, profile.host, profile.port));

        try {
            // With a host given, the explicit host and port are used. With only a domain, the
            // constructor resolves the server itself, and a failed lookup throws XMPPException
            // into the catch below.
            if (!TextUtils.isEmpty(profile.host)) {
                configuration = new AndroidConnectionConfiguration(profile.host, profile.port, profile.domain);
            } else {
                configuration = new AndroidConnectionConfiguration(profile.domain);
            }

        } catch (XMPPException e) {
            RyLog.d(profile.domain + " dns srv look up failed!");
            RyLog.d("query dns a record!");
            // Fallback: resolves the domain's address directly and uses port 5222, keeping the
            // domain as the service name. If this lookup also fails, UnknownHostException reaches
            // the caller.
            InetAddress inetAddress = InetAddress.getByName(profile.domain);
            RyLog.d("found dns a record " + inetAddress.getHostAddress());
            configuration = new AndroidConnectionConfiguration(inetAddress.getHostAddress(), DEFAULT_XMPP_PORT, profile.domain);
        }

        configuration.setDebuggerEnabled(true);
        // Smack's own reconnection is turned off; retries are driven only by ConnectThread.
        configuration.setReconnectionAllowed(false);
        // Compression follows the ssl flag, as the security mode does below.
        configuration.setCompressionEnabled(profile.ssl);

        if (profile.ssl) {
            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        } else {
            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        }
        configuration.setTruststoreType("BKS");

        // A custom SSL context is applied only when one has been set; otherwise Smack's default is
        // used.
        if (sslContext != null) {
            configuration.setCustomSSLContext(sslContext);
        }
        configuration.setRosterLoadedAtLogin(false);
        // Roster is not fetched and no presence is sent at login, so both must be requested
        // explicitly after connecting.
        configuration.setSendPresence(false);
    }

    class ConnectThread extends Thread {

        /**
         * Fixed per thread, in the range 5 to 15 seconds, since nextInt(11) yields 0 to 10.
         */
        private int randomBase = new Random().nextInt(11) + 5;

        private int attempts = 0;

        private int remainingSeconds = 0;

        private volatile boolean threadTerminate = false;

        public ConnectThread(Profile profile) {
            super();
            setName("xmpp reconnect thread");
            this.profile = profile;
        }

        private Profile profile;

        /**
         * Counts the attempt, then picks the wait in seconds. With randomBase 10: attempts 1–7
         * wait 10, attempts 8–13 wait 60, attempts 14–23 wait 300, and later attempts wait 1200.
         */
        private int timeDelay() {
            attempts++;

            if (attempts > 23) return randomBase * 6 * 5 * 4;
            if (attempts > 13) return randomBase * 6 * 5;
            if (attempts > 7) return randomBase * 6;

            return randomBase;
        }

        @Override
        public void run() {
            while (!threadTerminate) {

                // While connected, the thread polls once a second and keeps the attempt counter at
                // zero, so a later drop starts again at the shortest delay.
                if (isConnected()) {
                    attempts = 0;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                try {
                    connectToServer(profile);
                    // After a successful connect, the loop returns to the once-a-second connected
                    // poll.
                    continue;
                } catch (XMPPException e) {
                    setState(RyConnection.State.disconnected);
                    // Authentication failure ends the thread for good. Other errors leave the
                    // state reconnecting and fall through to the wait.
                    if (e.getMessage() != null && e.getMessage().startsWith("SASL")) {
                        setError(Error.authFailed);
                        setState(RyConnection.State.disconnected);
                        return;
                    } else {
                        setError(Error.networkError);
                        setState(RyConnection.State.reconnecting);
                    }
                } catch (UnknownHostException e) {
                    setError(Error.networkError);
                    setState(RyConnection.State.reconnecting);
                } catch (Exception e) {
                    setError(Error.other);
                    setState(RyConnection.State.reconnecting);
                }

                remainingSeconds = timeDelay();

                // The wait runs in one-second steps so stopThread takes effect within about a
                // second. The attempts check lets resetAttempts end the wait early, which triggers
                // an immediate retry.
                while (!threadTerminate && remainingSeconds > 0 && attempts != 0)
                    try {
                        Thread.sleep(1000);
                        remainingSeconds--;
                        RyLog.i("wait for reconnect %dS", remainingSeconds);
                    } catch (InterruptedException e) {
                    }
            }
        }

        public void stopThread() {
            threadTerminate = true;
        }

        /**
         * Called from the network receiver; zero attempts also makes the next delay the shortest
         * again.
         */
        public void resetAttempts() {
            RyLog.i("reset reconnect attempts");
            attempts = 0;
        }
    }

    @Override
    public void connectionClosed() {
        // A normal close replaces the executor, so queued work for the old session is not run on a
        // new one.
        resetExecutor();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        if (e instanceof XMPPException) {
            XMPPException ex = (XMPPException) e;

            StreamError streamError = ex.getStreamError();
            if (streamError != null) {
                String reason = streamError.getCode();
                // A stream error with code "conflict" stops this session and its connect thread
                // through disconnect, so no retry follows.
                if ("conflict".equals(reason)) {
                    setError(Error.resourceConflict);
                    setState(RyConnection.State.disconnected);
                    disconnect();
                    resetExecutor();
                    return;
                }
            }
        }

        setError(Error.networkError);

        // Reports reconnecting only if the connect thread still runs; that thread sees isConnected
        // false on its next poll and reconnects.
        if (connectThread != null && connectThread.isAlive())
            setState(State.reconnecting);
        else
            setState(State.disconnected);
        
        resetExecutor();
    }

    @Override
    public void reconnectingIn(int seconds) {
        // Mirrors Smack's reconnection callbacks into the shared state.
        setState(State.reconnecting);
    }

    @Override
    public void reconnectionSuccessful() {
        setState(State.connected);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        // Same rule as connectionClosedOnError: the state is reconnecting only while the connect
        // thread is alive.
        setError(Error.networkError);

        if (connectThread != null && connectThread.isAlive())
            setState(State.reconnecting);
        else
            setState(State.disconnected);
    }

    class NetworkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

                // Only a network that is up or coming up matters here. It cuts any pending backoff
                // short; a network loss is left to the connection callbacks.
                if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {

                    if (connectThread != null) {
                        connectThread.resetAttempts();
                    }

                }
            }

        }
    }

}
