/*
 * Maps integer message type codes to enum kinds. Through the nested SubType, it also maps a pair
 * of type code and sub code to a detailed kind. SubType's static initializer builds MAP, one inner
 * map per type code, and UNKNOWN_MAP of per-type fallbacks, which its lookups read;
 * MessageType.getType instead scans its own constants. isFileType and isTextType group sub types
 * for callers. Unmatched codes resolve to unknown constants, never null.
 */
package com.drarezo.im.api.type;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MessageType {
    MESSAGE_FREE(0), MESSAGE_CHAT(1), MESSAGE_NOTIFICATION_GROUP(2), MESSAGE_NOTIFICATION_NORMAL(3), MESSAGE_MAIL(4), MESSAGE_UPCOMING(5),MESSAGE_APP(6),  MESSAGE_OTHER(7), MESSAGE_SER_NO(8), MESSAGE_REMOTE_CONTROL(9),MESSAGE_UPLOAD_LOCAL_LOG(11), MESSAGE_UNKNOWN(-2);

    /**
     * Exactly the sub types isFileType reports as true: plain file, video, image, audio and
     * non-trace image.
     */
    public static final SubType[] fileTypes= {SubType.MESSAGE_CHAT_FILE,SubType.MESSAGE_CHAT_VIDEO,SubType.MESSAGE_CHAT_IMAGE,SubType.MESSAGE_CHAT_AUDIO,SubType.MESSAGE_CHAT_NON_TRACE_IMAGE};

    public int type;

    MessageType(int type) {
        this.type = type;
    }

    /**
     * Looks up by the type field. Any type that matches no constant yields MESSAGE_UNKNOWN.
     */
    public static MessageType getType(int type) {
        // Linear scan of values(); example: getType(6) gives MESSAGE_APP, while getType(10) gives
        // MESSAGE_UNKNOWN because no constant uses 10.
        for (MessageType messageType : values()) {
            if (messageType.type == type) {
                return messageType;
            }
        }
        return MESSAGE_UNKNOWN;
    }

    /**
     * Compares by identity, so null or any sub type not listed in fileTypes gives false.
     */
    public static boolean isFileType(MessageType.SubType subType) {
        for(MessageType.SubType type:fileTypes) {
            if (type==subType) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only for these four chat sub types; null gives false.
     */
    public static boolean isTextType(MessageType.SubType subType) {
        return subType==MessageType.SubType.MESSAGE_CHAT_COMMON
                || subType == MessageType.SubType.MESSAGE_CHAT_TOMAN
                || subType == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT
                || subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT;
    }

    public int getTypeValue() {
        return type;
    }

    /**
     * Each constant pairs a main type code with a sub code, and the pair must be unique: MAP is
     * keyed by both, so a duplicate pair would replace the earlier constant in lookups. The same
     * sub code may repeat under different main codes, such as 331 under 1 and under 3. disposable
     * defaults to true, and only the three-argument constructor can clear it.
     */
    public enum SubType {
        UNKNOWN(-1, -1, false),
        //聊天消息
        MESSAGE_CHAT_UNKNOWN(1, 0), MESSAGE_CHAT_COMMON(1, 1), MESSAGE_CHAT_SHARE(1, 2), MESSAGE_CHAT_RED_PACKET(1, 3), MESSAGE_CHAT_CLOUD_DISK(1, 1000), MESSAGE_CHAT_RED_PACKET_TIP(1, 5), MESSAGE_CHAT_LOCATION(1, 6), MESSAGE_CHAT_FILE(1, 7),
        MESSAGE_CHAT_ONLINE_DOCUMENT(1, 71),
        MESSAGE_CHAT_IMAGE(1, 8), MESSAGE_CHAT_AUDIO(1, 9), MESSAGE_CHAT_TOMAN(1, 10),
        MESSAGE_CHAT_RICHTEXT(1, 11), MESSAGE_CHAT_TIMETAG(1, 12), MESSAGE_CHAT_LOADING(1, 13), MESSAGE_CHAT_LABEL(1, 14), MESSAGE_CHAT_VIBRATE(1, 15), MESSAGE_CHAT_TASKMNG(1, 16), MESSAGE_CHAT_TASK_NOTICE(1, 17),
        MESSAGE_CHAT_SCHEDULE(1,18),
        MESSAGE_CHAT_TELEPHONE(1, 19), MESSAGE_CHAT_VIDEO(1, 20), MESSAGE_CHAT_BULLETIN(1, 22), MESSAGE_CHAT_VIDEO_CONFERENCE(1, 23), MESSAGE_CHAT_STICKER(1, 24),
        MESSAGE_CHAT_AV_CHAT(1, 25), MESSAGE_CHAT_MERGE(1, 26), MESSAGE_CHAT_COCO_TASK(1, 27),
        MESSAGE_CHAT_ONLINE_FILE(1, 32), MESSAGE_CHAT_ZOOM_CONFERENCE(1, 33), MESSAGE_CHAT_ZOOM_CONFERENCE_END(1, 34,false),MESSAGE_CHAT_ZOOM_MEETING_START(1, 331),MESSAGE_CHAT_ZOOM_MEETING_END(1, 332,false),


        MESSAGE_CHAT_NON_TRACE_TEXT(1, 35), MESSAGE_CHAT_NON_TRACE_IMAGE(1, 36),
        MESSAGE_CHAT_NON_TRACE_STICKER(1, 37),MESSAGE_CHAT_TRANSFER_AUDIO(1,38),MESSAGE_CHAT_CARD(1,40),
        MESSAGE_CHAT_MISSION_CARD(1,80),MESSAGE_CHAT_GROUP_CARD(1,50),

        //group通知
        MESSAGE_NOTIFICATION_GROUP_CREATE(2, -1), MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE(2, -2), @Deprecated MESSAGE_NOTIFICATION_LOCAL(2, -3),
        MESSAGE_NOTIFICATION_GROUP_UNKNOWN(2, 0), MESSAGE_NOTIFICATION_GROUP_INVITE_MEMBER(2, 1), MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE(2, 2), MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE(2, 3), MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED(2, 4),
        MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED(2, 5), MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED(2, 6), MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED(2, 7),
        MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED(2, 8), MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED(2, 9), MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED(2, 10),
        MESSAGE_NOTIFICATION_GROUP_DISMISSED(2, 11), MESSAGE_NOTIFICATION_GROUP_NEW(2, 12), MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED(2, 13),
        MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED(2, 14), MESSAGE_NOTIFICATION_GROUP_FILE_ADDED(2, 15), MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED(2, 16),
        MESSAGE_NOTIFICATION_GROUP_P2P_JOINED(2, 17),MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED(2, 18),MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE(2, 19),MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP(2, 20),
        MESSAGE_NOTIFICATION_GROUP_AV_CHAT(2,101),

        //normal notification
        MESSAGE_NOTIFICATION_NORMAL_LOCAL(3, -2), MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG(3, -1,false),
        MESSAGE_NOTIFICATION_NORMAL_UNKNOWN(3, 0), MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ(3, 1), MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL(3, 2),
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ(3, 3), MESSAGE_NOTIFICATION_NORMAL_P2P_SERVICE_HELPER(3, 4), MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP(3, 5),
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP(3, 6), MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2(3, 7),MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED(3,100),
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_CANCEL(3,101),MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING(3,103),
        MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE(3, 8),MESSAGE_NOTIFICATION_NORMAL_ADD_TODO(3, 9), MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO(3, 10),MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE_SCREENSHOT(3, 11),
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3(3, 12),MESSAGE_NOTIFICATION_NORMAL_SN_READ(3, 13),MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE(3, 14,false),
        MESSAGE_NOTIFICATION_NORMAL_REPLY_STICKER(3,300,false),MESSAGE_NOTIFICATION_NORMAL_RECALL_REPLY_STICKER(3,301,false),MESSAGE_NOTIFICATION_NORMAL_TEXT_URL_INFO(3, 302,true),
        MESSAGE_NOTIFICATION_NORMAL_ZOOM_MEETING_RINGING(3, 331,false),MESSAGE_NOTIFICATION_NORMAL_ZOOM_MEETING_HANG_UP(3, 332,false),
        //service number
        MESSAGE_SERVICE_NO(7, 1),
        //remote control
        MESSAGE_REMOTE_CONTROL_UNKNOWN(9, 0), MESSAGE_REMOTE_CONTROL_REQUEST_CONTROL(9, 1), MESSAGE_REMOTE_CONTROL_INVITE_ASSISTANCE(9, 2),
        MESSAGE_REMOTE_CONTROL_RECEIVE_REQUEST(9, 3), MESSAGE_REMOTE_CONTROL_REJECT_REQUEST(9, 4), MESSAGE_REMOTE_CONTROL_RECEIVE_INVITE(9, 5),
        MESSAGE_REMOTE_CONTROL_REJECT_INVITE(9, 6), MESSAGE_REMOTE_CONTROL_STOP_CONTROL(9, 7),

        //上传消息
        MESSAGE_UPLOAD_LOCAL_LOG_IM_TRIGGER(11, 1);


        /**
         * Main type code to an inner HashMap of sub code to constant, filled in the static block
         * below.
         */
        public static final ConcurrentHashMap<Integer, Map<Integer, SubType>> MAP = new ConcurrentHashMap<>();
        public static final ConcurrentHashMap<Integer, SubType> UNKNOWN_MAP = new ConcurrentHashMap<>();
        /**
         * Fallbacks for main types 1, 2, 3 and 9 only; types 7 and 11 have none, so an unmatched
         * sub code there resolves to UNKNOWN.
         */
        public static final SubType[] UNKNOWN_SUBTYPE ={MESSAGE_CHAT_UNKNOWN,MESSAGE_NOTIFICATION_GROUP_UNKNOWN,MESSAGE_NOTIFICATION_NORMAL_UNKNOWN,MESSAGE_REMOTE_CONTROL_UNKNOWN};



        static {
            // Enum constants are created before this block runs, so values() is complete here, and
            // MAP and UNKNOWN_MAP are declared above it, so they already exist.
            for (SubType subType : values()) {
                Map<Integer, SubType> types = MAP.get(subType.type);
                if (types == null) {
                    types = new HashMap<>();
                    MAP.put(subType.type, types);
                }
                types.put(subType.subType, subType);
            }
            for(SubType subType:UNKNOWN_SUBTYPE){
                UNKNOWN_MAP.put(subType.type, subType);
            }
        }

        /**
         * Returns the inner map's values() view, in HashMap order, or an empty list for a main
         * code with no constants, e.g. 4.
         */
        @NonNull
        public static Collection<SubType> getSubType(int type) {
            Map<Integer, SubType> subTypeMap = MAP.get(type);
            if (null == subTypeMap) {
                return Collections.emptyList();
            }
            return subTypeMap.values();
        }

        /**
         * Resolves in three steps: exact pair, then the main type's unknown constant, then
         * UNKNOWN. Examples: (1, 8) gives MESSAGE_CHAT_IMAGE, (1, 999) gives MESSAGE_CHAT_UNKNOWN,
         * (7, 2) gives UNKNOWN because type 7 has no fallback, and (4, 1) gives UNKNOWN because no
         * constant has type 4.
         */
        @NonNull
        public static SubType getSubType(int type, int subType) {
            Map<Integer, SubType> subTypeMap = MAP.get(type);
            if (null == subTypeMap) {
                return UNKNOWN;
            }
            SubType subTypeObj = subTypeMap.get(subType);

            if(subTypeObj == null){
                subTypeObj = UNKNOWN_MAP.get(type);
            }
            if(subTypeObj==null){
                subTypeObj = UNKNOWN;
            }

            return subTypeObj;
        }

        public int type;
        public int subType;
        /**
         * Stays true unless the three-argument constructor passes false, as UNKNOWN and several
         * meeting and sticker constants do.
         */
        public boolean disposable = true;

        SubType(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }
        SubType(int type, int subType,boolean disposable) {
            this.type = type;
            this.subType = subType;
            this.disposable = disposable;
        }

        public int getMainType() {
            return type;
        }

        public int getValue() {
            return subType;
        }
        public boolean isDisposable() {
            return disposable;
        }
    }

}
