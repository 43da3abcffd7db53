/*
 * Holds a plain group bulletin with public fields. It is Serializable, so it can be written whole.
 */
package com.drarezo.im.api.model;

import java.io.Serializable;

/**
 * A group bulletin.
 */
public class BulletinInfo implements Serializable {
    public long id;
    public String title;
    public String content;
    public String from;
    public long created_at;
}
