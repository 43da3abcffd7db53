/*
 * Resolver group that plugs the shared Dns lookup into Netty address resolution: for each event
 * executor it builds a DnsNameResolver and adapts it to work on InetSocketAddress values.
 */
package app.im.call;

import com.drarezo.im.Dns;

import io.netty.resolver.AddressResolver;
import io.netty.resolver.AddressResolverGroup;
import io.netty.util.concurrent.EventExecutor;

import java.net.InetSocketAddress;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DnsResolverGroup extends AddressResolverGroup<InetSocketAddress> {
    @NotNull
    public final Dns dns;

    public DnsResolverGroup(@NotNull Dns dns) {
        Intrinsics.checkNotNullParameter(dns, "dns");
        this.dns = dns;
    }

    @Override // io.netty.resolver.AddressResolverGroup
    @NotNull
    public AddressResolver<InetSocketAddress> newResolver(@Nullable EventExecutor eventExecutor) throws Exception {
        // asAddressResolver wraps the name resolver so that socket addresses are resolved by host
        // name while their port is kept; the group caches one resolver per executor.
        AddressResolver<InetSocketAddress> asAddressResolver = new DnsNameResolver(this.dns, eventExecutor).asAddressResolver();
        Intrinsics.checkNotNullExpressionValue(asAddressResolver, "DnsNameResolver(dns, executor).asAddressResolver()");
        return asAddressResolver;
    }
}
