/*
 * Holds one key-value entry of an app message for Gson, which fills the fields from the JSON keys
 * app_key, value and from.
 */
package app.model.session;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 应用消息键值对
 */
public class AppKeyValue {
    @SerializedName(value = "app_key")
    public String appKey;
    @SerializedName(value = "value")
    public String value;
    /**
     * The JSON key from is stored in source.
     */
    @SerializedName(value = "from")
    public String source;

    public String getAppKey() {
        return appKey;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    public void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
