package com.drarezo.app.event

/**
 * A page reported how far it scrolled.
 */
class WebViewScrollEvent(val action: String?, val scrollX: Int, val scrollY: Int, val proportion: Float)
