/*
 * Shows a group chat's QR code and lets the user save it to the gallery or share it. onCreate
 * reads the intent extras and closes the screen at once if no TeamInfo was passed. It then
 * registers a team listener that closes the screen when the current user leaves this group or the
 * group is dismissed, fills in the name and avatar, and calls loadData. loadData builds the QR
 * bitmap off the main thread and puts it in the qrcode view. save and share both depend on that
 * view already holding an image, and every user action sends an analytics event through report.
 */
package com.drarezo.session.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.util.BitmapUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.VCardUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.eventbus.analytics.AnalyticsTracker;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GroupQrCodeActivity extends McBaseActivity {
    /**
     * Keys for the intent extras that onCreate reads. TEAM_INFO_EXTRA must hold a serializable
     * TeamInfo, or the activity finishes without showing anything.
     */
    public static final String SID_EXTRA = "sid";
    public static final String NAME_STR_EXTRA = "nameStr";
    public static final String HEAD_INFO_EXTRA = "headInfo";
    public static final String TEAM_INFO_EXTRA = "teamInfo";
    public static final String TEAM_FROM_EXTRA = "from";
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.qrcode)
    public ImageView qrcode;
    @BindView(butterknife.R.id.icon)
    public ImageView icon;
    @BindView(R.id.view_qr_code)
    public View viewQrCode;
    @BindView(R.id.save_btn)
    public View saveBtn;
    @BindView(R.id.share_btn)
    public View shareBtn;
    @BindView(R.id.qrcode_area)
    public View qrcodeArea;

    /**
     * These are copied from the extras in onCreate. sid is both part of the QR payload and the id
     * the team listener matches against. from only decides which analytics page fields and unique
     * ids report sends.
     */
    public String sid;
    public String nameStr;
    public String headInfo;
    public String from;

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Builds the share dialog with three targets. share passes the Type the user picks to its
     * listener.
     */
    @McAspect
    private McShareDialogFragment getShareFragment() {
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.MISSION, McShareDialogFragment.Type.WECHAT, McShareDialogFragment.Type.QQ);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_edit_brcode;
    }

    /**
     * The bitmap is built on the io scheduler and delivered on the main thread. bindToLifecycle
     * drops the result if the activity ends first.
     */
    private void loadData() {
        Observable.fromCallable(() -> {
            int width = SizeUtils.dp2px(getContext(), 350.0F);
            // The QR payload identifies this group chat by package name and session id
            Intent intent = VCardUtil.createVcardData(null, null, null, null, null, null, getPackageName() + "#groupchat#" + sid);
            return VCardUtil.createVcard2DCode(getContext(), intent, width);
        }).doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    hideTipsDialog();
                    // save later checks qrcode.getDrawable() to tell whether this load has
                    // finished.
                    Glide.with(qrcode).load(bitmap).into(qrcode);
                }, e -> {
                    hideTipsDialog();
                    // No QR image will arrive after a failure, so save and share are turned off
                    // rather than left acting on an empty view.
                    saveBtn.setEnabled(false);
                    shareBtn.setEnabled(false);
                    MLog.e(e);
                });
    }


    /**
     * Sends one user_behavior_event. When from is set, the event describes the group-info page and
     * adds a fourth module level. Otherwise it describes the group-settings page. ext_info is left
     * out entirely when empty, so share-success events, which pass "", carry no ext_info key.
     * Callers choose uniqueId from whether from is empty.
     */
    final void report(String content, String elementId, String uniqueId, String extInfo) {
        if (!TextUtils.isEmpty(from)) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "群聊右上角组件");
            bundle.putString("module_name3", "群设置");
            bundle.putString("module_name4", "群信息");
            bundle.putString("page_name", "群信息");
            bundle.putString("page_eng_name", "page_groupmessage");
            bundle.putString("element_id", elementId);
            bundle.putString("element_content", content);
            if (!TextUtils.isEmpty(extInfo)) {
                bundle.putString("ext_info", extInfo);
            }
            bundle.putString("unique_id", uniqueId);
            AnalyticsTracker.track("user_behavior_event", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "群聊右上角组件");
            bundle.putString("module_name3", "群设置");
            bundle.putString("page_name", "群设置");
            bundle.putString("page_eng_name", "page_groupsetup");
            bundle.putString("element_id", elementId);
            bundle.putString("element_content", content);
            if (!TextUtils.isEmpty(extInfo)) {
                bundle.putString("ext_info", extInfo);
            }
            bundle.putString("unique_id", uniqueId);
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records the back press as a cancel action, using the same element id as the save and
        // share buttons.
        report("群二维码","click_button_groupcard", TextUtils.isEmpty(from) ? "10000240" : "10000266","取消");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        from = getIntent().getStringExtra(TEAM_FROM_EXTRA);
        sid = getIntent().getStringExtra(SID_EXTRA);
        nameStr = getIntent().getStringExtra(NAME_STR_EXTRA);
        headInfo = getIntent().getStringExtra(HEAD_INFO_EXTRA);
        // If the TeamInfo is missing, the method returns before the listener is registered and
        // before any view is filled, so nothing else on the screen is set up.
        TeamInfo teamInfo = (TeamInfo) getIntent().getSerializableExtra(TEAM_INFO_EXTRA);
        if (teamInfo == null) {
            finish();
            return;
        }
        // Registration is tied to this activity's Lifecycle. quit only closes the screen when both
        // the team id matches sid and the departing user is the logged-in user. dismissed only
        // needs the team id to match.
        MIMClient.listener(new TeamListener() {
            @Override
            public void quit(String teamId, String userId, String operator, String nickName) {
                if (TextUtils.equals(sid, teamId) && TextUtils.equals(userId, MIMClient.getUsername())) {
                    finish();
                }
            }

            @Override
            public void dismissed(String operator, String operatorAppKey, String teamId, String teamName) {
                if (TextUtils.equals(teamId, sid)) {
                    finish();
                }
            }
        }).lifecycle(getLifecycle()).register();
        disableToolbarElevation();
        name.setText(nameStr);
        // Department groups get an extra mark on the name view after the name text is set.
        if (teamInfo.isDepartGroup()) {
            DepartGroupMarkHelper.setDepartMark(name);
        }
        GlideUtil.loadGroupHead(icon, teamInfo);

        // Loading starts before the click listeners are attached, and the buttons stay enabled
        // unless loadData fails.
        loadData();

        saveBtn.setOnClickListener(v -> save(qrcode));
        shareBtn.setOnClickListener(this::share);
    }


    /**
     * Without a drawable, the QR code has not loaded yet, so the user gets a wait message and no
     * permission is requested. requestEach emits one Permission for the single storage permission
     * requested.
     */
    @SuppressLint("MissingPermission")
    public void save(ImageView qrcode) {
        report("群二维码","click_button_groupcard", TextUtils.isEmpty(from) ? "10000240" : "10000266",  "保存二维码");
        if (qrcode.getDrawable() != null) {
            new RxPermissions(getActivity())
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .concatMap(permission -> {
                        if (permission.granted) {
                            // On the io thread, the shown bitmap is drawn 10dp in from each edge
                            // over a white layer, so the saved image gets a white margin. It uses
                            // a new drawable from the constant state, so the bounds set while
                            // drawing do not change the drawable the ImageView displays.
                            int padding = SizeUtils.dp2px(getContext(), 10.0F);
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) qrcode.getDrawable();
                            Drawable drawable = new InsetDrawable(bitmapDrawable.getConstantState().newDrawable(), padding);
                            Drawable whiteLayer = new ColorDrawable(Color.WHITE);
                            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{whiteLayer, drawable});
                            // The composed bitmap is first written to a file, then copied into the
                            // gallery. An empty gallery path becomes an error, just as a denied
                            // permission does. Errors are only logged, and only success shows a
                            // toast.
                            File file = BitmapUtils.toFile(getAppContext(), ConvertUtils.drawable2Bitmap(layerDrawable));
                            String filePath = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                            if (!TextUtils.isEmpty(filePath)) {
                                return Observable.just(filePath);
                            } else {
                                return Observable.error(new Exception("Download image failed"));
                            }
                        }
                        return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                    })
                    .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(filePath -> {
                        ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success);
                    }, MLog::e);
        } else {
            ToastUtils.showShort(getContext(), R.string.p_me_please_wait_qrcode);
        }
    }

    /**
     * Reports the click, then shows the share dialog. The callable returns a different type per
     * target. MISSION needs a file path, which is handed to ChooseActivity, and every other target
     * needs a Bitmap, so each case below casts o to match. Both paths render the whole qrcodeArea
     * view, not just the QR ImageView.
     */
    public void share(View v) {
        report("群二维码","click_button_groupcard", TextUtils.isEmpty(from) ? "10000240" : "10000266", "分享");
        McShareDialogFragment fragment = getShareFragment();
        fragment.setOnShareListener(type -> {
            Observable.fromCallable(() -> {
                if (type == McShareDialogFragment.Type.MISSION) {
                    File file = BitmapUtils.toFile(getAppContext(), ConvertUtils.view2Bitmap(qrcodeArea));
                    return file.getPath();
                }
                return ConvertUtils.view2Bitmap(qrcodeArea);
            }).subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideTipsDialog)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        switch (type) {
                            case WECHAT:
                                // The same bitmap serves as both the image and its thumbnail.
                                // onResult reports share success, with a unique id chosen by
                                // whether from is empty.
                                ShareAction action = new ShareAction(this);
                                UMImage image = new UMImage(this, (Bitmap) o);
                                UMImage thumb = new UMImage(this, (Bitmap) o);
                                image.setThumb(thumb);
                                action.withMedia(image);
                                action.setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        report("群二维码_分享成功","server_sharesuccess", TextUtils.isEmpty(from) ? "10000241" : "10000267", "");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                });
                                action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                break;
                            // This branch is built the same way as the WeChat one, but targets
                            // SHARE_MEDIA.QQ.
                            case QQ:
                                ShareAction shareAction = new ShareAction(this);
                                UMImage qqImage = new UMImage(this, (Bitmap) o);
                                UMImage qqThumb = new UMImage(this, (Bitmap) o);
                                qqImage.setThumb(qqThumb);
                                shareAction.withMedia(qqImage);
                                shareAction.setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        report("群二维码_分享成功","server_sharesuccess", TextUtils.isEmpty(from) ? "10000241" : "10000267", "");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                });
                                shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                                break;
                            // This branch is built the same way as the WeChat one, but targets
                            // SHARE_MEDIA.QZONE.
                            case QZONE:
                                ShareAction qZoneShareAction = new ShareAction(this);
                                UMImage qZoneImage = new UMImage(this, (Bitmap) o);
                                UMImage qZoneThumb = new UMImage(this, (Bitmap) o);
                                qZoneImage.setThumb(qZoneThumb);
                                qZoneShareAction.withMedia(qZoneImage);
                                qZoneShareAction.setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        report("群二维码_分享成功","server_sharesuccess", TextUtils.isEmpty(from) ? "10000241" : "10000267", "");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                });
                                qZoneShareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                                break;
                            // No callback is set on this action, so a share here sends no success
                            // event.
                            case MOMENTS:
                                ShareAction momentsShareAction = new ShareAction(this);
                                UMImage momentsImage = new UMImage(this, (Bitmap) o);
                                UMImage momentsThumb = new UMImage(this, (Bitmap) o);
                                momentsImage.setThumb(momentsThumb);
                                momentsShareAction.withMedia(momentsImage);
                                momentsShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                break;
                            // Opens a single-select contact picker for an in-app share and passes
                            // the saved file path as the QR code to send.
                            case MISSION:
                                ChooseActivity.intent(this)
                                        .actionType(SelectActionType.SHARE_TO_MEIXIN)
                                        .supportCustomerTitle(true)
                                        .isSingle(true)
                                        .qrCodePath((String) o)
                                        .start();
                                break;
                        }
                    }, MLog::e);
        });
        fragment.show(getSupportFragmentManager());
    }
}
