/*
 * Robolectric test, under a plain Application, that RadialProgressWidget marks itself dirty when a
 * value is set after it has drawn. It attaches the dial at 200 x 200 px, lays it out and draws it
 * once into an ARGB_8888 bitmap so that isDirty starts false, then calls setCurrentValue(40).
 */
package com.branoro.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadialProgressWidgetTest {

    /** A new value on a dial already on screen and drawn has the dial drawn again. */
    @Test
    public void newValueRedrawsTheDial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadialProgressWidget dial = new RadialProgressWidget(activity);
        activity.setContentView(dial, new ViewGroup.LayoutParams(200, 200));
        dial.layout(0, 0, 200, 200);
        dial.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertFalse(dial.isDirty());
        dial.setCurrentValue(40);
        assertTrue(dial.isDirty());
    }
}
