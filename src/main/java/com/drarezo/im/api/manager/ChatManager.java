/*
 * Declares the messaging operations: preparing, sending and forwarding messages, sending extension
 * messages, marking messages read or as to-do, recalling messages, group assistant messages and
 * typing notifications. Most operations return a future, so completion reaches callers
 * asynchronously. markAsTodo and hasMineRead are marked for worker threads, and hasMineRead hands
 * back a Callable whose result must be used.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.common.util.concurrent.ListenableFuture;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.network.ImResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface ChatManager {

  /**
   * 准备发送消息
   *
   * @param message 消息体
   */
  ListenableFuture<Boolean> prepareSendMsg(IMMessage message, boolean forced);


  /**
   * Both the argument and the result are declared non-null, so callers can chain on the returned
   * future without a null check.
   */
  @NonNull
  ListenableFuture<Boolean> sendMsg(@NonNull IMMessage message);

  /**
   * 消息转发
   *
   * @param message 消息体
   */
  Future<Boolean> forwardMsg(IMMessage message);

  /**
   * 发送扩展消息
   *
   * @param baseInfo 具体业务
   * @throws ImResponseException
   */
  String sendExtendMsg(BaseInfo<?> baseInfo) throws ImResponseException;

  /**
   * 标记消息已读
   *
   * @param message 消息体
   */
  ListenableFuture<Boolean> markMessageAsRead(@NonNull IMMessage message);

  /**
   * 标记为待办
   */
  @WorkerThread
  ImResponse markAsTodo(boolean isTodo, IMMessage... message) throws SQLException, ImResponseException;

  /**
   * 标记消息已读
   */
  @CheckResult
  @WorkerThread
  Callable<Boolean> hasMineRead(Set<String> messageIds, String cid);

  /**
   * 标记单聊消息已读
   */
  ListenableFuture<Boolean> markC2CMessageAsRead(@NonNull String fromId, @NonNull  String toId, long messageTime);

  /**
   * Deprecated overload of hasMineRead that takes cid, sid and a group flag and returns nothing.
   * The Set-based variant above returns a Callable instead.
   */
  @Deprecated
  void hasMineRead(String cid, String sid, boolean isGroup);


  /**
   * The recall overloads go from a whole message, to a message with an explicit
   * MessageType.SubType, to raw ids. In the raw-id form several message ids can be recalled at
   * once, and cids and fromIcon may be null.
   */
  Future<Boolean> recall(IMMessage message, String recallTips);

  Future<Boolean> recall(IMMessage message, String recallTips,MessageType.SubType subType);

  Future<Boolean> recall(@NonNull String fromId, @NonNull String sid, @NonNull List<String> messageIds, @Nullable List<String> cids, @NonNull String fromName, @Nullable String fromIcon, @NonNull String recallTips, @NonNull MessageType.SubType subType);

  /**
   * 发送群助手消息
   *
   * @param iMMessages 消息内容
   */
  void sendGroupAssistantMsg(List<IMMessage> iMMessages);

  /**
   * 通知对方正在输入
   *
   * @param fromId 发送者ID
   * @param toId   接收者ID
   */
  void notifyInput(String fromId, String toId);
}
