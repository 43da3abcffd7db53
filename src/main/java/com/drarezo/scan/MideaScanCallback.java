/*
 * Turns a decoded barcode into an action for the scanning screen: it reads the caller's mode,
 * wires the album, manual-input and barcode-mode buttons, parses each result and hands it to the
 * matching handle method. The mode from the "from" extra decides the route: in FROM_TYPE_H5 mode
 * most results go back to the caller through setResult, otherwise the content is opened in a page
 * or activity. Album picks return through onActivityResult and are decoded on an RxJava io thread
 * before the fragment's decoders run. onViewCreated starts the scan timer that onAnalyzeSuccess
 * uses to compute the reported scan duration.
 */
package com.drarezo.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.Result;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.drarezo.mop.api.MopSdk;
import com.drarezo.mop.api.model.AbsActionMsg;
import com.drarezo.mop.api.model.CustomActionMsg;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.ResultActivity;
import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.DefaultAnalyzeCallback;
import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.ParsedResult;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.mmp2.R;
import com.branoro.utils.PluginUtil;

import app.eventbus.analytics.AnalyticsTracker;

import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.scan.result.handler.AddressBookResultHandler;
import lib.scan.result.handler.MideaResultHandler;
import lib.scan.result.handler.ResultHandler;
import lib.scan.result.handler.ScanResultParser;
import lib.scan.result.handler.SigeResultHandler;
import lib.scan.result.image.UriBitmapDecoder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan callback that keeps the hosting activity and per-screen state (mode, start times, barcode
 * toggle) and turns each analysis outcome into navigation, a caller result or a toast.
 */
public class MideaScanCallback extends DefaultAnalyzeCallback {

    /**
     * Key under which the scanned text is returned to the caller in the result intent.
     */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /**
     * Key for the barcode format name; it is an empty string when the format is unknown or the
     * input did not come from a decoded image.
     */
    public static final String EXTRA_SCAN_TYPE = "SCAN_RESULT_TYPE";
    /**
     * Request code for a single image picked by URI; onActivityResult consumes it even when no
     * data comes back.
     */
    public static final int REQUEST_IMAGE = 112;
    /**
     * Request code used by the album picker launched from the album button.
     */
    public static final int REQUEST_CODE_ALBUM = 113;
    public static final String EXTRA_FROM = "from";
    /**
     * Boolean extra read by finishActivity; when absent it counts as true, so the screen closes
     * after a handled scan.
     */
    public static final String EXTRA_FINISH_AFTER_SCAN = "finish_after_scan";
    /**
     * Caller mode codes read from the "from" extra; in this class only FROM_TYPE_H5 changes
     * behaviour, and any other value takes the open-the-content route.
     */
    public static int FROM_TYPE_APP = 0;
    public static int FROM_TYPE_H5 = 1;
    public static int FROM_TYPE_QR_CODE = 2;
    public Activity activity;

    /**
     * Set in onViewCreated and subtracted in onAnalyzeSuccess for camera scans, so a success at
     * 3500 ms after an entry at 1000 ms reports a duration of 2500.
     */
    public long mStartScanTimestamp;
    /**
     * Set only once storage permission is granted for the album, and used for the duration of
     * album scans.
     */
    public long mStartAlbumScanTimestamp;
    public int mFromType = FROM_TYPE_APP;
    /**
     * Mirrors the barcode-mode checkbox and only selects the object_name label sent with
     * camera-scan reports.
     */
    public boolean isBarCode;

    /**
     * The context must be an Activity, because the cast below fails for any other context.
     */
    public MideaScanCallback(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
        // Reads the mode here, so every handler sees the caller's mode from the first result
        // onward.
        handleFrom(activity);
    }

    /**
     * Closes the screen when forced, or when the caller did not set EXTRA_FINISH_AFTER_SCAN to
     * false; passing false lets the caller keep the scanner open after a result.
     */
    private void finishActivity(boolean force) {
        if (force || activity.getIntent().getBooleanExtra(EXTRA_FINISH_AFTER_SCAN, true)) {
            activity.finish();
        }
    }

