package com.drarezo.session.session

class CollapseFakeSession : FakeSession() {

    init {
        sid = "javaClass"
    }

    /**
     * 是否折叠着
     */
    var isCollapse: Boolean = false

    /**
     * 折叠了多少条精简会话
     */
    var collapseCount: Int = 0

    override fun equals(other: Any?) = other is CollapseFakeSession &&
            sid == other.sid &&
            isCollapse == other.isCollapse &&
            collapseCount == other.collapseCount

    override fun hashCode() = (super.hashCode() * 31 + isCollapse.hashCode()) * 31 + collapseCount

}
