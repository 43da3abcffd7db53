/*
 * Bridges JavaScript calls from a Cordova web page to native messaging screens and services. It
 * starts one-to-one and group chats, shares content through a chooser screen, opens a contact card
 * and creates discussion groups. It also returns the access token, toggles the bottom bar, updates
 * tab unread badges and picks pictures. execute dispatches on the action string. Most branches
 * answer their callback at once, but share and picture results arrive later in onActivityResult
 * and are answered through callbacks kept in fields. Native services come from WebAidlManger and
 * can throw RemoteException, and unmatched actions fall through to the parent plugin's execute.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainBridgeActivity;
import com.drarezo.matisse.Matisse;
import com.drarezo.plugin.ImagePluginImpl;
import com.branoro.IApplication;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.BottomBarEvent;
import com.branoro.mmp2.R;
import com.branoro.model.ShareInfo;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.ITeamCreateCallback;

import app.web.bridge.CallbackRelay;
import app.im.managers.ChatSessionManager;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectCommonPlugin extends MideaCommonPlugin {

    /**
     * Request codes for startActivityForResult. onActivityResult handles only FLAG_SHARE and
     * FLAG_PICTURE; results for FLAG_CHAT (homePage) and FLAG_VCARD reach only the parent's
     * handler.
     */
    public static final int FLAG_SHARE = 2;
    public static final int FLAG_CHAT = 3;
    public static final int FLAG_VCARD = 4;
    public static final int FLAG_PICTURE = 5;

    /**
     * Set from the host activity on each execute call. buildChat, buildVCard and mcShare append a
     * suffix to it to form implicit intent actions, so they rely on execute having run first.
     */
    public String packageName;
    /**
     * Overwritten by every execute call, so the picture result and the updateTabUnread reply go to
     * whichever call arrived last.
     */
    public CallbackContext mCallbackContext;
    /**
     * Held apart from mCallbackContext so that calls with other actions made while the chooser is
     * open do not replace the callback the share result must reach.
     */
    private CallbackContext mShareCallbackContext;
    /**
     * Selects the picture result format in onActivityResult: 1 returns content URI strings, and
     * any other value returns Base64 file contents. This class never changes it from 0.
     */
    public int dataType = 0;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // With no callback nothing can be answered, and an empty action matches no branch, so
        // false tells Cordova the action was not handled.
        if (callbackContext == null || TextUtils.isEmpty(action)) {
            return false;
        }
        mCallbackContext = callbackContext;
        packageName = cordova.getActivity().getPackageName();


        init(callbackContext, action);

        //获取离线未读消息
        if ("getMessageUnread".equals(action)) {
            try {
                // One argument looks up the uid with queryForIdentifier and answers 1 if it is
                // found, or "<uid> not exist!" if not. Two arguments answer 1. A null or empty
                // args array falls through to an error with an empty message.
                if (args != null) {
                    int size = args.length();
                    if (size > 0) {
                        if (size == 1) {
                            //一个参数uid
                            String results = args.optString(0);
                            if (WebAidlManger.getInterface().getIModule().queryForIdentifier(results) != null) {
                                int unread = 1;
                                callbackContext.success(unread);
                            } else {
                                callbackContext.error(results + " not exist!");
                            }
                        } else if (size == 2) {
                            //两个参数uid, app
                            String results = args.optString(0);
                            // For example, "u1" becomes "u1@", while "u1@x" is left unchanged.
                            if (!results.contains("@")) {
                                results = results + "@";
                            }
                            int unread = 1;
                            callbackContext.success(unread);
                        }
                        return true;
                    }
                }
                callbackContext.error("");
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
                return true;
            }
        }

        if ("mcShare".equals(action)) {
            try {
                // Exactly one share object is required. The callback is stored before mcShare
                // starts the chooser so that onActivityResult can answer it. A null object makes
                // mcShare throw, and the catch below reports that as the share error text.
                if (args != null && args.length() == 1) {
                    MLog.i("args.length:" + args.length());
                    JSONObject shareObj = args.optJSONObject(0);
                    mShareCallbackContext = callbackContext;
                    mcShare(shareObj);
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.incomplete_share_content));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(cordova.getActivity().getString(R.string.error_to_share));
            }
            return true;
        }

        //发起私聊
        if ("chatMessage".equals(action)) {
            try {
                // Arguments are uid, label and app. optString returns "" for indexes that are
                // absent, so a single uid is enough.
                if (args != null && args.length() >= 1) {
                    String uid = args.optString(0);
                    String lable = args.optString(1);
                    String app = args.optString(2);

                    // An empty app, or the literal text "null", falls back to the base app key.
                    if (TextUtils.isEmpty(app) || (!TextUtils.isEmpty(app) && TextUtils.equals(app, "null"))) {
                        app = CommonApplication.getApp().getBaseAppKey();
                    }
                    // The earlier session id between the logged-in user and the target uid is fed
                    // to createUniqueSid together with both app keys to produce the sid the chat
                    // screen opens.
                    String oldSid = ChatSessionManager.getInstance().getChatSid(WebAidlManger.getInterface().getIApplication().getLastUid(), uid);
                    String sid = ChatSessionManager.getInstance().createUniqueSid(oldSid, CommonApplication.getApp().getBaseAppKey(), app);
                    chat(sid, lable, uid, app);
                    callbackContext.success();
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(cordova.getActivity().getString(R.string.error_launch));
            }
            return true;
        }

        //打开对话窗口
        if ("chatPage".equals(action)) {
            try {
                // Expects {type, cleanTop, user | groupId}. A missing first argument or a missing
                // "user" object throws a NullPointerException, which is caught below and its
                // message returned. A missing type becomes "" and reaches the default branch.
                JSONObject params = args.optJSONObject(0);
                String type = params.optString("type");
                boolean cleanTop = params.optBoolean("cleanTop");
                String sid;
                switch (type) {
                    case "single": {
                        String uid = params.optJSONObject("user").optString("uid");
                        // appkey falls back to the base app key when the user object has none.
                        String appKey = params.optJSONObject("user").optString("appkey", CommonApplication.getApp().getBaseAppKey());
                        String lable = params.optJSONObject("user").optString("name");

                        String oldSid = ChatSessionManager.getInstance().getChatSid(WebAidlManger.getInterface().getIApplication().getLastUid(), uid);
                        //与单个人的聊天sid需要使用系统标准方法拼装
                        sid = ChatSessionManager.getInstance().createUniqueSid(oldSid, CommonApplication.getApp().getBaseAppKey(), appKey);
                        // An empty name falls back to the uid as the chat title.
                        chat(sid, TextUtils.isEmpty(lable) ? uid : lable, uid, appKey, cleanTop);
                        callbackContext.success();
                        break;
                    }
                    case "group": {
                        String id = params.optString("groupId");
                        // Gson returns null for a null or empty string, so a lookup that yields
                        // nothing is reported as a missing group. The group id serves as both sid
                        // and uid.
                        String result = WebAidlManger.getInterface().getIIM().getTeamInfoRemote(id);
                        TeamInfo tempTeamInfo = new Gson().fromJson(result, TeamInfo.class);
                        if (tempTeamInfo != null) {
                            chat(id, null, id, tempTeamInfo.getApp_key(), cleanTop);
                            callbackContext.success();
                        } else {
                            callbackContext.error("group (" + id + ") is not exist!");
                        }
                        break;
                    }
                    default:
                        callbackContext.error("unKnow type:" + type);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        }

        //重新打开Main
        if (TextUtils.equals(action, "homePage")) {
            try {
                // tabIndex defaults to 0 when it is absent. This plugin is registered for the
                // result, the page is answered, and then the parent's listener exit hook runs.
                JSONObject jsonObject = args.optJSONObject(0);
                int index = jsonObject.optInt("tabIndex");
                Intent intent = new Intent(cordova.getActivity(), MainBridgeActivity.class);
                intent.putExtra("tabPosition", index);
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, intent, FLAG_CHAT);
                callbackContext.success();
                listener.exit();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        }

        if ("sendMessage".equals(action)) {
            try {
                // getJSONObject throws if the first argument is missing or is not an object, and
                // this lands in the catch. A null return from sendMessage means success, and any
                // string is used as the error text. The call is then also passed to the parent's
                // execute.
                JSONObject jsonObject = args.getJSONObject(0);
                String ret = WebAidlManger.getInterface().getIIM().sendMessage(jsonObject.toString());
                if (ret == null) {
                    callbackContext.success();
                } else {
                    callbackContext.error(ret);
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return super.execute(action, args, callbackContext);
        }

        // 个人名片
        if ("vcard".equals(action)) {
            try {
                // Requires exactly one uid. buildVCard leaves the uid extra out when it is empty.
                if (args != null && args.length() == 1) {
                    String uid = args.optString(0);
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, buildVCard(uid), FLAG_VCARD);
                    callbackContext.success();
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(cordova.getActivity().getString(R.string.error_launch));
            }
            return super.execute(action, args, callbackContext);
        }

        // 创建聊天
        if ("createDisscuss".equals(action)) {
            // The error object starts with result 0 and a generic message. It is reused for the
            // missing-arguments case, with the message replaced, and for any exception. On success
            // nothing is answered here; createDiscussionRoom answers asynchronously.
            JSONObject error = new JSONObject();
            error.put("result", 0);
            error.put("msg", cordova.getActivity().getString(R.string.error_create));
            try {
                if (args != null && args.length() >= 2) {
                    // Arguments are [[label], [member uids], optional [extInfo]]. For example,
                    // [["Team"],["a","b"],["x"]] gives the label "Team", participants {"a","b"}
                    // and extInfo "x". A first argument that is not an array causes a
                    // NullPointerException that the catch turns into the generic error.
                    String lable = args.optJSONArray(0).optString(0);
                    JSONArray member = args.getJSONArray(1);
                    JSONArray extArray = args.optJSONArray(2);
                    String extInfo = extArray != null ? extArray.optString(0) : "";
                    String[] participants = new String[member.length()];
                    for (int i = 0; i < member.length(); i++) {
                        participants[i] = member.optString(i);
                    }
                    createDiscussionRoom(participants, lable, extInfo);
                } else {
                    error.put("msg", cordova.getActivity().getString(R.string.incomplete_params));
                    callbackContext.error(error);
                }
            } catch (Exception e) {
                callbackContext.error(error);
            }
            return true;
        }

        if ("H5InviteAndRemove".equals(action)) {
            JSONObject error = new JSONObject();
            error.put("result", 0);
            error.put("msg", cordova.getActivity().getString(R.string.error_operation));
            try {
                // Only the argument check runs here. A null or empty args array is answered with
                // the incomplete-params message.
                if (args == null || args.length() < 1) {
                    error.put("msg", cordova.getActivity().getString(R.string.incomplete_params));
                    callbackContext.error(error);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(error);
            }
            return true;
        }

        // 进入群聊
        if ("intoDisscuss".equals(action)) {
            JSONObject error = new JSONObject();
            error.put("result", 0);
            error.put("msg", cordova.getActivity().getString(R.string.error_operation));
            try {
                if (args != null && args.length() >= 1) {
                    String team = args.optString(0);
                    // The team info comes from getTeamInfoStr, not the getTeamInfoRemote call used
                    // by chatPage. An unparsable or absent team gives result -1, which separates
                    // it from the result 0 used for other failures.
                    String result = WebAidlManger.getInterface().getIIM().getTeamInfoStr(team);
                    TeamInfo teamInfo = new Gson().fromJson(result, TeamInfo.class);
                    if (teamInfo == null) {
                        error.put("result", -1);
                        error.put("msg", cordova.getActivity().getString(R.string.error_team_info));
                        callbackContext.error(error);
                        return true;
                    }
                    // The team id is passed as both sid and uid, and the chat opens without
                    // clearing the activity stack.
                    chat(teamInfo.getTeam_id(), teamInfo.getName(), teamInfo.getTeam_id(), teamInfo.getApp_key());
                    callbackContext.success();
                } else {
                    error.put("msg", cordova.getActivity().getString(R.string.incomplete_params));
                    callbackContext.error(error);
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(error);
            }
            return true;
        }

        //获取 token
        if ("getToken".equals(action)) {
            try {
                IApplication base = WebAidlManger.getInterface().getIApplication();
                // A missing logged-in uid and an empty token give the same login-failed error.
                // Only RemoteException is caught, so a JSONException from put propagates out of
                // execute.
                if (!TextUtils.isEmpty(base.getLastUid())) {
                    String token = base.getAccessToken();
                    if (!TextUtils.isEmpty(token)) {
                        callbackContext.success(token);
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("result", 0);
                        error.put("msg", cordova.getActivity().getString(R.string.tips_login_fail));
                        callbackContext.error(error);
                    }
                } else {
                    JSONObject error = new JSONObject();
                    error.put("result", 0);
                    error.put("msg", cordova.getActivity().getString(R.string.tips_login_fail));
                    callbackContext.error(error);
                }
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }

        if ("hideBottomBar".equals(action)) {
            // The bar is toggled only through an EventBus BottomBarEvent, and no reply is sent to
            // the page.
            EventBus.getDefault().post(new BottomBarEvent(false));
            return true;
        }

        if ("showBottomBar".equals(action)) {
            EventBus.getDefault().post(new BottomBarEvent(true));
            return true;
        }

        //更新tab未读数
        if ("updateTabUnread".equals(action)) {
            // getInt and getString throw JSONException, which propagates out, when the values
            // cannot be read. The replies mean "operation succeeded" and "insufficient
            // parameters". They go through mCallbackContext, which holds this same callback
            // because it was set at the start of execute.
            if (args != null && args.length() >= 2) {
                int index = args.getInt(0);
                String unread = args.getString(1);
                try {
                    WebAidlManger.getInterface().getIPlugin().updateTabUnread(index, unread);
                    mCallbackContext.success("操作成功");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mCallbackContext.error(e.getMessage());
                }
            } else {
                mCallbackContext.error("参数不足");
            }
            return true;
        }
        if ("getPicture".equals(action)) {
            // Selection runs on the UI thread because it uses the activity's fragment manager.
            // ImagePluginImpl answers through a CallbackRelay wrapping this callback, not through
            // onActivityResult.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImagePluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).selectImage(args, new CallbackRelay(callbackContext));
                }
            });

            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    private Intent buildChat(String sid, String name, String uid, String appKey, boolean clearTop) {
        // For example, the package "com.example" gives the action "com.example.chat". With
        // clearTop, setFlags replaces any earlier flags with CLEAR_TOP, and NEW_TASK is then added
        // to it.
        Intent intent = new Intent(packageName + ".chat");
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("sid", sid);
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        intent.putExtra("appkey", appKey);
        intent.putExtra("rollback", 2);
        return intent;
    }

    private Intent buildVCard(String uid) {
        Intent intent = new Intent(packageName + ".vcard");
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("uid", uid);
        }
        return intent;
    }

    /**
     * The chooser is opened with actionType 5, the parsed ShareInfo, and forceMulti and
     * forwardForResult both set. Its result comes back under FLAG_SHARE. The NullPointerException
     * for a null object is caught in execute and reported as the share error.
     */
    private void mcShare(JSONObject obj) {
        if (obj == null) {
            throw new NullPointerException("JSONObject arg is null");
        }
        ShareInfo shareInfo = ShareInfo.parse(obj);
        Intent intent = new Intent(packageName + ".choose");
        intent.putExtra("actionType", 5);
        intent.putExtra("share", shareInfo);
        intent.putExtra("forceMulti", true);
        intent.putExtra("forwardForResult", true);
        cordova.startActivityForResult(this, intent, FLAG_SHARE);
    }

    /**
     * The whole file is read into one buffer sized to the file length. Base64.DEFAULT inserts line
     * breaks into the encoded output.
     */
    private String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    private void chat(String sid, String name, String uid, String appKey, boolean clearTop) {
        cordova.getActivity().startActivity(buildChat(sid, name, uid, appKey, clearTop));
    }

    /**
     * Same as the five-argument form, with clearTop always false.
     */
    private void chat(String sid, String name, String uid, String appKey) {
        cordova.getActivity().startActivity(buildChat(sid, name, uid, appKey, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees every result first, including request codes this class ignores.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_SHARE && mShareCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                // For example, users ["a","b"] with no groups selected give
                // {"users":["a","b"],"groups":[]}. A missing list serializes to "null", which new
                // JSONArray rejects, and a null data intent throws too; both are caught below and
                // reported with their message.
                JSONObject callback = new JSONObject();
                try {
                    Gson gson = new Gson();
                    ArrayList<String> uidList = (ArrayList<String>) data.getSerializableExtra("users");
                    ArrayList<String> gidList = (ArrayList<String>) data.getSerializableExtra("groups");
                    callback.put("users", new JSONArray(gson.toJson(uidList)));
                    callback.put("groups", new JSONArray(gson.toJson(gidList)));
                    mShareCallbackContext.success(callback);
                } catch (Throwable e) {
                    try {
                        // If even the message cannot be added, the callback object is still sent
                        // as the error.
                        callback.put("msg", e.getMessage());
                    } catch (JSONException e1) {
                    }
                    mShareCallbackContext.error(callback);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancellation has its own message, and any other result code gets the general
                // share error.
                mShareCallbackContext.error(cordova.getActivity().getString(R.string.share_has_canceled));
            } else {
                mShareCallbackContext.error(cordova.getActivity().getString(R.string.error_to_share));
            }
        }

        if (requestCode == FLAG_PICTURE && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                MLog.d("Matisse:RESULT_OK");
                final JSONArray jsonArray = new JSONArray();
                // URIs are returned synchronously. Otherwise the paths are read from data on the
                // calling thread, because Flowable.just evaluates its argument immediately, and
                // only the encoding runs on the io scheduler.
                if (dataType == 1) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    for (Uri uri : uris) {
                        jsonArray.put(uri.toString());
                        MLog.d("Matisse:Uri" + uri.toString());
                    }
                    mCallbackContext.success(jsonArray);
                } else {
                    //在这里将base64 转换
                    Flowable.just(Matisse.obtainPathResult(data)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> strings) throws Exception {
                                    for (String path : strings) {
                                        MLog.d("Matisse:Path" + path);
                                        String base64 = encodeBase64File(path);
                                        jsonArray.put(base64);
                                        MLog.d("Matisse:Base64>>转换成功");
                                    }
                                    // Success is sent once, after every file has been encoded. An
                                    // exception from any file goes to the second consumer, which
                                    // logs it.
                                    mCallbackContext.success(jsonArray);
                                    MLog.d("Matisse:返回给H5");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                }
                            });
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancellation answers with the cancel text, and any other code with "error".
                mCallbackContext.error(cordova.getActivity().getString(R.string.cancel));
            } else {
                mCallbackContext.error("error");
            }
        }
    }

    /**
     * 创建讨论组
     */
    private void createDiscussionRoom(String[] participants, final String label, String extInfo) {
        // Captured now so that the asynchronous reply reaches the createDisscuss caller even if a
        // later execute call replaces the field.
        final CallbackContext callback = mCallbackContext;
        try {
            WebAidlManger.getInterface().getIIM().createGroup(participants, label, extInfo, new ITeamCreateCallback.Stub() {
                @Override
                public void call(String team) throws RemoteException {
                    JSONObject values = new JSONObject();
                    // An empty team string means creation failed, and it is answered with result
                    // 0.
                    if (TextUtils.isEmpty(team)) {
                        try {
                            values.put("result", 0);
                            values.put("msg", cordova.getActivity().getString(R.string.error_create_team_chat));
                            callback.error(values);
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                    } else {
                        TeamInfo tempTeamInfo;
                        try {
                            // A JSONException while filling values is only logged, and success is
                            // still sent with whatever was added. On success the reply carries
                            // result 1 and the new team id under "disscussId".
                            tempTeamInfo = new Gson().fromJson(team, TeamInfo.class);
                            values.put("result", 1);
                            values.put("disscussId", tempTeamInfo.getTeam_id());
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                        callback.success(values);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // Failure to reach the service answers the page immediately with the exception
            // message.
            callback.error(e.getMessage());
        }
    }
}
