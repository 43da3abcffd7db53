/*
 * Me page variant whose wallet entry opens the wallet for the current account. A click on the
 * wallet view is throttled to one per second. It stores the application's last uid in WalletHelper
 * and asks WalletNewBean to open the wallet while a loading indicator shows. The result arrives as
 * a WalletEvent on the main thread. An error text becomes a toast; otherwise the returned H5
 * wallet info opens in a web page. The header info layout is made unclickable.
 */
package com.drarezo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.drarezo.me.fragment.V5MeFragment;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.WalletNewBean;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.WalletEvent;
import com.branoro.mmp2.R;

import lib.app.wallet.WalletHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeiXinV5MeFragment extends V5MeFragment {

    @BindView(R.id.me_wallet)
    public AppCompatTextView walletTV;


    /**
     * Shows loading before the request; the completion callback calls hideTipsDialog, and onEvent
     * calls it as well.
     */
    private void openWallet() {
        showLoading();
        WalletNewBean.getInstance(getActivity()).openWallet(() -> {
            hideTipsDialog();
        });
    }

    /**
     * 为你经营钱包管家dialog
     */
    private void showDialog() {
        // Prompts for an account id in an alert dialog; confirming saves the trimmed id and opens
        // the wallet.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View v = inflater.inflate(R.layout.dialog_edit_input, null, false);
        final EditText uid = (EditText) v.findViewById(R.id.et_account);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.wallet_dialog_title))
                .setView(v)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input returns before anything is saved or
                        // requested.
                        if (uid.getText().toString().trim().equals("")) return;
                        // The uid is saved before openWallet is called, the same order clickWallet
                        // uses.
                        WalletHelper.getInstance().saveUid(uid.getText().toString().trim());
                        openWallet();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void clickWallet() {
        // Uses the last uid known to ConnectApplication instead of asking the user.
        WalletHelper.getInstance().saveUid(ConnectApplication.getInstance().getLastUid());
        openWallet();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Delivered on the main thread because it hides a dialog and may show a toast or start a page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        hideTipsDialog();
        // A null or empty error means success, and the event's h5WalletInfo is opened.
        if (!TextUtils.isEmpty(event.error)) {
            ToastUtils.showShort(getActivity(), event.error);
        } else {
            WebHelper.intent(mActivity).h5WalletInfo(event.h5WalletInfo).from(From.WEB_WALLET).start();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //屏蔽掉个人设置页的点击事件
        view.findViewById(R.id.me_header_info_layout).setClickable(false);
        //防止钱包多次点击
        RxView.clicks(walletTV).throttleFirst(1, TimeUnit.SECONDS).subscribe((aVoid) -> clickWallet());
    }
}
