/*
 * When a user is signed in, sends one Umeng analytics event with the user's uid and a formatted
 * string of uid, name, position and department. Null or empty values become the text "null", so
 * every format slot and map entry is filled.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UmengBean extends BaseBean {
    private  static final String NULL_VALUE = "null";
    private  static final String EVENT_ID_ESS_LOGIN = "ess_login_user_info";

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
    }

    public void essLoginEvent(Context context) {
        UserInfo user = application.getCurrentUser();
        // With no current user, nothing is sent.
        if (user != null) {
            // This resource format receives four arguments in this order.
            String origin = context.getString(R.string.umeng_mmp_login_event);
            String essFull = String.format(origin, essEventValueFilter(user.getUid()),
                    essEventValueFilter(user.getCn()),
                    essEventValueFilter(user.getPositionName()),
                    essEventValueFilter(user.getDepartmentName()));

            Map<String, String> essEventValue = new HashMap<String, String>();
            essEventValue.put("name", essEventValueFilter(user.getUid()));
            essEventValue.put("full", essFull);

            MobclickAgent.onEvent(context, EVENT_ID_ESS_LOGIN, essEventValue);
        }
    }

    /**
     * Example: null or "" returns "null", while "u42" is returned unchanged.
     */
    private String essEventValueFilter(String key) {
        return TextUtils.isEmpty(key) ? NULL_VALUE : key;
    }
}
