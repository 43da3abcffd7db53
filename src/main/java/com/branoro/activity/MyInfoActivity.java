/*
 * Shows the signed-in user's profile from the XMPP vCard and organization vCard of their bare JID,
 * and lets them replace the avatar stored in that vCard. afterViews sets jid, vCard and orgVCard,
 * which the later methods read, so it must run before the click, result and event handlers. It
 * renders the cached cards, then reloads them on a background thread, and the load events render
 * them again. The avatar path runs from the action sheet to the camera or gallery, through a crop
 * screen, to updateIcon, which scales the image and saves it into the vCard. Presence, property
 * and connection events update the signature and head image in place.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.crop.TakePhotoUtil;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ImageUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_info)
public class MyInfoActivity extends MdBaseActivity {

    @App
    RooyeeApplication application;
    @ViewById(R.id.icon)
    ImageView icon;
    @ViewById(R.id.personalized_signature)
    EmojiconTextView personalizedSignature;
    @ViewById(R.id.chinese_name)
    TextView chineseName;
    @ViewById(R.id.sex)
    TextView sex;
    @ViewById(R.id.section)
    TextView section;
    @ViewById(R.id.number)
    TextView number;
    @ViewById(R.id.job_position)
    TextView jobPosition;
    @ViewById(R.id.my_info_position) LinearLayout positionLayout;

    @Inject
    RyConnection connection;
    @Inject
    RyVCardManager vCardManager;
    @Inject
    RyJidProperty property;
    @Inject
    RyPresenceManager presenceManager;
    @Bean
    ApplicationBean applicationBean;

    /**
     * Bare JID of the connected account, set once in afterViews and compared against each incoming
     * event's JID.
     */
    private String jid;
    /**
     * Replaced by a fresh lookup from the manager after an avatar save.
     */
    private RyVCard vCard;
    private RyOrgVCard orgVCard;
    private static final int Camera = 0;
    private static final int Local = 1;
    private static final int IMAGE_SIZE = 120;//规定裁剪后的图片大小
    private final int CAMERA_REQUEST_CODE = 0x1002;
    private final int LOCAL_REQUEST_CODE = 0x1001;
    private final int CROP_IMAGE_REQUEST_CODE = 0x1003;

    // 在UI线程中调用
    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.my_info));
        // Stripping the resource part makes vCard lookups and event comparisons use the account
        // address alone.
        jid = XMPPUtils.parseBareAddress(connection.getJid());
        vCard = vCardManager.getVCard(jid);
        orgVCard = vCardManager.getOrgVCard(jid);
        // refreshViews reads both cards, so if the manager has neither or only one, the screen
        // closes instead of rendering.
        if (vCard != null && orgVCard != null) {
            refreshViews();
            // Views are filled from cached data first; handleData then reloads both cards off the
            // UI thread, and their loaded events call refreshViews again.
            handleData();
            // The position row shows for the CONNECT and MAP packs and hides for MMP; any other
            // pack type keeps the layout's default visibility.
            switch (application.getPackType()) {
                case CONNECT:
                case MAP:
                    positionLayout.setVisibility(View.VISIBLE);
                    break;
                case MMP:
                    positionLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    @Click(R.id.icon)
    void settingIcon() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // index is the position within the operation_icon string array: 0 opens the
                // camera, 1 the gallery, and any other index does nothing.
                switch (index) {
                    case 0:
                        TakePhotoUtil.takePicture(getActivity());
                        break;
                    case 1:
                        TakePhotoUtil.takeGallery(getActivity());
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

        };
        ActionSheet actionSheet = ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(
                        getResources().getStringArray(R.array.operation_icon)
                ).setCancelableOnTouchOutside(true).setListener(listener)
                .build();
        actionSheet.show();
    }

    /**
     * Inside the anonymous listener, this would be the listener, so this helper supplies the
     * activity.
     */
    private Activity getActivity() {
        return this;
    }

    @Click(R.id.my_qrcode)
    void displayMyQrCode() {
        startActivity(RooyeeIntentBuilder.buildMyQrCode(connection.getJid()));
    }

    @Click(R.id.set_layout)
    void settingPersonalizedSignature() {
        startActivity(RooyeeIntentBuilder.buildSigature());
    }

    private void refreshViews() {
        updateSignature();
        chineseName.setText(property.getNickName(jid));
        String sexStr = vCard.getSex();
        // Only the literal values male and female are localized; anything else, including null, is
        // shown as stored.
        if ("male".equals(sexStr)) {
            sexStr = getString(R.string.man);
        } else if ("female".equals(sexStr)) {
            sexStr = getString(R.string.woman);
        }
        sex.setText(sexStr);
        String unit = vCard.getOrganizationUnit();
        // When the org card names a non-empty group, its full path replaces the vCard's
        // organization unit as the section text.
        if (orgVCard.getGroup() != null && !TextUtils.isEmpty(orgVCard.getGroup().getValue())) {
            unit = orgVCard.getFullpath().getValue();
        }
        // Without a number, the field keeps whatever text it already had.
        if (orgVCard.getNumber() != null) {
            number.setText(orgVCard.getNumber().getValue());
        }
        jobPosition.setText(vCard.getField("TITLE")); // 职位
        section.setText(unit);
        applicationBean.loadHeadImage(icon, jid);
    }

    // 在子线程中调用
    @Background
    void handleData() {
        // Failures are only logged, and the views keep the cached data rendered in afterViews.
        try {
            vCard.load();
            orgVCard.load();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    private void updateSignature() {
        RyPresence ryPresence = presenceManager.getPresence(jid);
        // A missing presence or an empty status leaves the previous signature text untouched.
        if (ryPresence != null && !TextUtils.isEmpty(ryPresence.getStatus())) {
            personalizedSignature.setText(ryPresence.getStatus());
        }
    }

    @Background
    void updateIcon(String path) {
        // A null or empty path from the crop result is ignored.
        if (!TextUtils.isEmpty(path)) {
            Bitmap aBitmap = null;
            try {
                // An OutOfMemoryError while decoding leaves aBitmap null, so nothing is saved; one
                // while scaling leaves the decoded bitmap in place.
                aBitmap = BitmapFactory.decodeFile(path);
                // Scales to IMAGE_SIZE by IMAGE_SIZE, which is 120 by 120 pixels.
                aBitmap = ImageUtil.zoomBitmap(aBitmap, IMAGE_SIZE, IMAGE_SIZE);
            } catch (OutOfMemoryError error) {
                FxLog.e(error.getMessage());
            }
            if (aBitmap != null) {
                try {
                    vCard.setAvatar(bitmap2Byte(aBitmap));
                    vCard.save();
                    // After the save, the field is looked up again from the manager and reloaded,
                    // so later reads use what the manager now holds for jid.
                    vCard = vCardManager.getVCard(jid);
                    vCard.load();
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
    }

    @OnActivityResult(CAMERA_REQUEST_CODE)
    void onCameraResult(int resultCode, Intent data) {
        // No data is read from a camera result; success goes straight to the crop screen.
        if (resultCode == RESULT_OK) {
            noticeToStartCropImageActivity();
        }
    }

    @OnActivityResult(LOCAL_REQUEST_CODE)
    void onLocalResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Copying the picked content is file I/O, so it is handed to the background method.
            createIconInLocal(data);
        }
    }

    @Background
    void createIconInLocal(Intent data) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = mContext.getContentResolver().openInputStream(data.getData());
            fos = new FileOutputStream(new File(TakePhotoUtil.USER_TEMP_FILE));
            TakePhotoUtil.copyStream(is, fos);
            // Closing here flushes the copy before cropping starts; the finally block closes both
            // streams again, which also releases them on the failure path.
            fos.close();
            is.close();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            // Returning skips the crop screen when the copy fails; the finally block still runs.
            return;
        } finally {
            RyFileUtils.closeQuietly(fos);
            RyFileUtils.closeQuietly(is);
        }
        noticeToStartCropImageActivity();
    }

    @UiThread
    void noticeToStartCropImageActivity() {
        // The UiThread annotation lets createIconInLocal, which runs in the background, start the
        // crop screen on the UI thread.
        TakePhotoUtil.startCropImage(getActivity());
    }

    @OnActivityResult(CROP_IMAGE_REQUEST_CODE)
    void cropImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The crop screen returns the cropped file's path under the image-path extra.
            String imagePath = data.getStringExtra("image-path");
            updateIcon(imagePath);
        }
    }

    private byte[] bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The vCard avatar gets the bitmap as a JPEG at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public void onEventMainThread(RyPresenceManager.RyEventXMPPPresence event) {
        // Presence events for other contacts are ignored.
        if (XMPPUtils.sameJid(event.getJid(), jid, false)) {
            updateSignature();
        }
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
        if (XMPPUtils.sameJid(event.getJid(), jid, false)) {
            // Only head image changes for this user reload the icon; other property changes are
            // ignored.
            if (event.isHeadImageChanged()) {
                applicationBean.loadHeadImage(icon, jid);
            }
        }
    }

    public void onEventMainThread(RyOrgVCard.RyEventXMPPVCardOrgLoaded event) {
        // Loading either the org card or the vCard re-renders every field, since refreshViews
        // reads both cards.
        if (XMPPUtils.sameJid(jid, event.getVCard().getJid(), false)) {
            refreshViews();
        }
    }

    public void onEventMainThread(RyVCard.RyEventXMPPVCardLoaded event) {
        if (XMPPUtils.sameJid(jid, event.getVCard().getJid(), false)) {
            refreshViews();
        }
    }

    /**
     * Any connection state change reloads the head image, with no JID check.
     */
    public void onEventMainThread(RyConnection.RyEventConnectionState event) {
        applicationBean.loadHeadImage(icon, jid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
