/*
 * Holds a sequence number, command type and protobuf builder, and turns them into request bytes
 * through MsgUtil.
 */
package app.im.file

import com.google.protobuf.Message
import com.drarezo.imfile.type.FileCmdType
import com.drarezo.imfile.utils.MsgUtil

class FileRequest(val sequence: Int, val type: FileCmdType, val message: Message.Builder) {

    fun toBytes(): ByteArray {
        return MsgUtil.assembleFileRequestBytes(sequence, type, message)
    }
}
