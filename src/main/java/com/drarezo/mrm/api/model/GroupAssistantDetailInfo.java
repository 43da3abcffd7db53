/*
 * Read-only model of one assistant's details as returned by MrmRestClient.getAssistantDetail. Its
 * fields are private and have getters only, so their values come solely from the deserialised
 * response.
 */
package com.drarezo.mrm.api.model;

/**
 * A group assistant with its instructions and webhook.
 */
public class GroupAssistantDetailInfo {
    private String id;
    private String name;
    private String icon;
    private String description;
    private String instructions;
    private String webhook;
    private int groupStatus;
    /**
     * Kept as the int the server sends rather than as a boolean.
     */
    private int isShowWebhook;
    private String pushMsgInstruction;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getWebhook() {
        return webhook;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getIsShowWebhook() {
        return isShowWebhook;
    }

    public String getPushMsgInstruction() {
        return pushMsgInstruction;
    }
}
