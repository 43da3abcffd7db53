/*
 * Dagger binding that creates DiscussionMemberAdapter objects and fills their RyJidProperty and
 * RyVCardManager fields, then passes each object to the MdBaseAdapter members binding. attach must
 * run before get or injectMembers, because those only read the bindings it resolves.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding&lt;DiscussionMemberAdapter&gt;} implementation which injects
 * the annotated fields in DiscussionMemberAdapter.
 */
public final class DiscussionMemberAdapter$$InjectAdapter 
    extends Binding<DiscussionMemberAdapter>
    implements Provider<DiscussionMemberAdapter>, MembersInjector<DiscussionMemberAdapter>
{

    private Binding<RyJidProperty> property;
    private Binding<RyVCardManager> vCardManager;
    private Binding<MdBaseAdapter> supertype;

    /**
     * Creates a binding to DiscussionMemberAdapter.  No dependencies are required for this binding.
     */
    public DiscussionMemberAdapter$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get builds a new
        // adapter.
        super("com.branoro.adapter.DiscussionMemberAdapter",
              "members/com.branoro.adapter.DiscussionMemberAdapter",
              false,
              DiscussionMemberAdapter.class);
    }

    /**
     * Links FieldBinding objects with their corresponding dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        property = (Binding<RyJidProperty>)linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", DiscussionMemberAdapter.class,
            getClass().getClassLoader());
        // Each field binding is requested on behalf of DiscussionMemberAdapter with this class's
        // class loader.
        vCardManager = (Binding<RyVCardManager>)linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", DiscussionMemberAdapter.class,
            getClass().getClassLoader());
        supertype = (Binding<MdBaseAdapter>)linker.requestBinding(
            "members/com.branoro.adapter.MdBaseAdapter", DiscussionMemberAdapter.class,
            getClass().getClassLoader(), false, true);
    }

    /**
     * Upon injection, this method is called to collect all the FieldBinding
     * dependencies for this.property, this.vCardManager and the supertype.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
        // Only members bindings are reported; getBindings stays empty because construction needs
        // no arguments.
        injectMembersBindings.add(property);
        injectMembersBindings.add(vCardManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DiscussionMemberAdapter get() {
        // Built with the no-argument constructor, so only the injected fields are set, not the
        // Context, inflater or beans.
        DiscussionMemberAdapter result = new DiscussionMemberAdapter();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiscussionMemberAdapter object) {
        // This class's fields are set before the supertype binding runs, so the parent's injected
        // fields are filled last.
        object.property = property.get();
        object.vCardManager = vCardManager.get();
        supertype.injectMembers(object);
    }

}
