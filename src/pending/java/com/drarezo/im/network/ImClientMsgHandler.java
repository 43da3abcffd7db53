/*
 * Netty inbound handler for the IM client's socket, receiving messages as byte arrays. When a
 * channel becomes active it sends the auth payload built from the SDK options. When the channel
 * goes inactive it resets the decoder. It closes the channel on an exception or on an all-idle
 * timeout. Each received message is handed to a shared thread pool and parsed into an ImResponse.
 * Negotiate and heartbeat requests get an immediate reply and notify HeartbeatManager; JSON
 * messages go to ImMessageDispatcher.
 */
package com.drarezo.im.network;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;

import app.im.managers.ImLogger;
import lib.app.im.core.ThreadPoolManager;
import lib.app.im.core.HeartbeatManager;
import lib.app.im.core.ImMessageDispatcher;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

public class ImClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {
    /**
     * Source of the login payload sent in channelActive.
     */
    public MIMSdkOption mOption;
    /**
     * Kept here only so its state can be reset when the connection drops.
     */
    public ImByteArrayDecoder mDecoder;

    public ImClientMsgHandler(MIMSdkOption option, ImByteArrayDecoder decoder) {
        mOption = option;
        mDecoder = decoder;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Authentication is sent as the first write on every new connection.
        byte[] bytes = ImRequest.prepareAuthInfo(mOption);
        ctx.writeAndFlush(bytes);
        ImLogger.getLogger().d("IM send byte size(login):" + bytes.length);
        ImLogger.getLogger().d("ImSocketClient#ImClientMsgHandler channelActive ThreadName: %s", Thread.currentThread().getName());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        ImLogger.getLogger().i("ImSocketClient#ImClientMsgHandler channelInactive ThreadName: %s", Thread.currentThread().getName());
        // Clears decoder state before propagating, so nothing from this connection is carried into
        // the next one that reuses this decoder.
        mDecoder.reset();
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // SimpleChannelInboundHandler's channelRead hands byte[] messages to messageReceived, so
        // this log line runs after that call returns.
        super.channelRead(ctx, msg);
        if (MIMClient.getCommand().isHeartBeatOpen()) {
            ImLogger.getLogger().d("ImSocketClient#ImClientMsgHandler channelRead ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        if (MIMClient.getCommand().isHeartBeatOpen()) {
            ImLogger.getLogger().d("ImSocketClient#ImClientMsgHandler channelReadComplete ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        super.disconnect(ctx, promise);
        ImLogger.getLogger().e("ImSocketClient#ImClientMsgHandler disconnect ThreadName: %s", Thread.currentThread().getName());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Forwards the exception down the pipeline, logs it, then closes the channel.
        super.exceptionCaught(ctx, cause);
        ImLogger.getLogger().e(cause);
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        ImLogger.getLogger().d("ImSocketClient#userEventTriggered " + evt.getClass());

        // Only idle-state events are handled here; any other user event is passed on unchanged.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
            IdleStateEvent event = (IdleStateEvent) evt;

            boolean isConnected = ImSocketClient.getInstance().isConnected();
            // Reader and writer idle only log; only ALL_IDLE closes the channel.
            switch (event.state()) {
                case READER_IDLE:
                    ImLogger.getLogger().d("ImSocketClient# read idle 40s isConnected:" + isConnected);
                    break;
                case WRITER_IDLE:
                    ImLogger.getLogger().d("ImSocketClient# write idle 50s isConnected:" + isConnected);
                    break;
                case ALL_IDLE:
                    ImLogger.getLogger().d("ImSocketClient# all idle 100s isConnected:" + isConnected);
                    ctx.close();
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, byte[] msg) throws Exception {
        if (MIMClient.isDebug() && MIMClient.getCommand().isHeartBeatOpen()) {
            ImLogger.getLogger().d("ImSocketClient#ImClientMsgHandler messageReceived ThreadName: %s", Thread.currentThread().getName());
        }

        final byte[] bytes = msg;
        // Empty messages are dropped silently, and so is any message that arrives when no executor
        // exists or the pool is shut down.
        if (bytes == null || bytes.length <= 0 || ThreadPoolManager.getInstance().getExecutor() == null || ThreadPoolManager.getInstance().getExecutor().isShutdown()) {
            return;
        }
        // Parsing and replies run on the pool, not the event loop; ctx is captured so replies can
        // be written from the pool thread.
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            try {
                ImResponse message = new ImResponse(bytes);
                message.setCtx(ctx);
                if (MIMClient.isDebug()) {
                    String tn = Thread.currentThread().getName();
                    StringBuilder sb = new StringBuilder();
                    // Joins bytes with commas and then removes the trailing comma, so {1,-2,3}
                    // logs "1,-2,3"; this is safe because length was checked to be above zero.
                    for (byte b : bytes) {
                        sb.append(b).append(",");
                    }
                    sb.replace(sb.length() - 1, sb.length(), "");
                    switch (message.getType()) {
                        case JSON:
                        case JSON_ENCRYPT:
                            // JSON types log the parsed data object; the other types log the raw
                            // bytes.
                            ImLogger.getLogger().v("Client receive: %s %s %s", message.getType().name(), message.getRawDataObj(), tn);
                            break;
                        case HEARTBEAT_REQ:
                            ImLogger.getLogger().v("Client receive: HEARTBEAT_REQ: %s %s", sb.toString(), tn);
                            break;
                        case HEARTBEAT_RSP:
                            ImLogger.getLogger().v("Client receive: HEARTBEAT_RSP: %s %s", sb.toString(), tn);
                            break;
                        case NEGOTIATE_REQ:
                            ImLogger.getLogger().v("Client receive: NEGOTIATE_REQ: %s %s", sb.toString(), tn);
                            break;
                        case NEGOTIATE_RSP:
                            ImLogger.getLogger().v("Client receive: NEGOTIATE_RSP: %s %s", sb.toString(), tn);
                            break;
                        default:
                            ImLogger.getLogger().v("Client receive: other: %s %s", sb.toString(), tn);
                            break;
                    }
                }

                // Response types such as HEARTBEAT_RSP and NEGOTIATE_RSP have no case here and are
                // only logged in debug mode.
                switch (message.getType()) {
                    case NEGOTIATE_REQ:
                        // A negotiate request is answered with a negotiate response and also
                        // counts as a heartbeat.
                        ctx.writeAndFlush(ImRequest.prepareneRspGotiate());
                        HeartbeatManager.getInstance().onHeartbeat();
                        break;
                    case HEARTBEAT_REQ:
                        ctx.writeAndFlush(ImRequest.prepareHeartBeat());
                        HeartbeatManager.getInstance().onHeartbeat();
                        break;
                    case JSON:
                    case JSON_ENCRYPT:
                        ImMessageDispatcher.dispatch(message);
                        break;
                }
            } catch (Exception e) {
                ImLogger.getLogger().e(e);
            }
        });
    }
}
