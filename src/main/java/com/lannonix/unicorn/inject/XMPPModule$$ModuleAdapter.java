/*
 * Registers one provider binding for each @Provides method of XMPPModule, so a Dagger 1 graph can
 * build the XMPP connection and its managers. getBindings hands one nested adapter per key to the
 * BindingsGroup, and each key is a fully qualified type name. During linking each adapter's attach
 * looks up the bindings for its parameters, and getDependencies reports them for graph checks. Its
 * get then calls the matching module method with the resolved values. All adapters share the one
 * XMPPModule instance passed to getBindings, and each is marked singleton and library; Context and
 * RyDatabaseHelper are requested but bound nowhere here, so another module in the graph has to
 * supply them.
 */
package com.lannonix.unicorn.inject;

import android.content.Context;

import com.lannonix.unicorn.xmpp.impl.RyXMPPConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyNoticeManager;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOutbandAccounts;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRTPManager;
import com.lannonix.unicorn.xmpp.interfaces.RySearch;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link XMPPModule}.
 */
public final class XMPPModule$$ModuleAdapter extends ModuleAdapter<XMPPModule> {
  /**
   * Empty, so this module names no entry-point types of its own. Its bindings are reached through
   * other modules' entry points or direct graph lookups.
   */
  private static final String[] INJECTS = {};
  /**
   * No classes receive static field injection through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * No modules are included, so the Context and RyDatabaseHelper keys requested by the adapters
   * below are left to the other modules the graph is built with.
   */
  private static final Class<?>[] INCLUDES = {};

