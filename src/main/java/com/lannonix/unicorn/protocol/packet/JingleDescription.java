package com.lannonix.unicorn.protocol.packet;

/**
 * What a Jingle content is about; the kinds this client knows extend it.
 */
public abstract class JingleDescription {

    public abstract String toXML();
}
