package com.branoro.map.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} that injects the dependencies of MessageFragment.
 * It can be used to satisfy JIT bindings.
 */
public final class MessageFragment$$InjectAdapter extends Binding<MessageFragment>
    implements Provider<MessageFragment>, MembersInjector<MessageFragment> {
  private Binding<EventBus> eventBus;
  private Binding<MdBaseFragment> supertype;

  public MessageFragment$$InjectAdapter() {
    // The keys must match the class name exactly; the false flag marks the binding as not a
    // singleton.
    super("com.branoro.map.fragment.MessageFragment", "members/com.branoro.map.fragment.MessageFragment", false, MessageFragment.class);
  }

  /**
   * Initializes the univeral L1 data structures used by this bindings.
   *
   * @param linker
   */
  @Override
  public void attach(Linker linker) {
    // Only eventBus comes from Dagger; the adapter, applicationBean and messageDao are @Bean
    // fields and are not set here.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MessageFragment.class, getClass().getClassLoader());
    // Requested as a library binding without required injections, so the base class needs no
    // @Inject fields.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.map.fragment.MdBaseFragment", MessageFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Append the L2 data structures used by this bindings to the given sets.
   *
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the dependencies of {@code object}.
   *
   * @param object
   */
  @Override
  public void injectMembers(MessageFragment object) {
    // The subclass field is set before the supertype's members are injected.
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }

  /**
   * Set-injects an instance and returns it.
   *
   * @return
   */
  @Override
  public MessageFragment get() {
    // Uses the no-arg constructor, then injects members.
    MessageFragment result = new MessageFragment();
    injectMembers(result);
    return result;
  }
}
