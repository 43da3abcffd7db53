/*
 * Builds ContactFragment instances and fills their seven @Inject fields for Dagger's object graph.
 * The Linker calls attach first, which resolves one Binding per dependency by its string key; get
 * and injectMembers then read from those bindings, so they must not run before attach.
 * getDependencies reports the same bindings so the graph can link them too. get constructs the
 * fragment with its no-argument constructor and hands it to injectMembers, which assigns the seven
 * fields and then passes the object to the superclass's own members binding.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContactFragment$$InjectAdapter extends Binding<ContactFragment> implements Provider<ContactFragment>, MembersInjector<ContactFragment> {
  private Binding<RyContactManager> contactManager;
  private Binding<RyJidProperty> property;
  private Binding<RyConnection> connection;
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyPresenceManager> presenceManager;
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<RyOrganization> organization;
  private Binding<MdBaseFragment> supertype;

  public ContactFragment$$InjectAdapter() {
    // The arguments are the key used to provide the type, the key used for members injection,
    // false so each get call builds a new fragment rather than a shared one, and the class that
    // requires the binding.
    super("com.branoro.fragment.ContactFragment", "members/com.branoro.fragment.ContactFragment", false, ContactFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified interface name, so a module must bind exactly that type; the
    // cast is unchecked and relies on the linker returning a binding of the requested type.
    contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", ContactFragment.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ContactFragment.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ContactFragment.class, getClass().getClassLoader());
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", ContactFragment.class, getClass().getClassLoader());
    presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", ContactFragment.class, getClass().getClassLoader());
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", ContactFragment.class, getClass().getClassLoader());
    organization = (Binding<RyOrganization>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", ContactFragment.class, getClass().getClassLoader());
    // The "members/" key asks for MdBaseFragment's field-injection binding rather than one that
    // constructs it, which lets injectMembers reuse it on a ContactFragment.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseFragment", ContactFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * All eight bindings go into injectMembersBindings and getBindings stays empty, because
   * construction takes no arguments and every dependency is a field.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contactManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(presenceManager);
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(organization);
    injectMembersBindings.add(supertype);
  }

  @Override public ContactFragment get() {
    ContactFragment result = new ContactFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ContactFragment object) {
    object.contactManager = contactManager.get();
    object.property = property.get();
    object.connection = connection.get();
    object.featureManager = featureManager.get();
    object.presenceManager = presenceManager.get();
    object.discussionManager = discussionManager.get();
    object.organization = organization.get();
    // MdBaseFragment's fields are filled last, after the seven fields declared on ContactFragment.
    supertype.injectMembers(object);
  }
}
