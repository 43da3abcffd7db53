/*
 * Uploads files through a remote file-transfer interface and lets JavaScript cancel or query
 * transfers. An upload call stores its CallbackContext, target url and local-pick flag in fields.
 * It then either uploads the listed paths at once, or asks for storage permission, opens a file
 * picker, and uploads the picked paths from onActivityResult using the stored url. Upload results
 * are sent with keepCallback set, so one JavaScript callback can receive several results.
 * pluginInitialize fetches the remote interface that every action relies on.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.drarezo.log.MLog;
import com.drarezo.plugin.IPluginCallback;
import com.drarezo.util.ToastUtils;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.web.IFileTransfer;
import com.branoro.web.WebAidlManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */

public class MCFileTransferPlugin extends PermissionPlugin {

    /**
     * Request code that ties the file picker started in execute to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Callback of the most recent upload call. Every upload result, picker-driven ones included,
     * is read from this field when it arrives, so a second upload started before the first
     * finishes also receives the first one's later results.
     */
    public CallbackContext uploadCallback;
    /**
     * Set in pluginInitialize; if it is null, the calls in execute throw and the catch blocks
     * report the exception message as an error.
     */
    public IFileTransfer mIFileTransfer;
    /**
     * Kept between calls because the picker flow needs the url later, in onActivityResult.
     */
    public String upLoadUrl;
    //判断上传的是否为用户选择的本地文件
    public boolean isChoiceLocalFile = false;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "upload":
                try {
                    // Stored before parsing so the asynchronous results of uploadMultipart and of
                    // the picker flow can reach this caller.
                    uploadCallback = callbackContext;
                    JSONObject object = args.getJSONObject(0);
                    // This flag and the url are overwritten only when their key is present, so a
                    // call that omits them reuses the previous upload's values. Example: a call
                    // with isChoiceLocalFile true, followed by one that omits the key, opens the
                    // picker again.
                    if(object.has("isChoiceLocalFile")){
                        isChoiceLocalFile = object.getBoolean("isChoiceLocalFile");
                    }
                    if(object.has("url")){
                        upLoadUrl = object.optString("url");
                    }
                    // Paths become map keys, each with the value "file", so a path listed twice is
                    // uploaded once. A missing files key leaves the map empty, and the direct
                    // branch still hands it to uploadMultipart.
                    Map<String, String> files = new HashMap<>();
                    if(object.has("files")){
                        JSONArray array = object.optJSONArray("files");
                        for(int i=0; i<array.length(); i++){
                            files.put(array.optString(i),"file");
                        }
                    }
                    // The paths from files are used only in this direct branch; in the picker
                    // branch they are discarded and the picked paths are uploaded instead.
                    if(!isChoiceLocalFile){
                        uploadMultipart(upLoadUrl, files);
                    }else{
                        //从选择本地文件中选择
                        requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe( granted -> {
                            // A granted permission starts the picker with this plugin as the
                            // result receiver, so Cordova delivers the outcome to onActivityResult
                            // below.
                            if (granted) {
                                //让用户自己选本地文件
                                Intent intent = new Intent(cordova.getActivity(), FilePickerActivity.class);
                                cordova.startActivityForResult(MCFileTransferPlugin.this,  intent, REQUEST_CODE);
                            } else {
                                ToastUtils.showShort(cordova.getActivity(), "Access to media permission denied");
                                callbackContext.error("Access to media permission denied");
                            }
                        }, error -> {
                            MLog.e("request external storage error:" + error.getMessage());
                            callbackContext.error("request external storage error:" + error.getMessage());
                        });
                    }
                } catch (Exception e) {
                    // A missing first argument, or an isChoiceLocalFile value that cannot be read
                    // as a boolean, throws here and is reported as an error carrying its message.
                    callbackContext.error(e.getMessage());
                }
                return true;
            case "cancel":
                try {
                    List<String> files = new ArrayList<>();
                    // With no arguments or no files array, an empty array is sent to cancel; the
                    // remote side decides what that means.
                    if (args.length() > 0) {
                        JSONArray ja = args.getJSONObject(0).optJSONArray("files");
                        if (ja != null) {
                            for (int i = 0; i < ja.length(); i++) {
                                files.add(ja.optString(i));
                            }
                        }
                    }
                    // The stub's methods are invoked by the remote side, so success or failure
                    // reaches JavaScript asynchronously.
                    mIFileTransfer.cancel(files.toArray(new String[0]), new IPluginCallback.Stub() {
                        @Override
                        public void onSuccess(String data) throws RemoteException {
                            callbackContext.success();
                        }

                        @Override
                        public void onError(String message) throws RemoteException {
                            callbackContext.error(message);
                        }
                    });
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;

            case "query":
                try {
                    mIFileTransfer.query(new IPluginCallback.Stub() {
                        @Override
                        public void onSuccess(String data) throws RemoteException {
                            try {
                                // The remote result arrives as a JSON string; if it fails to
                                // parse, the failure goes through onError so JavaScript still gets
                                // one answer.
                                callbackContext.success(new JSONObject(data));
                            } catch (JSONException e) {
                                onError(e.getMessage());
                            }
                        }
                        @Override
                        public void onError(String message) throws RemoteException {
                            callbackContext.error(message);
                        }
                    });
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;
        }
        // Any action other than upload, cancel and query returns false.
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker, another request code or a missing intent starts no upload and sends
        // nothing to uploadCallback.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("data");
            if(paths != null){
                Map<String,String> files = new HashMap<>();
                for(String path : paths){
                    files.put(path, "file");
                }
                // Uses the url saved by the upload call that opened the picker.
                uploadMultipart(upLoadUrl, files);
            }
        }
    }
    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // Fetched once per plugin instance, before Cordova routes any execute call to this plugin.
        mIFileTransfer = WebAidlManger.getInterface().getFileTransfer();
    }

    /**
     * Sends the url and path map to the remote upload. Successes and errors go to uploadCallback
     * with keepCallback true, so the JavaScript side keeps its callback for further results.
     */
    public void uploadMultipart(String url, Map<String,String> files){
        try {
            mIFileTransfer.upload(url, files, new IPluginCallback.Stub() {
                @Override
                public void onSuccess(String data) throws RemoteException {
                    // A success that arrives when no upload callback is stored is dropped.
                    if(uploadCallback != null) {
                        try {
                            PluginResult result = new PluginResult(PluginResult.Status.OK,new JSONObject(data));
                            result.setKeepCallback(true);
                            uploadCallback.sendPluginResult(result);
                        } catch (JSONException e) {
                            // Success data that cannot be parsed is reported as an error carrying
                            // the parse message.
                            onError(e.getMessage());
                        }

                    }
                }

                @Override
                public void onError(String message) throws RemoteException {
                    JSONObject object = null;
                    try {
                        // The error text may itself be JSON: if it parses, JavaScript gets the
                        // object, otherwise the plain message.
                        object = new JSONObject(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult result;
                    if(object == null){
                        result = new PluginResult(PluginResult.Status.ERROR, message);
                    }else{
                        result = new PluginResult(PluginResult.Status.ERROR,object);
                    }
                    result.setKeepCallback(true);
                    uploadCallback.sendPluginResult(result);
                }
            });

        } catch (Exception e) {
            // An exception from the remote call, such as one caused by a null interface, becomes a
            // single error without keepCallback.
            if(uploadCallback != null) {
                uploadCallback.error(e.getMessage());
            }
        }
    }
}
