package com.lannonix.unicorn.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

/**
 * Why a Jingle session ended: {@code <reason><success/></reason>} (XEP-0166). The constant names
 * are the wire names with '-' written as '_'.
 */
public class JingleReason {

    public enum Type {
        alternative_session, busy, cancel, connectivity_error, decline, expired, failed_application,
        failed_transport, general_error, gone, incompatible_parameters, media_error, security_error,
        success, timeout, unsupported_applications, unsupported_transports
    }

    private final Type type;

    public JingleReason(Type type) {
        this.type = type;
    }

    /** The reason of a wire name, null for an unknown one. */
    public static JingleReason fromName(String name) {
        try {
            return new JingleReason(Type.valueOf(name.replace('-', '_')));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Type getType() {
        return type;
    }

    public String toXML() {
        return new XmlBuilder().start("reason").start(type.name().replace('_', '-')).end(type.name().replace('_', '-')).end("reason").toString();
    }
}
