package com.branoro.annto.activity;

import com.branoro.map.activity.MdBaseActivity;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class responsible for injecting members and instantiating the type specified
 * in a {@link Binding}.  All logic for the creation / injection of a 
 * type is in this class.
 */
public final class LoginActivity$$InjectAdapter extends Binding<com.branoro.annto.activity.LoginActivity> implements Provider<com.branoro.annto.activity.LoginActivity>, MembersInjector<com.branoro.annto.activity.LoginActivity> {
  /**
   * Both bindings are null until attach() links them, so get() and injectMembers() must not run
   * before linking.
   */
  private Binding<RyConfiguration> mConfiguration;
  private Binding<MdBaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // The "members/" key serves field injection. false marks the binding as not a singleton, so
    // each get() builds a new instance.
    super("com.branoro.annto.activity.LoginActivity", "members/com.branoro.annto.activity.LoginActivity", false, com.branoro.annto.activity.LoginActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", com.branoro.annto.activity.LoginActivity.class, getClass().getClassLoader());
    // Links MdBaseActivity's own members binding, so fields injected in the base class are filled
    // as well.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.map.activity.MdBaseActivity", com.branoro.annto.activity.LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go to the members set, because only fields are injected and the no-arg
    // constructor takes no dependencies.
    injectMembersBindings.add(mConfiguration);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<LoginActivity>}.
   */
  @Override
  public com.branoro.annto.activity.LoginActivity get() {
    com.branoro.annto.activity.LoginActivity result = new com.branoro.annto.activity.LoginActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<LoginActivity>}.
   */
  @Override
  public void injectMembers(com.branoro.annto.activity.LoginActivity object) {
    // This class's field is set first, then the supertype's fields.
    object.mConfiguration = mConfiguration.get();
    supertype.injectMembers(object);
  }

}
