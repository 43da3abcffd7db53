/*
 * Reads from the socket that setSocket last supplied and forwards each read to the listener. Each
 * pass takes a snapshot of the socket and reads until the stream ends. With no connected socket,
 * it waits up to 500 ms. CheckFilter tests every read: chunks that start with StartHead go to
 * onReceiveSuccess, and others go to onReceiveError.
 */
package com.branoro.map.socket;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * @note 接受线程类
 */
public class ReceiveThread extends Thread implements Runnable {
    private Socket socket;
    private boolean isQuit = false;
    private onReceiveLinstener linstener;
    private int SLEEP_TIME = 500;
    private Filter checkFilter = new CheckFilter();
    private Object lock = new Object();

    /**
     * @param linstener
     * @note 设置接口监听回调
     */
    public void setLinstener(onReceiveLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * @param socket
     * @note 设置socket
     */
    public synchronized void setSocket(Socket socket) {
        // Synchronized with dropSocket, so a socket set here cannot be cleared by a check against
        // an older one.
        this.socket = socket;
    }

    /**
     * @note 退出当前接受线程
     */
    public void quit() {
        // isQuit is read only between outer passes, so a thread inside its read loop stays there
        // until the stream ends or fails.
        isQuit = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * @note 关闭当前接受线程
     */
    public void close() {
        // Does not close the socket; a pass already reading keeps its own snapshot.
        socket = null;
    }

    private synchronized void dropSocket(Socket current) {
        // Clears the field only if it still holds the socket that ended, so a newer socket set
        // meanwhile is kept.
        if (socket == current) {
            socket = null;
        }
    }


    @Override
    public void run() {
        InputStream inStream;
        byte data[];
        int len;

        while (!isQuit) {
            // The whole pass uses this one socket, even if setSocket or close changes the field.
            Socket current = socket;
            try {
                if (current != null && current.isConnected()) {
                    inStream = current.getInputStream();
                    if (inStream != null) {
                        // One 1024-byte buffer per stream; filters and listeners get a copy
                        // holding only the bytes of the last read.
                        data = new byte[1024];

                        // read returns -1 at the end of the stream, which ends this loop.
                        while ((len = inStream.read(data)) > 0) {
                            byte[] chunk = Arrays.copyOf(data, len);
                            if (checkFilter.filter(chunk)) {
                                linstener.onReceiveSuccess(chunk);
                            } else {
                                linstener.onReceiveError(new IllegalStateException(
                                        "Socket  Data is error !"));
                            }
                        }
                        dropSocket(current);
                    } else {
                        linstener.onReceiveError(new NullPointerException(
                                "Socket  inputStream is null !"));
                    }
                } else {
                    // No usable socket: waits up to 500 ms or until quit notifies, then checks the
                    // field again.
                    synchronized (lock) {
                        lock.wait(SLEEP_TIME);
                    }
                }

            } catch (InterruptedException e) {
                linstener.onReceiveError(e);
            } catch (SocketException e) {
                // A socket error drops this socket, so later passes wait until a new one is set.
                dropSocket(current);
                linstener.onReceiveError(e);
            } catch (Exception e) {
                linstener.onReceiveError(e);
            }
        }
    }

    private class CheckFilter implements Filter, PacketConfig {

        @Override
        public boolean filter(byte[] data) {
            boolean reuslt = false;

            // Short chunks are rejected before isEqual, which would otherwise read past their end.
            if (data == null || data.length < StartHead.length) {
                reuslt = false;
            } else {
                if (ConnectManger.isEqual(StartHead, data)) {
                    reuslt = true;
                } else {
                    reuslt = false;
                }
            }

            return reuslt;
        }
    }

    /**
     * @note 回调监听
     */
    public interface onReceiveLinstener {
        void onReceiveSuccess(byte[] data);

        void onReceiveError(Exception e);
    }
}
