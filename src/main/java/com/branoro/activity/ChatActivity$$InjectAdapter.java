/*
 * Builds ChatActivity instances and fills their @Inject fields through Dagger's Binding and Linker
 * mechanism. The linker first calls attach, which resolves one Binding per injected field plus the
 * members binding of MdBaseActivity. getDependencies then reports every one of those bindings as a
 * members-injection dependency so the graph can link and check them. get constructs a ChatActivity
 * with its no-argument constructor and hands it to injectMembers, which copies each binding's
 * instance into the matching field and then lets the superclass binding inject MdBaseActivity's
 * own fields. attach must have run before get or injectMembers, because every Binding field is
 * null until then.
 */
package com.branoro.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChatActivity$$InjectAdapter extends Binding<ChatActivity> implements Provider<ChatActivity>, MembersInjector<ChatActivity> {
    private Binding<ImageLoader> imageLoader;
    private Binding<RyPresenceManager> presenceManager;
    private Binding<RyJidProperty> property;
    private Binding<RyChat> chat;
    private Binding<RyMessageManager> messageManager;
    private Binding<RyConfiguration> configuration;
    private Binding<RyConnection> connection;
    private Binding<RyFileSessionManager> fileSessionManager;
    private Binding<RyFeatureManager> featureManager;
    private Binding<RyDirectory> directory;
    private Binding<RyVCardManager> vCardManager;
    private Binding<RyDiscussionManager> discussionManager;
    private Binding<RyContactManager> contactManager;
    private Binding<RyGroupChatManager> groupManager;
    /**
     * Resolves the members of MdBaseActivity, so fields that the superclass injects are not
     * repeated in this adapter.
     */
    private Binding<MdBaseActivity> supertype;

    /**
     * The first key is used when ChatActivity itself is requested and the second when only its
     * members are injected; false marks the binding as not a singleton, so each get builds a new
     * activity.
     */
    public ChatActivity$$InjectAdapter() {
        super("com.branoro.activity.ChatActivity", "members/com.branoro.activity.ChatActivity", false, ChatActivity.class);
    }

    /**
     * Keys are fully qualified type names; ChatActivity.class is passed as the class that requires
     * each binding, and this adapter's own class loader is used to find them.
     */
    @Override
    public void attach(Linker linker) {
        imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ChatActivity.class, getClass().getClassLoader());
        presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", ChatActivity.class, getClass().getClassLoader());
        property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ChatActivity.class, getClass().getClassLoader());
        chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", ChatActivity.class, getClass().getClassLoader());
        messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", ChatActivity.class, getClass().getClassLoader());
        configuration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", ChatActivity.class, getClass().getClassLoader());
        connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ChatActivity.class, getClass().getClassLoader());
        fileSessionManager = (Binding<RyFileSessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", ChatActivity.class, getClass().getClassLoader());
        featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", ChatActivity.class, getClass().getClassLoader());
        directory = (Binding<RyDirectory>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyDirectory", ChatActivity.class, getClass().getClassLoader());
        vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", ChatActivity.class, getClass().getClassLoader());
        discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", ChatActivity.class, getClass().getClassLoader());
        contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", ChatActivity.class, getClass().getClassLoader());
        groupManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", ChatActivity.class, getClass().getClassLoader());
        // The trailing false and true arguments let the request succeed even when MdBaseActivity
        // declares no injections of its own, and mark it as a library request.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ChatActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * getBindings is left untouched because ChatActivity has no injected constructor, so every
     * binding it needs is a members-injection dependency.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(imageLoader);
        injectMembersBindings.add(presenceManager);
        injectMembersBindings.add(property);
        injectMembersBindings.add(chat);
        injectMembersBindings.add(messageManager);
        injectMembersBindings.add(configuration);
        injectMembersBindings.add(connection);
        injectMembersBindings.add(fileSessionManager);
        injectMembersBindings.add(featureManager);
        injectMembersBindings.add(directory);
        injectMembersBindings.add(vCardManager);
        injectMembersBindings.add(discussionManager);
        injectMembersBindings.add(contactManager);
        injectMembersBindings.add(groupManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Construction and injection are separate steps, so get only instantiates the activity and
     * reuses injectMembers for the fields.
     */
    @Override
    public ChatActivity get() {
        ChatActivity result = new ChatActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Fields are assigned directly, so they must stay visible to this package; object must not be
     * null.
     */
    @Override
    public void injectMembers(ChatActivity object) {
        object.imageLoader = imageLoader.get();
        object.presenceManager = presenceManager.get();
        object.property = property.get();
        object.chat = chat.get();
        object.messageManager = messageManager.get();
        object.configuration = configuration.get();
        object.connection = connection.get();
        object.fileSessionManager = fileSessionManager.get();
        object.featureManager = featureManager.get();
        object.directory = directory.get();
        object.vCardManager = vCardManager.get();
        object.discussionManager = discussionManager.get();
        object.contactManager = contactManager.get();
        object.groupManager = groupManager.get();
        // Superclass members are injected after ChatActivity's own fields.
        supertype.injectMembers(object);
    }
}