  public XMPPModule$$ModuleAdapter() {
    // After the class and the three arrays come three flags. overrides is false, so these bindings
    // may not replace bindings with the same key. complete is false because two required keys are
    // bound elsewhere. library is true, so bindings that no entry point uses are not reported as
    // errors.
    super(XMPPModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public XMPPModule newModule() {
    // Used when the graph gets the module class rather than an instance. The new instance starts
    // with an empty cached-connection field, so each module instance ends up with its own
    // connection.
    return new XMPPModule();
  }

  @Override
  public void getBindings(BindingsGroup map, XMPPModule module) {
    // Each key string must equal the key the linker builds for the type, which for an unqualified
    // type is its fully qualified name. A mismatch leaves the type unbound and makes every adapter
    // that requests it fail to link. All twenty adapters receive the same module instance, which
    // matters because provideXMPPConnection and provideConnection share that instance's cached
    // connection.
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", new ProvideXMPPConnectionProvidesAdapter(module));
    // RyConnection has its own singleton binding, but provideConnection returns the module's
    // cached connection. Once that connection exists, this key and the one above resolve to the
    // same object.
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", new ProvideConnectionProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", new ProvidePresenceManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", new ProvideContactManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", new ProvideVCardManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", new ProvideJidPropertyProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", new ProvideChatProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", new ProvideMessageManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyNoticeManager", new ProvideNoticeManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", new ProvideInviteManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", new ProvideSessionManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", new ProvideOrganizationProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", new ProvideGroupChatManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", new ProvideDiscussionManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", new ProvideFeatureManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", new ProvideFileSessionManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyDictionary", new ProvideDictionaryProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyOutbandAccounts", new ProvideOutbandAccountsProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyRTPManager", new ProvideRTPManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RySearch", new ProvideSearchProvidesAdapter(module));
  }

  /**
   * Binding for the concrete RyXMPPConnection key, which eighteen of the other adapters below
   * request as their connection. It depends only on the externally bound Context and
   * RyDatabaseHelper.
   */
  public static final class ProvideXMPPConnectionProvidesAdapter extends ProvidesBinding<RyXMPPConnection> implements Provider<RyXMPPConnection> {
    /**
     * The module whose provideXMPPConnection get calls; it is set once in the constructor and
     * never replaced.
     */
    private final XMPPModule module;
    /**
     * Null until attach runs, so get relies on the linker having attached this adapter first.
     */
    private Binding<Context> context;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideXMPPConnectionProvidesAdapter(XMPPModule module) {
      // The arguments are the provided key, then true for singleton, so the linker caches the
      // first result per graph. Last come the module class name and method name, which the linker
      // uses to describe this binding.
      super("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", true, "com.lannonix.unicorn.inject.XMPPModule", "provideXMPPConnection");
      this.module = module;
      // Library marks this binding as allowed to go unused during full-graph validation, matching
      // the module-level flag.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // requestBinding returns an untyped Binding, so this unchecked cast is only correct while
      // the key string names the same type as the field. XMPPModule.class is passed as the
      // requester and the class loader is passed for loading the keyed class.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing both dependencies lets graph validation find missing keys and cycles.
      // injectMembersBindings stays empty because a provides method has no members to inject.
      getBindings.add(context);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyXMPPConnection get() {
      // Each dependency is resolved at call time and passed by position to the module method.
      // Because the module caches the connection, any later call returns the first instance
      // whatever arguments arrive.
      return module.provideXMPPConnection(context.get(), databaseHelper.get());
    }
  }

  /**
   * Same two dependencies as the adapter above, but published under the RyConnection interface
   * key. Both feed getXMPPConnection, so whichever key is resolved first creates the shared
   * connection from its own Context and RyDatabaseHelper.
   */
  public static final class ProvideConnectionProvidesAdapter extends ProvidesBinding<RyConnection> implements Provider<RyConnection> {
    private final XMPPModule module;
    private Binding<Context> context;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideConnectionProvidesAdapter(XMPPModule module) {
      // A separate singleton: the linker caches this result apart from the RyXMPPConnection
      // binding, and only the module field makes the two results identical.
      super("com.lannonix.unicorn.xmpp.interfaces.RyConnection", true, "com.lannonix.unicorn.inject.XMPPModule", "provideConnection");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the same two keys as the concrete-connection adapter, so both bindings wait on
      // the same external bindings.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyConnection get() {
      // Returns the cached connection typed as the interface; after the first creation the Context
      // and helper passed here are ignored.
      return module.provideConnection(context.get(), databaseHelper.get());
    }
  }

  /**
   * Presence manager binding. It requests the concrete RyXMPPConnection key rather than
   * RyConnection, matching the module method's parameter type.
   */
  public static final class ProvidePresenceManagerProvidesAdapter extends ProvidesBinding<RyPresenceManager> implements Provider<RyPresenceManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvidePresenceManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", true, "com.lannonix.unicorn.inject.XMPPModule", "providePresenceManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The connection key here must stay the concrete class name; requesting the interface key
      // would hand a RyConnection to a field typed for RyXMPPConnection.
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyPresenceManager get() {
      // Calls providePresenceManager with the connection and helper in declared order. The
      // singleton flag means the contact, message and organization adapters all receive this one
      // result.
      return module.providePresenceManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Contact manager binding, the first here that depends on another manager. Linking it pulls in
   * the presence binding, and resolving it builds presence first.
   */
  public static final class ProvideContactManagerProvidesAdapter extends ProvidesBinding<RyContactManager> implements Provider<RyContactManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyPresenceManager> presenceManager;

    public ProvideContactManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideContactManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
      // Adding a dependency to any adapter needs four matching edits with the same key and type: a
      // field, a requestBinding call, an entry in getDependencies and an argument in get.
      presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
      // Presence appears here so that graph validation sees the contact-to-presence edge and can
      // report a cycle if presence ever depended back on contacts.
      getBindings.add(presenceManager);
    }

    @Override
    public RyContactManager get() {
      // Arguments go in provideContactManager's order: connection, database helper, presence
      // manager.
      return module.provideContactManager(connection.get(), databaseHelper.get(), presenceManager.get());
    }
  }

  /**
   * VCard manager binding; its inputs are just the connection and the database helper. JidProperty
   * is the only adapter here that consumes it.
   */
  public static final class ProvideVCardManagerProvidesAdapter extends ProvidesBinding<RyVCardManager> implements Provider<RyVCardManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideVCardManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideVCardManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyVCardManager get() {
      // Builds the vCard manager from the shared connection and helper; the singleton flag keeps
      // the instance JidProperty receives the same as any injected elsewhere.
      return module.provideVCardManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * The binding with the most inputs here: eight, five of them managers built by other adapters in
   * this class. Getting RyJidProperty first forces the vCard, contact, discussion, group chat and
   * organization singletons to exist, along with presence, which both contact and organization
   * need.
   */
  public static final class ProvideJidPropertyProvidesAdapter extends ProvidesBinding<RyJidProperty> implements Provider<RyJidProperty> {
    private final XMPPModule module;
    /**
     * Context is requested so that the module's JidProperty configuration can read the default
     * discussion name from resources.
     */
    private Binding<Context> context;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyVCardManager> vCardManager;
    private Binding<RyContactManager> contactManager;
    private Binding<RyDiscussionManager> discussionManager;
    private Binding<RyGroupChatManager> groupChatManager;
    private Binding<RyOrganization> organization;

    public ProvideJidPropertyProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", true, "com.lannonix.unicorn.inject.XMPPModule", "provideJidProperty");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The eight requests here, the eight fields and the eight getDependencies entries must stay
      // in step. A key missing from this list leaves its field null, and get then fails.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", XMPPModule.class, getClass().getClassLoader());
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
      vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", XMPPModule.class, getClass().getClassLoader());
      contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", XMPPModule.class, getClass().getClassLoader());
      discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", XMPPModule.class, getClass().getClassLoader());
      groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", XMPPModule.class, getClass().getClassLoader());
      organization = (Binding<RyOrganization>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting all eight dependencies lets validation see the whole fan-in, including the edges
      // through contact and organization to presence.
      getBindings.add(context);
      getBindings.add(connection);
      getBindings.add(databaseHelper);
      getBindings.add(vCardManager);
      getBindings.add(contactManager);
      getBindings.add(discussionManager);
      getBindings.add(groupChatManager);
      getBindings.add(organization);
    }

    @Override
    public RyJidProperty get() {
      // Arguments follow provideJidProperty's signature order. Each value comes from its own
      // singleton binding, so these are the same manager objects that every other consumer in the
      // graph gets.
      return module.provideJidProperty(context.get(), connection.get(), databaseHelper.get(), vCardManager.get(), contactManager.get(), discussionManager.get(), groupChatManager.get(), organization.get());
    }
  }

  /**
   * Chat binding. It depends on the feature manager and file session manager adapters, and those
   * need only the connection plus, for file sessions, the database helper.
   */
  public static final class ProvideChatProvidesAdapter extends ProvidesBinding<RyChat> implements Provider<RyChat> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyFeatureManager> featureManager;
    private Binding<RyFileSessionManager> fileSessionManager;

    public ProvideChatProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyChat", true, "com.lannonix.unicorn.inject.XMPPModule", "provideChat");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
      // Feature and file session bindings are requested here, so linking chat also links those two
      // adapters.
      featureManager = (Binding<RyFeatureManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", XMPPModule.class, getClass().getClassLoader());
      fileSessionManager = (Binding<RyFileSessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
      getBindings.add(featureManager);
      getBindings.add(fileSessionManager);
    }

    @Override
    public RyChat get() {
      // Positional order is connection, database helper, feature manager, file session manager, as
      // provideChat declares.
      return module.provideChat(connection.get(), databaseHelper.get(), featureManager.get(), fileSessionManager.get());
    }
  }

  /**
   * Message manager binding. Its module method takes presence before the database helper, unlike
   * most adapters here.
   */
  public static final class ProvideMessageManagerProvidesAdapter extends ProvidesBinding<RyMessageManager> implements Provider<RyMessageManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyPresenceManager> presenceManager;

    public ProvideMessageManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideMessageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      // Requests go in the order connection, presence, database helper to mirror
      // provideMessageManager. The field declarations above use another order, which has no effect
      // because only get's argument order must match the method.
      presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(presenceManager);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyMessageManager get() {
      // Arguments are connection, presence, database helper. presenceManager and databaseHelper
      // have different types, so swapping them would not compile.
      return module.provideMessageManager(connection.get(), presenceManager.get(), databaseHelper.get());
    }
  }

  /**
   * Notice manager binding built from the connection and database helper alone. No other adapter
   * here requests it.
   */
  public static final class ProvideNoticeManagerProvidesAdapter extends ProvidesBinding<RyNoticeManager> implements Provider<RyNoticeManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideNoticeManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyNoticeManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideNoticeManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyNoticeManager get() {
      // Arguments are connection then database helper, as provideNoticeManager declares.
      return module.provideNoticeManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Invite manager binding. It needs the contact and group chat managers, and through contacts it
   * also needs presence.
   */
  public static final class ProvideInviteManagerProvidesAdapter extends ProvidesBinding<RyInviteManager> implements Provider<RyInviteManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyContactManager> contactManager;
    private Binding<RyGroupChatManager> groupChatManager;

    public ProvideInviteManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideInviteManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
      contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", XMPPModule.class, getClass().getClassLoader());
      // Group chat is requested here and again by JidProperty; both receive the same singleton.
      groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
      getBindings.add(contactManager);
      getBindings.add(groupChatManager);
    }

    @Override
    public RyInviteManager get() {
      // Arguments follow provideInviteManager: connection, database helper, contact manager, group
      // chat manager.
      return module.provideInviteManager(connection.get(), databaseHelper.get(), contactManager.get(), groupChatManager.get());
    }
  }

  /**
   * Session manager binding, with the longest chain here. Its message and invite dependencies
   * bring in presence, contact and group chat before it can be built.
   */
  public static final class ProvideSessionManagerProvidesAdapter extends ProvidesBinding<RySessionManager> implements Provider<RySessionManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;
    private Binding<RyMessageManager> messageManager;
    private Binding<RyInviteManager> inviteManager;

    public ProvideSessionManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideSessionManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
      messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", XMPPModule.class, getClass().getClassLoader());
      // The invite manager request links the invite adapter, which in turn requests contact and
      // group chat, so linking one key here reaches several adapters.
      inviteManager = (Binding<RyInviteManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyInviteManager", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
      getBindings.add(messageManager);
      getBindings.add(inviteManager);
    }

    @Override
    public RySessionManager get() {
      // Arguments follow provideSessionManager: connection, database helper, message manager,
      // invite manager.
      return module.provideSessionManager(connection.get(), databaseHelper.get(), messageManager.get(), inviteManager.get());
    }
  }

