/*
 * Defines the event types that parts of the program pass to one another, each a static nested
 * class so a receiver tells events apart by class. Some carry no data and act only as signals.
 * Others carry a payload, either set once by a constructor or set later through setters, in which
 * case it is null until set. The Status enum is shared by the login, logout and subscription-load
 * events, which expose it through getState.
 */
package com.branoro.common.constans;

import com.branoro.model.GalleryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.SessionInfo;
import com.branoro.rest.ResultBean.TaskCountResult;

import java.util.List;

@SuppressWarnings("ALL")
public class MdEvent {

    /**
     * Two-valued outcome, so checking code only distinguishes success from failure.
     */
    public static enum Status {
        Success,
        Fail
    }

    /**
     * No fields: an instance says only that this kind of change happened.
     */
    public static class SerivceMessageChangeEvent {
    }
    
    public static class PushMessageChangeEvent {
    }
    
    public static class SerivceSubscribeLoadEvent {
        private Status status;

        public SerivceSubscribeLoadEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }
    
    public static class SerivceSubscribeChangeEvent {
    }

    public static class LanguageChangedEvent {

    }

    /**
     * Holds the jid and session type of the changed session; unlike most events here it has
     * setters, so an instance can change after creation.
     */
    public static class SessionChanged {

        private String jid;
        private SessionInfo.Type type;

        public SessionChanged(String jid, SessionInfo.Type type) {
            this.jid = jid;
            this.type = type;
        }


        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public SessionInfo.Type getType() {
            return type;
        }

        public void setType(SessionInfo.Type type) {
            this.type = type;
        }
    }

    /**
     * Has no constructor, so gallery stays null until setGallery is called, and receivers can see
     * null.
     */
    public static class GalleryEvent {
        private GalleryInfo gallery;

        public GalleryInfo getGallery() {
            return gallery;
        }

        public void setGallery(GalleryInfo gallery) {
            this.gallery = gallery;
        }
    }

    public static class UploadIconEvent {
    }


    public static class FilterModuleServiceEvent {

    }

    public static class RefreshTaskCountEvent {

        private TaskCountResult result;

        public TaskCountResult getResult() {
            return result;
        }

        public void setResult(TaskCountResult result) {
            this.result = result;
        }
    }

    public static class RefreshMessageEvent {

        List<SessionInfo> list;

        public List<SessionInfo> getList() {
            return list;
        }

        /**
         * Stores the given list itself, not a copy, so later changes to the caller's list show
         * through this event.
         */
        public void setList(List<SessionInfo> list) {
            this.list = list;
        }
    }

    public static class QuitGroupEvent {

        private String jid;

        public QuitGroupEvent(String jid) {
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    public static class MessageClearEvent {

        private String jid;

        public MessageClearEvent(String jid) {
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }

    }

    public static class RefreshLanguageEvent {
    }

    public static class RefreshUserEvent {
    }

    public static class RefreshThemeEvent {
    }

    public static class RefreshModuleHistroyEvent {
    }

    /**
     * Module is package-private with no setter, so outside this package it is read-only after
     * construction.
     */
    public static class RefreshModuleFailEvent {
        ModuleInfo module;

        public RefreshModuleFailEvent(ModuleInfo module) {
            this.module = module;
        }

        public ModuleInfo getModule() {
            return module;
        }

    }

    public static class RefreshModuleProgressEvent {
        ModuleInfo module;
        /**
         * Progress is stored as passed, with no range check, so a value like 150 or -1 reaches
         * receivers unchanged.
         */
        int progress;

        public RefreshModuleProgressEvent(ModuleInfo module, int progress) {
            this.module = module;
            this.progress = progress;
        }

        public ModuleInfo getModule() {
            return module;
        }

        public int getProgress() {
            return progress;
        }

    }

    public static class RefreshModuleChangeEvent {
        ModuleInfo module;

        /**
         * The no-argument form leaves module null, so getModule returns null for events made this
         * way.
         */
        public RefreshModuleChangeEvent() {
        }

        public RefreshModuleChangeEvent(ModuleInfo module) {
            this.module = module;
        }

        public ModuleInfo getModule() {
            return module;
        }

    }


    public static class LogoutEvent {
        private Status status;

        public LogoutEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }

    public static class LoginEvent {
        private Status status;

        public LoginEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }

    /**
     * Carries how far a sliding menu is open as a float, passed through without clamping.
     */
    public static class SlidingMenuPercentEvent {
        float percentOpen;

        public SlidingMenuPercentEvent(float percentOpen) {
            this.percentOpen = percentOpen;
        }

        public float getPercentOpen() {
            return percentOpen;
        }

    }

    public static class SlidingMenuEvent {
        boolean slidingEnable;

        public SlidingMenuEvent(boolean enable) {
            this.slidingEnable = enable;
        }

        public boolean isSlidingEnable() {
            return slidingEnable;
        }

    }

}
