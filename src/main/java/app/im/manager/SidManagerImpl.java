/*
 * Builds and classifies session ids (sids) for chats. A two-party sid joins two usernames with
 * PipeJoiner's separator, and a cross-domain sid appends "{&}" plus an app key. getOriginalSid and
 * getCrossDomainAppkey split those two parts again. getType strips the domain suffix and tests the
 * rest against the current username from MIMClient, and the remaining methods build on these
 * pieces.
 */
package app.im.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.connection.PipeJoiner;
import java.util.regex.Pattern;

public class SidManagerImpl implements SidManager {
    /**
     * Kept separate from PipeJoiner.separator(): this marker only introduces the domain suffix, so
     * getOriginalSid and getCrossDomainAppkey can cut at its first occurrence.
     */
    public final static String separator = "{&}";//用于拼接分隔符
    //判断sid是否为单聊消息
    private boolean isContactSid(String sid, String username) {
        // A case-insensitive substring test: the sid matches when the username appears right after
        // or right before the pipe separator. A team or file-transfer sid would therefore also
        // match, which is why getType tests those first.
        if (sid.toLowerCase().contains(PipeJoiner.separator() + username.toLowerCase())
                || sid.toLowerCase().contains(username.toLowerCase() + PipeJoiner.separator())) {
            return true;
        }
        return false;
    }

    //判断sid是否为文件传输消息
    private boolean isFileTransferSid(String sid) {
        return ImTextUtils.equals(sid, getFileTransferSid());
    }

    //判断sid是否为群聊消息
    private boolean isGroupChatSid(String sid) {
        // Requires exactly 17 characters, all digits. Ids of 16 or 18 digits fail here, though
        // getType still falls back to GROUPCHAT for anything unmatched.
        if (ImTextUtils.isDigitsOnly(sid) && sid.length() == 17) {
            return true;
        }
        return false;
    }

    //判断sid是否为群辅助消息
    private boolean isGroupAidSid(String sid) {
        return ImTextUtils.equals(sid, "group_aid");
    }

    //判断sid是否为群助手消息
    private boolean isGroupAssistantSid(String sid) {
        return ImTextUtils.equals(sid, "group_assistant");
    }

    //判断sid是否为团队通知消息
    private boolean isTeamSid(String sid, String username) {
        if (ImTextUtils.equals(sid.toLowerCase(), "team" + PipeJoiner.separator() + username.toLowerCase())
                || ImTextUtils.equals(sid.toLowerCase(), username.toLowerCase() + PipeJoiner.separator() + "team")) {
            return true;
        }
        return false;
    }

    //判断sid是否为服务号消息
    private boolean isServiceNoSid(String sid) {
        return sid.toLowerCase().startsWith("service_no_");
    }

    //判断sid是否为服务号助手消息
    private boolean isSnAidSid(String sid) {
        return ImTextUtils.equals(sid, "sn_aid");
    }

    //判断参数是否为空
    private boolean isEitherEmpty(String sid, String username) {
        return ImTextUtils.isEmpty(sid) || ImTextUtils.isEmpty(username);
    }

    @Override
    public String createUniqueSid(String to, String userDomainId, String toDomainId) {
        // Returns to unchanged when it is blank, when both domains are equal (blank ones default
        // to the local app key), or when it already carries the "{&}" suffix, so a sid is never
        // suffixed twice.
        if (ImTextUtils.isEmptyAfterTrim(to)) {
            return to;
        }
        if (ImTextUtils.isEmptyAfterTrim(userDomainId)) {
            userDomainId = MIMClient.getAppKey();
        }
        if (ImTextUtils.isEmptyAfterTrim(toDomainId)) {
            toDomainId = MIMClient.getAppKey();
        }
        if (ImTextUtils.equals(userDomainId, toDomainId)) {
            //非跨域消息
            return to;
        }
        if (to.contains(SidManagerImpl.getSeparator())) {
            return to;
        }
        //单聊
        if (getType(to) == SidType.CONTACT) {
            if (ImTextUtils.equals(MIMClient.getAppKey(), userDomainId)) {
                to += SidManagerImpl.getSeparator() + toDomainId;
            } else if (ImTextUtils.equals(MIMClient.getAppKey(), toDomainId)) {
                to += SidManagerImpl.getSeparator() + userDomainId;
            }
        }
        return to;
    }

