/*
 * Keeps a single UmengBean, built on the first request from the application context.
 */
package com.branoro.bean;

import android.content.Context;

import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UmengBean_ extends UmengBean
{
  private static UmengBean_ instance_;
  private Context context_;

  private UmengBean_(Context context)
  {
    this.context_ = context;
  }

  public static UmengBean_ getInstance_(Context context)
  {
    if (instance_ == null)
    {
      // The notifier is cleared during construction and restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new UmengBean_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_()
  {
    // Sets the fields that essLoginEvent reads, before afterInject runs.
    this.application = RooyeeApplication_.getInstance();
    this.context = this.context_;
    afterInject();
  }
}
