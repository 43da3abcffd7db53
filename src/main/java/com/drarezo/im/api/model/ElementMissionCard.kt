package com.drarezo.im.api.model

import androidx.annotation.Keep

/**
 * 快捷互动消息
 */
@Keep
class ElementMissionCard : Element() {

    var fromShareName: String? = null// 创建任务的用户
    var id: String? = null// 任务id
    var name: String? = null// 任务类型名称
    var url: String? = null// h5页面链接
    var icon: String? = null// 任务类型icon图标链接
    var appKey: String? = null
    var desc: String? = null// 任务描述
    /**
     * type is the numeric task type; name holds its display name. type defaults to 0.
     */
    var type: Int = 0// 任务类型
}
