/*
 * Stored by OrmLite in the OrganizationUser table and read from server JSON by Gson, one object
 * per user and department, answering OrganizationNode's getters from its own fields. Rows are told
 * apart only by key, while the node id answers uid. Code that needs one row per position must
 * therefore use key, and code grouping by person can use getId. Only the department, uid, appkey,
 * empId, cn, mobile, photo and signature fields have setters.
 */
package com.branoro.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One user in one department; a user holding several positions has one row per department.
 */
@DatabaseTable(tableName = "OrganizationUser")
public class BaseOrganizationUser extends OrganizationNode {

    /**
     * uid@appkey@departmentNumber, set by the dao before a row is stored.
     */
    @DatabaseField(id = true)
    public String key;
    /**
     * Holds the same value in each of a user's department rows and is one of the three parts of
     * key.
     */
    @DatabaseField
    public String uid;
    @DatabaseField
    public String appkey;
    @DatabaseField
    public String empId;
    @DatabaseField
    public String cn;
    @DatabaseField
    public String nameEn;
    @DatabaseField
    public String pinyin;
    @DatabaseField
    public String mail;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String telephonenumber;
    /**
     * Gson fills this from the JSON name deptId, while the column keeps the Java field name; it is
     * the third part of key.
     */
    @SerializedName("deptId")
    @DatabaseField
    public String departmentNumber;
    @DatabaseField
    public String departmentname;
    @DatabaseField
    public String departmentnameEn;
    @DatabaseField
    public String departmentPathName;
    @DatabaseField
    public String positionname;
    @DatabaseField
    public String positionnameEn;
    @DatabaseField
    public int positionIdx;
    /**
     * Defaults to false when the JSON omits it.
     */
    @DatabaseField
    public boolean mainPosition;
    @DatabaseField
    public String employeenumber;
    @DatabaseField
    public String empstatus;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String photo;
    @DatabaseField
    public String signature;
    @DatabaseField
    public String extras;
    @DatabaseField
    public String contactExtras;

    /**
     * Answers uid, not key, so all department rows of one user report the same id.
     */
    @Override
    public String getId() {
        return uid;
    }

    /**
     * Also uid; appkey plays no part, so equal uids under different appkeys match here.
     */
    @Override
    public String getOrgId() {
        return uid;
    }

    @Override
    public String getDeptId() {
        return departmentNumber;
    }

    /**
     * Changes departmentNumber only; key is not rebuilt here.
     */
    public void setDeptId(String deptId) {
        this.departmentNumber = deptId;
    }

    /**
     * The name comes from cn; nameEn and pinyin are reachable only through their own getters.
     */
    @Override
    public String getName() {
        return cn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getMail() {
        return mail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephonenumber() {
        return telephonenumber;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public String getDepartmentnameEn() {
        return departmentnameEn;
    }

    public String getDepartmentPathName() {
        return departmentPathName;
    }

    public String getPositionname() {
        return positionname;
    }

    public String getPositionnameEn() {
        return positionnameEn;
    }

    public int getPositionIdx() {
        return positionIdx;
    }

    public boolean isMainPosition() {
        return mainPosition;
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public String getEmpstatus() {
        return empstatus;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getExtras() {
        return extras;
    }

    public String getContactExtras() {
        return contactExtras;
    }
}
