package plugin.host;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityProxyTest {

    /** A plugin activity attached to its host draws into the host's window and reaches the host's application. */
    @Test
    public void attachesPluginActivityToHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity plugin = new Activity();
        new ActivityProxy(host, plugin, null, null).attachActivity();
        assertSame(host.getWindow(), plugin.getWindow());
        assertSame(host.getApplication(), plugin.getApplication());
    }
}
