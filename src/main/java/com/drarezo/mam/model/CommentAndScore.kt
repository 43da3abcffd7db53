package com.drarezo.mam.model

/**
 * Number of comments and the average score of a module in the app store.
 */
data class CommentAndScore(val commentNum: Int = 0, val score: Int = 0)
