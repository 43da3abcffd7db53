/*
 * Declares the Dagger 1 module that supplies one activity to the object graph built for it, as a
 * @ForActivity Context and as an AppCompatActivity. The injects list names each activity class
 * whose fields may be injected from a graph holding this module. Its companion adapter repeats
 * those classes as string keys and calls the two provider methods. Because the module is marked
 * incomplete, the activities' other dependencies have to come from other modules added to the same
 * graph.
 */
package com.lannonix.unicorn.inject;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.android.CaptureActivity_;
import com.branoro.activity.AppCategoryActivity_;
import com.branoro.activity.ChangeDisscussGroupNameActivity_;
import com.branoro.activity.ChatActivity_;
import com.branoro.activity.ChatGalleryActivity_;
import com.branoro.activity.ChatHistoryActivity_;
import com.branoro.activity.ChatHistorySearchActivity_;
import com.branoro.activity.ChatImageSelectorActivity_;
import com.branoro.activity.ChatSettingActivity_;
import com.branoro.activity.ContactChooserActivity_;
import com.branoro.activity.ContactSearchActivity_;
import com.branoro.activity.DebugActivity_;
import com.branoro.activity.DiscussionActivity_;
import com.branoro.activity.DiscussionJoinActivity_;
import com.branoro.activity.DiscussionMemberActivity_;
import com.branoro.activity.FeedbackActiviy_;
import com.branoro.activity.FileSessionActivity_;
import com.branoro.activity.FileTransferActivity_;
import com.branoro.activity.ForgetPasswordActivity_;
import com.branoro.activity.GroupActivity_;
import com.branoro.activity.GroupJoinActivity_;
import com.branoro.activity.GroupMemberActivity_;
import com.branoro.activity.GroupQrCodeActivity_;
import com.branoro.activity.GuidePageActivity_;
import com.branoro.activity.InviteDetailActivity_;
import com.branoro.activity.InviteListActivity_;
import com.branoro.activity.LoginActivity_;
import com.branoro.activity.MainActivity_;
import com.branoro.activity.MessageAppActivity_;
import com.branoro.activity.MessageListActivity_;
import com.branoro.activity.MessageListSearchActivity_;
import com.branoro.activity.MessageSearchActivity_;
import com.branoro.activity.ModuleChooserActivity_;
import com.branoro.activity.ModuleListActivity_;
import com.branoro.activity.ModuleSearchActivity_;
import com.branoro.activity.ModuleWebActivity_;
import com.branoro.activity.MyInfoActivity_;
import com.branoro.activity.MyInfoMapActivity_;
import com.branoro.activity.MyQrCodeActivity_;
import com.branoro.activity.NoticeActivity_;
import com.branoro.activity.OrganizationActivity_;
import com.branoro.activity.PhotoViewerActivity_;
import com.branoro.activity.PluginChooseActivity_;
import com.branoro.activity.ResetPasswordActivity_;
import com.branoro.activity.RosterActivity_;
import com.branoro.activity.SetLockActivity_;
import com.branoro.activity.SettingAboutActivity_;
import com.branoro.activity.SettingActivity_;
import com.branoro.activity.SettingLockActivity_;
import com.branoro.activity.SettingMessageActivity_;
import com.branoro.activity.SettingUnlockActivity_;
import com.branoro.activity.SignatureActivity_;
import com.branoro.activity.SplashActivity_;
import com.branoro.activity.VCardActivity_;
import com.branoro.activity.VCardInfoActivity_;
import com.branoro.common.crop.CropImageActivity_;

import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;
import javax.inject.Singleton;

/**
 * library = true stops the graph from reporting the two bindings here when some graph never uses
 * them. Every class listed in injects also needs a matching "members/" key in the adapter's
 * INJECTS array, because the adapter carries the same list as strings.
 */
@dagger.Module(
        complete = false,//不检查依赖，make a module not to the check to see if all it's dependencies are satisfied,
        //not to have to specify the dependencies.
        injects = {
                //Login
                SplashActivity_.class,
                LoginActivity_.class,
                //main
                MainActivity_.class,
                //App
                ModuleListActivity_.class,
                ModuleWebActivity_.class,
                ModuleSearchActivity_.class,
                AppCategoryActivity_.class,
                //Setting
                SetLockActivity_.class,
                SettingUnlockActivity_.class,
                SettingActivity_.class,
                SettingLockActivity_.class,
                SettingMessageActivity_.class,
                SettingAboutActivity_.class,
                //Organization
                OrganizationActivity_.class,
                //group
                GroupActivity_.class,
                GroupMemberActivity_.class,
                //discussion
                DiscussionActivity_.class,
                //chat
                ChatActivity_.class,
                MessageSearchActivity_.class,
                ContactChooserActivity_.class,
                MyQrCodeActivity_.class,
                ChatSettingActivity_.class,
                MessageListActivity_.class,
                //crop
                CropImageActivity_.class,
                //myInfo
                MyInfoActivity_.class,
                SignatureActivity_.class,
                FeedbackActiviy_.class,
                ContactSearchActivity_.class,
                ChatHistoryActivity_.class,
                ChatHistorySearchActivity_.class,
                MessageListSearchActivity_.class,
                VCardActivity_.class,
                DiscussionMemberActivity_.class,
                ChangeDisscussGroupNameActivity_.class,
                ChatImageSelectorActivity_.class,
                RosterActivity_.class,
                GuidePageActivity_.class,
                InviteListActivity_.class,
                MessageAppActivity_.class,
                NoticeActivity_.class,
                InviteDetailActivity_.class,
                PhotoViewerActivity_.class,
                FileSessionActivity_.class,
                FileTransferActivity_.class,
                PluginChooseActivity_.class,
                ChatGalleryActivity_.class,
                GroupJoinActivity_.class,
                DiscussionJoinActivity_.class,
                GroupQrCodeActivity_.class,
                CaptureActivity_.class,
                VCardInfoActivity_.class,
                ModuleChooserActivity_.class,
                MyInfoMapActivity_.class,
                ForgetPasswordActivity_.class,
                ResetPasswordActivity_.class,
                //debug
                DebugActivity_.class
        },
        library = true
)
public class ActivityModule {
    // The single instance returned by both provider methods. It is final and set once, so each
    // module instance is tied to one activity, and a new activity needs a new module.
    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        // The module holds this reference for as long as it lives. Any graph holding the module
        // therefore keeps the activity reachable until that graph is dropped.
        this.activity = activity;
    }

    /**
     * Allow the activity context to be injected but require that it be annotated to prevent
     * accidental collision when a scoped component also has a {@link Context} dependency.
     */
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ForActivity {
    }

    // @Singleton caches the result once per graph. Since the method only returns the stored field,
    // callers get the same object either way.
    @Provides
    @Singleton
    @ForActivity
    Context provideActivityContext() {
        return activity;
    }

    // This returns the same instance as provideActivityContext, typed as AppCompatActivity for
    // callers that need that class rather than a plain Context.
    @Provides
    @Singleton
    AppCompatActivity provideActivity() {
        return activity;
    }

}
