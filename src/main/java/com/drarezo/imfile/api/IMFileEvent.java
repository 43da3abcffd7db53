/*
 * Bundles one request, one of five states and the matching task into an event whose public fields
 * are final and whose getters return them unchanged.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

/**
 * A change in a transfer, posted on EventBus2 for the screens that show it.
 */
public class IMFileEvent {
    /**
     * The class checks no order among these states; a receiver sees whichever one the poster
     * chose.
     */
    public enum STATE {
        PRE,
        PROCESS,
        DONE,
        ERROR,
        CANCEL
    }

    public final IMFileRequest request;
    public final STATE state;
    public final IMFileTask imFileTask;

    /**
     * Stores the arguments as given; none is checked for null.
     */
    public IMFileEvent(IMFileRequest request, STATE state, IMFileTask imFileTask) {
        this.request = request;
        this.state = state;
        this.imFileTask = imFileTask;
    }

    public IMFileRequest getRequest() {
        return request;
    }

    public STATE getState() {
        return state;
    }

    public IMFileTask getImFileTask() {
        return imFileTask;
    }
}
