/*
 * Fetches a service account's info for a remote caller: ServiceBean.fetchSubscribe is given a
 * local callback that forwards only the ServiceInfo to the remote IGetServiceInfoCallBack and
 * drops the Result.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.web.IServiceNo;
import com.branoro.web.cb.IGetServiceInfoCallBack;

public class IServiceNoImpl extends IServiceNo.Stub {
    @Override
    public void fetchSubscribe(String serviceNo, final IGetServiceInfoCallBack callback) throws RemoteException {
        ServiceBean.getInstance().fetchSubscribe(serviceNo, new ServiceBean.GetServiceInfoCallBack() {
            @Override
            public void callBack(ServiceInfo info, Result result) {
                // A null remote callback is allowed. A RemoteException from a dead client is
                // printed and not passed on.
                if (callback != null) {
                    try {
                        callback.callBack(info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        },false);
    }
}
