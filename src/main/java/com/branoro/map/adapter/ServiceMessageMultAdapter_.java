/*
 * Creates a ServiceMessageMultAdapter with its inflater, application, context and ApplicationBean
 * assigned, then runs afterInject. Each getInstance_ call returns a new instance, and rebind
 * repeats the wiring for another context.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.lannonix.unicorn.RooyeeApplication_;
import com.branoro.bean.ApplicationBean_;

public final class ServiceMessageMultAdapter_ extends ServiceMessageMultAdapter {
  private Context context_;

  private ServiceMessageMultAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ServiceMessageMultAdapter_ getInstance_(Context context) {
    return new ServiceMessageMultAdapter_(context);
  }

  private void init_() {
    inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    application = RooyeeApplication_.getInstance();
    context = context_;
    applicationBean = ApplicationBean_.getInstance_(context_);
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
