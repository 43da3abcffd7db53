/*
 * Forwards the ON_DESTROY lifecycle event to V5NonTraceHelper.clear. Every other event, and the
 * onAny pass, does nothing.
 */
package com.drarezo.session.bean;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class V5NonTraceHelper_LifecycleAdapter implements GeneratedAdapter {
  public final V5NonTraceHelper mReceiver;

  public V5NonTraceHelper_LifecycleAdapter(V5NonTraceHelper receiver) {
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
      // When a logger is present, clear runs only if the logger approves the call, so it is not
      // invoked twice for the same event.
      if (!hasLogger || logger.approveCall("clear", 1)) {
        mReceiver.clear();
      }
      return;
    }
  }
}
