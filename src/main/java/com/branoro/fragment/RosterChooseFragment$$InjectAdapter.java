/*
 * Supplies RosterChooseFragment instances to Dagger 1 and fills its four injected fields: jid
 * properties, contact manager, presence manager and connection. attach must run first. It resolves
 * each field's binding by its key and also the members binding of MdBaseChooserFragment; without
 * these, get and injectMembers would find null bindings. get creates the fragment with its
 * no-argument constructor and passes it to injectMembers. injectMembers sets this class's fields,
 * then hands the object to the superclass binding for the fields declared there.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects instances of RosterChooseFragment.
 */
public final class RosterChooseFragment$$InjectAdapter extends Binding<RosterChooseFragment>
  implements Provider<RosterChooseFragment>, MembersInjector<RosterChooseFragment> {
  private Binding<RyJidProperty> property;
  private Binding<RyContactManager> contactManager;
  private Binding<RyPresenceManager> presenceManager;
  private Binding<RyConnection> connection;
  private Binding<MdBaseChooserFragment> supertype;

  public RosterChooseFragment$$InjectAdapter() {
    // The false argument means no singleton, so each get builds a new fragment.
    super("com.branoro.fragment.RosterChooseFragment", "members/com.branoro.fragment.RosterChooseFragment", false, RosterChooseFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", RosterChooseFragment.class, getClass().getClassLoader());
    contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", RosterChooseFragment.class, getClass().getClassLoader());
    presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", RosterChooseFragment.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", RosterChooseFragment.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's field-injection binding, not a provider of the
    // superclass.
    supertype = (Binding<MdBaseChooserFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseChooserFragment", RosterChooseFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into the members set. getBindings stays empty because construction
    // takes no injected arguments.
    injectMembersBindings.add(property);
    injectMembersBindings.add(contactManager);
    injectMembersBindings.add(presenceManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RosterChooseFragment get() {
    RosterChooseFragment result = new RosterChooseFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(RosterChooseFragment object) {
    object.property = property.get();
    object.contactManager = contactManager.get();
    object.presenceManager = presenceManager.get();
    object.connection = connection.get();
    // Superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
