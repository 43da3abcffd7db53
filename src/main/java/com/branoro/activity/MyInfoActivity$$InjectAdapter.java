package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type factory and optional member injector for <code>com.branoro.activity.MyInfoActivity</code> (and subclasses).
 */
public final class MyInfoActivity$$InjectAdapter extends Binding<MyInfoActivity> implements Provider<MyInfoActivity>, MembersInjector<MyInfoActivity> {
  private Binding<RyVCardManager> vCardManager;
  private Binding<RyConnection> connection;
  private Binding<RyJidProperty> property;
  private Binding<RyPresenceManager> presenceManager;
  private Binding<MdBaseActivity> supertype;

  public MyInfoActivity$$InjectAdapter() {
    // The provider key is the class name and the members key adds the "members/" prefix. With
    // NOT_SINGLETON, each get() builds a new activity.
    super("com.branoro.activity.MyInfoActivity", "members/com.branoro.activity.MyInfoActivity", NOT_SINGLETON, MyInfoActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  public void attach(Linker linker) {
    vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", MyInfoActivity.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MyInfoActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", MyInfoActivity.class, getClass().getClassLoader());
    presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", MyInfoActivity.class, getClass().getClassLoader());
    // Requested by its members key, so the fields MdBaseActivity declares are injected through
    // this adapter as well.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MyInfoActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   * Developers should not use this method.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a members-injection dependency. getBindings stays empty because
    // construction takes no arguments.
    injectMembersBindings.add(vCardManager);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(property);
    injectMembersBindings.add(presenceManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of <code>com.branoro.activity.MyInfoActivity</code> with its {@code Inject}-annotated
   * members injected as specified by {@link dagger.ObjectGraph#inject}.
   *
   * <p>This method is invoked by the JSR-330 {@code javax.inject.Provider} interface; the
   * provider of {@link dagger.ObjectGraph#get}.
   */
  @Override
  public MyInfoActivity get() {
    MyInfoActivity result = new MyInfoActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code Inject}-annotated members in {@code injectMembers}.
   */
  @Override
  public void injectMembers(MyInfoActivity object) {
    // Fields are assigned directly, so they must stay non-private and visible from this package.
    object.vCardManager = vCardManager.get();
    object.connection = connection.get();
    object.property = property.get();
    object.presenceManager = presenceManager.get();
    // Superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }
}
