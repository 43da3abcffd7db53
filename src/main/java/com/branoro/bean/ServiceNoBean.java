/*
 * Two static methods handle an incoming service-account IMMessage: savePushByIM stores its parsed
 * body and announces it on the event bus, and openServicePush opens that session's chat. The
 * instance methods look up service-number records through infoBy, which queries serviceNoDao by
 * one column and turns a blank key or an SQL error into null. Because of that, the type checks
 * answer false instead of throwing. The fetch and update methods call the REST client with the uid
 * and the session key kept in configuration, so afterInject must have run before any of them.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drarezo.base.BaseApplication;
import com.drarezo.im.api.model.IMMessage;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.database.ServiceNoDao;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.rest.RequestBean.WidgetPostSettingRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.rest.ResultBean.ServiceNoResult;
import com.branoro.rest.ResultBean.WidgetMuteResult;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.sql.SQLException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Service account messages arriving over IM: handed to the service account module, and opened
 * in the service account's chat. For the older screens (through ServiceNoBean_), also the user's
 * service numbers (notices, mail, schedule, to-do ...) kept from the REST service.
 */
public class ServiceNoBean {

    /**
     * These values are compared with ServiceNoInfo.getType() exactly and case-sensitively by
     * isType.
     */
    static final String TYPE_NOTICE = "notice";
    static final String TYPE_SYS_NOTICE = "sysnotice";
    static final String TYPE_MAIL = "mail";
    static final String TYPE_SCHEDULE = "schedule";
    static final String TYPE_TODO = "todo";

    Context context;
    RooyeeApplication application;
    HttpBean httpBean;
    ModuleDao moduleDao;
    ServiceNoDao serviceNoDao;
    /**
     * Set by application.inject in afterInject, not by a wiring class; it is null until then.
     */
    @Inject
    RyConfiguration configuration;

    public static void savePushByIM(IMMessage message) {
        // The body is parsed as JSON into ServicePushInfo with the Gson shared through IMMessage.
        ServicePushInfo pushInfo = IMMessage.getGson().fromJson(message.getBody(), ServicePushInfo.class);
        ServiceBean.getInstance().savePushFromSession(pushInfo, message.getSId());
        // The event carries the session id and the parsed push, so listeners need not parse the
        // body again.
        EventBus.getDefault().post(new ServiceRecPushEvent(message.getSId(), pushInfo));
    }

    public static void openServicePush(IMMessage message) {
        Intent intent = new Intent(BaseApplication.getInstance(), ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.SID_EXTRA, message.getSId());
        // The activity is started from the application context, not from an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    void afterInject() {
        application.inject(this);
    }

    /**
     * A null or empty value returns null without touching the database. A logged SQLException also
     * gives null, so callers cannot tell a missing row from a failed query.
     */
    private ServiceNoInfo infoBy(String column, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return serviceNoDao.queryBy(column, value);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
            return null;
        }
    }

    /**
     * A missing record is never of any type, and calling equals on the constant keeps a null
     * stored type from throwing.
     */
    private boolean isType(ServiceNoInfo info, String type) {
        return info != null && type.equals(info.getType());
    }

    public ServiceNoInfo getServiceNoInfoByJid(String jid) {
        return infoBy("jid", jid);
    }

    public ServiceNoInfo getServiceNoInfoByGroupId(String groupId) {
        return infoBy("groupId", groupId);
    }

    public boolean isServiceNoByJid(String jid) {
        return getServiceNoInfoByJid(jid) != null;
    }

    public boolean isNoticeByJid(String jid) {
        return isType(getServiceNoInfoByJid(jid), TYPE_NOTICE);
    }

    public boolean isSystemNoticeByJid(String jid) {
        return isType(getServiceNoInfoByJid(jid), TYPE_SYS_NOTICE);
    }

    /**
     * Mail, schedule and to-do are found by the identifier column, whereas notice and system
     * notice are found by jid.
     */
    public boolean isMailByIdentifier(String identifier) {
        return isType(infoBy("identifier", identifier), TYPE_MAIL);
    }

    public boolean isScheduleByIdentifier(String identifier) {
        return isType(infoBy("identifier", identifier), TYPE_SCHEDULE);
    }

    public boolean isToDoByIdentifier(String identifier) {
        return isType(infoBy("identifier", identifier), TYPE_TODO);
    }

    /** The service number (identifier) of the jid, null if it is none. */
    public String getServiceNoByJid(String jid) {
        ServiceNoInfo info = getServiceNoInfoByJid(jid);
        return info == null ? null : info.getIdentifier();
    }

    /** The module whose service number the jid is, null if there is none. */
    public ModuleInfo getModuleByJid(String jid) {
        // Two lookups: the jid gives the identifier from the service-number table, then that
        // identifier gives the module from moduleDao. A blank or unknown jid stops at the first
        // lookup and gives null.
        String serviceNo = getServiceNoByJid(jid);
        if (serviceNo == null) {
            return null;
        }
        try {
            return moduleDao.queryByServiceNo(serviceNo);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
            return null;
        }
    }

    /** Loads the user's service numbers from the service and keeps them. */
    public void fetchRemoteData() throws SQLException {
        ServiceNoResult result = httpBean.getMdRestClient().getServiceNoList(application.getUid(), configuration.getString("user_sessionkey"), URL.APPKEY);
        // Only a successful result with non-null content replaces the table. A null result, a
        // false flag or null content leaves the stored rows as they were.
        if (result != null && result.isResult() && result.getContent() != null) {
            serviceNoDao.replaceAll(result.getContent());
        }
    }

    /** Loads which service numbers the user muted and keeps it. */
    public void fetchWidgetMute() throws SQLException {
        WidgetMuteResult result = httpBean.getMdRestClient().getWidgetMute(application.getUid(), configuration.getString("user_sessionkey"), URL.APPKEY);
        if (result != null && result.isResult() && result.getContent() != null) {
            serviceNoDao.setMuted(result.getContent());
        }
    }

    /** Turns the notices of service numbers on (postOn) or off (postOff). */
    public BaseResult upateWidgetPostSetting(String[] postOn, String[] postOff) {
        // Unlike the fetch methods, this sends no APPKEY and stores nothing locally; the caller
        // must check the returned result.
        return httpBean.getMdRestClient().updateWidgetPostSetting(new WidgetPostSettingRequest(application.getUid(), postOn, postOff),
                configuration.getString("user_sessionkey"));
    }
}
