package com.drarezo.muc.api.model;

/**
 * One department position of a user.
 */
public class UserDeptInfo {
    private String deptId;
    private String deptName;
    private String deptNamePath;
    private String positionName;
    private boolean mainPosition;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptNamePath() {
        return deptNamePath;
    }

    public String getPositionName() {
        return positionName;
    }

    public boolean isMainPosition() {
        return mainPosition;
    }
}
