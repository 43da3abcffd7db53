/*
 * Wires ServiceMessageListAdapter to its context and beans, and moves its annotated methods onto
 * the right threads. handleNewsData and hanldeMultData are submitted to the background executor,
 * while refreshNews and refreshMult are posted to the main looper. Instances come only from
 * getInstance_, and init_ assigns the fields before it calls afterInject.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.lannonix.unicorn.RooyeeApplication_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.database.ServiceRichTextDao_;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceRichTextInfo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class ServiceMessageListAdapter_ extends ServiceMessageListAdapter {
  /**
   * Bound to the main looper, so posted refreshes run on the UI thread even when a background task
   * calls them.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  private Context context_;

  private ServiceMessageListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ServiceMessageListAdapter_ getInstance_(Context context) {
    return new ServiceMessageListAdapter_(context);
  }

  private void init_() {
    inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    application = RooyeeApplication_.getInstance();
    context = context_;
    applicationBean = ApplicationBean_.getInstance_(context_);
    serviceRichTextDao = ServiceRichTextDao_.getInstance_(context_);
    // Called last because afterInject calls application.inject and measures the display through
    // context, so both must already be assigned.
    afterInject();
  }

  /**
   * Points the adapter at a new context and redoes all the wiring, including afterInject, which
   * recomputes imageHeight.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void refreshNews(final ServiceMessageInfo message, final ServiceRichTextInfo richText, final com.branoro.map.adapter.ServiceMessageListAdapter.ViewHolder holder) {
    // Always posts rather than running directly, so even a call made on the UI thread is deferred
    // to a later pass of the main loop.
    handler_ .post(new Runnable() {

      @Override
      public void run() {
        ServiceMessageListAdapter_.super.refreshNews(message, richText, holder);
      }
    }
    );
  }

  @Override
  public void refreshMult(final ServiceMessageInfo message, final List<ServiceRichTextInfo> richTextList, final com.branoro.map.adapter.ServiceMessageListAdapter.ViewHolder holder) {
    handler_ .post(new Runnable() {

      @Override
      public void run() {
        ServiceMessageListAdapter_.super.refreshMult(message, richTextList, holder);
      }
    }
    );
  }

  @Override
  public void hanldeMultData(final ServiceMessageInfo message, final com.branoro.map.adapter.ServiceMessageListAdapter.ViewHolder holder) {
    // Any Throwable that escapes the background body is passed to the process-wide default
    // uncaught exception handler instead of being swallowed.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      public void execute() {
        try {
          ServiceMessageListAdapter_.super.hanldeMultData(message, holder);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void handleNewsData(final ServiceMessageInfo message, final com.branoro.map.adapter.ServiceMessageListAdapter.ViewHolder holder) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      public void execute() {
        try {
          ServiceMessageListAdapter_.super.handleNewsData(message, holder);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
