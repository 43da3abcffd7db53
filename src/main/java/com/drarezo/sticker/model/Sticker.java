/*
 * A sticker record used in three ways: as a Room entity keyed by id plus packageId, as a Gson
 * model that accepts alternate JSON names, and as a Parcelable. As a StickerImageRender,
 * getInputStream downloads the image through StickerCore on an IO thread and then blocks the
 * caller. It keeps the call, body, future and stream in transient fields so that cancel can close
 * or abort them. getRenderId builds a key from id, updateTime and showBigPic, and display names
 * come from a per-locale map with fallback to content.
 */
package com.drarezo.sticker.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.bumptech.glide.load.HttpException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.util.LocaleHelper;

import sticker.support.StickerLocaleMapDeserializer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 表情
 *
 */
@Entity(tableName = "Sticker", primaryKeys = {"id", "packageId"})
public class Sticker implements StickerImageRender, Parcelable {

    // Starting value for width and height when neither the JSON nor a setter supplies one.
    public static final int DEFAULT_SIZE = 136;
    public static final String TAG = Sticker.class.getSimpleName();

    // Read from JSON key "emotionId" or "id". Together with packageId it forms the composite
    // primary key; both are non-null and start as empty strings.
    @SerializedName(value = "emotionId", alternate = "id")
    @ColumnInfo(name = "id")
    @Expose
    @NonNull
    public String id = "";

    @ColumnInfo(name = "packageId")
    @Expose
    @NonNull
    public String packageId = "";

    @Expose
    @SerializedName(value = "content", alternate = "name")
    @ColumnInfo(name = "name")
    public String content;

    // With serialize=false, toJson leaves this field out; it is still read when JSON is parsed.
    @Expose(serialize = false)
    @SerializedName(value = "bigpicUrl")
    @ColumnInfo(name = "bigPicUrl")
    public String bigPicUrl;

    @Expose(serialize = false)
    @SerializedName(value = "smallpicUrl")
    @ColumnInfo(name = "smallPicUrl")
    public String smallPicUrl;

    @Expose
    @SerializedName(value = "width", alternate = "bigpicWidth")
    @ColumnInfo(name = "bigPicWidth")
    public int width = DEFAULT_SIZE;

    @Expose
    @SerializedName(value = "height", alternate = "bigpicHeight")
    @ColumnInfo(name = "bigPicHeight")
    public int height = DEFAULT_SIZE;

    // It has no @Expose, so toJson omits it. copyFrom, the parcel and getRenderId still carry it.
    @ColumnInfo(name = "updateTime")
    public long updateTime;

    // This field is not a Room column. parseFromJson sets it to true, and getInputStream uses it
    // to pick the request. It is also part of the parcel and the render id.
    @Ignore
    public boolean showBigPic = false;

    @Expose
    @ColumnInfo(name = "seq")
    public int seq;

    @Expose
    @JsonAdapter(StickerLocaleMapDeserializer.class)
    @ColumnInfo(name = "names")
    public StickerLocaleMap names;

    // These are request state for getInputStream only. Being transient and @Ignore, they are not
    // stored, not written by Gson and not parceled; cancel releases them.
    @Ignore
    public transient Future<InputStream> future;
    @Ignore
    public transient InputStream inputStream;
    @Ignore
    public transient Call<ResponseBody> call;
    @Ignore
    public transient ResponseBody body;

