/*
 * Keeps the user's feature permissions as string flags in one process-wide instance and answers
 * permission and limit queries from it. refreshAccess turns a pushed JSON payload into a fresh
 * instance with Gson and swaps it in. The static has* and get* helpers fetch the current instance
 * on each call, counting a flag as on only when it equals GRANTED and turning numeric settings
 * into bounded numbers. Subscriber links an Android lifecycle to an MIMClient user listener, so an
 * Observer is told to re-read after each push and on each start. The scan-code query goes through
 * an AspectJ around advice from CustomAspect, and instances can travel between components as a
 * Parcelable.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarezo.aop.CustomAspect;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.UserListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserAppAccess implements Parcelable {
    /**
     * The only value the has* checks count as granted; any other string, including null, reads as
     * off.
     */
    public static final String GRANTED = "1";
    /**
     * Process-wide current settings; getAccess creates it on demand and refreshAccess replaces it
     * with each newly parsed instance.
     */
    public static UserAppAccess INSTANCE;

    @NonNull
    public static UserAppAccess getAccess() {
        // Before any refresh, the lazily built instance carries field defaults: the four watermark
        // flags and EMAIL_ACCESS are "1", and all other flags are null.
        if (INSTANCE == null) {
            INSTANCE = new UserAppAccess();
        }
        return INSTANCE;
    }

    /**
     * Reads a boolean resource only, independent of the server-side settings held in INSTANCE.
     */
    public static boolean getLocalAccessBool(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static boolean setLocalAccessBool(int resId, View view) {
        boolean bool = view.getContext().getResources().getBoolean(resId);
        // GONE rather than INVISIBLE, so a disabled view also gives up its layout space.
        if (bool) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return bool;
    }

    /**
     * The JSON this instance was parsed from; refreshAccess compares against it by reference to
     * skip parsing the same object twice. It is not written to the Parcel.
     */
    public JsonElement accessInfo;

    /**
     * 根据权限配置进行设置IM是否加水印，0-不加，1-加
     */
    public String IM_BG_WATER_MARK = GRANTED;
    /**
     * 根据权限配置判断是否加水印（工作通知）
     */
    public String ORG_BG_WATER_MARK = GRANTED;
    /**
     * 根据权限配置判断是否加水印（图片加入水印）
     */
    public String IMAGE_WATER_MARK = GRANTED;
    /**
     * 根据权限配置判断是否加水印（文档加水印）
     */
    public String DOC_WATER_MARK = GRANTED;
    /**
     * 是否有邮箱权限
     */
    public String EMAIL_ACCESS = "1";

    /**
     * 权限控制： 视频通话
     */
    public String MX_PHONE_VIDEO;

    /**
     * 权限控制： 直拨
     */
    public String MX_PHONE_DIAL;
    /**
     * 权限控制： 聊天
     */
    public String P2P_ACCESS;
    /**
     * 权限控制： 发视频最大时长
     */
    public String VIDEO_LENGTH;
    /**
     * 权限控制： 群内发图片
     */
    public String IMAGE_ACCESS;
    /**
     * 权限控制： 是否开启发文件功能
     */
    public String FILE_ACCESS;
    /**
     * 权限控制： 发文件大小上限
     */
    public String FILE_LIMIT;
    /**
     * 权限控制： 音频
     */
    public String MX_PHONE_VOIP;
    /**
     * 权限控制： 服务消息---我的电脑
     */
    public String MY_PC;
    /**
     * 権限控制： 音频带回呼
     */
    public String MX_PHONE_VD_DDN;
    /**
     * 一览图片保存
     */
    public String IMAGE_SAVE_ACCESS;
    /**
     * 权限控制： 群助手
     */
    public String GROUP_ASSIST;
    /**
     * 权限控制： 群按组织查找群成员 字段名
     */
    public String GROUP_WITH_DEPART_ACCESS;
    /**
     * 权限控制： 二人音视频
     */
    public String MEIXIN_PHONE_ACCESS;
    /**
     * 权限控制： 跨系统群聊
     */
    public String GROUP_CROSS_KEYLIST;
    /**
     * 权限控制： 发位置
     */
    public String SEND_LOCATION_IN_MAP;
    /**
     * 智能机器人
     */
    public String SMART_ROBOT_ACCESS;
    /**
     * 权限控制： 远程控制
     */
    public String MY_REMOTE;
    /**
     * 权限控制：发小视频
     */
    public String VIDEO_ACCESS;
    /**
     * 权限控制：发地理位置
     */
    public String GPS_C;
    /**
     * 权限控制： 群上限
     */
    public String GROUP_LIMIT;
    /**
     * 权限控制： 允许呼叫外部电话号码
     */
    public String MX_PHONE_DDN;
    /**
     * 权限控制： 群聊创建权限 字段名
     */
    public String GROUP_ACCESS;
    /**
     * 权限控制： 设置其他人为群主 字段名
     */
    public String GROUP_S_OWNER;
    /**
     * 权限截屏： 截屏
     */
    public String IM_ZOOM_VIDEO;
    /**
     * 权限盘古： 盘古
     */
    public String IM_MIDEA_PAN;
    /**
     * 权限腾讯会议： 腾讯会议
     */
    public String IM_TENCENT_VIDEO;

    /**
     * 权限翻译： 翻译
     */
    public String IM_TRANSLATE;

    /**
     * 权限网易视频会议： 录屏
     */
    public String IM_WY_AVCHAT;
    /**
     * 权限 订阅号： 订阅号
     */
    public String IM_MPM_SUBSCRIBE;

    /**
     * 权限 扫一扫： 扫一扫
     */
    public String IM_SCAN_CODE;

    /**
     * coco权限
     */
    public String COCO_ACCESS;
    /**
     * Each COCO_* flag has a matching hasCOCO_* check and, like the other flags without an
     * initializer, stays null (off) until a refresh supplies it.
     */
    public String COCO_TO_SCHEDULE;
    public String COCO_TO_TASK;
    public String COCO_TO_MEETING;
    public String COCO_SEND_TASK;
    public String COCO_SEND_SCHEDULE;
    public String COCO_SEND_MEETING;

    /**
     * IM权益钱包
     */
    public String IM_MY_WALLET;
    /**
     * IM我的邮箱
     */
    public String IM_MY_MAIL;

    /**
     * IM优会权限
     */
    public String IM_UMEET_MEETING;

    /**
     * 单聊消息支持打开第三方应用
     */
    public String IM_CHAT_FILE_SUPPORT_THIRD_PARTY;

    /**
     * 配置动态名片是否展示
     */
    public String IM_VISITING_CARD;

    /**
     * Gson builds instances through this no-argument constructor, so field initializers run first
     * and any key missing from the JSON keeps its default.
     */
    public UserAppAccess() {
    }

    public static void refreshAccess(@NonNull JsonElement access) {
        // Reference check only: the same JsonElement delivered twice is parsed once, while an
        // equal but distinct element is parsed again.
        if (getAccess().accessInfo == access) return;
        // A JSON null payload leaves the current settings in place.
        if (access.isJsonNull()) return;
        UserAppAccess userAppAccess = new Gson().fromJson(access, UserAppAccess.class);
        if (userAppAccess != null){
            // The whole instance is swapped instead of updating fields, so a reference obtained
            // earlier from getAccess keeps the old values; the static helpers call getAccess each
            // time and see the new one.
            INSTANCE = userAppAccess;
            // Recorded after the swap so the next delivery of this same element is stopped by the
            // first check.
            INSTANCE.accessInfo = access;
        }
    }

    /**
     * Lifecycle observer created only by addObserver, bridging MIMClient permission pushes to one
     * Observer.
     */
    public static final class Subscriber implements LifecycleObserver {
        public final Observer observer;
        /**
         * Held per Subscriber, so two addObserver calls on one lifecycle register two listeners.
         */
        private boolean registered;

        private Subscriber(Observer observer) {
            this.observer = observer;
        }

        /**
         * Runs on every ON_START; only the first start registers the listener.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void registerEvent(@NonNull LifecycleOwner owner) {
            if (registered) {
                // After the first start the listener already exists, so only the observer is told
                // to re-read the current values.
                observer.refreshAccess();
                return;
            }
            // Set before registering so every later ON_START takes the branch above.
            registered = true;
            // The listener is tied to the owner's lifecycle and registered at once; its
            // refreshAccess updates the singleton first and only then notifies, so the observer
            // reads the new values.
            MIMClient.listener(new UserListener() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                @Override
                public void remove() {
                    UserListener.super.remove();
                }

                @Override
                public void refreshAccess(@NonNull JsonElement access) {
                    UserAppAccess.refreshAccess(access);
                    observer.refreshAccess();
                }
            }).lifecycle(owner.getLifecycle()).register();
            // Called once at registration so the observer acts on the values already held, without
            // waiting for a push.
            observer.refreshAccess();
        }
    }

    /**
     * Receives no arguments, so an implementation reads the new values through the static helpers.
     */
    public interface Observer {
        /**
         * 当权限刷新
         */
        void refreshAccess();
    }

    public static void addObserver(@NonNull Lifecycle lifecycle, @NonNull Observer observer) {
        // Registration with MIMClient happens when the Subscriber receives ON_START, which the
        // lifecycle delivers at once if the owner is already started.
        lifecycle.addObserver(new Subscriber(observer));
    }

    public static List<String> getGroupCrossKeyList() {
        // Always returns a one-element list holding the raw GROUP_CROSS_KEYLIST string, unsplit;
        // the element is null when the flag was never set.
        List<String> list = new ArrayList<>();
        list.add(getAccess().GROUP_CROSS_KEYLIST);
        return list;
    }

    public static boolean hasBGWaterMark() {
        // TextUtils.equals accepts null, so an unset flag is false; with the "1" default this
        // stays true until a refresh brings another value, e.g. "0" makes it false.
        return TextUtils.equals(getAccess().IM_BG_WATER_MARK, GRANTED);
    }

    public static boolean hasOrgWaterMark() {
        return TextUtils.equals(getAccess().ORG_BG_WATER_MARK, GRANTED);
    }

    public static boolean hasImageWaterMark() {
        return TextUtils.equals(getAccess().IMAGE_WATER_MARK, GRANTED);
    }

    public static boolean hasDOCWaterMark() {
        return TextUtils.equals(getAccess().DOC_WATER_MARK, GRANTED);
    }

    public static boolean hasEmailAccess() {
        // EMAIL_ACCESS defaults to "1", so this is true unless the payload sets it to something
        // else.
        return TextUtils.equals(getAccess().EMAIL_ACCESS, GRANTED);
    }

    /**
     * 是否开启发文件功能
     */
    public static boolean hasFileAccess() {
        // FILE_ACCESS has no initializer, so this is false until a refresh supplies "1".
        return TextUtils.equals(getAccess().FILE_ACCESS, GRANTED);
    }

    /**
     * 是否开启群聊权限
     */
    public static boolean hasGroupAccess() {
        return TextUtils.equals(getAccess().GROUP_ACCESS, GRANTED);
    }

    /**
     * 是否开启【 我的员工圈 】功能
     */
    public static boolean hasEmployeeZoneAccess() {
        return false;
    }

    /**
     * 是否开启【 按组织查找成员 】功能
     */
    public static boolean hasGroupWithDepartAccess() {
        return TextUtils.equals(getAccess().GROUP_WITH_DEPART_ACCESS, GRANTED);
    }

    /**
     * 是否开启【 我的团队 】功能
     */
    public static boolean hasTeamZoneAccess() {
        return false;
    }

    /**
     * 是否开启【 发红包 】功能
     */
    public static boolean hasRedPackageAccess() {
        return false;
    }

    /**
     * 是否开启【 我的钱包 】功能
     */
    public static boolean hasWalletAccess() {
        return false;
    }

    /**
     * 是否开启【 二人音视频 】功能
     */
    public static boolean hasMeixinPhoneAccess() {
        return TextUtils.equals(getAccess().MEIXIN_PHONE_ACCESS, GRANTED);
    }

    /**
     * 是否开启【 截屏 】
     */
    public static boolean hasIM_ZOOM_VIDEO() {
        return TextUtils.equals(getAccess().IM_ZOOM_VIDEO, GRANTED);
    }

    public static boolean hasIM_MIDEA_PAN() {
        return TextUtils.equals(getAccess().IM_MIDEA_PAN, GRANTED);
    }

    public static boolean hasIM_TENCENT_VIDEO() {
        return TextUtils.equals(getAccess().IM_TENCENT_VIDEO, GRANTED);
    }

    public static boolean hasIM_TRANSLATE() {
        return TextUtils.equals(getAccess().IM_TRANSLATE, GRANTED);
    }

    public static boolean hasIM_UMEET_MEETING() {
        return TextUtils.equals(getAccess().IM_UMEET_MEETING, GRANTED);
    }

    public static boolean hasIM_CHAT_FILE_SUPPORT_THIRD_PARTY() {
        return TextUtils.equals(getAccess().IM_CHAT_FILE_SUPPORT_THIRD_PARTY, GRANTED);
    }
    public static boolean hasIM_VISITING_CARD() {
        return TextUtils.equals(getAccess().IM_VISITING_CARD, GRANTED);
    }

    /**
     * 是否开启【 网易视频会议 】功能
     */
    public static boolean hasWY_AVCHAT() {
        return TextUtils.equals(getAccess().IM_WY_AVCHAT, GRANTED);
    }

    /**
     * 是否开启【 订阅号 】功能
     */
    public static boolean hasIM_MPM_SUBSCRIBE() {
        return TextUtils.equals(getAccess().IM_MPM_SUBSCRIBE, GRANTED);
    }

    /**
     * Parses FILE_LIMIT as a long: "20" gives 20, while null, blank or non-numeric text throws
     * inside parseLong and yields 0.
     */
    public static long getFileLimit() {
        try {
            return Long.parseLong(getAccess().FILE_LIMIT);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getGroupLimit() {
        try {
            // Never below 3: "2" gives 3, "500" gives 500.
            return Math.max(Integer.parseInt(getAccess().GROUP_LIMIT), 3);
        } catch (Exception e) {
            // A missing or unparsable GROUP_LIMIT falls back to 1000, above the floor used for
            // parsed values.
            return 1000;
        }
    }

    public static long getVideoMaxLength() {
        try {
            // Floor of 10: "5" gives 10, "60" gives 60.
            return Math.max(Long.parseLong(getAccess().VIDEO_LENGTH), 10);
        } catch (Exception e) {
            // Same 10 as the floor, so the result is at least 10 in every case.
            return 10;
        }
    }

    /**
     * Join point metadata for hasIM_SCAN_CODE, built once in the static block and shared by every
     * call.
     */
    public static JoinPoint.StaticPart scanCodeJoinPoint = null;

    static {
        Factory factory = new Factory("UserAppAccess.java", UserAppAccess.class);
        // Describes hasIM_SCAN_CODE as a method-execution join point with no parameters and a
        // boolean result, declared on this class.
        scanCodeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "hasIM_SCAN_CODE", "com.branoro.bean.UserAppAccess", "", "", "", "boolean"),
                644);
    }

    // The scan-code check runs through CustomAspect's around advice
    public static boolean hasIM_SCAN_CODE() {
        try {
            // this and target are null because the method is static.
            JoinPoint joinPoint = Factory.makeJP(scanCodeJoinPoint, null, null);
            // The closure carries the join point in its state; CustomAspect's enableScanCode
            // returns the final answer, and if that advice proceeds, the closure's run calls
            // checkScanCodeAccess for the configured value.
            return CustomAspect.getAspect().enableScanCode(new UserAppAccess$ScanCodeClosure(new Object[]{joinPoint}).linkClosureAndJoinPoint(65536));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves unchanged; sneakyThrow always throws,
            // and the throw keyword only gives this path a statement that ends the method.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The configured scan-code check itself; the join point argument is unused, and calling this
     * directly skips the advice.
     */
    public static final boolean checkScanCodeAccess(JoinPoint joinPoint) {
        return TextUtils.equals(getAccess().IM_SCAN_CODE, GRANTED);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    /**
     * 是否是【 我的电脑 】
     */
    public static boolean showMyPc() {
        // True only when MY_PC equals GRANTED; the flag has no default, so it is false before a
        // refresh sets it.
        return TextUtils.equals(getAccess().MY_PC, GRANTED);
    }

    public static boolean hasCOCO_ACCESS() {
        return TextUtils.equals(getAccess().COCO_ACCESS, GRANTED);
    }

    public static boolean hasCOCO_TO_SCHEDULE() {
        return TextUtils.equals(getAccess().COCO_TO_SCHEDULE, GRANTED);
    }

    public static boolean hasCOCO_TO_TASK() {
        return TextUtils.equals(getAccess().COCO_TO_TASK, GRANTED);
    }

    public static boolean hasCOCO_TO_MEETING() {
        return TextUtils.equals(getAccess().COCO_TO_MEETING, GRANTED);
    }

    public static boolean hasCOCO_SEND_TASK() {
        return TextUtils.equals(getAccess().COCO_SEND_TASK, GRANTED);
    }

    public static boolean hasCOCO_SEND_SCHEDULE() {
        return TextUtils.equals(getAccess().COCO_SEND_SCHEDULE, GRANTED);
    }

    public static boolean hasCOCO_SEND_MEETING() {
        return TextUtils.equals(getAccess().COCO_SEND_MEETING, GRANTED);
    }

    public static boolean hasSEND_LOCATION_IN_MAP() {
        return TextUtils.equals(getAccess().SEND_LOCATION_IN_MAP, GRANTED);
    }

    public static boolean hasImageAccess() {
        return TextUtils.equals(getAccess().IMAGE_ACCESS, GRANTED);
    }

    public static boolean hasImageSaveAccess() {
        return TextUtils.equals(getAccess().IMAGE_SAVE_ACCESS, GRANTED);
    }

    public static boolean hasIM_MY_WALLET() {
        return TextUtils.equals(getAccess().IM_MY_WALLET, GRANTED);
    }

    public static boolean hasSmallVideoAccess() {
        return TextUtils.equals(getAccess().VIDEO_ACCESS, GRANTED);
    }

    public static boolean hasMX_PHONE_DIAL() {
        return TextUtils.equals(getAccess().MX_PHONE_DIAL, GRANTED);
    }

    public static boolean hasMX_PHONE_VIDEO() {
        return TextUtils.equals(getAccess().MX_PHONE_VIDEO, GRANTED);
    }

    public static boolean hasMX_PHONE_VOIP() {
        return TextUtils.equals(getAccess().MX_PHONE_VOIP, GRANTED);
    }

    public static boolean hasMX_PHONE_VD_DDN() {
        return TextUtils.equals(getAccess().MX_PHONE_VD_DDN, GRANTED);
    }

    public static boolean hasMX_PHONE_DDN() {
        return TextUtils.equals(getAccess().MX_PHONE_DDN, GRANTED);
    }

    public static boolean hasGpsC() {
        return TextUtils.equals(getAccess().GPS_C, GRANTED);
    }

    public static boolean hasGROUP_ASSIST() {
        return TextUtils.equals(getAccess().GROUP_ASSIST, GRANTED);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in UserAppAccess(Parcel); a field added to one
        // list needs the same position in the other. accessInfo is not written.
        dest.writeString(this.MX_PHONE_VIDEO);
        dest.writeString(this.IM_BG_WATER_MARK);
        dest.writeString(this.MX_PHONE_DIAL);
        dest.writeString(this.P2P_ACCESS);
        dest.writeString(this.VIDEO_LENGTH);
        dest.writeString(this.IMAGE_ACCESS);
        dest.writeString(this.FILE_ACCESS);
        dest.writeString(this.FILE_LIMIT);
        dest.writeString(this.MX_PHONE_VOIP);
        dest.writeString(this.MY_PC);
        dest.writeString(this.MX_PHONE_VD_DDN);
        dest.writeString(this.IMAGE_SAVE_ACCESS);
        dest.writeString(this.GROUP_ASSIST);
        dest.writeString(this.GROUP_WITH_DEPART_ACCESS);
        dest.writeString(this.MEIXIN_PHONE_ACCESS);
        dest.writeString(this.GROUP_CROSS_KEYLIST);
        dest.writeString(this.SEND_LOCATION_IN_MAP);
        dest.writeString(this.SMART_ROBOT_ACCESS);
        dest.writeString(this.MY_REMOTE);
        dest.writeString(this.VIDEO_ACCESS);
        dest.writeString(this.GPS_C);
        dest.writeString(this.ORG_BG_WATER_MARK);
        dest.writeString(this.GROUP_LIMIT);
        dest.writeString(this.MX_PHONE_DDN);
        dest.writeString(this.IMAGE_WATER_MARK);
        dest.writeString(this.GROUP_ACCESS);
        dest.writeString(this.GROUP_S_OWNER);
        dest.writeString(this.DOC_WATER_MARK);
        dest.writeString(this.EMAIL_ACCESS);
        dest.writeString(this.IM_ZOOM_VIDEO);
        dest.writeString(this.IM_MIDEA_PAN);
        dest.writeString(this.IM_TENCENT_VIDEO);
        dest.writeString(this.IM_TRANSLATE);
        dest.writeString(this.IM_WY_AVCHAT);
        dest.writeString(this.IM_MPM_SUBSCRIBE);
        dest.writeString(this.IM_SCAN_CODE);
        dest.writeString(this.COCO_ACCESS);
        dest.writeString(this.COCO_TO_SCHEDULE);
        dest.writeString(this.COCO_TO_TASK);
        dest.writeString(this.COCO_TO_MEETING);
        dest.writeString(this.COCO_SEND_TASK);
        dest.writeString(this.COCO_SEND_SCHEDULE);
        dest.writeString(this.COCO_SEND_MEETING);
        dest.writeString(this.IM_MY_WALLET);
        dest.writeString(this.IM_MY_MAIL);
        dest.writeString(this.IM_UMEET_MEETING);
        dest.writeString(this.IM_CHAT_FILE_SUPPORT_THIRD_PARTY);
        dest.writeString(this.IM_VISITING_CARD);
    }

    public UserAppAccess(Parcel in) {
        // Reads in exactly the write order of writeToParcel; field initializers run before these
        // reads, but each read value, null included, replaces them, so a parcelled null watermark
        // flag stays null.
        this.MX_PHONE_VIDEO = in.readString();
        this.IM_BG_WATER_MARK = in.readString();
        this.MX_PHONE_DIAL = in.readString();
        this.P2P_ACCESS = in.readString();
        this.VIDEO_LENGTH = in.readString();
        this.IMAGE_ACCESS = in.readString();
        this.FILE_ACCESS = in.readString();
        this.FILE_LIMIT = in.readString();
        this.MX_PHONE_VOIP = in.readString();
        this.MY_PC = in.readString();
        this.MX_PHONE_VD_DDN = in.readString();
        this.IMAGE_SAVE_ACCESS = in.readString();
        this.GROUP_ASSIST = in.readString();
        this.GROUP_WITH_DEPART_ACCESS = in.readString();
        this.MEIXIN_PHONE_ACCESS = in.readString();
        this.GROUP_CROSS_KEYLIST = in.readString();
        this.SEND_LOCATION_IN_MAP = in.readString();
        this.SMART_ROBOT_ACCESS = in.readString();
        this.MY_REMOTE = in.readString();
        this.VIDEO_ACCESS = in.readString();
        this.GPS_C = in.readString();
        this.ORG_BG_WATER_MARK = in.readString();
        this.GROUP_LIMIT = in.readString();
        this.MX_PHONE_DDN = in.readString();
        this.IMAGE_WATER_MARK = in.readString();
        this.GROUP_ACCESS = in.readString();
        this.GROUP_S_OWNER = in.readString();
        this.DOC_WATER_MARK = in.readString();
        this.EMAIL_ACCESS = in.readString();
        this.IM_ZOOM_VIDEO = in.readString();
        this.IM_MIDEA_PAN = in.readString();
        this.IM_TENCENT_VIDEO = in.readString();
        this.IM_TRANSLATE = in.readString();
        this.IM_WY_AVCHAT = in.readString();
        this.IM_MPM_SUBSCRIBE = in.readString();
        this.IM_SCAN_CODE = in.readString();
        this.COCO_ACCESS = in.readString();
        this.COCO_TO_SCHEDULE = in.readString();
        this.COCO_TO_TASK = in.readString();
        this.COCO_TO_MEETING = in.readString();
        this.COCO_SEND_TASK = in.readString();
        this.COCO_SEND_SCHEDULE = in.readString();
        this.COCO_SEND_MEETING = in.readString();
        this.IM_MY_WALLET = in.readString();
        this.IM_MY_MAIL = in.readString();
        this.IM_UMEET_MEETING = in.readString();
        this.IM_CHAT_FILE_SUPPORT_THIRD_PARTY = in.readString();
        this.IM_VISITING_CARD = in.readString();
    }

    public static final Creator<UserAppAccess> CREATOR = new Creator<UserAppAccess>() {
        @Override
        public UserAppAccess createFromParcel(Parcel source) {
            // The rebuilt object is a new instance and is not installed as INSTANCE, so the static
            // helpers keep reading the singleton.
            return new UserAppAccess(source);
        }

        @Override
        public UserAppAccess[] newArray(int size) {
            return new UserAppAccess[size];
        }
    };
}
