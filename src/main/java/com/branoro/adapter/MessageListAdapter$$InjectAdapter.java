/*
 * Builds MessageListAdapter instances for Dagger and fills their injected fields. attach looks up
 * one binding per injected field through the Linker, plus a members-only binding for
 * MdBaseAdapter. getDependencies reports all of them so the graph can link and check them. get and
 * injectMembers then read each binding into the adapter. attach must run before get or
 * injectMembers, because the binding fields stay null until it does.
 */
package com.branoro.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class MessageListAdapter$$InjectAdapter extends Binding<MessageListAdapter> implements Provider<MessageListAdapter>, MembersInjector<MessageListAdapter> {
  private Binding<EventBus> eventBus;
  private Binding<RyConnection> connection;
  private Binding<RyPresenceManager> presenceManager;
  private Binding<RyJidProperty> property;
  private Binding<RyConfiguration> configuration;
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyChat> chat;
  private Binding<ImageLoader> imageLoader;
  private Binding<RyMessageManager> messageManager;
  private Binding<RyFileSessionManager> fileSessionManager;
  /**
   * Injects the fields declared on MdBaseAdapter, which this class's own assignments below do not
   * cover.
   */
  private Binding<MdBaseAdapter> supertype;

  public MessageListAdapter$$InjectAdapter() {
    // The first two arguments are the provide key and the members key this binding answers to.
    // false marks it as not a singleton, so each get call builds a new adapter.
    super("com.branoro.adapter.MessageListAdapter", "members/com.branoro.adapter.MessageListAdapter", false, MessageListAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field. MessageListAdapter.class is passed
    // as the requester, so linker errors name the adapter.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MessageListAdapter.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MessageListAdapter.class, getClass().getClassLoader());
    presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", MessageListAdapter.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MessageListAdapter.class, getClass().getClassLoader());
    configuration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", MessageListAdapter.class, getClass().getClassLoader());
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", MessageListAdapter.class, getClass().getClassLoader());
    chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", MessageListAdapter.class, getClass().getClassLoader());
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", MessageListAdapter.class, getClass().getClassLoader());
    messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageListAdapter.class, getClass().getClassLoader());
    fileSessionManager = (Binding<RyFileSessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", MessageListAdapter.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass. The trailing false, true
    // flags let MdBaseAdapter have no injected fields without the link failing.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", MessageListAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into getBindings, because get builds the
    // adapter with a no-argument constructor and needs nothing for it.
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(presenceManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(configuration);
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(messageManager);
    injectMembersBindings.add(fileSessionManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageListAdapter get() {
    // A new adapter is made on every call and is fully injected before it is returned.
    MessageListAdapter result = new MessageListAdapter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageListAdapter object) {
    object.eventBus = eventBus.get();
    object.connection = connection.get();
    object.presenceManager = presenceManager.get();
    object.property = property.get();
    object.configuration = configuration.get();
    object.featureManager = featureManager.get();
    object.chat = chat.get();
    object.imageLoader = imageLoader.get();
    object.messageManager = messageManager.get();
    object.fileSessionManager = fileSessionManager.get();
    // The subclass fields are set first, and the superclass fields come last through the
    // members-only binding.
    supertype.injectMembers(object);
  }

}
