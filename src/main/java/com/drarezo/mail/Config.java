package com.drarezo.mail;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;

/**
 * What the app gives the mail client (MailSDK.init): the mail config the MAM server keeps for the user (a
 * MailConfig as JSON), the user's credentials, and where accounts set up on the device are kept on the server.
 */
public interface Config {
    /** The user's mail configs as a JSON array. */
    Observable<String> getMultiConfigJson();

    /** The user's current mail config as JSON: id, emailAddr, emailServer, serverPort, useSSL. */
    Observable<String> config();

    /** Tells the user that the mail account could not be set up. */
    void reportException(Throwable e);

    String getPassword();

    String createNotificationChannelId();

    String getUsername();

    Observable<Result<String>> deleteConfig(String id);

    boolean isMailCountEnabled();

    String getEmail();

    Observable<Result<String>> addConfig(Account account);

    void onSetupComplete();

    String getEmpId();
}
