/*
 * Static helpers for a chat client's screens. They map a peer's system string or presence to an
 * icon or label, and rescale a drawable. They also list saved logins newest first, open the
 * dialer, shorten an organization path and turn a message's rich text into a chat payload. Others
 * build a group name from nicknames, make a service intent explicit and shift a coordinate pair.
 * The methods share no state and can be called in any order.
 */
package com.lannonix.unicorn.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {
    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * The system string is lowercased, then tested for "android" before "iphone", so "Android 10"
     * gives the Android icon. Any other non-empty string, such as "Mac OS", gets the Windows icon,
     * and null or empty gets the generic one.
     */
    public static Drawable getDeviceImage(Context context,
                                          String msgSys) {
        Drawable drawable;
        if (TextUtils.isEmpty(msgSys)) {// 未知设备
            drawable = context.getResources().getDrawable(
                    R.drawable.ic_device_other);
        } else {
            msgSys = msgSys.toLowerCase();
            if (msgSys.contains("android")) {// Android设备
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_device_android);
            } else if (msgSys.contains("iphone")) {// iOS设备
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_device_apple);
            } else {// Windows设备(包含Windows Phone)
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_device_windows);
            }
        }
        return drawable;
    }

    /**
     * Unlike getDeviceImage, a non-empty string must also contain "windows" to get the Windows
     * label; anything else falls back to the unknown label.
     */
    public static String getDeviceText(Context context, String msgSys) {
        String result;
        if (TextUtils.isEmpty(msgSys)) {// 未知设备
            result = context.getString(R.string.unknown);
        } else {
            msgSys = msgSys.toLowerCase();
            if (msgSys.contains("android")) {// Android设备
                result = context.getString(R.string.android);
            } else if (msgSys.contains("iphone")) {// iOS设备
                result = context.getString(R.string.iphone);
            } else if (msgSys.contains("windows")) {// Windows设备
                result = context.getString(R.string.windows);
            } else {// 未知设备
                result = context.getString(R.string.unknown);
            }
        }
        return result;
    }

    public static String getPresenceText(Context context,
                                         RyPresence p) {
        // Builds "[label]" followed directly by the status with no separator, so mode away with
        // status "lunch" gives "[<away text>]lunch". A null presence gives the bracketed offline
        // label only. A mode outside the five cases appends neither label nor closing bracket.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (p == null) {
            builder.append(context.getString(R.string.presence_offline));
            builder.append("]");
        } else {
            switch (p.getMode()) {
                case available:
                    builder.append(context.getString(R.string.presence_online))
                            .append("]");
                    break;
                case chat:
                    builder.append(context.getString(R.string.presence_chat))
                            .append("]");
                    break;
                case away:
                    builder.append(context.getString(R.string.presence_away))
                            .append("]");
                    break;
                case dnd:
                    builder.append(context.getString(R.string.presence_dnd))
                            .append("]");
                    break;
                case xa:
                    builder.append(context.getString(R.string.presence_xa))
                            .append("]");
                    break;
            }
            if (p.getStatus() != null) {
                builder.append(p.getStatus());
            }
        }
        return builder.toString();
    }

    /**
     * Returns the online icon id for mode available and the offline icon id for a null presence;
     * every other listed mode returns 0.
     */
    public static int getPresenceDrawable(Context context,
                                          RyPresence presence) {
        int statusResource = 0;
        if (presence != null) {
            switch (presence.getMode()) {
                case available:
                    statusResource = R.drawable.ic_action_left_online;
                    break;
                case chat:
                    break;
                case away:
                    break;
                case dnd:
                    break;
                case xa:
                    break;
            }
        } else {
            statusResource = R.drawable.ic_action_left_offline;
        }
        return statusResource;
    }

    /**
     * Scale factors are the target size over the intrinsic size: a 96x48 icon with w=48 and h=48
     * gives 0.5 and 1.0, so the result is about 48x48 pixels.
     */
    public static Drawable zoomDrawable(Context context, int drawableRes, float w, float h) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldBmp = BitmapFactory.decodeResource(context.getResources(), drawableRes);// 初始
        float scaleWidth = w / width;
        float scaleHeight = h / height;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // Copies the region (0,0,width,height) of the decoded bitmap, which must be at least that
        // large or createBitmap throws.
        Bitmap newBmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newBmp);
    }

    /**
     * Returns null when no user jid is configured. Otherwise the history set is copied into a new
     * list, so sorting leaves the stored set untouched.
     */
    public static List<String> getLoginJids(final RyConfiguration configuration) {
        List<String> jids;
        if (TextUtils.isEmpty(configuration.getUserJid())) {
            jids = null;
        } else {
            jids = new ArrayList<>(configuration.getStringSet("user_login_history"));
            // 按最近登录时间倒序排列
            Collections.sort(jids, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    Long lhsLastLogin = configuration.getLong(lhs, "user_last_login");
                    Long rhsLastLogin = configuration.getLong(rhs, "user_last_login");
                    return rhsLastLogin.compareTo(lhsLastLogin);
                }
            });
        }
        return jids;
    }

    /**
     * 启动拨打页面
     *
     * @param phoneNum
     * @param context
     */
    public static void doCallAction(String phoneNum, Context context) {
        if (!TextUtils.isEmpty(phoneNum)) {
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent dial = new Intent(Intent.ACTION_DIAL, uri);
            dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dial);
        }
    }

    /**
     * Returns the part after the last underscore: "a_b_c" gives "c", "abc" comes back whole, and
     * null or empty comes back unchanged.
     */
    public static String getDepartment(String org) {
        if (!TextUtils.isEmpty(org)) {
            String[] orgs = org.split("_");
            // split drops trailing empty strings, so "a_b_" yields "b". "_" yields an empty array,
            // and then the input is returned as is.
            if (orgs.length > 0) {
                org = orgs[orgs.length - 1];
            }
        }
        return org;
    }

    /**
     * Converts the first image, audio, text or location element found in iteration order and stops
     * there, skipping other kinds. The result is null when there is no rich text or no such
     * element.
     */
    public static RyChat.RichObject createRyRichObjectFromMessage(RyMessage message) {
        RyRooyeeRichText rooyeeRichText = message.getRichText();
        RyChat.RichObject richObject = null;
        if (rooyeeRichText != null) {
            Collection<RyRooyeeRichText.RyRichElement> elements = rooyeeRichText.getElements();
            for (RyRooyeeRichText.RyRichElement element : elements) {
                if (element instanceof RyRooyeeRichText.RyRichImage) {
                    RyRooyeeRichText.RyRichImage image = (RyRooyeeRichText.RyRichImage) element;
                    richObject = new RyChat.RichImage(false, image.getUri().getHash());
                    break;
                } else if (element instanceof RyRooyeeRichText.RyRichAudio) {
                    RyRooyeeRichText.RyRichAudio audio = (RyRooyeeRichText.RyRichAudio) element;
                    richObject = new RyChat.RichAudio(audio.getUri().getHash(), audio.getLength(), audio.getMimetype());
                    break;
                } else if (element instanceof RyRooyeeRichText.RyRichText) {
                    RyRooyeeRichText.RyRichText richText = (RyRooyeeRichText.RyRichText) element;
                    richObject = new RyChat.RichText(richText.getText());
                    break;
                } else if (element instanceof RyRooyeeRichText.RyRichLocationElement) {
                    RyRooyeeRichText.RyRichLocationElement locationElement = (RyRooyeeRichText.RyRichLocationElement) element;
                    richObject = new RyChat.RichLocation(locationElement.getLat(), locationElement.getLon(), locationElement.getAccuracy(),
                            locationElement.getDescription());
                    break;
                }
            }
        }
        return richObject;
    }

    /**
     * Starts with the caller's own nickname and appends ",nickname" per member. Once the name
     * passes 30 characters it is cut to 30 and the loop stops, so a nickname can be cut midway.
     * With an empty array, the own nickname is returned at full length.
     */
    public static String getDiscussName( Object[] jids,RyJidProperty jidProperty,RyConnection connection){

        String newGroupName = jidProperty.getNickName(connection.getJid());
        for (int i = 0; i < jids.length; i++) {
            String jid = jids[i].toString();
            newGroupName += "," + jidProperty.getNickName(jid);
            if (newGroupName.length() > 30) {
                newGroupName = newGroupName.subSequence(0, 30).toString();
                break;
            }
        }
        return newGroupName;
    }

    /**
     * Returns null unless exactly one service matches the implicit intent. Otherwise it returns a
     * copy aimed at that component, since from Android 5.0 on services must be started or bound
     * with explicit intents.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }


    /**
     * GCJ转百度
     * @param GCTPoint
     * @return
     */
    public static double[] GCJToBD(double[] GCTPoint )
    {
        // π * 3000 / 180
        double xPI = 3.14159265358979324 * 3000.0 / 180.0;
        //纬度lat 经度lng
        double x = GCTPoint[1], y = GCTPoint[0];
        //转换后的坐标
        double zz = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPI);
        // Input is [lat, lng], with x the longitude and y the latitude. The vector's length zz and
        // angle theta are each nudged by a small sine or cosine term, then turned back into x and
        // y and shifted by fixed offsets.
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPI);
        double db_lng = zz * Math.cos(theta) + 0.0065;
        double db_lat = zz * Math.sin(theta) + 0.006;

        // The output keeps the input order, latitude at index 0; the input must hold at least two
        // values.
        double coordinate[] = new double[2] ;
        coordinate[0] = db_lat ;
        coordinate[1] = db_lng ;
        return  coordinate ;
    }
}
