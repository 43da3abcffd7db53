package com.drarezo.favorites

/** A part of the favorites screen that can switch to choosing favorites. */
interface Selectable {
    fun enableSelect(enable: Boolean)
}
