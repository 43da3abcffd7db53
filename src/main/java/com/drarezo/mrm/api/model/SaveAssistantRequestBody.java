package com.drarezo.mrm.api.model;

import java.util.List;

/**
 * Adds, removes or updates assistants of a group (JSON body); type is ADD, DEL or UPDATE.
 */
public class SaveAssistantRequestBody {
    public final List<RelList> relList;
    public final String appKey;
    public final String groupId;

    public SaveAssistantRequestBody(List<RelList> relList, String appKey, String groupId) {
        this.relList = relList;
        this.appKey = appKey;
        this.groupId = groupId;
    }

    public static class RelList {
        public final String assistantId;
        public final int isShow;
        public final String type;

        public RelList(String assistantId, int isShow, String type) {
            this.assistantId = assistantId;
            this.isShow = isShow;
            this.type = type;
        }
    }
}
