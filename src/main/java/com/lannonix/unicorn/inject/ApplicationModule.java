/*
 * Declares the application-wide Dagger 1 provider methods. The Application passed to the
 * constructor is exposed as Context, and each other provider builds one service from that Context
 * and from other bindings in the graph. Every method is @Singleton, so each value is created once
 * per graph, and the log line in most of them marks that moment. The ImageLoader provider is the
 * end of the longest chain: it needs RyDirectory and RooyeeImageDownloader, which in turn needs
 * SmileyAddPackage and four XMPP types, and as a side effect it initializes the shared ImageLoader
 * instance.
 */
package com.lannonix.unicorn.inject;

import android.app.Application;
import android.content.Context;

import com.branoro.adapter.ChatHistorySearchAdapter_;
import com.branoro.adapter.ContactChooseHorizontalAdapter_;
import com.branoro.adapter.ContactChooserListAdapter_;
import com.branoro.adapter.ContactSearchAdapter_;
import com.branoro.adapter.ContactSearchChooseAdapter_;
import com.branoro.adapter.DebugListAdapter_;
import com.branoro.adapter.DiscussionListAdapter_;
import com.branoro.adapter.DiscussionMemberAdapter_;
import com.branoro.adapter.DiscussionMemberListAdapter_;
import com.branoro.adapter.FavoriteMapGridAdapter_;
import com.branoro.adapter.FileTransferAdapter_;
import com.branoro.adapter.GalleryGridAdapter_;
import com.branoro.adapter.GalleryTypeAdapter_;
import com.branoro.adapter.GroupListAdapter_;
import com.branoro.adapter.GroupMemberListAdapter_;
import com.branoro.adapter.HorizontalListViewAdapter_;
import com.branoro.adapter.InviteListAdapter_;
import com.branoro.adapter.MemberViewAdapter_;
import com.branoro.adapter.MessageAdapter_;
import com.branoro.adapter.MessageAppAdapter_;
import com.branoro.adapter.MessageListAdapter_;
import com.branoro.adapter.ModuleChooserListAdapter_;
import com.branoro.adapter.NoticeAdapter_;
import com.branoro.adapter.OrganizationAdapter_;
import com.branoro.adapter.PushMessageListAdapter_;
import com.branoro.adapter.RosterListAdapter_;
import com.branoro.adapter.RosterMemberAdapter_;
import com.branoro.adapter.SessionChooserListAdapter_;
import com.branoro.bean.AppBean_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ContactBean_;
import com.branoro.bean.DiscussionBean_;
import com.branoro.bean.EssBean_;
import com.branoro.bean.HttpBean_;
import com.branoro.bean.LanguageBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.MdLogin_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.NotificationCenter_;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.RichTextStringBuilder_;
import com.branoro.bean.RooyeeAudioPlayer_;
import com.branoro.bean.ServiceNoBean_;
import com.branoro.bean.SessionBean_;
import com.branoro.bean.SessionManager_;
import com.branoro.bean.SettingBean_;
import com.branoro.bean.SpeakBean_;
import com.branoro.bean.SystemBean_;
import com.branoro.bean.UmengBean_;
import com.branoro.model.SmileyAddPackage;
import com.branoro.web.plugin.MideaCommonPlugin;
import com.branoro.web.plugin.MideaUserPlugin;
import com.branoro.rest.MdRestErrorHandler_;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.lannonix.unicorn.RooyeeApplication_;
import com.lannonix.unicorn.helper.RooyeeImageDownloader;
import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.service.RooyeeXMPPService_;
import com.lannonix.unicorn.storage.impl.RyDirectoryImpl;
import com.lannonix.unicorn.storage.impl.RySharePreferencesConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import com.lannonix.unicorn.xmpp.impl.RySQLiteDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;
import javax.inject.Singleton;

/**
 * library = true stops unused bindings from being reported, and includes brings XMPPModule's
 * bindings into the same graph. injects lists the classes the graph may inject members into; a
 * class left off this list cannot be injected through the graph.
 */
@Module(library = true, includes = {
        XMPPModule.class
},
        injects = {
                RooyeeApplication_.class,
                RooyeeXMPPService_.class,

                ApplicationBean_.class,
                NotificationCenter_.class,
                RichTextStringBuilder_.class,
                RooyeeAudioPlayer_.class,
                MdLogin_.class,
                AppBean_.class,
                ModuleBean_.class,
                MessageAdapter_.class,
                ModuleBean_.class,
                GroupListAdapter_.class,
                DiscussionListAdapter_.class,
                HorizontalListViewAdapter_.class,
                PushMessageListAdapter_.class,
                ContactChooserListAdapter_.class,
                SessionChooserListAdapter_.class,
                MdRestErrorHandler_.class,
                ContactSearchAdapter_.class,
                RosterListAdapter_.class,
                GroupMemberListAdapter_.class,
                DiscussionMemberListAdapter_.class,
                SessionBean_.class,
                MemberViewAdapter_.class,
                DiscussionBean_.class,
                OrganizationAdapter_.class,
                SystemBean_.class,
                ContactBean_.class,
                ChatHistorySearchAdapter_.class,
                MailBean_.class,
                HttpBean_.class,
                InviteListAdapter_.class,
                MessageAppAdapter_.class,
                ContactSearchChooseAdapter_.class,
                ContactChooseHorizontalAdapter_.class,
                MideaUserPlugin.class,
                MideaCommonPlugin.class,
                NoticeAdapter_.class,
                SettingBean_.class,
                ServiceNoBean_.class,
                SessionManager_.class,
                PluginBean_.class,
                LanguageBean_.class,
                FileTransferAdapter_.class,
                MessageListAdapter_.class,
                GalleryGridAdapter_.class,
                GalleryTypeAdapter_.class,
                SpeakBean_.class,
                RosterMemberAdapter_.class,
                DiscussionMemberAdapter_.class,
                ModuleChooserListAdapter_.class,
                UmengBean_.class,
                EssBean_.class,
                FavoriteMapGridAdapter_.class,
                DebugListAdapter_.class
        })