    /**
     * Dispatches on the handler's type to one handle method, and types without a case fall to
     * handleDefault. Any exception from a handler, such as a failed cast or a null field, is
     * caught here: the format-error toast is posted to the UI thread because analysis may finish
     * on a worker thread, and the error is logged.
     */
    private void handleDecode(ResultHandler handler, Result rawResult) {
        if(handler == null)return;
        try {
            switch (handler.getType()) {
                case MIDEA_ADDRESS_BOOK:
                    handleMideaAddressBookResult(handler, rawResult);
                    break;
                case MIDEA:
                    handleMideaResult(handler, rawResult);
                    break;
                case MXP:
                    handleMxpResult(handler, rawResult);
                    break;
                case MIDEA_JSON:
                    handleMideaJson(handler, rawResult);
                    break;
                case MIDEA_KIT_QRCODE:
                    handleMideaKitQrCode(handler, rawResult);
                    break;
                case URI:
                    handleUri(handler, rawResult);
                    break;
                default:
                    handleDefault(handler, rawResult);
            }
        } catch (Exception e) {
            activity.runOnUiThread(()-> {
                ToastUtils.showShort(activity, R.string.mc_err_format);
            });
            MLog.e(e);
        }
    }

    /**
     * In H5 mode the display text and the format name go back to the caller; otherwise the text is
     * shown in ResultActivity. Both routes then close the screen unless the caller asked to keep
     * it open.
     */
    private void handleDefault(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        if (mFromType == FROM_TYPE_H5) {
            Intent result = new Intent();
            result.putExtra(EXTRA_SCAN_RESULT, handler.getDisplayResult());
            result.putExtra(EXTRA_SCAN_TYPE, rawResult.getBarcodeFormat() != null ? rawResult.getBarcodeFormat().toString() : "");
            activity.setResult(Activity.RESULT_OK, result);
            finishActivity(false);
        } else {
            Intent intent = new Intent(activity, ResultActivity.class);
            intent.putExtra("result", handler.getDisplayResult());
            activity.startActivity(intent);
            finishActivity(false);
        }
    }

    /**
     * Copies the parsed contact into the handler as a plain address-book entry. Only the first
     * postal address and its type are kept, and each is null when its array is null or empty.
     */
    private void handleDefaultVcard(ResultHandler handler) {
        MideaAddressBookParsedResult parsedResult = (MideaAddressBookParsedResult) handler.getParsedResult();
        String[] addresses = parsedResult.getAddresses();
        String address = addresses != null && addresses.length >= 1 ? addresses[0] : null;
        String[] addressTypes = parsedResult.getAddressTypes();
        String addressType = addressTypes != null && addressTypes.length >= 1 ? addressTypes[0] : null;
        handler.setAddressBookFields(
                parsedResult.getNames(),
                parsedResult.getNicknames(),
                parsedResult.getPronunciation(),
                parsedResult.getPhoneNumbers(),
                parsedResult.getPhoneTypes(),
                parsedResult.getEmails(),
                parsedResult.getEmailTypes(),
                parsedResult.getNote(),
                parsedResult.getInstantMessenger(),
                address,
                addressType,
                parsedResult.getOrg(),
                parsedResult.getTitle(),
                parsedResult.getURLs(),
                parsedResult.getBirthday(),
                parsedResult.getGeo());
    }

