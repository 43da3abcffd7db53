/*
 * A user's favorite, passed between screens as a Parcelable. fromMessage builds one from a chat
 * message. serial() decodes the stored content into the kept object on first use and caches it.
 * toMessage uses that object to build the message that sends the favorite to a chat. The cache is
 * transient and is not parceled, so a parceled copy decodes it again from content.
 */
package com.drarezo.favorites;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.branoro.bean.MessageBuilder;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;

import im.transfer.FileMessageHelper;
import io.reactivex.Observable;

/**
 * A favorite of the user. Type 1 keeps a chat message (content is the message's JSON); type 2
 * keeps a shared link (content is its share info) or an image (content is its address).
 */
public class Favorite implements Parcelable {
    private String id;
    private String mip;
    private String username;
    private String fromId;
    private int favoriteType;
    private int favoriteSubtype;
    private String title;
    private String content;
    private String sourceName;
    private long favoriteTime;
    /**
     * Filled by fromMessage or by the first serial() call, and left out of the parcel.
     */
    private transient Object serial;

    public Favorite() {
    }

    /** A favorite showing one message, such as a message inside a merged favorite. */
    public static Favorite fromMessage(IMMessage message) {
        Favorite favorite = new Favorite();
        favorite.id = message.getMid();
        favorite.mip = message.getFId();
        // mip and fromId both hold the sender id.
        favorite.fromId = message.getFId();
        favorite.username = message.getFName();
        favorite.favoriteType = 1;
        favorite.favoriteSubtype = message.getSubType();
        // content and serial are set together, so serial() returns this same message without
        // parsing.
        favorite.content = IMMessage.getGson().toJson(message);
        favorite.favoriteTime = message.getMillisTimestamp();
        favorite.serial = message;
        return favorite;
    }

    /** What the favorite keeps: an IMMessage, an ElementShareInfo, or an image address. */
    @Nullable
    public Object serial() {
        // Decoding happens once; with null content nothing is decoded and null is returned every
        // time. Type 1 decodes a message. Otherwise, the share subtype decodes share info, and any
        // other subtype keeps the raw string, such as an image address.
        if (serial == null && content != null) {
            if (favoriteType == 1) {
                IMMessage message = IMMessage.getGson().fromJson(content, IMMessage.class);
                message.serial();
                serial = message;
            } else if (favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_SHARE.getValue()) {
                serial = new Gson().fromJson(content, ElementShareInfo.class);
            } else {
                serial = content;
            }
        }
        return serial;
    }

    /**
     * The message that sends this favorite to a chat: the kept message or link, or an image
     * message of the fetched image (failing with ImageDownloadError). Null when it cannot be sent.
     */
    @Nullable
    public Observable<IMMessage> toMessage(Context context) {
        Object value = serial();
        if (value instanceof IMMessage) {
            return Observable.just((IMMessage) value);
        }
        if (value instanceof ElementShareInfo) {
            // A link is resent with the stored JSON content as its body and the title as its push
            // text, not with the decoded share info.
            return Observable.just(MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_SHARE).body(content).push(title).build());
        }
        // Image favorites need a non-null value, whose string is the address that is downloaded.
        if (favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue() && value != null) {
            // fromCallable waits for a subscriber before fetching, and submit().get() blocks until
            // the file arrives, so subscribe on a background scheduler.
            return Observable.fromCallable(() -> {
                File file;
                try {
                    file = Glide.with(context.getApplicationContext()).downloadOnly().load(value.toString()).submit().get();
                } catch (Exception e) {
                    // Any fetch failure, interruption included, reaches the subscriber as
                    // ImageDownloadError wrapping its cause.
                    throw new ImageDownloadError(e);
                }
                IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_IMAGE).build();
                // The image message is filled from the local path of the downloaded file.
                FileMessageHelper.fillImageMessage(message, file.getPath());
                return message;
            });
        }
        // Other kinds give null rather than an Observable, so callers must check for null before
        // subscribing.
        return null;
    }

    public String getId() {
        return id;
    }

    public String getMip() {
        return mip;
    }

    public String getUsername() {
        return username;
    }

    public String getFromId() {
        return fromId;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public int getFavoriteSubtype() {
        return favoriteSubtype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; the cached serial
        // is not written.
        dest.writeString(id);
        dest.writeString(mip);
        dest.writeString(username);
        dest.writeString(fromId);
        dest.writeInt(favoriteType);
        dest.writeInt(favoriteSubtype);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(sourceName);
        dest.writeLong(favoriteTime);
    }

    protected Favorite(Parcel in) {
        id = in.readString();
        mip = in.readString();
        username = in.readString();
        fromId = in.readString();
        favoriteType = in.readInt();
        favoriteSubtype = in.readInt();
        title = in.readString();
        content = in.readString();
        sourceName = in.readString();
        favoriteTime = in.readLong();
    }

    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
