/*
 * Netty fixed channel pool limited to one channel that flips a public closed flag when closeAsync
 * is called, then delegates the actual shutdown to the superclass and returns its future.
 */
package app.im.call;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.pool.ChannelPoolHandler;
import io.netty.channel.pool.FixedChannelPool;
import io.netty.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClosableChannelPool extends FixedChannelPool {
    public boolean closed;

    public ClosableChannelPool(@NotNull Bootstrap bootstrap, @NotNull ChannelPoolHandler channelPoolHandler) {
        // The third argument caps the pool at one channel; the Kotlin null checks run only after
        // the superclass constructor has already received the arguments.
        super(bootstrap, channelPoolHandler, 1);
        Intrinsics.checkNotNullParameter(bootstrap, "bootstrap");
        Intrinsics.checkNotNullParameter(channelPoolHandler, "handler");
    }

    @Override
    @NotNull
    public Future<Void> closeAsync() {
        // The flag is set before the superclass close begins, so it already reads true while
        // closing is still in progress.
        this.closed = true;
        Future<Void> closeAsync = super.closeAsync();
        Intrinsics.checkNotNullExpressionValue(closeAsync, "super.closeAsync()");
        return closeAsync;
    }
}
