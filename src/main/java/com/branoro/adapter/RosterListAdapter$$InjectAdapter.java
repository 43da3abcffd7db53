/*
 * Dagger binding for RosterListAdapter. attach looks up bindings for the presence, property, vCard
 * and connection fields, plus MdBaseAdapter's members binding. getDependencies reports all of them
 * as field dependencies. get builds the adapter with its plain constructor, then injectMembers
 * fills this class's fields and after that the inherited ones. The bindings remain null until
 * attach has run.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RosterListAdapter$$InjectAdapter extends Binding<RosterListAdapter> implements Provider<RosterListAdapter>, MembersInjector<RosterListAdapter> {
  private Binding<RyPresenceManager> presenceManager;
  private Binding<RyJidProperty> property;
  private Binding<RyVCardManager> vCardManager;
  private Binding<RyConnection> connection;
  private Binding<MdBaseAdapter> supertype;

  public RosterListAdapter$$InjectAdapter() {
    // false means get returns a new adapter on each call instead of a cached one.
    super("com.branoro.adapter.RosterListAdapter", "members/com.branoro.adapter.RosterListAdapter", false, RosterListAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", RosterListAdapter.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", RosterListAdapter.class, getClass().getClassLoader());
    vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", RosterListAdapter.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", RosterListAdapter.class, getClass().getClassLoader());
    // The members/ key and the extra flags request MdBaseAdapter's field injector rather than a
    // provider.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", RosterListAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to the get set because get needs no constructor arguments.
    injectMembersBindings.add(presenceManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(vCardManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RosterListAdapter get() {
    RosterListAdapter result = new RosterListAdapter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RosterListAdapter object) {
    object.presenceManager = presenceManager.get();
    object.property = property.get();
    object.vCardManager = vCardManager.get();
    object.connection = connection.get();
    // Superclass fields are injected last, after this class's four fields.
    supertype.injectMembers(object);
  }
}
