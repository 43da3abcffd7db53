/*
 * Holds one on-the-way position report: an assign id, longitude, latitude, speed, a location name,
 * a driver name and a location device, all as strings. Each field carries Gson's @Expose, so a
 * Gson instance set to require that annotation serializes them together with whatever BaseRequest
 * adds. The getters and setters copy values with no checks, so null and empty strings pass through
 * unchanged.
 */
package com.branoro.annto.rest.request;

import com.google.gson.annotations.Expose;
import com.branoro.rest.RequestBean.BaseRequest;

public class SaveOnWayRequest extends BaseRequest {

    @Expose
    private String sp_assign_id;

    @Expose
    private String longitude;

    @Expose
    private String latitude;

    @Expose
    private String speed;

    @Expose
    private String location_name;

    @Expose
    private String driverName;

    @Expose
    private String location_device;

    public String getSp_assign_id() {
        return sp_assign_id;
    }

    public void setSp_assign_id(String sp_assign_id) {
        this.sp_assign_id = sp_assign_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLocation_device() {
        return location_device;
    }

    public void setLocation_device(String location_device) {
        this.location_device = location_device;
    }

    @Override
    public String toString() {
        // Wraps each field in single quotes, so a null field prints as 'null' and an empty one as
        // '', which keeps the two apart in logs.
        return "SaveOnWayRequest{" +
                "sp_assign_id='" + sp_assign_id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", speed='" + speed + '\'' +
                ", location_name='" + location_name + '\'' +
                ", driverName='" + driverName + '\'' +
                ", location_device='" + location_device + '\'' +
                '}';
    }
}
