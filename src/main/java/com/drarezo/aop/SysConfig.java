/*
 * Config record returned for a settings code, holding its metadata and its list of SysConfigParam
 * entries; it is Parcelable so it can pass between Android components. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: code, id, name, updateTime,
 * updateTimeStr, then the param list. Adding a field means adding it at the same position on both
 * sides.
 */
package com.drarezo.aop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SysConfig implements Parcelable {

  public String code;
  public String id;
  public String name;
  public long   updateTime;
  public String updateTimeStr;
  public List<SysConfigParam> paramList;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public String getUpdateTimeStr() {
    return updateTimeStr;
  }

  public void setUpdateTimeStr(String updateTimeStr) {
    this.updateTimeStr = updateTimeStr;
  }

  public List<SysConfigParam> getParamList() {
    return paramList;
  }

  public void setParamList(List<SysConfigParam> paramList) {
    this.paramList = paramList;
  }

  /**
   * Leaves every field at its default: null, or 0 for updateTime.
   */
  public SysConfig() {

  }
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.code);
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeLong(this.updateTime);
    dest.writeString(this.updateTimeStr);
    // writeTypedList writes a marker for a null list, and createTypedArrayList turns that marker
    // back into null.
    dest.writeTypedList(this.paramList);
  }

  public SysConfig(Parcel in) {
    this.code = in.readString();
    this.id = in.readString();
    this.name = in.readString();
    this.updateTime = in.readLong();
    this.updateTimeStr = in.readString();
    // Rebuilds each element with SysConfigParam.CREATOR, matching the typed list written above.
    this.paramList = in.createTypedArrayList(com.drarezo.aop.SysConfigParam.CREATOR);
  }

  /**
   * Parcelable requires this creator so Android can rebuild a SysConfig from a parcel or make
   * arrays of them.
   */
  public static final Parcelable.Creator<SysConfig> CREATOR = new Parcelable.Creator<SysConfig>() {
    @Override
    public SysConfig createFromParcel(Parcel source) {
      return new SysConfig(source);
    }

    @Override
    public SysConfig[] newArray(int size) {
      return new SysConfig[size];
    }
  };
}
