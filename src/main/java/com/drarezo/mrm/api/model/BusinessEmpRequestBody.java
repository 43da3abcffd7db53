package com.drarezo.mrm.api.model;

/**
 * Sets the reminder status of a personal assistant (JSON body).
 */
public class BusinessEmpRequestBody {
    public final String id;
    public final int status;

    public BusinessEmpRequestBody(String id, int status) {
        this.id = id;
        this.status = status;
    }
}
