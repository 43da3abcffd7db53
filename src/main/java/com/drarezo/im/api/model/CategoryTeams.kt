package com.drarezo.im.api.model

/**
 * The groups the user keeps in the group category list (IMM REST).
 */
class CategoryTeams {
    var categoryTeams: List<TeamInfo> = emptyList()
}
