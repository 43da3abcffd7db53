/*
 * Builds the outgoing requests of the IM client: each static method fills one payload from its
 * arguments and returns it wrapped in a RequestCall, without sending anything. Payloads are built
 * in two ways: typed request classes made through their own build or Build factories, and a
 * generic BaseInfo envelope whose sid and cid strings name the service and command, with the
 * payload set as its data. The class keeps no state of its own. At the moment each method runs, it
 * reads the app key and current username from MIMClient, device details from AppContext and cached
 * data from ConfigStore, so those must be ready before any call.
 */
package com.drarezo.im.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.Request;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.CacheFieldOperation;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.AddTeamBulletinReq;
import com.drarezo.im.core.request.AddTeamManagerReq;
import com.drarezo.im.core.request.AddTeamMembersReq;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.ApplyTeamReq;
import com.drarezo.im.core.request.CheckFileExistReq;
import com.drarezo.im.core.request.CreateTeamReq;
import com.drarezo.im.core.request.DismissTeamReq;
import com.drarezo.im.core.request.GetGroupListReq;
import com.drarezo.im.core.request.GetTeamBulletinReq;
import com.drarezo.im.core.request.GetTeamInfoReq;
import com.drarezo.im.core.request.GetTeamMembersReq;
import com.drarezo.im.core.request.GetTeamShareFileListReq;
import com.drarezo.im.core.request.LeaveTeamReq;
import com.drarezo.im.core.request.PassTeamApplyReq;
import com.drarezo.im.core.request.RefreshOnlineStatusReq;
import com.drarezo.im.core.request.RejectTeamApplyReq;
import com.drarezo.im.core.request.RemoveTeamManagerReq;
import com.drarezo.im.core.request.RemoveTeamMemberReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.core.request.SendMsgReq;
import com.drarezo.im.core.request.SyncDoneReq;
import com.drarezo.im.core.request.SyncSessionReq;
import com.drarezo.im.core.request.TransferManagerReq;
import com.drarezo.im.core.request.UpdateTeamHeadReq;
import com.drarezo.im.core.request.UpdateTeamReq;
import com.drarezo.im.core.request.UpdateTeamTaskmngReq;

