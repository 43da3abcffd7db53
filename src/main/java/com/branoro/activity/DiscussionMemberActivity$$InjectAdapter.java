/*
 * Supplies DiscussionMemberActivity instances to Dagger. attach resolves bindings for the
 * jid-property service, the connection and the discussion manager, plus the superclass's member
 * injection. getDependencies reports all four as member-injection dependencies. injectMembers
 * copies each provided value into the matching activity field and then hands the object to the
 * superclass adapter. get creates an activity and runs injectMembers, so it depends on attach
 * having filled every binding field.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class injector that uses a {@code Linker} to satisfy each {@code Key}.
 * <p/>
 *
 */
public final class DiscussionMemberActivity$$InjectAdapter
        extends Binding<DiscussionMemberActivity>implements Provider<DiscussionMemberActivity>,
        MembersInjector<DiscussionMemberActivity> {
    private Binding<RyJidProperty> property;
    private Binding<RyConnection> connection;
    private Binding<RyDiscussionManager> discussionManager;
    private Binding<MdBaseActivity> supertype;

    public DiscussionMemberActivity$$InjectAdapter() {
        // The members/ key is the one this adapter serves for member injection; false marks the
        // binding as not a singleton.
        super("com.branoro.activity.DiscussionMemberActivity", "members/com.branoro.activity.DiscussionMemberActivity",
                false, DiscussionMemberActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        property = (Binding<RyJidProperty>) linker.requestBinding(
                "com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", DiscussionMemberActivity.class,
                getClass().getClassLoader());
        // This subclass declares its own connection field, and this binding fills it; the
        // superclass adapter below fills whatever MdBaseActivity declares.
        connection = (Binding<RyConnection>) linker.requestBinding(
                "com.lannonix.unicorn.xmpp.interfaces.RyConnection", DiscussionMemberActivity.class,
                getClass().getClassLoader());
        discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding(
                "com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager",
                DiscussionMemberActivity.class, getClass().getClassLoader());
        // Requests MdBaseActivity's member-injection binding by its members/ key rather than a
        // provider, so inherited fields are injected by that class's adapter.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding(
                "members/com.branoro.activity.MdBaseActivity", DiscussionMemberActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(property);
        injectMembersBindings.add(connection);
        injectMembersBindings.add(discussionManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DiscussionMemberActivity get() {
        DiscussionMemberActivity result = new DiscussionMemberActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiscussionMemberActivity object) {
        // Fills the subclass's three fields first, then delegates, so each field set here or in
        // the superclass ends up populated on the same object.
        object.property = property.get();
        object.connection = connection.get();
        object.discussionManager = discussionManager.get();
        supertype.injectMembers(object);
    }
}
