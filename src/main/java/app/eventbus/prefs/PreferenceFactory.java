package app.eventbus.prefs;

import android.content.Context;

import com.drarezo.util.MMKVExtension;
import com.drarezo.util.McPreferences;

/** The app's key-value stores (see {@link McPreferences}); init before first use. */
public final class PreferenceFactory {

    private PreferenceFactory() {
    }

    public static void init(Context context) {
        McPreferences.init(context.getApplicationContext());
    }

    public static McPreferences getDefault() {
        return MMKVExtension.defaultMMKV();
    }

    /** The named store in the MMKV process mode (McPreferences.SINGLE_PROCESS_MODE / MULTI_PROCESS_MODE). */
    public static McPreferences getPreferences(String name, int mode) {
        return MMKVExtension.mmkvWithIDcrypt(name, mode);
    }
}
