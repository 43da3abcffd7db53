/*
 * Supplies DiscussionActivity instances to Dagger. attach looks up two bindings: one for the
 * jid-property dependency and one for the superclass's member injection. getDependencies reports
 * both bindings as member-injection dependencies. get builds an activity and fills it through
 * injectMembers. attach must run before get or injectMembers, because both read the binding fields
 * that attach sets.
 */
package com.branoro.activity;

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
public final class DiscussionActivity$$InjectAdapter
        extends Binding<DiscussionActivity>implements Provider<DiscussionActivity>,
        MembersInjector<DiscussionActivity> {
    private Binding<RyJidProperty> property;
    private Binding<MdBaseActivity> supertype;

    public DiscussionActivity$$InjectAdapter() {
        // The second key, with its members/ prefix, is the key this adapter answers for member
        // injection; false marks the binding as not a singleton.
        super("com.branoro.activity.DiscussionActivity", "members/com.branoro.activity.DiscussionActivity",
                false, DiscussionActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        property = (Binding<RyJidProperty>) linker.requestBinding(
                "com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", DiscussionActivity.class,
                getClass().getClassLoader());
        // The members/ key asks for MdBaseActivity's member-injection binding rather than a
        // provider, so the superclass's fields are filled by its own adapter.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding(
                "members/com.branoro.activity.MdBaseActivity", DiscussionActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(property);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DiscussionActivity get() {
        DiscussionActivity result = new DiscussionActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiscussionActivity object) {
        // Sets the own field first, then hands the same object to the superclass adapter, so get
        // returns an instance with both levels injected.
        object.property = property.get();
        supertype.injectMembers(object);
    }
}
