package com.drarezo.im.api.manager;

import app.im.member.TidEntry;

/**
 * Keeps tids, either permanently with add or temporarily with addTemp.
 */
public interface TidManager {
    /**
     * 记录tid
     * @param tidEntry tid
     */
    void add(TidEntry tidEntry);

    /**
     * 临时记录tid
     * @param tidEntry tid
     */
    void addTemp(TidEntry tidEntry);

    /**
     * 刷新tid
     */
    void changeTemp();

    /**
     * 回执tid
     */
    void receipt();

    /**
     * Takes no arguments and returns nothing.
     */
    void clear();
}
