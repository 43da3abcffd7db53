/*
 * Turns incoming group notification messages into local store updates and listener callbacks, and
 * decides which of them are acknowledged and later delivered. onNotice passes each message to
 * handleTeamNotice, which switches on the message subtype. When it returns true, the message goes
 * to the caller's ack list and to pendingMessages, and dispatchPendingNotices later hands every
 * pending message to each TeamNoticeListener. A second list, owned by the caller, collects
 * messages handled earlier in the batch, so accept and reject replies can find the join
 * application they answer. A static set of team ids is shared by every instance; the P2P-joined
 * and manager-change cases skip any team marked in it.
 */
package app.im.connection;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.listener.TeamNoticeListener;
import com.drarezo.im.api.listener.TeamPrivateListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import org.apache.commons.collections4.CollectionUtils;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImSessionCore;

import app.im.manager.TeamManager;
import app.im.managers.AppContext;
import app.im.managers.GroupManagerProvider;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.database.ImDatabaseHolder;
import app.message.handler.MessageDeduplicator;
import app.util.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance keeps its own pending list, so notices must reach dispatchPendingNotices through
 * the same instance that received them in onNotice.
 */
public class ImGroupNotice {
    /**
     * Messages accepted by onNotice, in arrival order; a plain ArrayList with no locking, and
     * nothing in this class removes entries.
     */
    public final List<IMMessage> pendingMessages = new ArrayList<>();
    /**
     * Static and synchronized, so marks are seen by all instances and threads; each add, contains
     * and remove is atomic on its own, but a check followed by an action is not.
     */
    public static final Set<String> processingTeamIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Marks a team so that P2P-joined, manager-added and manager-removed notices for it are
     * skipped until it is unmarked or cleared; marking twice is the same as marking once.
     */
    public static void markTeamProcessing(String teamId) {
        processingTeamIds.add(teamId);
    }

    /**
     * Checked by handleTeamNotice before it touches members or team info for those three subtypes.
     */
    public static boolean isTeamProcessing(String teamId) {
        return processingTeamIds.contains(teamId);
    }

    /**
     * Returns true only if the id was marked; one unmark clears it however many times it was
     * marked.
     */
    public static boolean unmarkTeamProcessing(String teamId) {
        return processingTeamIds.remove(teamId);
    }

    /**
     * Drops every mark at once, for all instances.
     */
    public static void clearProcessingTeams() {
        processingTeamIds.clear();
    }

    /**
     * Decides whether an audio/video notice is kept, and tells MessageListener listeners about
     * online ones. CREATE and END always count; INVITE, REDIAL and KICK_OUT count only when
     * targetUserIds holds the current username. Example: INVITE with targets ["u1","u2"] for user
     * u3 gives false, yet listeners still get avNotice if the message is online.
     */
    private boolean handleAvChatNotice(IMMessage message) {
        boolean shouldAddToImList = false;
        try {
            JsonElement bodyElement = message.getBodyElement();
            if (bodyElement != null && bodyElement.isJsonObject()) {
                JsonObject body = bodyElement.getAsJsonObject();
                String operation = JsonUtils.getString(body, "operation");
                String meetingId = JsonUtils.getString(body, "roomId");
                JsonArray targets = JsonUtils.getJsonArray(body, "targetUserIds");
                Gson gson = new Gson();
                // If targetUserIds is missing, accountList is null; CREATE and END short-circuit
                // before it is read, but the other three operations then throw, and the catch logs
                // it and returns false without calling listeners.
                ArrayList<String> accountList = gson.fromJson(targets, new TypeToken<ArrayList<String>>() {
                }.getType());

                if (ImTextUtils.equals(operation, "CREATE")
                        || ImTextUtils.equals(operation, "END")//结束音视频，所有人都能收到 无论是不是该群的人
                        || ((ImTextUtils.equals(operation, "INVITE") || ImTextUtils.equals(operation, "REDIAL") || ImTextUtils.equals(operation, "KICK_OUT")) && accountList.contains(MIMClient.getUsername()))) {
                    shouldAddToImList = true;
                }

                // Listener dispatch comes after the decision and does not depend on it; offline
                // notices only get the decision.
                if (!message.isOffline()) {
                    ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(listener -> listener.avNotice(message));
                }
            }
        } catch (Exception e) {
            ImLogger.getInstance().e("handleAVChatNotice error:" + e.getMessage());
        }
        return shouldAddToImList;
    }

