/*
 * Creates GroupFragment instances for Dagger and fills their injected fields. attach requests
 * bindings by key string for the feature, group chat, session and message managers, the
 * connection, and MdBaseFragment's members binding. getDependencies lists them all for linking.
 * get constructs the fragment and calls injectMembers. injectMembers copies each bound instance
 * into its field, then delegates to the superclass binding. attach must run before get or
 * injectMembers, or the binding fields are still null.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GroupFragment$$InjectAdapter extends Binding<GroupFragment> implements Provider<GroupFragment>, MembersInjector<GroupFragment> {
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyGroupChatManager> groupChatManager;
  private Binding<RySessionManager> sessionManager;
  private Binding<RyMessageManager> messageManager;
  private Binding<RyConnection> connection;
  /**
   * The binding for MdBaseFragment's own injected fields, applied last in injectMembers.
   */
  private Binding<MdBaseFragment> supertype;

  public GroupFragment$$InjectAdapter() {
    // The provide key and the "members/" key both name GroupFragment, and false means each get
    // call builds a new instance.
    super("com.branoro.fragment.GroupFragment", "members/com.branoro.fragment.GroupFragment", false, GroupFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", GroupFragment.class, getClass().getClassLoader());
    groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", GroupFragment.class, getClass().getClassLoader());
    sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", GroupFragment.class, getClass().getClassLoader());
    messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", GroupFragment.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", GroupFragment.class, getClass().getClassLoader());
    // The superclass members binding is requested separately so that fields declared in
    // MdBaseFragment are filled as well.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseFragment", GroupFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the member-injection set, since none is a constructor argument for
    // get.
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(groupChatManager);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(messageManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GroupFragment get() {
    GroupFragment result = new GroupFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GroupFragment object) {
    object.featureManager = featureManager.get();
    object.groupChatManager = groupChatManager.get();
    object.sessionManager = sessionManager.get();
    object.messageManager = messageManager.get();
    object.connection = connection.get();
    // The superclass fields are filled after the five fields above.
    supertype.injectMembers(object);
  }
}
