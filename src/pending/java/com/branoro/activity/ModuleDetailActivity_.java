/*
 * Subclass of ModuleDetailActivity that fills in its fields, binds its views and fixes the thread
 * each overridden method runs on. In onCreate it loads string and drawable resources, fetches the
 * beans and reads the "identifier" extra before the base onCreate runs. It then sets the layout,
 * which triggers onViewChanged to look up the views, attach click handlers and call afterViews.
 * Overridden UI methods run on the main thread, posted there when needed or delayed by 500 ms.
 * Data methods run on a background executor under one shared serial. IntentBuilder_ builds the
 * intent that starts this screen with an identifier.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.bean.AppBean_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.HttpBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.ServiceNoBean_;
import com.branoro.bean.SettingBean_;
import com.branoro.database.ModuleDao_;
import com.branoro.mmp2.R;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.rest.ResultBean.SnapshotResult;
import com.branoro.widget.SwitchButton;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleDetailActivity_
  extends ModuleDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra key read by injectExtras_ and written by IntentBuilder_.identifier.
   */
  public final static String IDENTIFIER_EXTRA = "identifier";
  /**
   * Collects the listeners registered during init_ and fires them on every setContentView call.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posting through it reaches the UI thread from any thread.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is installed while init_ and the base onCreate run, then the
    // previous one is restored. Listeners registered in that span, this activity included,
    // therefore attach to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base onCreate already sees resources, beans and the
    // identifier extra.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate fires onViewChanged, so views are bound and
    // afterViews runs at the end of onCreate.
    setContentView(R.layout.activity_module_detail);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers this activity so onViewChanged is called when the content view is set.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources_ = this.getResources();
    app_seted_always = resources_.getString(R.string.app_seted_always);
    current_version = resources_.getString(R.string.current_version);
    app_set_always = resources_.getString(R.string.app_set_always);
    module_detail_title = resources_.getString(R.string.module_detail_title);
    ic_fav_del_selector = resources_.getDrawable(R.drawable.ic_fav_del_selector);
    ic_fav_add_selector = resources_.getDrawable(R.drawable.ic_fav_add_selector);
    favDrawable = resources_.getDrawable(R.drawable.btn_gray_selector);
    // Each bean is obtained through getInstance_ with this activity as context.
    mSettingBean = SettingBean_.getInstance_(this);
    mServiceNoBean = ServiceNoBean_.getInstance_(this);
    moduleBean = ModuleBean_.getInstance_(this);
    moduleDao = ModuleDao_.getInstance_(this);
    appBean = AppBean_.getInstance_(this);
    httpBean = HttpBean_.getInstance_(this);
    applicationBean = ApplicationBean_.getInstance_(this);
    // Extras are read last, after the resources and beans are in place.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so each call rebinds the views and runs afterViews
    // again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  // HasViews names the plain findViewById; the activity's own is generic since API 26.
  @Override
  public View findViewById(int id) {
      return super.findViewById(id);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only below SDK level 5 is a first, non-repeated back key forwarded to onBackPressed; the
    // base onKeyDown still runs in every case.
    if ((SdkVersionHelper.getSdkInt()< 5)
      && (keyCode == KeyEvent.KEYCODE_BACK)
      && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Missing ids yield null fields, and the click listeners below are attached only to views that
    // were found.
    appVersion = ((TextView) hasViews.findViewById(R.id.app_version));
    progress_bar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
    update_layout = hasViews.findViewById(R.id.update_layout);
    appFav = ((TextView) hasViews.findViewById(R.id.fav_iv));
    showDetail = ((TextView) hasViews.findViewById(R.id.show_detail));
    appInfo = ((TextView) hasViews.findViewById(R.id.app_info));
    fav_layout = hasViews.findViewById(R.id.fav_layout);
    appName = ((TextView) hasViews.findViewById(R.id.app_name));
    recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
    subscribeLayout = ((LinearLayout) hasViews.findViewById(R.id.message_subscribe_layout));
    switchBtn = ((SwitchButton) hasViews.findViewById(R.id.switch_updata_data));
    appIcon = ((ImageView) hasViews.findViewById(R.id.app_icon));
    if (update_layout != null) {
      update_layout.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ModuleDetailActivity_.this.clickUpdate();
        }

      });
    }
    if (fav_layout != null) {
      fav_layout.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ModuleDetailActivity_.this.clickFav();
        }

      });
    }
    if (showDetail != null) {
      showDetail.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ModuleDetailActivity_.this.clickMore();
        }

      });
    }
    // start_layout is not kept in a field; only its click is wired, to clickStart.
    View view = hasViews.findViewById(R.id.start_layout);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ModuleDetailActivity_.this.clickStart();
        }

      });
    }
    // Called only after every field and listener is set, so afterViews can rely on them.
    afterViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The close menu is inflated before the base class adds its own items.
    getMenuInflater().inflate(R.menu.close, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handle_ = true;
    // The base class handles the item first; action_close is checked only when the base returns
    // false.
    boolean returnValue_ = super.onOptionsItemSelected(item);
    if (!returnValue_) {
      switch (item.getItemId()) {
        case R.id.action_close:
          actionClose();
          break;
        default:
          handle_ = false;
      }
    }
    // True when either the base class or the action_close case handled the item.
    return (returnValue_||handle_);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // An absent key leaves identifier unchanged, so an earlier value is kept.
      if (extras_.containsKey(IDENTIFIER_EXTRA)) {
        identifier = ((String) extras_.getString(IDENTIFIER_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so identifier follows the newly set intent.
    injectExtras_();
  }

  @Override
  public void refreshSwithUI(final BaseResult result, final boolean check) {
    // Always deferred by 500 ms on the main thread, even when already called there; result and
    // check are captured as finals for the Runnable.
    handler_.postDelayed(new Runnable() {


      @Override
      public void run() {
        ModuleDetailActivity_.super.refreshSwithUI(result, check);
      }

    }, 500);
  }

  @Override
  public void refreshSnapshot(final List<SnapshotResult.Content> list) {
    // Runs inline when already on the main thread; from any other thread it is posted and the
    // caller returns at once.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshSnapshot(list);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ModuleDetailActivity_.super.refreshSnapshot(list);
        }

      });
    }
  }

  @Override
  public void refreshView() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshView();
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ModuleDetailActivity_.super.refreshView();
        }

      });
    }
  }

  @Override
  public void setSwitchListener() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setSwitchListener();
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          ModuleDetailActivity_.super.setSwitchListener();
        }

      });
    }
  }

  @Override
  public void updateSwith(final boolean check) {
    // All three background methods share the serial "ModuleDetailActivity", so they run one at a
    // time in the order submitted; id "" and delay 0 start them right away.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ModuleDetailActivity") {


      @Override
      public void execute() {
        try {
          ModuleDetailActivity_.super.updateSwith(check);
        } catch (Throwable e) {
          // Exceptions go to the default uncaught exception handler instead of ending silently on
          // the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void getSnapshot() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ModuleDetailActivity") {


      @Override
      public void execute() {
        try {
          ModuleDetailActivity_.super.getSnapshot();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void updateData() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ModuleDetailActivity") {


      @Override
      public void execute() {
        try {
          ModuleDetailActivity_.super.updateData();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  /**
   * Fluent builder for intents that start this activity, optionally from a support fragment.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ModuleDetailActivity_.IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ModuleDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment so startForResult can
      // route through it.
      super(fragment.getActivity(), ModuleDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        // Started through the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        // Without a fragment the context must be an Activity for this cast; lastOptions passes
        // along any launch options set on the builder.
        androidx.core.app.ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions);
      }
    }

    public ModuleDetailActivity_.IntentBuilder_ identifier(String identifier) {
      // Stores the identifier under the same key injectExtras_ reads.
      return super.extra(IDENTIFIER_EXTRA, identifier);
    }

  }

}
