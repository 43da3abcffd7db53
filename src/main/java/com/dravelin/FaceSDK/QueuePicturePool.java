/*
 * Holds up to capacity pictures in insertion order and drops the oldest once an add pushes the
 * list past capacity.
 */
package com.dravelin.FaceSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue实现的图片池,满员后，自动删除队首（最早加入）的元素
 */

public class QueuePicturePool {

    public QueuePicturePool(int capacity) {
        this.capacity = capacity;
        pictures = new ArrayList<byte[]>();
    }

    /**
     * 清空图片池
     */
    public void clear() {
        if (pictures != null) {
            pictures.clear();
        }
    }

    /**
     * 获取当前图片池
     */
    public List<byte[]> getPictures() {
        return pictures;
    }

    /**
     * 加入图片
     *
     * @param picture 图片数据
     */
    public synchronized void addPicture(byte[] picture) {
        pictures.add(picture);
        // The size check runs after adding, so with capacity 2 a third picture removes index 0 and
        // the two newest remain.
        if (pictures.size() > capacity)
            pictures.remove(0);
    }

    public int capacity;
    public List<byte[]> pictures;
}
