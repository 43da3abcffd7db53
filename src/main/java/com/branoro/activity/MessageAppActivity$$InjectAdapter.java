/*
 * Dagger binding that builds MessageAppActivity and fills its five injected fields. attach must
 * run first: it looks up a binding by key for each field type, plus the members-only binding of
 * MdBaseActivity. getDependencies reports all six as members-injection dependencies so the graph
 * can link them. get creates the activity with its no-argument constructor and injects it, and
 * injectMembers sets the fields from their bindings before handing the object to the superclass
 * binding.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class MessageAppActivity$$InjectAdapter extends Binding<MessageAppActivity> implements Provider<MessageAppActivity>, MembersInjector<MessageAppActivity> {
  private Binding<RyMessageManager> mRyMessageManager;
  private Binding<RySessionManager> mRySessionManager;
  private Binding<RyJidProperty> property;
  private Binding<RyConnection> mRyConnection;
  private Binding<EventBus> eventBus;
  private Binding<MdBaseActivity> supertype;

  public MessageAppActivity$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call creates a new
    // activity.
    super("com.branoro.activity.MessageAppActivity", "members/com.branoro.activity.MessageAppActivity", false, MessageAppActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRyMessageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageAppActivity.class, getClass().getClassLoader());
    mRySessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", MessageAppActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MessageAppActivity.class, getClass().getClassLoader());
    mRyConnection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MessageAppActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MessageAppActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection into the superclass, not for a way to
    // construct it.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MessageAppActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRyMessageManager);
    injectMembersBindings.add(mRySessionManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(mRyConnection);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageAppActivity get() {
    MessageAppActivity result = new MessageAppActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageAppActivity object) {
    object.mRyMessageManager = mRyMessageManager.get();
    object.mRySessionManager = mRySessionManager.get();
    object.property = property.get();
    object.mRyConnection = mRyConnection.get();
    object.eventBus = eventBus.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
