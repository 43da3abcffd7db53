/*
 * Lets Dagger build a VCardActivity and fill its injected fields. attach asks the Linker for the
 * four field bindings and for the MdBaseActivity member binding. getDependencies reports all five
 * so the graph can check them. injectMembers copies each binding's value into the matching field,
 * then hands the same object to the superclass binding. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VCardActivity$$InjectAdapter extends Binding<VCardActivity>
    implements Provider<VCardActivity>, MembersInjector<VCardActivity> {
  private Binding<RyVCardManager> vCardManager;
  private Binding<RyConnection> connection;
  private Binding<RyJidProperty> property;
  private Binding<RyContactManager> contactManager;
  private Binding<MdBaseActivity> supertype;

  public VCardActivity$$InjectAdapter() {
    // The first key is the provide key and the second is the members-only key. false marks the
    // binding as not a singleton, so every get call builds a fresh activity.
    super("com.branoro.activity.VCardActivity", "members/com.branoro.activity.VCardActivity", false, VCardActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", VCardActivity.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", VCardActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", VCardActivity.class, getClass().getClassLoader());
    contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", VCardActivity.class, getClass().getClassLoader());
    // Asks for the members-only key of the superclass. The two trailing flags let that binding
    // resolve even when MdBaseActivity declares no injectable members of its own.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", VCardActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go to injectMembersBindings and none to getBindings, because the no-argument
    // constructor needs nothing injected.
    injectMembersBindings.add(vCardManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(property);
    injectMembersBindings.add(contactManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VCardActivity get() {
    VCardActivity result = new VCardActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VCardActivity object) {
    object.vCardManager = vCardManager.get();
    object.connection = connection.get();
    object.property = property.get();
    object.contactManager = contactManager.get();
    // The superclass's members are injected after this class's four fields.
    supertype.injectMembers(object);
  }
}
