package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.branoro.activity.ModuleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links tapped in a chat: web pages and H5 module links both open the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void webPageOpensWithoutSharing() {
        UrlOpenerKt.openUrl("https://example.test/a?b=1", app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ModuleWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.test/a?b=1", intent.getStringExtra("url"));
        assertEquals(ModuleWebActivity.EXTRA_SHARE_OPT_HIDE, intent.getIntExtra("shareRange", 2));
    }

    @Test
    public void moduleLinkOpensTheNamedModule() {
        UrlOpenerKt.openUrl("mc_widget_identifier=com.example.todo&page=list%20all", app, "To-do");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.todo", intent.getStringExtra("identifier"));
        assertEquals(0, intent.getIntExtra("from", -1));
        assertEquals("To-do", intent.getStringExtra("title"));
    }

    @Test
    public void linkWithoutModuleOpensNothing() {
        UrlOpenerKt.openUrl("page=list", app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
