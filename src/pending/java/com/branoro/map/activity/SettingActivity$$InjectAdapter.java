/*
 * Dagger binding that builds SettingActivity and fills its injected fields. attach must run first
 * so the Linker resolves the configuration, event bus and superclass bindings; getDependencies
 * reports all three as member-injection dependencies; injectMembers copies the two values into the
 * activity and then lets the MdBaseActivity binding fill the inherited fields.
 */
package com.branoro.map.activity;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Field injection binding for {@link com.branoro.map.activity.SettingActivity}.
 */
public final class SettingActivity$$InjectAdapter extends Binding<SettingActivity> implements Provider<SettingActivity>, MembersInjector<SettingActivity> {
  private Binding<RyConfiguration> mRyConfiguration;
  private Binding<EventBus> eventBus;
  private Binding<MdBaseActivity> supertype;

  public SettingActivity$$InjectAdapter() {
    // The false argument means no singleton, so each get builds a new activity.
    super("com.branoro.map.activity.SettingActivity", "members/com.branoro.map.activity.SettingActivity", false, SettingActivity.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    mRyConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", SettingActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SettingActivity.class, getClass().getClassLoader());
    // Requests the members-only key of the superclass, so inherited fields can be injected without
    // a provider for MdBaseActivity.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.map.activity.MdBaseActivity", SettingActivity.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the activity is created with its no-argument
    // constructor.
    injectMembersBindings.add(mRyConfiguration);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override public SettingActivity get() {
    SettingActivity result = new SettingActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SettingActivity object) {
    object.mRyConfiguration = mRyConfiguration.get();
    object.eventBus = eventBus.get();
    // Inherited fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
