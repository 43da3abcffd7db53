/*
 * Gson model for a record of an app message; its four string fields are filled from the JSON keys
 * named in the SerializedName annotations and read or replaced through plain accessors.
 */
package app.model.session;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 记录应用消息实体类
 */
public class AppRecord {
    @SerializedName(value = "id")
    public String recordId;
    /**
     * The JSON key fApp maps to appCode.
     */
    @SerializedName(value = "fApp")
    public String appCode;
    /**
     * The timetag value is kept as a string, with no parsing into a number or date.
     */
    @SerializedName(value = "timetag")
    public String timestamp;
    @SerializedName(value = "from")
    public String source;

    public String getAppCode() {
        return appCode;
    }

    public String getSource() {
        return source;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppCode(final String appCode) {
        this.appCode = appCode;
    }

    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }
}
