package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ContactSearchAdapter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the ContactSearchAdapter constructor using {@code
 * ContactSearchAdapter()}.
 * <li>Injecting the fields of ContactSearchAdapter.
 * <li>Reporting what objects we depend on so that Dagger can verify the
 * dependency graph.
 * </ul>
 */
public final class ContactSearchAdapter$$InjectAdapter extends Binding<ContactSearchAdapter> implements Provider<ContactSearchAdapter>, MembersInjector<ContactSearchAdapter> {
  /**
   * Three own bindings, resolved in attach and read on each injectMembers call.
   */
  private Binding<RyJidProperty> property;
  private Binding<RyVCardManager> vCardManager;
  private Binding<RyConnection> connection;
  private Binding<MdBaseAdapter> supertype;

  public ContactSearchAdapter$$InjectAdapter() {
    // Not a singleton, so every get() returns a new adapter.
    super("com.branoro.adapter.ContactSearchAdapter", "members/com.branoro.adapter.ContactSearchAdapter", false, ContactSearchAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ContactSearchAdapter.class, getClass().getClassLoader());
    vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", ContactSearchAdapter.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ContactSearchAdapter.class, getClass().getClassLoader());
    // The "members/" key requests field injection only. false lets MdBaseAdapter have no @Inject
    // fields, and true marks it as a library binding.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", ContactSearchAdapter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical 
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set because they are field and superclass injections, not
    // constructor arguments.
    injectMembersBindings.add(property);
    injectMembersBindings.add(vCardManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code com.branoro.adapter.ContactSearchAdapter}.
   */
  @Override
  public ContactSearchAdapter get() {
    // The plain constructor does not run afterInject, so myEmail and the bean fields stay unset on
    // this path.
    ContactSearchAdapter result = new ContactSearchAdapter();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance
   * and its super classes.
   */
  @Override
  public void injectMembers(ContactSearchAdapter object) {
    object.property = property.get();
    object.vCardManager = vCardManager.get();
    object.connection = connection.get();
    // Own fields are set first, then inherited ones.
    supertype.injectMembers(object);
  }
}
