/*
 * Hosts a Cordova web view inside an McBaseActivity. onCreate reads config.xml into preferences, a
 * launch URL and plugin entries, attaching the launching intent's extras to the preferences, and
 * builds the CordovaInterfaceImpl before the parent's onCreate. init builds a CordovaWebViewImpl
 * on a McWebViewEngine, sizes it and initialises it with those plugins, and loadUrl calls init on
 * first use. Lifecycle callbacks, activity results, saved state and permission results are passed
 * on to appView or cordovaInterface. appView is null-checked because it only exists after init.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.drarezo.webcore.McWebViewEngine;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A McBaseActivity that hosts Cordova (as Cordova's CordovaActivity does): the plugins and
 * preferences of res/xml/config.xml, a web view on the app's McWebViewEngine, and the activity's
 * lifecycle, results and permissions handed to them. Subclasses call init() once their layout
 * is set and place appView's view themselves.
 */
public class MideaCordovaActivity extends McBaseActivity {
    public CordovaWebView appView;
    public CordovaPreferences preferences;
    public String launchUrl;
    public ArrayList<PluginEntry> pluginEntries;
    public CordovaInterfaceImpl cordovaInterface;
    /**
     * Read by onPause and onResume. Each loadUrl resets it from the KeepRunning preference, which
     * defaults to true.
     */
    public boolean keepRunning = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come first: makeCordovaInterface, makeWebViewEngine and init all read preferences
        // or pluginEntries.
        loadConfig();
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            // Restores what cordovaInterface wrote in onSaveInstanceState, before the parent's
            // onCreate runs.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    public void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // The launching intent's extras are attached to the preferences, so values passed by the
        // caller are visible through them.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    public void init() {
        appView = makeWebView();
        createViews();
        // Skipped when the web view is already initialised, so Cordova's setup runs once per web
        // view.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Runs after appView.init so that the plugin manager it passes on already exists.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    /** The web view fills whatever the subclass puts it in. */
    public void createViews() {
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appView.getView().requestFocusFromTouch();
    }

    public CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    public CordovaWebViewEngine makeWebViewEngine() {
        return new McWebViewEngine(this, preferences);
    }

    public CordovaInterfaceImpl makeCordovaInterface() {
        // The anonymous subclass sends plugin messages to this activity's onMessage, which
        // subclasses can override.
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return MideaCordovaActivity.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        // Lazily initialises, so loadUrl works without an earlier init call. preferences must
        // already be set by loadConfig, because getBoolean is called on it.
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    /** Messages of the plugins; "exit" closes the page. */
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        // Returns null for every id, including "exit".
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // Passes keepRunning so Cordova decides whether the page keeps running while the
            // activity is paused.
            appView.handlePause(keepRunning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the parent's onDestroy. The other lifecycle callbacks
        // call super first.
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Records the request code before launching, so cordovaInterface can match the later
        // onActivityResult to the request.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Cordova's state is written into outState first, so restoreInstanceState in onCreate
        // finds it.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Plugins get the permission results. A JSONException is logged and not rethrown, so
            // the activity carries on.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            MLog.e(e);
        }
    }
}
