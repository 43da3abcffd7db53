package com.lannonix.unicorn.provider;

/**
 * Chooses which of a contact's devices (resources) a chat talks to.
 */
public class ResourcesProvider {

    /** Told the resource the user chose. */
    public interface ResourceListener {
        void onResourceSelect(String resource);
    }
}
