/*
 * Carries what a page shares: title, content, link, picture, action and widget fields, plus a
 * share page title and range. It can be built from a JSONObject or passed in a Parcel. The parcel
 * layout is one string array followed by two ints, and writeToParcel and CREATOR must agree on it.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What a page shares: a link with title, content and picture, or an app widget to open.
 */
public class ShareInfo implements Parcelable {
    public String title;
    public String content;
    /**
     * How the receiver opens it: by url, as H5 module or local module.
     */
    public String action;
    public String widgetId;
    public String widgetExtra;
    public String url;
    public String imageUrl;
    public int actionType;
    public String sid;
    public String sharePageTitle;
    public int shareRange;

    /**
     * The constructor takes all fields except sharePageTitle and shareRange, which are always set
     * afterwards.
     */
    public ShareInfo(String title, String content, String action, String widgetId, String widgetExtra, String url, String imageUrl, int actionType, String sid) {
        this.title = title;
        this.content = content;
        this.action = action;
        this.widgetId = widgetId;
        this.widgetExtra = widgetExtra;
        this.url = url;
        this.imageUrl = imageUrl;
        this.actionType = actionType;
        this.sid = sid;
    }

    /**
     * optString gives "" for a missing key, so the string fields are never null after parse. A
     * missing actionType becomes 1, and a missing shareRange becomes 0. For example, {"title":"A"}
     * gives title "A", url "", actionType 1 and shareRange 0.
     */
    public static ShareInfo parse(JSONObject json) {
        ShareInfo info = new ShareInfo(json.optString("title"), json.optString("content"), json.optString("action"), json.optString("widgetId"),
                json.optString("widgetExtra"), json.optString("url"), json.optString("imageUrl"), json.optInt("actionType", 1), json.optString("sid"));
        info.sharePageTitle = json.optString("sharePageTitle");
        info.shareRange = json.optInt("shareRange");
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array positions: title 0, content 1, action 2, widgetId 3, widgetExtra 4, url 5,
        // imageUrl 6, sid 7, sharePageTitle 8. actionType is written before shareRange, and
        // createFromParcel relies on both orders.
        dest.writeStringArray(new String[]{title, content, action, widgetId, widgetExtra, url, imageUrl, sid, sharePageTitle});
        dest.writeInt(actionType);
        dest.writeInt(shareRange);
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            // The first int read after the array is actionType, because writeToParcel writes it
            // first. sid comes from position 7 even though it is the constructor's last argument.
            ShareInfo info = new ShareInfo(s[0], s[1], s[2], s[3], s[4], s[5], s[6], in.readInt(), s[7]);
            info.sharePageTitle = s[8];
            // The second int is shareRange, matching the write order.
            info.shareRange = in.readInt();
            return info;
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
