package com.lannonix.unicorn.xmpp.protocol.organization;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * How many members a group has and how many of them are online: {@code <count online="" max=""/>}.
 */
public class OrganizationCount {

    private int online;
    private int max;

    public static OrganizationCount fromElement(XmlElement e) {
        OrganizationCount count = new OrganizationCount();
        count.online = e.intAttr("online", 0);
        count.max = e.intAttr("max", 0);
        return count;
    }

    public int getOnline() {
        return online;
    }

    public int getMax() {
        return max;
    }
}
