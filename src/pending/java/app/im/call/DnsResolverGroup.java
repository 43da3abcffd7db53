package app.im.call;

import com.drarezo.im.Dns;

import io.netty.resolver.AddressResolver;
import io.netty.resolver.AddressResolverGroup;
import io.netty.util.concurrent.EventExecutor;

import java.net.InetSocketAddress;

import l.p1.c.f0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DnsResolverGroup extends AddressResolverGroup<InetSocketAddress> {
    @NotNull
    public final Dns dns;

    public DnsResolverGroup(@NotNull Dns dns) {
        f0.p(dns, "dns");
        this.dns = dns;
    }

    @Override // io.netty.resolver.AddressResolverGroup
    @NotNull
    public AddressResolver<InetSocketAddress> newResolver(@Nullable EventExecutor eventExecutor) throws Exception {
        AddressResolver<InetSocketAddress> asAddressResolver = new DnsNameResolver(this.dns, eventExecutor).asAddressResolver();
        f0.o(asAddressResolver, "DnsNameResolver(dns, executor).asAddressResolver()");
        return asAddressResolver;
    }
}
