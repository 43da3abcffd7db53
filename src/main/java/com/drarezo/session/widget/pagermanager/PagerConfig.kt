package com.drarezo.session.widget.pagermanager

/** How fast the paged grids scroll to a page: milliseconds per inch. */
object PagerConfig {
    var millisecondsPerInch = 60f
        private set

    @JvmStatic
    fun setMillisecondsPreInch(value: Float) {
        millisecondsPerInch = value
    }
}
