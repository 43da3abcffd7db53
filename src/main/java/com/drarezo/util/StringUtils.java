package com.drarezo.util;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /** The string resource of that name, or null when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** The text with every occurrence of keyword (any case) in the given colour. */
    public static CharSequence setKeywordColor(Context context, String text, String keyword, @ColorRes int color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int colorValue = ContextCompat.getColor(context, color);
        for (int start = lowerText.indexOf(lowerKeyword); start >= 0; start = lowerText.indexOf(lowerKeyword, start + lowerKeyword.length())) {
            spannable.setSpan(new ForegroundColorSpan(colorValue), start, start + lowerKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Spanned text ignores maxLines + ellipsize END: cut it at the last shown line and end it with an ellipsis. */
    public static void setTextViewSpannableEllipsizeEnd(TextView textView) {
        textView.post(() -> {
            Layout layout = textView.getLayout();
            int maxLines = textView.getMaxLines();
            CharSequence text = textView.getText();
            if (layout == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
                return;
            }
            int end = Math.max(0, layout.getLineEnd(maxLines - 1) - 1);
            textView.setText(new SpannableStringBuilder(text, 0, end).append('\u2026'));
        });
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String listToString(String[] list, char separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list[i]);
            }
        }
        return sb.toString();
    }

    /** The text cut to maxLength characters, its last one an ellipsis, when it is longer. */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - 1) + "\u2026";
    }
}
