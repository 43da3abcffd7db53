/*
 * Creates GroupChooseFragment instances for Dagger and fills their injected fields. attach looks
 * up bindings by key string for the group chat manager, the session manager and the members
 * binding of MdBaseChooserFragment. getDependencies reports those bindings so the graph can link
 * them. get builds a fragment with the no-argument constructor and hands it to injectMembers.
 * attach must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GroupChooseFragment$$InjectAdapter extends Binding<GroupChooseFragment> implements Provider<GroupChooseFragment>, MembersInjector<GroupChooseFragment> {
  private Binding<RyGroupChatManager> groupChatManager;
  private Binding<RySessionManager> sessionManager;
  private Binding<MdBaseChooserFragment> supertype;

  public GroupChooseFragment$$InjectAdapter() {
    // The "members/" key names this type's field injection, and the false argument marks the
    // binding as not a singleton.
    super("com.branoro.fragment.GroupChooseFragment", "members/com.branoro.fragment.GroupChooseFragment", false, GroupChooseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", GroupChooseFragment.class, getClass().getClassLoader());
    sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", GroupChooseFragment.class, getClass().getClassLoader());
    // The superclass's members binding is requested so that fields declared in
    // MdBaseChooserFragment are also filled for this fragment.
    supertype = (Binding<MdBaseChooserFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseChooserFragment", GroupChooseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the member-injection set because get uses the plain constructor and needs
    // them only for field injection.
    injectMembersBindings.add(groupChatManager);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GroupChooseFragment get() {
    GroupChooseFragment result = new GroupChooseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GroupChooseFragment object) {
    object.groupChatManager = groupChatManager.get();
    object.sessionManager = sessionManager.get();
    // The superclass fields are filled after this class's own fields, through the linked supertype
    // binding.
    supertype.injectMembers(object);
  }
}
