/*
 * Holds a group's widgets, split into an added list and a not-added list.
 */
package com.branoro.map.sdk.model

class GroupAdminApps {
    /**
     * 已添加的小工具
     */
    var addedUserWidgets: List<GroupAppInfo>? = null

    /**
     * 未添加的小工具
     */
    var notAddedUserWidgets: List<GroupAppInfo>? = null
}
