/*
 * Connects the app to a hardware hub over TCP and routes traffic between three worker threads and
 * the caller's main looper. start() creates the connect, send and receive threads and wires all
 * three to one ConnectAdapter. open() hands the address to the connect thread, which gives the
 * connected socket to the send and receive threads. Worker callbacks become Handler messages, so
 * the packet and connection listeners run on the main looper. Received data goes through the
 * shared FilterChain: accepted chunks reach the packet listener, and the rest are checked as a
 * heartbeat reply, which keeps the 20-second heartbeat cycle going. start() must run before open,
 * close, quit or sendPacket, because the thread fields stay null until then.
 */
package com.branoro.map.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @note 与硬件中心交互类
 */
public final class ConnectManger {
    /**
     * Created only by start(), so every method that uses connect, receive or send throws a
     * NullPointerException if start() has not run.
     */
    private ConnectThread connect;
    private ReceiveThread receive;
    private SendThread send;
    /**
     * Both listeners are optional: the adapter checks each for null before calling it, and always
     * calls it on the looper thread.
     */
    private onPacketLinstener onPacketLinstener;
    private onConnectionLinstener onConnectionLinstener;

    private ConnectAdapter adapter;
    /**
     * One instance is reused for every heartbeat and sent on each MESSAGE_KEEP_CONNECT.
     */
    private HeartbeatPacket heartbeatPacket = new HeartbeatPacket();
    /**
     * Passes data on when any filter accepts it. start() adds a DeviceFilter, and callers may add
     * or remove filters while worker threads read the copy-on-write list.
     */
    private FilterChain filterChain = new FilterChain();

