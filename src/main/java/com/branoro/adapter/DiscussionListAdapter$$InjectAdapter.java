/*
 * Dagger binding that creates DiscussionListAdapter objects and fills their three injected service
 * fields. attach must run first: it resolves one binding per field plus the members binding of
 * MdBaseAdapter, and get and injectMembers only read those bindings afterwards. Each injection
 * copies the three services into the object and then hands it to the supertype binding, so the
 * parent class's fields are filled too.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding&lt;DiscussionListAdapter&gt;} implementation which injects
 * the annotated fields in DiscussionListAdapter.
 */
public final class DiscussionListAdapter$$InjectAdapter 
    extends Binding<DiscussionListAdapter>
    implements Provider<DiscussionListAdapter>, MembersInjector<DiscussionListAdapter>
{

    private Binding<RyDiscussionManager> discussionManager;
    private Binding<RyJidProperty> property;
    private Binding<RyMessageManager> messageManager;
    private Binding<MdBaseAdapter> supertype;

    /**
     * Creates a binding to DiscussionListAdapter.  No dependencies are required for this binding.
     */
    public DiscussionListAdapter$$InjectAdapter() {
        // The provide key and the members key both name DiscussionListAdapter; the false argument
        // marks the binding as not a singleton, so each get returns a new object.
        super("com.branoro.adapter.DiscussionListAdapter",
              "members/com.branoro.adapter.DiscussionListAdapter",
              false,
              DiscussionListAdapter.class);
    }

    /**
     * Links FieldBinding objects with their corresponding dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        messageManager = (Binding<RyMessageManager>)linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", DiscussionListAdapter.class,
            getClass().getClassLoader());
        property = (Binding<RyJidProperty>)linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", DiscussionListAdapter.class,
            getClass().getClassLoader());
        discussionManager = (Binding<RyDiscussionManager>)linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", DiscussionListAdapter.class,
            getClass().getClassLoader());
        // The supertype is requested by its members key, since only field injection, not
        // construction, is needed from it.
        supertype = (Binding<MdBaseAdapter>)linker.requestBinding(
            "members/com.branoro.adapter.MdBaseAdapter", DiscussionListAdapter.class,
            getClass().getClassLoader(), false, true);
    }

    /**
     * Upon injection, this method is called to collect all the FieldBinding
     * dependencies for this.messageManager, this.property, this.discussionManager and the supertype.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
        // Only the members set is filled; getBindings stays empty because the adapter is built
        // with its no-argument constructor.
        injectMembersBindings.add(messageManager);
        injectMembersBindings.add(property);
        injectMembersBindings.add(discussionManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DiscussionListAdapter get() {
        // An adapter made here gets no Context, inflater or bean fields; only the injected service
        // fields and the supertype's injected fields are set.
        DiscussionListAdapter result = new DiscussionListAdapter();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiscussionListAdapter object) {
        object.messageManager = messageManager.get();
        object.property = property.get();
        object.discussionManager = discussionManager.get();
        // Supertype injection runs after this class's own fields are set.
        supertype.injectMembers(object);
    }

}
