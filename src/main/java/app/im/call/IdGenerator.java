/*
 * Hands out rolling integer ids from a shared atomic counter.
 */
package app.im.call;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class IdGenerator {
    @NotNull
    public static final IdGenerator INSTANCE = new IdGenerator();
    @NotNull
    public static final AtomicInteger counter = new AtomicInteger(1);

    @JvmStatic
    public static final synchronized int nextId() {
        // Wraps the counter back to 1 once it reaches Short.MAX_VALUE, so ids run 2 through 32767
        // and then restart at 2.
        counter.compareAndSet(Short.MAX_VALUE, 1);
        return counter.incrementAndGet();
    }
}
