/*
 * Gson model pairing a record id with a nested Member object that is read from the JSON key
 * memberinfo.
 */
package app.model.session;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.Member;

/**
 * @Description: 成员实体类
 */
public class MemberRecord {
    @SerializedName(value = "id")
    public String recordId;
    /**
     * Left null when the JSON has no memberinfo key.
     */
    @SerializedName(value = "memberinfo")
    public Member memberInfo;

    public String getRecordId() {
        return recordId;
    }

    public Member getMemberInfo() {
        return memberInfo;
    }

    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    public void setMemberInfo(final Member memberInfo) {
        this.memberInfo = memberInfo;
    }
}
