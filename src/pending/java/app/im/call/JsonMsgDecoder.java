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

import l.p1.c.f0;
import l.y1.d_2;

import org.jetbrains.annotations.Nullable;

public final class JsonMsgDecoder extends MessageToMessageDecoder<ImMessage> {

    @Override
    public boolean acceptInboundMessage(@Nullable Object obj) {
        return (obj instanceof ImMessage) && (((ImMessage) obj).type == 32 || ((ImMessage) obj).type == 42);
    }

    @Override
    public void decode(ChannelHandlerContext channelHandlerContext, ImMessage imMessage, List<Object> list) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        f0.p(channelHandlerContext, "ctx");
        f0.p(imMessage, "msg");
        f0.p(list, "out");
        String str;
        if (imMessage.type != 32) {
            // Payload is AES/CBC encrypted, then gzip compressed
            byte[] data = imMessage.data;
            f0.p(data, "data");
            byte[] key = "YOUR_AES_KEY_16B".getBytes(d_2.b);
            f0.o(key, "(this as java.lang.String).getBytes(charset)");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(AesConfig.IV));
            byte[] decrypted = cipher.doFinal(data);
            f0.o(decrypted, "cipher.doFinal(data)");
            f0.p(decrypted, "data");
            byte[] inflated;
            try (GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(decrypted));
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[256];
                while (true) {
                    int read = gzipStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inflated = outputStream.toByteArray();
                f0.o(inflated, "outputStream.toByteArray()");
            }
            str = new String(inflated, d_2.b);
        } else {
            str = new String(imMessage.encode(), d_2.b);
        }
        Logger logger = Logger.INSTANCE;
        if (Logger.getLevel() >= 2) {
            Logger.INSTANCE.i(f0.C("JsonMsgDecoder ", str));
        }
        JsonMsg fromJson = new Gson().fromJson(str, JsonMsg.class);
        f0.o(fromJson, "result");
        list.add(fromJson);
    }
}
