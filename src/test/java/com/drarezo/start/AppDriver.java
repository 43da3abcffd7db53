package com.drarezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.im.ConnectCallback;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.Request;
import com.drarezo.start.activity.SplashActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.branoro.mmp2.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.TokenStore;
import stubs.im.ImServer;
import stubs.mail.MailServer;
import stubs.rest.RestServer;

/** Test driver: starts the stand-ins, runs the launcher and follows the screens the app opens. */
public class AppDriver {
    private static ImServer imServer;
    private static ActivityController<? extends Activity> last;
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static synchronized void startStandIns() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        if (System.getProperty("mc.rest.port") == null) {
            System.setProperty("mc.rest.port", "0");
        }
        RestServer.start();
        if (imServer == null) {
            imServer = new ImServer();
            System.setProperty("mc.im.port", String.valueOf(imServer.start(Integer.getInteger("mc.im.port", 0))));
        }
        MailServer.start();
    }

    /** A new process for the test (its Application, created lazily, installs its own default EventBus). */
    public static void newProcess() throws Exception {
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        started.clear();
    }

    /** Runs the main looper and background work until the condition holds (20 s at most: CI machines may be busy). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static Activity launch() throws Exception {
        return follow(build(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
    }

    /** The controller of the last activity the driver started. */
    public static ActivityController<? extends Activity> controller() {
        return last;
    }

    private static Activity build(Intent intent) throws Exception {
        last = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        started.add(last);
        return last.get();
    }

    /** Starts each activity the app asked for, in turn, and answers the last one. */
    public static Activity follow(Activity current) throws Exception {
        Intent next;
        while ((next = nextStarted()) != null) {
            current = build(next);
        }
        return current;
    }

    /** Waits until the app starts another activity, then follows it. */
    public static Activity followNext(Activity current) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0] == null ? current : follow(build(next[0]));
    }

    /** Follows the screens the app opens until one of the given class shows (or none follows). */
    public static Activity followTo(Activity current, Class<? extends Activity> target) throws Exception {
        while (!target.isInstance(current)) {
            Activity next = followNext(current);
            if (next == current) {
                break;
            }
            current = next;
        }
        return current;
    }

    /** The next activity the app started, its action resolved through the manifest (others are skipped). */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            if (next.getComponent() != null) {
                return next;
            }
            System.out.println("Not in the app: " + next);
        }
        return null;
    }

    /** From the launcher: passes the guide, logs in and answers the screen the login opens. */
    public static Activity loginAs(String account, String password) throws Exception {
        Activity screen = launch();
        if (screen.findViewById(R.id.guide_skip) != null) {
            screen.findViewById(R.id.guide_skip).performClick();
            screen = follow(screen);
        }
        login(screen, account, password);
        return followNext(screen);
    }

    /** Types the account and password on the login screen and taps login. */
    public static void login(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.login_username_et)).setText(account);
        ((TextView) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** The texts shown: the activity's visible views, then the open dialog's. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen (activity and texts) and saves it as a PNG. */
    public static void print(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(activity));
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Another account's link to the IM stand-in (another device), logged in with an issued token. */
    public static ImSocketClient imLogin(String account) throws Throwable {
        ImSocketClient client = new ImSocketClient("127.0.0.1", Integer.getInteger("mc.im.port"));
        CountDownLatch connected = new CountDownLatch(1);
        client.connectWithDelay(new ConnectCallback() {
            public void onSuccess() { connected.countDown(); }
            public void onFailed(Throwable e) { }
        }, 0);
        connected.await(10, TimeUnit.SECONDS);
        JsonObject device = new JsonObject();
        device.addProperty("account", account);
        device.addProperty("password", TokenStore.issueAccessToken(account));
        JsonObject data = new JsonObject();
        data.add("deviceInfo", device);
        imCall(client, "auth", "login", data);
        return client;
    }

    /** Sends sid/cid with the data on the link and answers the reply's data. */
    public static JsonElement imCall(ImSocketClient client, String sid, String cid, JsonObject data) throws Throwable {
        return client.newCall(new Request.Builder().sid(sid).cid(cid).data(data).callTimeout(10, TimeUnit.SECONDS).build())
                .execute().getMsg().getData();
    }

    /** The user leaves the app: each activity the driver started that still shows is paused and stopped. */
    public static void toBackground() {
        for (ActivityController<? extends Activity> controller : started) {
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
        }
    }
}
