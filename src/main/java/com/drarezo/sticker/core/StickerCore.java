/*
 * Holds the process-wide sticker SDK state and is the entry point for rendering stickers, changing
 * custom stickers and packages on the server, and mirroring each successful change locally. A
 * single instance is created by init, which also registers the built-in text faces once;
 * getInstance throws until then. Server calls go through a lazily built StickerClient whose
 * interceptors must be added before first use. Most change methods return an Observable that sends
 * the request, applies ReloginRetry, and on a successful Result writes to the local DAO or
 * repository and then tells the optional StickerCallback. destroy closes the database and drops
 * the repository singletons, but keeps this instance.
 */
package com.drarezo.sticker.core;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.http.rx.NeverRequestReLoginFunction;
import com.drarezo.http.rx.OnHttpErrorNoReport;
import com.drarezo.log.MLog;
import com.drarezo.sticker.R;
import com.drarezo.sticker.database.PackageRepository;
import com.drarezo.sticker.database.StickerDatabase;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.emojicon.EmojiconHandler;
import com.drarezo.sticker.model.PackageRequest;
import com.drarezo.sticker.model.PackageSort;
import com.drarezo.sticker.model.PackageSortRequest;
import com.drarezo.sticker.model.ReplySticker;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerChange;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.sticker.model.TopCustomRequest;
import com.drarezo.util.ToastUtils;

import app.sticker.callback.StickerCallback;
import app.sticker.callback.StickerListener;
import app.sticker.callback.ReloginRetry;
import app.sticker.dao.StickerDaoProvider;
import app.sticker.select.StickerCacheKey;
import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Pair;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Process-wide holder of the keys, user, theme, listeners and lazily built HTTP client. Its
 * server-side change methods all follow the same pattern: the request, then ReloginRetry, then a
 * local write and callback that run only when the Result reports success.
 */
public final class StickerCore {


    /**
     * Volatile so that the unlocked null check in init and getInstance sees a fully constructed
     * object once the locked branch has published it.
     */
    public static volatile StickerCore instance;

    /**
     * Read only when getStickerClient builds the client for the first time, so interceptors added
     * after that first call never reach any request.
     */
    public final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Application context taken in the constructor, so the singleton does not keep an Activity
     * alive; it is passed to every repository and DAO lookup.
     */
    public final Context context;

    /**
     * Filled from the constructor's projectKey and handed to the service builder as its base URL
     * in getStickerClient.
     */
    public final String appId;

    /**
     * Sent with the package requests: add, remove and sort.
     */
    public final String appKey;

    /**
     * Cleared to null by destroy; nothing in this class reads it except its getter.
     */
    public String userId;

    /**
     * Returned by remotePackageListFetched and reset to false by destroy.
     */
    public boolean packageListFetched = false;

    /**
     * Style resource for the sticker UI, light style unless setTheme replaces it.
     */
    public int theme = R.style.Sticker_Light;

    /**
     * Starts as StickerListener.NONE rather than null, so callers of getEventListener can invoke
     * it without a null check.
     */
    @NonNull
    public StickerListener eventListener = StickerListener.NONE;

    /**
     * Built on first use by getStickerClient and then reused; destroy does not clear it.
     */
    private StickerClient stickerClient;

    /**
     * Optional; every success handler below checks it for null before forwarding the change, so
     * leaving it unset only skips those notifications.
     */
    public StickerCallback callback;

    /**
     * Defaults to the Never variant, so a relogin function exists even if the host app never sets
     * one.
     */
    public AbsRequestReLoginFunction<?> requestReLoginFunction = new NeverRequestReLoginFunction<>();

    /**
     * Keeps only the application context of the given context; the keys are stored unchanged.
     */
    public StickerCore(@NonNull Context context, @NonNull String projectKey, @NonNull String appKey) {
        this.context = context.getApplicationContext();
        this.appId = projectKey;
        this.appKey = appKey;
    }

