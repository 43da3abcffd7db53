/*
 * User record that ORMLite stores in UserTable under the caller-supplied uid and Gson maps from
 * JSON. Every field carries @Expose and starts as an empty string, zero or false, so a parsed
 * object whose JSON lacks a key keeps that default. Three fields read prefixed JSON keys through
 * @SerializedName, while their columns keep the field names.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserTable")
public class UserInfo extends BaseDaoEnabled<UserInfo, String> implements Serializable{
	/**
	 * Primary key, not generated: it must be set before the row is created, and ModuleInfo rows
	 * point at users through their user_id column holding this value.
	 */
	@Expose
	@DatabaseField(columnName = "user_id", id = true)
	private String uid = "";// 登录名  
	@Expose
	@DatabaseField
	private String mail = "";
	@Expose
	@DatabaseField
	private String ou = "" ;//一级部门 
	@Expose
	@DatabaseField
	private String employeenumber = "" ;
	/**
	 * The JSON key differs from the field name, while the column name, with no columnName given,
	 * stays positionName; departmentName and gender follow the same pattern.
	 */
	@Expose
	@SerializedName("midea-positionName")
	@DatabaseField
	private String positionName = "" ;// 职位

	@Expose
	@DatabaseField
	private String cn = "" ;// name
	@Expose
	@DatabaseField
	private String uniqueIdentifier = "" ;

	@Expose
	@SerializedName("midea-departmentName")
	@DatabaseField
	private String departmentName = "" ;// 部门

	@Expose
	@DatabaseField
	private String telephonenumber = "" ;// 电话

	@Expose
	@SerializedName("midea-gender")
	@DatabaseField
	private String gender = "" ;
	
	@Expose
	@DatabaseField
	private String mobile = "" ;// 手机号
	
	/**
	 * Stored as an int, defaulting to 0 when the source is not given.
	 */
	@Expose
	@DatabaseField
	private int ldapSource = 0;//ldap 源
	
	@Expose
	@DatabaseField
	private String headicon = "" ;// 用户头像
	
	/**
	 * Defaults to false, so a user parsed without this key has it off.
	 */
	@Expose
	@DatabaseField
	private boolean enablePWD = false ;

	public int getLdapSource() {
		return ldapSource;
	}

	public void setLdapSource(int ldapSource) {
		this.ldapSource = ldapSource;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getEmployeenumber() {
		return employeenumber;
	}

	public void setEmployeenumber(String employeenumber) {
		this.employeenumber = employeenumber;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getTelephonenumber() {
		return telephonenumber;
	}

	public void setTelephonenumber(String telephonenumber) {
		this.telephonenumber = telephonenumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isEnablePWD() {
		return enablePWD;
	}

	public void setEnablePWD(boolean enablePWD) {
		this.enablePWD = enablePWD;
	}

	/**
	 * Builds one line of name=value pairs in declaration order, leaving out only enablePWD; empty
	 * fields show nothing after the equals sign, e.g. mail=, ou=.
	 */
	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", mail=" + mail + ", ou=" + ou
				+ ", employeenumber=" + employeenumber + ", positionName="
				+ positionName + ", cn=" + cn + ", uniqueIdentifier="
				+ uniqueIdentifier + ", departmentName=" + departmentName
				+ ", telephonenumber=" + telephonenumber + ", gender=" + gender
				+ ", mobile=" + mobile + ", ldapSource=" + ldapSource
				+ ", headicon=" + headicon + "]";
	}
}