    /**
     * True for null or zero length; ConnectThread uses it both to reject a missing host and to
     * notice the address cleared by close().
     */
    public final static boolean isEmpty(final CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @note 连接状态枚举
     */
    public enum State {
        Connecttion(1), Disconnection(2);
        private int value;

        private State(int value) {
            this.value = value;
        }

        /**
         * Compares the numeric codes, so Connecttion (1) never equals Disconnection (2).
         */
        public boolean isEqual(State otherDeviceType) {
            return this.value == otherDeviceType.value ? true : false;
        }
        
    }
    
    /**
     * @param srcData 原始数据
     * @param data 要判断的数据
     * @return true/false 相同/不相同
     */
    public static boolean isEqual(byte[] srcData, byte[] data) {
    	// Prefix test: only the first srcData.length bytes of data are compared, so data may be
    	// longer but not shorter, or indexing throws. Callers check the length first. Example:
    	// {0x01,0x02} against {0x01,0x02,0x09} gives true, and an empty srcData gives true.
    	boolean reuslt = false;
    	for (int i = 0; i < srcData.length; i++) {
    		if((srcData[i] & 0xFF) == (data[i] & 0xFF)) {
    			continue;
    		} else {
    			reuslt = false;
    			return reuslt;
    		}
		}
    	reuslt = true;
		return reuslt;
    }
    
    /**
     * @param looper
     * @note 构造函数. 调用构造函数时线程需要 与主线程一致
     */
    public ConnectManger(Looper looper) {
        // Only the main looper's thread is accepted, because ConnectAdapter runs listener
        // callbacks on this looper.
        if (Looper.getMainLooper().getThread() != looper.getThread()) {
            throw new IllegalArgumentException("looper is not UI Thread");
        }

        adapter = new ConnectAdapter(looper);
    }
    
    /**
     * @param ip 网关ip
     * @param port 端口号
     */
    public void open(String ip, int port) {
        // The connect thread checks the host here, then connects on its own loop and reports
        // through ConnectAdapter.
        connect.open(ip, port);
    }

    /**
     * @note 关闭
     */
    public void close() {
        // Clears the socket field in the send and receive threads, then clears the connect
        // thread's address so its loop closes the socket. The threads keep running, so a later
        // open() can reconnect.
        send.close(); 
        receive.close();
        connect.close();
    }

    /**
     * @note 第三方接口，需要传入输入的数据软件与硬件通信数据 由Android端进行封包，然后将数据传入
     */
    public void sendPacket(DevicePacket packet) {
        // Only queues the packet; the send thread writes it once it has a socket, and the outcome
        // comes back through the adapter.
        send(packet);
    }

    /**
     * @param packet
     * @note 发送数据
     */
    private void send(Packet packet) {
        send.put(packet);
    }

    /**
     * @note 退出线程
     */
    public void quit() {
        // Sets each thread's quit flag; the connect thread closes its socket as it leaves its
        // loop.
        connect.quit();
        send.quit();
        receive.quit();
    }

    /**
     * @param onPacketLinstener
     * @note 设置接口
     */
    public void setOnPacketLinstener(onPacketLinstener onPacketLinstener) {
        this.onPacketLinstener = onPacketLinstener;
    }

    /**
     * @param onConnectionLinstener
     */
    public void setOnConnectionLinstener(
            onConnectionLinstener onConnectionLinstener) {
        this.onConnectionLinstener = onConnectionLinstener;
    }

    /**
     * @param filter
     * @note 添加Filter
     */
    public void addFilter(Filter filter) {
        filterChain.add(filter);
    }

    /**
     * @param filter
     * @note 删除Filter
     */
    public void removeFilter(Filter filter) {
        filterChain.remove(filter);
    }

    /**
     * @note 启动
     */
    public void start() {
        // Each call creates fresh threads and appends another DeviceFilter to the chain.
        connect = new ConnectThread();
        send = new SendThread();
        receive = new ReceiveThread();
        // Listeners are set before the threads start, so no worker callback runs against a null
        // listener.
        connect.setListener(adapter);
        send.setListener(adapter);
        receive.setLinstener(adapter);
        addFilter(new DeviceFilter());
        connect.start();
        send.start();
        receive.start();
    }
    
    /**
     * Heartbeat request built from PacketConfig bytes; it is sent 20 seconds after each
     * MESSAGE_CONNECT_SUCCESS.
     */
    private class HeartbeatPacket implements Packet {

        @Override
        public int getId() {
            return 2102132859;
        }

        @Override
        public byte[] getByte() {
            return HeartbeatSendPackets;
        }
    }

    private final class FilterChain implements Filter {
        private List<Filter> filters = new CopyOnWriteArrayList<Filter>();

        public final void add(Filter filter) {
            filters.add(filter);
        }

        public final void remove(Filter filter) {
            filters.remove(filter);
        }

        @Override
        public final boolean filter(byte[] data) {
            // Stops at the first filter that accepts; an empty chain rejects everything.
            boolean result = false;
            for (Filter filter : filters) {
                if (filter.filter(data)) {
                    result = true;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * The callbacks below run on the connect, send or receive thread and only post messages;
     * handleMessage then handles those messages on the looper.
     */
    private class ConnectAdapter extends Handler implements ConnectThread.onConnectListener,
            SendThread.onSendListener, ReceiveThread.onReceiveLinstener, Filter, PacketConfig {
        private final int MESSAGE_KEEP_CONNECT = 1;
        private final int MESSAGE_CONNECT_SUCCESS = 2;
        private final int MESSAGE_CONNECT_FAILURE = 3;
        private final int MESSAGE_SEND_SUCCESS = 4;
        private final int MESSAGE_RECEIVE_SUCCESS = 5;

        /**
         * Delay in milliseconds between a connect success or heartbeat reply and the next
         * heartbeat send.
         */
        private final int HEARTBEAT_TIME = 20 * 1000;
        private final boolean Debug = false;

        public ConnectAdapter(Looper looper) {
            super(looper);
        }

        private void log(String msg) {
        }

        private void log(byte[] data) {
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Heartbeat cycle: a connect success schedules this 20 s later, and a matching reply
            // posts MESSAGE_CONNECT_SUCCESS, which schedules the next one. Without a reply, no
            // further heartbeat is scheduled.
            case MESSAGE_KEEP_CONNECT:
                send(heartbeatPacket);
                break;
            // Handled on the first connect and again for every matching heartbeat reply, so
            // onConnected(Connecttion) repeats each cycle.
            case MESSAGE_CONNECT_SUCCESS:
                sendEmptyMessageDelayed(MESSAGE_KEEP_CONNECT, HEARTBEAT_TIME);
                if (onConnectionLinstener != null) {
                    onConnectionLinstener.onConnected(State.Connecttion);
                }
                break;
            case MESSAGE_CONNECT_FAILURE:
                if (onConnectionLinstener != null) {
                    onConnectionLinstener.onConnected(State.Disconnection);
                }
                break;
            case MESSAGE_SEND_SUCCESS:
                if (onPacketLinstener != null) {
                    onPacketLinstener.onSend();
                }
                break;
            case MESSAGE_RECEIVE_SUCCESS:
                if (onPacketLinstener != null) {
                    onPacketLinstener.onRecevie((byte[]) msg.obj);
                }
            default:
                break;
            }
        }

        @Override
        public void onConnected(Socket socket) {
            log("连接成功");
            // Both threads get the same socket before the success message is posted, so packets
            // sent from the listener already have a socket.
            send.setSocket(socket);
            receive.setSocket(socket);
            sendEmptyMessage(MESSAGE_CONNECT_SUCCESS);
        }

        @Override
        public void onConnectError(Exception e) {
            log("连接失败");
            sendEmptyMessage(MESSAGE_CONNECT_FAILURE);
        }

        @Override
        public void onSendSuccess(byte[] data) {
            log("发送成功");
            log(data);
            // Only sends that the filter chain accepts reach onSend; the others are not reported.
            if (filterChain.filter(data)) {
                sendEmptyMessage(MESSAGE_SEND_SUCCESS);
            }

        }

        @Override
        public void onSendError(Exception e) {
            log("发送失败 : " + e.toString());
            // A send error is reported to the connection listener as Disconnection.
            sendEmptyMessage(MESSAGE_CONNECT_FAILURE);
        }

        @Override
        public void onReceiveSuccess(byte[] data) {
            log("接受成功");
            log(data);
            // Accepted chunks travel as msg.obj to the packet listener; anything else is tested as
            // a heartbeat reply.
            if (filterChain.filter(data)) {
                sendMessage(obtainMessage(MESSAGE_RECEIVE_SUCCESS, data));
            } else {
                filter(data);
            }
        }

        @Override
        public void onReceiveError(Exception e) {
            log("接受失败 : " + e.toString());
            sendEmptyMessage(MESSAGE_CONNECT_FAILURE);
        }

        @Override
        public boolean filter(byte[] data) {
            // Data shorter than the expected reply posts nothing. A matching prefix posts a
            // connect success, and any other data long enough to compare posts a disconnection.
            boolean result = false;
            if (HeartbeatReceivePackets.length > data.length) {
                log("心跳包停止");
            } else {
                if (isEqual(HeartbeatReceivePackets, data)) {
                    log("心跳包正常");
                    sendEmptyMessage(MESSAGE_CONNECT_SUCCESS);
                    result = true;
                } else {
                    log("心跳包停止");
                    sendEmptyMessage(MESSAGE_CONNECT_FAILURE);
                }
            }

            return result;
        }
    }

    private class DeviceFilter implements Filter, PacketConfig {
        @Override
        public boolean filter(byte[] data) {
            // A chunk passes only if it clears the length guard and both prefix checks below.
            boolean reuslt = false;

            // StartHead plus two bytes is required before the prefix checks, so isEqual never
            // reads past the end.
            if (data == null || data.length < StartHead.length + 2) {
                reuslt = false;
            } else {
                if (!isEqual(StartHead, data)) {
                    reuslt = false;
                } else {
                    if (!isEqual(
                            DevicePacket.integerToByteArray(32, 2),
                            data)) {
                        reuslt = false;
                    } else {
                        reuslt = true;
                    }
                }
            }
            return reuslt;
        }

    }
}
