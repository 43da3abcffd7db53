/*
 * Wraps the IM client's team operations behind GroupManager. Most methods build a request through
 * an ImRequest helper, a BaseInfo envelope with cid and sid set, or a typed request class, and run
 * it synchronously with execute. They then parse the JSON reply with Gson or typed getters, mirror
 * the result into the stores from ImDatabaseHolder, and tell registered listeners through
 * ListenerDispatcher. Reads that take a DataFetchType choose between the local store, the server,
 * or a local-first lookup with a server fallback. Starred ("category") teams are also kept in a
 * per-user preferences store, which the Rx-based category calls write and the local category
 * methods read.
 */
package app.im.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.QueryBuilder;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.TeamBulletinListener;
import com.drarezo.im.api.listener.TeamInviteListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamLoadedListener;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.CategoryTeams;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.ApplyPrivateGroupReq;
import com.drarezo.im.core.request.CreatePrivateGroupReq;
import com.drarezo.im.core.request.DismissTeamReq;
import com.drarezo.im.core.request.LeaveTeamReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.core.request.UpdateTeamHeadReq;
import com.drarezo.im.core.request.UpdateTeamReq;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImFunction;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;
import com.drarezo.log.MLog;
import com.drarezo.util.McPreferences;

import app.eventbus.prefs.PreferenceFactory;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.AidUnreadManager;
import app.im.connection.ListenerDispatcher;
import app.im.connection.RequestCall;
import app.model.session.AppKeyValue;
import app.model.team.TeamSummary;
import app.model.team.NameMatchFilter;
import app.model.team.TeamListResponse;
import app.database.ImDatabaseHolder;
import app.message.handler.MessageDeduplicator;
import app.im.member.TeamSearchRequest;
import app.util.JsonUtils;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamManager implements GroupManager {
    /**
     * Appended to the current username to name the preferences store that holds starred teams, so
     * each user gets a separate store.
     */
    public final static String categorySuffix = "_category_group";
    /**
     * Maps a team id to a stored TeamInfo for each starred team. Every category method reads or
     * writes it by team id, so a team appears in it at most once.
     */
    public final McPreferences categoryPreferences;
    /**
     * The username is read only once, here, so this instance keeps using the store of the user who
     * was logged in when it was constructed.
     */
    public TeamManager() {
        categoryPreferences= PreferenceFactory.getPreferences(MIMClient.getUsername()+ categorySuffix, 1);

    }

    //设置消息邀请群结果为接受或拒绝
    public static void setApplyTeamResult(IMMessage msg ,String loginFrom, boolean accept) {
        // The stored code records who decided. When loginFrom is the current user, given either as
        // "username@appKey" or as the bare username, accept stores "1" and reject stores "3"; for
        // anyone else accept stores "2" and reject stores "4". For example, user u with app key k,
        // loginFrom "u@k" and accept false yields "3".
        if (ImTextUtils.equals(loginFrom, MIMClient.getUsername() + "@" + MIMClient.getAppKey()) || ImTextUtils.equals(loginFrom, MIMClient.getUsername())) {
            msg.setLocalExtValue("applyTeamResult", accept ? "1" : "3");
        } else {
            msg.setLocalExtValue("applyTeamResult", accept ? "2" : "4");
        }
    }

    /**
     * Fetches the full member list from the server as the current user, caches it and returns it.
     * A null or unsuccessful response gives an empty list instead of an exception, while an
     * ImResponseException thrown by execute propagates to the caller.
     */
    private List<Member> fetchTeamMembers(String teamId) throws ImResponseException {
        ImResponse response = ImRequest.prepareGetTeamMembers(teamId, MIMClient.getUsername(), "").execute();
        if (response != null && response.isSuccess()) {
            JsonObject jsonObject = response.getData();
            // The Gson instance is lenient, accepts "yyyy-MM-dd HH:mm:ss" date strings and honours
            // version annotations up to 1.0. Only the "memberlist" element of the reply is read.
            List<Member> memberList = new GsonBuilder().setVersion(1.0).setDateFormat("yyyy-MM-dd HH:mm:ss").setLenient().create().fromJson(jsonObject.get("memberlist"), new TypeToken<List<Member>>() {
            }.getType());
            // The members are saved first and then marked updated. A database failure here is only
            // logged, and the fetched list is still returned.
            try {
                ImDatabaseHolder.getInstance().getMemberStore().saveMembers(teamId, memberList);
                ImDatabaseHolder.getInstance().getSearchStore().markMembersUpdated(teamId);
            } catch (SQLException e) {
                ImLogger.getInstance().e(e);
            }
            return memberList;
        }
        return Collections.emptyList();
    }


    /**
     * Marks every stored invite message from loginFrom for team toAccount as accepted, writes each
     * one back and notifies invite listeners once per matching message. The app argument decides
     * which accept code is stored, as set in setApplyTeamResult.
     */
    public static void acceptTeamInvites(String loginFrom, String toAccount, String app) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            // Selects messages whose fId is loginFrom and whose type and subType are both 2. These
            // are the candidates whose JSON body is then checked for a matching team_id.
            queryBuilder.where().eq("fId", loginFrom).and().eq("subType", 2).and().eq("type", 2);
            List<IMMessage> msgs = queryBuilder.query();
            if(msgs==null){
                return;
            }
            for (IMMessage m : msgs ) {
                // A message whose body fails to parse is skipped on its own, so one bad message
                // does not stop the loop. SQL errors from the query itself go to the outer handler
                // instead.
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement ele = parser.parse(m.getBody());
                    if(ele!=null&&ele.isJsonObject()) {
                        JsonObject obj = ele.getAsJsonObject();
                        String teamId = JsonUtils.getString(obj, "team_id");
                        // Unlike rejectTeamInvite, this loop does not stop at the first match, so
                        // every invite message for the same team is updated and each one fires the
                        // listeners.
                        if (ImTextUtils.equals(teamId, toAccount)) {
                            setApplyTeamResult(m, app, true);
                            MessageDao.getInstance().createOrUpdate(m);
                            ListenerDispatcher.getInstance().listenersOf(TeamInviteListener.class).forEach(l -> l.onResult(true));
                        }
                    }
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }

    }


    /**
     * Marks the first stored invite message from loginFrom for team toAccount as rejected,
     * persists it and notifies invite listeners with false. Messages with an empty body are
     * skipped before parsing.
     */
    public static void rejectTeamInvite(String loginFrom, String toAccount,String app) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().eq("fId", loginFrom).and().eq("subType", 2).and().eq("type", 2);
            List<IMMessage> msgs = queryBuilder.query();
            if (msgs == null) {
                return;
            }
            for (IMMessage m : msgs) {
                String body = m.getBody();
                if (ImTextUtils.isEmpty(body)) {
                    continue;
                }
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement ele = parser.parse(body);
                    if (ele != null && ele.isJsonObject()) {
                        JsonObject obj = ele.getAsJsonObject();
                        String teamId = JsonUtils.getString(obj, "team_id");
                        if (TextUtils.equals(teamId, toAccount)) {
                            setApplyTeamResult(m, app, false);
                            MessageDao.getInstance().createOrUpdate(m);
                            ListenerDispatcher.getInstance().listenersOf(TeamInviteListener.class).forEach(l -> {
                                l.onResult(false);
                            });
                            // Because the loop stops after the first match, later invite messages
                            // for the same team keep their previous state.
                            break;
                        }
                    }
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    /**
     * Rebuilds an object from Java-serialized bytes, or logs and returns null when the bytes
     * cannot be read, including a null array. The cast to T is unchecked, so a wrong type only
     * shows up as a ClassCastException where the caller uses the result.
     */
    @Nullable
    public static <T> T deserialize(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (T) ois.readObject();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        return null;
    }

    /**
     * Posts a bulletin, then hands the parsed reply to every bulletin listener before returning
     * it. An exception thrown by execute ends the method before any listener is called.
     */
    @Override
    public BulletinInfo addBulletin(String team_id, String from, BulletinInfo bulletinInfo) throws ImResponseException {
        RequestCall imRequest = ImRequest.prepareAddTeamBulletin(team_id, from, bulletinInfo);
        ImResponse response = imRequest.execute();
        BulletinInfo bulletin = response.getTypeData(BulletinInfo.class);
        ListenerDispatcher.getInstance().listenersOf(TeamBulletinListener.class).forEach(l -> {
            l.publishSuccess(team_id, bulletin);
        });
        return bulletin;
    }

    /**
     * Stars a team on the server. doOnNext runs only when the call emits a result, and then saves
     * the team under its id in the category store and tells team listeners through addStarGroup.
     * On an error, or before anyone subscribes, nothing changes locally.
     */
    @Override
    public Observable<ImResult> addCategory(@NonNull TeamInfo team) {
        return ImRestHelper.getInstance().getRestClient().addCategory(team.getTeam_id()).concatMap(new ImFunction())
                .doOnNext(imResult -> {
                    categoryPreferences.putParcelable(team.getTeam_id(),team);
                    ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
                        l.addStarGroup(team);
                    });
                });
    }

    /**
     * Stars a team in the local store only, with no server call and no listener notification. An
     * existing entry with the same id is overwritten.
     */
    @Override
    public void addLocalCategory(@NonNull TeamInfo team) {
        categoryPreferences.putParcelable(team.getTeam_id(),team);
    }

    /**
     * Returns true whenever execute returns. The response is not checked, so a failure reaches the
     * caller only as a thrown ImResponseException.
     */
    @Override
    public boolean addManager(String teamId, String from, String[] accounts, String[] apps) throws ImResponseException {
        RequestCall request = ImRequest.prepareAddTeamManager(teamId, from, accounts, apps);
        ImResponse response = request.execute();
        return true;
    }

    /**
     * Returns the raw response so the caller can check success itself. No local store or listener
     * is touched.
     */
    @Override
    public ImResponse addMembers(String teamId, String from, @NonNull String[] accounts, @Nullable String[] apps, @Nullable String[] userNames, String verifyRemark, String invite_msg) throws ImResponseException {
        RequestCall request = ImRequest.prepareAddTeamMembers(teamId, from, accounts, apps, userNames, verifyRemark, invite_msg);
        return request.execute();
    }

    /**
     * The reply data is returned as a plain Object, so the caller has to interpret its shape.
     */
    @Override
    public Object addMembersSync(String normalId, String loginId, String[] infos, String[] apps, String[] userNames, String invite_msg) throws ImResponseException {
        RequestCall request = ImRequest.prepareAddTeamMembersSync(normalId, loginId, infos, apps, userNames, invite_msg);
        ImResponse response = request.execute();
        return response.getTypeData(Object.class);
    }

    /**
     * Registers an uploaded file as shared in the group, always on behalf of the logged-in user
     * and app key. The username argument is used only as a display name, both for the request
     * sender and for the file's account name.
     */
    @Nullable
    @Override
    public TeamShareFile addTeamShareFile(@NonNull String groupId, @NonNull String username, @NonNull String taskId, @NonNull String filename, long total) throws Exception {
        AddTeamShareFileReq req=new AddTeamShareFileReq();
        req.setId(groupId);
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setfName(username);

        TeamShareFile shareFile=new TeamShareFile();
        shareFile.setTask_id(taskId);
        shareFile.setFile_name(filename);
        shareFile.setFile_size(total);
        shareFile.setAccount(MIMClient.getUsername());
        shareFile.setAccountApp(MIMClient.getAppKey());
        shareFile.setAccountName(username);
        shareFile.setTeam_id(groupId);

        req.setTeamShareFile(shareFile);
      // Returns whatever ImRestHelper gives back for the saved record; the annotation marks this
      // value as possibly null.
      return  ImRestHelper.getInstance().saveGroupShareFile(req);
    }

    /**
     * Asks to join a team and returns the team_id from the reply. The error code "19005" is turned
     * into an ImResponseException that carries the server's code and message. For any other code
     * the method goes on to read team_id from the data.
     */
    @Override
    public String apply(String teamId, String reason, String from, String invite_msg) throws ImResponseException {
        RequestCall request = ImRequest.prepareApplyTeam(teamId, reason, from, invite_msg);
        ImResponse response = request.execute();
        if(TextUtils.equals(response.getErrorCode(), "19005")) {
            throw new ImResponseException(response.getErrorCode(), response.getErrorMsg());
        }
        JsonObject data = response.getData();

        return JsonUtils.getString(data, "team_id");
    }

    /**
     * Joins a private group through a hand-built "apply_private_group" request under sid "team",
     * with way fixed at 105, and caches the returned team in the search store. A reply without a
     * summary or a team yields null. A database error is printed, but the team is still returned.
     */
    @Override
    public TeamInfo applyPrivate(String id, String groupId, String appKey, String from, String nickName, int businessType) throws ImResponseException {
        ApplyPrivateGroupReq data = new ApplyPrivateGroupReq();
        data.setId(id);
        data.setGroup_id(groupId);
        data.setApp_key(appKey);
        data.setFrom(from);
        data.setNickName(nickName);
        data.setWay(105);
        data.setBusinessType(businessType);

        BaseInfo<ApplyPrivateGroupReq> base=new BaseInfo<>();
        base.setCid("apply_private_group");
        base.setSid("team");
        base.setData(data);

        RequestCall request=new RequestCall(base);
        ImResponse imResponse = request.execute();

        TeamSummary temSummary = imResponse.getTypeData(TeamSummary.class);
        if(temSummary==null||temSummary.getTeam()==null){
            return null;
        }
        try {
            ImDatabaseHolder.getInstance().getSearchStore().saveTeam(temSummary.getTeam());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temSummary.getTeam();
    }

    /**
     * Asks the server whether a file with this name already exists in the group. An unsuccessful
     * response counts as not existing; otherwise the answer comes from the "result" flag.
     */
    @Override
    public boolean checkFileExist(String groupId, String fileName) throws ImResponseException {

        ImResponse imResponse = ImRequest.prepareCheckFileExist(groupId, fileName).execute();
        if (imResponse.isSuccess()) {
            JsonObject jsonObject = imResponse.getData();
            return JsonUtils.getBoolean(jsonObject, "result");
        } else {
            return false;
        }

    }

    /**
     * Creates a team whose join mode is always NO_VERIFY, caches it, notifies listeners through
     * created and returns it. A null or failed response returns null.
     */
    @Override
    public TeamInfo create(@NonNull String[] accounts, String[] apps, String[] nickNames, String team_name, String title, String intro, int level, String custom,int capacity) throws ImResponseException {
        RequestCall request = ImRequest.prepareCreateGroup(accounts, apps, nickNames, team_name, title, intro, TeamInfo.JoinMode.NO_VERIFY, level, custom,capacity);
        ImResponse response = request.execute();
        if (response != null && response.isSuccess()) {
            JsonObject jsonObject = response.getData();
            // The "team" member is read as a string and then parsed a second time by Gson into a
            // TeamInfo.
            TeamInfo team = new Gson().fromJson(JsonUtils.getString(jsonObject, "team"), TeamInfo.class);
            try {
                ImDatabaseHolder.getInstance().getSearchStore().saveTeam(team);
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
            // Values below 1e12 are scaled from seconds to milliseconds, so 1500000000 becomes
            // 1500000000000, while a value already in milliseconds is left alone. saveTeam above
            // is called before this scaling.
            if (team.getCreated_at() < 1000000000000L) {
                team.setCreated_at(team.getCreated_at() * 1000);//server returns creating time with second unit.
            }
            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> l.created(team));
            return team;
        }
        return null;
    }

    /**
     * Delegates creation to ImRestHelper and returns its Observable unchanged.
     */
    @Override
    public Observable<TeamInfo> createByDepart(String deptId, String deptDesc, Integer deptNum, String... phones) {
        return ImRestHelper.getInstance().createByDepart(deptId,deptDesc,deptNum,phones);
    }

    /**
     * Delegates to ImRestHelper and returns its Observable unchanged.
     */
    @Override
    public Observable<TeamInfo> createDeptGroup(String deptId) {
        return ImRestHelper.getInstance().createDeptGroup(deptId);
    }

    /**
     * Creates a private group with a "create_private_group" request. The arguments fill the
     * request by position: username becomes the id, position the app key, headInfo the sender and
     * orgName the username, plus the coordinates. The typed reply is returned as it comes.
     */
    @Override
    public PrivateCreateResult createPrivate(String username, String position, String headInfo, String orgName, float longitude, float latitude) throws ImResponseException {
        BaseInfo<CreatePrivateGroupReq> base=new BaseInfo<>();
        base.setCid("create_private_group");
        base.setSid("team");

        CreatePrivateGroupReq data = new CreatePrivateGroupReq();
        data.setId(username);
        data.setApp_key(position);
        data.setFrom(headInfo);
        data.setUsername(orgName);
        data.setLongitude(longitude);
        data.setLatitude(latitude);
        base.setData(data);

        RequestCall call = new RequestCall(base);
        return call.execute().getTypeData(PrivateCreateResult.class);
    }

    /**
     * Dismisses a group as from, then removes from's membership row and notifies listeners through
     * dismissed, with groupId passed in both id slots.
     */
    @Override
    public boolean dismiss(String groupId, String from) throws ImResponseException {
        DismissTeamReq.DismissTeamData t = new DismissTeamReq.DismissTeamData();
        t.setTeamId(groupId);
        t.setSender(from);
        t.setApp(MIMClient.getAppKey());

        DismissTeamReq request = DismissTeamReq.build(t);
        RequestCall call=new RequestCall(request);
        ImResponse response = call.execute();
        JsonObject data = response.getData();
        try {
            // The delete uses the team_id echoed in the reply, not groupId. A SQL error here is
            // printed and does not stop the notification that follows.
            ImDatabaseHolder.getInstance().getMemberStore().deleteMember(JsonUtils.getString(data, "team_id"), from, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
            l.dismissed(from, groupId,groupId,MIMClient.getAppKey());
        });
        // Returns true only when the server echoes the requested groupId. The listeners have
        // already been told by this point, whatever this method returns.
        return ImTextUtils.equals(JsonUtils.getString(data, "team_id"), groupId);
    }

    /**
     * Reads one page of bulletins and keeps only the first entry, or null when the list is missing
     * or empty. Bulletin listeners receive that value, null included, before it is returned.
     */
    @Override
    public BulletinInfo getBulletin(String team_id, String account, int size, int page) throws ImResponseException {
        RequestCall imRequest = ImRequest.prepareGetTeamBulletin(team_id, account, size, page);
        ImResponse response = imRequest.execute();
        JsonObject data = response.getData();
        JsonArray bulletinlist =  JsonUtils.getJsonArray(data,"bulletinlist");
        BulletinInfo bulletinInfo = null;
        if(bulletinlist!=null&&bulletinlist.size()>0){
           bulletinInfo = new Gson().fromJson(bulletinlist.get(0).toString(),BulletinInfo.class);
        }
        // Copied into a final local because the lambda below can capture only effectively final
        // variables, and bulletinInfo is assigned twice.
        BulletinInfo finalBulletinInfo = bulletinInfo;
        ListenerDispatcher.getInstance().listenersOf(TeamBulletinListener.class).forEach(l -> {
            l.getSuccess(team_id, finalBulletinInfo);
        });
        return bulletinInfo;
    }

    @Override
    public Observable<List<DepartmentGroup>> getDeptGroupList() {
        return ImRestHelper.getInstance().getDeptGroupList();
    }

    /**
     * Rebuilds the starred-team list from every key in the category store, treating a null key
     * array as empty. The result is a HashSet, so order is lost and entries that are equal under
     * TeamInfo's equals collapse into one.
     */
    @NonNull
    @Override
    public Collection<TeamInfo> getLocalCategoryGroupList() {
        Set<TeamInfo> set=new HashSet<>();
        String[] allKeys = categoryPreferences.allKeys();
        if(allKeys==null){
            allKeys=new String[0];
        }
        for (String key:allKeys) {
            TeamInfo parcelable = categoryPreferences.getParcelable(key, TeamInfo.class);
            set.add(parcelable);
        }
        return set;
    }

    /**
     * Returns one member from the server, from the local member store, or, for any other fetch
     * type, from the local store with a server fallback when the local row is missing.
     */
    @Override
    public Member getMember(String teamId, String account, String app, DataFetchType fetchType) throws SQLException, ImResponseException {
        Member userInfo;
        switch (fetchType) {
            case REMOTE:
                // The remote request is keyed by the current user and teamId only; account and app
                // affect only the local lookups.
                ImResponse response = ImRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, "").execute();
                userInfo = response.getTypeData(Member.class);
                break;
            case LOCAL:
                userInfo = ImDatabaseHolder.getInstance().getMemberStore().getMember(teamId, account, app);
                break;
            default:
                userInfo = ImDatabaseHolder.getInstance().getMemberStore().getMember(teamId, account, app);
                if (userInfo == null) {
                    ImResponse e = ImRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, "").execute();
                    userInfo = e.getTypeData(Member.class);
                }
        }
        return userInfo;
    }

    /**
     * Always queries the server with the current user and account; dataFetchType and notify do not
     * change what is sent.
     */
    @Nullable
    @Override
    public ImResponse getMemberResponse(@NonNull String account, DataFetchType dataFetchType,boolean notify) throws ImResponseException {
        return ImRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), account, "").execute();
    }

    /**
     * REMOTE always refetches and recaches the members. LOCAL and any unlisted type read the
     * member store, returning an empty list on a database error.
     */
    @NonNull
    @Override
    public List<Member> getMembers(String teamId, DataFetchType remote) throws ImResponseException {
        switch (remote) {
            case REMOTE:
                return fetchTeamMembers(teamId);
            case LOCAL:
            default:
                try {
                    return ImDatabaseHolder.getInstance().getMemberStore().getMembers(teamId);
                } catch (SQLException e) {
                    ImLogger.getInstance().e(e);
                }
                return Collections.emptyList();
            // A switch jumps straight to the matching case label, so LOCAL_REMOTE is reached here
            // even though default appears above it.
            case LOCAL_REMOTE:
                try {
                    // getTeam here is the local-first lookup, so it may itself call the server and
                    // cache the team. An ImResponseException from it is not caught and leaves this
                    // method.
                    TeamInfo teamInfo = getTeam(teamId);
                    //more fast but just query locally.
                    if (teamInfo != null && teamInfo.getMember_updated_at() == teamInfo.getQueryMembersTimestamp()) {
                        // The cached members are used only when member_updated_at equals the
                        // timestamp of the last member query. A mismatch, a missing team or a
                        // database error falls through to a fresh server fetch.
                        return ImDatabaseHolder.getInstance().getMemberStore().getMembers(teamId);
                    }
                } catch (SQLException e) {
                    ImLogger.getInstance().e(e);
                }
                return fetchTeamMembers(teamId);
        }
    }

    /**
     * Downloads the starred teams and replaces the whole category store with them, so a locally
     * starred team that is missing from the reply is dropped.
     */
    @Override
    public Observable<List<TeamInfo>> getRemoteCategoryGroupList() {
        return ImRestHelper.getInstance().getRestClient().getCategoryGroupList().concatMap(new ImFunction<>())
                .map(imResult -> {
                    // Clearing first makes the store an exact mirror of the reply. If two entries
                    // share an id, the last one written is kept.
                    categoryPreferences.clear();
                    for (TeamInfo info:(((CategoryTeams) imResult.getData()).getCategoryTeams())) {
                        categoryPreferences.putParcelable(info.getTeam_id(),info);
                    }
                    return (((CategoryTeams) imResult.getData()).getCategoryTeams());
                });
    }

    /**
     * REMOTE always asks the server, LOCAL_REMOTE prefers the database copy, MEMORY reads only the
     * in-memory cache, and LOCAL or any other type reads the database. The save flag controls
     * whether a server result is written back.
     */
    @Nullable
    @Override
    public TeamInfo getTeam(@NonNull String teamId, DataFetchType dataFetchType, boolean save) throws SQLException, ImResponseException {
        TeamInfo team, teamInDb;
        switch (dataFetchType) {
            case REMOTE:
                ImResponse response = ImRequest.prepareGetTeamInfo(teamId, MIMClient.getUsername()).execute();
                team = response.getTypeData(TeamInfo.class);
                // A null reply is never written, so an existing cached copy is kept.
                if (save && team != null) {
                    ImDatabaseHolder.getInstance().getSearchStore().saveTeam(team);
                }
                return team;
            case LOCAL_REMOTE:
                teamInDb = ImDatabaseHolder.getInstance().getSearchStore().getTeam(teamId);
                // A team already in the database is returned without contacting the server,
                // however old that copy is.
                if (teamInDb != null) {
                    return teamInDb;
                }
                //just fetch team from internet when the teamInfo was not in Database.
                response = ImRequest.prepareGetTeamInfo(teamId, MIMClient.getUsername()).execute();
                team = response.getTypeData(TeamInfo.class);
                if(save) {
                    ImDatabaseHolder.getInstance().getSearchStore().saveTeam(team);
                }
                return team;
            case MEMORY:
                return ImDatabaseHolder.getInstance().getSearchStore().getTeamFromMemory(teamId);
            case LOCAL:
            default:
                return ImDatabaseHolder.getInstance().getSearchStore().getTeam(teamId);
        }
    }

    /**
     * Fetches a filtered, sorted page of shared files. A null or failed response gives an empty
     * array instead of null.
     */
    @NonNull
    @Override
    public TeamShareFile[] getTeamShareFileList(@Nullable String groupId, int page, int pageCount,
                                                @Nullable String[] keyName, @Nullable String[] valueArray,
                                                @Nullable String orderByName, @Nullable String order) throws ImResponseException {

        ImResponse imResponse = ImRequest.prepareGetTeamShareFileList(groupId, page, pageCount, keyName, valueArray, orderByName, order).execute();
        if(imResponse==null||!imResponse.isSuccess()) {
            return new TeamShareFile[0];
        }
        JsonObject data = imResponse.getData();
        TeamShareFile[] shareFiles = new Gson().fromJson(JsonUtils.getString(data, "sharefilelist"), new TypeToken<TeamShareFile[]>() {
        }.getType());
        return shareFiles;
    }

    /**
     * Downloads the user's teams, replaces them in the search store and reports success to load
     * listeners. On an ImResponseException or SQLException, listeners are told failed and an empty
     * list is returned.
     */
    @NonNull
    @Override
    public List<TeamInfo> getTeams() {
        List<TeamInfo> teams;
        try {
            RequestCall request = ImRequest.prepareGetGroup(MIMClient.getUsername(), "");
            ImResponse response = request.execute();
            TeamListResponse teamListResponse = response.getTypeData(TeamListResponse.class);
            // A reply with no team list returns early, and load listeners are told neither success
            // nor failure.
            if (teamListResponse == null) {
                return Collections.emptyList();
            }
            List<TeamInfo> loadedTeams = teamListResponse.getTeamList();

            ImDatabaseHolder.getInstance().getSearchStore().saveTeams(loadedTeams);
            ListenerDispatcher.getInstance().listenersOf(TeamLoadedListener.class).forEach(l -> {
                l.success(loadedTeams);
            });
            teams = loadedTeams;
        } catch (ImResponseException|SQLException e) {
            ImLogger.getInstance().e("getTeams error:" + e.getMessage());
            ListenerDispatcher.getInstance().listenersOf(TeamLoadedListener.class).forEach(l -> {
                l.failed();
            });
            teams = Collections.emptyList();
        }finally {
            // The finally block also runs on the early return above, so the unread state is
            // refreshed after every attempt.
            AidUnreadManager.getInstance().notifyChanged();
        }
        return teams;
    }

    /**
     * Leaves a team as from and removes from's membership row for the team_id echoed by the
     * server. Listeners are notified through quit with empty strings as the last two arguments.
     * The method returns whether the echoed id equals teamId.
     */
    @Override
    public boolean leave(String teamId, String from) throws ImResponseException {
        LeaveTeamReq.LeaveTeamParams t = new LeaveTeamReq.LeaveTeamParams();
        t.setTeamId(teamId);
        t.setFromAccount(from);
        t.setFromApp(MIMClient.getAppKey());

        LeaveTeamReq request = LeaveTeamReq.build(t);
        RequestCall call=new RequestCall(request);
        ImResponse response = call.execute();
        JsonObject data = response.getData();
        try {
            ImDatabaseHolder.getInstance().getMemberStore().deleteMember(JsonUtils.getString(data, "team_id"), from, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
            l.quit(teamId,from,"","");
        });

        return ImTextUtils.equals(JsonUtils.getString(data, "team_id"), teamId);
    }

    /**
     * Fills the given TeamInfo from one raw row and returns the same object. Integer flag columns
     * count as true only when they equal 1, so any other value, 2 included, reads as false.
     */
    @Override
    public TeamInfo parse(IMRawColumn column, TeamInfo teamInfo) {
        teamInfo.setAnnouncement(column.getString("announcement"));
        teamInfo.setApp_key(column.getString("app_key"));
        teamInfo.setCreated_at(column.getLong("created_at"));
        teamInfo.setCustom(column.getString("custom"));
        teamInfo.setEnable_member_invite(column.getInt("enable_member_invite") == 1);
        teamInfo.setHeadinfo(column.getString("headinfo"));
        teamInfo.setIntro(column.getString("intro"));
        teamInfo.setJoin_mode(column.getString("join_mode"));
        teamInfo.setLevel(column.getInt("level"));
        teamInfo.setMember_num(column.getInt("member_num"));
        teamInfo.setName(column.getString("name"));
        teamInfo.setType(column.getString("type"));
        teamInfo.setTeam_id(column.getString("team_id"));
        teamInfo.setOwner(column.getString("owner"));
        // The column key is used exactly as it is written here.
        teamInfo.setServer_custom(column.getString("server_sustom"));
        teamInfo.setInviterule(column.getInt("inviterule"));
        teamInfo.setMember_updated_at(column.getLong("member_updated_at"));
        teamInfo.setUpdated_at(column.getLong("updated_at"));
        teamInfo.setValid(column.getShort("valid") == 1);
        teamInfo.setBusiness_type(column.getInt("business_type"));
        teamInfo.setClientCustom(column.getString("client_custom"));
        // Both top lists are stored as Java-serialized blobs. deserialize turns an unreadable blob
        // into null instead of failing the whole row.
        teamInfo.setTopAccount(deserialize(column.getBlob("topAccount")));
        teamInfo.setTopAppkey(deserialize(column.getBlob("topAppkey")));
        return teamInfo;
    }

    @Override
    public ImResponse passApply(String teamId, String from, String to, String toType, String desc, String remark, String invite_msg) throws ImResponseException {
        // The cached invite is removed before the request runs, so it stays removed even when execute
        // throws or the server refuses it.
        MessageDeduplicator.Companion.removeInvite(teamId, to, toType);
        RequestCall request = ImRequest.preparePassTeamApply(teamId, from, to, toType, desc, remark, invite_msg);
        return request.execute();
    }


    /**
     * Runs any SQL through the message DAO and turns each row into an IMRawColumn of column names
     * and values. On SQLException the error is logged and the rows gathered so far are returned,
     * or an empty list if the query itself failed.
     */
    @Override
    public List<IMRawColumn> query(String sql, String... args) {
        List<IMRawColumn> raw = new ArrayList<>();
        try {
            for (IMRawColumn column : ImDatabaseHolder.getInstance().getMessageDao().queryRaw(sql, result -> {
                int count = result.getColumnCount();
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {

                    // Each cell is first read as text, and read as raw bytes only if that throws,
                    // so one row can mix String and byte[] values.
                    try {
                        String colValue = result.getString(i);
                        values[i] = colValue;
                    } catch (Exception e) {
                        byte[] bytes = result.getBytes(i);
                        values[i] = bytes;
                    }
                }
                return new IMRawColumn(result.getColumnNames(), values);
            }, args)) {
                raw.add(column);
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return raw;
    }

    @Override
    public ImResponse rejectApply(String teamId, String from, String to, String toType, String desc, String remark) throws ImResponseException {
        // As in passApply, the cached invite is removed before the request runs, whatever the outcome.
        MessageDeduplicator.Companion.removeInvite(teamId, to, toType);
        RequestCall request = ImRequest.prepareRejectTeamApply(teamId, from, to, toType, desc, remark);
        return request.execute();
    }

    /**
     * Unstars a team on the server. Only an emitted result removes the team from the category
     * store and notifies listeners through removeStarGroup.
     */
    @Override
    public Observable<ImResult> removeCategory(@NonNull TeamInfo team) {
       return ImRestHelper.getInstance().getRestClient().deleteCategory(team.getTeam_id()).concatMap(new ImFunction())
                .doOnNext(imResult -> {
                    categoryPreferences.remove(team.getTeam_id());
                    ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
                        l.removeStarGroup(team);
                    });
                });
    }

    /**
     * If the team was starred, its local star is removed and the server unstar is started with
     * errors logged and swallowed. The team row is then deleted, and the count of deleted rows is
     * returned.
     */
    @Override
    public int removeLocal(String teamId) throws SQLException {
        TeamInfo teamInfo = removeLocalCategory(teamId);
        if(teamInfo!=null){
            // The empty subscriber callbacks start the request and stop an error from going on to
            // RxJava's global error handler. The value this method returns does not depend on this
            // call.
            removeCategory(teamInfo).doOnError(e -> ImLogger.getInstance().e((Throwable) e))
                    .subscribe(imResult -> { }, e -> { });
        }

        return ImDatabaseHolder.getInstance().getSearchStore().deleteTeam(teamId);
    }

    /**
     * Removes and returns the stored team, or returns null when the team was not starred.
     */
    @Override
    public @Nullable TeamInfo removeLocalCategory(@NonNull String teamId) {
        TeamInfo parcelable = categoryPreferences.getParcelable(teamId, TeamInfo.class);
        if(parcelable!=null) {
            categoryPreferences.remove(teamId);
        }
        return parcelable;
    }

    /**
     * As in addManager, true is returned whenever execute returns.
     */
    @Override
    public boolean removeManager(String teamId, String from, String[] accounts, String[] apps) throws ImResponseException {
        RequestCall request = ImRequest.prepareRemoveTeamManager(teamId, from, accounts, apps);
        ImResponse response = request.execute();
        return true;
    }

    /**
     * Returns the response's success flag. Only on success do listeners receive infoChange with
     * the team as currently stored locally, looked up again for each listener.
     */
    @Override
    public boolean removeMembers(String teamId, String from, @NonNull String[] accounts, @Nullable String[] apps, String invite_msg) throws ImResponseException {
        RequestCall request = ImRequest.prepareRemoveTeamMember(teamId, from, accounts, apps, invite_msg);
        ImResponse response = request.execute();
        boolean success = response.isSuccess();
        if (success) {
            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
                l.infoChange(ImDatabaseHolder.getInstance().getSearchStore().getTeam(teamId));
            });
        }
        return success;
    }

    /**
     * Deletes shared-file records by id on behalf of the logged-in user, sending fname as the
     * display name.
     */
    @Override
    public boolean removeTeamShareFile(@NonNull String groupId, @NonNull List<Long> shareFiles, @NonNull String fname) throws Exception {
        RemoveTeamShareFileReq data=new RemoveTeamShareFileReq();
        data.setId(groupId);
        data.setfApp(MIMClient.getAppKey());
        data.setFrom(MIMClient.getUsername());
        data.setfName(fname);
        data.setShareFiles(shareFiles);
        return ImRestHelper.getInstance().deleteGroupShareFile(data);
    }

    /**
     * Searches teams of type "group" within the current app key and returns the list parsed from
     * the "teamlist" string of the reply.
     */
    @Override
    public List<TeamInfo>  search(String content, int search_type, int page) throws ImResponseException {

        TeamSearchRequest searchRequest=new TeamSearchRequest();
        searchRequest.appKey = MIMClient.getAppKey();
        searchRequest.content = content;
        searchRequest.searchType = search_type;
        searchRequest.page = page;
        searchRequest.type = "group";

        BaseInfo<TeamSearchRequest> base = new BaseInfo<>();
        base.setData(searchRequest);
        base.setCid("search_teams");
        base.setSid("team");

        RequestCall call=new RequestCall(base);

        ImResponse imResponse = call.execute();

        JsonObject data = imResponse.getData();
        return new Gson().fromJson(JsonUtils.getString(data,"teamlist"), new TypeToken<List<TeamInfo>>(){}.getType());
    }

    /**
     * Returns the user's teams sorted into two arrays by the server's filter: index 0 follows the
     * filter's included list and index 1 follows its match list.
     */
    @NonNull
    @Override
    public TeamInfo[][] searchOwnTeams(@NonNull String controlAccount, @NonNull String keyword, String headInfo) throws ImResponseException {
        // The request fields are filled by position: controlAccount goes to source, keyword to
        // appKey and headInfo to value.
        AppKeyValue data=new AppKeyValue();
        data.setSource(controlAccount);
        data.setAppKey(keyword);
        data.setValue(headInfo);

        BaseInfo<AppKeyValue> base=new BaseInfo<>();
        base.setData(data);
        base.setCid("search_own_teams");
        base.setSid("team");

        RequestCall req=new RequestCall(base);
        TeamInfo[][] result=new TeamInfo[2][];
        ImResponse execute = req.execute();
        NameMatchFilter filter= execute.getTypeData(NameMatchFilter.class);
        // Without a filter, both slots of the result stay null, so callers must check the inner
        // arrays.
        if(filter==null){
            return result;
        }
        List<TeamInfo> all=getTeams(DataFetchType.LOCAL_REMOTE);
        TeamInfo[] first=new TeamInfo[filter.getNameIncludedList().size()];
        TeamInfo[] second=new TeamInfo[filter.getNameMatchList().size()];

        // Each team goes to the slot given by its id's index in the server list, so the server's
        // order is kept. A team in both lists lands only in the first array, and ids with no local
        // team leave null slots. For example, included ["a","b"], match ["c"] and local teams b
        // and c give [null, b] and [c].
        for (TeamInfo team:all ) {
            int i = filter.getNameIncludedList().indexOf(team.getTeam_id());
            if(i>-1){
                first[i]=team;
                continue;
            }

            int i1 =filter.getNameMatchList().indexOf(team.getTeam_id());
            if(i1>-1){
                second[i1]=team;
            }
        }
        result[0]=first;
        result[1]=second;
        return result;
    }

    /**
     * Sends the transfer straight to the server and returns the raw response without touching
     * local state.
     */
    @Override
    public ImResponse transferManager(String teamId,  String from, String to,String toType, String remark, boolean reserve) throws ImResponseException {
        RequestCall request = ImRequest.prepareTransferManager(teamId, from, to, toType, remark, reserve);
        return request.execute();
    }

    /**
     * Refreshes the stored copy of a team that is already starred, but never stars a team that is
     * not present.
     */
    @Override
    public void updateLocalCategory(@NonNull TeamInfo team) {
        if(categoryPreferences.contains(team.getTeam_id())) {
            categoryPreferences.putParcelable(team.getTeam_id(),team);
        }
    }

    /**
     * Changes the team's head image. Only on success is the local head updated and listeners given
     * infoChange with the stored team; a database error is logged and does not stop the
     * notification.
     */
    @Override
    public void updateTeamHead(String teamId, String headUrl, String from) throws ImResponseException {
        UpdateTeamHeadReq.UpdateTeamHeadParams t=new UpdateTeamHeadReq.UpdateTeamHeadParams();
        t.setFromAccount(from);
        t.setFromApp(MIMClient.getAppKey());
        t.setHeadInfo(headUrl);
        t.setTeamId(teamId);

        UpdateTeamHeadReq request=UpdateTeamHeadReq.Build(t);
        RequestCall requestCall=new RequestCall(request);
        ImResponse imResponse = requestCall.execute();

        if (imResponse.isSuccess()) {
            try {
                ImDatabaseHolder.getInstance().getSearchStore().updateHead(teamId, headUrl);
            } catch (SQLException e) {
                MLog.e(e);
            }
            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
                l.infoChange(ImDatabaseHolder.getInstance().getSearchStore().getTeam(teamId));
            });
        }
    }

    @Override
    public void updateTeamInfo(TeamInfo info, String from) throws ImResponseException {
        // recoverOriginalTime runs on the caller's object before it is sent, so this call changes
        // the caller's TeamInfo.
        info.recoverOriginalTime();
        UpdateTeamReq.UpdateTeamParams t=new UpdateTeamReq.UpdateTeamParams();
        t.setFromAccount(from);
        t.setFromApp(MIMClient.getAppKey());
        t.setTeam(info);

        UpdateTeamReq request=UpdateTeamReq.build(t);
        RequestCall requestCall=new RequestCall(request);
        ImResponse imResponse = requestCall.execute();
        JsonObject jsonObject=imResponse.getData();
        // The reply data is parsed as the updated team. When it parses to a team, that team is
        // saved and listeners receive the copy read back from the store.
        TeamInfo teamInfo = new Gson().fromJson(jsonObject,TeamInfo.class);
        if(teamInfo!=null) {
            try {
                ImDatabaseHolder.getInstance().getSearchStore().saveTeam(teamInfo);
            } catch (SQLException e) {
                MLog.e(e);
            }
            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(l -> {
                l.infoChange(ImDatabaseHolder.getInstance().getSearchStore().getTeam(teamInfo.getTeam_id()));
            });
        }

    }

    /**
     * Delegates the upload to ImRestHelper and returns its Observable.
     */
    @Override
    public Observable<String> uploadHead(String path, String filePath) {

        return ImRestHelper.getInstance().uploadGroupHead(path, filePath);
    }

    /**
     * Fetches a page of shared files matching searchKey through ImRestHelper. Null and empty
     * results both become a new empty array, so this never returns null.
     */
    @NonNull
    @Override
    public TeamShareFile[] getTeamShareFileList(@Nullable String groupId, int page, int pageCount, String searchKey) throws Exception {

        TeamShareFile[] groupShareFile = ImRestHelper.getInstance().getGroupShareFile(groupId, searchKey, page, pageCount);
        if(groupShareFile!=null&&groupShareFile.length>0){
            return groupShareFile;
        }
        return new TeamShareFile[0];
    }

    /**
     * Same as the three-argument form with save set to true.
     */
    @Nullable
    @Override
    public TeamInfo getTeam(@NonNull String teamId, DataFetchType fetchType) throws SQLException, ImResponseException {
        return getTeam(teamId,fetchType,true);
    }

    /**
     * Local-first lookup that also caches a server result.
     */
    @Override
    public TeamInfo getTeam(@NonNull String teamId) throws SQLException, ImResponseException {
        return getTeam(teamId, DataFetchType.LOCAL_REMOTE);
    }

    /**
     * REMOTE downloads and falls back to the database only if the download gives null.
     * LOCAL_REMOTE reads the database and downloads only when the database gives null. LOCAL reads
     * the database, and any other type, MEMORY included, returns an empty list.
     */
    @NonNull
    @Override
    public List<TeamInfo> getTeams(DataFetchType fetchType) {
        switch (fetchType) {
            case REMOTE:
                List<TeamInfo> teams = getTeams();
                if (teams != null) {
                    return teams;
                }
                break;
            case LOCAL_REMOTE:
                List<TeamInfo> users = null;
                try {
                    users = ImDatabaseHolder.getInstance().getSearchStore().getAllTeams();
                } catch (SQLException e) {
                    ImLogger.getInstance().e(e);
                }
                // An empty but non-null database list is returned as it is, so it does not trigger
                // a download.
                users = users != null ? users : getTeams();
                return users;
            case LOCAL:
                break;
            default:
                return Collections.emptyList();
        }
        // Reached by LOCAL and by REMOTE when the download gave null; a database error here yields
        // an empty list.
        try {
            return ImDatabaseHolder.getInstance().getSearchStore().getAllTeams();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
            return Collections.emptyList();
        }
    }
}
