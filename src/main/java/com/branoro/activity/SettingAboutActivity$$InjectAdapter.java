package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SettingAboutActivity>} implementation which satisfies Dagger's required API
 * for JIT Bindings.
 * This class supports injecting members in the simple case where the adapter
 * needs to visit the fields and methods of its parent and no further.
 */
public final class SettingAboutActivity$$InjectAdapter extends Binding<SettingAboutActivity>
    implements Provider<SettingAboutActivity>, MembersInjector<SettingAboutActivity> {
  private Binding<RyConnection> connection;
  private Binding<MdBaseActivity> supertype;

  public SettingAboutActivity$$InjectAdapter() {
    super("com.branoro.activity.SettingAboutActivity", "members/com.branoro.activity.SettingAboutActivity", false, SettingAboutActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", SettingAboutActivity.class, getClass().getClassLoader());
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", SettingAboutActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingAboutActivity get() {
    SettingAboutActivity result = new SettingAboutActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingAboutActivity object) {
    object.connection = connection.get();
    supertype.injectMembers(object);
  }

}
