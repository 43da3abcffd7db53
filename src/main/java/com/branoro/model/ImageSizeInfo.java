/*
 * Pairs a width and a height given at construction. The fields are public and writable, so the
 * getters return whatever was assigned last.
 */
package com.branoro.model;

public class ImageSizeInfo {
    public int width;
    public int height;

    public ImageSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
