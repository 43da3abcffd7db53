package com.drarezo.mrm.api.model;

/**
 * Asks for a new webhook key of a group assistant (JSON body).
 */
public class ResetAssistantHookRequestBody {
    public final String appKey;
    public final String groupId;
    public final String assistantId;

    public ResetAssistantHookRequestBody(String appKey, String groupId, String assistantId) {
        this.appKey = appKey;
        this.groupId = groupId;
        this.assistantId = assistantId;
    }
}
