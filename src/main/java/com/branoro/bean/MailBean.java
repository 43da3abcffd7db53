package com.branoro.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.mmp2.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Writes a mail with the device's mail app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MailBean {

    @Bean
    ApplicationBean applicationBean;

    /** Opens a new mail with no recipient yet (sent from the mail app's own account, not from). */
    public void write(Context context, String from) {
        compose(context, Uri.parse("mailto:"));
    }

    /** Opens a new mail to the address (sent from the mail app's own account, not from). */
    public void write(Context context, String from, String to) {
        if (TextUtils.isEmpty(to)) {
            applicationBean.showToast(R.string.xmpp_no_email);
            return;
        }
        compose(context, Uri.parse("mailto:" + to));
    }

    private void compose(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            applicationBean.showToast(R.string.xmpp_no_mail_app);
        }
    }
}
