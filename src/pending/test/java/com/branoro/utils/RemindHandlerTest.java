package com.branoro.utils;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat input's "@" reminders: they carry whom they remind, and a backspace removes one whole.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindHandlerTest {
    private final EditText editText = new EditText(ApplicationProvider.getApplicationContext());
    private final RemindHandler handler = new RemindHandler(editText);

    @Test
    public void insertedReminderCarriesItsUser() {
        editText.setText("hi ");
        editText.setSelection(3);
        handler.insert("@Li Lei", "lilei", "app1");
        assertEquals("hi @Li Lei ", editText.getText().toString());
        RemindHandler.RemindDynamicDrawableSpan[] spans = editText.getText().getSpans(0, editText.length(), RemindHandler.RemindDynamicDrawableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("lilei", spans[0].getUid());
        assertEquals("app1", spans[0].getAppkey());
    }

    @Test
    public void backspaceAfterReminderDeletesItWhole() {
        editText.setText("@Li Lei");
        handler.replace("@Li Lei", "lilei", "app1");
        editText.setSelection(editText.length());
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", editText.getText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void replacingTextThatIsNotThereFails() {
        editText.setText("hello");
        handler.replace("@Li Lei", "lilei", "app1");
    }
}
