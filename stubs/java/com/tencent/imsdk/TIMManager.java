// Stand-in for com.tencent.imsdk.TIMManager (served in imsdk, but its calls go to the SDK's native code, which
// does not run on the JVM): keeps the set-up and the login state in process; no cloud IM service is reached,
// so listeners and the user config are taken and never called.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private boolean inited;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void addMessageListener(TIMMessageListener listener) {
    }

    public void setUserConfig(TIMUserConfig config) {
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        callBack.onSuccess();
    }

    /** 1: logged in, 3: logged out (the SDK's TIM_STATUS values). */
    public int getLoginStatus() {
        return loginUser != null ? 1 : 3;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }
}
