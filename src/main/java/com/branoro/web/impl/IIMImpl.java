/*
 * Exposes IM operations over the IIM binder: listener registration, Gson parsing of messages,
 * sending messages described as JSON, team lookup and creation, online file listing, cloud-disk
 * messages and recall of file messages. The shared state is the static processListeners map, keyed
 * by listener id and locked on itself in register and unregister. Sending and team work go through
 * GroupManagerProvider, ChatBean, MessageBuilder and MessageSender. The asynchronous methods run
 * on RxJava schedulers and report back through binder callbacks. getTeamInfoRemote and
 * sendMessageToChat look teams up on the calling thread.
 */
package com.branoro.web.impl;

import android.annotation.SuppressLint;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.UserIdentifierInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.ipc.ProcessImListener;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.plugin.IpcImListener;
import com.drarezo.plugin.OnlineDocList;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.ConnectApplication;
import com.branoro.IWrapContext;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.UserAppAccess;
import com.branoro.utils.AppUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.web.IIM;
import com.branoro.web.cb.IGetTeamIdCallback;
import com.branoro.web.cb.INetDiskSendCallback;
import com.branoro.web.cb.IOnlineFileCallBack;
import com.branoro.web.cb.ITeamCreateCallback;

import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageSender;
import app.im.connection.ListenerDispatcher;
import app.util.JsonUtils;
import app.im.group.OnlineDocHelper;
import com.drarezo.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class IIMImpl extends IIM.Stub {
    /**
     * Web 层注册进来的监听器。
     */
    public final static Map<Long, ProcessImListener> processListeners = new HashMap<>();

    @Override
    public void register(final IpcImListener listener) throws RemoteException {
        synchronized (processListeners) {
            // A listener whose id is already present is ignored, so registering it twice wraps and
            // registers it only once.
            if (!processListeners.containsKey(listener.id())) {
                ProcessImListener processImListener = new ProcessImListener(listener);
                processListeners.put(listener.id(), processImListener);
                // MIMClient registers the wrapper, not the binder listener. Unregistering needs
                // this same wrapper, which is why it is kept in the map.
                MIMClient.listener(processImListener).register();
            }
        }
    }

    @Override
    public void unregister(final IpcImListener listener) throws RemoteException {
        synchronized (processListeners) {
            // Removing by id makes an unknown or already removed listener a no-op.
            ProcessImListener processImListener = processListeners.remove(listener.id());
            if (processImListener != null) {
                //注销时，将真正的监听器对象传入。
                ListenerDispatcher.getInstance().unregister(processImListener);
            }
        }
    }

    /**
     * 将字符串通过Gson 序列化成IMMessage 对象。
     */
    @Override
    public IMMessage deserialize(String imMessageStr) throws RemoteException {
        // Uses IMMessage's own Gson configuration. Malformed JSON throws JsonSyntaxException to
        // the caller, and a null or empty string yields null.
        return IMMessage.getGson().fromJson(imMessageStr,IMMessage.class);
    }

    /**
     * 将字符串通过Gson 序列化成 IMMessage 集合。
     */
    @Override
    public List<IMMessage> serializeList(String imMessageStr) throws RemoteException {
        // The anonymous TypeToken subclass keeps the List<IMMessage> element type, which erasure
        // would otherwise lose, so Gson builds IMMessage objects rather than maps.
        return IMMessage.getGson().fromJson(imMessageStr,new TypeToken<List<IMMessage>>(){}.getType());
    }

    /**
     * 将 JSON 字符串解析为消息列表并逐条发送
     * @param message 消息列表的 JSON 字符串
     */
    @Override
    public void sendMessageToChat(String message) {
        // Parsed with a plain Gson, not IMMessage.getGson() as in deserialize.
        ArrayList<IMMessage> imMessageArrayList=new Gson().fromJson(message, new TypeToken<ArrayList<IMMessage>>() {
        }.getType());
        String teamName="";
        try{
            // All messages are assumed to share the first one's session. If the lookup throws,
            // teamName stays empty; for an empty list, get(0) throws here and the loop below sends
            // nothing.
            TeamInfo teamInfo= GroupManagerProvider.getInstance().getTeam(imMessageArrayList.get(0).getSId(), DataFetchType.LOCAL_REMOTE);
            teamName=teamInfo.getName();
        }catch (Exception e){
        }
        for (IMMessage imMessage:imMessageArrayList){
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
            // Group-file-removed notifications get no push text; every other subtype gets the
            // common display text plus the sender's last name.
            if(imMessage.getMessageSubType()!= MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED){
                String commonText = ChatMessageHelper.getCommonText(ConnectApplication.getInstance(), imMessage);
                // The last argument is true only when a team name was found. For example, team
                // "Dev" gives true and a failed lookup gives false.
                imMessage.setPush(teamName,commonText,ConnectApplication.getInstance().getLastName(),
                        !TextUtils.isEmpty(teamName));
            }
            // Picks the scene from the session type. CONTACT gives "p2p", GROUPCHAT gives
            // "team_g", and FILE_TRANSFER gives "p2p_pc" with the current user as recipient; other
            // types keep their existing scene.
            switch (MIMClient.getManager(SidManager.class).getType(imMessage.getSId())){
                case CONTACT:
                    imMessage.setScene("p2p");
                    break;
                case GROUPCHAT:
                    imMessage.setScene("team_g");
                    break;
                case FILE_TRANSFER:
                    imMessage.setScene("p2p_pc");
                    imMessage.setToId(MIMClient.getUsername());
                    break;
            }
            // Each message is marked read locally and stamped with IMTime's clock just before its
            // own send.
            imMessage.setIsLocalRead(1);
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            ChatBean.getInstance().sendChatMessage(ConnectApplication.getInstance(),imMessage);
        }
    }

    /**
     * Expects JSON like
     * {"to":{"type":"uid","id":...,"appKey":...},"content":{"type":"text","body":...}}. Returns
     * null on success and the caught exception's message on failure, so a missing "to" or
     * "content" object comes back as that message.
     */
    @Override
    public String sendMessage(String req) {
        JSONObject messageIDL = null;
        try {
            messageIDL = new JSONObject(req);
            JSONObject to = messageIDL.optJSONObject("to");
            String toType = to.optString("type");
            String toId = to.optString("id");
            JSONObject content = messageIDL.optJSONObject("content");
            String contentType = content.optString("type");
            // A missing or empty content type defaults to "text", the only type that is sent; any
            // other type returns null without sending.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "text";
            }
            if (toType == null) {
                throw new RuntimeException("to.type can't be null");
            }
            String appKey = to.optString("appKey");
            // Falls back to the current IM appkey when the target gives none.
            if (TextUtils.isEmpty(appKey)) {
                appKey = MIMClient.getAppKey();
            }
            // An unrecognised to.type yields a null sid.
            String sid = getSid(toType, toId, appKey);
            switch (contentType) {
                case "text":
                    // Builds a common chat text with no mentions and subscribes on the chat pool
                    // without waiting. Null is therefore returned before the send completes, and
                    // send errors never reach the return value.
                    MessageBuilder.builder().sid(sid).uid(toId).subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body(content.optString("body")).atIds(null).atAppkeys(null).toAppkey(appKey).buildObservable().subscribeOn(AppUtil.chatPool()).subscribe();
                    break;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }

    }

    /**
     * Builds the session id. "uid" combines the one-to-one chat sid of the current user and id
     * with both appkeys into a unique sid, "team" uses id itself, and any other type returns null.
     */
    private String getSid(String type, String id, String appkey) {
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        String sId = null;
        String fromId = MIMClient.getUsername();
        switch (type) {
            case "uid":
                sId = sidManager.createUniqueSid(sidManager.getChatSid(fromId, id), MIMClient.getAppKey(), appkey);
                break;
            case "team":
                sId = id;
                break;
        }
        return sId;
    }

    @Override
    public void getListGroupId(final IGetTeamIdCallback iGetTeamIdCallback) throws RemoteException {
        // Reads teams from the local store only, on the io scheduler, and delivers the id list on
        // the main thread.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeams(DataFetchType.LOCAL))
                .subscribeOn(Schedulers.io())
                .map(teams -> {
                    List<String> teamIdList = new ArrayList<>();
                    for (TeamInfo teamInfo : teams) {
                        teamIdList.add(teamInfo.getTeam_id());
                    }
                    return teamIdList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> iGetTeamIdCallback.call(list), throwable -> {
                    // A failure is logged and still answered with an empty list, so the caller
                    // gets a reply. A RemoteException from that reply is only logged.
                    MLog.e(throwable);
                    try {
                        iGetTeamIdCallback.call(new ArrayList<>());
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                });

    }

    @Override
    public String getTeamInfoRemote(String gid) throws RemoteException {
        TeamInfo teamInfo = null;
        try {
            // LOCAL_REMOTE lookup runs on the calling binder thread. A miss or error returns null,
            // unlike getTeamInfoStr, which returns "".
            teamInfo = GroupManagerProvider.getInstance().getTeam(gid, DataFetchType.LOCAL_REMOTE);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (teamInfo != null) {
            return new Gson().toJson(teamInfo);
        }
        return null;
    }

    @Override
    public void getOnlineFileList(int pageNo, int pageSize, String[] user, String[] team, IOnlineFileCallBack callBack) throws RemoteException {

        // Paging arguments and user/team filters are wrapped in OnlineDocList, and OnlineDocHelper
        // answers callBack directly.
        OnlineDocHelper.INSTANCE.getOnlineDocList(new OnlineDocList(pageNo, pageSize, user, team), callBack);
    }

    @Override
    public String getOnLineEditUrl() throws RemoteException {
        return BuildConfigHelper.onOnlineFileEditUrl();
    }



    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is discarded.
     */
    @SuppressLint("CheckResult")
    @Override
    public void createGroup(String[] group, String groupName, String taskId, ITeamCreateCallback iTeamCreateCallback) {
        List<UserIdentifierInfo> userIdentifierInfos = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            userIdentifierInfos.add(UserIdentifierInfo.ConstantPool.obtain(group[i], MIMClient.getAppKey()));
        }
        // Creates the team on the app pool from the raw member array, with a random head picture,
        // the current uid and the group limit from UserAppAccess. Results are handled on the main
        // thread.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().create(group, null, null, GroupUtil.randomHeadPic(), MucSdk.uid(), groupName,
                0, null, UserAppAccess.getGroupLimit()))
                .subscribeOn(AppUtil.appPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfo -> {
                    // A non-empty taskId is attached to the returned team before it is serialized
                    // to JSON for the callback.
                    if (!TextUtils.isEmpty(taskId)) {
                        teamInfo.setTaskmng_id(taskId);
                    }
                    if (iTeamCreateCallback != null) {
                        iTeamCreateCallback.call(new Gson().toJson(teamInfo));
                    }
                }, throwable -> {
                    // Failure is reported as a null JSON string; a null callback is tolerated on
                    // both paths.
                    if (iTeamCreateCallback != null) {
                        iTeamCreateCallback.call(null);
                    }
                });
    }

    @Override
    public String getTeamInfoStr(String id) {
        TeamInfo teamInfo = null;
        try {
            // Reads the local store only and returns "" instead of null when nothing is found.
            teamInfo = GroupManagerProvider.getInstance().getTeam(id, DataFetchType.LOCAL);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (teamInfo != null) {
            return new Gson().toJson(teamInfo);
        }
        return "";
    }

    @NonNull
    @Override
    public UserAppAccess getImAppAccess() throws RemoteException {
        return UserAppAccess.getAccess();
    }

    @Override
    public void createNetDiskMessageToChat(String sid, String title, String url, INetDiskSendCallback netDiskSendCallback) throws RemoteException {
        // Builds a cloud-disk message with url as the body and title passed as uid.
        IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(title).subType(MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK).body(url).build();
        String commonText = ChatMessageHelper.getCommonText(ConnectApplication.getInstance(), imMessage);
        String teamName = null;
        // A team name is only looked up when sid equals title; otherwise teamName stays null and
        // the push flag is false. For example, sid "g1" with title "g1" and team "Dev" gives
        // teamName "Dev" and a true flag.
        if(sid.equals(title)){
            teamName = "";
            try{
                TeamInfo teamInfo= GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE);
                teamName=teamInfo.getName();
            }catch (Exception e){
            }
        }
        imMessage.setPush(teamName, commonText, ConnectApplication.getInstance().getLastName(), !TextUtils.isEmpty(teamName));
        // Loading fires when the send is subscribed. Success, Failed and Finally are called from
        // McObserver's hooks, observed on the main thread.
        ChatBean.getInstance().getSendChatMessageObservable(ConnectApplication.getInstance(), imMessage).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                netDiskSendCallback.Loading();
                // 开启加载状态
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<Boolean>(ConnectApplication.getInstance()) {
            @Override
            public void onSuccess(@NonNull Boolean aBoolean) throws Exception {
                netDiskSendCallback.Success();
            }

            @Override
            public void onFailed(@NonNull Throwable e) {
                // RemoteException from the callback is caught so the original error is still
                // logged.
                try {
                    netDiskSendCallback.Failed();
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                try {
                    netDiskSendCallback.Finally();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteRemoteMsg(final List<IMMessage> messageList, final IDeleteRemoteFileCallback callback) throws RemoteException {
        // Runs on the io scheduler. A null or empty list skips the recall and still reports
        // success.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (messageList != null && !messageList.isEmpty()) {
                    // Session id, scene and recipient come from the first message only, so all
                    // messages are expected to belong to one session.
                    IMMessage imMessage = messageList.get(0);
                    String sid = imMessage.getSId();
                    String scene = imMessage.getScene();
                    String toId = imMessage.getToId();
                    ArrayList<String> midArray = new ArrayList<>(messageList.size());
                    ArrayList<String> fNameArray = new ArrayList<>(messageList.size());
                    // Only file, online-document and cloud-disk messages are collected, and
                    // midArray and fNameArray stay index-aligned. For example, [file "a.pdf" m1,
                    // text m2, cloud-disk titled "b" m3] gives mids [m1, m3] and names ["a.pdf",
                    // "b"].
                    for (IMMessage message : messageList) {
                        String fileName;
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
                            fileName = ImMessageFileHelper.elementFile(message).fName;
                        } else {
                            if (message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK) {
                                continue;
                            }
                            // The cloud-disk body is cast to a JSON object whose "title" gives the
                            // name; any other body type throws ClassCastException, which goes to
                            // the error consumer below.
                            JsonObject body = (JsonObject) message.getBodyElement();
                            fileName = JsonUtils.getString(body, "title");
                        }
                        midArray.add(message.getMid());
                        fNameArray.add(fileName);
                    }
                    // One recall covers every collected message, using the current user's last
                    // name and base appkey. It still runs when nothing was collected.
                    MessageSender.getInstance().recall(sid, scene, midArray, fNameArray, ((IWrapContext) BaseApplication.getInstance()).getLastName(), ((IWrapContext) BaseApplication.getInstance()).getBaseAppKey(), toId, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2);

                }

                return Boolean.TRUE;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                callback.onSuccess();
            }
        }, new ImExceptionConsumer() {

            // Receives the failure as code and msg; a RemoteException while reporting it is only
            // logged.
            @Override
            public void onError(String code, String msg) {
                try {
                    callback.onError(code, msg);
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });

    }
}
