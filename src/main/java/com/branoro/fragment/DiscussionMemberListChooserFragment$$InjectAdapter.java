package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <a href="http://code.google.com/p/google-guice/wiki/Bindings">Guice binding</a> for {@link
 * com.branoro.fragment.DiscussionMemberListChooserFragment}.
 *
 * @generated
 */
public final class DiscussionMemberListChooserFragment$$InjectAdapter extends Binding<DiscussionMemberListChooserFragment> implements Provider<DiscussionMemberListChooserFragment>, MembersInjector<DiscussionMemberListChooserFragment> {
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<RyJidProperty> property;
  private Binding<MdBaseChooserFragment> supertype;

  public DiscussionMemberListChooserFragment$$InjectAdapter() {
    super("com.branoro.fragment.DiscussionMemberListChooserFragment", "members/com.branoro.fragment.DiscussionMemberListChooserFragment", NOT_SINGLETON, DiscussionMemberListChooserFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", DiscussionMemberListChooserFragment.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", DiscussionMemberListChooserFragment.class, getClass().getClassLoader());
    supertype = (Binding<MdBaseChooserFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseChooserFragment", DiscussionMemberListChooserFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for injected fields
   * together at run time according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this class. Injected constructors are
   * invoked with any required parameters. Methods are invoked, but have
   * no effect.
   */
  @Override
  public DiscussionMemberListChooserFragment get() {
    DiscussionMemberListChooserFragment result = new DiscussionMemberListChooserFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given
   * instance, as well as any supertype fields.
   */
  @Override
  public void injectMembers(DiscussionMemberListChooserFragment object) {
    object.discussionManager = discussionManager.get();
    object.property = property.get();
    supertype.injectMembers(object);
  }
}
