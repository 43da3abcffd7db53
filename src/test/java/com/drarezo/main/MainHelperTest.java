package com.drarezo.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.KickActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.LogoutActivity;
import com.drarezo.util.DeviceUtils;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import app.im.connection.ImConnectionManager;
import io.netty.channel.Channel;
import stubs.TokenStore;
import stubs.rest.MamHandler;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainHelperTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Logging out returns to the login screen and forgets the stored login. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        main.startActivity(new Intent(main, LogoutActivity.class));
        assertTrue(AppDriver.followTo(main, LoginActivity.class) instanceof LoginActivity);
        assertFalse(MucSdk.canLogin());
    }

    /**
     * When the IM server refuses the stored token on a new link, the token is renewed and the link logs in
     * with the new one.
     */
    @Test
    public void refusedImTokenIsRenewedAndTheLinkLogsIn() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        List<StatusCode> statuses = new CopyOnWriteArrayList<>();
        MIMClient.registerListener(new StatusListener() {
            @Override
            public void change(StatusCode status) {
                statuses.add(status);
            }
        });
        String expired = MucSdk.accessToken();
        TokenStore.expire(expired);
        // the link drops (as on a network change); the client links again with the token it holds
        Field channel = ImSocketClient.class.getDeclaredField("channel");
        channel.setAccessible(true);
        ((Channel) channel.get(ImConnectionManager.getInstance().socketClient)).close();
        // refused (60004), the token is renewed; then the link has to log in again
        assertTrue(AppDriver.await(() -> !expired.equals(MucSdk.accessToken())));
        assertTrue(statuses.toString(), AppDriver.await(() -> statuses.contains(StatusCode.LOGIN_FAILED)
                && statuses.lastIndexOf(StatusCode.LOGIN_SUCCESS) > statuses.indexOf(StatusCode.LOGIN_FAILED)));
    }

    /** The same account logging in elsewhere kicks this link; the notice leads to login. */
    @Test
    public void kickReturnsToLogin() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        try (Socket other = new Socket("127.0.0.1", Integer.getInteger("mc.im.port"))) {
            byte[] json = ("{\"sq\":1,\"sid\":\"auth\",\"cid\":\"login\",\"data\":{\"deviceInfo\":{\"account\":\"alice\",\"os\":\"pc\",\"password\":\""
                    + TokenStore.issueAccessToken("alice") + "\"}}}").getBytes(StandardCharsets.UTF_8);
            OutputStream out = other.getOutputStream();
            out.write(ByteBuffer.allocate(7 + json.length).put((byte) 32).putInt(json.length).put(json).putShort((short) 0).array());
            out.flush();
            Activity kick = AppDriver.followTo(main, KickActivity.class);
            assertTrue(kick instanceof KickActivity);
            assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppDriver.followTo(kick, LoginActivity.class) instanceof LoginActivity);
        }
    }

    /** An erase order for this device logs the user out; on the login screen the erase work runs (the app's files go), then the app ends its process to be started again. */
    @Test
    public void dataEraseOrderErasesTheAppData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getFilesDir(), "notes.txt");
        Files.write(kept.toPath(), "private".getBytes(StandardCharsets.UTF_8));
        MamHandler.orderDataErase(DeviceUtils.getAndroidID(app));
        Activity main = AppDriver.loginAs("bob", "Test1234");
        // the host cannot end its process: ending it is reported as an exception
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("process ends");
            }
        });
        boolean ended = false;
        try {
            AppDriver.followTo(main, LoginActivity.class);
            AppDriver.await(() -> false);
        } catch (SecurityException e) {
            ended = true;
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ended);
        assertFalse(kept.exists());
    }
}
