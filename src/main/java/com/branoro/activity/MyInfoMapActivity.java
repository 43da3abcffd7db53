/*
 * Shows the signed-in user's profile from the application's current UserInfo and lets them upload
 * a new head icon to a server. The avatar flow matches the vCard profile screen up to the crop:
 * the action sheet opens the camera or gallery, a gallery pick is copied to the temp file in the
 * background, and the crop screen returns an image path. updateIcon sends that file with the
 * user's id and session key through an UploadTask. On success it posts an UploadIconEvent on the
 * EventBus, and this activity's own handler then reloads the round head image. The password row
 * opens the reset-password screen.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.crop.TakePhotoUtil;
import com.branoro.common.crop.UploadTask;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.RyFileUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_info_map)
public class MyInfoMapActivity extends MdBaseActivity {

    @App
    RooyeeApplication application;
    @ViewById(R.id.icon)
    ImageView icon;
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
    @ViewById(R.id.modify_password)
    LinearLayout modifyPwdView;
    @ViewById(R.id.info_sex_layout)
    LinearLayout setLayout;
    @ViewById(R.id.info_position_layout)
    LinearLayout positionLayout;

    /**
     * Filled by the member injector through the object graph, not by AndroidAnnotations.
     */
    @Inject
    ApplicationBean applicationBean;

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
        refreshViews();
        // The sex and position rows show only for the MAP pack and hide for MMP; other pack types
        // keep the layout defaults.
        switch (application.getPackType()) {
            case MAP:
                setLayout.setVisibility(View.VISIBLE);
                positionLayout.setVisibility(View.VISIBLE);
                break;
            case MMP:
                setLayout.setVisibility(View.GONE);
                positionLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.icon)
    void settingIcon() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // index is the position within the operation_icon array: 0 opens the camera, 1 the
                // gallery.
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
     * Gives the anonymous listener and the upload task the activity instead of their own this.
     */
    private Activity getActivity() {
        return this;
    }

    private void refreshViews() {
        // With no current user, every field keeps its layout default.
        UserInfo userInfo = application.getCurrentUser();
        if (userInfo != null) {
            chineseName.setText(userInfo.getCn());
            String sexStr = userInfo.getGender();
            // Gender is stored as a code: "1" shows the man string, "2" the woman string, and any
            // other value is shown as it is.
            if ("1".equals(sexStr)) {
                sexStr = getString(R.string.man);
            } else if ("2".equals(sexStr)) {
                sexStr = getString(R.string.woman);
            }
            sex.setText(sexStr);
            String unit = userInfo.getDepartmentName();
            number.setText(userInfo.getEmployeenumber());
            jobPosition.setText(userInfo.getPositionName()); // 职位
            section.setText(unit);
            // The headicon value is turned into a download URL and loaded as a round image, with
            // the default_head drawable passed along.
            applicationBean.loadUrlImageRound(icon, URL.getDownloadUrl(userInfo.getHeadicon()), R.drawable.default_head);
        }
    }

    /**
     * Nothing is decoded or scaled here; the cropped file at path is uploaded as it is.
     */
    private void updateIcon(String path) {
        if (!TextUtils.isEmpty(path)) {
            UserInfo userInfo = application.getCurrentUser();
            // An upload needs both a current user and a non-empty user JID in configuration;
            // otherwise the cropped image is not sent.
            if (userInfo != null && !TextUtils.isEmpty(configuration.getUserJid())) {
                UploadTask task = new UploadTask(getActivity(), URL.HEAD_ICON_UPLOAD, userInfo.getUid(), configuration.getString("user_sessionkey"), path) {
                    @Override
                    public void onSuccess() {
                        // The event reaches every EventBus subscriber, including this activity's
                        // UploadIconEvent handler, which reloads the icon.
                        EventBus.getDefault().post(new MdEvent.UploadIconEvent());
                    }
                };
                task.execute();
            }
        }
    }

    @OnActivityResult(CAMERA_REQUEST_CODE)
    void onCameraResult(int resultCode, Intent data) {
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
            // streams again on every path.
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
        // Called from the background copy, so this hop to the UI thread is what lets it start the
        // crop screen.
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
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reloads the round head image from the current user's headicon after an upload succeeds; with
     * no current user nothing changes.
     */
    public void onEventMainThread(MdEvent.UploadIconEvent event) {
        UserInfo userInfo = application.getCurrentUser();
        if (userInfo != null) {
            applicationBean.loadUrlImageRound(icon, URL.getDownloadUrl(userInfo.getHeadicon()), R.drawable.default_head);
        }
    }

    @Click(R.id.modify_password)
    void changePassword() {
        Intent intent = RooyeeIntentBuilder.buildResetPassword();
        startActivity(intent);
    }
}
