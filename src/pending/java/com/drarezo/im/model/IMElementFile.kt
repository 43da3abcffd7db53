package com.drarezo.im.model

import com.drarezo.im.api.model.IMMessage

/**
 * The body of a file-like message (file, image, audio, video): which file server keeps it under
 * which key, and what the receiver shows of it.
 */
open class IMElementFile() {
    var fName: String? = null
    var fSize: Long = 0L
    /** Name of the transfer protocol that carries the file. */
    var protocol: String? = null
    /** Key of the file on the v4 file server. */
    var taskId: String? = null
    /** Key of the file on the v5 and OSS file servers. */
    var fileKey: String? = null
    var bucketId: String? = null
    var appId: String? = null
    var _id: String? = null
    var videoTaskId: String? = null
    var videoFileKey: String? = null
    var text: String? = null
    var duration: Long = 0L
    var width: Int = 0
    var height: Int = 0
    /** Days the file server keeps the file. */
    var expiredDay: Int = 0
    var shareFileId: Long = 0L
    /** Whether the file sits on the sender's device rather than on a file server. */
    @Transient
    var local: Boolean = false

    constructor(local: Boolean) : this() {
        this.local = local
    }

    fun toJson(): String = IMMessage.getGson().toJson(this)

    override fun toString(): String = toJson()
}
