package com.lannonix.unicorn.xmpp.protocol.rtp;

/**
 * The RTP account a jid maps to: {@code <item jid="" username=""/>}.
 */
public class RtpAccount {

    private String jid;
    private String userName;

    public RtpAccount(String jid) {
        this.jid = jid;
    }

    public RtpAccount(String jid, String userName) {
        this.jid = jid;
        this.userName = userName;
    }

    public String getJid() {
        return jid;
    }

    public String getUserName() {
        return userName;
    }
}
