/*
 * Wraps a ServiceInfo as a selectable service-account entry tagged SERVICE_NO, named by its title
 * and keyed by its sid, which also serves as the avatar key. Two compact factories build minimal
 * entries from ids alone. These can be matched against full entries through equals and hashCode,
 * both of which use only the sid.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.muc.api.MucSdk;
import com.branoro.serviceno.info.ServiceInfo;

public class ServiceNoSelectedItem implements SelectedItem{
    public ServiceInfo serviceInfo;
    public ServiceNoSelectedItem(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }


    @Override
    public String name() {
        return serviceInfo.getTitle();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return serviceInfo.getSid();
    }

    @Override
    public Object avatarKey() {
        return serviceInfo.getSid();
    }

    @Nullable
    @Override
    public String appkey() {
        return serviceInfo.getAppKey();
    }

    @Override
    public int getGroupType() {
        return SelectedGroupType.SERVICE_NO;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            // Only the sid-based key is compared, so a service entry equals any SelectedItem, of
            // whatever subclass, that reports the same key.
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * This overload sets the uid, the sid that uniqueKey() reads, and the SDK's own app key.
     */
    public static ServiceNoSelectedItem compact(String uid){
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setUid(uid);
        serviceInfo.setSid(uid);
        serviceInfo.setAppKey(MucSdk.appKey());
        return new ServiceNoSelectedItem(serviceInfo);

    }
    /**
     * Unlike the one-argument overload, this leaves uid unset and takes the app key from the
     * caller instead of from MucSdk.
     */
    public static ServiceNoSelectedItem compact(String sid,String appKey){
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setSid(sid);
        serviceInfo.setAppKey(appKey);
        return new ServiceNoSelectedItem(serviceInfo);

    }
}
