/*
 * Netty name resolver that asks a pluggable Dns lookup first and falls back to the superclass's
 * default resolution. Hosts are converted to ASCII form before the lookup. doResolve takes the
 * first address returned, while doResolveAll hands back the whole list. Any throwable from the
 * lookup, or an empty result for single resolution, drops to the superclass with the original,
 * unnormalized host.
 */
package app.im.call;

import com.drarezo.im.Dns;

import io.netty.resolver.DefaultNameResolver;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Promise;
import io.netty.util.internal.StringUtil;

import java.net.IDN;
import java.net.InetAddress;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DnsNameResolver extends DefaultNameResolver {
    @NotNull
    public final Dns dns;

    public DnsNameResolver(@NotNull Dns dns, @Nullable EventExecutor eventExecutor) {
        super(eventExecutor);
        Intrinsics.checkNotNullParameter(dns, "dns");
        this.dns = dns;
    }

    public final String normalizeHost(String host) {
        String hostname = IDN.toASCII(host);
        // Restores the trailing root dot when the input ended with one but the ASCII conversion
        // did not keep it.
        if (StringUtil.endsWith(host, '.') && !StringUtil.endsWith(hostname, '.')) {
            hostname = Intrinsics.stringPlus(hostname, ".");
        }
        Intrinsics.checkNotNullExpressionValue(hostname, "hostname");
        return hostname;
    }

    @Override
    public void doResolve(@NotNull String inetHost, @NotNull Promise<InetAddress> promise) throws Exception {
        Intrinsics.checkNotNullParameter(inetHost, "inetHost");
        Intrinsics.checkNotNullParameter(promise, "promise");
        String host = normalizeHost(inetHost);
        try {
            // getOrNull yields null for an empty list, which routes to the default resolver
            // instead of failing the promise.
            InetAddress address = CollectionsKt.getOrNull(this.dns.lookup(host), 0);
            if (address != null) {
                promise.setSuccess(address);
            } else {
                super.doResolve(inetHost, promise);
            }
        } catch (Throwable ignore) {
            // Failures from the lookup are swallowed here, so the caller only sees an error if the
            // default resolution also fails.
            super.doResolve(inetHost, promise);
        }
    }

    @Override
    public void doResolveAll(@NotNull String inetHost, @NotNull Promise<List<InetAddress>> promise) throws Exception {
        Intrinsics.checkNotNullParameter(inetHost, "inetHost");
        Intrinsics.checkNotNullParameter(promise, "promise");
        String host = normalizeHost(inetHost);
        try {
            // The lookup list is passed through as is, even when it is empty; only a thrown
            // exception triggers the fallback.
            promise.setSuccess(this.dns.lookup(host));
        } catch (Throwable ignore) {
            super.doResolveAll(inetHost, promise);
        }
    }
}
