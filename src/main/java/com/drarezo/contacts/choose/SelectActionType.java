/*
 * Int codes 0 to 16 naming the kinds of action a contact chooser can be opened for, with the Type
 * annotation to mark parameters and fields that take them.
 */
package com.drarezo.contacts.choose;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 选人定义的action类型
 */

public class SelectActionType {
    //转发消息
    public static final int FORWARDING = 0;
    //发起会话
    public static final int CREATE_SESSION = 1;
    //单选通讯录人选
    public static final int SINGLE_CHOOSE = 2;
    //群聊添加人
    public static final int ADD_MEMBER = 3;
    //创建群组
    public static final int CREATE_GROUP = 4;
    //分享
    public static final int SHARE = 5;
    //分享
    public static final int SHARE_FROM_INTENT = 6;
    public static final int SHARE_TO_MEIXIN = 7;
    //mail选人
    public static final int SELECT_FOR_MAIL = 8;
    //plugin调用选人接口
    public static final int SELECT_FOR_PLUGIN = 9;
    // 发送文件、图片
    public static final int SEND_FILE = 10;
    //选择成员
    public static final int SELECT_MEMBER = 11;
    // 网盘分享
    public static final int NETDISK_SHARE = 12;
    //变焦会选人
    public static final int ZOOM_SELECT_MEMBER = 13;
    //音视频会选人
    public static final int AVCHAT_SELECT_MEMBER = 14;
    //系统分享
    public static final int SYSTEM_SHARE = 15;
    public static final int MISSION_CARD = 16;

    /**
     * Source retention keeps Type out of the class file, so it only informs lint checks. A new
     * constant must also be listed here, or lint flags it as an unknown value.
     */
    @IntDef({FORWARDING, CREATE_SESSION, SINGLE_CHOOSE, ADD_MEMBER, CREATE_GROUP, SHARE,SHARE_FROM_INTENT,SHARE_TO_MEIXIN,SELECT_FOR_MAIL,SELECT_FOR_PLUGIN,SEND_FILE,SELECT_MEMBER,NETDISK_SHARE,ZOOM_SELECT_MEMBER,AVCHAT_SELECT_MEMBER,SYSTEM_SHARE,MISSION_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }
}
