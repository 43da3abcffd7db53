/*
 * Bridges JavaScript calls from Cordova into the shared AnntoBean_ state. execute dispatches on
 * the action name to add an order to the queue, remove one, or set the driver's identify status,
 * and answers each call through the callback with an empty success or error message. Unknown
 * actions return false so Cordova reports the action as not handled.
 */
package com.branoro.annto.plugin;

import com.branoro.annto.bean.AnntoBean_;
import com.branoro.common.log.FxLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MideaAnntoPlugin extends CordovaPlugin {

    AnntoBean_ anntoBean;

    @Override
    public boolean execute (String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        // The bean is fetched again on every call from the current activity rather than cached
        // once.
        anntoBean = AnntoBean_.getInstance_(cordova.getActivity());
        if ( action.equals("startOrder") ) {
            boolean isSuccess = false;
            // Only an empty or null argument array yields an error up front; isSuccess otherwise
            // stays false only if the bean call throws.
            if(data != null && data.length() > 0) {
                try {
                    String assignId = data.optString(0);
                    // optDouble gives NaN for a missing or non-numeric second argument, so ["A1"]
                    // calls addOrderQueue("A1", NaN).
                    double minute = data.optDouble(1);
                    anntoBean.addOrderQueue(assignId, minute);
                    isSuccess = true;
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
            if(isSuccess) {
                callbackContext.success("");
            } else {
                callbackContext.error("");
            }
        } else if ( action.equals("stopOrder") ) {
            boolean isSuccess = false;
            if(data != null && data.length() > 0) {
                try {
                    String assignId = data.optString(0);
                    anntoBean.removeOrderQueue(assignId);
                    isSuccess = true;
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
            if(isSuccess) {
                callbackContext.success("");
            } else {
                callbackContext.error("");
            }
        }else if (action.equals("updateIdentifyStatus")) {
            if(data != null && data.length() > 0) {
                AnntoBean_ anntoBean = AnntoBean_.getInstance_(cordova.getActivity());
                // optInt gives 0 when the first value is not a number, so ["x"] still succeeds and
                // stores status 0.
                anntoBean.getDriverResult().setIdentify_status(data.optInt(0));
                callbackContext.success("");
            }else{
                callbackContext.error("");
            }
        }else{
            // Returning false lets Cordova send its own invalid-action error to the caller.
            result = false;
        }
        return result;
    }
}
