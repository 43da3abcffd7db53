package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

import java.util.Collection;

/**
 * Events of the MAM client.
 */
public class MdEvent {

    public enum Status {
        Success, Fail
    }

    /**
     * The local modules changed; lists of modules are read again.
     */
    public static class RefreshModuleEvent {
    }

    public static class RefreshLanguageEvent {
    }

    /**
     * Setting up the unlock gesture ended.
     */
    public static class GestureTrainEvent {
        public final Status status;

        public GestureTrainEvent(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * Modules were removed, or removing them failed.
     */
    public static class ModuleDeleteEvent {
        public final Collection<ModuleInfo> modules;
        public final boolean success;
        public final Throwable throwable;

        public ModuleDeleteEvent(Collection<ModuleInfo> modules, boolean success) {
            this.modules = modules;
            this.success = success;
            this.throwable = null;
        }

        public ModuleDeleteEvent(Collection<ModuleInfo> modules, Throwable throwable) {
            this.modules = modules;
            this.success = false;
            this.throwable = throwable;
        }
    }

    /**
     * The download of the app update progressed: a percent, -1 when unknown, Integer.MAX_VALUE
     * when done; or it failed.
     */
    public static class RefreshAppUpdateProgressEvent {
        public final int progress;
        public final String path;
        public final String md5;
        public final Throwable throwable;

        public RefreshAppUpdateProgressEvent(int progress, String path, String md5) {
            this.progress = progress;
            this.path = path;
            this.md5 = md5;
            this.throwable = null;
        }

        public RefreshAppUpdateProgressEvent(Throwable throwable) {
            this.progress = -1;
            this.path = null;
            this.md5 = null;
            this.throwable = throwable;
        }
    }
}
