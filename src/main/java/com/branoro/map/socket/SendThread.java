/*
 * Writes queued packets to the socket set by setSocket, in the order they were queued. put() adds
 * a packet to a thread-safe queue and returns its ID. The loop polls the queue, writes and flushes
 * each packet's bytes, and then reports success with those bytes, or failure, to the listener.
 */
package com.branoro.map.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @note 发送线程类
 */
public class SendThread extends Thread implements Runnable {
    private Socket socket;
    private boolean isQuit = false;
    private LinkedBlockingQueue<Packet> requestSendQueue = new LinkedBlockingQueue<Packet>();
    private NullPacket packet = new NullPacket();
    private onSendListener listener;


    /**
     * @param socket
     * @note 设置socket
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * @param listener
     * @note 设置接口回调
     */
    public void setListener(onSendListener listener) {
        this.listener = listener;
    }

    /**
     * @note 退出当前发送线程
     */
    public void quit() {
        isQuit = true;
        requestSendQueue.add(packet);
    }

    /**
     * @note 关闭连接
     */
    public void close() {
        // Clears the socket only; packets taken after this fail with "Socket is null" and are
        // dropped.
        socket = null;
    }

    /**
     * @param packet 待发送的数据包
     * @note 向发送线程发送待通信的数据,返回数据包ID。
     */
    public int put(Packet packet) {
        // The queue is unbounded, so add does not block; the returned ID comes from the packet's
        // own getId().
        requestSendQueue.add(packet);
        return packet.getId();
    }

    @Override
    public void run() {
        OutputStream outputStream;
        byte data[];
        Packet item;

        while (!isQuit) {
            // poll returns null at once on an empty queue, so the loop goes straight back to
            // checking isQuit.
            item = requestSendQueue.poll();
            if (item != null) {
                try {
                    // A packet taken with no connected socket is reported as an error and not
                    // requeued; ConnectAdapter treats that as a disconnection.
                    if (socket != null && socket.isConnected()) {
                        outputStream = socket.getOutputStream();
                        if (outputStream != null) {
                            data = item.getByte();
                            outputStream.write(data);
                            outputStream.flush();
                            // Passes the exact bytes written, which ConnectAdapter runs through
                            // its filter chain.
                            listener.onSendSuccess(data);
                        } else {
                            listener.onSendError(new NullPointerException(
                                    "Socket  outputStream is null !"));
                        }

                    } else {
                        listener.onSendError(new NullPointerException("Socket is null !"));
                    }
                } catch (IOException e) {
                    listener.onSendError(e);
                }

            }
        }
    }

    /**
     * Same ID and heartbeat bytes as HeartbeatPacket in ConnectManger.
     */
    private class NullPacket implements Packet {
        @Override
        public int getId() {
            return 2102132859;
        }

        @Override
        public byte[] getByte() {
            return HeartbeatSendPackets;
        }
    }

    public interface onSendListener {
        void onSendSuccess(byte[] data);

        void onSendError(Exception e);
    }
}
