/*
 * Creates NavigationFragment instances and fills their injected fields from Dagger's binding
 * graph. attach asks the Linker for one binding per injected field, and getDependencies reports
 * those bindings so the linker can resolve and check them. get builds a fresh fragment and hands
 * it to injectMembers, which assigns every field and then lets the MdBaseFragment members binding
 * fill the parent's fields. attach must run before get or injectMembers, because every binding
 * field stays null until then.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NavigationFragment$$InjectAdapter extends Binding<NavigationFragment> implements Provider<NavigationFragment>, MembersInjector<NavigationFragment> {
  /**
   * Each field holds the binding for the fragment field of the same name; all are set together in
   * attach.
   */
  private Binding<RyConfiguration> configuration;
  private Binding<RyConnection> mRyConnection;
  private Binding<RyVCardManager> mRyVCardManager;
  private Binding<RyPresenceManager> mRyPresenceManager;
  private Binding<RyJidProperty> mRyJidProperty;
  private Binding<RyConnection> connection;
  private Binding<MdBaseFragment> supertype;

  public NavigationFragment$$InjectAdapter() {
    // Passes the provide key, the members key, false for singleton (so each get call makes a new
    // fragment) and the class the bindings are required by.
    super("com.branoro.fragment.NavigationFragment", "members/com.branoro.fragment.NavigationFragment", false, NavigationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    configuration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", NavigationFragment.class, getClass().getClassLoader());
    mRyConnection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", NavigationFragment.class, getClass().getClassLoader());
    mRyVCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", NavigationFragment.class, getClass().getClassLoader());
    mRyPresenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", NavigationFragment.class, getClass().getClassLoader());
    mRyJidProperty = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", NavigationFragment.class, getClass().getClassLoader());
    // Requests the same key as mRyConnection, so both fragment fields receive values from the
    // RyConnection binding.
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", NavigationFragment.class, getClass().getClassLoader());
    // Uses the members key, so only the parent's field injection is requested and MdBaseFragment
    // is never constructed through this binding.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseFragment", NavigationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into the members set and nothing into getBindings, because the fragment's
    // constructor takes no injected arguments.
    injectMembersBindings.add(configuration);
    injectMembersBindings.add(mRyConnection);
    injectMembersBindings.add(mRyVCardManager);
    injectMembersBindings.add(mRyPresenceManager);
    injectMembersBindings.add(mRyJidProperty);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NavigationFragment get() {
    NavigationFragment result = new NavigationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NavigationFragment object) {
    // Each get call delegates to the linked binding, so a null field here means attach was never
    // called.
    object.configuration = configuration.get();
    object.mRyConnection = mRyConnection.get();
    object.mRyVCardManager = mRyVCardManager.get();
    object.mRyPresenceManager = mRyPresenceManager.get();
    object.mRyJidProperty = mRyJidProperty.get();
    object.connection = connection.get();
    // The parent's fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
