/*
 * Supplies DiscussionJoinActivity instances to Dagger. attach resolves a binding for the
 * discussion manager and one for MdBaseActivity's member injection. getDependencies reports both.
 * injectMembers sets the manager field and then lets the superclass adapter fill inherited fields.
 * get constructs the activity and calls injectMembers, so attach has to have run first.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;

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
public final class DiscussionJoinActivity$$InjectAdapter
        extends Binding<DiscussionJoinActivity>implements Provider<DiscussionJoinActivity>,
        MembersInjector<DiscussionJoinActivity> {
    private Binding<RyDiscussionManager> discussionManager;
    private Binding<MdBaseActivity> supertype;

    public DiscussionJoinActivity$$InjectAdapter() {
        // The members/ key is the one this adapter serves for member injection, and false marks
        // the binding as not a singleton.
        super("com.branoro.activity.DiscussionJoinActivity", "members/com.branoro.activity.DiscussionJoinActivity",
                false, DiscussionJoinActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding(
                "com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", DiscussionJoinActivity.class,
                getClass().getClassLoader());
        // Requests the superclass's member-injection binding by its members/ key instead of a
        // provider, so inherited fields come from MdBaseActivity's own adapter.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding(
                "members/com.branoro.activity.MdBaseActivity", DiscussionJoinActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(discussionManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DiscussionJoinActivity get() {
        DiscussionJoinActivity result = new DiscussionJoinActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiscussionJoinActivity object) {
        // The own field is set before delegating to the superclass adapter, which completes the
        // inherited part of the same object.
        object.discussionManager = discussionManager.get();
        supertype.injectMembers(object);
    }
}
