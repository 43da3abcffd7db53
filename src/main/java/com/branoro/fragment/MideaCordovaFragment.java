/*
 * Hosts a Cordova web view inside a fragment. On attach it parses config.xml for preferences,
 * launch URL and plugin entries. It also builds a CordovaInterfaceImpl that routes plugin activity
 * starts through this fragment. init(), or loadUrl on first use, builds a CordovaWebViewImpl over
 * McWebViewEngine and initialises the plugins. Lifecycle callbacks reach appView only once it
 * exists. Activity results, permission results and saved state go to cordovaInterface, which
 * onAttach must have made first.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drarezo.log.MLog;
import com.drarezo.webcore.McWebViewEngine;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A McBaseFragment that hosts Cordova, as MideaCordovaActivity does for a screen: the plugins of
 * res/xml/config.xml and a web view on the app's McWebViewEngine. The plugins' activity results
 * and permissions come back through this fragment. Subclasses call init() and place appView's
 * view themselves.
 */
public class MideaCordovaFragment extends McBaseFragment {
    /**
     * Stays null until init() runs, which is why every lifecycle forwarder checks it.
     */
    public CordovaWebView appView;
    public CordovaPreferences preferences;
    public String launchUrl;
    public ArrayList<PluginEntry> pluginEntries;
    public CordovaInterfaceImpl cordovaInterface;
    /**
     * Passed to handlePause and handleResume. Each loadUrl call reloads it from the KeepRunning
     * preference, defaulting to true.
     */
    public boolean keepRunning = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the same instance is attached again it keeps its existing interface, along with the
        // plugin callback recorded there, instead of parsing again.
        if (cordovaInterface == null) {
            loadConfig();
            cordovaInterface = makeCordovaInterface();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by now, so cordovaInterface is non-null and can take back the
        // state that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    public void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(requireContext());
        preferences = parser.getPreferences();
        // Sets the fragment's arguments as the preferences bundle, so argument values join the
        // config.xml preferences when they are read.
        preferences.setPreferencesBundle(getArguments());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    /**
     * Needs loadConfig to have filled preferences and pluginEntries, and needs an attached context
     * for the engine. A web view that is already initialised is not initialised twice.
     */
    public void init() {
        appView = makeWebView();
        createViews();
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public void createViews() {
        // Makes the web view fill its parent. Placing it in a layout is left to the subclass.
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appView.getView().requestFocusFromTouch();
    }

    public CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    public CordovaWebViewEngine makeWebViewEngine() {
        return new McWebViewEngine(requireContext(), preferences);
    }

    /** Plugins start activities through this fragment, so their results come back here. */
    public CordovaInterfaceImpl makeCordovaInterface() {
        // The host activity must be an AppCompatActivity, or this cast throws.
        return new CordovaInterfaceImpl((AppCompatActivity) requireActivity()) {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // Records which plugin and request code to answer, then starts the intent from the
                // fragment rather than the activity. This is why the result arrives in this
                // class's onActivityResult.
                setActivityResultCallback(command);
                setActivityResultRequestCode(requestCode);
                MideaCordovaFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public Object onMessage(String id, Object data) {
                return MideaCordovaFragment.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        // The preference is read here rather than in init(), so it is refreshed on every load,
        // including the first.
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    /**
     * Plugin messages end here; subclasses override this to answer them, and the default answers
     * null.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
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
        // The web view is torn down before super.onDestroy, while the fragment is still in its
        // destroying state.
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The interface hands the result to the plugin recorded when it called
        // startActivityForResult.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        cordovaInterface.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A JSONException from a plugin's permission handling is logged and swallowed, so the
        // fragment callback never throws.
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            MLog.e(e);
        }
    }
}
