/*
 * A single settings entry: a display name, a value that SettingOptionAspect opens as a URL, an
 * order number seq, and per-language labels held in the nested Lang and Unit records. Each of the
 * three types is Parcelable, writing and reading its fields in one fixed order, and nests the next
 * type through typed lists and their CREATORs. Comparable orders entries by seq, so lists can be
 * sorted for display.
 */
package com.drarezo.aop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SysConfigParam implements Parcelable,Comparable<SysConfigParam> {

  public String configId;
  public String entryName;
  public String id;
  public String paramName;
  public String paramValue;
  /**
   * Display position; lower values sort first.
   */
  public int seq;
  public List<Lang> langs;

  public String getConfigId() {
    return configId;
  }

  public void setConfigId(String configId) {
    this.configId = configId;
  }

  public String getEntryName() {
    return entryName;
  }

  public void setEntryName(String entryName) {
    this.entryName = entryName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getParamName() {
    return paramName;
  }

  public void setParamName(String paramName) {
    this.paramName = paramName;
  }

  public String getParamValue() {
    return paramValue;
  }

  public void setParamValue(String paramValue) {
    this.paramValue = paramValue;
  }

  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public List<Lang> getLangs() {
    return langs;
  }

  public void setLangs(List<Lang> langs) {
    this.langs = langs;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.configId);
    dest.writeString(this.entryName);
    dest.writeString(this.id);
    dest.writeString(this.paramName);
    dest.writeString(this.paramValue);
    dest.writeInt(this.seq);
    // langs is written last, and the Parcel constructor reads it last, after seq.
    dest.writeTypedList(this.langs);
  }

  public SysConfigParam() {
  }

  public SysConfigParam(Parcel in) {
    this.configId = in.readString();
    this.entryName = in.readString();
    this.id = in.readString();
    this.paramName = in.readString();
    this.paramValue = in.readString();
    this.seq = in.readInt();
    // Uses Lang's CREATOR, so a null langs list written above comes back as null.
    this.langs = in.createTypedArrayList(SysConfigParam.Lang.CREATOR);
  }

  public static final Parcelable.Creator<SysConfigParam> CREATOR = new Parcelable.Creator<SysConfigParam>() {
    @Override
    public SysConfigParam createFromParcel(Parcel source) {
      return new SysConfigParam(source);
    }

    @Override
    public SysConfigParam[] newArray(int size) {
      return new SysConfigParam[size];
    }
  };

  @Override
  public int compareTo(SysConfigParam o) {
    // Returns the difference of the seq values: 2 against 5 gives -3, so the entry with seq 2
    // comes first, and equal seq values give 0.
    return this.seq-o.seq;
  }

  /**
   * Labels for one language code, each given as a name/value Unit.
   */
  public static class Lang implements Parcelable {

    public String lang;
    public List<Unit> units;

    public String getLang() {
      return lang;
    }

    public void setLang(String lang) {
      this.lang = lang;
    }

    public List<Unit> getUnits() {
      return units;
    }

    public void setUnits(List<Unit> units) {
      this.units = units;
    }


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.lang);
      // Units are written after the language code, and the Parcel constructor reads them back in
      // that order.
      dest.writeTypedList(this.units);
    }

    public Lang() {
    }

    public Lang(Parcel in) {
      this.lang = in.readString();
      this.units = in.createTypedArrayList(Unit.CREATOR);
    }

    public static final Parcelable.Creator<Lang> CREATOR = new Parcelable.Creator<Lang>() {
      @Override
      public Lang createFromParcel(Parcel source) {
        return new Lang(source);
      }

      @Override
      public Lang[] newArray(int size) {
        return new Lang[size];
      }
    };

    /**
     * One name/value pair; either string may be null, and Parcel writes and reads it back as null.
     */
    public static class Unit implements Parcelable {
      public String name;
      public String value;

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }

      public String getValue() {
        return value;
      }

      public void setValue(String value) {
        this.value = value;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
      }

      public Unit() {
      }

      public Unit(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
      }

      /**
       * Lang's Parcel constructor uses this creator to rebuild its units list with
       * createTypedArrayList.
       */
      public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
          return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
          return new Unit[size];
        }
      };
    }
  }
}
