/*
 * Mutable holder of a person's organization card with nine text fields, each set and read by its
 * own setter and getter. It parses and writes no XML itself, so the code that fills it decides the
 * values.
 */
package com.lannonix.unicorn.xmpp.protocol.organization;

/**
 * A person's card in the organization.
 */
public class OrganizationVCard {

    /**
     * Every field starts null and stays null until its setter is called, so callers must expect
     * null from any getter.
     */
    private String email;
    private String group;
    private String mobile;
    private String name;
    private String organization;
    private String phone;
    private String number;
    /**
     * Both fullPath and group are plain strings; nothing here ties one to the other or checks
     * their form.
     */
    private String fullPath;
    private String sip;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }
}
