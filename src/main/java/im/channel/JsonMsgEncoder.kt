/*
 * Turns each outbound JsonMsg into an ImMessage frame. The message is serialized to JSON with
 * Gson, UTF-8 encoded, gzip-compressed, zero-padded to a multiple of 16 bytes and AES-CBC
 * encrypted with the key and IV from AesConfig. A CRC16 seeded with 0xFFFF is computed over the
 * ciphertext, and the ciphertext length is written as four big-endian bytes. The ImMessage gets
 * the ciphertext, the length and the checksum. Logger.level controls how much of the JSON and the
 * intermediate bytes is logged.
 */
package im.channel

import app.im.call.AesConfig
import app.im.call.Crc16
import app.im.call.ImMessage
import com.google.gson.Gson
import com.drarezo.im.JsonMsg
import com.drarezo.im.Logger
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageEncoder
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class JsonMsgEncoder : MessageToMessageEncoder<Any>() {
    /**
     * One Gson per encoder instance, created on the first encode.
     */
    private val gson by lazy(GsonProvider)
    override fun encode(context: ChannelHandlerContext, msg: Any, list: MutableList<Any>) {
        // A message that is not a JsonMsg throws ClassCastException here, despite the Any type
        // parameter.
        msg as JsonMsg
        val json = gson.toJson(msg)
        if (Logger.level >= 2) {
            Logger.d("JsonMsgEncoder $json")
        }
        val jsonBytes = json.toByteArray(Charsets.UTF_8)
        if (Logger.level >= 3) {
            Logger.v("JsonMsgEncoder jsonBytes ${jsonBytes.contentToString()}")
        }
        // The gzip stream is closed before toByteArray so its trailer is already in the buffer.
        val compressBytes = ByteArrayOutputStream(jsonBytes.size).use { byteArrayOutputStream ->
            GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
                gzipOutputStream.write(jsonBytes)
            }
            byteArrayOutputStream.toByteArray()
        }
        if (Logger.level >= 3) {
            Logger.v("JsonMsgEncoder compressBytes ${compressBytes.contentToString()}")
        }

        val keySpec = SecretKeySpec(AesConfig.KEY, "AES")
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(AesConfig.IV))

        // Zero-pad up to the next full block (always adds at least one byte)
        val byteArray = ByteArray((compressBytes.size / 16 + 1) * 16).apply {
            // For example, 32 compressed bytes give (32/16+1)*16 = 48, leaving 16 zero bytes.
            System.arraycopy(compressBytes, 0, this, 0, compressBytes.size)
        }
        val aes = cipher.doFinal(byteArray)
        if (Logger.level >= 3) {
            Logger.v("JsonMsgEncoder ${aes.contentToString()}")
        }

        // The checksum covers only the ciphertext, not the length bytes.
        val crc16 = Crc16().apply {
            value = 0xFFFFL
            update(aes, 0, aes.size)
        }

        // Low byte first; for a value of 0x1234 this gives [0x34, 0x12].
        val crc = ByteArray(2).apply {
            val value = crc16.value
            this[0] = (0x00FFL and value).toByte()
            this[1] = ((0xFF00L and value) shr 8).toByte()
        }

        // Big-endian length; 48 bytes become 00 00 00 30.
        val len = byteArrayOf(
            (aes.size shr 24 and 0xff).toByte(),
            (aes.size shr 16 and 0xff).toByte(),
            (aes.size shr 8 and 0xff).toByte(),
            (aes.size shr 0 and 0xff).toByte()
        )

        // Swaps the order back to high byte first, so 0x1234 goes out as [0x12, 0x34].
        val crcByte = byteArrayOf(crc[1], crc[0])
        list.add(ImMessage(0x2A, len, aes, crcByte))
    }

    private object GsonProvider : () -> Gson {
        override fun invoke(): Gson {
            return Gson()
        }

    }
}
