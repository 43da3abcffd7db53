package com.branoro.annto.module;

import com.branoro.annto.type.AlarmType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One repeating alarm of AnntoService, one row per assign id: its type, period (ms, as text),
 * creation time and the request code its PendingIntent is built with. It travels in the alarm
 * broadcast as a Serializable extra.
 */
@DatabaseTable(tableName = "AlarmInfo")
public class AlarmInfo implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String alarmType;
    @DatabaseField(unique = true)
    private String assignId;
    @DatabaseField
    private String period;
    @DatabaseField
    private String createTime;
    @DatabaseField
    private Integer requestCode;

    /**
     * @return the type named by alarmType, or null when it names none
     */
    public AlarmType getType() {
        if (alarmType == null) {
            return null;
        }
        try {
            return AlarmType.valueOf(alarmType);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }
}
