package com.drarezo.im.network.file;

import app.bus.file.client.FileClient;

/**
 * Sends ready-made packets (PacketBuilder) on a file-server connection.
 */
public class FileSocketClient {
    private final FileClient client;

    public FileSocketClient(FileClient client) {
        this.client = client;
    }

    public void sendRequest(byte[] data) {
        client.write(data, future -> { });
    }
}
