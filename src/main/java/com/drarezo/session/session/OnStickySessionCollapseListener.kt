package com.drarezo.session.session

interface OnStickySessionCollapseListener {
    fun onCollapseChange()
}
