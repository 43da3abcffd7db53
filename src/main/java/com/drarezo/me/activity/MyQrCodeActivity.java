/*
 * Shows a contact card for the user named by the intent's uid, appkey and deptId, with a QR code
 * holding that user's vCard, and lets the viewer save the code to the gallery or share the card.
 * onCreate reads the extras and calls loadUser, which fetches the user on an I/O thread, stores it
 * in mCurrentUser and calls updateViews. updateViews fills in the name and avatar, then calls
 * loadData to build the QR bitmap off the main thread and load it into qrCodeImage. save() acts
 * only once that image is set, and share() renders shareCardView to a Bitmap for social platforms
 * or to a file for the in-app picker. Share outcomes are reported as analytics events, whether
 * they come from the social SDK callbacks or from the picker's activity result.
 */
package com.drarezo.me.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.drarezo.aop.CustomAspect;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.log.MLog;
import com.drarezo.util.BitmapUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.core.impl.Organization;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.VCardUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.binding.layout.ReadStateHandler;
import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The activity is its own UMShareListener, so every ShareAction built in share() passes this as
 * its callback and its results arrive in onResult, onError, onCancel and onStart.
 */
public class MyQrCodeActivity extends McBaseActivity implements UMShareListener {
    public String mUid;
    public String mAppkey;
    public String mDeptId;
    /**
     * Stays null until loadUser delivers a user, and loadData dereferences it without a check, so
     * loadData must only run after that delivery, as updateViews arranges.
     */
    public OrganizationUser mCurrentUser;

    /**
     * Request code for the ChooseActivity started in the MISSION branch of share();
     * onActivityResult reports only results that carry this code.
     */
    public static final int SHARE_CODE = 103;

    /**
     * View binding inflated in onCreate; every other method reaches the QR image, buttons, name
     * text and share card through it, so it must be set before setContentView and before any
     * click.
     */
    public ReadStateHandler mBinding;