    /**
     * Applies one group notice and returns res, which onNotice uses to ack and queue it.
     * addToResultList separately decides whether the message joins ackMessageResultList, the list
     * that later accept and reject replies in the same batch search. Both flags start true, so
     * subtypes that never clear them, including default, are acked and listed. Offline messages
     * mostly update the store without removing local teams or calling listeners.
     */
    private boolean handleTeamNotice(IMMessage message, List<IMMessage> ackMessageResultList) {
        boolean res = true;
        // 是否把该消息加入 ackMessageResultList
        boolean addToResultList = true;
        boolean offline = message.isOffline();

        try {
            message.serial();
            MessageType.SubType teamNoticeSubState = message.getMessageSubType();
            // A null subtype makes the switch throw; the outer catch logs it, the message stays
            // out of the result list, and true is still returned.
            switch (teamNoticeSubState) {
                // Only online messages are applied; offline ones are acked and listed without
                // touching the member store.
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED: {
                    try {
                        if (!offline) {
                            JsonElement bodyElement = message.getBodyElement();
                            if (bodyElement != null && bodyElement.isJsonObject()) {
                                JsonObject body = bodyElement.getAsJsonObject();
                                JsonArray fappList = JsonUtils.getJsonArray(body, "fAppArr");
                                JsonArray fromList = JsonUtils.getJsonArray(body, "fromArr");
                                JsonArray fNameList = JsonUtils.getJsonArray(body, "nick_in_teamArr");
                                String teamId = JsonUtils.getString(body, "team_id");
                                String operator = JsonUtils.getString(body, "teamname");
                                ArrayList<String> addAccountList = new ArrayList<>();
                                ArrayList<String> addAccountAppList = new ArrayList<>();
                                ArrayList<String> addFNameList = new ArrayList<>();
                                ArrayList<Member> addMemberList = new ArrayList<>();
                                // fromArr, fAppArr and nick_in_teamArr are matched by index. A
                                // missing or shorter fAppArr or a shorter nick array leaves those
                                // fields unset and makes the app and name lists shorter than the
                                // account list. For example, 3 accounts with 2 app keys give an app
                                // list of size 2.
                                for (int i = 0; i < fromList.size(); i++) {
                                    Member member = new Member();
                                    String account = fromList.get(i).getAsString();
                                    member.setAccount(account);
                                    addAccountList.add(account);
                                    if (fappList != null && i < fappList.size()) {
                                        String accountApp = fappList.get(i).getAsString();
                                        member.setAccountApp(accountApp);
                                        addAccountAppList.add(accountApp);
                                    }
                                    if (i < fNameList.size()) {
                                        String fname = fNameList.get(i).getAsString();
                                        member.setNick_in_team(fname);
                                        addFNameList.add(fname);
                                    }
                                    // When the current account with the current app key is among
                                    // the added members and way is 105 or 100, the notice is
                                    // neither acked nor listed, though the members are still saved
                                    // and listeners still called.
                                    if (member.getAccount().equals(MIMClient.getUsername()) && ImTextUtils.equals(member.getAccountApp(), MIMClient.getAppKey())) {
                                        if (JsonUtils.getInt(body, "way") == 105 || JsonUtils.getInt(body, "way") == 100) {
                                            res = false;
                                            addToResultList = false;
                                        }
                                    }
                                    member.setTeam_id(teamId);
                                    // Role "3" is the same value this file gives to demoted
                                    // managers and to the previous creator.
                                    member.setRole("3");
                                    addMemberList.add(member);
                                }
                                // All members are saved in one call after the loop, and top
                                // accounts are refreshed from the same body, so the store is
                                // updated before listeners are told.
                                ImDatabaseHolder.getInstance().getMemberStore().saveMembers(addMemberList);
                                updateTopAccount(teamId, body);

                                ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> listener.membersAdded(addAccountList, teamId, operator, addAccountAppList, addFNameList));
                            }
                        }
                    } catch (Exception e) {
                        ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED error:" + e.getMessage());
                    }

                    break;
                }

                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {

                    // The whole body is read as a TeamInfo outside the inner try, so a parse
                    // failure goes to the outer catch.
                    TeamInfo teamInfo = IMMessage.getGson().fromJson(message.getBody(), TeamInfo.class);

                    try {
                        if (teamInfo != null) {
                            boolean isOwner = false;
                            // A team marked as processing leaves the switch here with res and
                            // addToResultList still true, so the notice is acked and listed but
                            // nothing is stored and no listener runs.
                            if (teamInfo != null && !isTeamProcessing(teamInfo.getTeam_id())) {
                                // Owner means both the owner account and the owner app key match
                                // the current login.
                                isOwner = TextUtils.equals(teamInfo.getOwner(), MIMClient.getUsername()) && TextUtils.equals(teamInfo.getOwnerApp(), MIMClient.getAppKey());
                            } else {
                                break;
                            }
                            JsonElement bodyElement = message.getBodyElement();
                            if (bodyElement != null && bodyElement.isJsonObject()) {
                                JsonObject body = bodyElement.getAsJsonObject();
                                // way 103, 104 and 101 always suppress the notice. For a
                                // non-owner, 105 and 151 also suppress it and any other value
                                // keeps it. Example: way 102 for a non-owner sets both flags true,
                                // while for the owner the flags keep their starting value, which
                                // is also true.
                                if (JsonUtils.getInt(body, "way") != 103 && JsonUtils.getInt(body, "way") != 104 && JsonUtils.getInt(body, "way") != 101) {
                                    if (!isOwner) {
                                        if (JsonUtils.getInt(body, "way") == 105) {
                                            res = false;
                                            addToResultList = false;
                                        } else if (JsonUtils.getInt(body, "way") != 151) {
                                            res = true;
                                            addToResultList = true;
                                        } else {
                                            res = false;
                                            addToResultList = false;
                                        }
                                    }
                                } else {
                                    res = false;
                                    addToResultList = false;
                                }
                            }

                            // The session id becomes the team id even when the notice is
                            // suppressed or offline.
                            message.setSId(teamInfo.getTeam_id());
                            if (!offline) {
                                // The owner's own join is not saved or reported here.
                                if (!isOwner) {
                                    ImDatabaseHolder.getInstance().getSearchStore().saveTeam(teamInfo);
                                    ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> listener.p2pJoined(teamInfo, message));
                                }
                            }
                        }

                    } catch (Exception e) {
                        ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_GROUP_P2P_JOINED error:" + e.getMessage());
                    }

                    break;
                }
                // Outcome, checked in order: if the current user is among the targets, listeners
                // get quit and the notice is kept; if the current user is the online sender, the
                // team is removed locally and quit is sent; if targets exist and the sender is not
                // one of them, memberLeaved is sent and the notice is dropped. Anything else, such
                // as a sender listed in the targets, keeps the notice with no callback.
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED: {
                    try {
                        JsonElement bodyElement = message.getBodyElement();
                        if (bodyElement != null && bodyElement.isJsonObject()) {
                            JsonObject body = bodyElement.getAsJsonObject();
                            String from = JsonUtils.getString(body, "from");
                            String teamId = JsonUtils.getString(body, "team_id");
                            String operator = JsonUtils.getString(body, "teamname");
                            String operatorNick = JsonUtils.getString(body, "nick_in_team");
                            String fapp = JsonUtils.getString(body, "fApp");
                            JsonArray targets = JsonUtils.getJsonArray(body, "targets");
                            ArrayList<String> accountList;
                            // An empty or missing targets array gives null, which makes the first
                            // and third branches below fail their checks.
                            if (targets != null && targets.size() > 0) {
                                Gson gson = new Gson();
                                accountList = gson.fromJson(targets, new TypeToken<ArrayList<String>>() {
                                }.getType());
                            } else {
                                accountList = null;
                            }
                            JsonArray topAccounts = JsonUtils.getJsonArray(body, "topAccount");
                            JsonArray topAppKeys = JsonUtils.getJsonArray(body, "topAppkey");
                            ArrayList<String> topAccounList = new ArrayList<>();
                            ArrayList<String> topAppkeyList = new ArrayList<>();
                            // App keys are taken by index while the accounts run, so app keys
                            // beyond the account count are ignored.
                            if (topAccounts != null) {
                                for (int i = 0; i < topAccounts.size(); i++) {
                                    topAccounList.add(topAccounts.get(i).getAsString());
                                    if (topAppKeys != null && i < topAppKeys.size()) {
                                        topAppkeyList.add(topAppKeys.get(i).getAsString());
                                    }
                                }
                            }


                            TeamInfo teamInfo = null;
                            if (!offline) {
                                // Online notices for a team not held locally are dropped at once,
                                // before the member state update and any callback.
                                teamInfo = GroupManagerProvider.getInstance().getTeam(teamId, DataFetchType.LOCAL);
                                if (teamInfo == null) {
                                    res = false;
                                    addToResultList = false;
                                    break;
                                }
                                ImDatabaseHolder.getInstance().getMemberStore().updateMemberState(teamId, from, fapp);
                            }

                            if (accountList != null && accountList.contains(MIMClient.getUsername())) {
                                if (!message.isOffline()) {
                                    ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> listener.quit(teamId, from, operator, operatorNick));
                                }
                            } else if (!message.isOffline() && ImTextUtils.equals(from, MIMClient.getUsername())) {
                                //主动退群
                                GroupManagerProvider.getInstance().removeLocal(teamId);
                                ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> listener.quit(teamId, from, operator, operatorNick));
                            } else if (accountList != null && from != null && !accountList.contains(from)) {
                                if (!offline) {
                                    ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener ->
                                            listener.memberLeaved(from, teamId, operator, fapp, operatorNick));

                                    if (teamInfo != null && !topAccounList.isEmpty()) {
                                        // The team record is rewritten only when the top list is
                                        // non-empty and either operator (read from teamname)
                                        // differs from the stored name or the top accounts differ
                                        // as a multiset, ignoring order. Example: stored [a,b] and
                                        // received [b,a] under the same name gives no write.
                                        if (!ImTextUtils.equals(operator, teamInfo.getName()) || !CollectionUtils.isEqualCollection(topAccounList, teamInfo.getTopAccount())) {

                                            teamInfo.setTopAccount(topAccounList);
                                            teamInfo.setTopAppkey(topAppkeyList);
                                            // A failed save is logged, and the session is still
                                            // updated from the in-memory teamInfo.
                                            try {
                                                ImDatabaseHolder.getInstance().getSearchStore().saveTeam(teamInfo);
                                            } catch (SQLException e) {
                                                ImLogger.getInstance().e("TeamInfo createOrUpdate error:" + e.getMessage());
                                            }
                                            ImSessionCore.getInstance().updateTeamSession(teamInfo).notifySessionChanged();
                                        }
                                    }
                                }

                                res = false;
                                addToResultList = false;
                            }
                        }
                    } catch (Exception e) {
                        ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED error:" + e.getMessage());
                    }
                    break;
                }
                // Online, the team is removed locally whoever left, but quit is sent only when the
                // sender is the current user. The notice stays acked and listed; with no inner
                // try, a failure here reaches the outer catch.
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();
                        String from = JsonUtils.getString(body, "from");
                        String teamId = JsonUtils.getString(body, "team_id");
                        String teamname = JsonUtils.getString(body, "teamname");
                        String nick_in_team = JsonUtils.getString(body, "nick_in_team");
                        String fapp = JsonUtils.getString(body, "fApp");
                        if (!offline) {
                            GroupManagerProvider.getInstance().removeLocal(teamId);
                            if (ImTextUtils.equals(from, MIMClient.getUsername())) {
                                ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> {
                                    listener.quit(teamId, from, teamname, nick_in_team);
                                });
                            }
                        }
                    }
                    break;
                }
                // An online dismissal removes the team locally and notifies TeamListener listeners
                // with the sender, its app key, the team id and the name.
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();
                        String fromAccount = JsonUtils.getString(body, "from");
                        String fromApp = JsonUtils.getString(body, "fApp");
                        String teamId = JsonUtils.getString(body, "team_id");
                        String teamName = JsonUtils.getString(body, "teamname");

                        // The session id, recipient and scene are rewritten for offline notices
                        // too, so the message is addressed to the current user as a p2p message
                        // rather than to the team.
                        message.setSId(PipeJoiner.join("team", MIMClient.getUsername()));
                        message.setToId(MIMClient.getUsername());
                        message.setScene("p2p");
                        if (!offline) {
                            GroupManagerProvider.getInstance().removeLocal(teamId);
                            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> {
                                listener.dismissed(fromAccount, fromApp, teamId, teamName);
                            });
                        }
                    } else {
                        // A body that is not an object stops the ack but leaves addToResultList
                        // true, so the message still joins the result list.
                        res = false;
                    }
                    break;
                }
                // Accounts, app keys and nicknames are converted to arrays separately and passed
                // through as they are; only the accounts feed the role update.
                case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();
                        JsonArray accounts = JsonUtils.getJsonArray(body, "accounts");
                        JsonArray accountAppkeys = JsonUtils.getJsonArray(body, "account_appkeys");
                        JsonArray accountNickNames = JsonUtils.getJsonArray(body, "account_nicknames");

                        Gson gson = new Gson();
                        String[] addAccounts = gson.fromJson(accounts, String[].class);
                        String[] addAccountAppkeys = gson.fromJson(accountAppkeys, String[].class);
                        String[] addAccountNickNames = gson.fromJson(accountNickNames, String[].class);

                        String from = JsonUtils.getString(body, "from");
                        String teamId = JsonUtils.getString(body, "team_id");//group id
                        // Skipped for processing teams. Otherwise the role update to "2" runs even
                        // for offline notices, while top accounts and listeners wait for online
                        // ones.
                        if (!isTeamProcessing(teamId)) {
                            ImDatabaseHolder.getInstance().getMemberStore().updateMemberRole(teamId, addAccounts, "2");
                            if (!offline) {
                                updateTopAccount(teamId, body);

                                ListenerDispatcher.getInstance().listenersOf(TeamManagerListener.class).forEach(listener -> {
                                    listener.add(teamId, from, addAccounts, addAccountAppkeys, addAccountNickNames);
                                });
                            }
                        }
                    }

                    break;
                }

                // Works like MANAGER_ADDED but sets role "3"; the accounts go through the shared
                // IMMessage Gson, while the other two arrays use a fresh Gson.
                case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();

                        JsonArray accounts = JsonUtils.getJsonArray(body, "accounts");
                        JsonArray accountAppkeys = JsonUtils.getJsonArray(body, "account_appkeys");
                        JsonArray accountNickNames = JsonUtils.getJsonArray(body, "account_nicknames");

                        String[] removeAccounts = IMMessage.getGson().fromJson(accounts, String[].class);
                        String[] removeAccountAppkeys = new Gson().fromJson(accountAppkeys, String[].class);
                        String[] removeAccountNickNames = new Gson().fromJson(accountNickNames, String[].class);
                        String from = JsonUtils.getString(body, "from");
                        String teamId = JsonUtils.getString(body, "team_id");//group id
                        if (!isTeamProcessing(teamId)) {
                            ImDatabaseHolder.getInstance().getMemberStore().updateMemberRole(teamId, removeAccounts, "3");
                            if (!offline) {
                                updateTopAccount(teamId, body);
                                ListenerDispatcher.getInstance().listenersOf(TeamManagerListener.class).forEach(listener -> {
                                    listener.remove(teamId, from, removeAccounts, removeAccountAppkeys, removeAccountNickNames);
                                });
                            }
                        }
                    }
                    break;
                }
                // The old creator is set to "3" before the new one is set to "1", both with the
                // same fApp. If from and to are the same account, it ends as "1". These store
                // writes run for offline notices too.
                case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();
                        String from = AppContext.getInstance().filterImConsole(JsonUtils.getString(body, "from"));
                        String to = JsonUtils.getString(body, "to");
                        String teamId = JsonUtils.getString(body, "team_id");//group id
                        String fapp = JsonUtils.getString(body, "fApp");

                        ImDatabaseHolder.getInstance().getMemberStore().updateCreator(teamId, fapp, from, "3");
                        ImDatabaseHolder.getInstance().getMemberStore().updateCreator(teamId, fapp,to, "1");
                        if (!offline) {
                            updateTopAccount(teamId, body);

                            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> {
                                listener.creatorChange(from, to, teamId);
                            });
                        }
                    }
                    break;
                }

                case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED: {
                    // Only online notices are applied; offline ones are acked and listed
                    // unchanged.
                    if (!offline) {
                        JsonElement bodyElement = message.getBodyElement();
                        if (bodyElement == null || !bodyElement.isJsonObject()) {
                            break;
                        }
                        JsonObject body = bodyElement.getAsJsonObject();
                        // teaminfo holds the team as a JSON string, which is parsed a second time.
                        String teamInfoJson = JsonUtils.getString(body, "teaminfo");

                        TeamInfo newTeamInfo = IMMessage.getGson().fromJson(teamInfoJson, TeamInfo.class);

                        if (newTeamInfo != null) {
                            ImDatabaseHolder.getInstance().getSearchStore().saveTeam(newTeamInfo);
                            // The team is read back after saving, so the category update and
                            // listeners get the stored row rather than the parsed object.
                            TeamInfo createTeamInfo = ImDatabaseHolder.getInstance().getSearchStore().getTeamById(newTeamInfo.getTeam_id());
                            GroupManagerProvider.getInstance().updateLocalCategory(createTeamInfo);

                            ListenerDispatcher.getInstance().listenersOf(TeamListener.class).forEach(listener -> {
                                listener.infoChange(createTeamInfo);
                            });
                        }
                    }
                    break;
                }
                // Runs for offline notices too. The body is a Member, and the same nick is written
                // to the member row and to stored messages of that account in that team. A body
                // that parses to null throws at updateMember and reaches the outer catch.
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED: {
                    String memberJson = message.getBody();
                    Member member = IMMessage.getGson().fromJson(memberJson, Member.class);
                    ImDatabaseHolder.getInstance().getMemberStore().updateMember(member);
                    MessageDao.getInstance().updateFname(member.getAccount(), member.getTeam_id(), member.getNick_in_team());
                    break;
                }

                // Private group results are never acked or listed, online or offline; only online
                // ones reach TeamPrivateListener.
                case MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP: {
                    if (!offline) {
                        JsonElement bodyElement = message.getBodyElement();
                        if (bodyElement != null && bodyElement.isJsonObject()) {
                            JsonObject body = bodyElement.getAsJsonObject();

                            String id = JsonUtils.getString(body, "id");
                            String account = JsonUtils.getString(body, "account");
                            String appKey = JsonUtils.getString(body, "app_key");
                            ListenerDispatcher.getInstance().listenersOf(TeamPrivateListener.class).forEach(teamPrivateListener -> {
                                teamPrivateListener.onResult(id, account, appKey);
                            });
                        }
                    }
                    res = false;
                    addToResultList = false;
                    break;
                }
                // The AV result drives both the ack and the result list.
                case MESSAGE_NOTIFICATION_GROUP_AV_CHAT:
                    res = handleAvChatNotice(message);
                    addToResultList = res;
                    break;

                // If the body is not an object, nothing runs and the notice is still acked and
                // listed.
                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: {
                    boolean applyExists = false;
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        JsonObject body = bodyElement.getAsJsonObject();

                        // The inviter passed on is the notice's sender id, while from in the body
                        // is matched against application senders.
                        String inviter = message.getFId();
                        String teamId = JsonUtils.getString(body, "team_id");//group id
                        String teamName = JsonUtils.getString(body, "teamname");
                        String from = JsonUtils.getString(body, "from");
                        String fapp = JsonUtils.getString(body, "fApp");

                        // isSelf is true when from is the current user and fApp is absent or
                        // equals the current app key; only then is the reject kept in the result
                        // list.
                        boolean isSelf = !ImTextUtils.isEmpty(from) && ImTextUtils.equals(from, MIMClient.getUsername()) &&
                                (ImTextUtils.isEmpty(fapp) || ImTextUtils.equals(fapp, MIMClient.getAppKey()));

                        // Only messages handled earlier in this batch are in the list, so an
                        // application arriving after its reply is not matched. The scan stops at
                        // the first application from the same sender whose body contains
                        // teamId. The body test is a substring match: teamId "12" also matches a
                        // body containing "123".
                        if (!ackMessageResultList.isEmpty()) {
                            for (IMMessage msg : ackMessageResultList) {
                                if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE && ImTextUtils.equals(msg.getFId(), from)) {
                                    if (msg.getBody().contains(teamId)) {
                                        applyExists = true;
                                        TeamManager.setApplyTeamResult(msg, inviter, false);
                                        break;
                                    }
                                }
                            }
                        }
                        // The stored invite is cleared by team and by the notice's sender and app
                        // key, whether or not an application matched.
                        MessageDeduplicator.Companion.removeInvite(teamId, message.getFId(), message.getfApp());

                        // Without a matching application in this batch, the reject goes to
                        // TeamManager as an invite reply instead.
                        if (!applyExists) {
                            TeamManager.rejectTeamInvite(from, teamId, inviter);
                        }

                        addToResultList = isSelf;
                    }
                    break;
                }
                // Uses the same matching as the reject case, with operator recorded as the handler
                // and true as the result. Accept notices are acked but never listed; an invalid
                // body leaves the switch with both flags true.
                case MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE: {
                    JsonElement bodyElement = message.getBodyElement();
                    if (bodyElement == null || !bodyElement.isJsonObject()) {
                        break;
                    }
                    JsonObject body = bodyElement.getAsJsonObject();

                    String from = JsonUtils.getString(body, "from");
                    String operator = JsonUtils.getString(body, "operator");
                    String teamId = JsonUtils.getString(body, "team_id");//group id
                    String teamName = JsonUtils.getString(body, "teamname");
                    boolean applyExists = false;
                    if (!ackMessageResultList.isEmpty()) {
                        for (IMMessage msg : ackMessageResultList) {
                            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE && ImTextUtils.equals(msg.getFId(), from)) {
                                if (msg.getBody().contains(teamId)) {
                                    applyExists = true;
                                    TeamManager.setApplyTeamResult(msg, operator, true);
                                    break;
                                }
                            }
                        }
                    }

                    MessageDeduplicator.Companion.removeInvite(teamId, message.getFId(), message.getfApp());

                    if (!applyExists) {
                        TeamManager.acceptTeamInvites(from, teamId, operator);
                    }
                    addToResultList = false;
                    break;
                }
                // Applications are kept in the result list and acked, which lets accept and reject
                // notices later in the batch find them; any stored message with the same body,
                // sender and session is removed here.
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
                    MessageDao.getInstance().remove(message.getBody(), message.getFId(), message.getSId());
                    break;
                default:
                    break;
            }

            // Reached only when no exception escapes the switch. A failure in a case without its
            // own catch leaves the message out of this list, while res keeps the value reached so
            // far.
            if (addToResultList) {
                ackMessageResultList.add(message);
            }
        } catch (Exception e) {
            ImLogger.getInstance().e("ImGroupNotice handle error:" + e.getMessage());
        }

        return res;
    }

    /**
     * Writes the top accounts and top app keys from a notice body to the team's stored record. The
     * two arrays are copied separately, so their lengths can differ, and a missing array is
     * written as an empty list. Throwable is caught, so a failed write is only logged and the
     * calling case goes on to notify listeners.
     */
    private void updateTopAccount(String teamId, JsonObject body) {
        JsonArray topAccounts = JsonUtils.getJsonArray(body, "topAccount");
        JsonArray topAppKeys = JsonUtils.getJsonArray(body, "topAppkey");
        ArrayList<String> topAccounList = new ArrayList<>();
        ArrayList<String> topAppkeyList = new ArrayList<>();
        if (topAccounts != null) {
            for (JsonElement topAccount : topAccounts) {
                topAccounList.add(topAccount.getAsString());
            }
        }
        if (topAppKeys != null) {
            for (JsonElement topAppkey : topAppKeys) {
                topAppkeyList.add(topAppkey.getAsString());
            }
        }
        try {
            ImDatabaseHolder.getInstance().getSearchStore().updateTopAccounts(teamId, topAccounList, topAppkeyList);
        } catch (Throwable throwable){
            ImLogger.getInstance().e("updateTopAccount error:" + throwable.getMessage());
        }
    }

    /**
     * Delivers every pending message, in the order onNotice added them, to each
     * TeamNoticeListener; entries are read, not removed, so another call delivers them again.
     */
    public void dispatchPendingNotices() {
        if (!pendingMessages.isEmpty()) {
            for (IMMessage pendingMessage : pendingMessages) {
                ListenerDispatcher.getInstance().listenersOf(TeamNoticeListener.class).forEach(listener -> listener.onResult(pendingMessage));
            }
        }
    }

    /**
     * Only messages whose handler returned true go to ackMessageList and pendingMessages, while
     * the handler fills ackMessageResultList by its own rule, so a message can be in one list
     * without the other. Messages must pass through here in batch order for invite replies to find
     * earlier applications.
     */
    public void onNotice(IMMessage message, List<IMMessage> ackMessageList, List<IMMessage> ackMessageResultList) {
        if (handleTeamNotice(message, ackMessageResultList)) {
            ackMessageList.add(message);
            // 保存待分发消息以供后续分发
            pendingMessages.add(message);
        }
    }
}
