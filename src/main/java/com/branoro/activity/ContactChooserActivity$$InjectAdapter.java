/*
 * Connects ContactChooserActivity to the Dagger graph. attach looks up a binding for each of the
 * four injected services and for the members of MdBaseActivity. getDependencies reports all five
 * as members-injection dependencies. injectMembers then copies each resolved instance into the
 * activity's fields. attach has to run before get or injectMembers, because the binding fields
 * stay null until the linker fills them.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as both the provider and the members injector for the activity. Each binding field holds
 * the resolved source for one injected field.
 */
public final class ContactChooserActivity$$InjectAdapter extends Binding<ContactChooserActivity> implements Provider<ContactChooserActivity>, MembersInjector<ContactChooserActivity> {
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<RyConnection> connection;
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyChat> chat;
  private Binding<MdBaseActivity> supertype;

  public ContactChooserActivity$$InjectAdapter() {
    // Registers both the plain key and the "members/" key for the activity and marks the binding
    // as not a singleton, so each get call builds a separate instance.
    super("com.branoro.activity.ContactChooserActivity", "members/com.branoro.activity.ContactChooserActivity", false, ContactChooserActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", ContactChooserActivity.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ContactChooserActivity.class, getClass().getClassLoader());
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", ContactChooserActivity.class, getClass().getClassLoader());
    chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", ContactChooserActivity.class, getClass().getClassLoader());
    // The superclass is requested by its members key with mustHaveInjections false and library
    // true, so MdBaseActivity does not need injectable fields of its own for linking to succeed.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ContactChooserActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into the members-injection set and nothing into getBindings, because the
    // activity takes no constructor arguments.
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactChooserActivity get() {
    ContactChooserActivity result = new ContactChooserActivity();
    // The object comes from the no-argument constructor and gets all of its dependencies through
    // fields afterwards.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactChooserActivity object) {
    object.discussionManager = discussionManager.get();
    object.connection = connection.get();
    object.featureManager = featureManager.get();
    object.chat = chat.get();
    // The subclass's own fields are set first, and then the inherited MdBaseActivity fields are
    // filled by the supertype binding.
    supertype.injectMembers(object);
  }
}
