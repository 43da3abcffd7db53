package com.branoro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.branoro.common.log.FxLog;
import com.branoro.database.UserDao;
import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import java.sql.SQLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Employee self-service accounts start with the last six characters of the ID card (the user's
 * unique identifier) as their password; such a password must be changed.
 */
@EBean(scope = EBean.Scope.Singleton)
public class EssBean {

    @App
    RooyeeApplication application;
    @Bean
    UserDao userDao;
    @Inject
    RyConfiguration configuration;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    /** The last six characters of the user's ID card number, null when unknown. */
    public String getIdcardLast6Num(String uid) {
        try {
            UserInfo user = userDao.queryForId(uid);
            String id = user == null ? null : user.getUniqueIdentifier();
            if (id == null || id.length() < 6) {
                return null;
            }
            return id.substring(id.length() - 6);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
            return null;
        }
    }

    /** When the user still signs in with the initial password, asks to change it. */
    public void checkLegalAndPwd(final Activity activity) {
        String password = AlgorithmUtils.decryptString(configuration.getString("user_password"));
        String initial = getIdcardLast6Num(application.getUid());
        if (TextUtils.isEmpty(initial) || !initial.equals(password)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.xmpp_change_initial_password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(RooyeeIntentBuilder.buildResetPassword());
                    }
                })
                .setCancelable(false)
                .show();
    }
}
