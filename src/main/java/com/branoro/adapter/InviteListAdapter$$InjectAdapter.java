/*
 * Dagger binding that creates an InviteListAdapter and injects its two @Inject fields. attach
 * resolves the dependencies by key, and getDependencies reports them as members-injection
 * dependencies. injectMembers sets both fields and then delegates to the MdBaseAdapter members
 * binding.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InviteListAdapter$$InjectAdapter extends Binding<InviteListAdapter> implements Provider<InviteListAdapter>, MembersInjector<InviteListAdapter> {
    private Binding<RyJidProperty> mRyJidProperty;
    private Binding<RyInviteManager> mRyInviteManager;
    private Binding<MdBaseAdapter> supertype;

    public InviteListAdapter$$InjectAdapter() {
        // Not a singleton: each get builds a fresh adapter.
        super("com.branoro.adapter.InviteListAdapter", "members/com.branoro.adapter.InviteListAdapter", false, InviteListAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        mRyJidProperty = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", InviteListAdapter.class, getClass().getClassLoader());
        mRyInviteManager = (Binding<RyInviteManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", InviteListAdapter.class, getClass().getClassLoader());
        // The "members/" key requests only the superclass's field injection.
        supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", InviteListAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mRyJidProperty);
        injectMembersBindings.add(mRyInviteManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public InviteListAdapter get() {
        // Built with the plain constructor, so the fields filled by the AndroidAnnotations
        // subclass are not set along this path.
        InviteListAdapter result = new InviteListAdapter();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InviteListAdapter object) {
        object.mRyJidProperty = mRyJidProperty.get();
        object.mRyInviteManager = mRyInviteManager.get();
        // Superclass injection runs after this class's own fields are set.
        supertype.injectMembers(object);
    }

}
