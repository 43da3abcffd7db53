/*
 * Module record that ORMLite stores as one row of ModuleTable and Gson maps to and from JSON.
 * Fields marked @Expose form the JSON shape. The id, favSortNum, updatable and moduleType fields
 * and the two foreign links are stored but carry no @Expose, while privileges is exposed but has
 * no column. Category and user rows are linked by id columns and loaded along with the module.
 * Equality and hashing use identifier plus build, so two rows with different ids but the same pair
 * count as equal.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo extends BaseDaoEnabled<ModuleInfo, Integer> implements Serializable{
	@DatabaseField(generatedId = true, columnName = "module_id")
	private int id;
	/**
	 * Together with build, this is the identity used by equals and hashCode, not the generated id.
	 */
	@Expose
	@DatabaseField(columnName = "identifier")
	private String identifier;

	@Expose
	@DatabaseField(columnName = "name")
	private String name;

	@Expose
	@DatabaseField(columnName = "icon")
	private String icon;

	/**
	 * An int, so equals compares it with == and hashCode appends it as decimal digits.
	 */
	@Expose
	@DatabaseField(columnName = "build")
	private int build;

	@Expose
	@DatabaseField(columnName = "version")
	private String version;

	@Expose
	@DatabaseField(columnName = "releaseNote")
	private String releaseNote;

	
	@Expose
	@DatabaseField(columnName = "platform")
	private String platform;
	
	@Expose
	@DatabaseField(columnName = "bundle")
	private String bundle;

	@Expose
	@DatabaseField(columnName = "installIcon")
	private String installIcon;//安装之后的icon
	/**
	 * The indexed boolean flags below all default to false, so a module parsed without them starts
	 * uninstalled, unfavorited and not hidden.
	 */
	@Expose
	@DatabaseField(columnName = "installed", index = true)
	private boolean installed = false;
	@Expose
	@DatabaseField(columnName = "favorited", index = true)
	private boolean favorited = false;
	@Expose
	@DatabaseField(columnName = "hidden", index = true)
	private boolean hidden = false;
	@DatabaseField(columnName = "favSortNum", index = true)
	private int favSortNum = 99;//收藏后的排序号
	
	@Expose
	@DatabaseField(columnName = "isAutoShow", index = true)
	private boolean isAutoShow = false;
	@Expose
	@DatabaseField(columnName = "autoDownload", index = true)
	private boolean autoDownload = false;
	@Expose
	@DatabaseField(columnName = "autoUpdate", index = true)
	private boolean autoUpdate = false;
	@Expose
	@DatabaseField(columnName = "autoFav", index = true)
	private boolean autoFav = false;
	@Expose
	@DatabaseField(columnName = "favTime", index = true)
	private long favTime;
	
	@Expose
	@DatabaseField(columnName = "timeUnit")
	private String timeUnit;// 时间单位
	@Expose
	@DatabaseField(columnName = "showIntervalTime")
	private String showIntervalTime;// 在此时间内始终会显示.
	@Expose
	@DatabaseField(columnName = "sortingWeight")
	private int sortingWeight;// 小的排在前边
	
	/**
	 * Has no column, so a module read back from the table holds the empty list from this
	 * initializer, not the privileges it was parsed with.
	 */
	@Expose
	private List<String> privileges = new ArrayList<String>();
	@DatabaseField(columnName = "updatable")
	private boolean updatable = false;
	
	@Expose
	@DatabaseField(columnName = "groupId")
	private String groupId;
	
	@Expose
	@DatabaseField(columnName = "serviceNo")
	private String serviceNo;
	
	@DatabaseField(columnName = "moduleType")
	private int moduleType = 0;
	
	/**
	 * Only the category's id is stored in category_id; foreignAutoRefresh makes ORMLite query the
	 * category row each time a module is loaded, and the same holds for user below.
	 */
	@DatabaseField(foreign = true, columnName = "category_id", index = true, foreignAutoRefresh = true)
	private CategoryInfo categoryInfo;
	
	/**
	 * Links to UserTable through its string key uid.
	 */
	@DatabaseField(foreign = true, columnName = "user_id", index = true, foreignAutoRefresh = true)
	private UserInfo user;
	

	public int getFavSortNum() {
		return favSortNum;
	}

	public void setFavSortNum(int favSortNum) {
		this.favSortNum = favSortNum;
	}

	public boolean isAutoFav() {
		return autoFav;
	}

	public void setAutoFav(boolean autoFav) {
		this.autoFav = autoFav;
	}

	public long getFavTime() {
		return favTime;
	}

	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	
	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	
	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	
	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	
	public String getInstallIcon() {
		return installIcon;
	}

	public void setInstallIcon(String installIcon) {
		this.installIcon = installIcon;
	}

	
	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	
	public String getShowIntervalTime() {
		return showIntervalTime;
	}

	public void setShowIntervalTime(String showIntervalTime) {
		this.showIntervalTime = showIntervalTime;
	}

	
	public int getSortingWeight() {
		return sortingWeight;
	}

	public boolean isAutoShow() {
		return isAutoShow;
	}

	public void setAutoShow(boolean isAutoShow) {
		this.isAutoShow = isAutoShow;
	}

	public void setSortingWeight(int sortingWeight) {
		this.sortingWeight = sortingWeight;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this module.
	 */
	public List<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<String> privileges) {
		this.privileges = privileges;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public CategoryInfo getCategory() {
		return categoryInfo;
	}

	public void setCategory(CategoryInfo category) {
		this.categoryInfo = category;
	}

	/**
	 * Hashes the joined string; for example, identifier "ab1" with build 12 and identifier "ab"
	 * with build 112 both give "ab112", and equals still tells them apart.
	 */
	@Override
	public int hashCode() {
		return (identifier + build).hashCode();
	}

	/**
	 * Compares identifier and build only, ignoring id and version; the other module's identifier
	 * must be non-null, since equals is called on it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ModuleInfo)) {
			return false;
		}
		return ((ModuleInfo) o).getIdentifier().equals(identifier)
				&& ((ModuleInfo) o).getBuild() == build;
	}

	/**
	 * Joins three fields with spaces, e.g. "ab 1.0 12"; an unset value prints as null.
	 */
	@Override
	public String toString() {
		return identifier + " " + version + " " + build;
	}
}
