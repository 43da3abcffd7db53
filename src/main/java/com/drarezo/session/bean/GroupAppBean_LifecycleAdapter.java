/*
 * Forwards the ON_DESTROY lifecycle event to GroupAppBean.onDestroy. Every other event, and the
 * onAny pass, does nothing.
 */
package com.drarezo.session.bean;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GroupAppBean_LifecycleAdapter implements GeneratedAdapter {
  public final GroupAppBean mReceiver;

  public GroupAppBean_LifecycleAdapter(GroupAppBean receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // When a MethodCallsLogger is supplied, the call goes ahead only if the logger approves it,
      // which keeps the method from running twice for the same event.
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
      return;
    }
  }
}
