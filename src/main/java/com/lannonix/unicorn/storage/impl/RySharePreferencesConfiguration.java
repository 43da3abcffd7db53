package com.lannonix.unicorn.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * The client's settings in SharedPreferences. Keys starting with "user_" belong to a user: without
 * an explicit jid they are read and written for the current user (setUserJid); other keys ("sys_"
 * ...) are global. A key never written gives the type's default (null, 0, false, an empty set).
 */
public class RySharePreferencesConfiguration implements RyConfiguration {

    private static final String PREFERENCES = "rooyee_configuration";
    private static final String USER_PREFIX = "user_";

    private final SharedPreferences preferences;
    private String userJid;

    public RySharePreferencesConfiguration(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored name of a key: user keys are kept per jid. */
    private String name(String jid, String key) {
        if (key.startsWith(USER_PREFIX)) {
            return (jid == null ? "" : jid.toLowerCase()) + "#" + key;
        }
        return key;
    }

    @Override
    public String getUserJid() {
        return userJid;
    }

    @Override
    public void setUserJid(String jid) {
        this.userJid = jid;
    }

    @Override
    public String getString(String key) {
        return getString(userJid, key);
    }

    @Override
    public String getString(String jid, String key) {
        return preferences.getString(name(jid, key), null);
    }

    @Override
    public int getInt(String key) {
        return preferences.getInt(name(userJid, key), 0);
    }

    @Override
    public long getLong(String jid, String key) {
        return preferences.getLong(name(jid, key), 0L);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(name(userJid, key), false);
    }

    @Override
    public Set<String> getStringSet(String key) {
        return getStringSet(userJid, key);
    }

    @Override
    public Set<String> getStringSet(String jid, String key) {
        return new HashSet<String>(preferences.getStringSet(name(jid, key), new HashSet<String>()));
    }

    @Override
    public Editor edit() {
        return new PreferencesEditor(preferences.edit());
    }

    /** Writes keys for the current user (user keys) or for everyone; nothing is saved before apply. */
    private class PreferencesEditor implements Editor {

        private final SharedPreferences.Editor editor;

        PreferencesEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(String key, String value) {
            editor.putString(name(userJid, key), value);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            editor.putInt(name(userJid, key), value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            editor.putLong(name(userJid, key), value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(name(userJid, key), value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(name(userJid, key), values);
            return this;
        }

        @Override
        public Editor remove(String key) {
            editor.remove(name(userJid, key));
            return this;
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
