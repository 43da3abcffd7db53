/*
 * AspectJ aspect that changes two settings screens. Around the account screen's addCustomOption,
 * it fetches the "accountSecure" settings config, sorts its entries by seq and adds one option per
 * entry that opens the entry's URL in a web page. Around the profile screen's hiddenLayout, it
 * hides the account layout instead. Neither advice calls proceed, so the bodies of the advised
 * methods never run.
 */
package com.drarezo.aop;

import android.content.Context;
import android.view.View;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.me.activity.V5MeActivity;
import com.branoro.activity.AccountAndSafeActivity;
import com.branoro.commonui.util.WebHelper;
import com.branoro.mmp2.R;

import app.eventbus.HttpClients;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SettingOptionAspect {

  /**
   * The single aspect instance is created in the static block; initError keeps the failure, if
   * any, so getAspect can report it.
   */
  public static SettingOptionAspect instance = null;
  public static Throwable initError;

  static {
    try {
      initInstance();
    } catch (Throwable e) {
      initError = e;
    }
  }

  public static void initInstance() {
    instance = new SettingOptionAspect();
  }

  /**
   * Throws NoAspectBoundException, with initError as its cause, when creating the instance failed.
   */
  public static SettingOptionAspect getAspect() {
    if (instance == null) {
      throw new NoAspectBoundException("com.drarezo.aop.SettingOptionAspect", initError);
    }
    return instance;
  }

  public static boolean hasAspect() {
    return instance != null;
  }

  @Around("execution(* com.branoro.activity.AccountAndSafeActivity.addCustomOption(..))")
  public void aroundAddCustomOption(final ProceedingJoinPoint joinPoint) {
    AccountAndSafeActivity activity = (AccountAndSafeActivity) joinPoint.getTarget();
    // Errors from the request are replaced by an empty result, so network failures reach onSuccess
    // rather than onFailed.
    HttpClients.INSTANCE.getClient().checkCodeBySetting("accountSecure")
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext(Observable.just(Result.empty()))
        .compose(activity.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new McObserver<Result<SysConfig>>(activity) {
          @Override
          public void report(Context context, Throwable e) {
            //noOp
          }

          @Override
          public void onFailed(Throwable e) {
            MLog.e(e);
          }

          @Override
          public void onSuccess(Result<SysConfig> sysConfigResult) throws Exception {
            // Sorts by seq in ascending order through SysConfigParam.compareTo; for example,
            // entries with seq 3, 1 and 2 are added in the order 1, 2, 3.
            Collections.sort(sysConfigResult.getData().getParamList());
            for (final SysConfigParam param : sysConfigResult.getData().getParamList()) {
              // param is final, so each listener keeps its own entry and opens that entry's
              // paramValue as the page URL.
              activity.addOption(param.getEntryName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  WebHelper.intent(v.getContext())
                      .url(param.getParamValue())
                      .from(2)
                      .start();
                }
              });
            }
          }
        });
  }

  /**
   * Stands in for hiddenLayout: it hides clAccountLayout on the target V5MeActivity.
   */
  @Around("execution(* com.drarezo.me.activity.V5MeActivity.hiddenLayout(..))")
  public void aroundHiddenLayout(final ProceedingJoinPoint joinPoint) {
    ((V5MeActivity) joinPoint.getTarget())
        .findViewById(R.id.clAccountLayout)
        .setVisibility(View.GONE);
  }
}