    @Override
    public String getChatSid(String aid, String bid) {
        //null兼容
        if (aid == null) {
            aid = "";
        }
        if (bid == null) {
            bid = "";
        }
        // Orders the two ids by compareTo so both participants derive the same sid.
        // getChatSid("bob","amy") and getChatSid("amy","bob") both join amy before bob, and a null
        // id is treated as "".
        if (aid.compareTo(bid) <= 0) {
            return PipeJoiner.join(aid, bid);
        } else {
            return PipeJoiner.join(bid, aid);
        }
    }

    @Override
    public String getCrossDomainAppkey(String sid) {
        if (!ImTextUtils.isEmpty(sid) && sid.contains(SidManagerImpl.getSeparator())) {
            // Takes everything after the first "{&}", so "s{&}D" gives "D". Without the marker,
            // the local app key is assumed.
            return sid.substring(sid.indexOf(SidManagerImpl.getSeparator()) + SidManagerImpl.getSeparator().length());
        } else {
            return MIMClient.getAppKey();
        }
    }

    @Override
    public String getFileTransferSid() {
        return MIMClient.getUsername() + PipeJoiner.separator() + MIMClient.getUsername();
    }

    @Override
    public String getOriginalSid(String sid) {
        if (!ImTextUtils.isEmpty(sid) && sid.contains(SidManagerImpl.getSeparator())) {
            // Takes everything before the first "{&}", so "s{&}D" gives "s". Ids without the
            // marker come back unchanged.
            return sid.substring(0, sid.indexOf(SidManagerImpl.getSeparator()));
        } else {
            return sid;
        }
    }

    @Nullable
    @Override
    public String getRoamSessionAppkey(@NonNull String sid) {
        // Returns null for local sessions. For a cross-domain one, the two app keys are joined
        // with "|": the local key comes first when the sid starts with the current username,
        // otherwise the remote key comes first.
        String domainId = getCrossDomainAppkey(sid);
        if (!ImTextUtils.equals(domainId, MIMClient.getAppKey())) {
            if (sid.startsWith(MIMClient.getUsername())) {
                return String.format("%s|%s", MIMClient.getAppKey(), domainId);
            } else {
                return String.format("%s|%s", domainId, MIMClient.getAppKey());
            }
        }
        return null;
    }

    @Override
    public String getToId(@NonNull String sid, String from) {
        // Splits the domain-free sid on the literal text of from, since Pattern.quote stops it
        // acting as a regex. It returns the first piece that is not the current username; if
        // crossSid starts with from, that first piece is empty and "" is returned. When from does
        // not occur, the full sid, suffix included, is returned.
        String crossSid = getOriginalSid(sid);
        if (crossSid != null && crossSid.contains(from)) {
            String[] array = crossSid.split(Pattern.quote(from));
            for (String d : array) {
                if (!ImTextUtils.equals(d, MIMClient.getUsername())) {
                    return d;
                }
            }
        }
        return sid == null ? "" : sid;
    }

    @Override
    public SidType getType(String sid) {
        // The order of checks matters, because a team sid and a file-transfer sid would also pass
        // the contact test, so both are checked before it. An id matching nothing is treated as
        // GROUPCHAT, and any exception gives UNKNOWN.
        String username = MIMClient.getUsername();
        try {
            if (isEitherEmpty(sid, username)) {
                return SidType.UNKNOWN;
            }
            String original = getOriginalSid(sid);
            if (isGroupChatSid(original)) {
                return SidType.GROUPCHAT;
            } else if (isTeamSid(original, username)) {
                return SidType.GROUP_NOTICE;
            } else if (isFileTransferSid(original)) {
                return SidType.FILE_TRANSFER;
            } else if (isContactSid(original, username)) {
                return SidType.CONTACT;
            } else if (isServiceNoSid(original)) {
                return SidType.SERVICE_NO;
            } else if (isGroupAssistantSid(original)) {
                return SidType.GROUP_ASSISTANT;
            } else if (isSnAidSid(original)) {
                return SidType.SN_AID;
            } else if (isGroupAidSid(original)) {
                return SidType.GROUP_AID;
            } else {
                return SidType.GROUPCHAT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return SidType.UNKNOWN;
        }
    }

    @Override
    public boolean isFileTransfer(String sid) {
        SidType type = getType(sid);
        return (type == SidType.FILE_TRANSFER);
    }

    @Override
    public boolean isGroupChat(String sid) {
        SidType type = getType(sid);
        return (type == SidType.GROUPCHAT);
    }

    public static String getSeparator() {
        return separator;
    }
}
