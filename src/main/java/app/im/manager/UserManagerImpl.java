/*
 * Gives access to user-level server queries. Network configuration and access data come back as
 * Observables from ImRestHelper, PC online state comes from LoginSessionManager, and online status
 * is fetched through blocking ImRequest calls.
 */
package app.im.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.model.UserOnlineStatus;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;

import app.im.connection.LoginSessionManager;
import app.im.connection.RequestCall;
import app.util.JsonUtils;

import io.reactivex.Observable;

public class UserManagerImpl implements UserManager {

    @Override
    public Observable<ImResult<UserCfgNetwork>> checkCfgNetwork() {
        return ImRestHelper.getInstance().getCfgNetwork();
    }


    @Override
    public Observable<JsonElement> getAccess() {
        return ImRestHelper.getInstance().getAppAccess();
    }

    @Override
    public boolean isPcOnline() {
        return LoginSessionManager.hasHostPorts();
    }

    @Override
    public OnlineStatusUser refreshOnlineStatus(String[] usernames, String[] clients) throws ImResponseException {
        RequestCall imRequest = ImRequest.prepareRefreshOnlineStatus(usernames, clients);
        // execute() blocks until the reply arrives, and the whole data payload is then mapped to
        // OnlineStatusUser.
        return imRequest.execute().getTypeData(OnlineStatusUser.class);
    }

    @Override
    public UserOnlineStatus refreshOnlineStatus(String username, String client) throws ImResponseException {
        // Sends the same request with one-element arrays, then scans the "users" array for the
        // entry whose username equals the one asked for. Returns null when there is no response or
        // data, no "users" array, or no matching entry.
        RequestCall imRequest = ImRequest.prepareRefreshOnlineStatus(new String[]{username}, new String[]{client});
        ImResponse imResponse = imRequest.execute();
        if (imResponse == null || imResponse.getData() == null) {
            return null;
        }
        JsonArray jsonArray = JsonUtils.getJsonArray(imResponse.getData(), "users");
        if (jsonArray != null) {
            for (JsonElement jsonElement : jsonArray) {
                if (jsonElement != null) {
                    UserOnlineStatus userOnlineStatus = new Gson().fromJson(jsonElement, UserOnlineStatus.class);
                    if (ImTextUtils.equals(username, userOnlineStatus.getUsername())) {
                        return userOnlineStatus;
                    }
                }
            }
        }

        return null;
    }
}
