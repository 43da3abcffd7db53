/*
 * Lazily creates one Netty global traffic shaping handler and reports its counters. Until
 * getHandler has been called, the byte counters return 0 and monitor returns an empty string.
 */
package app.im.manager;

import com.drarezo.im.api.manager.TrafficManager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TrafficManagerImpl implements TrafficManager {
    public GlobalTrafficShapingHandler trafficHandler;
    public ScheduledExecutorService executor;

    @Override
    public long cumulativeReadBytes() {
        return trafficHandler != null ? trafficHandler.trafficCounter().cumulativeReadBytes() : 0;
    }

    @Override
    public long cumulativeWrittenBytes() {
        return trafficHandler != null ? trafficHandler.trafficCounter().cumulativeWrittenBytes() : 0;
    }

    @Override
    public GlobalTrafficShapingHandler getHandler() {
        if (trafficHandler == null) {
            executor = Executors.newScheduledThreadPool(1);
            // The single-thread scheduler drives the handler's counter checks every 1000
            // milliseconds, and shutdown stops that executor.
            trafficHandler = new GlobalTrafficShapingHandler(executor, 1000);
        }
        return trafficHandler;
    }

    @Override
    public String monitor() {
        return trafficHandler != null ? trafficHandler.trafficCounter().toString() : "";
    }

    @Override
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
