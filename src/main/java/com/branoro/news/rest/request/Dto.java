/*
 * Names the module whose comments are requested, and is nested as the dto field of
 * GetCommentRequest. It is filled through setters only and has no getters.
 */
package com.branoro.news.rest.request;

/** Which module's comments are asked for. */
public class Dto {
    private String fdModuleId;
    private String fdModuleName;
    private int fdStyle;

    public void setFdModuleId(String fdModuleId) {
        this.fdModuleId = fdModuleId;
    }

    public void setFdModuleName(String fdModuleName) {
        this.fdModuleName = fdModuleName;
    }

    public void setFdStyle(int fdStyle) {
        this.fdStyle = fdStyle;
    }
}
