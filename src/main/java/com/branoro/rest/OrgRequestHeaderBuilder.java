package com.branoro.rest;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which user fields a request asks for, and how long a stored user may answer it.
 * min() asks for the base fields and accepts any stored copy; max() asks for every field and
 * accepts a stored copy for the default expiry.
 */
public class OrgRequestHeaderBuilder {
    public static final long DEFAULT_EXPIRE_TIME = 6 * 60 * 60 * 1000L;

    public final Set<String> fields = new LinkedHashSet<>();
    public long expireTime;

    public static OrgRequestHeaderBuilder min() {
        OrgRequestHeaderBuilder builder = new OrgRequestHeaderBuilder();
        builder.expireTime = Long.MAX_VALUE;
        return builder;
    }

    public static OrgRequestHeaderBuilder max() {
        OrgRequestHeaderBuilder builder = new OrgRequestHeaderBuilder();
        builder.expireTime = DEFAULT_EXPIRE_TIME;
        builder.fields.add("*");
        return builder;
    }

    public OrgRequestHeaderBuilder setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public OrgRequestHeaderBuilder withPositionName() {
        return with("positionname");
    }

    public OrgRequestHeaderBuilder withPositionNameEn() {
        return with("positionnameEn");
    }

    public OrgRequestHeaderBuilder withDepartmentName() {
        return with("departmentname");
    }

    public OrgRequestHeaderBuilder withDepartmentNameEn() {
        return with("departmentnameEn");
    }

    public OrgRequestHeaderBuilder withTelNumber() {
        return with("telephonenumber");
    }

    public OrgRequestHeaderBuilder withPinyin() {
        return with("pinyin");
    }

    public OrgRequestHeaderBuilder withMobile() {
        return with("mobile");
    }

    public OrgRequestHeaderBuilder withMail() {
        return with("mail");
    }

    public OrgRequestHeaderBuilder withContactExtras() {
        return with("contactExtras");
    }

    public OrgRequestHeaderBuilder withOtherPosition() {
        return with("otherPositions");
    }

    public OrgRequestHeaderBuilder with(String field) {
        fields.add(field);
        return this;
    }

    /**
     * The fields as the "fields" query value, e.g. "mobile,mail".
     */
    public String build() {
        return TextUtils.join(",", fields);
    }
}
