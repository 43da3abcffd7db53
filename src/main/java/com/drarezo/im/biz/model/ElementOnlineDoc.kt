/*
 * File element for online documents, adding source app, sender, online file id, creation time and
 * edit URL.
 */
package com.drarezo.im.biz.model

import com.drarezo.im.model.IMElementFile

class ElementOnlineDoc : IMElementFile {
    var fromAppKey: String? = null
    var fromName: String? = null
    var fromId: String? = null

    var onlineFileId: String? = null
    var createFileTime: Long = 0L
    var editUrl: String? = null

    constructor() : super()
    /**
     * Copies only the base file fields, leaving the online-document fields null or 0.
     */
    constructor(element: IMElementFile) {
        fName = element.fName
        fileKey = element.fileKey
        fSize = element.fSize
        protocol = element.protocol
        bucketId = element.bucketId
        appId = element.appId
        _id = element._id
    }

}
