/*
 * Wraps the click handler in a SafeClickListener and installs that as the view's click listener.
 */
@file:JvmName("ViewKt")

package com.drarezo.util

import android.view.View

/**
 * 防止重复快速点击
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
