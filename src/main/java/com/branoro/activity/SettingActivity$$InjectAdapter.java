/*
 * Dagger binding that creates SettingActivity and fills its @Inject fields, the configuration
 * store and the event bus. It then hands the object to the MdBaseActivity binding so the inherited
 * fields are filled too. attach must run before get or injectMembers, because the three field
 * bindings are null until the linker resolves them.
 */
package com.branoro.activity;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SettingActivity>} implementation which satisfies Dagger's required API
 * for JIT Bindings.
 * This class supports injecting members in the simple case where the adapter
 * needs to visit the fields and methods of its parent and no further.
 */
public final class SettingActivity$$InjectAdapter extends Binding<SettingActivity>
    implements Provider<SettingActivity>, MembersInjector<SettingActivity> {
  private Binding<RyConfiguration> mRyConfiguration;
  private Binding<EventBus> eventBus;
  private Binding<MdBaseActivity> supertype;

  public SettingActivity$$InjectAdapter() {
    // The provide key and the members key name the same class, and false marks the binding as not
    // a singleton, so each get builds a new activity.
    super("com.branoro.activity.SettingActivity", "members/com.branoro.activity.SettingActivity", false, SettingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRyConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", SettingActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SettingActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for a way to
    // construct it.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", SettingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRyConfiguration);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingActivity get() {
    SettingActivity result = new SettingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingActivity object) {
    object.mRyConfiguration = mRyConfiguration.get();
    object.eventBus = eventBus.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
