/*
 * Tracks which file servers a message's attachment may be fetched through. putFileServerToMessage
 * stamps the current V5 host:port on a message and adds it to a string set in the file_servers
 * preferences. isVaild accepts a message when its stamp is absent, matches either configured
 * server, or is in that set. getMucServerClient builds a client for the user/facePhoto endpoint.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.rest.result.FacePhotoResult;

import java.util.HashSet;

import app.eventbus.network.service.ServiceBuilder;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The file servers files are sent through: a file message records the server it was sent
 * through, and is fetched only through a server still known. The configured servers are always
 * known; the list is forgotten at logout.
 */
public class MucServerListBean {
    /**
     * Serves both as the message's local extension key and as the preference key of the stored
     * set.
     */
    public static final String KEY_FILE_SERVER = "fileServer";
    public static final String PREF_NAME = "file_servers";

    public interface MucServerClient {
        @FormUrlEncoded
        @POST("user/facePhoto")
        Observable<Result<FacePhotoResult>> uploadFacePhoto(@Field("accessToken") String accessToken, @Field("facePhoto") String facePhoto);
    }

    public static MucServerClient getMucServerClient(Context context) {
        return new ServiceBuilder.Builder()
                .client(OkHttpClientFactory.createClientBuilder())
                .baseUrl(BuildConfigHelper.mucApi())
                .create(MucServerClient.class);
    }

    public static String currentFileServer() {
        // Joined as host:port, the same form isVaild compares against.
        return BuildConfigHelper.imFileV5Host() + ":" + BuildConfigHelper.imFileV5Port();
    }

    public static SharedPreferences store() {
        return BaseApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putFileServerToMessage(IMMessage message) {
        message.setLocalExtValue(KEY_FILE_SERVER, currentFileServer());
        store().edit().putStringSet(KEY_FILE_SERVER, add(currentFileServer())).apply();
    }

    /**
     * A message without a recorded server was sent through the configured one.
     */
    public static boolean isVaild(IMMessage message) {
        String server = message.getLocalExtValue(KEY_FILE_SERVER);
        // A stamp naming an old host:port passes only while it is still in the stored set; after
        // clearFileServerStore it fails.
        return TextUtils.isEmpty(server) || server.equals(currentFileServer())
                || server.equals(BuildConfigHelper.imFileHost() + ":" + BuildConfigHelper.imFilePort())
                || store().getStringSet(KEY_FILE_SERVER, new HashSet<>()).contains(server);
    }

    public static HashSet<String> add(String server) {
        // Copies the stored set, because Android forbids changing the instance getStringSet
        // returns. Adding a server that is already there leaves the set unchanged.
        HashSet<String> servers = new HashSet<>(store().getStringSet(KEY_FILE_SERVER, new HashSet<>()));
        servers.add(server);
        return servers;
    }

    public static void clearFileServerStore() {
        // Clears every key in the file_servers file, not just the server set.
        store().edit().clear().apply();
    }
}
