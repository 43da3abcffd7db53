/*
 * After each edit, turns face codes in the edited text into pictures sized to the TextView's text.
 */
package app.core.sticker.emojix;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.drarezo.sticker.emojicon.EmojiconHandler;

/**
 * Keeps a TextView's face codes shown as pictures as its text changes.
 */
public class EmojixTextWatcher implements TextWatcher {
    private final TextView textView;

    public EmojixTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the final Editable matters, so the two earlier callbacks stay empty. The float text
        // size is truncated, e.g. 42.75 becomes 42.
        EmojiconHandler.addEmojis(textView.getContext(), s, (int) textView.getTextSize());
    }
}
