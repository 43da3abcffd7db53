/*
 * Generates sequence numbers from 2 to 32767. When the counter reaches 32767 it resets to 1, so
 * the next value returned is 2 again.
 */
package app.im.manager;

import com.drarezo.im.api.manager.SqManager;

import java.util.concurrent.atomic.AtomicInteger;

//线程安全
public class SequenceManagerImpl implements SqManager {
    public final AtomicInteger sequence = new AtomicInteger(1);

    @Override
    public synchronized int generateSq() {
        int maxValue = Short.MAX_VALUE;//32767
        sequence.compareAndSet(maxValue, 1);
        return sequence.incrementAndGet();
    }
}
