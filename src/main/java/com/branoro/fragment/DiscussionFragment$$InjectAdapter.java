package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <a href="http://code.google.com/p/google-guice/wiki/Bindings">Guice binding</a> for {@link
 * com.branoro.fragment.DiscussionFragment}.
 *
 * @generated
 */
public final class DiscussionFragment$$InjectAdapter extends Binding<DiscussionFragment> implements Provider<DiscussionFragment>, MembersInjector<DiscussionFragment> {
  private Binding<RyFeatureManager> featureManager;
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<RySessionManager> sessionManager;
  private Binding<RyMessageManager> messageManager;
  private Binding<RyConnection> connection;
  private Binding<MdBaseFragment> supertype;

  public DiscussionFragment$$InjectAdapter() {
    super("com.branoro.fragment.DiscussionFragment", "members/com.branoro.fragment.DiscussionFragment", NOT_SINGLETON, DiscussionFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", DiscussionFragment.class, getClass().getClassLoader());
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", DiscussionFragment.class, getClass().getClassLoader());
    sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", DiscussionFragment.class, getClass().getClassLoader());
    messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", DiscussionFragment.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", DiscussionFragment.class, getClass().getClassLoader());
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseFragment", DiscussionFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for injected fields
   * together at run time according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(messageManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this class. Injected constructors are
   * invoked with any required parameters. Methods are invoked, but have
   * no effect.
   */
  @Override
  public DiscussionFragment get() {
    DiscussionFragment result = new DiscussionFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given
   * instance, as well as any supertype fields.
   */
  @Override
  public void injectMembers(DiscussionFragment object) {
    object.featureManager = featureManager.get();
    object.discussionManager = discussionManager.get();
    object.sessionManager = sessionManager.get();
    object.messageManager = messageManager.get();
    object.connection = connection.get();
    supertype.injectMembers(object);
  }
}
