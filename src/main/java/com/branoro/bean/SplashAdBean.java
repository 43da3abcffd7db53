/*
 * Fetches the start-page advertisements from the MAM REST client and keeps the first
 * advertisement's first media in the default McPreferences, so that the splash screen can read it
 * later without a network call. refreshStartAdvertisement downloads that image through Glide
 * before saving it, and clears every key when the server returns no advertisements. The static
 * readers return the saved values, and inExpriedTime tells whether the current time lies inside
 * the saved display window.
 */
package com.branoro.bean;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.McPreferences;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.rest.result.MapObserver;

import app.eventbus.rx.transformer.ResultTransformer;
import app.eventbus.ui.LifecycleHost;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SplashAdBean {

    /**
     * Keys in the default preferences; the start and expired times are stored as millisecond
     * timestamps.
     */
    public static final String KEY_AD_TITLE = "current_ad_title";
    public static final String KEY_AD_URL = "current_ad_url";
    public static final String KEY_AD_LINK = "current_ad_link";
    public static final String KEY_START_TIME = "current_start_time";
    public static final String KEY_STAY_DURATION = "current_stay_duration";
    public static final String KEY_AD_SKIP = "current_ad_skip";
    public static final String KEY_EXPIRED_TIME = "current_expired_time";
    /**
     * While this is true, refreshStartAdvertisement returns at once; it is set before the request
     * starts.
     */
    public static boolean refreshing;

    public static void refreshStartAdvertisement(@NonNull LifecycleHost lifecycleProvider) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The request is subscribed on an RxJava IO thread and passes through ResultTransformer
        // and the host's bindToLifecycle before the observer gets it.
        MamSdk.restClient()
              .getStartPage()
              .subscribeOn(Schedulers.io())
              .compose(new ResultTransformer<>())
              .compose(lifecycleProvider.bindToLifecycle())
              .subscribe(new MapObserver<Result<List<AdPage.Advertisement>>>() {
                  @Override
                  public void onFailed(Throwable e) {
                      // Failures are only logged, and the previously saved advertisement stays in
                      // place.
                      MLog.e(e);
                  }

                  @Override
                  public void onSuccess(Result<List<AdPage.Advertisement>> result) throws Exception {
                      // An empty or missing list clears every key: URL, title and link become null
                      // and both times become zero. After that, url() returns null and
                      // inExpriedTime is false, since start 0 < now holds but now < 0 fails.
                      if (result.getData() == null || result.getData()
                                                            .size() == 0) {
                          McPreferences.Companion.getDefault()
                                       .putString(KEY_AD_URL, null);
                          McPreferences.Companion.getDefault()
                                       .putString(KEY_AD_TITLE, null);
                          McPreferences.Companion.getDefault()
                                       .putString(KEY_AD_LINK, null);
                          McPreferences.Companion.getDefault()
                                       .putLong(KEY_START_TIME, 0);
                          McPreferences.Companion.getDefault()
                                       .putInt(KEY_STAY_DURATION, 0);
                          McPreferences.Companion.getDefault()
                                       .putBoolean(KEY_AD_SKIP, false);
                          McPreferences.Companion.getDefault()
                                       .putLong(KEY_EXPIRED_TIME, 0);
                      } else {
                          // Only the first advertisement and its first media are used. A null
                          // advertisement, or one without media, leaves the saved keys unchanged.
                          AdPage.Advertisement advertisement = result.getData()
                                                                     .get(0);
                          if (advertisement != null) {
                              if (advertisement.getMedias() != null && advertisement.getMedias()
                                                                                    .size() > 0) {
                                  // submit().get() blocks the callback's thread until Glide has
                                  // the file, and it throws if the download fails. So the keys are
                                  // written only after the image has been fetched.
                                  AdPage.Media media = advertisement.getMedias()
                                                                    .get(0);
                                  // 预下载
                                  GlideApp.with(lifecycleProvider.getContext().getApplicationContext())
                                          .asFile()
                                          .load(media.getUrl())
                                          .submit()
                                          .get();
                                  // 保存地址
                                  McPreferences.Companion.getDefault()
                                               .putString(KEY_AD_TITLE, advertisement.getTitle());
                                  McPreferences.Companion.getDefault()
                                               .putString(KEY_AD_URL, media.getUrl());
                                  McPreferences.Companion.getDefault()
                                               .putString(KEY_AD_LINK, media.getLink());
                                  // The start and end times arrive as strings and are parsed with
                                  // Long.parseLong into millisecond timestamps.
                                  McPreferences.Companion.getDefault()
                                               .putLong(KEY_START_TIME, Long.parseLong(advertisement.getStartTime()));
                                  McPreferences.Companion.getDefault()
                                               .putInt(KEY_STAY_DURATION, advertisement.getStayDuration());
                                  // isJump decides whether the splash screen may be skipped;
                                  // canSkip reads it back.
                                  McPreferences.Companion.getDefault()
                                               .putBoolean(KEY_AD_SKIP, advertisement.isJump());
                                  McPreferences.Companion.getDefault()
                                               .putLong(KEY_EXPIRED_TIME, Long.parseLong(advertisement.getEndTime()));
                              }
                          }
                      }
                  }

                  @Override
                  public boolean showToast(Throwable e) {
                      // 刷新失败不提示
                      return false;
                  }
              });
    }

    /**
     * Null when nothing has been saved, or after a refresh that found no advertisements.
     */
    public static String url() {
        return McPreferences.Companion.getDefault()
                            .getString(KEY_AD_URL, null);
    }

    public static String link() {
        return McPreferences.Companion.getDefault()
                            .getString(KEY_AD_LINK, null);
    }

    public static String title() {
        return McPreferences.Companion.getDefault()
                            .getString(KEY_AD_TITLE, null);
    }

    /**
     * 时间戳 毫秒
     */
    public static long getStartTime() {
        return McPreferences.Companion.getDefault()
                            .getLong(KEY_START_TIME, 0);
    }

    public static long getExpiredTime() {
        return McPreferences.Companion.getDefault()
                            .getLong(KEY_EXPIRED_TIME, 0);
    }

    /**
     * 是否可以跳过闪屏页  由服务端配置
     */
    public static boolean canSkip() {
        return McPreferences.Companion.getDefault()
                       .getBoolean(KEY_AD_SKIP, false);
    }

    /**
     * 停留时间
     */
    public static int duration() {
        // 0 when no advertisement is saved.
        return McPreferences.Companion.getDefault()
                       .getInt(KEY_STAY_DURATION, 0);
    }

    public static boolean inExpriedTime() {
        // 时间戳 毫秒
        long now = System.currentTimeMillis();
        // Both bounds are exclusive. With start 1000 and end 5000, a now of 1000 or 5000 gives
        // false and a now of 3000 gives true.
        return getStartTime() < now && now < getExpiredTime();
    }
}
