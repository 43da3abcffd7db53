/*
 * Builds and fills MessageAdapter objects for the Dagger object graph. attach looks up one binding
 * for each injected field by its type name, plus one binding for the members of MdBaseAdapter.
 * getDependencies reports all of them as member-injection dependencies. get calls the no-argument
 * constructor and then injectMembers, which copies each binding's value into the adapter's
 * package-visible fields. attach has to run before get or injectMembers, because the binding
 * fields stay null until it does.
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

import java.util.Set;

import javax.inject.Provider;

public final class MessageAdapter$$InjectAdapter extends Binding<MessageAdapter> implements Provider<MessageAdapter>, MembersInjector<MessageAdapter> {
  private Binding<RySessionManager> mRySessionManager;
  private Binding<RyInviteManager> mRyInviteManager;
  private Binding<RyJidProperty> mRyJidProperty;
  private Binding<RyMessageManager> mRyMessageManager;
  private Binding<ImageLoader> mImageLoader;
  private Binding<RyConnection> mRyConnection;
  /**
   * Fills the fields declared on MdBaseAdapter. It is requested under the members/ key, so it
   * covers field injection only and not construction.
   */
  private Binding<MdBaseAdapter> supertype;

  public MessageAdapter$$InjectAdapter() {
    // Passes the provide key, the members key, a false singleton flag and the class requiring the
    // binding. Because the flag is false, each get call returns a new adapter.
    super("com.branoro.adapter.MessageAdapter", "members/com.branoro.adapter.MessageAdapter", false, MessageAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified interface name. MessageAdapter.class is passed as the
    // requester so that a missing binding can be reported against it.
    mRySessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", MessageAdapter.class, getClass().getClassLoader());
    mRyInviteManager = (Binding<RyInviteManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", MessageAdapter.class, getClass().getClassLoader());
    mRyJidProperty = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MessageAdapter.class, getClass().getClassLoader());
    mRyMessageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", MessageAdapter.class, getClass().getClassLoader());
    mImageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", MessageAdapter.class, getClass().getClassLoader());
    mRyConnection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MessageAdapter.class, getClass().getClassLoader());
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", MessageAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members set and none into getBindings, because the adapter
    // receives them through fields and not through constructor parameters.
    injectMembersBindings.add(mRySessionManager);
    injectMembersBindings.add(mRyInviteManager);
    injectMembersBindings.add(mRyJidProperty);
    injectMembersBindings.add(mRyMessageManager);
    injectMembersBindings.add(mImageLoader);
    injectMembersBindings.add(mRyConnection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageAdapter get() {
    // A new instance is created on every call and filled in before it is returned.
    MessageAdapter result = new MessageAdapter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageAdapter object) {
    // The adapter's own fields are assigned first, and the superclass's members are injected last.
    object.mRySessionManager = mRySessionManager.get();
    object.mRyInviteManager = mRyInviteManager.get();
    object.mRyJidProperty = mRyJidProperty.get();
    object.mRyMessageManager = mRyMessageManager.get();
    object.mImageLoader = mImageLoader.get();
    object.mRyConnection = mRyConnection.get();
    supertype.injectMembers(object);
  }

}
