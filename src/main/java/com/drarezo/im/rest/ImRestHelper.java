/*
 * Wraps the IM REST service for group, share-file, app-access and roaming-message calls, building
 * one Retrofit client lazily and reusing it. Calls either return RxJava Observables or run
 * Retrofit Calls synchronously. Both styles turn an HTTP failure into HttpException and a
 * server-side failure into ImHttpException. The roaming-sync paths fetch pages of chat history,
 * normalise each message with recoverMsgStatus, and merge them into the local ORMLite message
 * table through insertRoamingMsg. Paging continues until a short page raises
 * RemoteMsgSyncDoneException.
 */
package com.drarezo.im.rest;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImHttpException;
import com.drarezo.im.api.exception.RemoteMsgSyncDoneException;
import com.drarezo.im.api.model.GroupTypeDetail;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.im.model.MonthMsgQuery;
import com.drarezo.im.model.MsgQuery;
import com.drarezo.util.LocaleHelper;

import app.eventbus.network.service.ServiceBuilder;
import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.MmkvManagerProvider;
import app.im.managers.AppContext;
import app.database.ImDatabaseHolder;
import app.message.handler.MessageFilter;
import app.im.connection.MessageSyncHandler;
import app.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ImRestHelper {
    /**
     * Passed to retry() in getAppAccess, so a failing request is tried up to three times in total
     * before the cache fallback runs.
     */
    public static final int DEFAULT_RETRY_COUNT = 2;
    /**
     * Created on first use by getRestClient and reused afterwards, so settings read there apply
     * for the life of this helper.
     */
    public ImRestClient client;
    /**
     * Shared helper returned by getInstance, created on the first call.
     */
    public static ImRestHelper instance;
    /**
     * MMKV key holding the last successful app-access payload as a JSON string; PREF_UA_TIME holds
     * the epoch milliseconds when it was written.
     */
    public static final String PREF_UA = "user_app_access";
    public static final String PREF_UA_TIME = "user_app_access_cache_time";
    /**
     * Lifetime of the cached app-access payload in seconds: 24 * 3600 = 86400, compared as
     * 86,400,000 ms in getAppAccess.
     */
    public static final Long UA_EXPIRED_TIME = 24 * 3600L;

    public static ImRestHelper getInstance() {
        if (instance == null) {
            instance = new ImRestHelper();
        }
        return instance;
    }

    /**
     * The base URL comes from MIMClient's builder when the client is first built; because the
     * client is cached, later host changes are not seen by this helper.
     */
    public ImRestClient getRestClient() {
        if (client == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            // ImInterceptor is added as a network interceptor on top of the shared OkHttp builder,
            // so it sees each request that actually goes over the network.
            builder.addNetworkInterceptor(new ImInterceptor());
            client = new ServiceBuilder.Builder().client(builder).baseUrl(MIMClient.getBuilder().immHost).create(ImRestClient.class);
        }
        return client;
    }

    /**
     * Each Observable-style call in this class follows the same chain: the raw ImResult passes
     * through ImFunction via concatMap, and then only its data payload is emitted.
     */
    public Observable<List<DepartmentGroup>> getDeptGroupList() {
        return getRestClient().getDeptGroupList()
                .concatMap(new ImFunction<List<DepartmentGroup>>())
                .map(ImResult::getData);
    }

    public Observable<TeamInfo> createByDepart(String teamName, String teamExtenal, Integer type, String... memberIds) {
        return getRestClient().createByDepart(teamName, memberIds, teamExtenal, type).concatMap(new ImFunction<TeamInfo>())
                .map(ImResult::getData);
    }

    public Observable<TeamInfo> createDeptGroup(String deptId) {
        return getRestClient().createDeptGroup(deptId)
                .concatMap(new ImFunction<TeamInfo>())
                .map(ImResult::getData);
    }

    public Observable<ImResult<UserCfgNetwork>> getCfgNetwork() {
        return getRestClient().checkCfgNetwork();
    }

    /**
     * Runs the request synchronously on the calling thread with Call.execute. A non-2xx status or
     * an empty body throws HttpException, and a body that reports failure throws ImHttpException
     * carrying the server's code and message.
     */
    public TeamShareFile[] getGroupShareFile(String groupId, String parentId, int nextToken, int pageSize) throws Exception {
        Call<ImResult<JsonObject>> call = getRestClient().getGroupShareFile(groupId, parentId, nextToken, pageSize);
        Response<ImResult<JsonObject>> response = call.execute();
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                JsonObject json = response.body().getData();
                // The share-file array sits under the "sharefilelist" key of the data object; it
                // is read as a string and parsed by Gson into a TeamShareFile array.
                String sharefilelist = JsonUtils.getString(json, "sharefilelist");
                return new Gson().fromJson(sharefilelist, new TypeToken<TeamShareFile[]>() {
                }.getType());
            } else {
                throw new ImHttpException(response.body().getCode(), response.body().getMsg());
            }
        } else {
            throw new HttpException(response);
        }
    }

    /**
     * Unlike the other synchronous calls, a server-side failure is not thrown here; it is returned
     * as false, and only transport failures raise HttpException.
     */
    public boolean deleteGroupShareFile(RemoveTeamShareFileReq req) throws Exception {
        Call<ImResult> call = getRestClient().deleteGroupShareFile(req);
        Response<ImResult> response = call.execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body().isSuccess();
        } else {
            throw new HttpException(response);
        }
    }

    /**
     * Blocking call with the same error mapping as getGroupShareFile; on success it returns the
     * stored share-file record from the response.
     */
    public TeamShareFile saveGroupShareFile(AddTeamShareFileReq req) throws Exception {
        Call<ImResult<TeamShareFile>> call = getRestClient().saveGroupShareFile(req);
        Response<ImResult<TeamShareFile>> response = call.execute();
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                return response.body().getData();
            } else {
                throw new ImHttpException(response.body().getCode(), response.body().getMsg());
            }
        } else {
            throw new HttpException(response);
        }
    }

    /**
     * Group type names are requested in the language that LocaleHelper reports for the given
     * context.
     */
    public Observable<List<GroupTypeInfo>> groupTypeInfos(Context context) {
        return getRestClient().getTypeInfo(true, LocaleHelper.getLanguage(context)).concatMap(new ImFunction<List<GroupTypeInfo>>())
                .map(ImResult::getData);
    }

    public Observable<List<GroupTypeDetail>> groupTypeDetails(Context context, int type, String groupType) {
        // The endpoint takes a list of type/groupType pairs, so the single pair is wrapped in a
        // one-element list.
        List<GroupTypeDetail.RequestEntity> requestList = new ArrayList<>(1);
        requestList.add(new GroupTypeDetail.RequestEntity(type, groupType));
        GroupTypeDetail.Request request = new GroupTypeDetail.Request(requestList);
        return getRestClient().getTypeInfoForApp(LocaleHelper.getLanguage(context), request)
                .concatMap(new ImFunction<List<GroupTypeDetail>>())
                .map(ImResult::getData);
    }

    public Observable<Boolean> groupTypeExist(String groupType) {
        return getRestClient().groupTypeExist(groupType).concatMap(new ImFunction<Boolean>())
                .map(ImResult::getData);
    }

    /**
     * Sends the image file and the session id as two multipart/form-data parts and emits the
     * uploaded image URL. The work is subscribed on the app's io scheduler.
     */
    public Observable<String> uploadGroupHead(String sid, String filePath) {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);//file resource.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody sidPart = RequestBody.create(MediaType.parse("multipart/form-data"), sid);
        return getRestClient().uploadGroupHead(sidPart, body)
                .map(response -> {
                    // The response data is itself a JSON string; the URL is read from its nested
                    // "data" object under "url".
                    String data = response.getData();
                    JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                    JsonObject dataObject = asJsonObject.getAsJsonObject("data");
                    return JsonUtils.getString(dataObject, "url");
                })
                .subscribeOn(AppContext.getInstance().io());
    }

    /**
     * 실시간으로 현재 로그인회원의 uapp을 조회한다.
     * 조회에 실패하면 캐시로부터 설정파일을 불러들이며 캐시의 유효시간은 하루로 설정한다.
     */
    public Observable<JsonElement> getAppAccess() {
        // A success stores the payload and the current time, then emits it. A response that
        // reports failure emits JsonNull without touching the cache. Only an error after the
        // retries falls back to the cached copy.
        return getRestClient().getAppAccess()
                .retry(DEFAULT_RETRY_COUNT)
                .map(new Function<ImResult<JsonElement>, JsonElement>() {
                    @Override
                    public JsonElement apply(ImResult<JsonElement> result) throws Exception {
                        if (result.isSuccess()) {
                            MmkvManagerProvider.getMmkvManager().myMmkv()
                                    .putString(PREF_UA, result.getData().toString());
                            MmkvManagerProvider.getMmkvManager().myMmkv()
                                    .putLong(PREF_UA_TIME, System.currentTimeMillis());
                            return result.getData();
                        }
                        return JsonNull.INSTANCE;
                    }
                })
                .onErrorResumeNext(Observable.fromCallable(new Callable<JsonElement>() {
                    @Override
                    public JsonElement call() throws Exception {
                        try {
                            // A missing timestamp defaults to 0, so the age check fails and
                            // JsonNull is returned when nothing was ever cached.
                            long timestamp = MmkvManagerProvider.getMmkvManager().myMmkv()
                                    .getLong(PREF_UA_TIME, 0);
                            // UA_EXPIRED_TIME is in seconds, the cache time in milliseconds
                            if (System.currentTimeMillis() - timestamp < UA_EXPIRED_TIME * 1000) {
                                String pref = MmkvManagerProvider.getMmkvManager().myMmkv()
                                        .getString(PREF_UA, null);
                                // Any failure while reading or parsing the cached string falls
                                // into the catch below and also yields JsonNull, so this fallback
                                // never emits an error.
                                return new JsonParser().parse(pref);
                            }
                            return JsonNull.INSTANCE;
                        } catch (Throwable throwable) {
                            return JsonNull.INSTANCE;
                        }

                    }
                }));
    }

    /**
     * Asks for max + 1 messages in ascending order after beginId and drops the first returned
     * element. For example, max 20 requests 21, and up to 20 come back. A null data list becomes
     * an empty list.
     */
    public List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sessionId, String beginId, int max, int... excludeSubType) throws Exception {
        MsgQuery query = new MsgQuery(
                ChatSessionManager.getInstance().getOriginalSid(sessionId),
                beginId,
                null,
                null,
                null,
                MessageType.MESSAGE_CHAT.getTypeValue(),
                "asc", getRequestSubType(MessageType.MESSAGE_CHAT.getTypeValue(), excludeSubType),
                max + 1,
                ChatSessionManager.getInstance().getRoamSessionAppkey(sessionId)
        );

        List<ImBizMessage> messages = callQueryRoamingMessage(getRestClient().callQueryRoamingChatMessages(query), true);
        if (messages == null) return new ArrayList<>();
        return !messages.isEmpty() ? messages.subList(1, messages.size()) : messages;
    }

    /**
     * Pages backwards from endId in descending order with exactly max messages; the list is sorted
     * newest-first, and null data is passed through as null.
     */
    public List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sessionId, String endId, int max, int... excludeSubType) throws Exception {
        MsgQuery query = new MsgQuery(
                ChatSessionManager.getInstance().getOriginalSid(sessionId),
                null,
                endId,
                null,
                null,
                MessageType.MESSAGE_CHAT.getTypeValue(),
                "desc", getRequestSubType(MessageType.MESSAGE_CHAT.getTypeValue(), excludeSubType),
                max,
                ChatSessionManager.getInstance().getRoamSessionAppkey(sessionId)
        );
        return callQueryRoamingMessage(getRestClient().callQueryRoamingChatMessages(query), false);
    }

    /**
     * Fetches up to max messages in ascending order starting at beginTimestamp, sorted
     * oldest-first.
     */
    public List<ImBizMessage> getRoamingMessage(@NonNull String sessionId, long beginTimestamp, int max, int... excludeSubType) throws Exception {
        MsgQuery query = new MsgQuery(
                ChatSessionManager.getInstance().getOriginalSid(sessionId),
                null,
                null,
                beginTimestamp,
                null,
                MessageType.MESSAGE_CHAT.getTypeValue(),
                "asc", getRequestSubType(MessageType.MESSAGE_CHAT.getTypeValue(), excludeSubType),
                max,
                ChatSessionManager.getInstance().getRoamSessionAppkey(sessionId)
        );
        return callQueryRoamingMessage(getRestClient().callQueryRoamingChatMessages(query), true);
    }

    /**
     * Executes the call on the calling thread and normalises each message with recoverMsgStatus.
     * It then sorts the returned list in place by timestamp, breaking ties with timestamp_u; sort
     * true gives ascending order and false flips the sign for descending.
     */
    private List<ImBizMessage> callQueryRoamingMessage(Call<ImResult<List<ImBizMessage>>> call, boolean sort) throws Exception {
        Response<ImResult<List<ImBizMessage>>> response = call.execute();
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                if (response.body().getData() != null) {
                    for (ImBizMessage msg : response.body().getData()) {
                        recoverMsgStatus(msg);
                    }
                    Collections.sort(response.body().getData(), (newer, older) -> {
                        if (newer.getTimestamp() == older.getTimestamp()) {
                            return Long.compare(newer.getTimestamp_u(), older.getTimestamp_u()) * (sort ? 1 : -1);
                        } else {
                            return Long.compare(newer.getTimestamp(), older.getTimestamp()) * (sort ? 1 : -1);
                        }
                    });
                }
                return response.body().getData();
            } else {
                throw new ImHttpException(response.body().getCode(), response.body().getMsg());
            }
        } else {
            throw new HttpException(response);
        }
    }

    /**
     * 원격에서 회수한 roamingMsg를 동기화한다.
     * 로컬에 없는 메시지는 삽입하고, 이미 있는 메시지는 회수, 읽음정보, 이모션정보 등을 갱신한다.
     * 가져온 메시지가 100개 미만이면 RemoteMsgSyncDoneException을 던진다.
     *
     * @param list        원격에서 가져온 임시 메시지리스트
     * @param excludeType 제외대상
     */
    private void insertRoamingMsg(List<ImBizMessage> list, int... excludeType) throws Exception {
        // An empty or null page means the server has nothing more, which is signalled the same way
        // as a short page.
        if (list == null || list.isEmpty())
            throw new RemoteMsgSyncDoneException("No more roaming msg");
        // The size is taken before filtering, because filterSubType removes entries from this same
        // list; the 100 threshold at the end therefore counts every message the server sent.
        int max = list.size();
        List<? extends IMMessage> remoteMsgList = filterSubType(list, excludeType);
        Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
        IMMessage localMsg;
        List<String> updateFields;
        List<Object> updateValues;
        for (int i = 0, size = remoteMsgList.size(); i < size; i++) {
            ImBizMessage remoteMsg = (ImBizMessage) remoteMsgList.get(i);
            // Only messages whose subtype reports isDisposable are stored; all others are skipped.
            if (!remoteMsg.getMessageSubType().isDisposable()) {
                continue;
            }
            boolean deprecated = false;
            // Any registered sync filter that returns true for the message drops it from the
            // merge.
            for (MessageFilter filter : MessageSyncHandler.getInstance().getFilters()) {
                if (filter.handle(remoteMsg)) {
                    deprecated = true;
                    break;
                }
            }
            if (deprecated)
                continue;

            // Normalising here means messages reaching this method from any sync path get the
            // local sid, read state and recall handling before being stored.
            recoverMsgStatus(remoteMsg);

            // Messages are matched to local rows by mid. An unknown mid inserts the whole remote
            // message; a known one gets only a partial column update.
            localMsg = dao.queryBuilder().where().eq("mid", remoteMsg.getMid()).queryForFirst();
            if (localMsg == null) {
                dao.create(remoteMsg);
            } else {
                updateFields = new ArrayList<>();
                updateValues = new ArrayList<>();
                // visible 처리
                if ((localMsg.getFlags() & 0x10) == 16
                        && localMsg.getVisible() == 0) {
                    remoteMsg.setVisible(1);
                    updateFields.add("visible");
                    updateValues.add((remoteMsg.getVisible()));
                }
                // 읽음정보 및 회수 상태 갱신
                if (!ImTextUtils.isEmpty(remoteMsg.getReadIds()) || remoteMsg.isCancel()) {
                    updateFields.add("readIds");
                    updateFields.add("readAppkeys");
                    updateFields.add("isLocalRead");
                    updateFields.add("msgIsRemoteRead");
                    updateFields.add("msgState");
                    updateFields.add("msgDeliveryState");
                    updateValues.add(remoteMsg.getReadIds());
                    updateValues.add(remoteMsg.getReadAppkeys());
                    updateValues.add(remoteMsg.getIsLocalRead());
                    updateValues.add(remoteMsg.getMsgIsRemoteRead());
                    updateValues.add(remoteMsg.getMsgState());
                    updateValues.add(remoteMsg.getMsgDeliveryState());
                }
                // 이모션 정보 갱신
                if (remoteMsg.getEmotionReply()) {
                    // Emotion-reply flags are OR-ed with the local flags, so bits already set
                    // locally are kept.
                    int emotionReplyFlag = remoteMsg.getFlags();
                    remoteMsg.setFlags(emotionReplyFlag | localMsg.getFlags());
                    updateFields.add("flags");
                    updateValues.add(remoteMsg.getFlags());
                }
                if (!updateFields.isEmpty()) {
                    MessageDao.getInstance().updateMessage(remoteMsg.getMid(), updateFields.toArray(new String[0]), updateValues.toArray());
                }
            }
        }
        // The page size of 100 matches the sync queries below; a page of fewer than 100 is stored
        // first and then reported as the last page.
        if (max < 100)
            throw new RemoteMsgSyncDoneException("No more roaming msg");
    }

    /**
     * The fetched page is merged in doOnNext, so a RemoteMsgSyncDoneException from
     * insertRoamingMsg reaches subscribers as an onError after the page was stored.
     */
    public Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String sessionId, @Nullable String endMid, int max, int... excludeType) {
        return Observable
                .fromCallable(() -> getRoamingMessageByEndId(sessionId, endMid, max, excludeType))
                .doOnNext(list -> insertRoamingMsg(list, excludeType));
    }

    /**
     * With no endMid, sync starts at 00:00:00 local time minusCalendarDay days ago. For example, 7
     * gives midnight seven days back, sent in seconds. With endMid, it starts after that message
     * id instead. Pages of 100 repeat until insertRoamingMsg reports the end.
     */
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int minusCalendarDay, @Nullable String endMid, @NonNull String sessionId, int... excludeType) {
        final long expiredTime;
        if (endMid == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -minusCalendarDay);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            expiredTime = calendar.getTimeInMillis();
        } else expiredTime = 0;
        MsgQuery query = new MsgQuery(
                ChatSessionManager.getInstance().getOriginalSid(sessionId),
                endMid,
                null,
                endMid == null ? expiredTime / 1000 : null,
                null,
                MessageType.MESSAGE_CHAT.getTypeValue(),
                "asc", getRequestSubType(MessageType.MESSAGE_CHAT.getTypeValue(), excludeType),
                100,
                ChatSessionManager.getInstance().getRoamSessionAppkey(sessionId)
        );
        return getRestClient().queryRoamingChatMessages(query)
                .concatMap(new ImFunction<List<ImBizMessage>>())
                .doOnNext(result -> {
                    // Sorted oldest-first, so lastOrNull below picks the newest message of the
                    // page.
                    Collections.sort(result.getData(), (newer, older) -> {
                        if (newer.getTimestamp() == older.getTimestamp()) {
                            return Long.compare(newer.getTimestamp_u(), older.getTimestamp_u());
                        } else {
                            return Long.compare(newer.getTimestamp(), older.getTimestamp());
                        }
                    });
                    ImBizMessage first = CollectionsKt.lastOrNull(result.getData());
                    try {
                        insertRoamingMsg(result.getData());
                    } catch (RemoteMsgSyncDoneException e) {
                        // A negative max is the stop marker that repeatUntil checks; the page has
                        // already been merged when this is set.
                        query.setMax(-1);
                    }
                    if (first != null) {
                        // The next repetition resubscribes with the same query object, now
                        // positioned after the newest stored message by id rather than by time.
                        query.setBeginId(first.getMid());
                        query.setBeginTimestamp(null);
                    }
                })
                .repeatUntil(() -> query.getMax() == null || query.getMax() < 0);
    }

    /**
     * 요청월의 roamingMessage를 원격서버로부터 조회한다.
     * 마지막으로 받은 메시지의 mid를 기준으로 페이지네이션된다.
     */
    @SuppressLint("DefaultLocale")
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int year, int month, @Nullable Long beginTimestamp, @NonNull String sessionId, int... excludeType) {
        // The month key is the year followed by a two-digit month, so month 5 ends in "05". Pages
        // of 100 are requested, starting from beginTimestamp when given.
        MonthMsgQuery query = new MonthMsgQuery(
                sessionId,
                String.format("%d%02d", year, month),
                100,
                ChatSessionManager.getInstance().getRoamSessionAppkey(sessionId),
                getRequestSubType(MessageType.MESSAGE_CHAT.getTypeValue(), excludeType),
                null,
                beginTimestamp
        );

        return getRestClient().queryRoamingChatMessages(query)
                .concatMap(new ImFunction<List<ImBizMessage>>())
                .doOnNext(result -> {
                    // Comparing older against newer sorts the page newest-first, so the last
                    // element is the oldest message received.
                    Collections.sort(result.getData(), (newer, older) -> {
                        if (newer.getTimestamp() == older.getTimestamp()) {
                            return Long.compare(older.getTimestamp_u(), newer.getTimestamp_u());
                        } else
                            return Long.compare(older.getTimestamp(), newer.getTimestamp());
                    });

                    ImBizMessage last = CollectionsKt.lastOrNull(result.getData());
                    try {
                        insertRoamingMsg(result.getData());
                    } catch (RemoteMsgSyncDoneException e) {
                        query.setMax(-1);
                    }
                    if (last != null) {
                        // Moving the end bound to the oldest mid makes each repetition fetch the
                        // next older page of the month.
                        query.setEndId(last.getMid());
                        query.setEndTimestamp(null);
                    }
                })
                .repeatUntil(() -> query.getMax() == null || query.getMax() < 0);
    }

    /**
     * Mutates the message in place before it is stored. It rewrites the sid to the local unique
     * form and adds fixed flag bits to emotion replies. It also marks unread mentions, records
     * recalls, converts the timestamp to milliseconds, and marks the message read locally and
     * remotely.
     */
    private void recoverMsgStatus(@NonNull ImBizMessage msg) {
        msg.setSId(ChatSessionManager.getInstance().createUniqueSid(msg.getSId(), msg.getfApp(), msg.getApp_key()));
        if (msg.getEmotionReply()) {
            msg.addFlags(768);
        }
        // 별도 isAtMe 처리
        if (msg.getAtIds() != null && msg.getAtIds().contains("\"" + MIMClient.getUsername() + "\""))
            if (msg.getReadIds() == null
                    || msg.getReadAppkeys() == null
                    || (!msg.getReadIds().contains(MIMClient.getUsername()) && !msg.getReadAppkeys().contains(MIMClient.getAppKey())))
                msg.setIsAtMe(1);
        // 회수된 메시지에 대한 로컬처리
        if (msg.isCancel()) {
            msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
            // A failed recall record is only logged, so one bad entry does not abort the sync.
            try {
                ImDatabaseHolder.getInstance().getFileStore().insertRecall(msg.getMid(), msg.getMillisTimestamp());
            } catch (Throwable throwable) {
                ImLogger.getInstance().e(throwable);
            }
        }
        msg.setTimestamp(msg.getMillisTimestamp());
        msg.setIsLocalRead(1);
        msg.setMsgIsRemoteRead(1);
        msg.setMsgState("3");
    }

    /**
     * Builds a comma-separated list of the root type's subtype values minus the excluded ones. For
     * example, subtypes 1, 2 and 3 with 2 excluded give "1,3", and excluding all of them gives an
     * empty string.
     */
    private String getRequestSubType(int rootType, int... excludeType) {
        StringBuilder builder = new StringBuilder();
        for (MessageType.SubType subType : MessageType.SubType.getSubType(rootType)) {
            if (!ArraysKt.contains(excludeType, subType.getValue())) {
                if (builder.length() > 0) builder.append(",");
                builder.append(subType.getValue());
            }
        }
        return builder.toString();
    }

    /**
     * 제외할 subType의 메시지를 제거한 리스트를 그대로 반환한다.
     */
    private <T extends IMMessage> List<T> filterSubType(List<T> tmpList, int... excludeType) {
        // Removes matching messages from the given list in place through its iterator and returns
        // that same list, so the list must support removal. Null or empty exclusions leave it
        // unchanged.
        if (excludeType != null && excludeType.length > 0) {
            Iterator<T> it = tmpList.iterator();
            while (it.hasNext()) {
                T msg = it.next();
                for (int subType : excludeType) {
                    if (subType == msg.getSubType()) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        return tmpList;
    }
}
