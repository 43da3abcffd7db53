package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ContactChooseHorizontalAdapter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the ContactChooseHorizontalAdapter constructor using {@code
 * ContactChooseHorizontalAdapter()}.
 * <li>Injecting the fields of ContactChooseHorizontalAdapter.
 * <li>Reporting what objects we depend on so that Dagger can verify the
 * dependency graph.
 * </ul>
 */
public final class ContactChooseHorizontalAdapter$$InjectAdapter extends Binding<ContactChooseHorizontalAdapter> implements Provider<ContactChooseHorizontalAdapter>, MembersInjector<ContactChooseHorizontalAdapter> {
  /**
   * Resolved in attach. Its get() supplies the property field.
   */
  private Binding<RyJidProperty> property;

  public ContactChooseHorizontalAdapter$$InjectAdapter() {
    // Not a singleton, so every get() builds a new adapter.
    super("com.branoro.adapter.ContactChooseHorizontalAdapter", "members/com.branoro.adapter.ContactChooseHorizontalAdapter", false, ContactChooseHorizontalAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ContactChooseHorizontalAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical 
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency so the graph check covers it.
    injectMembersBindings.add(property);
  }

  /**
   * Returns a fully-injected instance of {@code com.branoro.adapter.ContactChooseHorizontalAdapter}.
   */
  @Override
  public ContactChooseHorizontalAdapter get() {
    // The plain constructor skips afterInject, so mDatas and the non-@Inject fields stay null on
    // this path.
    ContactChooseHorizontalAdapter result = new ContactChooseHorizontalAdapter();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance
   * and its super classes.
   */
  @Override
  public void injectMembers(ContactChooseHorizontalAdapter object) {
    // Only this field is injected. There is no supertype binding because the superclass is
    // RecyclerView.Adapter.
    object.property = property.get();
  }
}