  /**
   * Organization binding. Like the message manager, it takes presence before the database helper.
   */
  public static final class ProvideOrganizationProvidesAdapter extends ProvidesBinding<RyOrganization> implements Provider<RyOrganization> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyPresenceManager> presenceManager;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideOrganizationProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", true, "com.lannonix.unicorn.inject.XMPPModule", "provideOrganization");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      // Presence is requested second, matching the parameter order of provideOrganization.
      presenceManager = (Binding<RyPresenceManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(presenceManager);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyOrganization get() {
      // Arguments are connection, presence, database helper; JidProperty is the only adapter here
      // that consumes the result.
      return module.provideOrganization(connection.get(), presenceManager.get(), databaseHelper.get());
    }
  }

  /**
   * Group chat manager binding. The invite and JidProperty adapters both request it and receive
   * the same singleton.
   */
  public static final class ProvideGroupChatManagerProvidesAdapter extends ProvidesBinding<RyGroupChatManager> implements Provider<RyGroupChatManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideGroupChatManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideGroupChatManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyGroupChatManager get() {
      // Arguments are connection then database helper, as provideGroupChatManager declares.
      return module.provideGroupChatManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Discussion manager binding; JidProperty is the only adapter here that requests it.
   */
  public static final class ProvideDiscussionManagerProvidesAdapter extends ProvidesBinding<RyDiscussionManager> implements Provider<RyDiscussionManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideDiscussionManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideDiscussionManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyDiscussionManager get() {
      // Arguments are connection then database helper, as provideDiscussionManager declares.
      return module.provideDiscussionManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Feature manager binding that needs only the connection; the chat adapter consumes it.
   */
  public static final class ProvideFeatureManagerProvidesAdapter extends ProvidesBinding<RyFeatureManager> implements Provider<RyFeatureManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;

