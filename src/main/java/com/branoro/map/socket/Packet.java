package com.branoro.map.socket;

/**
 * @note Socket消息抽象类
 */
public interface Packet extends PacketConfig {
    /**
     * @return 包的ID
     */
    public int getId();

    /**
     * @see 获取包内信息
     */
    public byte[] getByte();
}
