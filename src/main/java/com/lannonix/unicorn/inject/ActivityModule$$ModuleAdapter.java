/*
 * Registers ActivityModule's two provider methods with a Dagger 1 object graph under string keys.
 * The constructor hands the superclass the members-injection keys this module may serve, plus
 * empty static-injection and include lists. getBindings wraps the module instance in one
 * ProvidesBinding per provider method and contributes each under its key. When a binding is
 * resolved, its get() calls back into that module, so both bindings hand out whatever activity the
 * module was built with.
 */
package com.lannonix.unicorn.inject;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@linkplain dagger.Provides provider methods} for {@link ActivityModule}.
 */
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
    /**
     * Each entry is a members-injection key: the "members/" prefix followed by a fully qualified
     * class name, one per class in ActivityModule's injects list. The graph reads these strings,
     * so a class added to the annotation needs its key added here too.
     */
    private static final String[] INJECTS =
    {
            "members/com.branoro.activity.SplashActivity_",
            "members/com.branoro.activity.LoginActivity_",
            "members/com.branoro.activity.MainActivity_",
            "members/com.branoro.activity.ModuleListActivity_",
            "members/com.branoro.activity.ModuleWebActivity_",
            "members/com.branoro.activity.ModuleSearchActivity_",
            "members/com.branoro.activity.AppCategoryActivity_",
            "members/com.branoro.activity.SetLockActivity_",
            "members/com.branoro.activity.SettingUnlockActivity_",
            "members/com.branoro.activity.SettingActivity_",
            "members/com.branoro.activity.SettingLockActivity_",
            "members/com.branoro.activity.SettingMessageActivity_",
            "members/com.branoro.activity.SettingAboutActivity_",
            "members/com.branoro.activity.OrganizationActivity_",
            "members/com.branoro.activity.GroupActivity_",
            "members/com.branoro.activity.GroupMemberActivity_",
            "members/com.branoro.activity.DiscussionActivity_",
            "members/com.branoro.activity.ChatActivity_",
            "members/com.branoro.activity.MessageSearchActivity_",
            "members/com.branoro.activity.ContactChooserActivity_",
            "members/com.branoro.activity.MyQrCodeActivity_",
            "members/com.branoro.activity.ChatSettingActivity_",
            "members/com.branoro.activity.MessageListActivity_",
            "members/com.branoro.common.crop.CropImageActivity_",
            "members/com.branoro.activity.MyInfoActivity_",
            "members/com.branoro.activity.SignatureActivity_",
            "members/com.branoro.activity.FeedbackActiviy_",
            "members/com.branoro.activity.ContactSearchActivity_",
            "members/com.branoro.activity.ChatHistoryActivity_",
            "members/com.branoro.activity.ChatHistorySearchActivity_",
            "members/com.branoro.activity.MessageListSearchActivity_",
            "members/com.branoro.activity.VCardActivity_",
            "members/com.branoro.activity.DiscussionMemberActivity_",
            "members/com.branoro.activity.ChangeDisscussGroupNameActivity_",
            "members/com.branoro.activity.ChatImageSelectorActivity_",
            "members/com.branoro.activity.RosterActivity_",
            "members/com.branoro.activity.GuidePageActivity_",
            "members/com.branoro.activity.InviteListActivity_",
            "members/com.branoro.activity.MessageAppActivity_",
            "members/com.branoro.activity.NoticeActivity_",
            "members/com.branoro.activity.InviteDetailActivity_",
            "members/com.branoro.activity.PhotoViewerActivity_",
            "members/com.branoro.activity.FileSessionActivity_",
            "members/com.branoro.activity.FileTransferActivity_",
            "members/com.branoro.activity.PluginChooseActivity_",
            "members/com.branoro.activity.ChatGalleryActivity_",
            "members/com.branoro.activity.GroupJoinActivity_",
            "members/com.branoro.activity.DiscussionJoinActivity_",
            "members/com.branoro.activity.GroupQrCodeActivity_",
            "members/com.google.zxing.client.android.CaptureActivity_",
            "members/com.branoro.activity.VCardInfoActivity_",
            "members/com.branoro.activity.ModuleChooserActivity_",
            "members/com.branoro.activity.MyInfoMapActivity_",
            "members/com.branoro.activity.ForgetPasswordActivity_",
            "members/com.branoro.activity.ResetPasswordActivity_",
            "members/com.branoro.activity.DebugActivity_",
    };
    /**
     * Empty, because the module asks for no static field injection.
     */
    private static final Class<?>[] STATIC_INJECTIONS =
            {
            };
    /**
     * Empty, because the module includes no other modules, so only its own two bindings are
     * contributed.
     */
    private static final Class<?>[] INCLUDES =
            {
            };

    public ActivityModule$$ModuleAdapter() {
        // After the lists, the flags are, in order, overrides=false, complete=false and
        // library=true, matching the module annotation. complete=false lets the graph build even
        // though other modules bind what these activities need. library=true keeps unused bindings
        // from being reported.
        super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    /**
     * Receives the module instance the graph was created with. Both adapters keep that instance,
     * so a graph built for one activity gets bindings tied to that activity.
     */
    @Override
    public void getBindings(BindingsGroup map, ActivityModule module) {
        // Qualified key: only injection points typed Context and annotated @ForActivity match it.
        // This keeps it apart from any plain Context binding elsewhere in the graph.
        map.contributeProvidesBinding("@com.lannonix.unicorn.inject.ActivityModule$ForActivity()/android.content.Context", new ProvideActivityContextProvidesAdapter(module));
        // This key is unqualified, so every AppCompatActivity injection point in the graph
        // receives this activity.
        map.contributeProvidesBinding("androidx.appcompat.app.AppCompatActivity", new ProvideActivityProvidesAdapter(module));
    }

    /**
     * Binding for the qualified Context. The constructor's second argument, true, marks it
     * singleton, so the graph keeps the first result for the life of that graph.
     */
    public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
        private final ActivityModule module;

        public ProvideActivityContextProvidesAdapter(ActivityModule module) {
            super("@com.lannonix.unicorn.inject.ActivityModule$ForActivity()/android.content.Context", true, "com.lannonix.unicorn.inject.ActivityModule", "provideActivityContext");
            this.module = module;
            // Library flag: the graph does not report this binding when nothing injects it.
            setLibrary(true);
        }

        @Override
        public Context get() {
            // Runs only when the graph resolves the binding; as a singleton, that is once per
            // graph.
            return module.provideActivityContext();
        }

    }

    /**
     * Binding for the unqualified AppCompatActivity key, also singleton. It returns the same
     * object as the Context binding, so injecting either one never yields a second activity
     * instance.
     */
    public static final class ProvideActivityProvidesAdapter extends ProvidesBinding<AppCompatActivity> implements Provider<AppCompatActivity> {
        private final ActivityModule module;

        public ProvideActivityProvidesAdapter(ActivityModule module) {
            super("androidx.appcompat.app.AppCompatActivity", true, "com.lannonix.unicorn.inject.ActivityModule", "provideActivity");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public AppCompatActivity get() {
            return module.provideActivity();
        }

    }
}
