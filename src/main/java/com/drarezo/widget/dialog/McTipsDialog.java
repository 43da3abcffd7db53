/*
 * Builds a small tips dialog in code. The constructor lays out a rounded column holding a progress
 * bar, an icon and a text view. The Builder, the way to get a dialog from outside the package,
 * stores an icon type and tip text and applies them in reset. reset hides whatever the settings
 * leave unused, so one dialog can be switched, for example from loading to success, while it stays
 * shown.
 */
package com.drarezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarezo.ui.R;

/**
 * A small centred dialog: an icon (1 = loading, 2 = success, 3 = failure, other = none) above a
 * tip text, in a column (R.id.contentWrap) callers may add views to.
 */
public class McTipsDialog extends Dialog {

    public static final int ICON_LOADING = 1;
    public static final int ICON_SUCCESS = 2;
    public static final int ICON_FAIL = 3;

    final ProgressBar progressBar;
    final ImageView icon;
    final TextView tip;

    /**
     * Package-private; other callers get a dialog from Builder.create, which also applies the icon
     * and tip.
     */
    McTipsDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp in pixels, the unit for all spacing. At density 2 it is 40px, giving 40px padding,
        // a 240px minimum width and a 20px corner radius.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setId(R.id.contentWrap);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.setMinimumWidth(pad * 6);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad / 2f);
        content.setBackground(background);
        progressBar = new ProgressBar(context);
        icon = new ImageView(context);
        tip = new TextView(context);
        tip.setId(R.id.dialog_tip);
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, pad / 2, 0, 0);
        content.addView(progressBar);
        content.addView(icon);
        content.addView(tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded content visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * 0 by default, which matches no icon constant, so neither the spinner nor an icon shows.
         */
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public McTipsDialog create() {
            McTipsDialog dialog = new McTipsDialog(context);
            reset(dialog);
            return dialog;
        }

        /** Shows this icon and tip in a dialog that is already there. */
        public McTipsDialog reset(McTipsDialog dialog) {
            // Returns null for null, so a dialog reference that may not exist yet can be passed
            // straight in.
            if (dialog == null) {
                return null;
            }
            dialog.progressBar.setVisibility(iconType == ICON_LOADING ? View.VISIBLE : View.GONE);
            if (iconType == ICON_SUCCESS || iconType == ICON_FAIL) {
                dialog.icon.setImageResource(iconType == ICON_SUCCESS ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete);
                dialog.icon.setVisibility(View.VISIBLE);
            } else {
                dialog.icon.setVisibility(View.GONE);
            }
            dialog.tip.setText(tipWord);
            // A null or empty tip is hidden, which also removes its top padding, so no blank gap
            // is left under the icon.
            dialog.tip.setVisibility(tipWord == null || tipWord.length() == 0 ? View.GONE : View.VISIBLE);
            return dialog;
        }
    }
}
