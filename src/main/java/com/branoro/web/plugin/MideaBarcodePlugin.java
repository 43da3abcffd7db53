/*
 * Cordova bridge for QR codes. It handles camera scanning, reading stored scan extras, building a
 * QR image with an optional logo, and checking or decoding QR codes in base64 images. The scan
 * path asks for the camera permission, starts a capture activity for a result, and turns the
 * returned extras into a JSON answer in onActivityResult. Image generation writes a PNG into the
 * cache directory and answers with its content uri plus a base64 copy built by parseUri and
 * file2Base64. Each execute call overwrites the shared mCallbackContext, which onActivityResult
 * then answers.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.zxing.Result;
import com.drarezo.log.MLog;
import com.drarezo.scan.MideaScanCallback;
import com.drarezo.util.AppUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.ToastUtils;
import com.branoro.brcode.activity.CodeUtils;
import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.mmp2.R;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.QRCodeUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.WebAidlManger;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  扫码Plugin
 */
public class MideaBarcodePlugin extends PermissionPlugin {

    /**
     * Serves as both the request code for the capture activity and the value of its from extra;
     * onActivityResult matches on it.
     */
    public static final int FLAG_SCAN = 0x1;
    /**
     * Set on every execute call regardless of action, so a scan result goes to whichever callback
     * arrived last.
     */
    public CallbackContext mCallbackContext;


    /**  将文件转为base64字符串  */
    public static String file2Base64(Context context, String filePath) throws IOException {
        // Accepts either a file path or a uri string. When no file exists at the given path, the
        // string is parsed as a uri and read through the content resolver, which is how
        // FileProvider content uris get encoded. A uri the resolver cannot open throws to the
        // caller.
        File file = new File(filePath);
        if (!file.exists()) {
            Uri path = Uri.parse(filePath);
            try (InputStream inputStream = context.getContentResolver().openInputStream(path)) {
                return ConvertUtils.inputStream2Base64(inputStream);
            }
        }
        return ConvertUtils.file2Base64(file);
    }

