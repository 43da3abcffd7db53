package com.drarezo.widget.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarezo.widget.link.McLinkMovementMethod;

/** A text view that turns web addresses, e-mail addresses and phone numbers in its text into links. */
public class McLinkTextView extends AppCompatTextView {

    public static final int AUTO_LINK_MASK_REQUIRED = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;

    private int autoLinkMask = AUTO_LINK_MASK_REQUIRED;

    public McLinkTextView(Context context) {
        super(context);
    }

    public McLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getText());
    }

    public McLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(getText());
    }

    /** Which kinds of text become links (Linkify flags; 0 keeps only the links the text has). */
    public void setAutoLinkMaskCompat(int mask) {
        autoLinkMask = mask;
    }

    public void setLinkColor(int color) {
        setLinkTextColor(color);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0 && autoLinkMask != 0) {
            Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            if (Linkify.addLinks(spannable, autoLinkMask)) {
                text = spannable;
            }
        }
        super.setText(text, type);
        setMovementMethod(McLinkMovementMethod.getInstance());
    }
}
