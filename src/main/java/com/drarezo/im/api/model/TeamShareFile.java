/*
 * Holds one file shared in a group: its ids, name and size, the account that shared it and when it
 * was created, with plain getters and setters. It crosses a Parcel as a single JSON string.
 * writeToParcel turns the whole object into JSON with Gson, and CREATOR parses that string back.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A file shared in a group.
 */
public class TeamShareFile implements Parcelable {
    private long sharefile_id;
    private String team_id;
    private String task_id;
    private String file_name;
    private long file_size;
    private String account;
    private String accountApp;
    private String accountName;
    private long created_at;

    public long getSharefile_id() {
        return sharefile_id;
    }

    public void setSharefile_id(long sharefile_id) {
        this.sharefile_id = sharefile_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing but one string goes into the parcel, so no file descriptors
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson uses the field names as JSON keys, so renaming a field changes the key, and both
        // ends of a parcel must use the same class.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds a TeamShareFile from a
     * Parcel, so it must stay public static.
     */
    public static final Creator<TeamShareFile> CREATOR = new Creator<TeamShareFile>() {
        @Override
        public TeamShareFile createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote; any other write added there
            // would shift what this read gets.
            return new Gson().fromJson(source.readString(), TeamShareFile.class);
        }

        @Override
        public TeamShareFile[] newArray(int size) {
            return new TeamShareFile[size];
        }
    };
}
