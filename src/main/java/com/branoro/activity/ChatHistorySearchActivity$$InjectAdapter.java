package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing dependency mappings for {@code ChatHistorySearchActivity}.
 * The field members of this class are placed into the object graph.
 */
public final class ChatHistorySearchActivity$$InjectAdapter extends Binding<ChatHistorySearchActivity>
        implements Provider<ChatHistorySearchActivity>, MembersInjector<ChatHistorySearchActivity> {
    private Binding<RyJidProperty> property;
    private Binding<RyMessageManager> messageManager;
    private Binding<MdBaseActivity> supertype;

    public ChatHistorySearchActivity$$InjectAdapter() {
        // The first key provides the activity, and the "members/" key injects fields into an
        // existing one. false marks it as not a singleton.
        super("com.branoro.activity.ChatHistorySearchActivity", "members/com.branoro.activity.ChatHistorySearchActivity", false,
                ChatHistorySearchActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ChatHistorySearchActivity.class,
                getClass().getClassLoader());
        messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", ChatHistorySearchActivity.class,
                getClass().getClassLoader());
        // The supertype is requested by its members key with mustHaveInjections false. This lets
        // MdBaseActivity's fields be injected even if it declares none.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ChatHistorySearchActivity.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set because this class uses field injection only,
        // with no constructor dependencies.
        injectMembersBindings.add(property);
        injectMembersBindings.add(messageManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully injected instance described by this binding.
     */
    @Override
    public ChatHistorySearchActivity get() {
        // Not a singleton, so each call builds a fresh activity and fills its fields.
        ChatHistorySearchActivity result = new ChatHistorySearchActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the members of {@code object} and any applicable superclasses.
     */
    @Override
    public void injectMembers(ChatHistorySearchActivity object) {
        object.property = property.get();
        object.messageManager = messageManager.get();
        // Superclass fields are injected after this class's own fields.
        supertype.injectMembers(object);
    }

}
