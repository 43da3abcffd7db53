package com.drarezo.dev.martrix;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * Matrix's switches: the plugins as a whole, FPS and trace, each on when its system property
 * (mc.matrix.enable, mc.matrix.fps, mc.matrix.trace) is "true". No remote config is kept, so the
 * plugins' own keys get their defaults.
 */
public class DynamicConfigImpl implements IDynamicConfig {

    public boolean isMatrixEnable() {
        return Boolean.getBoolean("mc.matrix.enable");
    }

    public boolean isFPSEnable() {
        return Boolean.getBoolean("mc.matrix.fps");
    }

    public boolean isTraceEnable() {
        return Boolean.getBoolean("mc.matrix.trace");
    }

    @Override
    public String get(String key, String defStr) {
        return defStr;
    }

    @Override
    public int get(String key, int defInt) {
        return defInt;
    }

    @Override
    public long get(String key, long defLong) {
        return defLong;
    }

    @Override
    public boolean get(String key, boolean defBool) {
        return defBool;
    }

    @Override
    public float get(String key, float defFloat) {
        return defFloat;
    }
}
