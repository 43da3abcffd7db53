/*
 * Runs a loop that connects a TCP socket to the address set by open() and hands it to the
 * listener. open() and close() only set ip, port and the change flag and wake the loop, which acts
 * on them on its next pass. A successful connect clears change, so the socket is kept. A failed
 * one leaves change set, so the loop tries again after its wait.
 */
package com.branoro.map.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * @note 连接线程，主要进行连接处理
 */
public class ConnectThread extends Thread implements Runnable {
    private onConnectListener listener;

    /**
     * Both values are in milliseconds: the connect timeout and the longest wait between loop
     * passes.
     */
    private final int TIMEOUT = 1000;
    private final int RECONNECT = 2000;

    private boolean isQuit = false;
    private Object lock = new Object();
    private String ip;
    private int port;
    private boolean change = false;

    /**
     * @param listener
     * @note 设置接口.
     */
    public void setListener(onConnectListener listener) {
        this.listener = listener;
    }

    /**
     * @note 退出线程
     */
    public void quit() {
        isQuit = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * @note 关闭端口
     */
    public void close() {
        // An empty host with change set makes the loop close its socket on the next pass instead
        // of connecting.
        ip = "";
        port = 0;
        change = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * @param ip
     * @param port
     * @note 初始化socket ip和port
     */
    public void open(String ip, int port) {
        // Null or empty hosts are rejected; the port is not checked here, but a port of 0 keeps
        // the loop from connecting.
        if (!ConnectManger.isEmpty(ip)) {
            this.ip = ip;
            this.port = port;
            change = true;
            synchronized (lock) {
                lock.notify();
            }
        } else {
            throw new NullPointerException("The host is null");
        }
    }

    @Override
    public void run() {
        Socket socket = null;
        while (!isQuit) {
            try {
            	// Idle branch: no host, port 0 or no change. It closes the socket only when
            	// close() has set change.
            	if (ConnectManger.isEmpty(ip) || port == 0 || !change) {
            		if (socket != null && change) {
            			socket.close();
            			socket = null;
            			change = false;
            		}
            	} else {
            		socket = new Socket();
            		socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
                    if (socket.isConnected()) {
                        change = false;
                        listener.onConnected(socket);
                    } else {
                        listener.onConnectError(new IllegalStateException(
                                "Socket is not connected !"));
                    }
            	}
            } catch (IOException e) {
                listener.onConnectError(e);
            } finally {
                try {
                    synchronized (lock) {
                        // Waits up to 2 s, or until open, close or quit notifies. Example: a
                        // refused connect is retried about every 2 s while change stays true.
                        lock.wait(RECONNECT);
                    }
                } catch (InterruptedException e1) {

                }

            }
        }

        // Closes the last socket once quit has ended the loop.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @note 监听接口
     */
    public interface onConnectListener {
        void onConnected(Socket socket);

        void onConnectError(Exception e);
    }
}
