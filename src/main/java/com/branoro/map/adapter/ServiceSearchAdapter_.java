/*
 * Creates a ServiceSearchAdapter with its inflater, context, ModuleBean and ApplicationBean
 * assigned, then runs afterInject. Each getInstance_ call returns a new instance, and rebind
 * repeats the wiring for another context.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;

public final class ServiceSearchAdapter_ extends ServiceSearchAdapter {
  private Context context_;

  private ServiceSearchAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ServiceSearchAdapter_ getInstance_(Context context) {
    return new ServiceSearchAdapter_(context);
  }

  private void init_() {
    inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    context = context_;
    moduleBean = ModuleBean_.getInstance_(context_);
    applicationBean = ApplicationBean_.getInstance_(context_);
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
