package com.branoro.bean;

import android.content.Intent;

import com.drarezo.base.BaseApplication;
import com.drarezo.im.api.model.IMMessage;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.info.ServicePushInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Service account messages arriving over IM: handed to the service account module, and opened
 * in the service account's chat.
 */
public class ServiceNoBean {

    public static void savePushByIM(IMMessage message) {
        ServicePushInfo pushInfo = IMMessage.getGson().fromJson(message.getBody(), ServicePushInfo.class);
        ServiceBean.getInstance().savePushFromSession(pushInfo, message.getSId());
        EventBus.getDefault().post(new ServiceRecPushEvent(message.getSId(), pushInfo));
    }

    public static void openServicePush(IMMessage message) {
        Intent intent = new Intent(BaseApplication.getInstance(), ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.SID_EXTRA, message.getSId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }
}
