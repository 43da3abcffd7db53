/*
 * Handles user queries. checkCfgNetwork and getAccess answer as Observables. Both
 * refreshOnlineStatus overloads return their result directly and throw ImResponseException when
 * the request fails.
 */
package com.drarezo.im.api.manager;

import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.model.UserOnlineStatus;
import com.drarezo.im.rest.ImResult;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

public interface UserManager {
    Observable<ImResult<UserCfgNetwork>> checkCfgNetwork();

    Observable<JsonElement> getAccess();

    boolean isPcOnline();

    /**
     * This is the batch form: the arrays go in one request, and the answer holds one entry per
     * user.
     */
    OnlineStatusUser refreshOnlineStatus(String[] usernames, String[] clients) throws ImResponseException;

    UserOnlineStatus refreshOnlineStatus(String username, String client) throws ImResponseException;
}
