/*
 * Dagger binding that builds LoginActivity instances and fills their injected fields. attach
 * resolves the configuration binding and the MdBaseActivity members binding, and getDependencies
 * reports both as members-injection dependencies. get and injectMembers then read them, so attach
 * must run before either.
 */
package com.branoro.activity;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> implements Provider<LoginActivity>, MembersInjector<LoginActivity> {
  private Binding<RyConfiguration> mConfiguration;
  private Binding<MdBaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call creates a new
    // activity.
    super("com.branoro.activity.LoginActivity", "members/com.branoro.activity.LoginActivity", false, LoginActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", LoginActivity.class, getClass().getClassLoader());
    // The members/ key asks only for MdBaseActivity's field injection, not for a way to construct
    // it.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mConfiguration);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    object.mConfiguration = mConfiguration.get();
    // Superclass fields are injected after this class's own configuration field.
    supertype.injectMembers(object);
  }

}
