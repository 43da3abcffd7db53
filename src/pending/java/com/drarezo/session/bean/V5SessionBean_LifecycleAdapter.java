package com.drarezo.session.bean;

import androidx.lifecycle.Lifecycle;

import d.r.i_2;
import d.r.p_2;
import d.r.w_2;

public class V5SessionBean_LifecycleAdapter implements i_2 {
  public final V5SessionBean mReceiver;

  public V5SessionBean_LifecycleAdapter(V5SessionBean receiver) {
    this.mReceiver = receiver;
  }

  /**
   * Events sent as "any" are ignored. ON_DESTROY calls onDestroy, always when there is no logger,
   * otherwise only if logger.a allows it.
   */
  @Override
  public void callMethods(p_2 owner, Lifecycle.Event event, boolean onAny,
      w_2 logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.a("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
      return;
    }
  }
}
