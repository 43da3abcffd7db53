/*
 * Serializable data class for one personal label; equals, hashCode and copy use all seven
 * constructor fields, including topLabel.
 */
package com.drarezo.biz.model

import java.io.Serializable

data class PersonalLabel(
        var employeeCode: String?,//工号
        var labelId: String?,//标签id
        var labelCode: String?,//标签编号
        var labelName: String?,//标签名称
        var likeStatistics: String?,//点赞统计信息
        var liked: String?, //0表示已浏览；1表示已点赞
        var topLabel: Boolean
) : Serializable
