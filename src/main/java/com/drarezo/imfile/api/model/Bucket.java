package com.drarezo.imfile.api.model;

/**
 * A file-server bucket. Id, role and salt are filled from the IM server's network config after
 * login.
 */
public class Bucket {
    public String id;
    public String key;
    public String secret;
    public String role;
    public String salt;

    public Bucket(String id, String key, String secret) {
        this.id = id;
        this.key = key;
        this.secret = secret;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
