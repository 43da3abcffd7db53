/*
 * Hears everything that happens to messages: the stages of a send, incoming lists grouped by how
 * they were handled, the ends of offline and roaming syncs, and read, recall, delete, clear and
 * notice changes. Each default does nothing, so a listener overrides just what it needs. As an
 * ImListener it is dropped when the lifecycle it was registered with is destroyed.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

/**
 * Message events; every method defaults to doing nothing.
 */
public interface MessageListener extends ImListener {
    default void beforeSend(IMMessage message) {}
    default void sending(IMMessage message) {}
    default void sendSuccess(IMMessage message) {}
    default void sendFailed(IMMessage message, String code, String msg) {}
    default void received(List<IMMessage> list) {}
    default void unhandled(List<IMMessage> list) {}
    default void serviceNo(List<IMMessage> list) {}
    default void syncOffMsgDone() {}
    default void roamingSyncDone() {}
    default void notify(IMMessage message) {}
    default void delete(IMMessage message) {}
    default void clear(String sid) {}
    default void recall(List<IMMessage> messages) {}
    /**
     * This is varargs, so it may be called with any number of mids, including none.
     */
    default void hasRead(String... mids) {}
    default void mineRead(String[] mids, String[] sids) {}
    default void readStatusChange(IMMessage message) {}
    default void onC2CReadStatusChange(String uid, String appKey, long readTime) {}
    default void avNotice(IMMessage message) {}
    /**
     * Hands over the notice together with the messages passed with it.
     */
    default void onReceiveTodoMsgNotice(IMMessage notice, List<IMMessage> messages) {}
    default void onReceiveReplyStickerNotice(IMMessage message) {}
}
