/*
 * Stores a department of the organisation tree in the ORMLite table OrganizationDepart, and is
 * also read from JSON by Gson. It fills the abstract node getters from deptId and departmentName.
 * It also gives a name picked by the device language.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.drarezo.base.BaseApplication;
import com.drarezo.util.LocaleHelper;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OrganizationDepart")
public class OrganizationDepart extends OrganizationNode {

    /**
     * Gson reads the JSON key "id" into deptId, and the same value is the table's primary key. Two
     * departments with the same id cannot be stored as separate rows.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    public String deptId;
    @DatabaseField
    public String departmentName;
    @DatabaseField
    public String departmentNameEn;
    @DatabaseField
    public String parentId;
    @DatabaseField
    public int empCount;
    /**
     * hasSubs is an int, not a boolean, and this class gives no meaning to its values.
     */
    @DatabaseField
    public int hasSubs;
    @DatabaseField
    public int sort;
    @DatabaseField
    public String departmentNameOriginal;
    @DatabaseField
    public String departmentNumber;
    @DatabaseField
    public String deptIdPath;
    @DatabaseField
    public String departmentPathName;
    @DatabaseField
    public String departmentPathNameEn;
    @DatabaseField
    public String parentName;
    @DatabaseField
    public String personIncharge;
    @DatabaseField
    public String mail;
    @DatabaseField
    public String multiLang;

    /**
     * getId, getOrgId, getDeptId and getUniqueKey all return deptId, so for a department these ids
     * are always equal.
     */
    @Override
    public String getId() {
        return deptId;
    }

    @Override
    public String getOrgId() {
        return deptId;
    }

    @Override
    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    /**
     * Returns the stored name as is. getDisplayName is the method that chooses by language.
     */
    @Override
    public String getName() {
        return departmentName;
    }

    /**
     * The name shown, in the language of the device.
     */
    public String getDisplayName() {
        // If the device language is "en" and departmentNameEn is "Sales", this returns "Sales". If
        // the language is "en" but the English name is null or empty, it falls back to
        // departmentName, and any other language always gets departmentName. The locale is read
        // again on each call.
        return LocaleHelper.getLocale(BaseApplication.getInstance()).getLanguage().equals("en") && !TextUtils.isEmpty(departmentNameEn)
                ? departmentNameEn : departmentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getParentId() {
        return parentId;
    }

    public int getEmpCount() {
        return empCount;
    }

    public int getHasSubs() {
        return hasSubs;
    }

    public String getUniqueKey() {
        return deptId;
    }
}
