/*
 * Checks MessageDecoder's framing with request frames built by FileRequest.toBytes. One test
 * splits the second of two frames at every possible offset and expects both frames back whole. The
 * other test corrupts the first byte and expects a CorruptedFrameException within a time limit
 * instead of a decode that never ends.
 */
package app.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.type.FileCmdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.CorruptedFrameException;

/** A frame whose first bytes come with the end of the previous read is put back together (the app's trace aspect, woven into the encoder, needs the Application). */
@RunWith(RobolectricTestRunner.class)
public class MessageDecoderTest {

    @Test
    public void frameSplitAcrossReadsIsJoined() {
        byte[] first = new FileRequest(1, FileCmdType.FILE_GETINFO_REQUEST, IMFileV5.FileGetInfoReq.newBuilder().setFileKey("a")).toBytes();
        byte[] second = new FileRequest(2, FileCmdType.FILE_GETINFO_REQUEST, IMFileV5.FileGetInfoReq.newBuilder().setFileKey("b")).toBytes();
        // cut runs from 1 to second.length - 1. With a 20-byte second frame, cut 1 puts 1 byte
        // after the first frame and leaves 19 for the next read.
        for (int cut = 1; cut < second.length; cut++) {
            byte[] read = Arrays.copyOf(first, first.length + cut);
            System.arraycopy(second, 0, read, first.length, cut);
            // A fresh channel per cut keeps leftover bytes from one split out of the next.
            EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
            // Both reads go in one call, so the decoder sees them in order before anything is read
            // out.
            channel.writeInbound(Unpooled.wrappedBuffer(read), Unpooled.wrappedBuffer(Arrays.copyOfRange(second, cut, second.length)));
            assertArrayEquals(first, ((FileFrame) channel.readInbound()).rawBytes);
            FileFrame frame = channel.readInbound();
            assertEquals(2, frame.getSequence());
            assertArrayEquals(second, frame.rawBytes);
        }
    }

    /** A read that opens with a frame type the client does not know is refused rather than decoded without end. */
    @Test
    public void unknownFrameTypeIsRefused() throws Exception {
        byte[] read = new FileRequest(1, FileCmdType.FILE_GETINFO_REQUEST, IMFileV5.FileGetInfoReq.newBuilder().setFileKey("a")).toBytes();
        read[0] = 1;
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        // Runs the write on a daemon thread, so a decoder that loops forever makes get time out
        // instead of hanging the test, and cannot keep the JVM alive.
        FutureTask<Boolean> decode = new FutureTask<>(() -> channel.writeInbound(Unpooled.wrappedBuffer(read)));
        Thread decoder = new Thread(decode);
        decoder.setDaemon(true);
        decoder.start();
        try {
            decode.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // EmbeddedChannel rethrows an exception raised in a handler from writeInbound, and
            // FutureTask wraps it in ExecutionException.
            assertTrue(e.getCause() instanceof CorruptedFrameException);
            return;
        }
        // Reached when the write returned normally, meaning the corrupted frame was accepted.
        throw new AssertionError("unknown frame type decoded");
    }
}
