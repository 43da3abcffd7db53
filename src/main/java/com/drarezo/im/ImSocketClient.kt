/*
 * Keeps one Netty TCP connection to a fixed host and port through a channel pool and creates calls
 * that use it. connectWithDelay and connectNow acquire a channel from the pool, channelCreated
 * builds the codec pipeline, and ConnectListener reports the result or schedules a retry.
 * ConnectionHandler and ConnectListener both schedule connectNow after RECONNECT_DELAY_MS unless
 * manualDisconnect is set, and each cancels the previous reconnectFuture first. disconnect stops
 * reconnecting but leaves the client reusable, while close is permanent and shuts down every
 * executor and the event loop.
 */
package com.drarezo.im

import app.im.call.ClosableChannelPool
import app.im.call.DnsResolverGroup
import app.im.call.HeartbeatReplyHandler
import app.im.call.ImMsgDecoder
import app.im.call.ImMsgEncoder
import app.im.call.JsonMsgDecoder
import app.im.call.ProbeHandler
import app.im.call.RealCall
import app.im.call.RequestEncoder
import im.channel.JsonMsgEncoder
import im.channel.MsgDispatcher
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelOption
import io.netty.channel.ChannelPromise
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.pool.ChannelPoolHandler
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.timeout.ReadTimeoutHandler
import io.netty.util.concurrent.DefaultThreadFactory
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.FutureListener
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A non-null dns replaces name resolution through DnsResolverGroup. connectTimeoutMills sets each
 * channel's ReadTimeoutHandler, while the TCP connect timeout comes from CONNECT_TIMEOUT_MS.
 */