public class ApplicationModule {
    // Kept for the module's lifetime and handed out as the Context for every consumer, so injected
    // code receives the Application and not a shorter-lived context.
    private Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides @Singleton public Context provideApplicationContext() {
        // Returns the stored Application as-is; every other provider that takes Context receives
        // this object.
        return application;
    }

    @Provides @Singleton public RyConfiguration provideConfiguration(Context context) {
        RyLog.i("create RyConfiguration");
        // Configuration is built on the Application context, so it outlives any single screen.
        return new RySharePreferencesConfiguration(context);
    }

    @Provides @Singleton RyDatabaseHelper provideDatabase(Context context) {
        RyLog.i("create RyDatabaseHelper");
        // Created once per graph, so all injection sites share a single database helper.
        return new RySQLiteDatabaseHelper(context);
    }

    @Provides @Singleton RyDirectory provideDirectory(Context context) {
        RyLog.i("create RyDirectory");
        // This directory object is also what provideImageLoader queries for its cache location.
        return new RyDirectoryImpl(context);
    }

    @Provides @Singleton public EventBus provideEventBus() {
        RyLog.i("create EventBus");
        // Returns the library's process-wide default bus instead of creating one. As a result,
        // code that calls EventBus.getDefault() directly and code that injects EventBus use the
        // same bus.
        return EventBus.getDefault();
    }

    @Provides @Singleton public SmileyAddPackage providerSmileyAddPackage(Context context) {
        RyLog.i("create SmileyAddPackage");
        return new SmileyAddPackage(context);
    }

    @Provides @Singleton public RooyeeImageDownloader providerRooyeeImageDownload(
            Context context,
            RyConnection connection,
            RyFileSessionManager fileSessionManager,
            SmileyAddPackage smileyAddPackage,
            RyChat chat,
            RyVCardManager vCardManager) {
        // The constructor takes chat before smileyAddPackage, which differs from this method's
        // parameter order; keep that order when changing either signature.
        return new RooyeeImageDownloader(context, connection, fileSessionManager, chat, smileyAddPackage, vCardManager);
    }

    @Provides @Singleton public ImageLoader provideImageLoader(Context context,
                                                               RyDirectory directory,
                                                                RooyeeImageDownloader rooyeeImageDownloader) {
        RyLog.i("create ImageLoader");
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Allows at most 3 image loads to run at once.
        config.threadPoolSize(3);
        // NORM_PRIORITY is 5, so the loader threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // LIFO serves the most recently requested image first, which favors whatever was requested
        // last.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        try {
            // Uses the RyDirectory cache folder when it returns one, and otherwise falls back to
            // the Application's cache directory. Either way the cache is capped at 100 × 1024 ×
            // 1024 = 104,857,600 bytes and 1000 files, has no reserve directory (null), and names
            // its files by hash code.
            if (directory.getCacheDir() != null) {
                config.diskCache(new LruDiscCache(directory.getCacheDir(), null, new HashCodeFileNameGenerator(), 100 * 1024 * 1024, 1000));
            } else {
                config.diskCache(new LruDiscCache(context.getCacheDir(), null, new HashCodeFileNameGenerator(), 100 * 1024 * 1024, 1000));
            }
        } catch (Exception e) {
            // The LruDiscCache constructor can throw IOException. If it does, the error is logged
            // and configuration continues without this disk cache.
            RyLog.e("create disk cache failed: " + e.getMessage());
        }
         // Sets the same size and file-count limits on the builder itself, so a cache the builder
         // creates on its own, as after the failure above, gets the same 100 MB and 1000-file
         // limits.
         config.diskCacheSize(100 * 1024 * 1024);
         config.diskCacheFileCount(1000);
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        // Every image fetch goes through the injected downloader instead of the library's default
        // downloader.
        config.imageDownloader(rooyeeImageDownloader);
        // Passing false turns off the decoder's detailed logging.
        config.imageDecoder(new BaseImageDecoder(false));
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        // init configures the library's process-wide instance, and getInstance returns that same
        // object. The @Singleton binding and any direct ImageLoader.getInstance() caller therefore
        // share one loader.
        ImageLoader.getInstance().init(config.build());
        return ImageLoader.getInstance();
    }

    //================ Qualifiers
    // Qualifier for a Context instance that should be the Application context
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ForApplication {}
}
