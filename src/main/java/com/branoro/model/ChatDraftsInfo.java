/*
 * Parcelable chat draft. writeToParcel and CREATOR must handle the same fields in the same order,
 * because a Parcel carries no field names. The quoted IMMessage goes through Java serialization,
 * and the other fields are strings and string arrays, any of which may be null.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarezo.im.api.model.IMMessage;

/**
 * The unsent input of a chat: text, the people @-mentioned in it and the quoted message.
 */
public class ChatDraftsInfo implements Parcelable {
    public IMMessage quoteMsg;
    public String drafts;
    public String[] atIds;
    public String[] atAppkeys;
    public String[] atNicknames;
    public String atAllDisplayName;
    public String atAllUserInfoJson;

    /**
     * Only the quote and the text are set here; the at fields stay null until their setters run.
     */
    public ChatDraftsInfo(IMMessage quoteMsg, String drafts) {
        this.quoteMsg = quoteMsg;
        this.drafts = drafts;
    }

    public IMMessage getQuoteMsg() {
        return quoteMsg;
    }

    public String getDrafts() {
        return drafts;
    }

    public String[] getAtIds() {
        return atIds;
    }

    public void setAtIds(String[] atIds) {
        this.atIds = atIds;
    }

    public String[] getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String[] atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String[] getAtNicknames() {
        return atNicknames;
    }

    public void setAtNicknames(String[] atNicknames) {
        this.atNicknames = atNicknames;
    }

    public String getAtAllDisplayName() {
        return atAllDisplayName;
    }

    public void setAtAllDisplayName(String atAllDisplayName) {
        this.atAllDisplayName = atAllDisplayName;
    }

    public String getAtAllUserInfoJson() {
        return atAllUserInfoJson;
    }

    public void setAtAllUserInfoJson(String atAllUserInfoJson) {
        this.atAllUserInfoJson = atAllUserInfoJson;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is quote, text, the three arrays, then the two strings; createFromParcel reads
        // back in exactly this order.
        dest.writeSerializable(quoteMsg);
        dest.writeString(drafts);
        dest.writeStringArray(atIds);
        dest.writeStringArray(atAppkeys);
        dest.writeStringArray(atNicknames);
        dest.writeString(atAllDisplayName);
        dest.writeString(atAllUserInfoJson);
    }

    public static final Creator<ChatDraftsInfo> CREATOR = new Creator<ChatDraftsInfo>() {
        @Override
        public ChatDraftsInfo createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the quote is read before the
            // text, matching the write order.
            ChatDraftsInfo info = new ChatDraftsInfo((IMMessage) in.readSerializable(), in.readString());
            // createStringArray gives back null for an array written as null, so unset at fields
            // come back as null.
            info.atIds = in.createStringArray();
            info.atAppkeys = in.createStringArray();
            info.atNicknames = in.createStringArray();
            info.atAllDisplayName = in.readString();
            info.atAllUserInfoJson = in.readString();
            return info;
        }

        @Override
        public ChatDraftsInfo[] newArray(int size) {
            return new ChatDraftsInfo[size];
        }
    };
}
