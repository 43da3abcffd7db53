/*
 * Holds a username, access token and employee id as a serializable value built through Builder.
 * equals and hashCode look only at username and accessToken, so two options that differ only in
 * empId compare equal. deepClone copies the object by writing it to Java serialization and reading
 * it back. toString returns Gson JSON of all instance fields.
 */
package com.drarezo.im.api;

import com.google.gson.Gson;
import com.drarezo.im.api.utils.ImTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MIMSdkOption implements Serializable {
    public static final long serialVersionUID = 556485877676621258L;
    public String username;
    public String accessToken;
    public String empId;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * empId is left unchanged.
     */
    public void clear() {
        username = null;
        accessToken = null;
    }

    /**
     * The in-memory write and read yields a separate object whose String fields come from the
     * stream. Stream or class errors are thrown to the caller.
     */
    public MIMSdkOption deepClone() throws Exception {
        //将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        //从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (MIMSdkOption) (oi.readObject());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // isAssignableFrom also accepts subclasses of MIMSdkOption as candidates for equality.
        if (!MIMSdkOption.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final MIMSdkOption other = (MIMSdkOption) obj;
        if (ImTextUtils.equals(this.username, other.username)
                && ImTextUtils.equals(this.accessToken, other.accessToken)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The same two fields as equals are used, so equal objects hash alike. A null username
        // contributes 0, leaving 31 * 0 plus the token's hash.
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        return result;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Reachable only through Builder.build(), which copies the builder's three fields.
     */
    private MIMSdkOption(Builder builder) {
        this.username = builder.username;
        this.accessToken = builder.accessToken;
        this.empId = builder.empId;
    }

    public static final class Builder {
        public String username;
        public String accessToken;
        public String empId;

        private Builder() {
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder empId(String empId) {
            this.empId = empId;
            return this;
        }

        public MIMSdkOption build() {
            return new MIMSdkOption(this);
        }
    }
}
