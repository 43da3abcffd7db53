package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ChatHistorySearchAdapter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the ChatHistorySearchAdapter constructor using {@code
 * ChatHistorySearchAdapter()}.
 * <li>Injecting the fields of ChatHistorySearchAdapter.
 * <li>Reporting what objects we depend on so that Dagger can verify the
 * dependency graph.
 * </ul>
 */
public final class ChatHistorySearchAdapter$$InjectAdapter extends Binding<ChatHistorySearchAdapter> implements Provider<ChatHistorySearchAdapter>, MembersInjector<ChatHistorySearchAdapter> {
  /**
   * Resolved in attach. Each injectMembers call reads the current RyJidProperty from it for the
   * field.
   */
  private Binding<RyJidProperty> property;
  private Binding<MdBaseAdapter> supertype;

  public ChatHistorySearchAdapter$$InjectAdapter() {
    // Not a singleton, so get() builds a new adapter each time.
    super("com.branoro.adapter.ChatHistorySearchAdapter", "members/com.branoro.adapter.ChatHistorySearchAdapter", false, ChatHistorySearchAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ChatHistorySearchAdapter.class, getClass().getClassLoader());
    // The "members/" key asks for field injection only, not for a way to construct MdBaseAdapter.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", ChatHistorySearchAdapter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical 
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(property);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code com.branoro.adapter.ChatHistorySearchAdapter}.
   */
  @Override
  public ChatHistorySearchAdapter get() {
    // The plain constructor sets only @Inject fields. The fields init_ assigns stay null on this
    // path.
    ChatHistorySearchAdapter result = new ChatHistorySearchAdapter();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance
   * and its super classes.
   */
  @Override
  public void injectMembers(ChatHistorySearchAdapter object) {
    object.property = property.get();
    // Runs after the own field is set and fills the inherited @Inject fields.
    supertype.injectMembers(object);
  }
}
