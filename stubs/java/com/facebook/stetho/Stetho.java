// Stand-in for com.facebook.stetho.Stetho (Stetho debug bridge, not served): there is no Chrome DevTools host
// here; initialization only records the context.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    private static Context initialized;

    public static void initializeWithDefaults(Context context) {
        initialized = context;
    }

    public static boolean isInitialized() {
        return initialized != null;
    }
}
