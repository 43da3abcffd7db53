/*
 * Dagger 1 binding adapter that builds and injects MessageListActivity. attach asks the linker for
 * bindings of the four injected interfaces and for the members-only binding of MdBaseActivity.
 * getDependencies reports all five as members-injection dependencies. injectMembers copies each
 * binding's value into the matching activity field and then lets the supertype binding fill the
 * inherited fields. attach must run before get or injectMembers, because the binding fields stay
 * null until then.
 */
package com.branoro.activity;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageListActivity$$InjectAdapter extends Binding<MessageListActivity> implements Provider<MessageListActivity>, MembersInjector<MessageListActivity> {
  private Binding<RyMessageManager> mRyMessageManager;
  private Binding<RyJidProperty> property;
  private Binding<RyConnection> mRyConnection;
  private Binding<RyConfiguration> mRyConfiguration;
  private Binding<MdBaseActivity> supertype;

  public MessageListActivity$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.branoro.activity.MessageListActivity", "members/com.branoro.activity.MessageListActivity", false, MessageListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRyMessageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageListActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MessageListActivity.class, getClass().getClassLoader());
    mRyConnection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MessageListActivity.class, getClass().getClassLoader());
    mRyConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", MessageListActivity.class, getClass().getClassLoader());
    // Uses the "members/" key of the superclass, so this binding only injects MdBaseActivity's
    // fields and never constructs one.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MessageListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRyMessageManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(mRyConnection);
    injectMembersBindings.add(mRyConfiguration);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageListActivity get() {
    // Built with the no-argument constructor, so every dependency arrives through field injection
    // rather than constructor arguments.
    MessageListActivity result = new MessageListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageListActivity object) {
    object.mRyMessageManager = mRyMessageManager.get();
    object.property = property.get();
    object.mRyConnection = mRyConnection.get();
    object.mRyConfiguration = mRyConfiguration.get();
    // Runs after this class's own four fields are set, so inherited @Inject fields are filled
    // last.
    supertype.injectMembers(object);
  }

}
