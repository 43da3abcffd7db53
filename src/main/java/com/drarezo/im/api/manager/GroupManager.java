/*
 * Declares the group (team) operations that the IM layer offers: reading team and member data with
 * a chosen DataFetchType, creating, joining, leaving and dismissing groups, changing members and
 * managers, and handling shared files, bulletins, group heads, department groups and the group
 * category list. Blocking methods report failure through checked exceptions: SQLException where
 * the local database is involved and ImResponseException for server replies. Methods that return
 * an RxJava Observable report results and errors through the stream instead. Nullability
 * annotations set which results callers must check for null.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImResult;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface GroupManager {

    @Nullable TeamInfo getTeam(@NonNull String teamId, DataFetchType fetchType, boolean checkUpdateTime) throws SQLException, ImResponseException;

    /**
     * Shortest overload, with only the id; it declares the same null result and the same
     * exceptions as the full form.
     */
    @Nullable TeamInfo getTeam(@NonNull String teamId) throws SQLException, ImResponseException;

    @Nullable TeamInfo getTeam(@NonNull String teamId, DataFetchType fetchType) throws SQLException, ImResponseException;

    /**
     * Never returns null and declares no checked exception, so any failure must surface some other
     * way than a throw.
     */
    @NonNull List<TeamInfo> getTeams();

    @NonNull List<TeamInfo> getTeams(DataFetchType fetchType);

    void updateTeamInfo(TeamInfo teamInfo, String reason) throws ImResponseException;

    /**
     * Paged file listing; the session, the type and suffix arrays and the time bounds may all be
     * null, while the result array is never null.
     */
    @NonNull TeamShareFile[] getTeamShareFileList(@Nullable String sessionId, int page, int size, @Nullable String[] type, @Nullable String[] suffix,
                                      @Nullable String startTime, @Nullable String endTime) throws ImResponseException;

    /**
     * Keyword variant; it declares a plain Exception, so callers cannot narrow the failure type.
     */
    @NonNull TeamShareFile[] getTeamShareFileList(@Nullable String sessionId, int page, int size, @Nullable String keyword) throws Exception;

    /**
     * Returns null when no shared-file record comes back, so callers must check the result before
     * using it.
     */
    @Nullable TeamShareFile addTeamShareFile(@NonNull String sessionId, @NonNull String fileId, @NonNull String filePath, @NonNull String pathTree, long size) throws Exception;

    boolean removeTeamShareFile(@NonNull String sessionId, @NonNull List<Long> idList, @NonNull String parentPath) throws Exception;

    /**
     * Checks whether a file exists by its md5 within a session.
     */
    boolean checkFileExist(String sessionId, String md5) throws ImResponseException;

    /**
     * 获取群成员信息
     * @param teamId 群组id
     * @param source 请求字段来源
     * @param dataFetchType 本地拉取类型
     * @return 群成员
     */
    Member getMember(String teamId, String memberId, String source, DataFetchType dataFetchType) throws SQLException, ImResponseException;

    /**
     * 获取群成员信息
     * @param userId 用户id
     * @param forceServer 是否强制请求服务端
     * @return ImResponse
     */
    @Nullable ImResponse getMemberResponse(@NonNull String userId, DataFetchType dataFetchType, boolean forceServer) throws ImResponseException;

    /**
     * Never returns null, so an empty team gives an empty list.
     */
    @NonNull List<Member> getMembers(String teamId, DataFetchType dataFetchType) throws ImResponseException;

    /**
     * The member array is required; managers and others may be null.
     */
    TeamInfo create(@NonNull String[] member, @Nullable String[] managers, @Nullable String[] others, String name, String desc, String reason, int nochat, String source, int type) throws ImResponseException;

    boolean dismiss(String teamId, String reason) throws ImResponseException;

    String apply(String teamId, String toUserId, String content, String source) throws ImResponseException;

    TeamInfo applyPrivate(String applyId, String reason, String name, String desc, String privateType, int joinMode) throws ImResponseException;

    void updateTeamHead(String operatorId, String teamId, String path) throws ImResponseException;

    BulletinInfo addBulletin(String teamId, String from, BulletinInfo bulletinInfo) throws ImResponseException;

    BulletinInfo getBulletin(String teamId, String ids, int page, int size) throws ImResponseException;

    /**
     * Delivers the uploaded head as an Observable<String>, with errors on the stream and not
     * thrown.
     */
    Observable<String> uploadHead(String teamId, String path);

    boolean addManager(String teamId, String reason, @NonNull String[] manager, @Nullable  String[] others) throws ImResponseException;

    /**
     * Returns the raw ImResponse, so callers read the outcome themselves, unlike the boolean
     * results of addManager and removeMembers.
     */
    ImResponse addMembers(String teamId, String reason, @NonNull String[] member, @Nullable String[] managers, @Nullable String[] others, String source, String policy) throws ImResponseException;

    /**
     * Deprecated and typed Object, so callers must cast the result.
     */
    @Deprecated
    Object addMembersSync(String teamId, String reason, @NonNull String[] member, @Nullable String[] managers, @Nullable String[] others, String source) throws ImResponseException;

    boolean leave(String teamId, String reason) throws ImResponseException;

    boolean removeManager(String teamId, String reason, @NonNull String[] manager, @Nullable String[] others) throws ImResponseException;

    boolean removeMembers(String teamId, String reason, @NonNull String[] member, @Nullable String[] managers, String source) throws ImResponseException;

    /**
     * Returns a two-dimensional array that is never null.
     */
    @NonNull TeamInfo[][] searchOwnTeams(@NonNull String keyword, @NonNull String userId, String source) throws ImResponseException;

    List<TeamInfo> search(String mode, int page, int size) throws ImResponseException;

    ImResponse transferManager(String teamId, String sourceId, String targetId, String source, String policy, boolean isInform) throws ImResponseException;

    ImResponse passApply(String handlerId, String teamId, String sourceId, String targetId, String source, String policy, String name) throws ImResponseException;

    ImResponse rejectApply(String handlerId, String teamId, String sourceId, String targetId, String source, String policy) throws ImResponseException;

    /**
     * Declares only SQLException and returns an int count.
     */
    int removeLocal(String teamId) throws SQLException;

    Observable<List<DepartmentGroup>> getDeptGroupList();

    /**
     * 创建部门群
     * @param dId 部门ID
     * @return Observable
     */
    Observable<TeamInfo> createDeptGroup(String dId);

    /**
     * 根据部门创建部门群
     * @param managerId 管理者ID
     * @param creatorSource 来源
     * @param tag 群标签
     * @param dIds 部门IDS
     * @return Observable
     */
    Observable<TeamInfo> createByDepart(String managerId, String creatorSource, Integer tag, String... dIds);

    /**
     * Takes a raw row and a TeamInfo and returns a TeamInfo; it is paired with query below.
     */
    TeamInfo parse(IMRawColumn cursor, TeamInfo teamInfo);

    /**
     * Runs the given SQL with positional selection arguments and returns the rows for parse.
     */
    List<IMRawColumn> query(String sql, String... selectionArgs);

    /**
     * 创建私聊
     *
     * @param operatorId 操作id
     * @param targetId   对方id
     * @param reason     原因
     * @param source     来源
     * @return PrivateCreateResult
     */
    PrivateCreateResult createPrivate(String operatorId, String targetId, String reason, String source, float lat, float lng) throws ImResponseException;

    /**
     * Null when the tid is not in the local category.
     */
    @Nullable
    TeamInfo removeLocalCategory(@NonNull String tid);

    /**
     * 添加一个群到群分类中
     * @param team team
     */
    void addLocalCategory(@NonNull TeamInfo team);

    /**
     * 添加一个群到群分类中
     * @param team team
     * @return Observable<ImResult>
     */
    Observable<ImResult> addCategory(@NonNull TeamInfo team);

    /**
     * 移除群分类中的群
     * @param team team
     * @return Observable<ImResult>
     */
    Observable<ImResult> removeCategory(@NonNull TeamInfo team);

    /**
     * 把群更新到本地群分类中
     * @param team team
     */
    void updateLocalCategory(@NonNull TeamInfo team);

    /**
     * 返回网络数据
     * @return  Observable
     */
    Observable<List<TeamInfo>> getRemoteCategoryGroupList();

    /**
     * 返回本地缓存的数据，可能为空
     * @return Collection<TeamInfo>
     */
    @NonNull Collection<TeamInfo> getLocalCategoryGroupList();
}
