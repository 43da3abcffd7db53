package com.drarezo.muc.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.error.MucAuthException;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.muc.core.MucCoreImpl;
import com.drarezo.muc.core.MucRepository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the MUC account SDK: one {@link MucCore} per process, set up by {@link #init}.
 */
public class MucSdk {

    /** Told when the stored password can no longer renew the access token. */
    public interface PwdInvalidListener {
        void onPwdInvalid(String code, String desc);
    }

    private static volatile MucCore core;
    private static final List<PwdInvalidListener> pwdInvalidListeners = new CopyOnWriteArrayList<>();

    public static void init(@NonNull Context context, @NonNull MucOption option) {
        core = new MucCoreImpl(context.getApplicationContext(), option);
    }

    @NonNull
    public static MucCore getInstance() {
        if (core == null) {
            throw new IllegalStateException("MucSdk.init must be called first");
        }
        return core;
    }

    @NonNull
    public static Context getContext() {
        return getInstance().getContext();
    }

    public static String appKey() {
        return getInstance().getOption().appKey;
    }

    /** A stored login and its token password exist, so a token login can run. */
    public static boolean canLogin() {
        return !TextUtils.isEmpty(MucRepository.lastAutoPassword()) && curUserInfo() != null;
    }

    public static UserInfo curUserInfo() {
        try {
            return getInstance().getLoginInfo().getUserInfo();
        } catch (MucAuthException e) {
            return null;
        }
    }

    @NonNull
    public static String uid() {
        UserInfo userInfo = curUserInfo();
        String uid = userInfo != null ? userInfo.getUid() : MucRepository.lastUid();
        return uid == null ? "" : uid;
    }

    @NonNull
    public static String empId() {
        UserInfo userInfo = curUserInfo();
        String empId = userInfo != null ? userInfo.getEmpId() : MucRepository.lastEmpId();
        return empId == null ? "" : empId;
    }

    @NonNull
    public static String accessToken() {
        try {
            String token = getInstance().getLoginInfo().getAccessToken();
            return token == null ? "" : token;
        } catch (MucAuthException e) {
            return "";
        }
    }

    public static void clearLoginInfo() {
        MucCoreImpl.clearLoginInfo();
    }

    public static void regAuthCallback(@NonNull MucAuthListener listener, @Nullable Lifecycle lifecycle) {
        getInstance().getAuthListener().add(listener);
        if (lifecycle != null) {
            lifecycle.addObserver(listener);
        }
    }

    public static void regPwdInvalid(@NonNull PwdInvalidListener listener, @Nullable Lifecycle lifecycle) {
        pwdInvalidListeners.add(listener);
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    pwdInvalidListeners.remove(listener);
                }
            });
        }
    }

    public static void notifyPwdInvalid(String code, String desc) {
        for (PwdInvalidListener listener : pwdInvalidListeners) {
            listener.onPwdInvalid(code, desc);
        }
    }
}
