package com.branoro.map.adapter;

/**
 * Base of the MAP list adapters: the old generation's list adapter
 * (com.branoro.adapter.MdBaseAdapter) under the package their files name.
 */
public abstract class MdBaseAdapter<T> extends com.branoro.adapter.MdBaseAdapter<T> {
}
