/*
 * Shows a tip dialog with a cancel button and starts Roaming.syncRecent for the "sid" argument as
 * soon as the dialog appears. The result callbacks reuse the same dialog to show a success or
 * failure tip, then dismiss it 500 ms later. Because the sync starts from onShow, it runs only
 * after the dialog has actually been displayed. The caller must supply "sid" in the arguments, as
 * onShow reads it through requireArguments.
 */
package com.drarezo.session.roaming;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.drarezo.base.LifecycleDialogFragment;
import com.drarezo.util.MainThreadUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.dialog.McTipsDialog;
import com.branoro.mmp2.R;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RoamingSyncDialogFragment extends LifecycleDialogFragment implements DialogInterface.OnShowListener {

    /**
     * The dialog is shown with no tag, and args must contain "sid" for onShow.
     */
    public static void showDialog(FragmentManager manager, Bundle args) {
        RoamingSyncDialogFragment roamingDialogFragment = new RoamingSyncDialogFragment();
        roamingDialogFragment.setArguments(args);
        roamingDialogFragment.show(manager, null);
    }

    /**
     * Public, so the first tip's text can be changed by overriding this method.
     */
    public String getDialogTips() {
        return getString(R.string.p_session_roaming_sync_tip);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new McTipsDialog.Builder(getContext())
                .setIconType(1)
                .setTipWord(getDialogTips())
                .create();
        // The cancel button is placed into the dialog's contentWrap container, which is looked up
        // right after create().
        LinearLayout rootContentWrap = (LinearLayout) dialog.findViewById(R.id.contentWrap);

        McButton mcButton = new McButton(requireContext());
        mcButton.setBackgroundColor(ContextCompat.getColor(requireContext(), com.exmidea.R.color.M07));
        mcButton.setSelectedBackgroundColor(ContextCompat.getColor(requireContext(), com.exmidea.R.color.M06));
        // Corner radius, padding and top margin are given in dp and converted to pixels with
        // SizeUtils.dp2px.
        mcButton.setRadius(SizeUtils.dp2px(requireContext(), 6));
        mcButton.setText(android.R.string.cancel);
        mcButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mcButton.setTextColor(Color.WHITE);
        // Cancel only dismisses the dialog; nothing in this class stops the sync started in
        // onShow.
        mcButton.setOnClickListener(v -> dismiss());
        int paddingHorizontal = SizeUtils.dp2px(requireContext(), 16);
        int paddingVertical = SizeUtils.dp2px(requireContext(), 9);
        int marginTop = SizeUtils.dp2px(requireContext(), 22);
        mcButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, marginTop, 0, 0);
        rootContentWrap.addView(mcButton, linearParams);

        // Registering the fragment itself as the show listener is what triggers the sync in
        // onShow.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The Action runs when the sync completes and the Consumer runs on error; both take the
        // same path with different icon and text.
        Roaming.syncRecent(30, this, requireArguments().getString("sid"), new Action() {
            @Override
            public void run() throws Exception {
                // The thread of the callbacks is not fixed here, so dialog changes are posted
                // through MainThreadUtils.runOnUiThread.
                MainThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // reset rewrites the dialog that is already showing with a new icon and
                        // text, rather than opening a second dialog.
                        new McTipsDialog.Builder(getContext())
                                .setIconType(2)
                                .setTipWord(getString(R.string.p_session_roaming_sync_success_tip))
                                .reset((McTipsDialog) dialog);
                    }
                });
                // dismissAllowingStateLoss avoids an exception if the fragment's state was saved
                // during the 500 ms delay.
                MainThreadUtils.postDelayed(() -> RoamingSyncDialogFragment.this.dismissAllowingStateLoss(), 500);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MainThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same as the success path, with the failure icon type and text.
                        new McTipsDialog.Builder(getContext())
                                .setIconType(3)
                                .setTipWord(getString(R.string.p_session_roaming_sync_failed_tip))
                                .reset((McTipsDialog) dialog);
                    }
                });
                MainThreadUtils.postDelayed(() -> RoamingSyncDialogFragment.this.dismissAllowingStateLoss(), 500);
            }
        });
    }
}
