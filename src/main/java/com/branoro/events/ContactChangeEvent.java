package com.branoro.events;

/**
 * Changes of the user's frequent contacts.
 */
public class ContactChangeEvent {

    /** A contact was added. */
    public static class AddContactEvent {
    }

    /** A contact was removed. */
    public static class RemoveContactEvent {
    }

    /** The contact list was reloaded. */
    public static class ChangeEvent {
    }
}
