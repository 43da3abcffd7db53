/*
 * Plain int constants rather than an enum, so any int can be passed where an aid type is expected.
 */
package com.drarezo.im.api.type;

public class AidType {

    public static final int TYPE_NONE = 0;   // none，未设置，表示都行
    public static final int TYPE_GROUP = 1;  // group，表示只能可私聊群
    public static final int TYPE_SN = 2;     // sn，表示只能私聊小助手
    public static final int TYPE_ALL = -1;   // 获取所有
}
