package com.lannonix.unicorn.storage.interfaces;

import java.util.Set;

/**
 * The client's settings. Keys starting with "user_" belong to a user (the current one, unless a
 * jid is given); other keys are global.
 */
public interface RyConfiguration {

    interface Editor {

        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putBoolean(String key, boolean value);

        Editor putStringSet(String key, Set<String> values);

        Editor remove(String key);

        void apply();
    }

    String getUserJid();

    void setUserJid(String jid);

    String getString(String key);

    String getString(String jid, String key);

    int getInt(String key);

    long getLong(String jid, String key);

    boolean getBoolean(String key);

    Set<String> getStringSet(String key);

    Set<String> getStringSet(String jid, String key);

    Editor edit();
}
