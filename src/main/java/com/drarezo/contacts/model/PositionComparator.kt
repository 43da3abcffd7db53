/*
 * Orders a user's positions so main positions come first, then by ascending position index.
 */
package com.drarezo.contacts.model

import com.branoro.model.OrganizationUser

/**
 * 按主岗位、岗位序号排序
 */
object PositionComparator : Comparator<OrganizationUser> {

    override fun compare(o1: OrganizationUser, o2: OrganizationUser): Int {
        //先按主岗位排序
        var cpt = -o1.isMainPosition.compareTo(o2.isMainPosition)
        if (cpt == 0) {
            //然后按照idx排序
            cpt = o1.positionIdx.compareTo(o2.positionIdx)
        }
        return cpt
    }
}
