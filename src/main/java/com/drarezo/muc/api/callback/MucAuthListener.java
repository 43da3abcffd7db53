package com.drarezo.muc.api.callback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;

/**
 * Login state callbacks. Registered with a lifecycle, a listener is removed when it is destroyed.
 */
public interface MucAuthListener extends LifecycleObserver {
    /**
     * @param relogin true for a token (auto) login, false for a password login
     */
    default void onStartLogin(boolean relogin) {
    }

    void onLoginFail(Throwable throwable);

    void onLoginSuccess(LoginInfo loginInfo);

    void onLogout();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void remove() {
        MucSdk.getInstance().getAuthListener().remove(this);
    }
}
