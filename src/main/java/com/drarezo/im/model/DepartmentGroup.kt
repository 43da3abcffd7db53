package com.drarezo.im.model

/**
 * A department the user may open a group for (IMM REST).
 */
class DepartmentGroup {
    var deptId: String? = null
    var deptName: String? = null
    var deptMemberCount: Int = 0
    /** The department already has its group. */
    var isExistGroup: Boolean = false
}
