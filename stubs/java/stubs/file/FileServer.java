/*
 * Stand-in for the file servers (the real ones cannot be had). Netty TCP on loopback, speaking
 * the client's frames: type (22, protobuf) | body length u32 | body | 2-byte trailer, the body
 * being sq u16 | command u8 | protobuf. One instance speaks v4 (IMFile) or v5 (IMFileV5), both
 * with commands 51/52 upload, 53/54 pull, 55/56 info; v4 says an upload is done with 58, v5 with
 * 57, and v5 copies with 59/60. An upload is pulled from the client block by block and kept in
 * memory; downloads are served from what was kept until it expires (v5 tells the uploader when:
 * mc.file.keep.days after the upload, 7 by default).
 * Ports: start() argument, or for main() the settings mc.file.port (v4) and mc.file.v5.port (v5)
 * as BuildConfigHelper reads them.
 */
package stubs.file;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.drarezo.imfile.api.pb.IMFile;
import com.drarezo.imfile.api.pb.IMFileV5;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

public final class FileServer {
    static final int PB = 22, BLOCK = 64 * 1024;
    static final int UPLOAD = 51, UPLOAD_RSP = 52, PULL = 53, PULL_RSP = 54, INFO = 55, INFO_RSP = 56,
            STATUS_V5 = 57, STATE_V4 = 58, COPY = 59, COPY_RSP = 60;
    /** Result codes: the key holds other bytes, no such file, the range is outside the file. */
    static final int KEY_TAKEN = 18009, NOT_FOUND = 18008, BAD_RANGE = 18031;

    /** A file as uploaded so far; complete once received reaches the size. */
    static final class Stored {
        final String name, md5;
        final byte[] bytes;
        /** When the file is dropped, in seconds since the epoch. */
        final long expiredDay = System.currentTimeMillis() / 1000 + Long.getLong("mc.file.keep.days", 7) * 86400;
        int received;
        Channel uploader;

        Stored(String name, String md5, long size) {
            this.name = name;
            this.md5 = md5;
            this.bytes = new byte[(int) size];
        }

        boolean complete() {
            return received == bytes.length;
        }
    }

    private final boolean v5;
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private Channel serverChannel;

    public FileServer(boolean v5) {
        this.v5 = v5;
    }

    public static void main(String[] args) throws InterruptedException {
        new FileServer(false).start(Integer.getInteger("mc.file.port", 18082));
        new FileServer(true).start(Integer.getInteger("mc.file.v5.port", 18083));
        Thread.currentThread().join();
    }

