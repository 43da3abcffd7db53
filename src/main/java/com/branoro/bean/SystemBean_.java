/*
 * Lazily builds one shared SystemBean that holds Android system services, the application object
 * and the ApplicationBean. getInstance_ creates the instance on its first call and returns that
 * same instance afterwards. init_ fills the inherited fields before calling afterInject, so that
 * hook can rely on them.
 */
package com.branoro.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemBean_
  extends SystemBean
{
  private static SystemBean_ instance_;
  private Context context_;

  private SystemBean_(Context context)
  {
    this.context_ = context;
  }

  public static SystemBean_ getInstance_(Context context)
  {
    if (instance_ == null)
    {
      // The active view-change notifier is detached while the bean is built and restored
      // afterwards, so construction does not register with it.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored, not the caller's context.
      instance_ = new SystemBean_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_()
  {
    this.wifiManager = ((WifiManager)this.context_.getSystemService("wifi"));
    this.telephonyManager = ((TelephonyManager)this.context_.getSystemService("phone"));
    this.activityManager = ((ActivityManager)this.context_.getSystemService("activity"));
    this.connectivityManager = ((ConnectivityManager)this.context_.getSystemService("connectivity"));
    this.inputMethodManager = ((InputMethodManager)this.context_.getSystemService("input_method"));
    this.application = RooyeeApplication_.getInstance();
    this.context = this.context_;
    // ApplicationBean is fetched through its own shared accessor.
    this.applicationBean = ApplicationBean_.getInstance_(this.context_);
    // Runs last, after every field above is assigned.
    afterInject();
  }
}