    /**
     * Fails fast with IllegalStateException when init has not run, instead of returning null.
     */
    public static StickerCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("must invoke init first");
        }
        return instance;
    }

    /**
     * Double-checked locking: only the first call creates the instance and registers the faces,
     * both inside the lock, so the faces are never added twice through init. Later calls, even
     * with other keys, change nothing.
     */
    public static void init(@NonNull Application application, @NonNull String appId, @NonNull String appKey) {
        if (instance == null) {
            synchronized (StickerCore.class) {
                if (instance == null) {
                    instance = new StickerCore(application, appId, appKey);
                    initEmojiconData();
                }
            }

        }
    }

    /**
     * Registers the built-in faces with EmojiconHandler in the order written. Each face pairs a
     * bracketed text token with a drawable, a resource name and an .svga animation file of the
     * same base name. Unlike init, nothing here guards against a second call.
     */
    public static void initEmojiconData() {
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[微笑]", R.drawable.smiley_weixiao, "smiley_weixiao", "smiley_weixiao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[眨眼]", R.drawable.smiley_zhayan, "smiley_zhayan", "smiley_zhayan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[偷笑]", R.drawable.smiley_touxiao, "smiley_touxiao", "smiley_touxiao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[调皮]", R.drawable.smiley_tiaopi, "smiley_tiaopi", "smiley_tiaopi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[嘻嘻]", R.drawable.smiley_xixi, "smiley_xixi", "smiley_xixi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[害羞]", R.drawable.smiley_haixiu, "smiley_haixiu", "smiley_haixiu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[汗]", R.drawable.smiley_han, "smiley_han", "smiley_han.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[流汗]", R.drawable.smiley_liuhan, "smiley_liuhan", "smiley_liuhan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[笑哭]", R.drawable.smiley_xiaoku, "smiley_xiaoku", "smiley_xiaoku.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[无语]", R.drawable.smiley_wuyu, "smiley_wuyu", "smiley_wuyu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[白眼]", R.drawable.smiley_baiyan, "smiley_baiyan", "smiley_baiyan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[捂脸]", R.drawable.smiley_wulian, "smiley_wulian", "smiley_wulian.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[擦泪]", R.drawable.smiley_calei, "smiley_calei", "smiley_calei.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[大哭]", R.drawable.smiley_cry, "smiley_cry", "smiley_cry.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[酷]", R.drawable.smiley_ku, "smiley_ku", "smiley_ku.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[好的]", R.drawable.smiley_haode, "smiley_haode", "smiley_haode.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[让我看看]", R.drawable.smiley_rangwokankan, "smiley_rangwokankan", "smiley_rangwokankan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[收到]", R.drawable.smiley_shoudao, "smiley_shoudao", "smiley_shoudao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[机智]", R.drawable.smiley_jizhi, "smiley_jizhi", "smiley_jizhi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[嘿哈]", R.drawable.smiley_heiha, "smiley_heiha", "smiley_heiha.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[委屈]", R.drawable.smiley_weiqu, "smiley_weiqu", "smiley_weiqu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[emm]", R.drawable.smiley_emm, "smiley_emm", "smiley_emm.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[慌张]", R.drawable.smiley_huangzhang, "smiley_huangzhang", "smiley_huangzhang.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[懵逼]", R.drawable.smiley_mengbi, "smiley_mengbi", "smiley_mengbi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[嘘]", R.drawable.smiley_xu, "smiley_xu", "smiley_xu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[惊讶]", R.drawable.smiley_jingya, "smiley_jingya", "smiley_jingya.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[哦吼]", R.drawable.smiley_ohou, "smiley_ohou", "smiley_ohou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[疑问]", R.drawable.smiley_yiwen, "smiley_yiwen", "smiley_yiwen.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[叹气]", R.drawable.smiley_tanqi, "smiley_tanqi", "smiley_tanqi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[囧]", R.drawable.smiley_jiong, "smiley_jiong", "smiley_jiong.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[戴口罩]", R.drawable.smiley_daikouzhao, "smiley_daikouzhao", "smiley_daikouzhao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[裂开]", R.drawable.smiley_liekai, "smiley_liekai", "smiley_liekai.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[爱你]", R.drawable.smiley_aini, "smiley_aini", "smiley_aini.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[GET]", R.drawable.smiley_get, "smiley_get", "smiley_get.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[NICE]", R.drawable.smiley_nice, "smiley_nice", "smiley_nice.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[哇哦]", R.drawable.smiley_wao, "smiley_wao", "smiley_wao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[得意]", R.drawable.smiley_deyi, "smiley_deyi", "smiley_deyi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[递茶]", R.drawable.smiley_dicha, "smiley_dicha", "smiley_dicha.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[干饭人]", R.drawable.smiley_ganfanren, "smiley_ganfanren", "smiley_ganfanren.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[摸鱼]", R.drawable.smiley_moyu, "smiley_moyu", "smiley_moyu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[吃瓜]", R.drawable.smiley_chigua, "smiley_chigua", "smiley_chigua.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[气到拍桌]", R.drawable.smiley_qidaopaizhuo, "smiley_qidaopaizhuo", "smiley_qidaopaizhuo.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[滑稽]", R.drawable.smiley_huaji, "smiley_huaji", "smiley_huaji.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[令人头秃]", R.drawable.smiley_lingrentoutu, "smiley_lingrentoutu", "smiley_lingrentoutu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[搓手手]", R.drawable.smiley_cuoshoushou, "smiley_cuoshoushou", "smiley_cuoshoushou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[社会社会]", R.drawable.smiley_shehuishehui, "smiley_shehuishehui", "smiley_shehuishehui.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[奥利给]", R.drawable.smiley_come_on, "smiley_come_on", "smiley_come_on.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[打call]", R.drawable.smiley_dacall, "smiley_dacall", "smiley_dacall.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[拍砖]", R.drawable.smiley_paizhuan, "smiley_paizhuan", "smiley_paizhuan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[天使]", R.drawable.smiley_tianshi, "smiley_tianshi", "smiley_tianshi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[晕]", R.drawable.smiley_yun, "smiley_yun", "smiley_yun.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[鄙视]", R.drawable.smiley_bishi, "smiley_bishi", "smiley_bishi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[困]", R.drawable.smiley_kun, "smiley_kun", "smiley_kun.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[再见]", R.drawable.smiley_bye, "smiley_bye", "smiley_bye.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[拥抱]", R.drawable.smiley_yongbao, "smiley_yongbao", "smiley_yongbao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[摊手]", R.drawable.smiley_tanshou, "smiley_tanshou", "smiley_tanshou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[屎]", R.drawable.smiley_shi, "smiley_shi", "smiley_shi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[玫瑰]", R.drawable.smiley_meigui, "smiley_meigui", "smiley_meigui.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[拉通]", R.drawable.smiley_communicate, "smiley_communicate", "smiley_communicate.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[+1]", R.drawable.smiley_and_one, "smiley_and_one", "smiley_and_one.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[饮茶先啦]", R.drawable.smiley_yinchaxianla, "smiley_yinchaxianla", "smiley_yinchaxianla.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[狗头]", R.drawable.smiley_goutou, "smiley_goutou", "smiley_goutou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[菜狗]", R.drawable.smiley_caigou, "smiley_caigou", "smiley_caigou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[邪魅一笑]", R.drawable.smiley_xiemeiyixiao, "smiley_xiemeiyixiao", "smiley_xiemeiyixiao.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[牛啊]", R.drawable.smiley_sogood, "smiley_sogood", "smiley_sogood.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[猪猪]", R.drawable.smiley_zhuzhu, "smiley_zhuzhu", "smiley_zhuzhu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[放假]", R.drawable.smiley_holiday, "smiley_holiday", "smiley_holiday.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[红包]", R.drawable.smiley_red_packet, "smiley_red_packet", "smiley_red_packet.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[爱心]", R.drawable.smiley_aixin, "smiley_aixin", "smiley_aixin.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[心碎]", R.drawable.smiley_xinsui, "smiley_xinsui", "smiley_xinsui.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[酸了]", R.drawable.smiley_suanle, "smiley_suanle", "smiley_suanle.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[庆祝]", R.drawable.smiley_qingzhu, "smiley_qingzhu", "smiley_qingzhu.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[鼓掌]", R.drawable.smiley_applaud, "smiley_applaud", "smiley_applaud.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[握手]", R.drawable.smiley_woshou, "smiley_woshou", "smiley_woshou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[抱拳]", R.drawable.smiley_baoquan, "smiley_baoquan", "smiley_baoquan.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[拜托]", R.drawable.smiley_baituo, "smiley_baituo", "smiley_baituo.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[点赞]", R.drawable.smiley_like, "smiley_like", "smiley_like.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[踩]", R.drawable.smiley_cai, "smiley_cai", "smiley_cai.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[上指]", R.drawable.smiley_shangzhi, "smiley_shangzhi", "smiley_shangzhi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[下指]", R.drawable.smiley_xiazhi, "smiley_xiazhi", "smiley_xiazhi.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[OK]", R.drawable.smiley_ok, "smiley_ok", "smiley_ok.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[加油]", R.drawable.smiley_jiayou, "smiley_jiayou", "smiley_jiayou.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[比心]", R.drawable.smiley_bixin, "smiley_bixin", "smiley_bixin.svga"));
        EmojiconHandler.addFace(new EmojiconHandler.QQFace("[闪亮]", R.drawable.smiley_shanliang, "smiley_shanliang", "smiley_shanliang.svga"));

    }

    /**
     * Loads the sticker into the view with Glide using a cache signature built from the sticker id
     * and update time. A sticker whose update time changes gets a new cache key and is fetched
     * again instead of being served stale. The loading drawable shows while it loads and the
     * failed drawable shows on error.
     */
    public static void render(@NonNull ImageView imageView, @NonNull Sticker sticker) {
        Glide.with(imageView.getContext())
                .load(sticker)
                .signature(new StickerCacheKey(imageView.getContext()
                        .getApplicationContext(), sticker.getId(), sticker.getUpdateTime()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sticker_ic_loading)
                        .error(R.drawable.sticker_ic_loading_failed))
                .into(imageView);
    }

    /**
     * Same load and cache key as render, but asBitmap makes Glide decode a single still image, so
     * animated sources show one frame.
     */
    public static void renderAsBitmap(@NonNull ImageView imageView, @NonNull Sticker sticker) {
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(sticker)
                .signature(new StickerCacheKey(imageView.getContext()
                        .getApplicationContext(), sticker.getId(), sticker.getUpdateTime()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sticker_ic_loading)
                        .error(R.drawable.sticker_ic_loading_failed))
                .into(imageView);
    }

    /**
     * Uses the caller's drawable as the placeholder while the sticker loads, with the same cache
     * key as render. No error drawable is set, so a failed load leaves whatever Glide shows by
     * default.
     */
    public static void renderWithThumbnail(@NonNull ImageView imageView,
                                           @NonNull Drawable drawable, @NonNull Sticker sticker) {
        Glide.with(imageView.getContext())
                .load(sticker)
                .signature(new StickerCacheKey(imageView.getContext()
                        .getApplicationContext(), sticker.getId(), sticker.getUpdateTime()))
                .placeholder(drawable)
                .into(imageView);

    }

    /**
     * Lets callers check before getInstance, which would throw.
     */
    public static boolean isInitialized() {
        return instance != null;
    }


    /**
     * Never null, because the field starts as NONE and the setter takes a non-null listener.
     */
    @NonNull
    public StickerListener getEventListener() {
        return eventListener;
    }

    public void setStickerEventListener(@NonNull StickerListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Starts the package preload and the custom sticker load through their repositories; where
     * that work runs is up to those repositories.
     */
    public void preloadSticker() {
        PackageRepository.getInstance(context).preload(true);
        StickerRepository.getInstance(context).loadCustomStickers();
    }

    /**
     * 全部清空
     */
    public void destroy() {
        // The database is closed before the repository singletons are dropped, so the next
        // getInstance calls on those repositories start on a fresh database. The StickerCore
        // instance, its HTTP client, callback and interceptors all survive.
        StickerDatabase.closeDatabase();
        StickerRepository.resetInstance();
        PackageRepository.clearInstance();
        userId = null;
        packageListFetched = false;
    }

    /**
     * Reports the flag that destroy resets; nothing in this class sets it to true.
     */
    public boolean remotePackageListFetched() {
        return packageListFetched;
    }

    public void setTheme(@StyleRes int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Replaces the user id until the next destroy, which sets it back to null.
     */
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }


    public String getAppKey() {
        return appKey;
    }


    public AbsRequestReLoginFunction<?> getRequestReLoginFunction() {
        return requestReLoginFunction;
    }

    /**
     * Replaces the default Never function; no null check is made here.
     */
    public void setRequestReLoginFunction(AbsRequestReLoginFunction<?> requestReLoginFunction) {
        this.requestReLoginFunction = requestReLoginFunction;
    }

    /**
     * Emits one pair whose second value is always the repository's LiveData of reply stickers for
     * mid, so the UI reads from the local store. The first value says whether the Result was a
     * success. With forceUpdate the reply list is fetched from the server first; without it an
     * empty Result stands in and no request is made.
     */
    @NonNull
    public Observable<Pair<Boolean, LiveData<List<ReplySticker>>>> getReplyStickerList(@NonNull final String mid,
                                                                                       boolean forceUpdate) {
        Observable<Result<List<ReplySticker>>> stickers;
        if (forceUpdate) {
            stickers = StickerRepository.getInstance(context).fetchReplyStickers(mid);
        } else {
            stickers = Observable.just(Result.empty());
        }
        // Errors from the fetch are replaced by what OnHttpErrorNoReport emits, so the map can
        // still hand back the LiveData even when the network fails.
        return stickers.onErrorResumeNext(new OnHttpErrorNoReport<>(context))
                .map(new Function<Result<List<ReplySticker>>, Pair<Boolean, LiveData<List<ReplySticker>>>>() {
                    @Override
                    public Pair<Boolean, LiveData<List<ReplySticker>>> apply(@NotNull Result<List<ReplySticker>> result) throws Exception {
                        return new Pair<>(result.isSuccess(), StickerRepository.getInstance(context).observeReplyStickers(mid));
                    }
                });
    }


    public void insertReplySticker(@NonNull List<ReplySticker> stickers) {
        StickerRepository.getInstance(context).saveReplyStickers(stickers);
    }

    /**
     * Varargs: an empty call passes an empty array straight to the repository.
     */
    public void deleteReplySticker(long... id) {
        StickerRepository.getInstance(context).deleteReplyStickers(id);
    }

    /**
     * Publishes a change with only the favourite-packet flag set through the repository's change
     * holder, so anything watching it can reload packages.
     */
    public void notifyPackageChange() {
        StickerChange change = new StickerChange();
        change.setFavPacketChange(true);
        StickerRepository.getInstance(context).getStickerChange().setValue(change);
    }

    /**
     * Same channel as notifyPackageChange, but only the force-update flag is set.
     */
    public void notifyForceUpdate() {
        StickerChange change = new StickerChange();
        change.setForceUpdate(true);
        StickerRepository.getInstance(context).getStickerChange().setValue(change);
    }

    /**
     * Observes the ids of stickers stored without a package, bound to the owner's lifecycle so the
     * observer is removed when it is destroyed.
     */
    public void observeCustomStickerIds(@NonNull LifecycleOwner owner, @NonNull Observer<? super List<String>> observer) {
        StickerDaoProvider.getStickerDao(context).observeIdsWithoutPackage().observe(owner, observer);
    }

    /**
     * Type 1: the given string is sent in the emoticonId form field, with no storage type, file
     * key, size or file.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(String filePath) {
        return addCustomEmoticon(1, null, null, filePath, 0, 0, null);
    }

    /**
     * Type 3: uploads the file itself as the multipart file part, tagged with the storage type.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(@NonNull String storageType,
                                                         @NonNull File file) {
        return addCustomEmoticon(3, storageType, null, null, 0, 0, file);
    }

    /**
     * Type 2: sends a key of an already stored file plus its size; the size is only sent when both
     * values are positive.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(@NonNull String storageType,
                                                         @NonNull String fileKey,
                                                         int w,
                                                         int h) {
        return addCustomEmoticon(2, storageType, fileKey, null, w, h, null);
    }

    /**
     * Shared builder for the three overloads. Only the type field is always sent; every other
     * field is added only when present. For example, w=200 with h=0 sends neither size field.
     */
    @NonNull
    private Observable<Result<Sticker>> addCustomEmoticon(int type,
                                                          @Nullable String storageType,
                                                          @Nullable String fileKey,
                                                          @Nullable String emoticonId,
                                                          int w,
                                                          int h,
                                                          @Nullable File file) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("type", String.valueOf(type));
        if (!TextUtils.isEmpty(emoticonId)) {
            builder.addFormDataPart("emoticonId", String.valueOf(emoticonId));
        }
        if (!TextUtils.isEmpty(fileKey)) {
            builder.addFormDataPart("fileKey", fileKey);
        }
        if (w > 0 && h > 0) {
            builder.addFormDataPart("bigpicWidth", String.valueOf(w));
            builder.addFormDataPart("bigpicHeight", String.valueOf(h));
        }
        if (!TextUtils.isEmpty(storageType)) {
            builder.addFormDataPart("storageType", storageType);
        }
        if (file != null) {
            // The file is streamed as the body of a part named file, carrying the file's own name,
            // with the multipart form media type.
            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
            builder.addPart(MultipartBody.Part.createFormData("file", file.getName(), requestFile));
        }
        // On success the returned sticker is inserted locally and reported to the callback. That
        // write runs on whichever thread delivers the response, so the caller's subscribeOn
        // decides where the database work happens.
        return getStickerClient().addCustomEmoticon(builder.build())
                .compose(new ReloginRetry<Result<Sticker>>())
                .doOnNext(new Consumer<Result<Sticker>>() {
                    @Override
                    public void accept(Result<Sticker> stickerResult) throws Exception {
                        if (stickerResult.isSuccess()) {
                            StickerDaoProvider.getStickerDao(context).insert(stickerResult.getData());
                            if (callback != null) {
                                callback.insertStickers(Collections.singletonList(stickerResult.getData()));
                            }
                        }
                    }
                });
    }

    /**
     * Assigns descending sequence numbers by list position and sends them with the app key. The
     * packages passed in get their new seq values at once, before any request; the local DAO and
     * the callback are updated only when the server reports success.
     */
    @NonNull
    public Observable<Result<Object>> sortPackage(@NonNull final List<StickerPackage> packages) {
        List<PackageSort> sort = new ArrayList<>(packages.size());
        int s = packages.size();
        // the first package gets the highest seq
        for (int i = 0; i < packages.size(); i++) {
            StickerPackage p = packages.get(i);
            // s equals size minus i here, so each package gets size-1-i. For three packages the
            // seq values are 2, 1, 0.
            p.setSeq(s - 1);
            sort.add(new PackageSort(p.getId(), s - 1));
            s--;
        }
        return getStickerClient().sortPackage(new PackageSortRequest(sort, appKey))
                .compose(new ReloginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> objectResult) throws Exception {
                        if (objectResult.isSuccess()) {
                            StickerDaoProvider.getStickerPackageDao(context).updateAll(packages);
                            if (callback != null) {
                                callback.updateStickerPackages(packages);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the sticker ids in list order. On success the server's integer list is copied back as
     * seq values by position, so it must have at least as many entries as the input. A shorter
     * list makes get(i) throw inside doOnNext, which ends the stream with an error after earlier
     * stickers were already changed.
     */
    @NonNull
    public Observable<Result<List<Integer>>> topCustomEmoticon(@NonNull final List<Sticker> stickers) {
        List<String> sort = new ArrayList<>();
        for (Sticker sticker : stickers) {
            sort.add(sticker.getId());
        }
        return getStickerClient().topCustomEmoticon(new TopCustomRequest(sort))
                .compose(new ReloginRetry<Result<List<Integer>>>())
                .doOnNext(new Consumer<Result<List<Integer>>>() {
                    @Override
                    public void accept(Result<List<Integer>> listResult) throws Exception {
                        if (listResult.isSuccess()) {
                            for (int i = 0; i < stickers.size(); i++) {
                                stickers.get(i).setSeq(listResult.getData().get(i));
                            }
                            StickerRepository.getInstance(context).saveStickers(stickers);
                            if (callback != null) {
                                callback.updateStickers(stickers);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the ids in a TopCustomRequest. The stickers are deleted locally and reported to the
     * callback only after a successful Result.
     */
    @NonNull
    public Observable<Result<Object>> removeCustomEmoticon(@NonNull List<Sticker> stickers) {
        List<String> ids = new ArrayList<>();
        for (Sticker sticker : stickers) {
            ids.add(sticker.getId());
        }
        return getStickerClient().removeCustomEmoticon(new TopCustomRequest(ids))
                .compose(new ReloginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> objectResult) throws Exception {
                        if (objectResult.isSuccess()) {
                            StickerDaoProvider.getStickerDao(context).deleteStickers(stickers);
                            if (callback != null) {
                                callback.deleteStickers(stickers);
                            }
                        }
                    }
                });
    }

    /**
     * Deferred: nothing is deleted until subscription, and the delete runs on the subscribing
     * thread. It emits true unless the DAO throws, in which case the stream errors. No server call
     * is made.
     */
    public Observable<Boolean> removeLocalSticker(@NonNull final List<Sticker> stickers) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                StickerDaoProvider.getStickerDao(context).deleteStickers(stickers);
                return true;
            }
        });
    }

    /**
     * Local-only counterpart of removeLocalSticker: deferred until subscription, saved through the
     * repository, emits true unless the save throws.
     */
    public Observable<Boolean> insertLocalSticker(@NonNull final List<Sticker> stickers) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                StickerRepository.getInstance(context).saveStickers(stickers);
                return true;
            }
        });
    }

    /**
     * Only effective before the first getStickerClient call, because the client is built once from
     * this list.
     */
    public void addInterceptor(@NonNull Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Built on first call from the shared client builder plus every interceptor added so far, with
     * appId as the base URL, then cached for all later requests.
     */
    public StickerClient getStickerClient() {
        if (stickerClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            stickerClient = new ServiceBuilder.Builder().client(
                    builder)
                    .baseUrl(appId)
                    .create(StickerClient.class);
        }
        return stickerClient;
    }

    /**
     * Prefers the app's external files directory when storage is mounted; it falls back to
     * internal files when external storage is not mounted or getExternalFilesDir returns null. The
     * result always ends with a separator, as in <dir>/sticker/. The directory is not created
     * here.
     */
    public String getSavePath() {
        File path = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = context.getExternalFilesDir(null);
        }
        if (path == null) {
            path = context.getFilesDir();
        }
        return path.getPath() + File.separator + "sticker" + File.separator;
    }

    /**
     * Returns an unexecuted Retrofit call; the caller decides whether it runs synchronously or is
     * enqueued.
     */
    public Call<ResponseBody> getFromUrl(@NonNull String url) {
        return getStickerClient().getFromUrl(url);
    }

    /**
     * Shortcut that passes 0 for isTl.
     */
    public Call<ResponseBody> showBigPicByEmotionId(String emotionId) {
        return getStickerClient().showBigPicByEmotionId(emotionId, 0);
    }

    public Call<ResponseBody> showBigPicByEmotionId(String emotionId, int isTl) {
        return getStickerClient().showBigPicByEmotionId(emotionId, isTl);
    }

    /**
     * On success the package's user-added flag is cleared locally. The callback then gets the
     * package through updateStickerPackages, not a delete, because the package row itself stays.
     */
    public Observable<Result<Object>> removeEmoticonPackageToUser(final StickerPackage stickerPackage) {
        return getStickerClient().removeEmoticonPackageToUser(new PackageRequest(stickerPackage.getId(), appKey))
                .compose(new ReloginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> objectResult) throws Exception {
                        if (objectResult.isSuccess()) {
                            StickerDaoProvider.getStickerPackageDao(context)
                                    .setUserAdd(stickerPackage.getId(), false);
                            if (callback != null) {
                                callback.updateStickerPackages(Collections.singletonList(stickerPackage));
                            }
                        }
                    }
                });
    }

    /**
     * Plain request with no ReloginRetry and no local write; the caller handles the Result.
     */
    public Observable<Result<Object>> saveReplySticker(@NonNull Map<String, String> options) {
        return getStickerClient().saveReplySticker(options);
    }

    /**
     * Subscribes at once on the io scheduler, so it returns immediately. Failures are logged;
     * success shows the recall-success toast. showToast returning true passes that flag to
     * McObserver for the error path.
     */
    public void recallReplySticker(@NonNull Map<String, String> options) {
        getStickerClient().recallReplySticker(options)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Result<Boolean>>(context) {
                    @Override
                    public boolean showToast(@NonNull Throwable e) {
                        return true;
                    }

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {
                        MLog.e(Sticker.TAG, throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull Result<Boolean> booleanResult) throws Exception {
                        ToastUtils.showShort(getContext(), R.string.sticker_recall_reply_success);
                    }
                });
    }

    /**
     * 添加推荐表情包到用户
     */
    public void addRecommendPackageToUser(@NonNull String packageId) {
        // Looks up the package in the local repository and sends the add request, both subscribed
        // on io, then zips the single lookup with the single response. If the lookup returns null,
        // the map emits a NullPointerException under RxJava 2, so nothing is zipped and onFailed
        // logs it.
        Observable.just(packageId).subscribeOn(Schedulers.io())
                .map(new Function<String, StickerPackage>() {
                    @Override
                    public StickerPackage apply(@NonNull String s) throws Exception {
                        return PackageRepository.getInstance(context).getPackageById(s);
                    }
                })
                .zipWith(getStickerClient().addEmoticonPackageToUser(new PackageRequest(packageId, appKey))
                                .subscribeOn(Schedulers.io()),
                        new BiFunction<StickerPackage, Result<Object>, Result<StickerPackage>>() {
                            @NonNull
                            @Override
                            public Result<StickerPackage> apply(@NonNull StickerPackage stickerPackage,
                                                                @NonNull Result<Object> result) throws Exception {
                                // Copies the server's code and message into a new Result and
                                // attaches the local package only on success, so downstream sees
                                // the server outcome with a typed payload.
                                Result<StickerPackage> uiResult = Result.empty();
                                uiResult.setCode(result.getCode());
                                uiResult.setMsg(result.getMsg());
                                if (result.isSuccess()) {
                                    uiResult.setData(stickerPackage);
                                }
                                return uiResult;
                            }
                        })
                .compose(new ReloginRetry<Result<StickerPackage>>())
                .doOnNext(new Consumer<Result<StickerPackage>>() {
                    @Override
                    public void accept(Result<StickerPackage> result) throws Exception {
                        // On success the local user-added flag is set and the callback is told of
                        // an insert, matching what addEmoticonPackageToUser does for a package the
                        // caller already holds.
                        if (result.isSuccess()) {
                            StickerDaoProvider.getStickerPackageDao(context)
                                    .setUserAdd(result.getData().getId(), true);
                            if (callback != null) {
                                callback.insertStickerPackages(Collections.singletonList(result.getData()));
                            }
                        }
                    }
                })
                .subscribe(new McObserver<Result<StickerPackage>>(context) {

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {
                        MLog.e(Sticker.TAG, "add/removeEmoticonPackageToUser error:%s", throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull Result<StickerPackage> packageResult) throws Exception {

                    }
                });
    }

    /**
     * Marks the package as user-added locally and reports it to the callback as inserted, but only
     * after the server reports success.
     */
    public Observable<Result<Object>> addEmoticonPackageToUser(final StickerPackage stickerPackage) {
        return getStickerClient().addEmoticonPackageToUser(new PackageRequest(stickerPackage.getId(), appKey))
                .compose(new ReloginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> objectResult) throws Exception {
                        if (objectResult.isSuccess()) {
                            StickerDaoProvider.getStickerPackageDao(context)
                                    .setUserAdd(stickerPackage.getId(), true);
                            if (callback != null) {
                                callback.insertStickerPackages(Collections.singletonList(stickerPackage));
                            }
                        }
                    }
                });
    }


    /**
     * Null is accepted and simply turns off the callback notifications, since every use is
     * null-checked.
     */
    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }


}
