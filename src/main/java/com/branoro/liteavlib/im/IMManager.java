/*
 * Wraps the IM SDK for a live room. init() configures the SDK once and installs listeners that
 * turn custom message elements into CustomMessage objects and pass group tips on to the one
 * registered MessageListener. Callers store credentials with setUserInfo, then call login,
 * joinGroup and the send methods, and results come back through Callback objects wrapped in
 * CallbackAdapter or ValueCallbackAdapter. The singleton from getInstance holds the listener and
 * the user fields these methods share. init must run before login so the SDK is set up and its
 * listeners and user config are in place.
 */
package com.branoro.liteavlib.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import g.v.u.live.LiveConfig;
import common.live.sdk.callback.CallbackAdapter;
import common.live.sdk.callback.ValueCallbackAdapter;
import common.live.sdk.sig.UserSigGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMManager {

    public static final String LOG_TAG = "IMManager";
    /**
     * Only one listener is kept, and setMessageListener replaces it; while it is null, incoming
     * custom messages are still parsed but then dropped, and group tips are dropped.
     */
    public MessageListener messageListener;
    public String userId;
    public String userSig;
    public String tenantId;
    public String dept;
    public String staffNo;

    /**
     * Stores all five values only when both userId and userSig are non-empty, otherwise nothing
     * changes; e.g. setUserInfo("u1", "", "t", "d", "s") keeps the previous tenantId, dept and
     * staffNo as well.
     */
    public void setUserInfo(String userId, String userSig, String tenantId, String dept, String staffNo) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
            this.userId = userId;
            this.userSig = userSig;
            this.dept = dept;
            this.tenantId = tenantId;
            this.staffNo = staffNo;
        }
    }

    /**
     * Uses empty strings rather than null, so hasCredentials() becomes false; matchesConfig then
     * matches only callers that also pass empty strings, because TextUtils.equals(null, "") is
     * false.
     */
    public void clear() {
        userId = "";
        userSig = "";
        dept = "";
        tenantId = "";
        staffNo = "";
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getDept() {
        return dept;
    }

    public String getTenantId() {
        return tenantId;
    }

    public interface MessageListener {
        void onMessage(CustomMessage message);

        //当群聊里出现用户加入/离开，群组名称变更通知，群组头像变更通知
        void onGroupTips(TIMGroupTipsElem elem);
    }

    public static IMManager getInstance() {
        return IMManagerHolder.getInstance();
    }

    /**
     * The instance is created when IMManagerHolder is first initialised, which the JVM does once,
     * on the first getInstance call.
     */
    public static class IMManagerHolder {
        public static final IMManager instance = new IMManager();

        public static IMManager getInstance() {
            return instance;
        }
    }

    /**
     * Asks for a single group, so the request list holds exactly one id and the member count is
     * read from the first result.
     */
    public void getGroupMemberNum(String groupId, TIMValueCallBack<Long> cb) {
        final ValueCallbackAdapter<Long> adapter = new ValueCallbackAdapter<>(cb);

        List<String> list = new ArrayList<>();
        list.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                adapter.onSuccess(timGroupDetailInfoResults.get(0).getMemberNum());
            }

            @Override
            public void onError(int i, String s) {
                adapter.onError(i, s);
            }
        });
    }

    /**
     * Fetches up to 100 messages of the group conversation, starting from its last local message;
     * the results are only written to the log.
     */
    public void fetchGroupHistory(String groupId) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        final TIMMessage lastMsg = conversation.getLastMsg();
        conversation.getMessage(100, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // 错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.e(LOG_TAG, "onError: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                Log.w(LOG_TAG, "onSuccess: " + msgs);
            }
        });

    }


    public String getUserSig() {
        return userSig;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when the SDK reports a logged-in user equal to userId; a null SDK user, meaning
     * nobody is logged in, gives false.
     */
    public boolean isLoggedIn(String userId) {
        String loginUser = TIMManager.getInstance().getLoginUser();
        return loginUser != null && loginUser.equals(userId);
    }

    /**
     * Applies the same non-empty test to userId and userSig that setUserInfo applies before
     * storing them.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig);
    }

    public void init(Context context) {
        // The isInited guard means a second call adds no second message listener and no second
        // user config.
        if (!TIMManager.getInstance().isInited()) {
            //初始化 SDK 基本配置
            TIMSdkConfig config = new TIMSdkConfig(LiveConfig.appId)
                    .enableLogPrint(true);
            TIMManager.getInstance().init(context, config);

            TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
                @Override
                public boolean onNewMessages(List<TIMMessage> list) {
                    // Each custom element is decoded on its own, so a single message can produce
                    // several CustomMessage callbacks.
                    for (TIMMessage tim : list) {
                        for (int i = 0; i < tim.getElementCount(); i++) {
                            TIMElem element = tim.getElement(i);

                            if (TIMElemType.Custom == element.getType()) {
                                byte[] data = ((TIMCustomElem) element).getData();
                                if (data == null || data.length == 0) {
                                    // 跳过这条消息剩余的元素，继续处理下一条消息
                                    break;
                                }
                                // On Android the default charset is UTF-8, which matches the
                                // encoding sendCustomMessageWithPriority uses.
                                String message = new String(data);
                                // A malformed payload, or one that parses to null and then fails
                                // at setPeer, is caught here, so one bad element does not stop the
                                // rest of the batch.
                                try {
                                    CustomMessage customMessage = new Gson().fromJson(message, CustomMessage.class);
                                    // Tags the message with its conversation's peer, so listeners
                                    // can tell which conversation it came from.
                                    customMessage.setPeer(tim.getConversation().getPeer());
                                    if (messageListener != null) {
                                        messageListener.onMessage(customMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Returning true tells the SDK that these messages were handled here, so
                    // listeners added later do not receive them.
                    return true;
                }
            });

            //基本用户配置
            final TIMUserConfig userConfig = new TIMUserConfig()
                    //设置群组事件监听器
                    .setGroupEventListener(new TIMGroupEventListener() {
                        @Override
                        public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                            if (messageListener != null) {
                                messageListener.onGroupTips(elem);
                            }

                        }
                    });
            // Set right after init, so the group event listener is in place before any login.
            TIMManager.getInstance().setUserConfig(userConfig);
        }
    }


    /**
     * A null-safe comparison of all five fields; e.g. after clear(), matchesConfig("", "", "", "",
     * "") is true but matchesConfig(null, null, null, null, null) is false.
     */
    public boolean matchesConfig(String userId, String userSig, String tenantId, String dept, String staffNo) {
        return TextUtils.equals(userId, this.userId) &&
                TextUtils.equals(userSig, this.userSig) &&
                TextUtils.equals(tenantId, this.tenantId) &&
                TextUtils.equals(dept, this.dept) &&
                TextUtils.equals(staffNo, this.staffNo);
    }

    public void joinGroup(String groupId, Callback callback) {
        // Sends a join request with a fixed reason text, and the outcome reaches callback through
        // CallbackAdapter.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "who care?", new CallbackAdapter(callback));
    }

    //登录
    public synchronized void login(String userId, Callback cb) {
        CallbackAdapter cb1 = new CallbackAdapter(cb);

        // 如果已经以该用户登录，直接返回，防止不停的调用ImSDK登录接口
        if (!isLoggedIn(userId)) {
            // 调用ImSDK登录接口
            String sig = UserSigGenerator.generate(userId);
            // The signature is generated here for userId; the userSig field stored by setUserInfo
            // is not used by login.
            TIMManager.getInstance().login(userId, sig, cb1);
        } else {
            cb1.onSuccess();
        }
    }

    //登出
    public void logout(Callback cb) {
        TIMManager.getInstance().logout(new CallbackAdapter(cb));
    }

    //退群
    public void quitGroup(String groupId) {
        // With a null callback, the SDK's result is not reported to anyone.
        TIMGroupManager.getInstance().quitGroup(groupId, null);
    }

    public void sendCustomMessage(String roomId, String data, Callback callback) {
        // Defaults to the lowest message priority.
        sendCustomMessageWithPriority(roomId, data, TIMMessagePriority.Lowest, callback);
    }

    public void sendCustomMessageWithPriority(String roomId, String data, TIMMessagePriority priority, Callback callback) {
        final TIMMessage msg = new TIMMessage();
        try {
            TIMCustomElem timCustomElem = new TIMCustomElem();        //自定义 ByteArray 消息内容
            // If data is null, getBytes throws a NullPointerException that the catch below
            // handles, so the callback gets onError(-1, ...) and nothing is sent.
            timCustomElem.setData(data.getBytes("UTF-8"));
            msg.addElement(timCustomElem);
            msg.setPriority(priority);
        } catch (Exception e) {
            // When callback is null, the error is dropped without any report.
            if (callback != null) {
                callback.onError(-1, "发送CC消息失败");
            }
            return;
        }
        CallbackAdapter adapter = new CallbackAdapter(callback);
        // Sends into the group conversation named by roomId; the SDK's result is forwarded to the
        // adapter.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//错误码code和错误描述desc，可用于定位请求失败原因
                if (adapter != null) adapter.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                if (adapter != null) adapter.onSuccess();
            }
        });
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }


    public void updateNickname(String nickName) {
        // With a null nickName the map stays empty and the profile update is still sent; both
        // outcomes are only logged.
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (nickName != null) {
            values.put("Tag_Profile_IM_Nick", nickName);    //昵称
        }
        TIMFriendshipManager.getInstance().modifySelfProfile(values, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.e(LOG_TAG, "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.e(LOG_TAG, "modifySelfProfile success");
            }
        });
    }
}
