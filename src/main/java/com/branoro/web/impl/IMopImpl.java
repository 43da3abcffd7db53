package com.branoro.web.impl;

import com.drarezo.mop.api.MopSdk;
import com.drarezo.mop.api.model.H5ActionMsg;
import com.branoro.web.IMop;

/**
 * AIDL analytics service: the H5 reports of the web process go to the main process's MopSdk.
 */
public class IMopImpl extends IMop.Stub {
    @Override
    public void h5Action(String actionType, String identifier, String widgetName, String widgetVersion, boolean isNewUser) {
        MopSdk.getInstance().onH5Report(new H5ActionMsg.Builder(actionType).withIdentifier(identifier)
                .withWidgetName(widgetName).withWidgetVersion(widgetVersion).isNewUser(isNewUser));
    }

    @Override
    public void h5ExtraAction(String json) {
        MopSdk.getInstance().onCustomReport(json);
    }
}
