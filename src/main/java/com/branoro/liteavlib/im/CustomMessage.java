/*
 * Parcelable model of a comment message: sender id, name and avatar, a peer value, and a nested
 * Data holding type, subType and body. Reading must mirror writing exactly. writeToParcel emits
 * fromId, fromUserAvatar, fromName, data and peer, and the Parcel constructor reads them back in
 * that same order; Data does the same with type, subType and body. Adding or reordering a field
 * means changing both sides together.
 */
package com.branoro.liteavlib.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Module:   CustomMessage
 * <p>
 * 评论内容的信息体
 */
public class CustomMessage implements Parcelable {
    public String fromId;
    public String fromName;
    public String fromUserAvatar;
    public String peer;
    /**
     * May be null: writeParcelable writes a null marker, and readParcelable then returns null.
     */
    public Data data;


    public CustomMessage(){}
    public Data getData() {
        return data;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getPeer() {
        return peer;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromId);
        dest.writeString(fromUserAvatar);
        dest.writeString(fromName);
        dest.writeParcelable(data, flags);
        dest.writeString(peer);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<CustomMessage> CREATOR = new Creator<CustomMessage>() {

        @Override
        public CustomMessage createFromParcel(Parcel source) {
            return new CustomMessage(source);
        }

        @Override
        public CustomMessage[] newArray(int size) {
            return new CustomMessage[size];
        }
    };

    public CustomMessage(Parcel source) {
        fromId = source.readString();
        fromUserAvatar = source.readString();
        fromName = source.readString();
        // Data's class loader lets readParcelable find Data.CREATOR from the class name written by
        // writeParcelable.
        data = source.readParcelable(Data.class.getClassLoader());
        peer = source.readString();
    }

    /**
     * Nested payload with an int type, an int subType and a text body.
     */
    public static class Data implements Parcelable {
        public int type;
        public int subType;
        public String body;

        public Data(){}
        public String getBody() {
            return body;
        }

        public int getSubType() {
            return subType;
        }

        public int getType() {
            return type;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The ints go first and body last; the Parcel constructor below reads them in the same
            // order.
            dest.writeInt(type);
            dest.writeInt(subType);
            dest.writeString(body);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {

            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public Data(Parcel source) {
            type = source.readInt();
            subType = source.readInt();
            body = source.readString();
        }
    }
}
