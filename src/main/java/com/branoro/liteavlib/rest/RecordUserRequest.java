/*
 * Data holder for the user part of a RecordRequest, with uid, dept, userName and staffNo as
 * strings that stay null until set; it adds no checks or defaults.
 */
package com.branoro.liteavlib.rest;

public class RecordUserRequest {
    public String uid;
    public String dept;
    public String userName;
    public String staffNo;

    public String getDept() {
        return dept;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
