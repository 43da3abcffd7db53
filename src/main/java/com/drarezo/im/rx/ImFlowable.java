/*
 * Adapts MIMClient listener callbacks into RxJava Flowables: one emits read-receipt id arrays and
 * the other emits lists of received messages. Each subscription registers a new MessageListener
 * bound to the given Lifecycle. While the subscriber's requested count is zero, the listener keeps
 * items in its own buffer. It puts them in front of the next emission that finds demand. When the
 * listener is removed, leftover items are emitted, the stream completes, and then the default
 * removal runs.
 */
package com.drarezo.im.rx;

import androidx.lifecycle.Lifecycle;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public final class ImFlowable {
    /**
     * create new {@link MessageListener} and register to service
     */
    public static Flowable<String[]> createHasReadFlowable(Lifecycle lifecycle) {
        // Each subscription gets its own listener and buffer. With MISSING, the Flowable neither
        // buffers nor drops, so the manual buffer below is what covers zero demand.
        return Flowable.create(emitter -> MIMClient.registerListener(lifecycle, new MessageListener() {
            // Holds ids that arrived while downstream had no outstanding request.
            public List buffer = new Vector();

            @Override
            public void hasRead(String... ids) {
                // Buffered ids are flushed by a later callback that finds demand, or when the
                // listener is removed.
                if (emitter.requested() == 0) {
                    buffer.addAll(Arrays.asList(ids));
                } else if (!buffer.isEmpty()) {
                    buffer.toArray();

                    // The new ids are appended after the backlog, so arrival order is kept: buffer
                    // ["a","b"] plus ids "c" emits ["a","b","c"], and then the buffer is cleared.
                    buffer.addAll(Arrays.asList(ids));
                    List<String> list = (List<String>) buffer;
                    emitter.onNext(list.toArray(new String[0]));
                    buffer.clear();
                } else {
                    // With no backlog, the varargs array is passed through unchanged.
                    emitter.onNext(ids);
                }
            }

            @Override
            public void remove() {
                if (!buffer.isEmpty()) {
                    // The flush has to happen before onComplete, because nothing can be emitted
                    // after completion.
                    emitter.onNext(((List<String>) buffer).toArray(new String[0]));
                    buffer.clear();
                }
                emitter.onComplete();
                // Runs the interface's default removal only after the stream has completed.
                MessageListener.super.remove();
            }
        }), BackpressureStrategy.MISSING);
    }

    /**
     * create new {@link MessageListener} and register to service
     */
    public static Flowable<List<IMMessage>> createReceivedFlowable(Lifecycle lifecycle) {
        return Flowable.create(emitter -> MIMClient.registerListener(lifecycle, new MessageListener() {
            public List buffer = new Vector();

            @Override
            public void received(List<IMMessage> list) {
                if (emitter.requested() == 0) {
                    buffer.addAll(list);
                } else {
                    if (!buffer.isEmpty()) {
                        // The backlog is inserted in place at the front of the caller's list, so
                        // older messages come first: buffer [m1] and list [m2] emits [m1, m2].
                        list.addAll(0, buffer);
                        buffer.clear();
                    }
                    emitter.onNext(list);
                }
            }

            @Override
            public void remove() {
                if (!buffer.isEmpty()) {
                    // Copies into a new ArrayList so that the clear() below does not empty the
                    // list already handed downstream.
                    emitter.onNext(new ArrayList<IMMessage>(buffer));
                    buffer.clear();
                }
                emitter.onComplete();
                MessageListener.super.remove();
            }
        }), BackpressureStrategy.MISSING);
    }

}
