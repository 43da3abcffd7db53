/*
 * Dagger binding that builds a PushMessageListAdapter and fills its field dependencies. First the
 * linker calls attach. attach looks up one binding for each injected field, plus a members binding
 * for MdBaseAdapter. getDependencies then reports all of them as field dependencies. get creates
 * the adapter with its no-argument constructor and passes it to injectMembers. injectMembers
 * copies each binding's instance into the matching field and then lets the MdBaseAdapter binding
 * fill the inherited fields. The binding fields stay null until attach runs.
 */
package com.branoro.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class PushMessageListAdapter$$InjectAdapter extends Binding<PushMessageListAdapter> implements Provider<PushMessageListAdapter>, MembersInjector<PushMessageListAdapter> {
  private Binding<EventBus> eventBus;
  private Binding<RySessionManager> sessionManager;
  private Binding<RyInviteManager> inviteManager;
  private Binding<RyJidProperty> property;
  private Binding<RyMessageManager> mRyMessageManager;
  private Binding<ImageLoader> imageLoader;
  private Binding<RyConnection> connection;
  /**
   * Superclass binding, keyed with the members/ prefix. It injects the fields declared in
   * MdBaseAdapter and does not provide an instance.
   */
  private Binding<MdBaseAdapter> supertype;

  public PushMessageListAdapter$$InjectAdapter() {
    // The first key lets an adapter be requested as an instance, and the second lets an existing
    // object have its fields injected. false means the binding is not a singleton, so get builds a
    // new adapter on every call.
    super("com.branoro.adapter.PushMessageListAdapter", "members/com.branoro.adapter.PushMessageListAdapter", false, PushMessageListAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", PushMessageListAdapter.class, getClass().getClassLoader());
    sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", PushMessageListAdapter.class, getClass().getClassLoader());
    inviteManager = (Binding<RyInviteManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", PushMessageListAdapter.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", PushMessageListAdapter.class, getClass().getClassLoader());
    mRyMessageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", PushMessageListAdapter.class, getClass().getClassLoader());
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", PushMessageListAdapter.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", PushMessageListAdapter.class, getClass().getClassLoader());
    // Unlike the field requests, this one uses a members/ key and two extra flags, so it resolves
    // to MdBaseAdapter's field injector rather than a provider.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", PushMessageListAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into the get set, because get uses a
    // plain constructor and reaches all dependencies through injectMembers.
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(inviteManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(mRyMessageManager);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PushMessageListAdapter get() {
    PushMessageListAdapter result = new PushMessageListAdapter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PushMessageListAdapter object) {
    object.eventBus = eventBus.get();
    object.sessionManager = sessionManager.get();
    object.inviteManager = inviteManager.get();
    object.property = property.get();
    object.mRyMessageManager = mRyMessageManager.get();
    object.imageLoader = imageLoader.get();
    object.connection = connection.get();
    // Inherited fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }
}
