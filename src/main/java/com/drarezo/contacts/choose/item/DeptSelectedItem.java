/*
 * Wraps an OrganizationDepart as a selectable department entry tagged DEPT. Its name shows the
 * head count, and count() reports the same number. Its identity and its avatar key both come from
 * the department's unique key.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;

import com.branoro.model.OrganizationDepart;

import java.util.Locale;

public class DeptSelectedItem implements SelectedItem{

    public OrganizationDepart dept;

    public DeptSelectedItem(OrganizationDepart dept) {
        this.dept = dept;
    }

    @Override
    public String name() {
        // A department named "Sales" with 12 employees gives "Sales(12)". The number is formatted
        // in the device's default locale.
        return String.format(Locale.getDefault(), "%s(%d)", dept.getDepartmentName(), dept.getEmpCount());
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return dept.getUniqueKey();
    }

    @Override
    public int count() {
        return dept.getEmpCount();
    }

    @Override
    public Object avatarKey() {
        return dept.getUniqueKey();
    }

    @Override
    public int getGroupType() {
        return SelectedGroupType.DEPT;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            // Only the key is compared, so a department entry equals any other SelectedItem whose
            // uniqueKey() returns the same string.
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    public OrganizationDepart getDept() {
        return dept;
    }

    public void setDept(OrganizationDepart dept) {
        this.dept = dept;
    }

    /**
     * Sets only the department id and name on a new OrganizationDepart. The employee count is left
     * at whatever a fresh object holds, and name() still shows that count.
     */
    public static DeptSelectedItem compact(String deptId, String deptName){
        OrganizationDepart dept = new OrganizationDepart();
        dept.setDeptId(deptId);
        dept.setDepartmentName(deptName);
        return new DeptSelectedItem(dept);
    }
}
