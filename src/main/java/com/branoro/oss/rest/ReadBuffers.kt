package com.branoro.oss.rest

import app.upload.request.UploadDefaults

/** A part is read whole into one buffer, so a buffer holds the largest part. */
fun bufferSize(): Int = UploadDefaults.defaultPartSize().toInt()
