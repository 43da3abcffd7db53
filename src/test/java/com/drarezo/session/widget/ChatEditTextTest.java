package com.drarezo.session.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatEditTextTest {
    /** A field laid out with a maximum height of 100 px is no taller than that, even offered 500 px. */
    @Test
    public void maxHeightFromLayoutCapsTheField() {
        ChatEditText field = new ChatEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxHeight, "100px").build());
        field.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertTrue(field.getMeasuredHeight() <= 100);
    }
}
