/*
 * Handles file-transfer commands the server sends over a Netty channel and tracks the ids of
 * transfers in progress. acceptInboundMessage sees every inbound frame first: it records ids from
 * upload responses, updates the heartbeat flag and claims only pull-data, state and
 * heartbeat-request frames. channelRead0 answers heartbeats or hands commands to dispatchCommand,
 * which adds or removes ids before calling FileResponseHandler or FileResponseHandlerV5. When the
 * channel fails or goes inactive, each id still tracked is failed through FileTransferManager.
 */
package app.im.file

import com.google.protobuf.InvalidProtocolBufferException
import com.drarezo.im.api.exception.ImSocketException
import com.drarezo.imfile.api.logger.FileLog
import com.drarezo.imfile.api.pb.IMFile
import com.drarezo.imfile.api.pb.IMFileV5
import com.drarezo.imfile.type.FileCmdType
import com.drarezo.imfile.type.TransmissionType
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class FileRequestHandler(private val logTag: String) :
    SimpleChannelInboundHandler<FileFrame>() {
    /**
     * Task ids and file keys of the transfers this channel serves; every access locks on the set
     * itself.
     */
    private val requestIds = HashSet<String>()
    /**
     * Decides whether heartbeat requests get a reply, and only acceptInboundMessage changes it.
     */
    private var heartbeatEnabled = false

    @Throws(Exception::class)
    override fun acceptInboundMessage(msg: Any?): Boolean {
        // Runs for every inbound message, so it also updates heartbeat state and records ids from
        // frames that it lets pass to later handlers.
        if (super.acceptInboundMessage(msg)) {
            if (msg is FileFrame) {
                val frame: FileFrame = msg
                if (frame.transmissionType == TransmissionType.PB) {
                    var cmdType: FileCmdType? = frame.cmdType
                    FileLog.i(
                        logTag + " rec server sq:" + frame.sequence
                                + " ,cmd:" + cmdType
                    )
                    val heartbeatEnabled: Boolean
                    // Once on, the flag stays on until a state or update-status command arrives,
                    // and while off only a pull-data request turns it on. For example, starting
                    // off, IMFilePullDataReq turns it on, IMSendFileRsp keeps it on and
                    // IMFileState turns it off.
                    if (this.heartbeatEnabled) {
                        heartbeatEnabled =
                            !(cmdType == FileCmdType.IMFileState || cmdType == FileCmdType.FILE_UPDATESTATUS_REQUEST)
                    } else {
                        heartbeatEnabled =
                            cmdType == FileCmdType.IMFilePullDataReq || cmdType == FileCmdType.FILE_PULLDATA_REQUEST
                    }
                    if (this.heartbeatEnabled != heartbeatEnabled) {
                        if (heartbeatEnabled) {
                            FileLog.d(logTag + " enable HeartBeat")
                        } else {
                            FileLog.d(logTag + " disable HeartBeat")
                        }
                    }
                    this.heartbeatEnabled = heartbeatEnabled

                    // Only these four commands and heartbeat requests reach channelRead0. The
                    // upload responses below return false after their id is recorded, so they
                    // continue down the pipeline.
                    if (frame.cmdType == FileCmdType.IMFilePullDataReq || frame.cmdType == FileCmdType.IMFileState || frame.cmdType == FileCmdType.FILE_PULLDATA_REQUEST || frame.cmdType == FileCmdType.FILE_UPDATESTATUS_REQUEST) {
                        return true
                    } else if (frame.cmdType == FileCmdType.IMSendFileRsp) {
                        val rsp = IMFile.IMSendFileRsp.parseFrom(frame.getPayload())
                        val taskId = rsp.taskId
                        addRequestId(taskId)
                    } else if (frame.cmdType == FileCmdType.FILE_UPLOAD_RESPONSE) {
                        val rsp = IMFileV5.FileUploadRsp.parseFrom(frame.getPayload())
                        val fileKey = rsp.fileKey
                        addRequestId(fileKey)
                    }
                } else if (frame.transmissionType == TransmissionType.HEARTBEAT_REQ) {
                    return true
                }

            }
        }
        return false
    }

    @Throws(Exception::class)
    override fun channelRead0(ctx: ChannelHandlerContext, frame: FileFrame) {
        FileLog.d(logTag + " receive server request:" + frame.transmissionType.name+",length:"+frame.rawBytes.size)
        // A heartbeat is answered only when heartbeats are enabled and, after purging, at least
        // one id is still tracked; otherwise it is dropped.
        if (frame.transmissionType == TransmissionType.HEARTBEAT_REQ) {
            if (heartbeatEnabled && frame.transmissionType == TransmissionType.HEARTBEAT_REQ) {
                purgeRequestIds()
                if (requestIds.isNotEmpty()) {
                    FileLog.d("send HeartBeat")
                    ctx.writeAndFlush(heartbeatFrame())
                }
            }
        } else {
            try {
                dispatchCommand(frame)
            } catch (ex: Throwable) {
                // exceptionCaught fails every tracked transfer and closes the channel.
                exceptionCaught(ctx, ex)
            }

        }
    }

    /**
     * Seven bytes: the HEARTBEAT_RSP type, four zero bytes and two 0xFF bytes, which is the
     * heartbeat length MessageDecoder expects.
     */
    private fun heartbeatFrame(): ByteArray {
        return byteArrayOf(
            TransmissionType.HEARTBEAT_RSP.byte,
            0x00,
            0x00,
            0x00,
            0x00,
            0xFF.toByte(),
            0xFF.toByte()
        )
    }

    private fun addRequestId(id: String) {
        synchronized(requestIds) {
            requestIds.add(id)
        }
    }

    private fun removeRequestId(id: String) {
        synchronized(requestIds) {
            requestIds.remove(id)
        }
    }

    /**
     * Drops only ids that contain a slash and whose task TransferQueue2 reports as not running;
     * other ids stay until a done command or channel loss removes them.
     */
    private fun purgeRequestIds() {
        synchronized(requestIds) {
            val iterator = requestIds.iterator()
            while (iterator.hasNext()) {
                val id = iterator.next()
                if (id.contains("/")) {
                    if (!TransferQueue2.isTaskRunning(id)) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    @Throws(Exception::class)
    override fun channelInactive(ctx: ChannelHandlerContext) {
        super.channelInactive(ctx)
        FileLog.d(logTag + " channel:" + ctx.channel().id() + " inactive")
        // Fails each tracked id with an ImSocketException, then clears the set so nothing waits on
        // the closed channel.
        synchronized(requestIds) {
            for (id in requestIds) {
                FileTransferManager.getInstance().failUpload(
                    id,
                    ImSocketException("channel inactive")
                )
            }
            requestIds.clear()
        }
    }

    @Throws(Exception::class)
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        super.exceptionCaught(ctx, cause)
        // Fails each tracked upload with this cause; closing an active channel then fires
        // channelInactive.
        synchronized(requestIds) {
            for (id in requestIds) {
                FileTransferManager.getInstance().failUpload(id, cause)
            }
        }
        ctx.close()
    }

    @Throws(InvalidProtocolBufferException::class)
    private fun dispatchCommand(commandFrame: FileFrame) {
        val data = commandFrame.getPayload()
        val cmdType = commandFrame.cmdType
        // Pull-data commands start tracking an id, and state or update-status commands stop
        // tracking it. IMFile commands are keyed by taskId and IMFileV5 ones by fileKey. Other or
        // null command types are ignored.
        if (cmdType != null) {
            when (cmdType) {
                FileCmdType.IMFilePullDataReq -> {
                    val pullDataReq = IMFile.IMFilePullDataReq.parseFrom(data)
                    FileLog.i("sq:" + commandFrame.sequence + ", cmd:" + cmdType.toString() + ", taskId:" + pullDataReq.taskId)
                    addRequestId(pullDataReq.taskId)
                    FileResponseHandler.handlePullDataReq(commandFrame.sequence, pullDataReq)
                }
                FileCmdType.IMFileState -> {
                    val uploadDoneReq = IMFile.IMFileState.parseFrom(data)
                    FileLog.i("sq:" + commandFrame.sequence + ", cmd:" + cmdType.toString() + ", taskId:" + uploadDoneReq.taskId)
                    removeRequestId(uploadDoneReq.taskId)
                    FileResponseHandler.handleUploadDone(commandFrame.sequence, uploadDoneReq)
                }
                FileCmdType.FILE_PULLDATA_REQUEST -> {
                    val pullDataReq = IMFileV5.FilePullDataReq.parseFrom(data)
                    FileLog.i("sq:" + commandFrame.sequence + ", cmd:" + cmdType.toString() + ", fileKey:" + pullDataReq.fileKey)
                    addRequestId(pullDataReq.fileKey)
                    FileResponseHandlerV5.handlePullDataReq(commandFrame.sequence, pullDataReq)
                }
                FileCmdType.FILE_UPDATESTATUS_REQUEST -> {
                    val statusReq = IMFileV5.FileUpdateStatusReq.parseFrom(data)
                    FileLog.i("sq:" + commandFrame.sequence + ", cmd:" + cmdType.toString() + ", fileKey:" + statusReq.fileKey)
                    removeRequestId(statusReq.fileKey)
                    FileResponseHandlerV5.handleDone(commandFrame.sequence, statusReq)
                }
                else -> {
                }
            }
        }
    }

}