    /**
     * uid, appkey and deptId come from intent extras and may be null. They are read before
     * loadUser(), which uses them for the request and the QR payload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ReadStateHandler.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mUid = getIntent().getStringExtra("uid");
        mAppkey = getIntent().getStringExtra("appkey");
        mDeptId = getIntent().getStringExtra("deptId");

        // The listeners are attached before loadUser runs, so a tap can arrive before the QR
        // exists; save() handles that by checking the image drawable.
        mBinding.saveButton.setOnClickListener(this::save);
        mBinding.shareButton.setOnClickListener(this::share);

        loadUser();
    }


    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_qrcode_title;
    }

    @SuppressLint("MissingPermission")
    public void save(View view) {
        // The analytics event is sent on every tap, before the QR check, so taps made while the
        // code is still loading are also counted.
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "插件");
        bundle.putString("module_name2", "个人二维码");
        bundle.putString("page_name", "个人二维码");
        bundle.putString("page_eng_name", "page_personal_card");
        bundle.putString("element_content", "保存到手机");
        bundle.putString("element_id", "click_button_savephone");
        bundle.putString("unique_id", "70000049");
        AnalyticsTracker.track("user_behavior_event", bundle);
        // A null drawable means loadData has not yet delivered the QR bitmap, so the user is asked
        // to wait instead of saving.
        if (mBinding.qrCodeImage.getDrawable() != null) {
            // requestEach emits one Permission result per requested permission, so with a single
            // permission concatMap runs once, on an I/O thread because of
            // observeOn(Schedulers.io()).
            new RxPermissions(getActivity())
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .concatMap(new Function<Permission, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(Permission request) throws Exception {
                            if (request.granted) {
                                // Builds a white background layered under the QR, inset by 10dp on
                                // every side, so the saved picture has a white margin rather than
                                // the view's transparent or dark background.
                                int padding = SizeUtils.dp2px(getContext(), 10f);
                                BitmapDrawable qrCodeDrawable = (BitmapDrawable) mBinding.qrCodeImage.getDrawable();
                                // newDrawable makes a separate drawable from the shown one's
                                // constant state, so wrapping it in an InsetDrawable does not
                                // re-parent the drawable the ImageView is displaying.
                                InsetDrawable insetQrCodeDrawable = new InsetDrawable(qrCodeDrawable.getConstantState().newDrawable(), padding);
                                ColorDrawable c = new ColorDrawable(Color.WHITE);
                                LayerDrawable drawable = new LayerDrawable(new Drawable[]{c, insetQrCodeDrawable});
                                File localFile = BitmapUtils.toFile(getAppContext(), ConvertUtils.drawable2Bitmap(drawable));
                                String result = GalleryUtil.saveImageToGallery(getContext(), localFile.getAbsolutePath());
                                // An empty or null path from the gallery save is turned into an
                                // error, so the success toast appears only when a path came back.
                                if (!TextUtils.isEmpty(result)) {
                                    return Observable.just(result);
                                }
                                return Observable.error(new Exception("Download image failed"));
                            } else {
                                return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                            }
                        }
                    })
                    .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success), MLog::e);
        } else {
            ToastUtils.showShort(getContext(), R.string.p_me_please_wait_qrcode);
        }
    }

    public void share(View view) {
        McShareDialogFragment fragment = getShareFragment();
        // The dialog calls this listener with the target the user picked; rendering the card
        // happens in fromCallable on an I/O thread, and showLoading and hideTipsDialog bracket it,
        // with doFinally hiding the dialog on success or error.
        fragment.setOnShareListener(type -> {
            Observable.fromCallable(() -> {
                // MISSION needs a file path for the picker, while every social target needs a
                // Bitmap, so the callable returns a different type per branch and the subscriber
                // casts to match.
                if (type == McShareDialogFragment.Type.MISSION) {
                    File file = BitmapUtils.toFile(getAppContext(), ConvertUtils.view2Bitmap(mBinding.shareCardView));
                    return file.getPath();
                } else {
                    return ConvertUtils.view2Bitmap(mBinding.shareCardView);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe((disposable) -> showLoading())
                    .doFinally(this::hideTipsDialog)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object -> {
                        switch (type) {
                            case WECHAT:
                                // The same bitmap serves as both the shared image and its
                                // thumbnail; the WeChat, Moments, QQ and QZone cases differ only
                                // in the SHARE_MEDIA platform.
                                ShareAction wechatAction = new ShareAction(this);
                                UMImage wechatImage = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                UMImage wechatThumb = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                wechatImage.setThumb(wechatThumb);
                                wechatAction.withMedia(wechatImage);
                                wechatAction.setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(MyQrCodeActivity.this)
                                        .share();
                                break;
                            case MOMENTS:
                                ShareAction momentsAction = new ShareAction(this);
                                UMImage momentsImage = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                UMImage momentsThumb = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                momentsImage.setThumb(momentsThumb);
                                momentsAction.withMedia(momentsImage);
                                momentsAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(MyQrCodeActivity.this)
                                        .share();
                                break;
                            case QQ:
                                ShareAction qqAction = new ShareAction(this);
                                UMImage qqImage = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                UMImage qqThumb = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                qqImage.setThumb(qqThumb);
                                qqAction.withMedia(qqImage);
                                qqAction.setPlatform(SHARE_MEDIA.QQ)
                                        .setCallback(MyQrCodeActivity.this)
                                        .share();
                                break;
                            case QZONE:
                                ShareAction qZoneAction = new ShareAction(this);
                                UMImage qZoneImage = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                UMImage qZoneThumb = new UMImage(MyQrCodeActivity.this, (Bitmap) object);
                                qZoneImage.setThumb(qZoneThumb);
                                qZoneAction.withMedia(qZoneImage);
                                qZoneAction.setPlatform(SHARE_MEDIA.QZONE)
                                        .setCallback(MyQrCodeActivity.this)
                                        .share();
                                break;
                            case MISSION:
                                // Hands the saved card file to the picker, whose answer comes back
                                // through onActivityResult under SHARE_CODE.
                                String path = (String) object;
                                ChooseActivity.intent(MyQrCodeActivity.this)
                                        .actionType(7)
                                        .supportCustomerTitle(true)
                                        .isSingle(true)
                                        .qrCodePath(path)
                                        .startForResult(SHARE_CODE);
                                break;
                        }
                    }, MLog::e);
        });
        fragment.show(getSupportFragmentManager());
    }

    /**
     * The dialog built here lists the mission, WeChat, Moments and QQ targets, in that order.
     */
    @McAspect
    private McShareDialogFragment getShareFragment() {
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.MISSION,
                McShareDialogFragment.Type.WECHAT, McShareDialogFragment.Type.MOMENTS, McShareDialogFragment.Type.QQ);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "插件");
        bundle.putString("module_name2", "个人二维码");
        bundle.putString("page_name", "个人二维码");
        bundle.putString("page_eng_name", "page_personal_card");
        bundle.putString("element_content", "分享");
        bundle.putString("element_id", "click_button_share");
        bundle.putString("unique_id", "70000048");
        bundle.putString("ext_info", "分享成功");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "插件");
        bundle.putString("module_name2", "个人二维码");
        bundle.putString("page_name", "个人二维码");
        bundle.putString("page_eng_name", "page_personal_card");
        bundle.putString("element_content", "分享");
        bundle.putString("element_id", "click_button_share");
        bundle.putString("unique_id", "70000048");
        bundle.putString("ext_info", "分享失败");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "插件");
        bundle.putString("module_name2", "个人二维码");
        bundle.putString("page_name", "个人二维码");
        bundle.putString("page_eng_name", "page_personal_card");
        bundle.putString("element_content", "分享");
        bundle.putString("element_id", "click_button_share");
        bundle.putString("unique_id", "70000048");
        if (requestCode == SHARE_CODE && resultCode == Activity.RESULT_OK) {
            bundle.putString("ext_info", "分享成功");
            AnalyticsTracker.track("user_behavior_event", bundle);
        } else if (requestCode == SHARE_CODE && resultCode == Activity.RESULT_CANCELED) {
            bundle.putString("ext_info", "分享失败");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
    }

    private void loadUser() {
        // Join point for the aspect call below, built from the static part ajc$tjp_0 made at class
        // initialization.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        // The finally block runs once the request has been subscribed, or if subscribing throws,
        // so hideShareButton is called without waiting for the user to arrive.
        try {
            Organization.getInstance(this)
                    .getUser(OrgRequestHeaderBuilder.max(), mUid, mAppkey, mDeptId)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((user) -> {
                        mCurrentUser = user;
                        updateViews();
                    }, MLog::e);
        } finally {
            CustomAspect.getAspect().hideShareButton(point);
        }
    }

    private void loadData() {
        // The loading dialog shown here is hidden on both the success and the error branch below.
        showLoading();

        Observable.fromCallable(() -> {
            String name = mCurrentUser.getCn();
            String department = mCurrentUser.getDepartmentname();
            String mission = mCurrentUser.getPositionname();
            String workPhone = mCurrentUser.getTelephonenumber();
            String mobilePhone = mCurrentUser.getMobile();
            String email = mCurrentUser.getMail();

            // The QR side length is 350dp converted to pixels for the current screen.
            int qrWidth = SizeUtils.dp2px(getContext(), 350f);
            String pFlag = getPackageName();
            // The last vCard argument joins the package name, uid and appkey with '#' separators,
            // for example package com.x, uid u1 and appkey k give "com.x#chat#u1#k". A null uid or
            // appkey appears as the text "null" through Java string concatenation.
            Intent vcard = VCardUtil.createVcardData(
                    name,
                    department,
                    mission,
                    workPhone,
                    mobilePhone,
                    email,
                    pFlag + "#chat#" + mUid + "#" + mAppkey);

            return VCardUtil.createVcard2DCode(getContext(), vcard, qrWidth);
        })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideTipsDialog();
                    Glide.with(mBinding.qrCodeImage).load(result).into(mBinding.qrCodeImage);
                }, e -> {
                    hideTipsDialog();
                    mBinding.saveButton.setEnabled(false);
                    mBinding.shareButton.setEnabled(false);
                    MLog.e(e);
                });
    }


    /**
     * Runs on the main thread after loadUser; it must come after mCurrentUser is set because
     * loadData reads it.
     */
    private void updateViews() {
        mBinding.nameText.setText(OrgUtils.getShowName(mCurrentUser));
        GlideUtil.createContactHead(mBinding.avatarImage, mUid, mAppkey);
        loadData();
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Static part of the method-execution join point for loadUser. It is created once at class
     * initialization and reused on every call.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Builds the static join point for loadUser once and stores it in ajc$tjp_0.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("MyQrCodeActivity.java", MyQrCodeActivity.class);
        // The signature strings must stay in step with loadUser's name, declaring class and void
        // return.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "loadUser", "com.drarezo.me.activity.MyQrCodeActivity", "", "", "", "void"), 96);
    }

    static {
        // Runs when the class is initialized, so ajc$tjp_0 is set before any instance can call
        // loadUser.
        ajc$preClinit();
    }
}
