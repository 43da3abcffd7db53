package com.drarezo.mam.model

/**
 * One user comment on a module in the app store.
 */
data class Comment(
        val id: String? = null,
        val userName: String? = null,
        val content: String? = null,
        val score: Int = 0,
        val createTime: Long = 0,
        val anonymous: Boolean = false
)