    /** Listens on loopback; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws InterruptedException {
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new Decoder(), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    static void write(Channel channel, int sq, int cmd, Message message) {
        byte[] data = message.toByteArray();
        ByteBuf out = channel.alloc().buffer(data.length + 10);
        out.writeByte(PB).writeInt(data.length + 3).writeShort(sq).writeByte(cmd).writeBytes(data).writeShort(0);
        channel.writeAndFlush(out);
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** Whole frames as {sq, cmd, protobuf}; frames of other types (heartbeats) are dropped. */
    static final class Decoder extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            if (in.readableBytes() < 5) return;
            int length = in.getInt(in.readerIndex() + 1);
            if (in.readableBytes() < length + 7) return;
            int type = in.readByte();
            in.skipBytes(4);
            ByteBuf body = in.readSlice(length);
            in.skipBytes(2);
            if (type == PB && length >= 3) {
                int sq = body.readUnsignedShort(), cmd = body.readUnsignedByte();
                byte[] data = new byte[body.readableBytes()];
                body.readBytes(data);
                out.add(new Object[]{sq, cmd, data});
            }
        }
    }

    private final class Handler extends SimpleChannelInboundHandler<Object[]> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object[] frame) throws Exception {
            int sq = (Integer) frame[0], cmd = (Integer) frame[1];
            byte[] data = (byte[]) frame[2];
            if (v5) {
                onV5(ctx.channel(), sq, cmd, data);
            } else {
                onV4(ctx.channel(), sq, cmd, data);
            }
        }
    }

    private void onV4(Channel channel, int sq, int cmd, byte[] data) throws Exception {
        switch (cmd) {
            case UPLOAD: {
                IMFile.IMSendFileReq req = IMFile.IMSendFileReq.parseFrom(data);
                String taskId = UUID.randomUUID().toString();
                Stored file = new Stored(req.getFileName(), req.getFileMd5(), req.getFileSize());
                file.uploader = channel;
                files.put(taskId, file);
                write(channel, sq, UPLOAD_RSP, IMFile.IMSendFileRsp.newBuilder().setTaskId(taskId)
                        .setFileSize(req.getFileSize()).setFileMd5(req.getFileMd5()).build());
                pullV4(taskId, file);
                break;
            }
            case PULL_RSP: {
                IMFile.IMFilePullDataRsp rsp = IMFile.IMFilePullDataRsp.parseFrom(data);
                Stored file = files.get(rsp.getTaskId());
                if (file != null && received(file, rsp.getOffset(), rsp.getFileData())) {
                    pullV4(rsp.getTaskId(), file);
                }
                break;
            }
            case INFO: {
                IMFile.IMReceiveFileReq req = IMFile.IMReceiveFileReq.parseFrom(data);
                Stored file = files.get(req.getTaskId());
                IMFile.IMReceiveFileRsp.Builder rsp = IMFile.IMReceiveFileRsp.newBuilder().setTaskId(req.getTaskId());
                if (file == null || !file.complete()) {
                    rsp.setResultCode(NOT_FOUND);
                } else {
                    rsp.setFileName(file.name).setFileSize(file.bytes.length);
                }
                write(channel, sq, INFO_RSP, rsp.build());
                break;
            }
            case PULL: {
                IMFile.IMFilePullDataReq req = IMFile.IMFilePullDataReq.parseFrom(data);
                Stored file = files.get(req.getTaskId());
                IMFile.IMFilePullDataRsp.Builder rsp = IMFile.IMFilePullDataRsp.newBuilder().setTaskId(req.getTaskId())
                        .setUserId(req.getUserId()).setOffset(req.getOffset());
                int code = served(file, req.getOffset(), req.getDataSize());
                if (code == 0) {
                    rsp.setFileData(ByteString.copyFrom(file.bytes, (int) req.getOffset(), req.getDataSize()));
                }
                write(channel, sq, PULL_RSP, rsp.setResultCode(code).build());
                break;
            }
            default:
        }
    }

    /** Asks for the next block of an upload, or says it is done. */
    private void pullV4(String taskId, Stored file) {
        if (file.complete()) {
            write(file.uploader, sequence.incrementAndGet() & 0x7fff, STATE_V4, IMFile.IMFileState.newBuilder().setTaskId(taskId).build());
        } else {
            write(file.uploader, sequence.incrementAndGet() & 0x7fff, PULL, IMFile.IMFilePullDataReq.newBuilder().setTaskId(taskId)
                    .setOffset(file.received).setDataSize(Math.min(BLOCK, file.bytes.length - file.received)).build());
        }
    }

    private void onV5(Channel channel, int sq, int cmd, byte[] data) throws Exception {
        switch (cmd) {
            case UPLOAD: {
                IMFileV5.FileUploadReq req = IMFileV5.FileUploadReq.parseFrom(data);
                Stored old = files.get(req.getFileKey());
                int code = old != null && !old.md5.equals(req.getFileMd5()) ? KEY_TAKEN : 0;
                IMFileV5.FileUploadRsp.Builder rsp = IMFileV5.FileUploadRsp.newBuilder().setFileKey(req.getFileKey())
                        .setResultCode(code).setTraceId(req.getTraceId()).setTracePath(req.getTracePath());
                write(channel, sq, UPLOAD_RSP, rsp.build());
                if (code == 0) {
                    Stored file = old != null && old.complete() ? old : new Stored(req.getFileName(), req.getFileMd5(), req.getFileSize());
                    file.uploader = channel;
                    files.put(req.getFileKey(), file);
                    pullV5(req.getFileKey(), file);
                }
                break;
            }
            case PULL_RSP: {
                IMFileV5.FilePullDataRsp rsp = IMFileV5.FilePullDataRsp.parseFrom(data);
                Stored file = files.get(rsp.getFileKey());
                if (file != null && received(file, rsp.getDataOffset(), rsp.getFileData())) {
                    pullV5(rsp.getFileKey(), file);
                }
                break;
            }
            case INFO: {
                IMFileV5.FileGetInfoReq req = IMFileV5.FileGetInfoReq.parseFrom(data);
                Stored file = files.get(req.getFileKey());
                IMFileV5.FileGetInfoRsp.Builder rsp = IMFileV5.FileGetInfoRsp.newBuilder().setFileKey(req.getFileKey())
                        .setTracePath(req.getTracePath());
                if (file == null) {
                    rsp.setResultCode(NOT_FOUND);
                } else {
                    rsp.setStatus(file.complete() ? 2 : 1).setFileName(file.name).setFileSize(file.bytes.length).setFileMd5(file.md5);
                }
                write(channel, sq, INFO_RSP, rsp.build());
                break;
            }
            case PULL: {
                IMFileV5.FilePullDataReq req = IMFileV5.FilePullDataReq.parseFrom(data);
                Stored file = files.get(req.getFileKey());
                IMFileV5.FilePullDataRsp.Builder rsp = IMFileV5.FilePullDataRsp.newBuilder().setFileKey(req.getFileKey())
                        .setDataOffset(req.getDataOffset()).setFileMd5(req.getFileMd5());
                int code = served(file, req.getDataOffset(), req.getDataSize());
                if (code == 0) {
                    rsp.setFileData(ByteString.copyFrom(file.bytes, (int) req.getDataOffset(), (int) req.getDataSize()));
                }
                write(channel, sq, PULL_RSP, rsp.setResultCode(code).build());
                break;
            }
            case STATUS_V5: {
                IMFileV5.FileUpdateStatusReq req = IMFileV5.FileUpdateStatusReq.parseFrom(data);
                Stored file = files.get(req.getFileKey());
                if (req.getStatus() == IMFileV5.ClientFileState.CLIENT_FILE_CANCEL && file != null && !file.complete()) {
                    files.remove(req.getFileKey());
                }
                break;
            }
            case COPY: {
                IMFileV5.FileCopyReq req = IMFileV5.FileCopyReq.parseFrom(data);
                int code = 0;
                for (int i = 0; i < req.getOriginFileKeyCount(); i++) {
                    Stored file = files.get(req.getOriginFileKey(i));
                    if (file == null || !file.complete() || i >= req.getNewFileKeyCount()) {
                        code = NOT_FOUND;
                    } else {
                        files.put(req.getNewFileKey(i), file);
                    }
                }
                write(channel, sq, COPY_RSP, IMFileV5.FileCopyRsp.newBuilder().setResultCode(code).setTracePath(req.getTracePath()).build());
                break;
            }
            default:
        }
    }

    /** Asks for the next block of an upload; once all is there, done if the bytes match the md5 sent. */
    private void pullV5(String fileKey, Stored file) throws Exception {
        int sq = sequence.incrementAndGet() & 0x7fff;
        if (file.complete()) {
            boolean intact = md5(file.bytes).equals(file.md5);
            if (!intact) files.remove(fileKey);
            write(file.uploader, sq, STATUS_V5, IMFileV5.FileUpdateStatusReq.newBuilder().setFileKey(fileKey).setFileMd5(file.md5)
                    .setExpiredDay(file.expiredDay).setStatus(intact ? IMFileV5.ClientFileState.CLIENT_FILE_DONE : IMFileV5.ClientFileState.CLIENT_FILE_CANCEL).build());
        } else {
            write(file.uploader, sq, PULL, IMFileV5.FilePullDataReq.newBuilder().setFileKey(fileKey).setFileMd5(file.md5)
                    .setDataOffset(file.received).setDataSize(Math.min(BLOCK, file.bytes.length - file.received))
                    .setCurSize(file.received).build());
        }
    }

    /** Keeps a block that continues the upload; false for any other. */
    private static boolean received(Stored file, long offset, ByteString data) {
        if (offset != file.received || offset + data.size() > file.bytes.length) return false;
        data.copyTo(file.bytes, (int) offset);
        file.received += data.size();
        return true;
    }

    private static int served(Stored file, long offset, long size) {
        if (file == null || !file.complete() || file.expiredDay * 1000 <= System.currentTimeMillis()) return NOT_FOUND;
        return offset < 0 || size < 0 || offset + size > file.bytes.length ? BAD_RANGE : 0;
    }
}