    public ProvideFeatureManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideFeatureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The single dependency is the only entry added, so validation sees just the edge to the
      // connection.
      getBindings.add(connection);
    }

    @Override
    public RyFeatureManager get() {
      // Calls provideFeatureManager with the resolved connection alone.
      return module.provideFeatureManager(connection.get());
    }
  }

  /**
   * File session manager binding; the chat adapter consumes it.
   */
  public static final class ProvideFileSessionManagerProvidesAdapter extends ProvidesBinding<RyFileSessionManager> implements Provider<RyFileSessionManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideFileSessionManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideFileSessionManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyFileSessionManager get() {
      // Arguments are connection then database helper, as provideFileSessionManager declares.
      return module.provideFileSessionManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Dictionary binding. No other adapter here requests RyDictionary, so it is built only when
   * something outside this module asks for it, and library true keeps it from counting as unused.
   */
  public static final class ProvideDictionaryProvidesAdapter extends ProvidesBinding<RyDictionary> implements Provider<RyDictionary> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideDictionaryProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyDictionary", true, "com.lannonix.unicorn.inject.XMPPModule", "provideDictionary");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyDictionary get() {
      // Arguments are connection then database helper, as provideDictionary declares.
      return module.provideDictionary(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Binding that needs only the connection and is not requested by any other adapter here.
   */
  public static final class ProvideOutbandAccountsProvidesAdapter extends ProvidesBinding<RyOutbandAccounts> implements Provider<RyOutbandAccounts> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;

    public ProvideOutbandAccountsProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyOutbandAccounts", true, "com.lannonix.unicorn.inject.XMPPModule", "provideOutbandAccounts");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
    }

