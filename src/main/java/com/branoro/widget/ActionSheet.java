/*
 * Shows a list dialog of option titles with a negative cancel button. Builder fills the fields of
 * one ActionSheet directly, and show() adds it under the tag "actionSheet" to the FragmentManager
 * given to the builder. onCreateDialog turns those fields into an AlertDialog. mCancelled starts
 * true and only an item tap clears it, so a dismissal by the cancel button, back press or outside
 * touch is reported as a cancel.
 */
package com.branoro.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet of choices with a cancel button, shown as a dialog fragment: the listener hears which
 * choice was picked and, when the sheet goes, whether it was cancelled.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private FragmentManager mFragmentManager;
    private CharSequence mCancelButtonTitle;
    private String[] mOtherButtonTitles;
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    private boolean mCancelled = true;

    /**
     * Returns a fresh Builder, which creates the sheet immediately and keeps the fragment manager
     * that show() will use.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void show() {
        show(mFragmentManager, "actionSheet");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // AlertDialog closes itself after an item tap, so onDismiss follows with isCancel false.
        builder.setItems(mOtherButtonTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is cleared before the listener runs, so the later onDismiss reports a
                // choice rather than a cancel.
                mCancelled = false;
                if (mListener != null) {
                    mListener.onOtherButtonClick(ActionSheet.this, which);
                }
            }
        });
        // With a null click listener the button only dismisses the dialog, and mCancelled stays
        // true.
        builder.setNegativeButton(mCancelButtonTitle, null);
        Dialog dialog = builder.create();
        // Outside touches cancel the sheet only when the builder asked for it; the default of
        // false keeps the sheet open.
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This runs for every way the dialog goes away, and it tells the listener whether an item
        // was chosen.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, mCancelled);
        }
    }

    /**
     * Each Builder owns exactly one ActionSheet and returns that same instance from build, so
     * calling build twice gives the same sheet.
     */
    public static class Builder {
        private final Context mContext;
        private final ActionSheet mSheet = new ActionSheet();

        Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mSheet.mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            // The title is resolved with the builder's context, because the sheet has no context
            // until it is attached.
            mSheet.mCancelButtonTitle = mContext.getString(resId);
            return this;
        }

        /**
         * The array is stored as passed; an empty one gives a dialog with no item rows.
         */
        public Builder setOtherButtonTitles(String... titles) {
            mSheet.mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mSheet.mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet build() {
            return mSheet;
        }
    }
}
