/*
 * Cordova bridge for instant-messaging actions. execute matches the JavaScript action name against
 * a fixed set of strings. For each match it posts work to the main thread, where an ImPluginImpl
 * is obtained for the host activity's support fragment manager and one of its methods is called.
 * Each call hands over a CallbackRelay that wraps the Cordova CallbackContext, so the answer
 * reaches JavaScript later from ImPluginImpl rather than from execute itself. Depending on the
 * action, arguments are forwarded as the first JSON object, as the whole array, or not at all. No
 * state is kept between calls.
 */
package com.branoro.web.plugin;

import com.drarezo.plugin.ImPluginImpl;
import com.drarezo.util.MainThreadUtils;

import app.web.bridge.CallbackRelay;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Inherits from PermissionPlugin, though no action in this class calls requestPermissions
 * directly.
 */
public class ImPlugin extends PermissionPlugin {

    /**
     * Returns true as soon as an action is matched and its work is queued, so JavaScript gets no
     * synchronous answer; the outcome depends on ImPluginImpl completing the relay. The posted
     * lambdas read args and callbackContext after execute has returned. The ImPluginImpl lookup
     * runs inside each lambda on the main thread, because fragment manager access belongs there
     * while Cordova calls execute on its own bridge thread.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // optJSONObject(0) yields null when the first argument is absent or is not an object, and
        // that null goes straight on to ImPluginImpl; the same holds for every branch that
        // forwards optJSONObject(0).
        if (action.equals("queryMsg")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryMsg(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("openImFile")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).openImFile(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("forwardMsg")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).forwardMsg(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("getGroupShareFileList")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getGroupShareFileList(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("removeGroupShareFile")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).removeGroupShareFile(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        // The JavaScript action faverateFile is routed to the Java method favouriteFile, so
        // callers must keep sending this exact action string.
        if (action.equals("faverateFile")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).favouriteFile(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        // The comparison is case-sensitive, so JavaScript must send go2ChatAndScrolltoTargetMsg
        // exactly, even though the Java method spells it ScrollTo.
        if (action.equals("go2ChatAndScrolltoTargetMsg")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).go2ChatAndScrollToTargetMsg(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("openFilePickerSendChat")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    openFilePickerSendChat(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("openNetDisk")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    openNetDisk(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("transformOnlineDoc")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    transformOnlineDoc(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("transformGroupShareFile")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    transformGroupShareFile(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("fetchUserOnlineEditHistory")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    fetchUserOnlineEditHistory(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("sendMessageToChat")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    sendMessageToChat(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        // watchImEvent takes no arguments, only the relay; whether it answers more than once is
        // left to ImPluginImpl.
        if (action.equals("watchImEvent")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    watchImEvent(new CallbackRelay(callbackContext)));
            return true;
        }
        // The action deleteFile calls deleteMsgFile.
        if (action.equals("deleteFile")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    deleteMsgFile(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
            // getListGroupId ignores args and passes only the relay.
            if (action.equals("getListGroupId")) {
                MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    getListGroupId(new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("transformToNetDisk")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    transformToNetDisk(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("showSystemOtherAppMenu")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    showSystemOtherAppMenu(args.optJSONObject(0), new CallbackRelay(callbackContext)));
            return true;
        }
        // This branch and queryGroupNamesWithGroupIds pass the whole args array instead of its
        // first element, so ImPluginImpl reads the raw array exactly as JavaScript sent it.
        if (action.equals("queryEmployeeNamesWithUids")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    queryEmployeeNamesWithUids(args, new CallbackRelay(callbackContext)));
            return true;
        }
        if (action.equals("queryGroupNamesWithGroupIds")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    queryGroupNamesWithGroupIds(args, new CallbackRelay(callbackContext)));
            return true;
        }

        // The action getIMAuthority maps to getImAppAccess and, like the two queries above,
        // receives the full args array.
        if (action.equals("getIMAuthority")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    getImAppAccess(args, new CallbackRelay(callbackContext)));
            return true;
        }

        // getOnlineEditUrl takes no input from args.
        if (action.equals("getOnlineEditUrl")) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).
                    getOnlineEditUrl(new CallbackRelay(callbackContext)));
            return true;
        }
        // An unmatched action returns false, which Cordova reports back to JavaScript as an
        // invalid-action error.
        return false;
    }
}
