package com.branoro.oss.rest

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The time a request is signed at, in milliseconds. */
fun getTs(): String = System.currentTimeMillis().toString()

/** The Date header of a part upload, in HTTP's GMT form. */
fun gmtDate(): String = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())
