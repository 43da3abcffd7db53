/*
 * Mutable Serializable record of one picture: an int id, a data string, an int size and a check
 * flag, each with a getter and a setter.
 */
package com.branoro.model;

import java.io.Serializable;

/**
 * A picture of the device's gallery as the chooser shows it.
 */
public class GalleryInfo implements Serializable {

    private int id;

    private String data;

    private int size;

    /**
     * Starts false; only setCheck changes it.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
