/*
 * Holds what a user's card may show: an ordered list of field entries, the phone's area, a sign
 * text and how long the info may be reused. Every field is public, and setLastUpdateTime is the
 * only setter.
 */
package com.branoro.model;

import java.util.List;

/**
 * What the card of a user may show to the viewer: the fields in order, and the area of the phone.
 */
public class VCardExtInfo {
    /**
     * isDisplayNull is a plain flag, and this class gives it no further meaning.
     */
    public boolean isDisplayNull;
    public List<Field> fieldList;
    public PhoneArea phoneArea;
    public String sign;
    /**
     * Seconds the fetched info may be reused.
     */
    public long cacheInterval;
    /**
     * The last update time is the only value with a setter, so it is set apart from the fetched
     * fields.
     */
    public long lastUpdateTime;

    public boolean isDisplayNull() {
        return isDisplayNull;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }

    public PhoneArea getPhoneArea() {
        return phoneArea;
    }

    public String getSign() {
        return sign;
    }

    public long getCacheInterval() {
        return cacheInterval;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public static class Field {
        public int fieldCategory;
        public String fieldCode;
        public String fieldName;
        public String fieldValue;
        /**
         * sequence holds the field's position, but the list is not sorted here. Callers that need
         * the order must sort by it.
         */
        public int sequence;

        public int getFieldCategory() {
            return fieldCategory;
        }

        public String getFieldCode() {
            return fieldCode;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public int getSequence() {
            return sequence;
        }
    }

    public static class PhoneArea {
        /**
         * number is an Integer, not an int, so it can be null when no area number was given.
         */
        public Integer number;
        public String province;
        public String city;

        public Integer getNumber() {
            return number;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
