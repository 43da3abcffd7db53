/*
 * Exposes the signed-in user, login, logout, password check and contact picking to the web page as
 * a Cordova plugin. execute dispatches on the action name, and each branch answers its
 * CallbackContext at once or later. mCallbackContext is overwritten by every execute call, so
 * contact-pick results and login events always go to the most recent caller. Login is started over
 * the remote interface; its outcome arrives as an EventBus event, which is why the plugin
 * registers in initialize and unregisters in onDestroy. getUserInfo builds the user JSON and is
 * reused after a successful login event.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IApplication;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.web.WebAidlManger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaUserPlugin extends PermissionPlugin {

    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult
     * switches on it to tell the picker's reply from other results.
     */
    public static final int FLAG_CONTACT = 1;
    /**
     * Set in initialize only when the host activity implements the interface; otherwise it stays
     * null and "logout" just reports success.
     */
    public MideaCommonListener listener;
    /**
     * Shared by the contact dialog, onActivityResult and both onEvent handlers, which run after
     * execute has returned and so cannot use its parameter.
     */
    public CallbackContext mCallbackContext;

    /**
     * Reduces a raw contact number to bare digits. The "+86" alternative is tried before the
     * single-character class at each position, so the prefix goes as a whole. For example "+86
     * 138-0013-8000" becomes "13800138000", while "[^0-9]" alone would have left a leading "86".
     */
    private String formatPhoneNum(String phoneStr) {
        Pattern patternSpace = Pattern.compile("(\\+86)|[^0-9]");
        Matcher matcherSpace = patternSpace.matcher(phoneStr);
        return matcherSpace.replaceAll("");
    }

    /**
     * Reads every phone number of the contact at the cursor's current row, which must carry
     * HAS_PHONE_NUMBER and _ID columns. A second query on the phone table is filtered by that
     * contact id. It returns an empty list when the contact has no number or any step throws, and
     * it closes only the cursor it opened itself.
     */
    private List<String> getContactPhone(Context context, Cursor cursor) {
        List<String> list = new ArrayList<>();
        Cursor phone = null;
        try {
            int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Skips the second query entirely for contacts flagged as having no number.
            if (hasPhoneNumber > 0) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                if (phone.moveToFirst()) {
                    do {
                        String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Blank NUMBER values are dropped so the dialog never shows an empty row.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            list.add(formatPhoneNum(phoneNumber));
                        }
                    } while (phone.moveToNext());
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Closed in finally so the phone cursor is released even when a read fails partway
            // through the loop.
            if (phone != null && !phone.isClosed()) {
                phone.close();
            }
        }
        return list;
    }

    /**
     * Lists the contact's numbers under the contact name. Tapping one sends {name, phone} with
     * that exact number; the position "which" indexes the same array that built the list.
     */
    private void showContactResultDialog(Context context, String name, String[] phones) {
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setItems(phones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The callback is read at click time, so a later execute call in the
                            // meantime redirects the result to that newer caller.
                            if (mCallbackContext != null) {
                                JSONObject jsonObject = new JSONObject();
                                String phone = phones[which];
                                jsonObject.put("name", name);
                                jsonObject.put("phone", phone);
                                MLog.d(jsonObject.toString());
                                mCallbackContext.success(jsonObject);
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // For the three credential-carrying actions the args are left out of the log line, so user
        // names and passwords are not written out.
        MLog.i("CordovaPlugin exec action:" + action + ("login".equals(action) || "mideaFinanceLogin".equals(action) || "verifyPassword".equals(action) ? "" : ",args:" + args.toString()));
        // Stored before dispatch so that asynchronous answers (contact pick, login events) reach
        // this call.
        mCallbackContext = callbackContext;
        if (action.equals("getUser")) {
            getUserInfo(args, callbackContext);
            return true;
        } else if (action.equals("getContact")) {
            CordovaInterface mActivity = cordova;
            // Asks for READ_CONTACTS first. Only on grant does it open the system contact picker;
            // on denial it shows a toast and fails the call with "permission denied".
            requestPermissions(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
                if (granted) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The result callback must be set to this plugin before starting the picker,
                    // so that the picked contact comes back to this plugin's onActivityResult.
                    mActivity.setActivityResultCallback(this);
                    mActivity.startActivityForResult(this, intent, FLAG_CONTACT);//跳转到联系人界面
                } else {
                    ToastUtils.showShort(mActivity.getActivity(), "请开启通讯录权限");
                    callbackContext.error("permission denied");
                }
            });
            return true;
        } else if (action.equals("mideaFinanceLogin")) {
            // Expects args[0] as {userName, password}; a missing key throws JSONException out of
            // execute. No result is sent here on success; the answer comes later through the login
            // event handlers via mCallbackContext.
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                String userName = jsonObject.getString("userName");
                String password = jsonObject.getString("password");
                WebAidlManger.getInterface().getIModule().pwdLogin(userName, password);
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("isLogin")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isLogin", WebAidlManger.getInterface().getIApplication().isMapLogin());
                callbackContext.success(jsonObject);
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("login".equals(action)) {
            try {
                if (WebAidlManger.getInterface().getIApplication().isMapLogin()) {
                    callbackContext.success("用户已登录!");
                } else {
                    JSONObject jsonObject = args.getJSONObject(0);
                    String username = jsonObject.getString("username");
                    String password = jsonObject.getString("password");
                    WebAidlManger.getInterface().getIModule().login(username, password);
                }
            } catch (RemoteException e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("logout")) {
            if (listener != null) {
                listener.logout();
            }
            callbackContext.success("");
            return true;
        } else if (TextUtils.equals(action, "verifyPassword")) {
            // The password is args[0] as a plain string. An empty or missing value, or a remote
            // failure, yields "0" without any comparison. Otherwise the input is run through
            // MdCipher.encryptString and compared with the stored value, giving "1" on equality.
            String password = args.optString(0, "");
            boolean isMatched = false;
            if (!TextUtils.isEmpty(password)) {
                String realPw = AlgorithmUtils.MdCipher.encryptString(password);
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                try {
                    isMatched = TextUtils.equals(realPw, iApplication.getUserPassword());
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
            callbackContext.success(isMatched ? "1" : "0");
            return true;
        }
        return false;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration here must be paired with the unregister in onDestroy, or the bus keeps
        // delivering login events to a destroyed plugin.
        EventBus.getDefault().register(this);
        if (cordova.getActivity() instanceof MideaCommonListener) {
            listener = (MideaCommonListener) cordova.getActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (any code other than RESULT_OK) sends nothing back to the page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_CONTACT:
                    try {
                        Uri uri = data.getData();
                        // The returned URI names one contact row, so only the first row is read. A
                        // null data intent or cursor throws and is only logged.
                        Cursor cursor = cordova.getActivity().managedQuery(uri, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            List<String> phoneList = getContactPhone(cordova.getActivity(), cursor);
                            // With at least one number the user picks from the dialog. With none,
                            // the page gets the name and an empty phone string right away.
                            if (!phoneList.isEmpty()) {
                                showContactResultDialog(cordova.getActivity(), contactName, phoneList.toArray(new String[]{}));
                            } else if (mCallbackContext != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", contactName);
                                jsonObject.put("phone", "");
                                mCallbackContext.success(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    break;
            }
        }
    }

    /**
     * Has no body. getUserInfo calls it only in the no-parameter case, after the organization
     * fields are added and before extraToken, passing the JSON under construction.
     */
    @McAspect
    public void customUser(JSONObject jsonObject) {
    }


    /**
     * Builds the user JSON inside runOnBackground. The second lambda turns any exception into an
     * error callback with its message. When not logged in, or with no user info, it fails with
     * "not login". args[0] selects the detail: empty means everything, "base" means only the core
     * fields, and any other string is searched for the words "vendorId", "avatar" and
     * "extraToken". For example ["avatar,extraToken"] adds avatar and extraToken but not vendorId
     * or extra.
     */
    private void getUserInfo(@Nullable JSONArray args, @NonNull CallbackContext callbackContext) {
        runOnBackground(() -> {
            MLog.i("getUserInfo start");
            JSONObject jsonObject;
            IApplication application = WebAidlManger.getInterface().getIApplication();
            LoginInfo currentUser = application.getCurrentUser5();
            UserInfo userInfo = null;
            if (currentUser != null) {
                userInfo = currentUser.getUserInfo();
            }

            if (application.isMapLogin() && userInfo != null) {
                jsonObject = new JSONObject();
                String empId = userInfo.getEmpId();
                jsonObject.put("empId", empId);
                jsonObject.put("uid", userInfo.getUid());
                jsonObject.put("mail", userInfo.getEmail());
                jsonObject.put("cn", userInfo.getName());
                jsonObject.put("enName", userInfo.getNameEn());
                jsonObject.put("gender", userInfo.getGender());
                jsonObject.put("mobile", userInfo.getMobile());
                jsonObject.put("address", userInfo.getAddress());
                jsonObject.put("employeenumber", userInfo.getEmployeeNumber());
                jsonObject.put("ssoToken", currentUser.getAccessToken());

                List<UserDeptInfo> userDeptInfoList = userInfo.getUserDeptInfoList();
                // Picks the department marked as main position, falling back to the first entry.
                // "departmentName" and "dept" both carry the same department name.
                if (userDeptInfoList != null && !userDeptInfoList.isEmpty()) {
                    UserDeptInfo userDeptInfo = null;
                    for (UserDeptInfo info : userDeptInfoList) {
                        if (info.isMainPosition()) {
                            userDeptInfo = info;
                            break;
                        }
                    }
                    if (userDeptInfo == null)
                        userDeptInfo = userDeptInfoList.get(0);

                    jsonObject.put("fullDeptName", userDeptInfo.getDeptNamePath());
                    jsonObject.put("departmentName", userDeptInfo.getDeptName());
                    jsonObject.put("dept", userDeptInfo.getDeptName());
                    jsonObject.put("deptId", userDeptInfo.getDeptId());
                    jsonObject.put("positionName", userDeptInfo.getPositionName());
                }

                // A null args, which is how onEvent calls this, behaves like an empty string and
                // takes the full path.
                String paramsStr = (args != null) ? args.optString(0) : null;
                if (TextUtils.isEmpty(paramsStr)) {
                    BaseOrganizationUser user = WebAidlManger.getInterface().getOrganization().getUserByEmpId(empId);
                    if (user != null) {
                        String extra = user.getExtras();
                        if (!TextUtils.isEmpty(extra)) {
                            MLog.d("extra " + extra);
                            try {
                                // vendorId is taken from the organization user's extras JSON; if
                                // the extras are not valid JSON only vendorId is skipped, and the
                                // raw string is still added as "extra".
                                JSONObject extraObj = new JSONObject(extra);
                                jsonObject.put("vendorId", extraObj.optString("vendorId"));
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                            jsonObject.put("extra", extra);
                        }
                        jsonObject.put("avatar", user.getPhoto());
                    }
                    customUser(jsonObject);
                    String extraToken = application.getExtraToken();
                    if (!TextUtils.isEmpty(extraToken)) {
                        jsonObject.put("extraToken", extraToken);
                    }
                } else if (!"base".equals(paramsStr)) {
                    BaseOrganizationUser user = WebAidlManger.getInterface().getOrganization().getUserByEmpId(empId);
                    if (user != null && paramsStr.contains("vendorId")) {
                        String extra = user.getExtras();
                        if (!TextUtils.isEmpty(extra)) {
                            MLog.d("extra " + extra);
                            try {
                                JSONObject extraObj = new JSONObject(extra);
                                jsonObject.put("vendorId", extraObj.optString("vendorId"));
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                            jsonObject.put("extra", extra);
                        }
                    }
                    if (user != null && paramsStr.contains("avatar")) {
                        jsonObject.put("avatar", user.getPhoto());
                    }
                    if (paramsStr.contains("extraToken")) {
                        String extraToken = application.getExtraToken();
                        if (!TextUtils.isEmpty(extraToken)) {
                            jsonObject.put("extraToken", extraToken);
                        }
                    }
                }
                if (callbackContext != null) {
                    MLog.i( "getUserInfo end");
                    callbackContext.success(jsonObject);
                }
            } else if (callbackContext != null) {
                callbackContext.error("not login");
            }
            return true;
        }, e -> {
            callbackContext.error(e.getMessage());
            MLog.e(e);
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no login event is posted into a plugin that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only Success is handled; other statuses are ignored here.
        switch (event.getStatus()) {
            case Success:
                if (mCallbackContext != null) {
                    // Sends "true" with keepCallback set so the same callback stays open for the
                    // user JSON that getUserInfo sends next; without it Cordova would drop the
                    // callback after the first result.
                    PluginResult loginResult = new PluginResult(PluginResult.Status.OK, "true");
                    loginResult.setKeepCallback(true);
                    mCallbackContext.sendPluginResult(loginResult);
                    getUserInfo(null, mCallbackContext);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent event) {
        MLog.i("authEvent: AidlLoginFailedEvent");
        if (mCallbackContext != null)
            mCallbackContext.success("false");
    }


}
