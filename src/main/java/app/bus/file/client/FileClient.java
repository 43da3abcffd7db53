/*
 * Keeps a fixed ring of lazily opened Netty connections to one host and port, all served by a
 * single event-loop thread. write picks the next slot, connects it if needed and sends once the
 * connection is up. Callers put their request in waiting under its sequence, and ResponseHandler
 * removes it and passes it the matching reply.
 */
package app.bus.file.client;

import app.im.file.FileClientRequest;
import app.im.file.FileFrame;
import app.im.file.FileRequest;
import app.im.file.FileRequestHandler;
import app.im.file.MessageDecoder;
import app.im.file.MessageEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * TCP client of a file server over up to maxChannelCount connections, used in turn. Frames the
 * server starts go to FileRequestHandler; the others answer a request by its sequence.
 */
public class FileClient {
    public final String name;
    public final String host;
    public final int port;
    /**
     * This one thread runs the I/O of every connection and also the tasks given to schedule.
     */
    public final NioEventLoopGroup group = new NioEventLoopGroup(1);
    public final Bootstrap bootstrap;
    public final ChannelFuture[] channels;
    /**
     * This counter only grows. Taken modulo the ring size, it chooses the slot for each write.
     */
    public int next;
    /**
     * Keyed by frame sequence. An entry leaves the map only when its reply arrives.
     */
    public final Map<Integer, FileClientRequest> waiting = new ConcurrentHashMap<>();

    public FileClient(String name, String host, int port, int maxChannelCount) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.channels = new ChannelFuture[maxChannelCount];
        this.bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Netty runs inbound handlers in the order they were added and outbound
                        // handlers in reverse, so ResponseHandler only receives the frames the
                        // earlier inbound handlers pass on.
                        ch.pipeline().addLast(new MessageDecoder(), new MessageEncoder(), new ByteArrayEncoder(),
                                new FileRequestHandler(name), new ResponseHandler());
                    }
                });
    }

    /**
     * Writes on the next connection, opening it first when it is not open. The listener hears a
     * failed connect as a failed write.
     */
    public void write(Object request, ChannelFutureListener listener) {
        ChannelFuture channel;
        synchronized (channels) {
            // With maxChannelCount 3, writes use slots 0, 1, 2, 0 and so on. The lock keeps two
            // writers from connecting the same slot at once.
            int index = next++ % channels.length;
            channel = channels[index];
            // A slot is connected again when it was never used, or when its connect has finished
            // and the channel is not active (the connect failed or the channel has closed). A
            // connect still in progress is reused.
            if (channel == null || (channel.isDone() && !channel.channel().isActive())) {
                channel = bootstrap.connect(host, port);
                channels[index] = channel;
            }
        }
        // If the connect has already completed, Netty calls this listener straight away.
        channel.addListener((ChannelFutureListener) connected -> {
            if (connected.isSuccess()) {
                connected.channel().writeAndFlush(request).addListener(listener);
            } else {
                // The caller's listener receives the connect future itself, so its isSuccess is
                // false and its cause is the connect error.
                listener.operationComplete(connected);
            }
        });
    }

    /**
     * The task runs on the same event-loop thread as the I/O, so it must not block.
     */
    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return group.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes every opened slot, then stops the event loop. After this call the client cannot be
     * used again.
     */
    public void close() {
        synchronized (channels) {
            for (ChannelFuture channel : channels) {
                if (channel != null) channel.channel().close();
            }
        }
        group.shutdownGracefully();
    }

    /**
     * Hands a reply to the request waiting on its sequence.
     */
    public class ResponseHandler extends SimpleChannelInboundHandler<FileFrame> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FileFrame frame) {
            // A frame with no payload is ignored, and any request waiting on its sequence stays in
            // the map.
            if (frame.getPayload() == null) return;
            // remove, rather than get, means a second reply with the same sequence finds nothing
            // and is dropped.
            FileClientRequest request = waiting.remove(frame.getSequence());
            if (request != null) request.onResponse(frame);
        }
    }
}
