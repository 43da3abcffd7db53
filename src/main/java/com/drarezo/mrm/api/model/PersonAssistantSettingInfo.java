/*
 * Read-only model returned by getEmpAuthBusiness and getEmpBusinessById. It is Serializable and
 * every field is a String or an int, so it can be passed whole, for example as an Intent extra.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;

/**
 * A personal assistant the user is authorised for, with its reminder status.
 */
public class PersonAssistantSettingInfo implements Serializable {
    private String id;
    private String name;
    private String description;
    private String instructions;
    private int status;
    /**
     * Kept as its own int, separate from status.
     */
    private int isRemind;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getStatus() {
        return status;
    }

    public int getIsRemind() {
        return isRemind;
    }
}
