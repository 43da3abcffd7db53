/*
 * Carries a payment error code across processes as a parcelable broadcast event. writeToParcel
 * appends the code after the parent's fields, and the Parcel constructor, reached through CREATOR,
 * reads it back in that same order.
 */
package com.branoro.web.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * 微信支付事件
 */
public class WXPayEvent extends AidlBroadcastEvent {

    /**
     * 微信返回的错误码
     */
    public int errCode;

    public WXPayEvent(int errCode) {
        this.errCode = errCode;
    }

    /**
     * 获取支付错误码
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * 支付是否成功
     */
    public boolean isSuccess() {
        // Only zero counts as success; every other code, negative or positive, gives false.
        return errCode == 0;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        dest.writeInt(this.errCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WXPayEvent(Parcel in) {
        super(in);
        this.errCode = in.readInt();
    }

    public static final Parcelable.Creator<WXPayEvent> CREATOR = new Parcelable.Creator<WXPayEvent>() {
        @Override
        public WXPayEvent createFromParcel(Parcel source) {
            return new WXPayEvent(source);
        }

        @Override
        public WXPayEvent[] newArray(int size) {
            return new WXPayEvent[size];
        }
    };
}
