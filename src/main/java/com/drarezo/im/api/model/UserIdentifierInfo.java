package com.drarezo.im.api.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user by account and app key. ConstantPool hands out one shared instance per pair.
 */
public final class UserIdentifierInfo {
    private final String account;
    private final String appKey;

    private UserIdentifierInfo(String account, String appKey) {
        this.account = account;
        this.appKey = appKey;
    }

    public static final class ConstantPool {
        private static final Map<String, UserIdentifierInfo> pool = new ConcurrentHashMap<>();

        public static UserIdentifierInfo obtain(String account, String appKey) {
            return pool.computeIfAbsent(account + "\n" + appKey, key -> new UserIdentifierInfo(account, appKey));
        }
    }
}
