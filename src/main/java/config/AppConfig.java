/*
 * Process-wide holder of one string value, reached through an instance created once in a static
 * holder; setValue ignores null or empty input, so a stored value can be replaced but not cleared.
 */
package config;

import android.text.TextUtils;

public class AppConfig {
    public String value;


    public AppConfig() {
    }

    public static AppConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static AppConfig INSTANCE = new AppConfig();

        public static AppConfig getInstance() {
            return INSTANCE;
        }

    }

    public void setValue(String v) {
        if (TextUtils.isEmpty(v)) {
            return;
        }
        value = v;
    }

    public String getValue() {
        return value;
    }

}