    @Override
    public RyOutbandAccounts get() {
      // Calls provideOutbandAccounts with the resolved connection alone.
      return module.provideOutbandAccounts(connection.get());
    }
  }

  /**
   * RTP manager binding built from the connection and database helper; no other adapter here
   * requests it.
   */
  public static final class ProvideRTPManagerProvidesAdapter extends ProvidesBinding<RyRTPManager> implements Provider<RyRTPManager> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;
    private Binding<RyDatabaseHelper> databaseHelper;

    public ProvideRTPManagerProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyRTPManager", true, "com.lannonix.unicorn.inject.XMPPModule", "provideRTPManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
      databaseHelper = (Binding<RyDatabaseHelper>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
      getBindings.add(databaseHelper);
    }

    @Override
    public RyRTPManager get() {
      // Arguments are connection then database helper, as provideRTPManager declares.
      return module.provideRTPManager(connection.get(), databaseHelper.get());
    }
  }

  /**
   * Last of the twenty bindings. Like several above, it needs only the connection and is left for
   * consumers outside this module.
   */
  public static final class ProvideSearchProvidesAdapter extends ProvidesBinding<RySearch> implements Provider<RySearch> {
    private final XMPPModule module;
    private Binding<RyXMPPConnection> connection;

    public ProvideSearchProvidesAdapter(XMPPModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RySearch", true, "com.lannonix.unicorn.inject.XMPPModule", "provideSearch");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connection = (Binding<RyXMPPConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.impl.RyXMPPConnection", XMPPModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(connection);
    }

    @Override
    public RySearch get() {
      // Calls provideSearch with the resolved connection alone.
      return module.provideSearch(connection.get());
    }
  }
}
