/*
 * Builds the readable text shown for group-chat notification messages. getNotice switches on the
 * message subtype and reads the JSON body for that subtype. It names the people involved as the
 * localized "you" for the current user, else a nickname, else the raw account, and fills localized
 * format strings with them. prepareForNotice is a blocking worker-thread step that fills in
 * missing nicknames from Organization before the text is built. It writes them back into the
 * message body element or the sender name. Small helpers parse bodies, format resource arguments,
 * remove link underlines and pick a random default group avatar.
 */
package com.branoro.utils;

import android.content.Context;

import com.drarezo.util.BuildConfigHelper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ShareFileDeleteEvent;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.wrap.R;

import app.im.managers.GroupManagerProvider;
import app.im.managers.ChatSessionManager;
import app.util.JsonUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.drarezo.util.StringUtils.getStringByName;

public class GroupUtil {

    /**
     * Resource names for default group avatars; randomHeadPic picks one of these six entries at
     * random.
     */
    public static final String[] headPics = {"group_head_01", "group_head_02", "group_head_03", "group_head_04",
            "group_head_05", "group_head_06"};

    /**
     * Builds a localized string from a resource id and the body's optional "args" array. Each
     * number becomes an int and each string stays a string; other primitives such as booleans
     * leave a null slot. For example, args [3,"Ann"] with a resource holding "%1$d by %2$s" gives
     * "3 by Ann". An array or object element makes getAsJsonPrimitive throw, which getNotice's
     * local-notification branch catches.
     */
    public static String getFormattedString(Context context, JsonObject json, int stringId) {
        JsonArray argsArr = json.has("args") ? json.getAsJsonArray("args") : new JsonArray();
        int argsSize = argsArr.size();
        Object[] args = new Object[argsSize];
        for (int i = 0; i < argsSize; i++) {
            JsonElement jsonElement = argsArr.get(i);
            JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                // getAsInt narrows a fractional number, so 2.5 becomes 2.
                args[i] = primitive.getAsInt();
            } else if (primitive.isString()) {
                args[i] = primitive.getAsString();
            }
        }
        // With no arguments the plain getString is used, so the resource text is never passed
        // through String.format and a literal percent sign in it cannot break formatting.
        return argsSize > 0 ? context.getString(stringId, args) : context.getString(stringId);
    }

    /**
     * Parses the raw message body as an org.json object. Returns null when the body is null or is
     * not valid JSON; parse errors are only logged.
     */
    @Nullable
    public static JSONObject parseBodyJson(IMMessage message) {
        JSONObject json;
        try {
            if (message.getBody() != null) {
                json = new JSONObject(message.getBody());
                return json;
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Joins the display names of the "accounts" entries with "、" and puts them into format.
     * appKeys and nicknames are read at the same index, and a missing array counts as no app key
     * or no nickname. Returns null when the body does not parse or has no "accounts" array.
     */
    @Nullable
    public static String formatAccountNames(@NonNull Context context, @NonNull IMMessage message, @NonNull String format) {
        // Parsing goes through parseBodyJson, so an unparsable body also ends in the null return
        // at the bottom.
        JSONObject json = parseBodyJson(message);
        if (json != null) {
            JSONArray accounts = json.optJSONArray("accounts");
            if (accounts == null) {
                return null;
            }
            // These are optional arrays read in parallel with "accounts": index i of each
            // describes the same account.
            JSONArray appKeys = json.optJSONArray("account_appkeys");
            JSONArray nicknames = json.optJSONArray("account_nicknames");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < accounts.length(); i++) {
                String from = accounts.optString(i);
                String fApp = appKeys == null ? null : appKeys.optString(i);
                String fName = nicknames == null ? null : nicknames.optString(i);
                // An entry counts as the current user when its account equals MucSdk.uid() and
                // either there is no app-key array or its app key equals MucSdk.appKey().
                // optString returns an empty string, not null, for an index past the array's end.
                // So when the array exists but is shorter, that entry is never treated as the
                // current user.
                if (TextUtils.equals(from, MucSdk.uid()) && (fApp == null || TextUtils.equals(fApp, MucSdk.appKey()))) {//是自己
                    fName = getStringByName(context, "you");
                } else if (!TextUtils.isEmpty(fName)) {
                    fName = fName;
                } else {
                    fName = from;
                }
                // Every name gets a trailing "、", and the substring below drops the last one. For
                // example, accounts ["u1","u2"] with nicknames ["Ann",""] gives "Ann、u2".
                sb.append(fName).append("、");
            }
            return String.format(format, sb.substring(0, sb.length() - 1));
        }
        return null;
    }

    /**
     * 去掉url的下划线
     *
     * @param sequence CharSequence
     * @return CharSequence
     */
    public static CharSequence stripLinkUnderline(CharSequence sequence) {
        // Copies the text into a SpannableStringBuilder and edits spans on that copy. The spans
        // array is taken before the loop, so the replacement spans added inside it are not visited
        // again.
        Spannable s = new SpannableStringBuilder(sequence);
        int len = s.length();
        URLSpan spans[] = s.getSpans(0, len, URLSpan.class);
        for (URLSpan span : spans) {
            // The replacement keeps the same URL, so click handling is unchanged; only the
            // underline is switched off after the default link styling is applied.
            URLSpan wrapSpan = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // The new span is attached before the old one is removed. Start, end and flags must be
            // read from the old span while it is still attached, because a removed span no longer
            // reports a range.
            s.setSpan(wrapSpan, s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span));
            s.removeSpan(span);
        }
        return s;
    }


    /**
     * roomType 2 selects the audio wording and every other value selects the video wording. The
     * message sender is the actor, and no nickname is passed, so the name is "you" or the raw
     * sender id.
     */
    @McAspect
    public static String formatAVChatCreate(Context context, int roomType, IMMessage message) {
        String notice;
        if (roomType == 2) {
            notice = String.format(getStringByName(context, "av_chat_group_create_audio_tip"),
                    getDisplayName(context, message.getFId(), message.getfApp(), null));
        } else {
            notice = String.format(getStringByName(context, "av_chat_group_create_video_tip"),
                    getDisplayName(context, message.getFId(), message.getfApp(), null));
        }
        return notice;
    }

    /**
     * Same choice of audio for roomType 2 and video otherwise, using the invite wording; getNotice
     * uses it for both INVITE and REDIAL.
     */
    @McAspect
    public static String formatAVChatInvite(Context context, int roomType, IMMessage message) {
        String notice;
        if (roomType == 2) {
            notice = String.format(getStringByName(context, "av_chat_group_invite_audio_tip"),
                    getDisplayName(context, message.getFId(), message.getfApp(), null));
        } else {
            notice = String.format(getStringByName(context, "av_chat_group_invite_video_tip"),
                    getDisplayName(context, message.getFId(), message.getfApp(), null));
        }
        return notice;
    }

    /**
     * Only currentFrom and nick_in_team reach the text. getNotice passes the body's "to" account
     * as currentFrom, so the new holder is the one named.
     */
    @McAspect
    public static String formatGroupChangedText(Context context, String fApp, String creatorFrom, String currentFrom, String nick_in_team) {
        return String.format(getStringByName(context, "group_creator_change"), getDisplayName(context, currentFrom, fApp, nick_in_team));
    }

    @McAspect
    public static String formatGroupInfoChangedText(Context context, IMMessage message) {
        // The current-user test here compares only the sender id, without the app-key check that
        // getDisplayName applies.
        if (TextUtils.equals(message.getFId(), MucSdk.uid())) {
            return String.format(getStringByName(context, "group_info_change"), getStringByName(context, "you"));
        }
        // The message's own fName serves as the nickname, so an empty fName shows the raw sender
        // id.
        return String.format(getStringByName(context, "group_info_change"), getDisplayName(context, message.getFId(), message.getfApp(), message.getFName()));
    }

    /**
     * Picks a display name in this priority: the localized "you" when from is the current uid and
     * fApp is null or the own app key; else a non-empty nickInGroup; else the raw account. For
     * example, from "u7" with nickname "Ann" gives "Ann", and with no nickname gives "u7".
     */
    public static String getDisplayName(Context context, String from, String fApp, String nickInGroup) {
        String name;
        if (TextUtils.equals(MucSdk.uid(), from) && (fApp == null || TextUtils.equals(fApp, MucSdk.appKey()))) {
            name = getStringByName(context, "you");
        } else if (!TextUtils.isEmpty(nickInGroup)) {
            name = nickInGroup;
        } else {
            name = from;
        }
        return name;
    }

    /**
     * Fills in missing names on a notification message in place before its text is built.
     * Organization lookups use blockingSubscribe, which holds the calling thread until the request
     * ends. That is why it is marked for a worker thread. A failed lookup is only logged and
     * leaves the message unchanged.
     */
    @Deprecated
    @WorkerThread
    public static void prepareForNotice(Context context, @NonNull IMMessage message) {
        ImMessageFileHelper.serial(message);
        // These subtypes carry the names of the people involved inside the body, so missing names
        // are added to the body element itself.
        if ((message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP) && (
                (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT))) {
            // Only an object body is handled; properties added below go onto the JsonObject
            // obtained from the message's body element.
            JsonElement element = (JsonElement) message.getBodyElement();
            if (element != null && element.isJsonObject()) {
                JsonObject json = element.getAsJsonObject();
                // An absent key yields null for each of these values.
                String nick_in_team = json.get("nick_in_team") == null ? null : json.get("nick_in_team").getAsString();
                String from = json.get("from") == null ? null : json.get("from").getAsString();
                String fApp = json.get("fApp") == null ? null : json.get("fApp").getAsString();
                JsonArray account_nicknames = json.get("account_nicknames") == null ? null : json.get("account_nicknames").getAsJsonArray();
                JsonArray account_appkeys = json.get("account_appkeys") == null ? null : json.get("account_appkeys").getAsJsonArray();
                JsonArray accounts = json.get("accounts") == null ? null : json.get("accounts").getAsJsonArray();
                boolean isManagerChange = (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED ||
                        message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED);
                // For manager changes the subject is the first account in the parallel arrays, not
                // the body's top-level "from", so index 0 of each array replaces those values.
                if (isManagerChange) {
                    nick_in_team = account_nicknames == null ? null : account_nicknames.get(0).getAsString();
                    from = accounts == null ? null : accounts.get(0).getAsString();
                    fApp = account_appkeys == null ? null : account_appkeys.get(0).getAsString();
                }
                // The organization lookup runs only when no nickname is known, using the resolved
                // account and app key.
                if (TextUtils.isEmpty(nick_in_team)) {
                    Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), from, fApp)
                            .blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                                @Override
                                public void onFailed(Throwable e) {
                                    MLog.e(e);
                                }

                                @Override
                                public void onSuccess(OrganizationUser data) {
                                    // Other subtypes get a top-level nick_in_team. Manager changes
                                    // instead get the first account_nicknames entry replaced, or a
                                    // new one-element array when none existed.
                                    if (!isManagerChange) {
                                        json.addProperty("nick_in_team", data.getCn());
                                    } else {
                                        if (account_nicknames == null) {
                                            JsonArray array = new JsonArray();
                                            array.add(data.getCn());
                                            json.add("account_nicknames", array);
                                        } else {
                                            account_nicknames.set(0, new JsonPrimitive(data.getCn()));
                                            json.add("account_nicknames", account_nicknames);
                                        }
                                    }
                                }
                            });
                }
            }

        } else if ((message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP) && (
                (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE) ||
                        (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE))) {
            // A file-removed notice posts a ShareFileDeleteEvent carrying the raw body for every
            // such message. This happens before and independent of any name lookup.
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED) {
                EventBus.getDefault().post(new ShareFileDeleteEvent(message.getBody()));
            }
            // These subtypes take the actor from the message's own sender fields, so a missing
            // sender name is fetched and stored with setFName.
            if (TextUtils.isEmpty(message.getFName())) {
                Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), message.getFId(),
                        message.getfApp()).blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(OrganizationUser user) throws Exception {
                        message.setFName(user.getCn());
                    }
                });
            }
        }
    }

    /**
     * 各种通知消息的描述
     */
    public static CharSequence getNotice(Context context, @NonNull IMMessage message) {
        // Each case either returns its text or breaks. Every break falls through to the
        // unknown-type string at the end, including a body that fails to parse.
        message.serial();
        JSONObject json;
        JsonObject jsonObject;
        String teamName;
        switch (message.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_GROUP_CREATE: //您已创建群组
                json = parseBodyJson(message);
                if (json != null) {
                    // A way value of 150 selects the department-chat wording with the body's
                    // teamname; any other value gives the generic created-group text.
                    int way = json.optInt("way");
                    if (way == 150) {//创建自动同步部门群
                        teamName = json.optString("teamname");
                        return String.format(getStringByName(context, "message_you_have_create_department_chat"), teamName);
                    }
                    return context.getString(R.string.message_you_have_create_group_chat);
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED: { //成员入群
                // This case reads the body with Gson and JsonUtils. fromArr, nick_in_teamArr and
                // fAppArr are parallel lists describing the added members.
                jsonObject = new Gson().fromJson(message.getBody(), JsonObject.class);
                String status = JsonUtils.getString(jsonObject, "status");
                JsonArray fAppArr = JsonUtils.getJsonArray(jsonObject, "fAppArr");
                JsonArray fromArr = JsonUtils.getJsonArray(jsonObject, "fromArr");
                JsonArray nickArr = JsonUtils.getJsonArray(jsonObject, "nick_in_teamArr");
                String fromUser = JsonUtils.getString(jsonObject, "inviter");
                teamName = JsonUtils.getString(jsonObject, "teamname");
                // The inviter defaults to the manager label. It is replaced only when inviter_nick
                // is non-empty: by "you" when the inviter is the logged-in username, otherwise by
                // that nick.
                String fromUserName = getStringByName(context, "p_session_group_setting_manager");
                if (!TextUtils.isEmpty(JsonUtils.getString(jsonObject, "inviter_nick"))) {
                    if (fromUser.equals(MIMClient.getUsername())) {
                        fromUserName = getStringByName(context, "you");
                    } else {
                        fromUserName = JsonUtils.getString(jsonObject, "inviter_nick");
                    }

                }
                // Missing, empty or unequal-length account and nickname arrays give the added text
                // with an empty member list instead of per-member names.
                if (fromArr == null || nickArr == null || nickArr.size() <= 0 || fromArr.size() <= 0 || fromArr.size() != nickArr.size()) {
                    return String.format(getStringByName(context, "group_member_added"), fromUserName, "");
                }
                StringBuilder fromNick = new StringBuilder();
                String from;
                String fromNickTemp;
                String fAppTemp;
                for (int i = 0; i < fromArr.size(); i++) {
                    from = fromArr.get(i).getAsString();
                    fromNickTemp = nickArr.get(i).getAsString();
                    // fAppArr may be absent or shorter than fromArr; those members get a null app
                    // key for the cache lookup.
                    fAppTemp = fAppArr != null && i < fAppArr.size() ? fAppArr.get(i).getAsString() : null;
                    if (TextUtils.isEmpty(fromNickTemp)) {
                        // An empty nickname is looked up in the local organization user cache
                        // only, with no network request.
                        BaseOrganizationUser orgUser = OrgDaoFactory.getUserDao(context).getUserFromCache(from, fAppTemp);
                        if (orgUser != null) {
                            fromNickTemp = orgUser.getName();
                        }
                    }
                    // The current-member test uses MIMClient.getUsername() only, with no app-key
                    // comparison.
                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                        fromNick.append(getStringByName(context, "you")).append("、");
                    } else if (TextUtils.isEmpty(fromNickTemp)) {
                        fromNick.append(from).append("、");
                    } else {
                        fromNick.append(fromNickTemp).append("、");
                    }
                }
                // When exactly one app key is present and it equals the configured
                // group_assistant_app_key, the assistant-added tip is used regardless of way.
                if (fAppArr != null && fAppArr.size() == 1) {//助手群
                    String fAppT = fAppArr.get(0).getAsString();
                    if (TextUtils.equals(BuildConfigHelper.string("group_assistant_app_key"), fAppT)) {
                        return String.format(getStringByName(context, "p_session_group_assistant_added_tips"), fromNick.substring(0, fromNick.length() - 1));
                    }
                }
                // Resources chosen by way: 101 gives the invite-agree family, 105 or 100 gives
                // message_enter_group, and 151 gives the department-group join text with teamname.
                // Any other value gives the added family.
                if (JsonUtils.getInt(jsonObject, "way") == 101) {
                    // Whether the current user is among the added is decided by whether the joined
                    // names contain the localized "you" text.
                    if (fromNick.substring(0, fromNick.length() - 1).contains(getStringByName(context, "you"))) {
                        // status "3" selects the "had sync" wording plus the sync-done tip; any
                        // other or missing status selects the sync wording with the click prompt.
                        if (status != null && status.equals("3")) {
                            return String.format(getStringByName(context, "group_member_invite_agree_had_sync"), fromUserName,
                                    fromNick.substring(0, fromNick.length() - 1), getStringByName(context, "p_session_sync_recent24_done_tip"));
                        } else {
                            return String.format(getStringByName(context, "group_member_invite_agree_sync"), fromUserName,
                                    fromNick.substring(0, fromNick.length() - 1), getStringByName(context, "mc_chat_click"));
                        }
                    } else {
                        return String.format(getStringByName(context, "group_member_invite_agree"), fromUserName,
                                fromNick.substring(0, fromNick.length() - 1));
                    }
                } else if (JsonUtils.getInt(jsonObject, "way") == 105 || JsonUtils.getInt(jsonObject, "way") == 100) {
                    return String.format(getStringByName(context, "message_enter_group"), fromNick.substring(0, fromNick.length() - 1));
                } else if (JsonUtils.getInt(jsonObject, "way") == 151) {
                    return String.format(getStringByName(context, "message_you_have_join_in_depart_group"), fromNick.substring(0, fromNick.length() - 1), teamName);
                } else {
                    if (fromNick.substring(0, fromNick.length() - 1).contains(getStringByName(context, "you"))) {
                        if (status != null && status.equals("3")) {
                            return String.format(getStringByName(context, "group_member_added_had_sync"), fromUserName,
                                    fromNick.substring(0, fromNick.length() - 1), getStringByName(context, "p_session_sync_recent24_done_tip"));
                        } else {
                            return String.format(getStringByName(context, "group_member_added_sync"), fromUserName,
                                    fromNick.substring(0, fromNick.length() - 1), getStringByName(context, "mc_chat_click"));
                        }
                    } else {
                        return String.format(getStringByName(context, "group_member_added"), fromUserName, fromNick.substring(0, fromNick.length() - 1));
                    }
                }
            }
            // business_type 10 gives the department-chat text with the body's name. Otherwise, if
            // the owner is the current uid, the created-group text with the settings tip is used.
            // Otherwise way 100 gives the sync prompt and anything else gives the joined text.
            case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: //您加入的群聊
                json = parseBodyJson(message);
                if (json != null) {
                    String owner = json.optString("owner");
                    int businessType = json.optInt("business_type");
                    if (businessType == 10) { //创建自动化建立部门群
                        return String.format(getStringByName(context, "message_you_have_create_department_chat"), json.optString("name"));
                    } else if (owner.equals((MucSdk.uid()))) {
                        String topicStr = context.getString(R.string.message_chat_tip_setting);
                        return context.getString(R.string.message_you_have_create_group, topicStr);
                    } else {
                        if (json.optInt("way") == 100) {
                            String clickStr = getStringByName(context, "mc_chat_click");
                            return String.format(getStringByName(context, "mc_chat_add_sync"), clickStr);
                        }
                        return context.getString(R.string.message_you_have_join_in_group);
                    }
                }
                break;
            // Member removal and leaving share one formatter. The affected member comes from
            // "from", with its nickname falling back to the local user cache.
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED: //成员退群
            case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                json = parseBodyJson(message);
                if (json != null) {
                    String fApp = json.optString("fApp");
                    String from = json.optString("from");
                    String fromNick = json.optString("nick_in_team");
                    teamName = json.optString("teamname");
                    String operator = json.optString("operator");
                    // The operator defaults to the manager label and is replaced only when
                    // operator_nick is non-empty, using "you" for the logged-in username.
                    String operat = getStringByName(context, "p_session_group_setting_manager");
                    if (!TextUtils.isEmpty(json.optString("operator_nick"))) {
                        if (operator.equals(MIMClient.getUsername())) {
                            operat = getStringByName(context, "you");
                        } else {
                            operat = json.optString("operator_nick");
                        }
                    }
                    if (TextUtils.isEmpty(fromNick)) {
                        BaseOrganizationUser orgUser = OrgDaoFactory.getUserDao(context).getUserFromCache(from, fApp);
                        if (orgUser != null) {
                            fromNick = orgUser.getName();
                        }
                    }
                    int reason = json.optInt("reason");
                    int operatorType = json.optInt("way");
                    // way 2 or 51 produces the leave text with a fixed resource string as its
                    // second argument; way 50 uses the team name there instead.
                    if (operatorType == 2 || operatorType == 51) {
                        return String.format(getStringByName(context, "group_member_leave"),
                                getDisplayName(context, from, fApp, fromNick), getStringByName(context, "midea"));
                    } else if (operatorType == 50) {//成员退群
                        return String.format(getStringByName(context, "group_member_leave"),
                                getDisplayName(context, from, fApp, fromNick), teamName);
                    } else {
                        // If another member is affected, reason 1 means removal by the operator,
                        // or the assistant-removed tip when fApp is the configured assistant key.
                        // Other reasons mean that member left. If the current uid is affected,
                        // reason 1 gives the removed-from-team text and other reasons give "you"
                        // left.
                        if (!from.equals(MucSdk.uid())) { //移除群成员
                            if (reason == 1) {
                                if (TextUtils.equals(BuildConfigHelper.string("group_assistant_app_key"), fApp)) {//助手群
                                    return String.format(getStringByName(context, "p_session_group_assistant_removed_tips"),
                                            getDisplayName(context, from, fApp, fromNick));
                                }
                                return String.format(getStringByName(context, "group_member_removed"),
                                        getDisplayName(context, from, fApp, fromNick), operat);
                            } else {//退群
                                return String.format(getStringByName(context, "group_p2p_leaved"), getDisplayName(context, from, fApp, fromNick));
                            }
                        } else {
                            if (reason == 1) {//您已被移出群组xx
                                return String.format(getStringByName(context, "group_member_to_remove"), teamName);
                            } else {//您退出群组
                                return String.format(getStringByName(context, "group_p2p_leaved"), getStringByName(context, "you"));
                            }
                        }
                    }
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED: {//群管理员添加
                // A null or empty result from formatAccountNames, such as a body without
                // "accounts", falls through to the unknown-type text.
                String text = formatAccountNames(context, message, getStringByName(context, "group_manager_added"));
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED: {//群管理员移除
                String text = formatAccountNames(context, message, getStringByName(context, "group_manager_removed"));
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED: //管理员变更
                json = parseBodyJson(message);
                if (json != null) {
                    // The body's "to" account is passed as currentFrom, so the text names the
                    // account that became creator.
                    return formatGroupChangedText(context, json.optString("fApp"), json.optString("from"), json.optString("to"), json.optString("nick_in_team"));
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_DISMISSED: //解散群
                return getStringByName(context, "group_dismiss");
            case MESSAGE_NOTIFICATION_GROUP_AV_CHAT:
                // A body that fails to parse leaves json null, and the exception from the next
                // call is logged here before falling through to the unknown-type text.
                try {
                    json = parseBodyJson(message);
                    String operation = json.optString("operation");
                    // roomType defaults to 1 when absent, which selects the video wording in every
                    // branch.
                    int roomType = json.optInt("roomType", 1);
                    String notice;
                    if (TextUtils.equals(operation, "CREATE")) {
                        notice = formatAVChatCreate(context, roomType, message);
                        return notice;
                    } else if (TextUtils.equals(operation, "END")) {
                        if (roomType == 2) {
                            notice = String.format(getStringByName(context, "av_chat_group_end_audio_tip"),
                                    getDisplayName(context, message.getFId(), message.getfApp(), null));
                        } else {
                            notice = String.format(getStringByName(context, "av_chat_group_end_video_tip"),
                                    getDisplayName(context, message.getFId(), message.getfApp(), null));
                        }
                        return notice;
                    } else if (TextUtils.equals(operation, "INVITE") || TextUtils.equals(operation, "REDIAL")) {
                        notice = formatAVChatInvite(context, roomType, message);
                        return notice;
                    } else if (TextUtils.equals(operation, "KICK_OUT")) {
                        if (roomType == 2) {
                            notice = String.format(getStringByName(context, "av_chat_group_kick_out_audio_tip"),
                                    getDisplayName(context, message.getFId(), message.getfApp(), null));
                        } else {
                            notice = String.format(getStringByName(context, "av_chat_group_kick_out_video_tip"),
                                    getDisplayName(context, message.getFId(), message.getfApp(), null));
                        }
                        return notice;
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_NEW: //新群
                return getStringByName(context, "new_group_added");
            case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED: // 群信息修改
                // The body is parsed only to confirm that it is valid JSON; the text itself comes
                // from the message's sender fields.
                JSONObject body = parseBodyJson(message);
                if (body != null) {
                    return formatGroupInfoChangedText(context, message);
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED:
                return getStringByName(context, "group_member_info_changed");
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED: //群公告
                // The bulletin text is the bulletin label resource followed directly by the
                // content.
                ElementGroupBulletin elementGroupBulletin = ((ElementGroupBulletin) message.getBodyElement());
                if (elementGroupBulletin != null) {
                    //公告: +公告内容
                    return context.getString(R.string.message_session_type_bulletin) + elementGroupBulletin.getContent();
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED:
                return getStringByName(context, "group_announce_delete");
            case MESSAGE_NOTIFICATION_GROUP_FILE_ADDED: //群消息
                json = parseBodyJson(message);
                if (json != null) {
                    // The actor is "you" for the current uid, else the body's fName, else the
                    // sender id.
                    String fromName = TextUtils.equals(message.getFId(), MucSdk.uid()) ? getStringByName(context, "you") : (TextUtils.isEmpty(json.optString("fName")) ? message.getFId() : json.optString("fName"));
                    return String.format(getStringByName(context, "group_file_post"), fromName, json.optJSONObject("team_sharefile").optString("file_name"));
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED: //群消息关联的文件被删除
                // The actor is the message's fName, or the sender id when fName is empty.
                String fromName = TextUtils.isEmpty(message.getFName()) ? message.getFId() : message.getFName();
                if (TextUtils.equals(message.getFId(), MucSdk.uid())) {
                    JSONObject json1 = parseBodyJson(message);
                    if (json1 != null) {
                        String name = json1.optString("sharefiles_name");
                        // The first and last characters of sharefiles_name are dropped. For
                        // example, "[a.txt, b.doc]" becomes "a.txt, b.doc"; a value of two or
                        // fewer characters gives an empty name.
                        return String.format(getStringByName(context, "mc_group_file_delete_yourself"), name.length() > 2 ? name.substring(1, name.length() - 1) : "");
                    } else {
                        return String.format(getStringByName(context, "mc_group_file_delete_yourself"), "");
                    }
                }
                json = parseBodyJson(message);
                if (json != null) {
                    String name = json.optString("sharefiles_name");
                    return String.format(getStringByName(context, "group_delete_files"), fromName, name.length() > 2 ? name.substring(1, name.length() - 1) : "");
                } else {
                    return String.format(getStringByName(context, "group_delete_files"), fromName, "");
                }
            // The files array is turned into text and its outer brackets are cut off. For example,
            // ["a.txt","b.doc"] becomes "a.txt","b.doc" with the quotes kept.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                json = parseBodyJson(message);
                if (json != null) {
                    JSONArray filesJSONArray = json.optJSONArray("files");
                    // The actor is "you" for the current uid, else the body's fName, else the
                    // message's fName.
                    fromName = TextUtils.equals(message.getFId(), MucSdk.uid()) ? getStringByName(context, "you") : (TextUtils.isEmpty(json.optString("fName")) ? message.getFName() : json.optString("fName"));
                    if (filesJSONArray != null && filesJSONArray.length() > 0) {
                        return String.format(getStringByName(context, "group_delete_files"), fromName, filesJSONArray.toString().length() > 2 ? filesJSONArray.toString().substring(1, filesJSONArray.toString().length() - 1) : "");
                    } else {
                        String name = json.optString("sharefiles_name");
                        if (!TextUtils.isEmpty(name)) {
                            return String.format(getStringByName(context, "group_delete_files"), fromName, name.length() > 2 ? name.substring(1, name.length() - 1) : "");
                        }
                    }
                    // With no file names in the body the notice is treated as a recall. The sender
                    // sees their own recall text, group chats name the sender, and other sessions
                    // get a generic withdrawn text.
                    SidType sidType = ChatSessionManager.getInstance().getType(message.getSId());
                    if (message.isSender()) {
                        return getStringByName(context, "you_msg_recall");
                    } else {
                        if (sidType == SidType.GROUPCHAT) {
                            return String.format(getStringByName(context, "msg_recall"), message.getFName());
                        } else {
                            return getStringByName(context, "mc_h_withdrawed_message");
                        }
                    }

                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE: //讨论组
                // Discussion-group notices already carry their display text as the raw body.
                return message.getBody();
            case MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE: //邀请同意
                json = parseBodyJson(message);
                if (json != null) {
                    String fApp = json.optString("fApp");
                    String from = json.optString("from");
                    String operat = json.optString("operator");
                    String fromNick = json.optString("nick_in_team");
                    teamName = json.optString("teamname");
                    // The operator matches the current user either as username@appKey or as the
                    // bare username; the invitee is named through getDisplayName.
                    if ((TextUtils.equals(operat, MIMClient.getUsername() + "@" + MIMClient.getAppKey()) || TextUtils.equals(operat, MIMClient.getUsername()))) {//自己邀请他人，他人接受邀请
                        String fromnicknames = getDisplayName(context, from, fApp, fromNick);
                        return String.format(getStringByName(context, "group_you_accept_invite"), fromnicknames);
                    } else {//他人邀请他人（不包括自己），受邀者接受邀请
                        return String.format(getStringByName(context, "group_other_accept_invite"), getDisplayName(context, from, fApp, fromNick), teamName);
                    }
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: //邀请拒绝
                json = parseBodyJson(message);
                if (json != null) {
                    String fApp = json.optString("fApp");
                    String from = json.optString("from");
                    String operat = json.optString("operator");
                    String fromNick = json.optString("nick_in_team");
                    teamName = json.optString("teamname");
                    // Same operator test as the accept case: a match uses the you-invited
                    // rejection text, otherwise the other-invited text with the team name.
                    if ((TextUtils.equals(operat, MIMClient.getUsername() + "@" + MIMClient.getAppKey()) || TextUtils.equals(operat, MIMClient.getUsername()))) {//自己邀请他人
                        String fromnicknames = getDisplayName(context, from, fApp, fromNick);
                        return String.format(getStringByName(context, "group_you_reject_invite"), fromnicknames);
                    } else {//他人邀请他人（不包括自己），受邀者拒绝邀请
                        return String.format(getStringByName(context, "group_other_reject_invite"), getDisplayName(context, from, fApp, fromNick), teamName);
                    }
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
                json = parseBodyJson(message);
                if (json != null) {
                    String from = json.optString("from");
                    String fromNick = json.optString("nick_in_team");
                    String team_id = json.optString("team_id");
                    teamName = json.optString("teamname");
                    // With no teamname in the body, the name comes from the locally stored team. A
                    // lookup failure is printed and leaves the team name empty.
                    if (TextUtils.isEmpty(teamName)) {
                        TeamInfo locTeam = null;
                        try {
                            locTeam = GroupManagerProvider.getInstance().getTeam(team_id, DataFetchType.LOCAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (locTeam != null) {
                            teamName = locTeam.getName();
                        }
                    }
                    // The applicant is shown by nickname, else by raw account.
                    String fromnk = !TextUtils.isEmpty(fromNick) ? fromNick : from;
                    return fromnk + context.getString(R.string.group_apply_join) + teamName;
                }
                break;
            case MESSAGE_NOTIFICATION_NORMAL_LOCAL:
            case MESSAGE_NOTIFICATION_LOCAL: {
                // Local notices are resolved in this order: htmlContent, then content, then an
                // htmlStringRes resource, then a stringRes resource. HTML is parsed and its link
                // underlines removed. Any throwable gives the unknown-type text.
                JsonElement bodyElement = (JsonElement) message.getBodyElement();
                if (bodyElement != null && bodyElement.isJsonObject()) {
                    try {
                        JsonObject bodyObject = bodyElement.getAsJsonObject();
                        if (bodyObject.has("htmlContent")) {
                            String htmlContent = bodyObject.get("htmlContent").getAsString();
                            Spanned spanned = Html.fromHtml(htmlContent);
                            return stripLinkUnderline(spanned);
                        } else if (bodyObject.has("content")) {
                            return bodyObject.get("content").getAsString();
                        }
                        // Resource ids are stored as ints in the body; 0 or an absent key means
                        // that kind of resource is not set.
                        int htmlStringRes = bodyObject.has("htmlStringRes") ? bodyObject.get("htmlStringRes").getAsInt() : 0;
                        int stringRes = bodyObject.has("stringRes") ? bodyObject.get("stringRes").getAsInt() : 0;
                        if (htmlStringRes != 0) {
                            String htmlContent = getFormattedString(context, bodyObject, htmlStringRes);
                            Spanned spanned = Html.fromHtml(htmlContent);
                            return stripLinkUnderline(spanned);
                        } else if (stringRes != 0) {
                            return getFormattedString(context, bodyObject, stringRes);
                        } else {
                            return context.getString(R.string.mc_chat_unknown_type);
                        }
                    } catch (Throwable e) {
                        return context.getString(R.string.mc_chat_unknown_type);
                    }
                }
                break;
            }
            default:
                break;
        }

        // Shared fallback for unknown subtypes and for cases whose body could not supply a text.
        return context.getString(R.string.mc_chat_unknown_type);
    }

    /**
     * 随机获取头像
     */
    public static String randomHeadPic() {
        // A new Random is made on each call; nextInt(6) gives an index from 0 to 5, so each avatar
        // name can be returned.
        Random random = new Random();
        int positon = random.nextInt(headPics.length);
        return headPics[positon];
    }

}
