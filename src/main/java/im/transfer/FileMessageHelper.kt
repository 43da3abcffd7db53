/*
 * Builds the JSON body of outgoing file, image and video messages and later swaps the placeholder
 * ids in that body for the transfer result. Each builder asks Transfer.sendProtocolSelector for
 * the message's sub type and writes a placeholder id into the protocol's field: taskId for V4,
 * fileKey otherwise. The builders also store local paths in the message's local ext values and,
 * except the video builder, reset progress to 0. replaceTaskIdPattern must run after a builder,
 * with a request whose key equals the path used to build, or nothing matches.
 */
package im.transfer

import app.core.CoreApi
import app.module.oss.config.AppConfig
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.api.utils.Md5Util
import com.drarezo.im.model.IMElementFile
import com.drarezo.imfile.api.model.IMFileTask
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferProtocol
import com.branoro.transfer.TransferStateInfo
import java.io.File
import java.util.UUID

object FileMessageHelper {

    /**
     * Placeholder is a fixed prefix plus the MD5 of the path, so the same path always yields the
     * same placeholder, and replaceTaskIdPattern can find it again from the request key alone.
     */
    private fun buildTaskId(path: String) = "%taskid_pattern%" + Md5Util.getMd5(path)

    @JvmStatic
    fun replaceTaskIdPattern(msg:IMMessage, request: TransferRequest, info: TransferStateInfo?){
        // Plain text replace over the serialized body, so every occurrence is swapped; throws if
        // request.path is null.
        msg.setBody(msg.body.replace(buildTaskId(request.key), request.path!!))
        // The expiry the file server gave the upload (v5) goes with the message, for the receiver's download check.
        (info?.getOrgStateInfo() as? IMFileTask)?.expiredDay?.takeIf { it > 0 }?.let { expiry ->
            msg.setBody(ImMessageFileHelper.elementFile(msg).apply { expiredDay = expiry.toInt() }.toJson())
        }
    }

    /**
     * 创建文件消息
     * @param type 发送文件，图片，视频目前各自具有独立的网络发送通道
     */
    private fun createFileElement(filePath: String, type: MessageType.SubType ): IMElementFile {
        // Name and size come from the file on disk at build time; a missing file gives length 0.
        return IMElementFile().apply {
            val file = File(filePath)
            val protocol = Transfer.sendProtocolSelector(type)
            fName = file.name
            fSize = file.length()
            this.protocol = protocol.protocolName
            // Only V4 writes taskId; every other branch, including unknown protocols, writes
            // fileKey.
            when(protocol) {
                TransferProtocol.IMFileV4 -> taskId = buildTaskId(filePath)
                TransferProtocol.IMFileV5 -> fileKey = buildTaskId(filePath)
                TransferProtocol.MideaOSS -> {
                    fileKey = buildTaskId(filePath)
                    //桶信息 OSS特有
                    bucketId = AppConfig.ossConfig.bucket
                    // APP_ID OSS特有
                    appId = AppConfig.ossConfig.appId
                    // A fresh random id on each call, and only in this branch.
                    _id=UUID.randomUUID().toString()
                }
                else ->{
                    //默认使用 IMFileV5
                    fileKey = buildTaskId(filePath)
                }
            }

        }
    }

    /**
     * Duration is stored twice: on the element and, as a string, under "extra_duration" in the
     * local ext values.
     */
    @JvmStatic
    fun fillFileMessage(message: IMMessage, filePath: String, duration: Long, text:String?)
    {
        val fileElement = createFileElement(filePath, message.messageSubType)
        fileElement.setDuration(duration)
        fileElement.text = text
        message.setBody(fileElement.toJson())
        message.setLocalExtValue("extra_file_path", filePath,
            "extra_duration",""+duration)
        message.setProcess(0f)
    }


    /**
     * Same as fillFileMessage without duration or text, and returns the element so the caller can
     * read or change it.
     */
    @JvmStatic
    fun createFileMessage(message: IMMessage, filePath: String): IMElementFile{
        val fileElement = createFileElement(filePath, message.messageSubType)
        message.setBody(fileElement.toJson())
        message.setLocalExtValue("extra_file_path", filePath)
        message.setProcess(0f)
        return fileElement
    }


    @JvmStatic
    fun fillImageMessage(message: IMMessage, filePath: String){
        val fileElement = createFileElement(filePath, message.messageSubType)
        // Index 0 is used as width and index 1 as height.
        val wh = CoreApi.application.imageWH(filePath)
        fileElement.setWidth(wh[0])
        fileElement.setHeight(wh[1])
        message.setBody(fileElement.toJson())
        message.setLocalExtValue("extra_file_path", filePath)
        message.setProcess(0f)
    }

    /**
     * 创建视频文件
     */
    @JvmStatic
    fun fillVideoMessage(
        message: IMMessage,
        videoFilePath: String,
        coverFilePath: String,
        duration: Long
    ) {
        // The cover's placeholder goes in taskId or fileKey and the video's in videoTaskId or
        // videoFileKey, so replaceTaskIdPattern must be called once for each path.
        val file = IMElementFile()
        val videoFile = File(videoFilePath)
        val type = message.messageSubType
        val protocol = Transfer.sendProtocolSelector(type)
        file.protocol = protocol.protocolName
        when(protocol){
            TransferProtocol.IMFileV4->{
                file.taskId = buildTaskId(coverFilePath)
                file.videoTaskId = buildTaskId(videoFilePath)
            }
            TransferProtocol.MideaOSS->{
                file.fileKey = buildTaskId(coverFilePath)
                file.videoFileKey = buildTaskId(videoFilePath)
                //桶信息 OSS特有
                file.bucketId = AppConfig.ossConfig.bucket
                // APP_ID OSS特有
                file.appId = AppConfig.ossConfig.appId
            }
            TransferProtocol.IMFileV5->{
                file.fileKey = buildTaskId(coverFilePath)
                file.videoFileKey = buildTaskId(videoFilePath)
            }
            else->{
                file.fileKey = buildTaskId(coverFilePath)
                file.videoFileKey = buildTaskId(videoFilePath)
            }
        }

        // Name and size describe the video, while only the cover contributes its name.
        file.fName = videoFile.name
        file.fSize = videoFile.length()
        val coverFile = File(coverFilePath)
        file.coverFName = coverFile.name
        file.setDuration(duration)
        // Width and height are read from the cover image, not the video.
        val wh = CoreApi.application.imageWH(coverFilePath)
        file.setWidth(wh[0])
        file.setHeight(wh[1])
        message.setBody(file.toJson())
        //保存视频地址
        message.setLocalExtValue(
            "extra_file_path", coverFilePath,
            "extra_video_file_path", videoFilePath,
            "extra_duration", duration.toString()
        )
    }
}
