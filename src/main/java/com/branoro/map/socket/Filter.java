/*
 * Accepts or rejects a byte chunk; FilterChain passes data on when any filter returns true.
 */
package com.branoro.map.socket;

/**
 * @note 过滤器接口，可以自己实现来处理从通信节点得到了数据
 */
public interface Filter {
    public boolean filter(byte[] data);
}