import app.im.connection.RequestCall;
import app.model.session.AppRecord;
import app.model.session.MemberRecord;
import app.model.session.WithdrawRecord;
import app.im.managers.AppContext;
import app.im.managers.ConfigStore;
import app.im.managers.ImLogger;
import app.im.sdk.protocol.AuthData;
import app.im.member.TidEntry;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ImRequest {

    /**
     * The sender app is the client's own app key from MIMClient, not a parameter; the same holds
     * for most methods below that set an app field.
     */
    public static RequestCall prepareAddTeamBulletin(String teamId, String from, BulletinInfo bulletin) {
        AddTeamBulletinReq.AddTeamBulletinData data = new AddTeamBulletinReq.AddTeamBulletinData();
        data.setTeamId(teamId);
        data.setSender(from);
        data.setBulletin(bulletin);
        data.setApp(MIMClient.getAppKey());
        AddTeamBulletinReq req = AddTeamBulletinReq.build(data);
        return new RequestCall(req);
    }

    /**
     * Builds exactly the same payload as prepareAddTeamBulletin, so any difference between the two
     * comes from how the caller runs the returned call.
     */
    public static RequestCall prepareAddTeamBulletinSync(String teamId, String from, BulletinInfo bulletin) {
        AddTeamBulletinReq.AddTeamBulletinData data = new AddTeamBulletinReq.AddTeamBulletinData();
        data.setTeamId(teamId);
        data.setSender(from);
        data.setBulletin(bulletin);
        data.setApp(MIMClient.getAppKey());
        AddTeamBulletinReq req = AddTeamBulletinReq.build(data);
        return new RequestCall(req);
    }

    /**
     * accounts and accountAppKeys are parallel arrays, so index i of one pairs with index i of the
     * other; nothing here checks that their lengths match.
     */
    public static RequestCall prepareAddTeamManager(String teamId, String from, String[] accounts, String[] accountAppKeys) {
        AddTeamManagerReq.AddTeamManagerData data = new AddTeamManagerReq.AddTeamManagerData();
        data.setTeamId(teamId);
        data.setSender(from);
        data.setAccounts(accounts);
        data.setAccountAppKeys(accountAppKeys);
        data.setApp(MIMClient.getAppKey());
        AddTeamManagerReq req = AddTeamManagerReq.Build(data);
        return new RequestCall(req);
    }

    /**
     * accounts, accountAppKeys and accountNicknames are parallel arrays, one entry per invitee; ps
     * is carried as given and fromNick is stored as the sender's nickname.
     */
    public static RequestCall prepareAddTeamMembers(String teamId, String from, String[] accounts, String[] accountAppKeys, String[] accountNicknames, String ps, String fromNick) {
        AddTeamMembersReq.AddTeamMember member = new AddTeamMembersReq.AddTeamMember();
        member.setId(teamId);
        member.setFrom(from);
        member.setPs(ps);
        member.setfApp(MIMClient.getAppKey());
        member.setAccounts(accounts);
        member.setAccount_appkeys(accountAppKeys);
        member.setAccount_nicknames(accountNicknames);
        member.setfNick(fromNick);
        AddTeamMembersReq req = AddTeamMembersReq.Build(member);
        return new RequestCall(req);
    }

    /**
     * Same payload as prepareAddTeamMembers except that fNick is never set, so it keeps whatever
     * default AddTeamMember has.
     */
    public static RequestCall prepareAddTeamMembersSync(String teamId, String from, String[] accounts, String[] accountAppKeys, String[] accountNicknames, String ps) {
        AddTeamMembersReq.AddTeamMember member = new AddTeamMembersReq.AddTeamMember();
        member.setId(teamId);
        member.setFrom(from);
        member.setPs(ps);
        member.setfApp(MIMClient.getAppKey());
        member.setAccounts(accounts);
        member.setAccount_appkeys(accountAppKeys);
        member.setAccount_nicknames(accountNicknames);
        AddTeamMembersReq req = AddTeamMembersReq.Build(member);
        return new RequestCall(req);
    }

    /**
     * Uses the BaseInfo envelope; the sender account is always MIMClient.getUsername() rather than
     * an argument, while fromName serves both as the request's sender name and as the file
     * record's account name.
     */
    public static RequestCall prepareAddTeamShareFile(@NonNull String teamId, @NonNull String fromName, @NonNull String taskId, @NonNull String fileName, long fileSize) {
        BaseInfo info = new BaseInfo();
        info.setCid("add_team_sharefile");
        info.setSid("team");
        AddTeamShareFileReq req = new AddTeamShareFileReq();
        req.setId(teamId);
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setfName(fromName);
        // The file record repeats the team id and the uploader's account, app and name, so it
        // carries its own identity apart from the enclosing request; fileSize is passed through
        // unchanged.
        TeamShareFile file = new TeamShareFile();
        file.setTask_id(taskId);
        file.setFile_name(fileName);
        file.setFile_size(fileSize);
        file.setAccount(MIMClient.getUsername());
        file.setAccountApp(MIMClient.getAppKey());
        file.setAccountName(fromName);
        file.setTeam_id(teamId);
        req.setTeamShareFile(file);
        info.setData(req);
        return new RequestCall(info);
    }

    /**
     * way is fixed at 100 here, where preparePassTeamApply uses 101; the sender app is the
     * client's app key.
     */
    public static RequestCall prepareApplyTeam(String teamId, String nickInTeam, String from, String ps) {
        ApplyTeamReq.ApplyTeam team = new ApplyTeamReq.ApplyTeam();
        team.setId(teamId);
        team.setFrom(from);
        team.setNick_in_team(nickInTeam);
        team.setPs(ps);
        team.setWay(100);
        team.setfApp(MIMClient.getAppKey());
        ApplyTeamReq req = ApplyTeamReq.Build(team);
        return new RequestCall(req);
    }

    /**
     * Login request on sid "auth", cid "login"; it combines the credentials from option with
     * device facts read from AppContext at call time, so AppContext must be initialised first.
     */
    public static RequestCall prepareAuthInfo(MIMSdkOption option) {
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setSid("auth");
        baseInfo.setCid("login");
        ImLogger.getInstance().i("prepare login");
        AuthData authData = new AuthData();
        AuthData.AuthParams params = new AuthData.AuthParams();
        // os, sdkVersion, clientType, timeout and the empty extra and deviceToken are constants
        // here; of the option fields, only username and accessToken are used.
        params.setOs("Android");
        params.setOsVersion(AppContext.getInstance().buildVersionRelease());
        params.setSdkVersion(21);
        params.setClientType(1);
        params.setExtra("");
        params.setAppKey(MIMClient.getAppKey());
        params.setAccount(option.username);
        params.setAccessToken(option.accessToken);
        params.setDeviceId(AppContext.getInstance().androidId());
        params.setDeviceToken("");
        params.setAppVersion(AppContext.getInstance().versionName());
        params.setDeviceModel(AppContext.getInstance().roProductModel());
        params.setTimeout(10000);
        params.setPackageName(AppContext.getInstance().packageName());
        authData.setParams(params);
        baseInfo.setData(authData);
        return new RequestCall(baseInfo);
    }

    /**
     * Thin wrapper: how first and second end up in the payload is decided entirely by
     * CheckFileExistReq.build.
     */
    public static RequestCall prepareCheckFileExist(String first, String second) {
        CheckFileExistReq req = CheckFileExistReq.build(first, second);
        return new RequestCall(req);
    }

    /**
     * When headInfo is empty it is derived from accounts. The TeamInfo built below is always typed
     * "group", valid and open to member invites, and both of its app fields are set to the
     * client's app key.
     */
    public static RequestCall prepareCreateGroup(String[] accounts, String[] appKeys, String[] nicknames, String headInfo, String owner, String name, TeamInfo.JoinMode mode, int businessType, String groupTypeId, int level) {
        if (ImTextUtils.isEmpty(headInfo)) {
            // Head info is built from up to four member accounts, including the current user
            StringBuilder sb = new StringBuilder();
            // Takes at most the first four accounts and writes a comma only between entries. For
            // example, accounts {a, b, c, d, e} gives "a,b,c,d" with no trailing comma.
            for (int i = 0, max = Math.min(accounts.length, 4);
                 i < max; ++i) {
                sb.append(accounts[i]);
                if (i != max - 1) {
                    sb.append(",");
                }
            }
            // The user is appended only when fewer than four accounts were passed and the username
            // is not already a substring of the joined text. For example, accounts {a, b} with
            // user u gives "a,b,u", four or more accounts leave u out, and an empty array gives
            // ",u".
            if (accounts.length < 4 && !sb.toString().contains(MIMClient.getUsername())) {
                sb.append(",");
                sb.append(MIMClient.getUsername());
            }
            headInfo = sb.toString();
        }

        CreateTeamReq.CreateTeam createTeam = new CreateTeamReq.CreateTeam();
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.setHeadinfo(headInfo);
        teamInfo.setJoin_mode(mode.getValue());
        teamInfo.setName(name);
        teamInfo.setOwner(owner);
        teamInfo.setType("group");
        teamInfo.setApp_key(MIMClient.getAppKey());
        teamInfo.setOwnerApp(MIMClient.getAppKey());
        teamInfo.setValid(true);
        teamInfo.setBusiness_type(businessType);
        teamInfo.setLevel(level);

        // TextUtils.isEmpty treats null and "" alike, so either value skips this block and leaves
        // clientCustom unset.
        if (!TextUtils.isEmpty(groupTypeId)) {
            try {
                JSONObject clientCustom = new JSONObject();
                // For a non-empty id, clientCustom becomes a one-key JSON object string holding
                // groupTypeId.
                clientCustom.put("groupTypeId", groupTypeId);
                teamInfo.setClientCustom(clientCustom.toString());
            } catch (JSONException e) {
                // On a JSONException the stack trace is printed and the request is still built,
                // only without clientCustom.
                e.printStackTrace();
            }
        }
        teamInfo.setEnable_member_invite(true);

        createTeam.setAccounts(accounts);
        createTeam.setAccount_appkeys(appKeys);
        createTeam.setAccount_nicknames(nicknames);
        // ps is always empty for group creation, whatever the caller passes elsewhere.
        createTeam.setPs("");
        createTeam.setTeam(teamInfo);
        CreateTeamReq createTeamReq = CreateTeamReq.Build(createTeam);
        return new RequestCall(createTeamReq);
    }

    @Deprecated
    public static RequestCall prepareDismissTeam(String teamId, String from) {
        // The dismiss payload carries the team id, the sender and the client's app key.
        DismissTeamReq.DismissTeamData data = new DismissTeamReq.DismissTeamData();
        data.setTeamId(teamId);
        data.setSender(from);
        data.setApp(MIMClient.getAppKey());
        DismissTeamReq req = DismissTeamReq.build(data);
        return new RequestCall(req);
    }

    public static RequestCall prepareGetGroup(String from, String timeTag) {
        GetGroupListReq.GetGroupListData data = new GetGroupListReq.GetGroupListData();
        data.setSender(from);
        // timeTag is passed through as a string; nothing here parses or validates it.
        data.setTimeTag(timeTag);
        data.setAppKey(MIMClient.getAppKey());
        GetGroupListReq req = GetGroupListReq.Build(data);
        return new RequestCall(req);
    }

    public static RequestCall prepareGetTeamBulletin(String teamId, String from, int pageNo, int pageSize) {
        GetTeamBulletinReq.GetTeamBulletinData data = new GetTeamBulletinReq.GetTeamBulletinData();
        data.setTeamId(teamId);
        data.setSender(from);
        // pageNo and pageSize go through unchanged, with no range check here.
        data.setPageNo(pageNo);
        data.setPageSize(pageSize);
        data.setApp(MIMClient.getAppKey());
        GetTeamBulletinReq req = GetTeamBulletinReq.build(data);
        return new RequestCall(req);
    }

    public static RequestCall prepareGetTeamInfo(String teamId, String from) {
        GetTeamInfoReq.GetTeamInfoData data = new GetTeamInfoReq.GetTeamInfoData();
        data.setTeamId(teamId);
        data.setSender(from);
        data.setApp(MIMClient.getAppKey());
        GetTeamInfoReq req = GetTeamInfoReq.build(data);
        return new RequestCall(req);
    }

    public static RequestCall prepareGetTeamMemberInfo(String source, String recordId, String timestamp) {
        // Sends an AppRecord on sid "team" rather than a typed team request. source, recordId and
        // timestamp are copied as given, and appCode is set to the client's app key.
        BaseInfo info = new BaseInfo();
        info.setCid("get_team_memberinfo");
        info.setSid("team");
        AppRecord record = new AppRecord();
        record.setAppCode(MIMClient.getAppKey());
        record.setSource(source);
        record.setRecordId(recordId);
        record.setTimestamp(timestamp);
        info.setData(record);
        return new RequestCall(info);
    }

    public static RequestCall prepareGetTeamMembers(String teamId, String from, String timeTag) {
        GetTeamMembersReq.GetTeamMembersData data = new GetTeamMembersReq.GetTeamMembersData();
        data.setSender(from);
        data.setTeamId(teamId);
        data.setTimeTag(timeTag);
        data.setApp(MIMClient.getAppKey());
        GetTeamMembersReq req = GetTeamMembersReq.Build(data);
        return new RequestCall(req);
    }

    /**
     * Produces the same payload as prepareGetTeamMembers.
     */
    public static RequestCall prepareGetTeamMembersSync(String teamId, String from, String timeTag) {
        GetTeamMembersReq.GetTeamMembersData data = new GetTeamMembersReq.GetTeamMembersData();
        data.setSender(from);
        data.setTeamId(teamId);
        data.setTimeTag(timeTag);
        data.setApp(MIMClient.getAppKey());
        GetTeamMembersReq req = GetTeamMembersReq.Build(data);
        return new RequestCall(req);
    }

    /**
     * Filtered listing on cid "get_team_sharefile_list". Each filter argument may be null and is
     * set as given, so any filter the caller omits stays null in the request. The requester is
     * always the current MIMClient user.
     */
    public static RequestCall prepareGetTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String[] fileName, @Nullable String[] fileSuffix, @Nullable String to, @Nullable String toApp) {
        BaseInfo info = new BaseInfo();
        info.setCid("get_team_sharefile_list");
        info.setSid("team");
        GetTeamShareFileListReq req = new GetTeamShareFileListReq();
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setId(teamId);
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);
        req.setFileName(fileName);
        req.setFileSuffix(fileSuffix);
        req.setTo(to);
        req.setToApp(toApp);
        info.setData(req);
        return new RequestCall(info);
    }

    /**
     * Keyword variant on a separate cid, "get_team_sharefile_list_m"; it sets only the keyword and
     * paging, so the name, suffix and target filters stay unset.
     */
    public static RequestCall prepareGetTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String keyword) {
        BaseInfo info = new BaseInfo();
        info.setCid("get_team_sharefile_list_m");
        info.setSid("team");
        GetTeamShareFileListReq req = new GetTeamShareFileListReq();
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setId(teamId);
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);
        req.setClientKeyword(keyword);
        info.setData(req);
        return new RequestCall(info);
    }

    public static RequestCall prepareIMMessage(IMMessage message) {
        // The message object is handed straight to SendMsgReq, so everything the message needs
        // must already be set when this is called.
        SendMsgReq req = new SendMsgReq(message);
        return new RequestCall(req);
    }

    @Deprecated
    public static RequestCall prepareLeaveTeam(String teamId, String from) {
        // The leaving account is from, and its app is the client's app key.
        LeaveTeamReq.LeaveTeamParams params = new LeaveTeamReq.LeaveTeamParams();
        params.setTeamId(teamId);
        params.setFromAccount(from);
        params.setFromApp(MIMClient.getAppKey());
        LeaveTeamReq req = LeaveTeamReq.build(params);
        return new RequestCall(req);
    }

    /**
     * way is fixed at 101 here. to and toApp name the other party, while the from side uses the
     * client's app key and fromNick.
     */
    public static RequestCall preparePassTeamApply(String teamId, String from, String to, String toApp, String nickName, String ps, String fromNick) {
        PassTeamApplyReq.PassTeamApply apply = new PassTeamApplyReq.PassTeamApply();
        apply.setId(teamId);
        apply.setFrom(from);
        apply.setTo(to);
        apply.setPs(ps);
        apply.setfApp(MIMClient.getAppKey());
        apply.setToApp(toApp);
        apply.setNickName(nickName);
        apply.setWay(101);
        apply.setfNick(fromNick);
        PassTeamApplyReq req = PassTeamApplyReq.build(apply);
        return new RequestCall(req);
    }

    public static RequestCall prepareRefreshOnlineStatus(String[] userAccounts, String[] userAppKeys) {
        // userAccounts and userAppKeys are parallel arrays pairing each account with its app key;
        // no app key of the client is added.
        RefreshOnlineStatusReq.RefreshOnlineStatusParams params = new RefreshOnlineStatusReq.RefreshOnlineStatusParams();
        params.setUserAccounts(userAccounts);
        params.setUserAppKeys(userAppKeys);
        RefreshOnlineStatusReq req = RefreshOnlineStatusReq.build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareRejectTeamApply(String teamId, String fromAccount, String toAccount, String toApp, String nickInTeam, String reason) {
        // toApp comes from the caller, while the sender app is always the client's key; reason is
        // carried as given.
        RejectTeamApplyReq.RejectTeamApplyParams params = new RejectTeamApplyReq.RejectTeamApplyParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setToAccount(toAccount);
        params.setReason(reason);
        params.setFromApp(MIMClient.getAppKey());
        params.setToApp(toApp);
        params.setNickInTeam(nickInTeam);
        RejectTeamApplyReq req = RejectTeamApplyReq.build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareRemoveTeamManager(String teamId, String fromAccount, String[] managerAccounts, String[] managerAppKeys) {
        // managerAccounts and managerAppKeys are parallel arrays.
        RemoveTeamManagerReq.RemoveTeamManagerParams params = new RemoveTeamManagerReq.RemoveTeamManagerParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setManagerAccounts(managerAccounts);
        params.setManagerAppKeys(managerAppKeys);
        params.setFromApp(MIMClient.getAppKey());
        RemoveTeamManagerReq req = RemoveTeamManagerReq.Build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareRemoveTeamMember(String teamId, String fromAccount, String[] memberAccounts, String[] memberAppKeys, String fromNick) {
        // memberAccounts and memberAppKeys are parallel arrays; fromNick is carried as the
        // remover's nickname.
        RemoveTeamMemberReq.RemoveTeamMemberParams params = new RemoveTeamMemberReq.RemoveTeamMemberParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setFromApp(MIMClient.getAppKey());
        params.setMemberAccounts(memberAccounts);
        params.setMemberAppKeys(memberAppKeys);
        params.setFromNick(fromNick);
        RemoveTeamMemberReq req = RemoveTeamMemberReq.Build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareRemoveTeamShareFile(@NonNull String teamId, @NonNull List<Long> shareFiles, @NonNull String fromName) {
        // shareFiles is passed along unchanged; the sender account comes from
        // MIMClient.getUsername() and fromName is set as the sender name.
        BaseInfo info = new BaseInfo();
        info.setCid("remove_team_sharefile");
        info.setSid("team");
        RemoveTeamShareFileReq req = new RemoveTeamShareFileReq();
        req.setId(teamId);
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setfName(fromName);
        req.setShareFiles(shareFiles);
        info.setData(req);
        return new RequestCall(info);
    }

    /**
     * keys and values are required, while subKeys may be null; operation is an int handed to
     * CacheFieldOperation unchanged.
     */
    public static RequestCall prepareSetCacheField(@NonNull String[] keys, @Nullable String[] subKeys, @NonNull Object[] values, int operation) {
        BaseInfo info = new BaseInfo();
        info.setCid("setCacheField");
        info.setSid("user");
        CacheFieldOperation fieldOperation = new CacheFieldOperation(keys, subKeys, values, operation);
        info.setData(fieldOperation);
        return new RequestCall(info);
    }

    public static RequestCall prepareSetCacheInfo(CacheInfo cacheInfo) {
        BaseInfo info = new BaseInfo();
        info.setCid("setCache");
        info.setSid("user");
        ImLogger.getInstance().i("prepare setCache");
        // This changes the caller's CacheInfo in place, so the object still has from set to
        // "Android" after the method returns.
        cacheInfo.setFrom("Android");
        info.setData(cacheInfo);
        return new RequestCall(info);
    }

    /**
     * Unlike the other methods, this one finishes a Request builder and wraps the built Request
     * instead of the envelope itself.
     */
    public static RequestCall prepareSyncDone() {
        BaseInfo<SyncDoneReq.SyncDoneParams> syncDoneInfo = new SyncDoneReq();
        SyncDoneReq.SyncDoneParams syncDoneData = new SyncDoneReq.SyncDoneParams();
        // The stored CacheInfo timestamp is cast to long and sent; when ConfigStore holds no
        // CacheInfo, the field keeps the SyncDoneParams default.
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        if (cacheInfo != null) {
            syncDoneData.setCacheTimestamp((long) cacheInfo.getTimestamp());
        }
        syncDoneInfo.setData(syncDoneData);
        // The call timeout of 15000 milliseconds is attached only here among these methods.
        Request req = syncDoneInfo.create().callTimeout(15000, TimeUnit.MILLISECONDS).build();
        return new RequestCall(req);
    }

    /**
     * Both sequence values go through unchanged on sid "sync", cid "syncSession".
     */
    public static RequestCall prepareSyncSession(long lastSessionSq, long lastSyncSq) {
        BaseInfo info = new BaseInfo();
        info.setCid("syncSession");
        info.setSid("sync");
        SyncSessionReq req = new SyncSessionReq();
        req.setLastSessionSq(lastSessionSq);
        req.setLastSyncSq(lastSyncSq);
        info.setData(req);
        return new RequestCall(info);
    }

    public static RequestCall prepareSyncWithdraw(long sq) {
        BaseInfo info = new BaseInfo();
        info.setCid("syncWithdraws");
        info.setSid("sync");
        // The sequence value reaches the server only inside a WithdrawRecord.
        WithdrawRecord rs = new WithdrawRecord(sq);
        info.setData(rs);
        return new RequestCall(info);
    }

    public static RequestCall prepareTids(TidEntry entry) {
        BaseInfo info = new BaseInfo();
        info.setCid("msg");
        info.setSid("talk");
        info.setData(entry);
        // The envelope's sq is copied from the entry itself, and the returned call is flagged with
        // ignoreResponse(), which only this method does.
        info.setSq(entry.getSq());
        return (new RequestCall(info)).ignoreResponse();
    }

    public static RequestCall prepareTransferManager(String teamId, String fromAccount, String fromApp, String toAccount, String toApp, boolean leaveTeam) {
        TransferManagerReq.TransferManagerParams params = new TransferManagerReq.TransferManagerParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setFromApp(fromApp);
        params.setToAccount(toAccount);
        params.setToApp(toApp);
        params.setLeaveTeam(leaveTeam);
        // This overwrites the fromApp set a few lines above, so the request always carries
        // MIMClient.getAppKey() and the fromApp argument has no effect; leaveTeam is passed
        // through as given.
        params.setFromApp(MIMClient.getAppKey());
        TransferManagerReq req = TransferManagerReq.Build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareUpdateTeamHead(String teamId, String fromAccount, String headInfo) {
        // headInfo is sent as given; unlike prepareCreateGroup, nothing is derived when it is
        // empty.
        UpdateTeamHeadReq.UpdateTeamHeadParams params = new UpdateTeamHeadReq.UpdateTeamHeadParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setHeadInfo(headInfo);
        params.setFromApp(MIMClient.getAppKey());
        UpdateTeamHeadReq req = UpdateTeamHeadReq.Build(params);
        return new RequestCall(req);
    }

    @Deprecated
    public static RequestCall prepareUpdateTeamInfo(TeamInfo team, String fromAccount) {
        // The whole TeamInfo is sent as given, along with the sender and the client's app key.
        UpdateTeamReq.UpdateTeamParams params = new UpdateTeamReq.UpdateTeamParams();
        params.setFromAccount(fromAccount);
        params.setFromApp(MIMClient.getAppKey());
        params.setTeam(team);
        UpdateTeamReq req = UpdateTeamReq.build(params);
        return new RequestCall(req);
    }

    public static RequestCall prepareUpdateTeamMemberInfo(Member member) {
        BaseInfo info = new BaseInfo();
        info.setCid("updatememberinfo");
        info.setSid("team");
        MemberRecord memberRecord = new MemberRecord();
        // The record id is the member's team id, read from the Member itself; a null member throws
        // a NullPointerException here.
        memberRecord.setRecordId(member.getTeam_id());
        memberRecord.setMemberInfo(member);
        info.setData(memberRecord);
        return new RequestCall(info);
    }

    public static RequestCall prepareUpdateTeamTaskmng(String teamId, String fromAccount, String taskmngId) {
        // taskmngId passes through unchanged.
        UpdateTeamTaskmngReq.UpdateTeamTaskmngParams params = new UpdateTeamTaskmngReq.UpdateTeamTaskmngParams();
        params.setTeamId(teamId);
        params.setFromAccount(fromAccount);
        params.setTaskmngId(taskmngId);
        params.setFromApp(MIMClient.getAppKey());
        UpdateTeamTaskmngReq req = UpdateTeamTaskmngReq.build(params);
        return new RequestCall(req);
    }

}
