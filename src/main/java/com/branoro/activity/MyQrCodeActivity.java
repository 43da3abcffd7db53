/*
 * Shows a contact card for the "jid" extra: name, title, head image and a QR code image built from
 * the card's fields. afterViews looks the card up through the injected manager and closes the
 * screen if there is none. Otherwise it renders the card as it is now, then reloads it on a
 * background thread and renders again. Each render starts loadData on a background thread, which
 * encodes the fields into a bitmap and hands it to refreshView on the UI thread.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.utils.VCardUtil;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_qr_code)
public class MyQrCodeActivity extends MdBaseActivity {

    @Bean
    ApplicationBean applicationBean;
    @ViewById(R.id.icon)
    ImageView icon;

    @ViewById(R.id.name)
    TextView name;

    @ViewById(R.id.position)
    TextView position;
    @Inject
    RyVCardManager manager;

    @Inject
    RyConnection connection;

    @Extra("jid")
    String jid;

    @ViewById(R.id.qrcode)
    ImageView qrcode;

    private RyVCard vCard;

    @AfterViews
    void afterViews() {

        getCustomActionBar().setTitle(getString(R.string.my_qr_code));
        // The card is looked up by the bare form of the jid extra, not the full extra.
        vCard = manager.getVCard(XMPPUtils.parseBareAddress(jid));
        if (vCard != null) {
            // Rendering before handleData shows what the card already holds; handleData renders a
            // second time after load, so the QR code is encoded twice.
            updateViews();
            handleData();
        } else {
            applicationBean.showToast("vCard is null!");
            finish();
        }

    }

    @Background
    void handleData() {
        try {
            vCard.load();
        } catch (Exception e) {
            // A failed load is only logged; the finally block still renders whatever the card
            // holds.
            FxLog.e(e.getMessage());

        } finally {
            updateViews();
        }

    }

    @UiThread
    void updateViews() {
        name.setText(vCard.getName());
        position.setText(vCard.getField("TITLE"));
        applicationBean.loadHeadImage(icon, jid);
        // 300 is only the base width; completeWidth derives the size actually encoded from it and
        // the resources.
        loadData(300);
    }

    @Background
    void loadData(int width) {
        Bitmap bitmap = null;
        int needWidth;
        Intent vcardIntent;
        showLoading();
        try {
            String name = vCard.getName();
            String org = vCard.getOrganizationUnit();
            String title = vCard.getField("TITLE");
            String workPhone = vCard.getPhone(true);
            String phone = vCard.getMobile();
            String email = vCard.getEmail();
            // This local jid comes from the card and shadows the jid extra used for the lookup.
            String jid = vCard.getJid();
            needWidth = VCardUtil.completeWidth(width, getResources());
            vcardIntent = VCardUtil.createVcardData(name, org, title, workPhone, phone, email, jid);
            bitmap = VCardUtil.createVcard2DCode(this, vcardIntent, needWidth);
        } catch (WriterException e) {
            e.printStackTrace();
        } finally {
            refreshView(bitmap);
            hideLoading();
        }
    }

    /**
     * Views may only be changed on the UI thread, so the bitmap from loadData is set here.
     */
    @UiThread
    void refreshView(Bitmap bitmap) {
        qrcode.setImageBitmap(bitmap);
    }


}
