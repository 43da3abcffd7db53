package com.branoro.bean;

import com.branoro.common.log.FxLog;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * Starts discussions and adds people to them, on the server's discussion service.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DiscussionBean {

    @App
    RooyeeApplication application;
    @Inject
    RyDiscussionManager discussionManager;
    @Inject
    RyFeatureManager featureManager;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    /** A new discussion named name with the jids in it; its jid, null when it could not be made. */
    public String createDiscussionChat(String[] jids, String name) {
        try {
            return discussionManager.create(featureManager.getDiscussion(), name, jids);
        } catch (RyXMPPException e) {
            FxLog.e(e.getMessage());
            return null;
        }
    }

    /** Adds the jids to the discussion; a failure is logged. */
    public void joinDiscussionChat(String jid, String[] invitees) {
        RyDiscussion discussion = discussionManager.getDiscussion(jid);
        if (discussion == null) {
            FxLog.e("no discussion " + jid);
            return;
        }
        try {
            discussion.invite(invitees);
        } catch (RyXMPPException e) {
            FxLog.e(e.getMessage());
        }
    }
}
