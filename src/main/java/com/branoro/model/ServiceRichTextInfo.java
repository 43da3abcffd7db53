/*
 * Maps one article of a rich service-account message to ServiceRichTextTable. It links to its
 * message only through the plain message_id string column, not an ORMLite foreign field. The
 * articles are therefore found by querying on message_id, and they are not loaded together with
 * the message.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;

/**
 * An article of a rich service-account message.
 */
@DatabaseTable(tableName = "ServiceRichTextTable")
public class ServiceRichTextInfo implements Serializable {

    /**
     * The key is generated, so one message_id can have any number of article rows.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * message_id is a plain column with no index or foreign constraint. Deleting a message leaves
     * its articles in place unless they are removed separately.
     */
    @DatabaseField(columnName = "message_id")
    private String message_id;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "intro")
    private String intro;

    /**
     * Two thumbnail strings, thumb_b and thumb_s, are stored side by side. Nothing here derives
     * one from the other.
     */
    @DatabaseField(columnName = "thumb_b")
    private String thumb_b;

    @DatabaseField(columnName = "thumb_s")
    private String thumb_s;

    /**
     * The jump url is stored as given and is not checked here.
     */
    @DatabaseField(columnName = "jumpUrl")
    private String jumpUrl;

    /**
     * The create time is a Date of its own and is separate from the message's update time.
     */
    @DatabaseField(columnName = "createTime")
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getThumb_b() {
        return thumb_b;
    }

    public void setThumb_b(String thumb_b) {
        this.thumb_b = thumb_b;
    }

    public String getThumb_s() {
        return thumb_s;
    }

    public void setThumb_s(String thumb_s) {
        this.thumb_s = thumb_s;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
