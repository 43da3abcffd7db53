/*
 * Wires dependencies into MessageSearchActivity for the Dagger 1 object graph. attach resolves one
 * binding per injected field plus a members binding for MdBaseActivity, getDependencies reports
 * all of them as member-injection dependencies, and get or injectMembers then pulls a value from
 * each. attach must run before either of the last two, since the binding fields stay null until
 * then.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageSearchActivity$$InjectAdapter extends Binding<MessageSearchActivity>
    implements Provider<MessageSearchActivity>, MembersInjector<MessageSearchActivity>
{
    /**
     * Each field holds the binding resolved in attach for the activity field of the same name;
     * supertype covers the fields injected in MdBaseActivity.
     */
    private Binding<RyJidProperty> property;
    private Binding<RyInviteManager> mRyInviteManager;
    private Binding<RyMessageManager> mRyMessageManager;
    private Binding<MdBaseActivity> supertype;

    public MessageSearchActivity$$InjectAdapter()
    {
        // The false argument marks the binding as not a singleton, so every get call builds a new
        // activity.
        super("com.branoro.activity.MessageSearchActivity", "members/com.branoro.activity.MessageSearchActivity",
            false, MessageSearchActivity.class);
    }

    @Override
    public void attach(Linker linker)
    {
        property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty",
            MessageSearchActivity.class, getClass().getClassLoader());
        mRyInviteManager = (Binding<RyInviteManager>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", MessageSearchActivity.class, getClass()
                .getClassLoader());
        mRyMessageManager = (Binding<RyMessageManager>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageSearchActivity.class, getClass()
                .getClassLoader());
        // The members/ key asks only for MdBaseActivity's field injection, not for a way to
        // construct it.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity",
            MessageSearchActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Nothing goes into getBindings because the activity is built with its no-argument
        // constructor, which needs no injected values.
        injectMembersBindings.add(property);
        injectMembersBindings.add(mRyInviteManager);
        injectMembersBindings.add(mRyMessageManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MessageSearchActivity get()
    {
        MessageSearchActivity result = new MessageSearchActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MessageSearchActivity object)
    {
        object.property = property.get();
        object.mRyInviteManager = mRyInviteManager.get();
        object.mRyMessageManager = mRyMessageManager.get();
        // The superclass fields are filled after this class's own three.
        supertype.injectMembers(object);
    }

}
