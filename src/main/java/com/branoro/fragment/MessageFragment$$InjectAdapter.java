/*
 * Dagger binding that constructs MessageFragment and fills its six injected fields: the
 * connection, session, feature, group-chat and discussion managers and the EventBus. attach
 * resolves each binding through the Linker and must run before get or injectMembers, which read
 * them. getDependencies reports all seven bindings, the parent's included, as members-injection
 * dependencies.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class MessageFragment$$InjectAdapter extends Binding<MessageFragment> implements Provider<MessageFragment>, MembersInjector<MessageFragment> {
  /**
   * Each field holds the binding for the MessageFragment field of the same name and stays null
   * until attach runs.
   */
  private Binding<RyConnection> mRyConnection;
  private Binding<RySessionManager> mRySessionManager;
  private Binding<EventBus> eventBus;
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyGroupChatManager> groupChatManager;
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<MdBaseFragment> supertype;

  /**
   * The first key is used when the fragment itself is requested and the members/ key when only its
   * fields are injected. false marks it as not a singleton, so each get builds a new fragment.
   */
  public MessageFragment$$InjectAdapter() {
    super("com.branoro.fragment.MessageFragment", "members/com.branoro.fragment.MessageFragment",
        false, MessageFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mRyConnection = (Binding<RyConnection>) linker.requestBinding(
        "com.lannonix.unicorn.xmpp.interfaces.RyConnection", MessageFragment.class,
        getClass().getClassLoader());
    mRySessionManager = (Binding<RySessionManager>) linker.requestBinding(
        "com.lannonix.unicorn.xmpp.interfaces.RySessionManager", MessageFragment.class,
        getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding(
        "de.greenrobot.event.EventBus", MessageFragment.class,
        getClass().getClassLoader());
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding(
        "com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", MessageFragment.class,
        getClass().getClassLoader());
    groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding(
        "com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", MessageFragment.class,
        getClass().getClassLoader());
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding(
        "com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", MessageFragment.class,
        getClass().getClassLoader());
    // The members/ key requests only field injection for MdBaseFragment, so the parent's injected
    // fields are filled on this same object.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding(
        "members/com.branoro.fragment.MdBaseFragment", MessageFragment.class,
        getClass().getClassLoader(), false, true);
  }

  /**
   * Construction uses the no-argument constructor and needs nothing, so getBindings stays empty
   * and every binding goes into the members set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRyConnection);
    injectMembersBindings.add(mRySessionManager);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(groupChatManager);
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageFragment get() {
    MessageFragment result = new MessageFragment();
    injectMembers(result);
    return result;
  }

  /**
   * This class's fields are set first and the parent's after them, so both levels are filled
   * before the caller receives the object.
   */
  @Override
  public void injectMembers(MessageFragment object) {
    object.mRyConnection = mRyConnection.get();
    object.mRySessionManager = mRySessionManager.get();
    object.eventBus = eventBus.get();
    object.featureManager = featureManager.get();
    object.groupChatManager = groupChatManager.get();
    object.discussionManager = discussionManager.get();
    supertype.injectMembers(object);
  }

}
