package app.im.call;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.pool.ChannelPoolHandler;
import io.netty.channel.pool.FixedChannelPool;
import io.netty.util.concurrent.Future;

import l.p1.c.f0;

import org.jetbrains.annotations.NotNull;

public final class ClosableChannelPool extends FixedChannelPool {
    public boolean closed;

    public ClosableChannelPool(@NotNull Bootstrap bootstrap, @NotNull ChannelPoolHandler channelPoolHandler) {
        super(bootstrap, channelPoolHandler, 1);
        f0.p(bootstrap, "bootstrap");
        f0.p(channelPoolHandler, "handler");
    }

    @Override
    @NotNull
    public Future<Void> closeAsync() {
        this.closed = true;
        Future<Void> closeAsync = super.closeAsync();
        f0.o(closeAsync, "super.closeAsync()");
        return closeAsync;
    }
}
