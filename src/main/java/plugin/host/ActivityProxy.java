/*
 * Runs a plugin Activity inside a host Activity that the platform actually started. The
 * constructor keeps both instances and builds a reflector for each. attachActivity must run before
 * any lifecycle call, because it wires the plugin activity to the host's thread, token, window and
 * instrumentation through the hidden attach method. After that, the host forwards its callbacks.
 * Public Activity methods are called directly, protected lifecycle steps go through a private
 * Instrumentation, and the protected state and post-resume steps are invoked by name through the
 * plugin reflector.
 */
package plugin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;


import plugin.util.Reflector;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ActivityProxy {


	public Activity hostActivity;
	public Activity pluginActivity;
	/**
	 * Application handed to the plugin at attach; when it is null, the host activity's own
	 * application is passed instead.
	 */
	public Application application;
	public PluginPackage plugin;
	public Instrumentation instrumentation;
	public Reflector hostReflector;
	public Reflector pluginReflector;

	public ActivityProxy(Activity hostActivity, Activity pluginActivity, Application application, PluginPackage plugin) {
		this.hostActivity = hostActivity;
		this.pluginActivity = pluginActivity;
		this.application = application;
		this.plugin = plugin;
		// A fresh Instrumentation used only to drive the plugin's lifecycle below; it is not the
		// one given to attach, which wraps the host's own.
		this.instrumentation = new Instrumentation();
		// The host reflector reads the host's private fields for attach, and the plugin reflector
		// calls the plugin's hidden or protected methods.
		hostReflector = Reflector.of(hostActivity);
		pluginReflector = Reflector.of(pluginActivity);
	}

	/**
	 * Both view-creation overloads hand inflation to the plugin activity, so its own factory
	 * decides what each tag becomes.
	 */
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return pluginActivity.onCreateView(parent, name, context, attrs);
	}

	public View onCreateViewByName(String name, Context context, AttributeSet attrs) {
		return pluginActivity.onCreateView(name, context, attrs);
	}

	public void attachActivity() {
		// already attached
		if (pluginActivity.getBaseContext() != null) {
			return;
		}

		try {

			// In every branch below, the host's instrumentation is wrapped with the plugin in an
			// InstrumentationProxy, so calls the plugin activity makes on its instrumentation
			// reach the host's through that wrapper.
			Instrumentation mInstrumentation = (Instrumentation)hostReflector.getField("mInstrumentation");

			// Activity.attach takes different arguments depending on the API level
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

				// Every branch passes the same leading arguments read from the host; only the tail
				// differs. Below API 11 the list has 14 entries, ending with
				// mLastNonConfigurationChildInstances and then mCurrentConfig; the fifth slot
				// turns a null mEmbeddedID into 0, while the eleventh passes the raw field.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mLastNonConfigurationChildInstances"), hostReflector.getField("mCurrentConfig") });

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

				// API 11 to 20 drop the child instances entry, leaving 13 arguments that end at
				// mCurrentConfig.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig") });

			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

				// API 21 alone appends mVoiceInteractor, for 14 arguments; each later branch grows
				// the list by one or two, reaching 19 from API 31.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mVoiceInteractor") });

			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				// API 22 and 23 put the referrer before the voice interactor. The argument order must
				// match the platform's attach signature exactly.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mReferrer"), hostReflector.getField("mVoiceInteractor") });

			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

				// API 24 and 25 add the window to keep. Null has attach make a window of its own,
				// which the host's replaces below.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mReferrer"), hostReflector.getField("mVoiceInteractor"), null });

			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

				// API 26 to 28 add that window's configuration callback.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mReferrer"), hostReflector.getField("mVoiceInteractor"), null, null });

			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

				// API 29 and 30 add the assist token.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mReferrer"), hostReflector.getField("mVoiceInteractor"), null, null, hostReflector.getField("mAssistToken") });

			} else {

				// From API 31 the shareable activity token follows.
				pluginReflector.invoke("attach", new Object[] { hostActivity, hostReflector.getField("mMainThread"), new InstrumentationProxy(mInstrumentation, plugin), hostReflector.getField("mToken"), hostReflector.getField("mEmbeddedID") == null ? 0 : hostReflector.getField("mEmbeddedID"), application == null ? hostActivity.getApplication() : application, hostActivity.getIntent(), hostReflector.getField("mActivityInfo"), hostActivity.getTitle(), hostActivity.getParent(), hostReflector.getField("mEmbeddedID"), hostActivity.getLastNonConfigurationInstance(), hostReflector.getField("mCurrentConfig"), hostReflector.getField("mReferrer"), hostReflector.getField("mVoiceInteractor"), null, null, hostReflector.getField("mAssistToken"), hostReflector.getField("mShareableActivityToken") });

			}

			// Setting the plugin's window field to the host's window makes the plugin draw into
			// the window already on screen; this must follow attach, which otherwise leaves its
			// own window in that field.
			pluginReflector.setField("mWindow", hostActivity.getWindow());
			// getWindow now returns the host's window, so this sends that window's key, touch and
			// focus callbacks to the plugin activity instead of the host.
			pluginActivity.getWindow().setCallback(pluginActivity);
			// The host's base context is given the plugin activity as its outer context, so
			// anything asking that context for its outer context gets the plugin.
			Reflector.of(hostActivity.getBaseContext()).invoke("setOuterContext", pluginActivity);

		} catch (Reflector.ReflectedException e) {
			// Reflection failures are printed and passed on, since an unattached plugin cannot run.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Activity lifecycle callbacks are protected and cannot be called from this package, so these
	 * go through Instrumentation's public callActivityOn methods, which run the plugin activity's
	 * own lifecycle steps.
	 */
	public void onNewIntent(Intent intent) {
		instrumentation.callActivityOnNewIntent(pluginActivity, intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// onConfigurationChanged is public on Activity, so it is called directly, with no
		// Instrumentation step.
		pluginActivity.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState) {
		instrumentation.callActivityOnCreate(pluginActivity, savedInstanceState);
	}

	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		pluginActivity.dump(prefix, fd, writer, args);
	}

	/**
	 * The plugin's answer is returned so the host can report whether the key was handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return pluginActivity.onKeyDown(keyCode, event);
	}

	public Reflector getPluginReflector() {
		return pluginReflector;
	}

	/**
	 * Saving and restoring state are protected, and no Instrumentation wrapper is used for them
	 * here, so they are invoked by name through the plugin reflector with the host's bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
		getPluginReflector().invoke("onSaveInstanceState", outState);
	}

	public void onStart() {
		instrumentation.callActivityOnStart(pluginActivity);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		getPluginReflector().invoke("onRestoreInstanceState", savedInstanceState);
	}

	public void onResume() {
		instrumentation.callActivityOnResume(pluginActivity);
	}

	public void onDestroy() {
		instrumentation.callActivityOnDestroy(pluginActivity);
	}

	public void onStop() {
		instrumentation.callActivityOnStop(pluginActivity);
	}

	public void onRestart() {
		instrumentation.callActivityOnRestart(pluginActivity);
	}

	public void onPause() {
		instrumentation.callActivityOnPause(pluginActivity);
	}

	public void onBackPressed() {
		pluginActivity.onBackPressed();
	}

	public void onPostResume() {
		// onPostResume is protected and takes no arguments, so it is called by name.
		getPluginReflector().call("onPostResume");
	}

	public void onDetachedFromWindow() {
		pluginActivity.onDetachedFromWindow();
	}
}
