/*
 * Runs a chat screen for one service, identified by the "sid" extra. It binds views and click
 * handlers, supplies collaborators and the sid, and moves work between threads. onCreate runs
 * init_ with this instance's notifier installed, then lays out activity_service_chat; each
 * setContentView override fires onViewChanged, which looks up views, attaches listeners and ends
 * by calling afterViews. The refresh methods hand their superclass bodies to the main-thread
 * handler, while the handle* methods run theirs on BackgroundExecutor. IntentBuilder_ builds the
 * launching Intent carrying sid and can start it from a Context or from a support Fragment.
 */
package com.branoro.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ServiceBean_;
import com.branoro.database.MessageDao_;
import com.branoro.database.ServiceMessageDao_;
import com.branoro.database.ServiceRichTextDao_;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.map.R;
import com.branoro.map.adapter.ServiceMessageListAdapter_;
import com.branoro.map.adapter.ServiceSubMenuAdapter_;
import com.branoro.model.ServiceMenuInfo;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.rest.MdRestErrorHandler_;
import com.branoro.rest.ServiceRestClient_;

import java.util.Collection;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceChatActivity_ extends ServiceChatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and is told each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key under which the service id travels; injectExtras_ and IntentBuilder_.sid use the same
     * literal "sid".
     */
    public static final String SID_EXTRA = "sid";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it. It is created in the constructor, so it already exists before onCreate.
     */
    private Handler handler_;

    public ServiceChatActivity_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // With this activity's notifier installed first, the registerOnViewChangedListener call
        // inside init_ lands in onViewChangedNotifier_. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected collaborators and sid are already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The overridden setContentView triggers
        // onViewChanged, so views are bound and afterViews runs at the end of onCreate.
        setContentView(R.layout.activity_service_chat);
    }

    /**
     * Fills every collaborator field, either from its getInstance_ accessor or, for the REST
     * client, by constructing it. It then reads sid from the launching intent.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        serviceRestClient = new ServiceRestClient_(this);
        serviceMessageDao = ServiceMessageDao_.getInstance_(this);
        serviceSubscribeDao = ServiceSubscribeDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        serviceBean = ServiceBean_.getInstance_(this);
        messageDao = MessageDao_.getInstance_(this);
        serviceRichTextDao = ServiceRichTextDao_.getInstance_(this);
        subMenuAdapter = ServiceSubMenuAdapter_.getInstance_(this);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(this);
        messageAdapter = ServiceMessageListAdapter_.getInstance_(this);
        injectExtras_();
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after every layout change rebinds all view fields and listeners and calls
        // afterViews again, whichever setContentView variant was used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragmentSupport)
    {
        return new IntentBuilder_(fragmentSupport);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Below SDK 5, the first press of the back key (code 4, not a repeat) is routed to
        // onBackPressed. The event still goes to super afterwards, so the return value comes from
        // there.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any lookup may return null when the layout lacks that id, and listeners are attached only to
     * views that were found. menu1, menu2 and menu3 all call clickMenu with the clicked view, so
     * it can tell them apart.
     */
    public void onViewChanged(HasViews hasViews)
    {
        chat_add = (ImageView)hasViews.findViewById(R.id.chat_add);
        chat_keybord_layout = hasViews.findViewById(R.id.chat_keybord_layout);
        menu2 = hasViews.findViewById(R.id.menu2);
        chat_send = (Button)hasViews.findViewById(R.id.chat_send);
        pullToRefreshListView = (PullToRefreshListView)hasViews.findViewById(R.id.pullToRefreshListView);
        chat_menu_layout = (LinearLayout)hasViews.findViewById(R.id.chat_menu_layout);
        chat_text_layout = hasViews.findViewById(R.id.chat_text_layout);
        chat_content = (EditText)hasViews.findViewById(R.id.chat_content);
        menu3 = hasViews.findViewById(R.id.menu3);
        menu1 = hasViews.findViewById(R.id.menu1);
        if(chat_add != null)
            chat_add.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickAdd();
                }
            }
);
        if(chat_send != null)
            chat_send.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickSend();
                }
            }
);
        if(menu1 != null)
            menu1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickMenu(view);
                }
            }
);
        if(menu2 != null)
            menu2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickMenu(view);
                }
            }
);
        if(menu3 != null)
            menu3.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickMenu(view);
                }
            }
);
        // chat_keybord and chat_text are not kept in fields; this local is reused for both
        // lookups.
        View view = hasViews.findViewById(R.id.chat_keybord);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickKeybord();
                }
            }
);
        view = hasViews.findViewById(R.id.chat_text);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clickText();
                }
            }
);
        // Called last, so afterViews sees every field bound and every listener attached.
        afterViews();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.service_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass gets the item first. Only when it returns false does this switch run:
        // chat_more calls clickMore and yields true, and any other id yields false.
        boolean ___onoptionsitemselected_result_ = super.onOptionsItemSelected(item);
        if(!___onoptionsitemselected_result_)
            switch(item.getItemId())
            {
            case R.id.chat_more: 
                clickMore();
                break;

            default:
                return false;
            }
        return true;
    }

    private void injectExtras_()
    {
        // A missing bundle or a missing "sid" key leaves sid unchanged. For example, after
        // setIntent with an intent that lacks the key, the earlier sid stays.
        android.os.Bundle extras_ = getIntent().getExtras();
        if(extras_ != null)
        {
            if(extras_.containsKey("sid"))
                sid = extras_.getString("sid");
        }
    }

    public void setIntent(Intent newIntent)
    {
        // Reading extras again keeps sid in step with the newest intent, such as one delivered to
        // an existing instance.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void refreshMessageList(final ServiceMessageInfo message)
    {
        // On the main thread the refresh runs at once. From any other thread it is posted, so the
        // caller returns before the list changes.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.refreshMessageList(message);
        } else
        {
            handler_.post(new Runnable() {

                public void run()
                {
                    ServiceChatActivity_.super.refreshMessageList(message);
                }
            }
);
        }
    }

    public void refreshMenuView(final List<ServiceMenuInfo> menuInfo)
    {
        // Unlike refreshMessageList, this is posted even from the main thread, so it runs only
        // after the current main-thread work finishes.
        handler_.post(new Runnable() {

            public void run()
            {
                ServiceChatActivity_.super.refreshMenuView(menuInfo);
            }
        }
);
    }

    public void refreshMessage(final Collection<ServiceMessageInfo> messages, final boolean isLoadMore)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ServiceChatActivity_.super.refreshMessage(messages, isLoadMore);
            }
        }
);
    }

    public void refreshView(final ServiceSubscribeInfo subscribeInfo)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ServiceChatActivity_.super.refreshView(subscribeInfo);
            }
        }
);
    }

    public void handleMenuData()
    {
        // Runs the superclass body off the UI thread with zero delay. Any Throwable goes to the
        // default uncaught-exception handler, so a failure is reported like an uncaught crash
        // rather than dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ServiceChatActivity_.super.handleMenuData();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    public void handleData()
    {
        // Same background pattern as handleMenuData: zero delay, with failures passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ServiceChatActivity_.super.handleData();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    public void handleMessage(final boolean isLoad)
    {
        // isLoad is captured as final so the background task sees the value passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ServiceChatActivity_.super.handleMessage(isLoad);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    public void handleSend(final String keyword, final boolean isMenu)
    {
        // keyword and isMenu are captured at call time, so two quick sends each carry their own
        // arguments into their own task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ServiceChatActivity_.super.handleSend(keyword, isMenu);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    /**
     * Builds an Intent aimed at this activity. sid(...) stores the service id under the same key
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; its presence decides which path startForResult
         * takes.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public void startForResult(int requestCode)
        {
            // When built from a fragment, the fragment starts the activity, so the result is
            // delivered to that fragment. Otherwise the builder's context starts it.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
                super.startForResult(requestCode);
        }

        public IntentBuilder_ sid(String sid)
        {
            return super.extra("sid", sid);
        }

        public IntentBuilder_(Context context)
        {
            super(context, ServiceChatActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment)
        {
            // The fragment's host activity serves as the context for the Intent.
            super(fragment.getActivity(), ServiceChatActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
