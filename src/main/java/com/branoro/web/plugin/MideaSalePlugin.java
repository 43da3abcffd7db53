/*
 * Cordova plugin for a sales helper. It Base64-encodes files named by path or content Uri, opens a
 * feedback screen by implicit action, and keeps a punch log of location records in a preference
 * store. savePunchData gets permission and one fix, reads the stored PunchDataList, appends a
 * PunchData and writes the whole list back. readPunchData returns the list as a JSON array built
 * by Gson, and deletePunchData removes the key. Both record types are Parcelable so the store can
 * hold them through putParcelable.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.location.ILocation;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.drarezo.util.McPreferences;
import com.branoro.web.WebAidlManger;

import map.location.OnLocationChangedListener;
import app.eventbus.prefs.PreferenceFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导购插件
 */
public class MideaSalePlugin extends PermissionPlugin {
    /**
     * 获取文件的 Base64 编码
     *
     * @param paths 路径列表
     * @return Base64 字符串列表
     * @throws IOException 读取异常
     */
    private JSONArray getBase64s(JSONArray paths) throws IOException {
        // Output index i matches input path i. Any IOException aborts the whole batch, and the
        // caller turns it into an error callback.
        int length = paths.length();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            String item = paths.optString(i);
            jsonArray.put(readFile(cordova.getActivity(), item));
        }
        return jsonArray;
    }

    /**
     * 读文件
     *
     * @param path 文件路径或 Uri
     * @return 文件内容的 Base64 编码，未读到内容时为 null
     */
    @Nullable
    public static String readFile(Context context, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            Uri uri = Uri.parse(path);
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                if (inputStream == null) {
                    // openInputStream can return null, and that is turned into an IOException so
                    // the page gets an error message.
                    throw new IOException("open InputStream error:inputStream is null");
                }
                // available() and a single read may give only part of a provider's stream: read to its end.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    content.write(buffer, 0, read);
                }
                // An empty stream yields null rather than an empty string. NO_WRAP keeps the
                // output on one line.
                return content.size() <= 0 ? null : Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP);
            }
        } else {
            try (InputStream inputStream = new FileInputStream(file)) {
                // The buffer is sized from file.length() cast to int, and filled by a single read.
                // A zero-length file reads 0 bytes and returns null.
                byte[] buffer = new byte[(int) file.length()];
                return inputStream.read(buffer) <= 0 ? null : Base64.encodeToString(buffer, Base64.NO_WRAP);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Args is itself the list of paths, and the result is {"base64": [...]}. When args is
        // null, no callback is sent.
        if ("getBase64s".equals(action)) {
            if (args != null) {
                JSONObject obj = new JSONObject();
                try {
                    JSONArray jsonArray = getBase64s(args);
                    obj.put("base64", jsonArray);
                    callbackContext.success(obj);
                } catch (IOException e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        }
        if ("showFeedback".equals(action)) {

            // The action string is the package name plus a fixed suffix, spelled as it stands.
            // With no explicit component, an activity must declare this action, or startActivity
            // throws out of execute.
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".FeedbackActiviy");
            cordova.getActivity().startActivity(intent);
            return true;
        }
        if ("savePunchData".equals(action)) {
            // Boolean.TRUE.equals treats a null result the same as a denial.
            requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(aBoolean -> {
                        if (Boolean.TRUE.equals(aBoolean)) {
                            LocationManager.getInstance().requestSingleUpdate(new LocationRequest.Builder().setSingleShot(true).build(), new OnLocationChangedListener() {
                                @Override
                                public void onLocationChanged(@NonNull ILocation<?> location) {
                                    // A failed fix reports its error info and stores nothing.
                                    if (location.getErrorCode() != 0) {
                                        callbackContext.error(location.getErrorInfo());
                                        return;
                                    }
                                    // Read-modify-write of the whole stored list: load it, or
                                    // start empty when absent, then append and save it back below.
                                    McPreferences mcPreferences = PreferenceFactory.getPreferences(PunchData.STORE_NAME, 2);
                                    PunchDataList punchDataList = mcPreferences.getParcelable(PunchData.STORE_KEY, PunchDataList.class);
                                    if (punchDataList == null) {
                                        punchDataList = new PunchDataList();
                                    }

                                    PunchData item = new PunchData();
                                    item.setLatitude(location.getLatitude());
                                    item.setLongitude(location.getLongitude());
                                    try {
                                        // A failed uid lookup is only logged, and the record is
                                        // still saved with a null uid.
                                        String uid = WebAidlManger.getInterface().getIApplication().getLastUid();
                                        item.setUid(uid);
                                    } catch (RemoteException e) {
                                        MLog.e(e);
                                    }
                                    // The timestamp uses the device's default time zone and
                                    // locale, formatted as in "2020-01-31 08:05:00".
                                    item.setPunchTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                    item.setModel(Build.MODEL);

                                    punchDataList.add(item);
                                    mcPreferences.putParcelable(PunchData.STORE_KEY, punchDataList);
                                    callbackContext.success();
                                }
                            });
                        } else {
                            callbackContext.error("Location permission denied");
                        }
                    }, throwable -> callbackContext.error(throwable.getMessage())
            );
            return true;
        }
        if ("readPunchData".equals(action)) {
            McPreferences mcPreferences = PreferenceFactory.getPreferences(PunchData.STORE_NAME, 2);
            PunchDataList punchDataList = mcPreferences.getParcelable(PunchData.STORE_KEY, PunchDataList.class);
            if (punchDataList != null) {
                // toString gives Gson JSON, which is parsed back into a JSONArray whose objects
                // use PunchData's field names as keys. With no stored list, success is sent with
                // no payload.
                callbackContext.success(new JSONArray(punchDataList.toString()));
            } else {
                callbackContext.success();
            }
            return true;
        }
        if ("deletePunchData".equals(action)) {
            McPreferences mcPreferences = PreferenceFactory.getPreferences(PunchData.STORE_NAME, 2);
            // Removes the whole punch list in one step.
            mcPreferences.remove(PunchData.STORE_KEY);
            callbackContext.success();
            return true;
        }
        return false;
    }

    /**
     * One punch record. The field order in writeToParcel must match the Parcel constructor, or
     * records stored earlier read back with values in the wrong fields.
     */
    public static class PunchData implements Parcelable {
        public static final String STORE_NAME = "Punch";
        public static final String STORE_KEY = "punchData";

        public double latitude;
        public double longitude;
        public String uid;
        public String punchTime;
        public String remark;
        public String photo;
        public String model;


        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getModel() {
            return model;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPunchTime() {
            return punchTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getUid() {
            return uid;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPunchTime(String punchTime) {
            this.punchTime = punchTime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two doubles, then five strings; this sequence is read back in the same order by the
            // Parcel constructor.
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeString(this.uid);
            dest.writeString(this.punchTime);
            dest.writeString(this.remark);
            dest.writeString(this.photo);
            dest.writeString(this.model);
        }

        public PunchData() {
        }

        public PunchData(Parcel in) {
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.uid = in.readString();
            this.punchTime = in.readString();
            this.remark = in.readString();
            this.photo = in.readString();
            this.model = in.readString();
        }

        public static final Creator<PunchData> CREATOR = new Creator<PunchData>() {
            @Override
            public PunchData createFromParcel(Parcel source) {
                return new PunchData(source);
            }

            @Override
            public PunchData[] newArray(int size) {
                return new PunchData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The list of punch records kept under STORE_KEY. It is written with writeList and rebuilt
     * with readList, which resolves each PunchData through the class loader given on read.
     */
    public static class PunchDataList extends ArrayList<PunchData> implements Parcelable {

        @NonNull
        @Override
        public String toString() {
            // Produces a JSON array of objects, one per record. This is the form readPunchData
            // returns to the page.
            return new Gson().toJson(this);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this);
        }

        public PunchDataList() {

        }

        public PunchDataList(Parcel in) {
            // Uses this class's loader, which is also the loader for the nested PunchData, so its
            // CREATOR can be found.
            in.readList(this, PunchDataList.class.getClassLoader());
        }

        public static final Creator<PunchDataList> CREATOR = new Creator<PunchDataList>() {
            @Override
            public PunchDataList createFromParcel(Parcel source) {
                return new PunchDataList(source);
            }

            @Override
            public PunchDataList[] newArray(int size) {
                return new PunchDataList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