    public Sticker() {

    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getContent() {
        return content;
    }

    // Looks up names by the full Locale.toString form, for example "zh_CN". If the entry is
    // missing or empty it falls back to content, which may be null.
    @Nullable
    public String getDisplayName(@NonNull Context context) {
        if (names != null) {
            String locale = LocaleHelper.getLocale(context).toString();
            String name = names.get(locale);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return content;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getPackageId() {
        return packageId;
    }

    public int getHeight() {
        return height;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public int getWidth() {
        return width;
    }

    // Release runs in this order: close body, cancel call, cancel future with interrupt, then
    // close the stream. An exception from any step is logged and skips the steps after it.
    @Override
    public void cancel() {
        try {
            if (body != null) {
                body.close();
                body = null;
            }

            if (call != null) {
                call.cancel();
                call = null;
            }

            if (future != null) {
                future.cancel(true);
            }

            IOUtils.closeQuietly(inputStream);
            inputStream = null;

        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    // Copies only the stored and exposed fields. showBigPic and the transient request fields keep
    // their current values.
    public void copyFrom(@NonNull Sticker sticker) {
        setId(sticker.getId());
        setPackageId(sticker.getPackageId());
        setContent(sticker.getContent());
        setBigPicUrl(sticker.getBigPicUrl());
        setSmallPicUrl(sticker.getSmallPicUrl());
        setWidth(sticker.getWidth());
        setHeight(sticker.getHeight());
        setSeq(sticker.getSeq());
        setNames(sticker.getNames());
        setUpdateTime(sticker.getUpdateTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Parcel reads are positional, so this write order must match the Sticker(Parcel) constructor
    // field for field.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.bigPicUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.packageId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.showBigPic ? (byte) 1 : (byte) 0);
        dest.writeInt(this.seq);
        dest.writeMap(this.names);
        dest.writeLong(this.updateTime);
    }

    public Sticker(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.bigPicUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.packageId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.showBigPic = in.readByte() != 0;
        this.seq = in.readInt();
        // readMap fills an existing map rather than returning one, so a map must exist before the
        // call.
        if (names == null) {
            names = new StickerLocaleMap();
        }
        in.readMap(names, Sticker.class.getClassLoader());
        this.updateTime = in.readLong();
    }

    public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {

        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    // Stickers built here always take the big-picture branch in getInputStream.
    public static Sticker parseFromJson(@NonNull String jsonObject) {
        Sticker emotion = new Gson().fromJson(jsonObject, Sticker.class);
        emotion.setShowBigPic(true);
        return emotion;
    }

    public void setShowBigPic(boolean showBigPic) {
        this.showBigPic = showBigPic;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setPackageId(@NonNull String packageId) {
        this.packageId = packageId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    public void setNames(StickerLocaleMap names) {
        this.names = names;
    }

    @Nullable
    public StickerLocaleMap getNames() {
        return names;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    // Only id is compared, so two stickers with the same id in different packages count as equal
    // in sets and maps. hashCode follows the same rule.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || Sticker.class != object.getClass()) {
            return false;
        }

        Sticker sticker = (Sticker) object;
        return Objects.equals(id, sticker.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String value() {
        return content;
    }

    @NonNull
    @Override
    public String getRenderId() {
        // This is plain concatenation with no separator: id "42", updateTime 1000 and showBigPic
        // true give "4210001".
        return id + updateTime + (showBigPic ? 1 : 0);
    }

    @Override
    public InputStream getInputStream(Context context) throws IOException {
        future = Observable.fromCallable(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                // The request variant depends on the sticker: showBigPic uses the one-argument
                // call, the custom package passes 5, and every other package passes 3.
                if (showBigPic) {
                    call = StickerCore.getInstance().showBigPicByEmotionId(getId());
                } else if (StickerPackage.CUSTOM_PACKAGE_ID.equals(getPackageId())) {
                    call = StickerCore.getInstance().showBigPicByEmotionId(getId(), 5);
                } else {
                    call = StickerCore.getInstance().showBigPicByEmotionId(getId(), 3);
                }
                Response<ResponseBody> response = call.execute();
                // The body is stored before any checks so that cancel can close it even while this
                // callable is still running.
                body = response.body();
                if (response.isSuccessful()) {
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            // A successful reply typed application/json is treated as an error
                            // payload. It is parsed as a Result and passed to check(true), and an
                            // HttpException is thrown afterwards, so JSON is never returned as
                            // image bytes.
                            if ("application".equalsIgnoreCase(contentType.type()) && "json".equalsIgnoreCase(contentType.subtype())) {
                                //错误返回json,判断返回数据
                                Result result = new Gson().fromJson(body.string(), Result.class);
                                result.check(true);
                                throw new HttpException("error contentType:" + contentType.toString());
                            }
                        }
                        // The open byte stream goes back to the caller; it is closed by cancel or
                        // by whoever reads it.
                        return body.byteStream();
                    } else {
                        throw new HttpException("empty response body");
                    }
                } else if (response.code() == 401) {//未登录，请求失败，抛出异常用于重新登录
                    throw new HttpException(response.code());
                } else {
                    throw new HttpException(response.code());
                }
            }
        }).retryWhen(StickerCore.getInstance().getRequestReLoginFunction()).subscribeOn(Schedulers.io()).toFuture();
        try {
            // Waits at most 20000 ms. A timeout, an interrupt or an error from the chain is
            // rethrown as an IOException.
            inputStream = future.get(20000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return inputStream;
    }

    // Writes only fields marked @Expose with serialization on: id (as "emotionId"), packageId,
    // content, width, height, seq and names.
    public String toJson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this);
    }

    public String toShortString(Context context) {
        // A null or empty display name becomes the bracketed sticker_name string; otherwise the
        // name itself is put in brackets.
        if (TextUtils.isEmpty(getDisplayName(context))) {
            return "[" + context.getString(R.string.sticker_name) + "]";
        }
        return "[" + getDisplayName(context) + "]";
    }
}