    /**
     * Builds an answer with the keys uri and base64. Because uri is put first, a failure leaves
     * uri plus an error key instead. Example: uri is stored, file2Base64 throws an IOException,
     * and the result becomes {uri, error}.
     */
    private JSONObject parseUri(String uri) {
        JSONObject result = new JSONObject();
            try {
                result.put("uri", uri);
                result.put("base64",file2Base64(cordova.getActivity(),uri));
            } catch (Exception err) {
                try {
                    result.put("error", err.getMessage());
                } catch (JSONException e) {
                }
            }
            return result;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Overwritten for every action, not only scan.
        this.mCallbackContext = callbackContext;
        Context context = cordova.getActivity().getBaseContext();
        //识别二维码
        if (action.equals("scan")) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // Positional integers where 1 means on and 0 means off, each defaulting to
                        // 1; only the fourth is passed to the capture activity.
                        int showAlbum = args.optInt(0, 1);//1-true ,0-false andriod使用无效
                        int multiScan = args.optInt(1, 1);//1-true ,0-false
                        int showLight = args.optInt(2, 1);//1-true ,0-false
                        int showManualInput = args.optInt(3, 1);//1-true ,0-false
                        // The capture activity is reached through an implicit action built from
                        // the package name, so it resolves only if the app declares an activity
                        // for that action.
                        Intent intent = new Intent(context.getPackageName() + ".CaptureActivity");
                        intent.putExtra("from", FLAG_SCAN);
                        intent.putExtra("show_manual_input", showManualInput==1);
                        // Registering this plugin as the receiver routes the capture result to
                        // onActivityResult with request code FLAG_SCAN.
                        cordova.startActivityForResult(MideaBarcodePlugin.this, intent, FLAG_SCAN);
                    } else {
                        ToastUtils.showShort(context, R.string.permission_camera_failed);
                        callbackContext.error("permission denied");
                    }

                }
            });
            return true;
        } else if (action.equals("getScanExtra")) {
            try {
                // A missing remote interface surfaces as a NullPointerException and a failed
                // binder call as a RemoteException. Both are reported as errors with their message
                // text, or with "null" when there is no message.
                IPlugin plugin = WebAidlManger.getInterface().getIPlugin();
                callbackContext.success(plugin.getScanExtras());
                // Cleared right after being returned, so a later call reads whatever is stored
                // then, which is null unless something has set it again.
                plugin.setScanExtras(null);//扫码结果只能获取一次
            } catch (NullPointerException | RemoteException e) {
                MLog.e(e);
                callbackContext.error(String.valueOf(e.getMessage()));
            }
            return true;
        } else if ("buildQRcodeImage".equals(action)) {
            try {
                // 先从url同步下载图片并解析流
                String content = "", logoBase64 = null;
                // With no readable first argument, the defaults remain: empty content, a null logo
                // and applogo true. When the object exists, optString gives "" for a missing logo
                // and optBoolean gives false for a missing applogo. So {"content":"abc"} yields a
                // code with no logo, while no argument at all yields one with the app icon.
                boolean applogo = true;
                try {
                    JSONObject data = args.getJSONObject(0);
                    content = data.optString("content");
                    logoBase64 = data.optString("logo");
                    applogo = data.optBoolean("applogo");
                } catch (Exception e) {
                    MLog.e(e);
                }
                // A fresh temp PNG in the cache directory is the output target; its path goes to
                // QRCodeUtil and is later exposed through FileProvider.
                File temp = File.createTempFile("tmp_", ".png", context.getCacheDir());
                String dst = temp.getPath();
                boolean ok = false;
                if (!TextUtils.isEmpty(logoBase64)) {
                    //判断是否是网络图片
                    if (logoBase64.startsWith("http")) {
                        FutureTarget<File> future = null;
                        // A logo starting with http is treated as a link. Glide downloads it to a
                        // file with a 100 by 100 target, and get() blocks this call until the
                        // download finishes or throws; a throw is caught by the outer catch and
                        // reported as failure.
                        future = Glide.with(cordova.getActivity()).
                                asFile().
                                load(logoBase64).submit(100, 100);
                        final File file = future.get();
                        try (FileInputStream fis = new FileInputStream(file)) {
                            Bitmap bitmap = BitmapUtil.loadBitmap(fis);
                            // Every branch renders a 480 by 480 image; only the logo bitmap
                            // differs.
                            ok = QRCodeUtil.createQRImage(content, 480, 480, bitmap, dst);
                        }
                    } else {
                        // Any other non-empty logo value is decoded as base64 image data.
                        Bitmap bitmap = ConvertUtils.base64ToBitmap(logoBase64);
                        ok = QRCodeUtil.createQRImage(content, 480, 480, bitmap, dst);
                    }
                } else if (applogo) {
                    // applogo true without a logo embeds the icon resource returned by
                    // AppUtils.getAppIconRes.
                    Bitmap bitmap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), AppUtils.getAppIconRes(cordova.getActivity()));
                    ok = QRCodeUtil.createQRImage(content, 480, 480, bitmap, dst);
                } else {
                    ok = QRCodeUtil.createQRImage(content, 480, 480, null, dst);
                }
                if (ok) {
                    // The answer is built from the FileProvider uri string. No file exists at that
                    // string, so parseUri's base64 step reads the image back through the content
                    // resolver.
                    callbackContext.success(parseUri(FileProvider7.getUriForFile(cordova.getActivity(), new File(dst)).toString()));
                } else {
                    // A false return and a thrown exception both produce the same error text.
                    callbackContext.error("生成失败");
                }
            } catch (Exception err) {
                MLog.e(err);
                callbackContext.error("生成失败");
            }
            return true;
        } else if (TextUtils.equals(action, "containsQRCodeInImage")) {
            // The first argument is raw base64 image data. BitmapFactory returns null for bytes it
            // cannot decode, and that null is passed on to CodeUtils.
            byte[] bytes = Base64.decode(args.optString(0), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            CodeUtils.decodeBitmap(context, decodedByte, new AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(@Nullable Bitmap mBitmap, @NonNull Result result) {
                    // Answers 1 when a code is found and 0 when analysis fails, rather than
                    // raising an error.
                    callbackContext.success(1);
                }

                @Override
                public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                    // Returning false leaves activity results unhandled by this callback.
                    return false;
                }

                @Override
                public void onAnalyzeFailed(@Nullable Bitmap mBitmap) {
                    callbackContext.success(0);
                }
            });
            return true;
        } else if (TextUtils.equals(action, "recognizeQRCodeImage")) {
            byte[] bytes = Base64.decode(args.optString(0), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            CodeUtils.decodeBitmap(context, decodedByte, new AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(@Nullable Bitmap mBitmap, @NonNull Result result) {
                    // Answers with the decoded text; a failed decode answers with an empty string
                    // rather than an error.
                    callbackContext.success(result.getText());
                }

                @Override
                public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                    return false;
                }

                @Override
                public void onAnalyzeFailed(@Nullable Bitmap mBitmap) {
                    callbackContext.success("");
                }
            });
            return true;
        } else if (TextUtils.equals(action, "handleQrScanResult")) {
            // Hands the given text to a scan callback built on the current activity; this branch
            // sends nothing through callbackContext itself.
            String result = args.optString(0);
            MideaScanCallback analyzeCallback = new MideaScanCallback(cordova.getActivity());
            analyzeCallback.onAnalyzeText(result);
            return true;
        }
        // Unknown actions return false.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code or a non-OK result, such as a cancelled scan, falls to the else
        // branch and reports the failure string as an error.
        if (requestCode == FLAG_SCAN && resultCode == Activity.RESULT_OK) {
            // The capture activity returns the text and format under SCAN_RESULT and
            // SCAN_RESULT_TYPE; they become the text and format keys of the answer.
            String scanResult = intent.getStringExtra("SCAN_RESULT");
            String scanResultFormat = intent.getStringExtra("SCAN_RESULT_TYPE");
            try {
                JSONObject result = new JSONObject();
                result.put("text", scanResult);
                result.put("format", scanResultFormat);
                if (this.mCallbackContext != null) {
                    this.mCallbackContext.success(result);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            if (this.mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
            }
        }

    }
}
