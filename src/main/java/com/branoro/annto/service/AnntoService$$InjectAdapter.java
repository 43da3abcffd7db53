/*
 * Builds AnntoService objects for the Dagger object graph and fills their EventBus and
 * RyConfiguration fields. attach must run first, because it asks the linker for both bindings by
 * key. getDependencies then reports them as members-injection dependencies, and get and
 * injectMembers read values from them.
 */
package com.branoro.annto.service;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the fields of {@link com.branoro.annto.service.AnntoService}.
 */
public final class AnntoService$$InjectAdapter extends Binding<AnntoService> implements Provider<AnntoService>, MembersInjector<AnntoService> {
  private Binding<EventBus> mEventBus;
  private Binding<RyConfiguration> mConfiguration;

  public AnntoService$$InjectAdapter() {
    // Registers the provide key and the members key. The false marks the binding as not a
    // singleton, so each get returns a new service.
    super("com.branoro.annto.service.AnntoService", "members/com.branoro.annto.service.AnntoService", false, AnntoService.class);
  }

  @Override
  public void attach(Linker linker) {
    mEventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", AnntoService.class, getClass().getClassLoader());
    mConfiguration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", AnntoService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mEventBus);
    injectMembersBindings.add(mConfiguration);
  }

  @Override
  public AnntoService get() {
    AnntoService result = new AnntoService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnntoService object) {
    // Assigns package-visible fields directly, so these fields cannot become private in
    // AnntoService.
    object.mEventBus = mEventBus.get();
    object.mConfiguration = mConfiguration.get();
  }
}
