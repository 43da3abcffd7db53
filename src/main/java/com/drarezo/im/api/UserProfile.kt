/*
 * Describes a user account through four read-only properties, including a token.
 */
package com.drarezo.im.api

interface UserProfile {
    val userName: String
    val nickName: String
    val userId: String
    val token: String
}
