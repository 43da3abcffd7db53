package com.drarezo.im.api.manager;

/**
 * Hands out request sequence numbers.
 */
public interface SqManager {
    int generateSq();
}
