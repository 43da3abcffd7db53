/*
 * Turns JSON-carrying frames into JsonMsg objects with Gson. Type 32 payloads are read directly as
 * UTF-8 text. Type 42 payloads are AES/CBC-decrypted with the configured key and IV, then
 * gunzipped before parsing. Each accepted frame adds one object to the output list. Cipher, gzip
 * or parse failures propagate as exceptions into the pipeline.
 */
package app.im.call;

import com.google.gson.Gson;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.annotations.Nullable;

public final class JsonMsgDecoder extends MessageToMessageDecoder<ImMessage> {

    @Override
    public boolean acceptInboundMessage(@Nullable Object obj) {
        // Only types 32 and 42 are accepted; every other frame bypasses this decoder and continues
        // down the pipeline.
        return (obj instanceof ImMessage) && (((ImMessage) obj).type == 32 || ((ImMessage) obj).type == 42);
    }

    @Override
    public void decode(ChannelHandlerContext channelHandlerContext, ImMessage imMessage, List<Object> list) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(imMessage, "msg");
        Intrinsics.checkNotNullParameter(list, "out");
        String json;
        // Since only 32 and 42 get here, any type other than 32 means 42 and takes the decryption
        // path.
        if (imMessage.type != 32) {
            // Payload is AES/CBC encrypted, then gzip compressed
            byte[] data = imMessage.data;
            Intrinsics.checkNotNullParameter(data, "data");
            byte[] key = AesConfig.KEY;
            Intrinsics.checkNotNullExpressionValue(key, "(this as java.lang.String).getBytes(charset)");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // With NoPadding, the payload length must be a multiple of the 16-byte AES block,
            // otherwise doFinal throws IllegalBlockSizeException.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(AesConfig.IV));
            byte[] decrypted = cipher.doFinal(data);
            Intrinsics.checkNotNullExpressionValue(decrypted, "cipher.doFinal(data)");
            Intrinsics.checkNotNullParameter(decrypted, "data");
            byte[] inflated;
            try (GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(decrypted));
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                // Inflates in 256-byte chunks until read returns -1; try-with-resources closes
                // both streams even if inflation throws.
                byte[] buffer = new byte[256];
                while (true) {
                    int read = gzipStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inflated = outputStream.toByteArray();
                Intrinsics.checkNotNullExpressionValue(inflated, "outputStream.toByteArray()");
            }
            // Both branches decode the final bytes as UTF-8 before parsing.
            json = new String(inflated, Charsets.UTF_8);
        } else {
            json = new String(imMessage.data, Charsets.UTF_8);
        }
        if (Logger.getLevel() >= 2) {
            Logger.INSTANCE.i(Intrinsics.stringPlus("JsonMsgDecoder ", json));
        }
        // A new Gson is built per message; fromJson returns null for empty text, which the
        // following check turns into an exception.
        JsonMsg fromJson = new Gson().fromJson(json, JsonMsg.class);
        Intrinsics.checkNotNullExpressionValue(fromJson, "result");
        list.add(fromJson);
    }
}
