/*
 * Forwards lifecycle events to a HomeEntranceView: ON_DESTROY calls remove() and ON_RESUME calls
 * onResume(owner). Calls flagged onAny, and every other event, do nothing.
 */
package com.drarezo.session.widget;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HomeEntranceView_LifecycleAdapter implements GeneratedAdapter {

	public final HomeEntranceView mReceiver;

	public HomeEntranceView_LifecycleAdapter(HomeEntranceView receiver) {
		this.mReceiver = receiver;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
			boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_DESTROY) {
			// With a MethodCallsLogger present, the method runs only if the logger approves that
			// name for this dispatch, which prevents a double call. With no logger it always runs.
			if (!hasLogger || logger.approveCall("remove", 1)) {
				mReceiver.remove();
			}
			return;
		}
		if (event == Lifecycle.Event.ON_RESUME) {
			if (!hasLogger || logger.approveCall("onResume", 2)) {
				mReceiver.onResume(owner);
			}
			return;
		}
	}
}
