/*
 * One tag page of the user's workplace as the service lists it, held in plain public fields;
 * Serializable lets the whole object be written as one value.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;

/**
 * A tag page of the user's workplace.
 */
public class UserTagInfo implements Serializable {
    public String id;
    public String name;
    public String tagIdentifier;
    public int tagType;
    public int showType;
    public String showUrl;
    public String foreignUrl;
    public int platform;
    public int isEdit;
}