class ImSocketClient @JvmOverloads constructor(
    host: String, port: Int,
    dns: Dns? = null,
    connectTimeoutMills: Long = DEFAULT_TIMEOUT_MS
) : Call.Factory {
    companion object {
        //默认超时时间
        const val DEFAULT_TIMEOUT_MS = 30_000L
        //心跳检测超时时间
        const val HEARTBEAT_TIMEOUT_MS = 30_000L
        //默认连接超时时间
        const val CONNECT_TIMEOUT_MS = 30_000L
        //重连时间间隔
        const val RECONNECT_DELAY_MS = 2_000L
    }

    /**
     * One shared instance sits in a channel's pipeline only while the pool holds that channel, so
     * its inactive event is what starts a reconnect after a drop.
     */
    class ConnectionHandler(private val socketClient: ImSocketClient) :
        ChannelInboundHandlerAdapter() {
        override fun channelActive(ctx: ChannelHandlerContext) {
            super.channelActive(ctx)
            if (Logger.level >= 2) {
                Logger.d("ImSocketClient channel: ${ctx.channel().id()} localAddress:${ctx.channel().localAddress()} active")
            }
            socketClient.connectionListener?.onConnected()
        }

        /**
         * Reports the drop. Unless disconnect was requested, it returns the dead channel to the
         * pool and, once the release completes, schedules connectNow(true, null). The flag is
         * checked again when the task runs because disconnect may be called during the 2 s wait.
         */
        override fun channelInactive(ctx: ChannelHandlerContext) {
            super.channelInactive(ctx)
            if (Logger.level >= 2) {
                Logger.d("ImSocketClient channel: ${ctx.channel().id()} localAddress:${ctx.channel().localAddress()} ,isOpen:${ctx.channel().isOpen} ,inactive:${!ctx.channel().isActive}")
            }
            socketClient.connectionListener?.onDisconnected()
            if (socketClient.manualDisconnect) return
            socketClient.pool.release(ctx.channel()).addListener {
                //掉线重连
                socketClient.reconnectFuture?.cancel(true)
                socketClient.reconnectFuture = socketClient.eventLoopGroup.schedule({
                    if (!socketClient.manualDisconnect) socketClient.connectNow(true, null)
                }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * Netty refuses to add a non-sharable instance to a second pipeline, and this single
         * instance goes into every channel.
         */
        override fun isSharable() = true
    }

    /**
     * Inbound it sits after JsonMsgDecoder, and outbound it runs before RequestEncoder, so it sees
     * decoded objects both ways. The message is forwarded first and the interceptor is called
     * later on the dispatcher's executor, so a slow interceptor never blocks the event loop.
     */
    class InterceptorHandler(private val client: ImSocketClient) : ChannelDuplexHandler() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            ctx.fireChannelRead(msg)
            client.dispatcher.executor.execute {
                client.interceptor?.onReceive(msg)
            }
        }

        override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
            ctx.write(msg, promise)
            client.dispatcher.executor.execute {
                client.interceptor?.onSend(msg)
            }
        }
    }

    /**
     * messageExecutor has a single thread, so receiveListener gets messages in the order the
     * channel read them.
     */
    class MessageHandler(private val client: ImSocketClient) :
        SimpleChannelInboundHandler<JsonMsg>() {
        override fun channelRead0(ctx: ChannelHandlerContext, msg: JsonMsg) {
            //在消息接收线程中回调，不占用netty的eventloop线程
            client.messageExecutor.value.execute {
                if (Logger.level >= 2) {
                    Logger.d("ImSocketClient channel: ${ctx.channel().id()} localAddress:${ctx.channel().localAddress()} onReceiveMsg")
                }
                client.receiveListener?.onReceiveMsg(msg)
            }
        }
    }

    /**
     * Handles one acquire result. When a callback is given, it gets the outcome and no automatic
     * retry happens. Without a callback, only attempts made in reconnect mode retry. A cancelled
     * acquire only reports onDisconnected.
     */
    class ConnectListener(
        private val callback: ConnectCallback?,
        private val client: ImSocketClient,
        private val reconnect: Boolean
    ) : FutureListener<Channel> {
        override fun operationComplete(future: Future<Channel>) {
            if (future.isSuccess) {
                callback?.onSuccess()
            } else {
                client.connectionListener?.onDisconnected()
                if (!future.isCancelled) {
                    if (callback != null) {
                        callback.onFailed(ImConnectException(future.cause()))
                    } else {
                        if (reconnect && !client.manualDisconnect) {
                            //如果不是手动断开，没有连接回调并且为重联模式下
                            //如果连接失败则2秒后自动重新连接
                            val e = future.cause()
                            Logger.e("connect failed", e)
                            //等待重连
                            client.reconnectFuture?.cancel(true)
                            // The retry keeps reconnect mode and passes no callback, so with the 2
                            // s delay it repeats until it connects, or until disconnect or close
                            // sets manualDisconnect.
                            client.reconnectFuture = client.eventLoopGroup.schedule({
                                if (!client.manualDisconnect) client.connectNow(reconnect, null)
                            }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs channel I/O and also all scheduled connect and retry tasks.
     */
    val eventLoopGroup: NioEventLoopGroup
    private val bootstrap: Bootstrap
    private val connectionHandler: ConnectionHandler
    private val pool: ClosableChannelPool
    /**
     * The listeners and interceptor are read each time an event occurs, so they may be replaced at
     * any time; while null, the event is ignored.
     */
    var connectionListener: OnConnectionChangeListener? = null
    var receiveListener: OnReceiveMsgListener? = null
    var interceptor: Interceptor? = null
    /**
     * The thread is created on the first received message. Because it is not a daemon thread, it
     * keeps the JVM running until close shuts it down.
     */
    private val messageExecutor = lazy {
        Executors.newSingleThreadExecutor { task ->
            Thread(task, "Im Msg receiver").apply {
                isDaemon = false
            }
        }
    }
    /**
     * Added to every channel's pipeline; its executor also runs the interceptor callbacks.
     */
    val dispatcher = MsgDispatcher()
    /**
     * Set by channelAcquired and cleared by channelReleased; other threads read it in
     * isChannelActive and disconnect.
     */
    @Volatile
    private var channel: Channel? = null
    /**
     * True from disconnect until the next connectWithDelay, and every retry path checks it.
     * connectNow alone does not clear it.
     */
    @Volatile
    private var manualDisconnect = false
    /**
     * Once true, it never resets: close does nothing again and connect attempts report failure.
     */
    @Volatile
    private var closed = false
    /**
     * The one pending scheduled connect; each place that schedules one cancels this first.
     */
    @Volatile
    private var reconnectFuture: Future<*>? = null

    init {
        //Netty-socket
        eventLoopGroup =
            NioEventLoopGroup(DefaultThreadFactory("im-netty-event-loop", Thread.MAX_PRIORITY))
        // SO_LINGER 0 makes a close reset the connection at once instead of waiting to flush. A
        // null resolver leaves Netty's default resolution in place.
        bootstrap = Bootstrap()
            .group(eventLoopGroup)
            .channel(NioSocketChannel::class.java)
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS.toInt())
            .option(ChannelOption.SO_LINGER, 0)
            .remoteAddress(host, port)
            .resolver(dns?.let { DnsResolverGroup(it) })
        connectionHandler = ConnectionHandler(this)
        // channelCreated builds the pipeline once per new channel, connectionHandler included, so
        // the new channel's active event is heard even when its connect completes before the
        // acquire does. Release removes connectionHandler and acquire adds it back, so inactive
        // events trigger reconnect only while the channel is held.
        pool = ClosableChannelPool(bootstrap, object : ChannelPoolHandler {
            override fun channelReleased(ch: Channel) {
                if (Logger.level >= 1) {
                    Logger.i("ImSocketClient channel:${ch.id()} released")
                }
                // Clearing channel makes isChannelActive false, so the next connectNow acquires
                // again.
                ch.pipeline().remove(connectionHandler)
                channel = null
            }

            override fun channelAcquired(ch: Channel) {
                if (Logger.level >= 1) {
                    Logger.i("ImSocketClient channel:${ch.id()} acquired")
                }
                // A freshly created channel already has the handler from channelCreated; adding it
                // again would double every connect and disconnect event.
                if (ch.pipeline().context(connectionHandler) == null) ch.pipeline().addLast(connectionHandler)
                channel = ch
            }

            override fun channelCreated(ch: Channel) {
                if (Logger.level >= 1) {
                    Logger.i("ImSocketClient channel:${ch.id()} init")
                }
                // Inbound messages pass these handlers top to bottom and outbound ones bottom to
                // top. With the 30_000 ms default, 30 s without any inbound bytes makes
                // ReadTimeoutHandler close the channel, which leads to channelInactive and a
                // reconnect.
                ch.pipeline()
                    .addLast(ReadTimeoutHandler(connectTimeoutMills, TimeUnit.MILLISECONDS))
                    .addLast(ImMsgDecoder())
                    .addLast(JsonMsgDecoder())
                    .addLast(ImMsgEncoder())
                    .addLast(JsonMsgEncoder())
                    .addLast(RequestEncoder())
                    .addLast(InterceptorHandler(this@ImSocketClient))
                    .addLast(HeartbeatReplyHandler())
                    .addLast(ProbeHandler())
                    .addLast(dispatcher)
                    .addLast(MessageHandler(this@ImSocketClient))
                    .addLast(connectionHandler)
            }
        })
    }

    /**
     * 关闭所有线程、连接、缓存池。消息通信彻底不可用
     */
    fun close() {
        // disconnect runs first so retries stop and pending calls are cancelled before the
        // executors stop. shutdownNow drops any queued interceptor or listener tasks. The
        // isInitialized check avoids creating the receiver thread only to stop it.
        if (!closed) {
            closed = true
            disconnect()
            dispatcher.executor.shutdownNow()
            if (messageExecutor.isInitialized()) messageExecutor.value.shutdownNow()
            pool.closeAsync()
            eventLoopGroup.shutdownGracefully()
        }
    }

    /**
     * 立即连接服务器
     * [reconnect] 是否是重连
     * [callback] 连接结果回调
     */
    fun connectNow(reconnect: Boolean, callback: ConnectCallback?) {
        // An already active channel ends the call at once, without calling callback.
        if (isChannelActive()) return
        if (!closed && !pool.closed) {
            connectionListener?.onConnecting()
            // The pool may return an idle channel or connect a new one; either way ConnectListener
            // gets the result.
            pool.acquire().addListener(ConnectListener(callback, this, reconnect))
        } else {
            connectionListener?.onDisconnected()
        }
    }

    /**
     * 发起一个新的消息请求
     */
    override fun newCall(request: Request): Call = RealCall(this, request)

    /**
     * 连接服务器，[delay]大于0时延迟[delay]毫秒后连接，否则立即连接。
     * 客户端已关闭时通过[callback]返回失败。
     */
    @JvmOverloads
    fun connectWithDelay(callback: ConnectCallback? = null, delay: Long = 0L) {
        // Clearing the flag first lets retries work again after disconnect. For example,
        // connectWithDelay(cb, 5000) cancels any pending retry and calls connectNow(false, cb) 5 s
        // later.
        manualDisconnect = false
        if (closed) {
            callback?.onFailed(ImConnectException("Client was closed"))
        } else if (delay > 0L) {
            reconnectFuture?.cancel(true)
            reconnectFuture = eventLoopGroup.schedule({
                connectNow(false, callback)
            }, delay, TimeUnit.MILLISECONDS)
        } else {
            connectNow(false, callback)
        }
    }

    /**
     * 清除所有的请求，已经发送未得到结果回复的消息也会取消。
     */
    fun clearDispatcher() {
        dispatcher.cancelAll()
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // The flag is set before the socket goes down, so the channelInactive that disconnect
        // causes skips its own release and retry; the release here then removes connectionHandler.
        manualDisconnect = true
        reconnectFuture?.cancel(true)
        connectionListener?.onDisconnected()
        dispatcher.cancelAll()
        channel?.disconnect()
        channel?.also { pool.release(it) }
    }

    fun isClosed(): Boolean = closed

    /**
     * False whenever no channel is held.
     */
    fun isChannelActive(): Boolean = channel?.isActive ?: false
}
