/*
 * Dagger binding for MessageListSearchActivity. attach looks up bindings by key for RyJidProperty,
 * RyMessageManager and the members of MdBaseActivity. injectMembers fills the two fields and then
 * hands the object to the base-class binding, and get builds a new instance and injects it. attach
 * has to run first, because every binding field stays null until then.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageListSearchActivity$$InjectAdapter extends Binding<MessageListSearchActivity> implements Provider<MessageListSearchActivity>, MembersInjector<MessageListSearchActivity> {
  private Binding<RyJidProperty> property;
  private Binding<RyMessageManager> messageManager;
  private Binding<MdBaseActivity> supertype;

  public MessageListSearchActivity$$InjectAdapter() {
    // Registered under both the provide key and the "members/" key, with false as the singleton
    // flag.
    super("com.branoro.activity.MessageListSearchActivity", "members/com.branoro.activity.MessageListSearchActivity", false, MessageListSearchActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MessageListSearchActivity.class, getClass().getClassLoader());
    messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageListSearchActivity.class, getClass().getClassLoader());
    // Requested under the "members/" key, so only MdBaseActivity's field injection is used here,
    // never its construction.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MessageListSearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are added as members-injection dependencies; none are added to getBindings.
    injectMembersBindings.add(property);
    injectMembersBindings.add(messageManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageListSearchActivity get() {
    MessageListSearchActivity result = new MessageListSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageListSearchActivity object) {
    object.property = property.get();
    object.messageManager = messageManager.get();
    // Runs after this class's own fields are set, so the base class's injected fields get filled
    // as well.
    supertype.injectMembers(object);
  }

}
