package com.branoro.map.socket;

/**
 * Connection state callback of ConnectManger, called on the UI looper.
 */
public interface onConnectionLinstener {
    void onConnected(ConnectManger.State state);
}
