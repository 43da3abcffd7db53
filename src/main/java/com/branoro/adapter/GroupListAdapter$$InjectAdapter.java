/*
 * Dagger binding that creates a GroupListAdapter and fills its three @Inject fields. attach must
 * resolve every dependency by key before get or injectMembers can be used. getDependencies reports
 * all four as members-injection dependencies. injectMembers sets the subclass fields and then
 * hands the object to the MdBaseAdapter members binding.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GroupListAdapter$$InjectAdapter extends Binding<GroupListAdapter> implements Provider<GroupListAdapter>, MembersInjector<GroupListAdapter> {
    private Binding<RyMessageManager> messageManager;
    private Binding<RyJidProperty> property;
    private Binding<RyGroupChatManager> groupChatManager;
    private Binding<MdBaseAdapter> supertype;

    public GroupListAdapter$$InjectAdapter() {
        // The provide key is the class name and the members key uses the "members/" prefix; false
        // marks it as not a singleton, so each get builds a new adapter.
        super("com.branoro.adapter.GroupListAdapter", "members/com.branoro.adapter.GroupListAdapter", false, GroupListAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", GroupListAdapter.class, getClass().getClassLoader());
        property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", GroupListAdapter.class, getClass().getClassLoader());
        groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", GroupListAdapter.class, getClass().getClassLoader());
        // The "members/" key asks only for the superclass's field injection, not for a way to
        // construct it.
        supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", GroupListAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(messageManager);
        injectMembersBindings.add(property);
        injectMembersBindings.add(groupChatManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public GroupListAdapter get() {
        // Built with the plain constructor, so the context, inflater and bean fields filled by the
        // AndroidAnnotations subclass stay unset along this path.
        GroupListAdapter result = new GroupListAdapter();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GroupListAdapter object) {
        object.messageManager = messageManager.get();
        object.property = property.get();
        object.groupChatManager = groupChatManager.get();
        // Superclass fields are injected after the three fields declared here.
        supertype.injectMembers(object);
    }

}
