package app.im.member;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user who has logged in on this device, one row per empId.
 */
@DatabaseTable(tableName = "LoginHistory")
public class LoginHistory {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String username;
    @DatabaseField
    private String empId;
    @DatabaseField
    private long timestamp;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
