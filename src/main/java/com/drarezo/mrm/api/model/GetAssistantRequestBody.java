package com.drarezo.mrm.api.model;

/**
 * Asks for the assistants of a group (JSON body).
 */
public class GetAssistantRequestBody {
    public final String appKey;
    public final String groupId;

    public GetAssistantRequestBody(String appKey, String groupId) {
        this.appKey = appKey;
        this.groupId = groupId;
    }
}
