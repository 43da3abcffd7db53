/*
 * Derives the per-user database settings from the current employee id and the app package: the
 * file name, the name prefix and the password. isDevOrTestEnv decides, for both prefix and
 * password, whether an empty string is used instead. Dev and test builds therefore get an empty
 * prefix and an empty password, while other builds get the package name and a salted hash of the
 * employee id.
 */
package app.im.connection;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.api.utils.Md5Util;

import app.im.managers.AppContext;
import app.im.managers.ConfigStore;

import java.util.Locale;

/**
 * 数据库配置相关工具类
 */

public class DbConfigUtil {
    /**
     * 获取数据库文件名前缀，即包名（开发/测试环境为空字符串）
     */
    public static String getDbNamePrefix() {
        return getPackageOrEmpty(AppContext.getInstance().packageName());
    }

    public static String getPackageOrEmpty(String app) {
        String packageName = app;
        if (isDevOrTestEnv(app)) {
            packageName = "";
        }
        return packageName;
    }

    public static String hashWithSalt(String source) {
        // The salt from AppContext is appended after the source before hashing, so the same
        // employee id gives a different result under a different salt.
        return Md5Util.getMd5(source + AppContext.getInstance().dbPasswordSalt());
    }

    /**
     * 获取数据库文件名
     *
     * @return 返回拼接后的数据库文件名
     */
    public static String getDbFileName() {
        return String.format("im_%s.db", MIMClient.getEmpId());
    }

    public static String getDbPassword() {
        // A stored password for this employee is preferred, and the key embeds the employee id,
        // e.g. id 1001 reads "common_user_db_pwd_1001".
        String cachedPwd = ConfigStore.getInstance().getLocalCommon(String.format(Locale.getDefault(), "common_user_db_pwd_%s", MIMClient.getEmpId()));
        if (ImTextUtils.isEmpty(cachedPwd)) {
            AppContext appContext = AppContext.getInstance();
            // Without a stored value the password is recomputed; it is not saved here.
            cachedPwd = getPasswordFor(MIMClient.getEmpId(), appContext.packageName());
        }
        return cachedPwd;
    }

    public static String getPasswordFor(String empId, String app) {
        return isDevOrTestEnv(app) ? "" : hashWithSalt(empId);
    }

    public static boolean isDevOrTestEnv(String app) {
        // A non-null isDevVersion on the builder overrides the package-name check entirely.
        if (MIMClient.getBuilder() != null && MIMClient.getBuilder().isDevVersion != null) {
            return MIMClient.getBuilder().isDevVersion;
        }
        boolean isDevOrTestEnv = false;
        if (!ImTextUtils.isEmpty(app)) {
            String power = app.toLowerCase(Locale.getDefault());
            // Suffixes are matched on the lower-cased name, so "com.app.UAT" counts; "test5" needs
            // its own check because it does not end in "test".
            if (power.endsWith("test") || power.endsWith("uat") || power.endsWith("poc") || power.endsWith("demo")
                    || power.endsWith("dev") || power.endsWith("sit") || power.endsWith("test5")) {
                isDevOrTestEnv = true;
            }
        }
        return isDevOrTestEnv;
    }
}
