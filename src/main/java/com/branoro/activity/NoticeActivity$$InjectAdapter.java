package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A tool to inject dependencies into constructor parameters, and injects members into fields
 *
 * @generated
 */
public final class NoticeActivity$$InjectAdapter extends Binding<NoticeActivity> implements Provider<NoticeActivity>, MembersInjector<NoticeActivity> {
    private Binding<RyMessageManager> messageManager;
    private Binding<RySessionManager> sessionManager;
    private Binding<RyJidProperty> property;
    private Binding<MdBaseActivity> supertype;

    public NoticeActivity$$InjectAdapter() {
        super("com.branoro.activity.NoticeActivity", "members/com.branoro.activity.NoticeActivity", false, NoticeActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Binding transitive dependencies so they can be gotten in getDependencies()
        messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", NoticeActivity.class, getClass().getClassLoader());
        sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", NoticeActivity.class, getClass().getClassLoader());
        property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", NoticeActivity.class, getClass().getClassLoader());
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", NoticeActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to get dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(messageManager);
        injectMembersBindings.add(sessionManager);
        injectMembersBindings.add(property);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to create instances.  Injectable dependencies are required to be bound.
     * Application code should always use Dagger to create entry point instances.
     */
    @Override
    public NoticeActivity get() {
        NoticeActivity result = new NoticeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NoticeActivity object) {
        object.messageManager = messageManager.get();
        object.sessionManager = sessionManager.get();
        object.property = property.get();
        supertype.injectMembers(object);
    }

}
