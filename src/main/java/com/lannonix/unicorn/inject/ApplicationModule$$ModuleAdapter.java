/*
 * Registers ApplicationModule's provider methods with a Dagger 1 object graph. The adapter's
 * constructor declares which classes the graph may inject into and that XMPPModule is included.
 * getBindings contributes one binding per provider method, each keyed by the fully qualified name
 * of the type it returns. Each nested binding holds the module instance, and the ones whose
 * provider method takes parameters do three things: in attach they ask the Linker for the bindings
 * of those parameter types, in getDependencies they report them, and in get they pull one value
 * from each and pass the values to the module method. attach must run before get, because the
 * dependency fields stay null until the linker has set them.
 */
package com.lannonix.unicorn.inject;

import android.content.Context;

import com.branoro.model.SmileyAddPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.helper.RooyeeImageDownloader;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for ApplicationModule.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  private static final String[] INJECTS = { "members/com.lannonix.unicorn.RooyeeApplication_", "members/com.lannonix.unicorn.service.RooyeeXMPPService_", "members/com.branoro.bean.ApplicationBean_", "members/com.branoro.bean.NotificationCenter_", "members/com.branoro.bean.RichTextStringBuilder_", "members/com.branoro.bean.RooyeeAudioPlayer_", "members/com.branoro.bean.MdLogin_", "members/com.branoro.bean.AppBean_", "members/com.branoro.bean.ModuleBean_", "members/com.branoro.adapter.MessageAdapter_", "members/com.branoro.bean.ModuleBean_", "members/com.branoro.adapter.GroupListAdapter_", "members/com.branoro.adapter.DiscussionListAdapter_", "members/com.branoro.adapter.HorizontalListViewAdapter_", "members/com.branoro.adapter.PushMessageListAdapter_", "members/com.branoro.adapter.ContactChooserListAdapter_", "members/com.branoro.adapter.SessionChooserListAdapter_", "members/com.branoro.rest.MdRestErrorHandler_", "members/com.branoro.adapter.ContactSearchAdapter_", "members/com.branoro.adapter.RosterListAdapter_", "members/com.branoro.adapter.GroupMemberListAdapter_", "members/com.branoro.adapter.DiscussionMemberListAdapter_", "members/com.branoro.bean.SessionBean_", "members/com.branoro.adapter.MemberViewAdapter_", "members/com.branoro.bean.DiscussionBean_", "members/com.branoro.adapter.OrganizationAdapter_", "members/com.branoro.bean.SystemBean_", "members/com.branoro.bean.ContactBean_", "members/com.branoro.adapter.ChatHistorySearchAdapter_", "members/com.branoro.bean.MailBean_", "members/com.branoro.bean.HttpBean_", "members/com.branoro.adapter.InviteListAdapter_", "members/com.branoro.adapter.MessageAppAdapter_", "members/com.branoro.adapter.ContactSearchChooseAdapter_", "members/com.branoro.adapter.ContactChooseHorizontalAdapter_", "members/com.branoro.web.plugin.MideaUserPlugin", "members/com.branoro.web.plugin.MideaCommonPlugin", "members/com.branoro.adapter.NoticeAdapter_", "members/com.branoro.bean.SettingBean_", "members/com.branoro.bean.ServiceNoBean_", "members/com.branoro.bean.SessionManager_", "members/com.branoro.bean.PluginBean_", "members/com.branoro.bean.LanguageBean_", "members/com.branoro.adapter.FileTransferAdapter_", "members/com.branoro.adapter.MessageListAdapter_", "members/com.branoro.adapter.GalleryGridAdapter_", "members/com.branoro.adapter.GalleryTypeAdapter_", "members/com.branoro.bean.SpeakBean_", "members/com.branoro.adapter.RosterMemberAdapter_", "members/com.branoro.adapter.DiscussionMemberAdapter_", "members/com.branoro.adapter.ModuleChooserListAdapter_", "members/com.branoro.bean.UmengBean_", "members/com.branoro.bean.EssBean_", "members/com.branoro.adapter.FavoriteMapGridAdapter_", "members/com.branoro.adapter.DebugListAdapter_" };
  /**
   * Empty, so the module asks for no static-field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Including XMPPModule puts its bindings in the same graph as the ones contributed below.
   */
  private static final Class<?>[] INCLUDES = {
      XMPPModule.class };

  public ApplicationModule$$ModuleAdapter() {
    // The arguments are, in order: the module class, the injectable keys, the static injections,
    // false so these bindings do not override others, the includes, true for complete (every
    // dependency must resolve within this module and its includes), and true for library (bindings
    // nothing uses are not reported).
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true/*library*/);
  }

  /**
   * Each string key must equal, character for character, the key other bindings pass to
   * requestBinding, because the linker matches dependencies by these names. For example, the
   * "android.content.Context" key here is what the five Context-dependent bindings below request.
   */
  @Override public void getBindings(BindingsGroup map, ApplicationModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", new ProvideConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", new ProvideDatabaseProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.storage.interfaces.RyDirectory", new ProvideDirectoryProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.branoro.model.SmileyAddPackage", new ProviderSmileyAddPackageProvidesAdapter(module));
    map.contributeProvidesBinding("com.lannonix.unicorn.helper.RooyeeImageDownloader", new ProviderRooyeeImageDownloadProvidesAdapter(module));
    map.contributeProvidesBinding("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Context>} to create instances of the {@code Context} type by using
   * the {@code @Provides} {@code provideApplicationContext} method.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    /**
     * The module instance whose provideApplicationContext method get calls.
     */
    private final ApplicationModule module;

    public ProvideApplicationContextProvidesAdapter(ApplicationModule module) {
      // The arguments are the binding key, the singleton flag (true to match @Singleton, so the
      // graph keeps one instance), and the module class and method names that identify the
      // provider method.
      super("android.content.Context", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideApplicationContext");
      this.module = module;
      // Marks the binding as library, so the graph does not flag it when nothing injects Context.
      setLibrary(true);
    }

    @Override public Context get() {
      // The provider method takes no parameters, so this binding overrides neither attach nor
      // getDependencies.
      return module.provideApplicationContext();
    }
  }

  /**
   * A {@code Binding<RyConfiguration>} to create instances of the {@code RyConfiguration} type by using
   * the {@code @Provides} {@code provideConfiguration} method.
   */
  public static final class ProvideConfigurationProvidesAdapter extends ProvidesBinding<RyConfiguration> implements Provider<RyConfiguration> {
    private final ApplicationModule module;
    /**
     * Assigned only in attach, so it is null until the linker has run.
     */
    private Binding<Context> context;

    public ProvideConfigurationProvidesAdapter(ApplicationModule module) {
      super("com.lannonix.unicorn.storage.interfaces.RyConfiguration", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideConfiguration");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Looks the Context binding up by its string key, naming ApplicationModule as the requester
      // and using this class's loader to resolve it.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting Context here lets the graph validate and link it before this binding is used.
      getBindings.add(context);
    }

    @Override public RyConfiguration get() {
      // Because the singleton flag is set, the graph caches the result, so provideConfiguration
      // runs once per graph even though Context is fetched here.
      return module.provideConfiguration(context.get());
    }
  }

  /**
   * A {@code Binding<RyDatabaseHelper>} to create instances of the {@code RyDatabaseHelper} type by using
   * the {@code @Provides} {@code provideDatabase} method.
   */
  public static final class ProvideDatabaseProvidesAdapter extends ProvidesBinding<RyDatabaseHelper> implements Provider<RyDatabaseHelper> {
    private final ApplicationModule module;
    /**
     * Follows the same Context-only pattern as the RyConfiguration binding; the field is null
     * until attach.
     */
    private Binding<Context> context;

    public ProvideDatabaseProvidesAdapter(ApplicationModule module) {
      super("com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideDatabase");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key must match the "android.content.Context" key contributed in getBindings.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public RyDatabaseHelper get() {
      // The helper is built from the Application context returned by the Context binding.
      return module.provideDatabase(context.get());
    }
  }

  /**
   * A {@code Binding<RyDirectory>} to create instances of the {@code RyDirectory} type by using
   * the {@code @Provides} {@code provideDirectory} method.
   */
  public static final class ProvideDirectoryProvidesAdapter extends ProvidesBinding<RyDirectory> implements Provider<RyDirectory> {
    private final ApplicationModule module;
    /**
     * Null until attach assigns it.
     */
    private Binding<Context> context;

    public ProvideDirectoryProvidesAdapter(ApplicationModule module) {
      super("com.lannonix.unicorn.storage.interfaces.RyDirectory", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideDirectory");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // This binding needs only Context, like the three other single-dependency bindings in this
      // adapter.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public RyDirectory get() {
      // RyDirectory is later consumed by the ImageLoader binding for its cache location.
      return module.provideDirectory(context.get());
    }
  }

  /**
   * A {@code Binding<EventBus>} to create instances of the {@code EventBus} type by using
   * the {@code @Provides} {@code provideEventBus} method.
   */
  public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus> implements Provider<EventBus> {
    /**
     * The EventBus provider takes no parameters, so no dependency fields or linking are needed.
     */
    private final ApplicationModule module;

    public ProvideEventBusProvidesAdapter(ApplicationModule module) {
      super("de.greenrobot.event.EventBus", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public EventBus get() {
      // Delegates directly to the module, which returns the library's default bus.
      return module.provideEventBus();
    }
  }

  /**
   * A {@code Binding<SmileyAddPackage>} to create instances of the {@code SmileyAddPackage} type by using
   * the {@code @Provides} {@code providerSmileyAddPackage} method.
   */
  public static final class ProviderSmileyAddPackageProvidesAdapter extends ProvidesBinding<SmileyAddPackage> implements Provider<SmileyAddPackage> {
    private final ApplicationModule module;
    /**
     * Null until attach runs.
     */
    private Binding<Context> context;

    public ProviderSmileyAddPackageProvidesAdapter(ApplicationModule module) {
      super("com.branoro.model.SmileyAddPackage", true, "com.lannonix.unicorn.inject.ApplicationModule", "providerSmileyAddPackage");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Requests Context by the same key as the other bindings.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public SmileyAddPackage get() {
      // The singleton produced here is also what the RooyeeImageDownloader binding receives,
      // because that binding requests this same key.
      return module.providerSmileyAddPackage(context.get());
    }
  }

  /**
   * A {@code Binding<RooyeeImageDownloader>} to create instances of the {@code RooyeeImageDownloader} type by using
   * the {@code @Provides} {@code providerRooyeeImageDownload} method.
   */
  public static final class ProviderRooyeeImageDownloadProvidesAdapter extends ProvidesBinding<RooyeeImageDownloader> implements Provider<RooyeeImageDownloader> {
    private final ApplicationModule module;
    private Binding<Context> context;
    /**
     * The next four binding fields are not contributed by this adapter, so the linker must find
     * them elsewhere in the graph.
     */
    private Binding<RyConnection> connection;
    private Binding<RyFileSessionManager> fileSessionManager;
    private Binding<SmileyAddPackage> smileyAddPackage;
    private Binding<RyChat> chat;
    private Binding<RyVCardManager> vCardManager;

    public ProviderRooyeeImageDownloadProvidesAdapter(ApplicationModule module) {
      super("com.lannonix.unicorn.helper.RooyeeImageDownloader", true, "com.lannonix.unicorn.inject.ApplicationModule", "providerRooyeeImageDownload");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ApplicationModule.class, getClass().getClassLoader());
      fileSessionManager = (Binding<RyFileSessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", ApplicationModule.class, getClass().getClassLoader());
      // SmileyAddPackage is bound by this same adapter, so the downloader shares its singleton
      // with every other injection site.
      smileyAddPackage = (Binding<SmileyAddPackage>) linker.requestBinding("com.branoro.model.SmileyAddPackage", ApplicationModule.class, getClass().getClassLoader());
      chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", ApplicationModule.class, getClass().getClassLoader());
      // All six requests name ApplicationModule as the requester, so a missing binding is reported
      // against this module.
      vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", ApplicationModule.class, getClass().getClassLoader());
    }

    /**
     * Lists all six dependencies, so the graph checks that each resolves before the downloader can
     * be built.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(connection);
      getBindings.add(fileSessionManager);
      getBindings.add(smileyAddPackage);
      getBindings.add(chat);
      getBindings.add(vCardManager);
    }

    @Override public RooyeeImageDownloader get() {
      // The arguments follow the provider method's parameter order, in which SmileyAddPackage
      // comes before RyChat. Calling get resolves all six bindings, each of which may build its
      // own singleton on first use.
      return module.providerRooyeeImageDownload(context.get(), connection.get(), fileSessionManager.get(), smileyAddPackage.get(), chat.get(), vCardManager.get());
    }
  }

  /**
   * A {@code Binding<ImageLoader>} to create instances of the {@code ImageLoader} type by using
   * the {@code @Provides} {@code provideImageLoader} method.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends ProvidesBinding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;
    /**
     * The three binding fields are null until attach assigns them.
     */
    private Binding<Context> context;
    private Binding<RyDirectory> directory;
    private Binding<RooyeeImageDownloader> rooyeeImageDownloader;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", true, "com.lannonix.unicorn.inject.ApplicationModule", "provideImageLoader");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      directory = (Binding<RyDirectory>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyDirectory", ApplicationModule.class, getClass().getClassLoader());
      // Chains to the RooyeeImageDownloader binding, so building the ImageLoader first builds the
      // downloader and its six dependencies.
      rooyeeImageDownloader = (Binding<RooyeeImageDownloader>) linker.requestBinding("com.lannonix.unicorn.helper.RooyeeImageDownloader", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(directory);
      // Reports the three dependencies for validation and linking, in the same order they are
      // passed to the provider method.
      getBindings.add(rooyeeImageDownloader);
    }

    @Override public ImageLoader get() {
      // The first call builds the whole chain and configures the shared loader; because the
      // binding is a singleton, later calls return the cached instance.
      return module.provideImageLoader(context.get(), directory.get(), rooyeeImageDownloader.get());
    }
  }
}