    /**
     * The default mode stays FROM_TYPE_APP unless the extra is present, so a launch without "from"
     * opens content instead of returning it.
     */
    private void handleFrom(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent.hasExtra(EXTRA_FROM)) {
            mFromType = intent.getIntExtra(EXTRA_FROM, FROM_TYPE_APP);
        }
    }

    /**
     * Reads a '#'-separated identity from the contact: segment 0 is an app key, segment 1 the
     * type, segment 2 an id and segment 3 an app id. For example "k#chat#42#a1" gives type "chat",
     * uid 42 and appkey a1.
     */
    private void handleMideaAddressBookResult(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        MideaAddressBookParsedResult parsedResult = (MideaAddressBookParsedResult) handler.getParsedResult();
        if (parsedResult == null) return;
        String[] xIdentifyArray = parsedResult.getXIdentify().split("#");
        String appKey = xIdentifyArray.length > 0 ? xIdentifyArray[0] : null;
        String type = xIdentifyArray.length > 1 ? xIdentifyArray[1] : null;
        String id = xIdentifyArray.length > 2 ? xIdentifyArray[2] : null;
        String appId = xIdentifyArray.length > 3 ? xIdentifyArray[3] : null;
        // With fewer than two segments there is no type, so the contact is treated as a plain
        // vCard.
        if (type == null) {
            handleDefaultVcard(handler);
            return;
        }
        switch (type) {
            case "chat":
                try {
                    // The action is built from the package name; if no activity resolves it,
                    // startActivity throws and the contact falls back to a plain vCard.
                    Intent intent = new Intent(activity.getPackageName() + ".vcard");
                    intent.putExtra("uid", id);
                    intent.putExtra("appkey", appId);
                    activity.startActivity(intent);
                    finishActivity(false);
                } catch (Exception e) {
                    handleDefaultVcard(handler);
                }
                break;
            case "groupchat":
                try {
                    // Group join is also resolved by an action string, and only the id segment is
                    // passed, as "sid".
                    Intent intent = new Intent(activity.getPackageName() + ".group.join");
                    intent.putExtra("sid", id);
                    activity.startActivity(intent);
                    finishActivity(false);
                } catch (Exception e) {
                    handleDefaultVcard(handler);
                }
                break;
            default:
                handleDefaultVcard(handler);
                break;
        }
    }

    /**
     * Reads the scanned text as a JSON message with target, action and param fields and routes on
     * the action. A bad JSON string is logged here, not rethrown, so handleDecode's format toast
     * is not shown for it.
     */
    private void handleMideaJson(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        String text = rawResult.getText();
        try {
            PluginUtil pluginUtil = PluginUtil.getInstance(activity);
            JSONObject msg = new JSONObject(text);
            String itemTarget = msg.optString("target");
            String itemAction = msg.optString("action");
            JSONObject params = msg.optJSONObject("param");
            // A login request for the fixed task target opens the login screen with the uuid from
            // param and closes the scanner whatever the caller asked.
            if (null != params && TextUtils.equals(itemAction, "scan_login") && TextUtils.equals(itemTarget, "com.branoro.msd.taskScanLogin")) {
                String uuid = params.optString("uuid");
                Intent intent = new Intent();
                intent.putExtra("uuid", uuid);
                intent.setClassName(activity, "com.branoro.activity.ScanLoginActivity");
                activity.startActivity(intent);
                finishActivity(true);
            } else if (null != params && TextUtils.equals(itemAction, "scan_login")) {
                String url = params.optString("url");
                url = pluginUtil.getScanLoginUrl(url);
                WebHelper.intent(activity).from(1).url(url).shareFlag(false).start();
            } else if (TextUtils.equals(itemAction, "open_h5") || TextUtils.equals(itemAction, "scan_open_h5")) {
                if (mFromType == FROM_TYPE_H5) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_SCAN_RESULT, text);
                    activity.setResult(Activity.RESULT_OK, result);
                    finishActivity(false);
                } else {
                    // The raw JSON is stored through PluginUtil before the page named by target
                    // opens, so that page can read the scan data.
                    pluginUtil.setScanExtras(text);
                    WebHelper.intent(activity).from(0).identifier(itemTarget).skipInstallDialog(true).shareFlag(false).start();
                    finishActivity(false);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            finishActivity(false);
        }
    }

    /**
     * In H5 mode the handler's display text and format are returned; otherwise the code is opened
     * as a link through handleUri.
     */
    private void handleMideaKitQrCode(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        if (mFromType == FROM_TYPE_H5) {
            CharSequence result = handler.getDisplayResult();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SCAN_RESULT, result);
            intent.putExtra(EXTRA_SCAN_TYPE, rawResult.getBarcodeFormat() != null ? rawResult.getBarcodeFormat().toString() : "");
            activity.setResult(Activity.RESULT_OK, intent);
            finishActivity(false);
        } else {
            handleUri(handler, rawResult);
        }
    }

    /**
     * Acts only when the parsed option is "ow"; any other option leaves the screen open with
     * nothing done.
     */
    private void handleMideaResult(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        MideaParsedResult parsedResult = (MideaParsedResult) handler.getParsedResult();

        if (parsedResult != null && parsedResult.getOption().equals("ow")) {
            if (mFromType == FROM_TYPE_H5) {
                Intent result = new Intent();
                // In H5 mode the parsed text goes back with an empty format name.
                result.putExtra(EXTRA_SCAN_RESULT, parsedResult.getText());
                result.putExtra(EXTRA_SCAN_TYPE, "");
                activity.setResult(Activity.RESULT_OK, result);
                finishActivity(false);

            } else {
                // The page to open is the "w_id" entry of the parsed value map; when it is missing
                // or empty nothing opens and the screen stays.
                String targetId = (String) parsedResult.getValue().get("w_id");
                if (!TextUtils.isEmpty(targetId)) {

                    PluginUtil pluginUtil = PluginUtil.getInstance(activity);
                    if (null != pluginUtil) {
                        // The full value map is handed to PluginUtil before the page starts, so
                        // the opened page can read it.
                        pluginUtil.createExtra(parsedResult.getValue());
                    }
                    WebHelper.intent(activity).from(0).identifier(targetId).title("").url("").defTitle("").shareFlag(false).start();
                    finishActivity(false);
                }
            }
        }
    }

    /**
     * Only text containing "ServiceNumber" is read as JSON; other text, or an action other than
     * "open_detail", does nothing and leaves the screen open.
     */
    private void handleMxpResult(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        String text = rawResult.getText();
        if (text.contains("ServiceNumber")) {
            try {
                JSONObject msg = new JSONObject(text);
                String action = msg.optString("action");
                if (TextUtils.isEmpty(action)) {
                } else if (TextUtils.equals(action, "open_detail")) {
                    // The param field is read as a string and parsed again as its own JSON object,
                    // and service_id is taken from that object.
                    String json = msg.optString("param");
                    JSONObject param = new JSONObject(json);
                    String sid = param.optString("service_id");
                    if (!TextUtils.isEmpty(sid)) {
                        Intent intent = new Intent();
                        intent.putExtra("sid", sid);
                        // from_scan tells the detail screen that it was reached from a scan.
                        intent.putExtra("from_scan", true);
                        intent.setClassName(activity, "com.branoro.serviceno.ServiceDetailActivity");
                        activity.startActivity(intent);
                        finishActivity(false);
                    }
                }
            } catch (JSONException e) {
                MLog.e(e);
            }
        }
    }

    private void handleUri(@NonNull ResultHandler handler, @NonNull Result rawResult) {
        String text = rawResult.getText();
        if (!text.contains("http://") && !text.contains("https://") && !text.contains("ftp://")) {
            text = "http://" + text;
        }

        if (mFromType == FROM_TYPE_H5) {
            Intent result = new Intent();
            // H5 callers get the raw text, without the added scheme.
            result.putExtra(EXTRA_SCAN_RESULT, rawResult.getText());
            result.putExtra(EXTRA_SCAN_TYPE, "");
            activity.setResult(Activity.RESULT_OK, result);
        } else {
            WebHelper.intent(activity).url(text).from(1).start();
        }
        // Both routes close the screen unless the caller set EXTRA_FINISH_AFTER_SCAN to false.
        finishActivity(false);
    }

    /**
     * Returns whether the named class can be loaded; any exception from loading counts as absent.
     */
    private boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the scan-success behaviour event with fixed module and page labels. object_name is
     * left out when empty, and object_type is always "scan_type".
     */
    private void newReport(String objectName) {
        //只在扫一扫中上报
        if (activity instanceof CaptureActivity) {
            Bundle newParams = new Bundle();
            newParams.putString("module_name1", "消息");
            newParams.putString("module_name2", "基础快捷入口");
            newParams.putString("module_name3", "扫一扫");
            newParams.putString("page_name", "扫一扫");
            newParams.putString("page_eng_name", "page_scan");
            newParams.putString("element_id", "scan_code_success");
            newParams.putString("element_content", "扫码成功");
            newParams.putString("object_type", "scan_type");
            if (!TextUtils.isEmpty(objectName)) {
                newParams.putString("object_name", objectName);
            }
            newParams.putString("unique_id", "10000024");
            AnalyticsTracker.track("user_behavior_event", newParams);
        }
    }

    /**
     * Shared entry that turns a raw ZXing result into a typed parsed result; both analysis paths
     * call it.
     */
    public static ParsedResult parseResult(Result result) {
        return ScanResultParser.parse(result);
    }

    /**
     * The plain analytics event is always sent, while the custom report with its duration is sent
     * only from CaptureActivity.
     */
    private void report(String action, long duration) {
        AnalyticsTracker.track(action, null);
        // 只在扫一扫中上报mop
        if (activity instanceof CaptureActivity) {
            AbsActionMsg msg = new CustomActionMsg.Builder().withActionType(action).withIdentifier("com.drarezo.scan").withWidget_name("scan").withDuration(duration).build();
            //上报
            MopSdk.getInstance().onCustomReport(msg.toString());
        }
    }

    /**
     * Runs the superclass handling first, then consumes the two picker request codes and returns
     * false for any other code so the caller can handle it.
     */
    @Override
    public boolean onActivityResult(@NonNull ScanFragment fragment, int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(fragment, requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE: {
                if (data != null) {
                    final Uri uri = data.getData();
                    // The bitmap decode runs on an io thread, and with no observeOn the fragment's
                    // decodeBitmap is also called on that thread; errors are logged only.
                    Observable.fromCallable(() -> UriBitmapDecoder.decode(activity, uri))
                            .subscribeOn(Schedulers.io())
                            .subscribe(bitmap -> {
                                fragment.decodeBitmap(activity, bitmap);
                            }, MLog::e);
                }
                return true;
            }
            case REQUEST_CODE_ALBUM: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first picked path is decoded, and an empty pick completes without
                    // calling decodeFile.
                    Observable.fromIterable(Matisse.obtainPathResult(data))
                        .firstElement()
                        .subscribeOn(Schedulers.io())
                        .subscribe(path -> fragment.decodeFile(activity, path), MLog::e);
                }
                return true;
            }

            default:
                return false;
        }
    }

    @Override
    public void onAnalyzeFailed(@Nullable Bitmap barcode) {
        activity.runOnUiThread(()-> {
            ToastUtils.showShort(activity, R.string.scan_fail);
        });
    }

    @Override
    public void onAnalyzeSuccess(@Nullable Bitmap barcode, @NonNull Result rawResult) {
        boolean fromCamera = barcode == null;
        String event = fromCamera ? "scan_success" : "scan_album_success";
        long duration = fromCamera ? System.currentTimeMillis() - mStartScanTimestamp : System.currentTimeMillis() - mStartAlbumScanTimestamp;
        report(event, duration);

        if (fromCamera) {
            // Camera scans add the behaviour event only when a barcode format is known, labelled
            // by the barcode toggle; album scans always add it.
            if (rawResult != null && rawResult.getBarcodeFormat() != null) {
                String objectName = isBarCode ? "条形码扫描" : "直接扫描";
                newReport(objectName);
            }
        } else {
            newReport("相册扫描");
        }
        ParsedResult parsedResult = parseResult(rawResult);
        ResultHandler resultHandler;
        // Maps the parsed type to a handler class: the JSON, cloud, wallet and related types share
        // one handler, address books and the two other JSON/URL types have their own, and every
        // other type uses the base handler.
        switch (parsedResult.getType()) {
            case MIDEA:
            case MIDEA_WALLET:
            case MXP:
            case MIDEA_CLOUD:
            case MIDEA_JSON:
                resultHandler = new MideaResultHandler(activity, parsedResult);
                break;
            case MIDEA_ADDRESS_BOOK:
                resultHandler = new AddressBookResultHandler(activity, parsedResult);
                break;
            case SIGE_JSON:
            case SIGE_URL:
                resultHandler = new SigeResultHandler(activity, parsedResult);
                break;
            default:
                resultHandler = new ResultHandler(activity, parsedResult);
        }
        handleDecode(resultHandler, rawResult);
    }

    /**
     * Handles typed-in text the same way as a scan but sends no analytics. The Result has no
     * format, so routes that send the format return an empty string for it.
     */
    public void onAnalyzeText(String text) {
        Result rawResult = new Result(text, null, null, null);
        ParsedResult parsedResult = parseResult(rawResult);
        ResultHandler resultHandler;
        switch (parsedResult.getType()) {
            case MIDEA:
            case MIDEA_WALLET:
            case MXP:
            case MIDEA_CLOUD:
            case MIDEA_JSON:
                resultHandler = new MideaResultHandler(activity, parsedResult);
                break;
            case MIDEA_ADDRESS_BOOK:
                resultHandler = new AddressBookResultHandler(activity, parsedResult);
                break;
            case SIGE_JSON:
            case SIGE_URL:
                resultHandler = new SigeResultHandler(activity, parsedResult);
                break;
            default:
                resultHandler = new ResultHandler(activity, parsedResult);
        }
        handleDecode(resultHandler, rawResult);
    }

    @Override
    public void onClick(@NonNull View v, @Nullable Fragment fragment) {
        // Manual input shows a dialog with one text field inside 15 dp of padding; OK returns the
        // text to the caller with an empty format and closes the screen directly, ignoring
        // EXTRA_FINISH_AFTER_SCAN.
        if (v.getId() == R.id.btn_input) {
            FrameLayout container = new FrameLayout(v.getContext());
            int padding = SizeUtils.dp2px(v.getContext(), 15);
            container.setPadding(padding, padding, padding, padding);
            TextInputLayout til = new TextInputLayout(v.getContext());
            container.addView(til);
            TextInputEditText editText = new TextInputEditText(v.getContext());
            til.addView(editText);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setHint(R.string.scan_manual_input_hint);
            if (activity != null) {
                new AlertDialog.Builder(activity).setTitle(R.string.scan_manual_input).setView(container).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_SCAN_RESULT, editText.getText() != null ? editText.getText().toString() : null);
                    result.putExtra(EXTRA_SCAN_TYPE, "");
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }).setNegativeButton(android.R.string.cancel, null).show();
            }
        } else if (v.getId() == R.id.btn_album) {
            new RxPermissions(fragment.getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    mStartAlbumScanTimestamp = System.currentTimeMillis();
                    report("enter_scan_album", 0);
                    Matisse.from(fragment).choose(MimeType.ofImageWithoutGif(), false).countable(true).maxSelectable(1).thumbnailScale(0.85f).showSingleMediaType(true).actionText(v.getContext().getString(android.R.string.ok)).countable(false).originalEnable(false).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).forResult(REQUEST_CODE_ALBUM);

                } else {
                    // A denial with no rationale to show means the system will not ask again, so a
                    // dialog pointing to the settings is shown instead.
                    if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new PermissionSettingDialog().showDialog(fragment.getFragmentManager(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            });
        }
    }

    /**
     * Always reports exit_scan; the leave_page event with fixed labels and this class name as page
     * path is sent only from CaptureActivity.
     */
    @Override
    public void onDestroy() {
        report("exit_scan", 0);
        if (activity instanceof CaptureActivity) {
            Bundle newParams = new Bundle();
            newParams.putString("module", "消息频道");
            newParams.putString("sub_module", "基础快捷入口");
            newParams.putString("detail_module", "扫一扫");
            newParams.putString("page_name", "消息频道-基础快捷入口-扫一扫");
            newParams.putString("page_path", MideaScanCallback.class.getName());
            AnalyticsTracker.track("leave_page", newParams);
        }
    }

    /**
     * Looks views up from the root view because the buttons may sit outside the fragment's own
     * view; each block skips when its view is not found.
     */
    @Override
    public void onViewCreated(@NonNull Fragment fragment, @NonNull View view) {
        View root = view.getRootView();
        View album = root.findViewById(R.id.btn_album);
        if (album != null) {
            album.setOnClickListener(v -> onClick(v, fragment));
        }
        CheckBox mode = root.findViewById(R.id.btn_mode);
        TextView label = root.findViewById(R.id.mode_label);
        if (mode != null) {
            // The barcode-mode row is shown only when the show_barcode_button resource is true.
            final boolean showBarcodeScan = view.getContext().getResources().getBoolean(R.bool.show_barcode_button);
            ((View) mode.getParent()).setVisibility(showBarcodeScan ? View.VISIBLE : View.GONE);
            label.setText(R.string.scan_barcode_mode_title);
            // The toggle switches the fragment's scan mode and records it for reports; the label
            // shows the name of the mode the user would switch to, not the current one.
            mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ((ScanFragment) fragment).setScanMode(isChecked);
                if (isChecked) {
                    isBarCode = true;
                    label.setText(R.string.scan_normal_mode_title);
                } else {
                    isBarCode = false;
                    label.setText(R.string.scan_barcode_mode_title);
                }
            });
        }
        // The manual-input row is hidden unless the fragment's arguments set show_manual_input to
        // true.
        View input = root.findViewById(R.id.btn_input);
        if (input != null) {
            ((View) input.getParent()).setVisibility(fragment.getArguments() == null || !fragment.getArguments().getBoolean("show_manual_input") ? View.GONE : View.VISIBLE);
            input.setOnClickListener(v -> onClick(input, fragment));
        }
        // H5 callers always get the torch control; an empty Bundle is created first so the flag
        // has somewhere to go.
        if (mFromType == FROM_TYPE_H5) {
            if (fragment.getArguments() == null) {
                fragment.setArguments(new Bundle());
            }
            fragment.getArguments().putBoolean("alwaysShowTorch", true);
        }

        // Starts the camera-scan timer after the views are wired, so camera durations are measured
        // from screen entry.
        mStartScanTimestamp = System.currentTimeMillis();
        report("enter_scan", 0);
    }
}
