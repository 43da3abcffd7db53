/*
 * Splits the inbound byte stream into FileFrame objects and carries incomplete data between calls.
 * Each decode call copies the readable bytes and prepends any leftover bytes held in pendingBytes.
 * It then walks the result frame by frame, sizing each frame from its first (type) byte. Whole
 * frames go to out, and a trailing partial header or frame is kept in pendingBytes. reset clears
 * that state once everything is consumed or the stream is found corrupt.
 */
package app.im.file

import com.drarezo.imfile.type.TransmissionType
import com.drarezo.imfile.utils.MsgUtil
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.CorruptedFrameException
import io.netty.handler.codec.MessageToMessageDecoder

class MessageDecoder : MessageToMessageDecoder<ByteBuf>() {
    /**
     * Total length of the most recently sized frame; it is written while parsing but never read
     * within this class.
     */
    var expectedLength: Long = 0
    private var pendingBytes: ByteArray? = null

    private fun byteMerger(first: ByteArray, second: ByteArray): ByteArray {
        val merged = ByteArray(first.size + second.size)
        System.arraycopy(first, 0, merged, 0, first.size)
        System.arraycopy(second, 0, merged, first.size, second.size)
        return merged
    }

    private fun decodeByteBuf(`in`: ByteBuf, out: MutableList<Any>, readLength: Int){
        val buf = ByteArray(readLength)
        `in`.getBytes(0, buf)

        val bytesToRead: ByteArray = if (pendingBytes != null && pendingBytes!!.isNotEmpty()) {
            byteMerger(pendingBytes!!, buf)
        } else {
            buf
        }

        if (bytesToRead.size < 5) {
            // 将字节保存等待下一次读取
            pendingBytes = bytesToRead
            return
        }
        val size = bytesToRead.size
        // Index of the last byte, so readableAmount - lengthTillIndex is one less than the number
        // of bytes left.
        val readableAmount = size - 1
        var lengthTillIndex = 0
        // length of the current frame, set from its type byte
        var frameLength = 0
        while (lengthTillIndex < size) {
            //  check whether exceed readable
            if (readableAmount - lengthTillIndex < 4) {
                //  can not read out the frame header
                val notProcessByteLength = size - lengthTillIndex
                // Fewer than five bytes remain, which is less than the type byte plus the
                // four-byte length, so they are kept for the next call.
                val notProcessBytes = ByteArray(notProcessByteLength)
                pendingBytes = notProcessBytes
                System.arraycopy(bytesToRead, lengthTillIndex, pendingBytes!!, 0, pendingBytes!!.size)
                break
            }

            val commandType: TransmissionType? = TransmissionType.valueOf(bytesToRead[lengthTillIndex])
            if (commandType != null) {
                when (commandType) {
                    TransmissionType.NEGOTIATE_REQ, TransmissionType.NEGOTIATE_RSP -> {
                        frameLength = 8
                        expectedLength = 8
                    }

                    // The four bytes after the type hold the payload length, and the frame adds
                    // seven bytes to it, so a length of 3 gives a 10-byte frame.
                    TransmissionType.PB, TransmissionType.JSON, TransmissionType.JSON_ENCRYPT -> {
                        val commandArr = kotlin.ByteArray(4)
                        commandArr[0] = bytesToRead[lengthTillIndex + 1]
                        commandArr[1] = bytesToRead[lengthTillIndex + 2]
                        commandArr[2] = bytesToRead[lengthTillIndex + 3]
                        commandArr[3] = bytesToRead[lengthTillIndex + 4]
                        val totalLength: Int = MsgUtil.byte2int(commandArr)
                        // Rejecting lengths above Int.MAX_VALUE - 7 keeps totalLength + 7 from
                        // overflowing.
                        if (totalLength < 0 || totalLength > Int.MAX_VALUE - 7) {
                            reset()
                            throw CorruptedFrameException("invalid frame length: $totalLength")
                        }
                        frameLength = totalLength + 7
                        expectedLength = frameLength.toLong()
                    }

                    TransmissionType.HEARTBEAT_REQ, TransmissionType.HEARTBEAT_RSP -> {
                        expectedLength = 7
                        frameLength = 7
                    }

                    else -> {
                        reset()
                        throw CorruptedFrameException("unknown frame type: $commandType")
                    }
                }
            } else {
                reset()
                throw CorruptedFrameException("unknown frame type: ${bytesToRead[lengthTillIndex]}")
            }

            // The frame is not complete yet, so everything from its start is kept. For example, 12
            // bytes holding a 10-byte frame emit it from 0..9, then the 2 bytes at 10..11 are kept
            // because a header needs five.
            if (frameLength - 1 > readableAmount - lengthTillIndex) {
                val leftArr = ByteArray(size - lengthTillIndex)
                pendingBytes = leftArr
                System.arraycopy(bytesToRead, lengthTillIndex, pendingBytes!!, 0, pendingBytes!!.size)
                break
            }
            val endIndex = lengthTillIndex + frameLength - 1
            val expectedArrInx = frameLength

            val expectedArr = ByteArray(expectedArrInx)
            System.arraycopy(bytesToRead, lengthTillIndex, expectedArr, 0, expectedArrInx)
            out.add(FileFrame(expectedArr))

            // Reaching the last byte exactly means the data ended on a frame boundary.
            if (endIndex == readableAmount) {
                lengthTillIndex = size
                break
            }
            lengthTillIndex = endIndex + 1
        }
        //  check whether need to reset
        if (lengthTillIndex == size) {
            // pendingBytes is cleared only when every byte was consumed; otherwise it keeps the
            // leftover saved above.
            reset()
        }
    }

    private fun reset() {
        expectedLength = 0
        pendingBytes = null
    }

    override fun decode(ctx: ChannelHandlerContext, `in`: ByteBuf, out: MutableList<Any>) {
        val readLength = `in`.readableBytes()
        // Decoding runs when there are new bytes or leftover bytes from an earlier call.
        if (pendingBytes != null && pendingBytes!!.isNotEmpty() || readLength != 0) {
            decodeByteBuf(`in`, out, readLength)
        }
    }
}
