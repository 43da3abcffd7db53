/*
 * Builds an update prompt dialog from an inflated layout that shows a title, a version, scrollable
 * content, an optional top tip and OK and cancel buttons. The Builder inflates the layout and
 * creates the dialog in its constructor. The setters only record values, and create() pushes them
 * into the views and the dialog settings, so every setter must be called before create(). With
 * forceUpdate the cancel button is hidden and back presses, outside touches and cancelling are
 * blocked, which leaves OK as the only way to close the dialog.
 */
package com.branoro.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branoro.mmp2.R;

/**
 * 下载App弹出框
 */
public class UpdateAppDialog extends AlertDialog {


    public UpdateAppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UpdateAppDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Inflated once per Builder; create() finds its child views by id and fills them.
         */
        public View contentView;
        public String title;
        public String version;
        public String content;
        public String okText, cancelText;
        public View.OnClickListener okListener, cancelListener;
        public DialogInterface.OnCancelListener dialogCancelListener;
        public boolean forceUpdate;
        public View customView;
        public String tipsTop;
        /**
         * Created in the constructor, so one Builder always returns the same dialog instance, and
         * each create() call configures it again.
         */
        public UpdateAppDialog dialog;

        public Builder(Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_app_new_version_tip, null);
            dialog = new UpdateAppDialog(context, R.style.AppUpdateDialog);
        }

        /**
         * 设置自定义显示View
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setTipsTop(String tipsTop) {
            this.tipsTop = tipsTop;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelButton(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.dialogCancelListener = listener;
            return this;
        }

        public Builder setOkButton(String text, View.OnClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public UpdateAppDialog create() {
            contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; dismiss does not fire the
                    // dialog's OnCancelListener, so that listener only sees back presses and
                    // outside touches.
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
            ((TextView) contentView.findViewById(R.id.version_tv)).setText(version);
            // Without a tip, the view keeps whatever text the layout gives it.
            if (tipsTop != null) {
                ((TextView) contentView.findViewById(R.id.dialog_tips_top)).setText(tipsTop);
            }
            // The cancel button stays visible only when forceUpdate is false and cancelText is
            // set, because the null check on cancelText further down can hide it again.
            contentView.findViewById(R.id.cancel_btn).setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            TextView titleTv = contentView.findViewById(butterknife.R.id.title);
            titleTv.setText(title);
            TextView contentTv = contentView.findViewById(com.exmidea.R.id.content);
            contentTv.setText(content);
            // Lets the content text scroll when it is longer than the view's height.
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (okText != null) {
                ((Button) contentView.findViewById(R.id.ok_btn)).setText(okText);
            }
            if (cancelText != null) {
                ((Button) contentView.findViewById(R.id.cancel_btn)).setText(cancelText);
            } else {
                contentView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
            }
            dialog.setView(contentView);
            dialog.setOnCancelListener(dialogCancelListener);
            // Both flags are turned off together for a forced update, so neither an outside touch
            // nor the back key cancels the dialog.
            dialog.setCanceledOnTouchOutside(!forceUpdate);
            dialog.setCancelable(!forceUpdate);
            if (forceUpdate) {
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the first back press while a forced dialog is shown; repeated
                        // back events return false, but the dialog is not cancelable in that case
                        // anyway.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            return dialog;
        }
    }

}
