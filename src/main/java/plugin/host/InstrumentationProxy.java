/*
 * Wraps an existing Instrumentation together with the plugin it serves. Each override here passes
 * its arguments unchanged to the wrapped instance and returns that instance's result, so activity,
 * application and instrumentation lifecycle calls made through the proxy reach the original.
 * Instrumentation methods not overridden here run the base class's own code on this proxy, not on
 * the wrapped instance.
 */
package plugin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import plugin.util.Reflector;

public class InstrumentationProxy extends Instrumentation {

	public Instrumentation instrumentation;

	public Reflector reflector;

	public PluginPackage plugin;

	public InstrumentationProxy(Instrumentation instrumentation, PluginPackage plugin) {
		this.instrumentation = instrumentation;
		// A reflector over the wrapped instance, for reaching its non-public members.
		this.reflector = Reflector.of(instrumentation);
		this.plugin = plugin;
	}

	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle) {
		instrumentation.callActivityOnCreate(activity, icicle);

	}

	@Override
	public void callActivityOnDestroy(Activity activity) {

		instrumentation.callActivityOnDestroy(activity);
	}

	@Override
	public void callActivityOnNewIntent(Activity activity, Intent intent) {

		instrumentation.callActivityOnNewIntent(activity, intent);
	}

	@Override
	public void callActivityOnPause(Activity activity) {

		instrumentation.callActivityOnPause(activity);
	}

	@Override
	public void callApplicationOnCreate(Application app) {

		instrumentation.callApplicationOnCreate(app);
	}

	@Override
	public void onCreate(Bundle arguments) {

		instrumentation.onCreate(arguments);
	}

	@Override
	public void onDestroy() {

		instrumentation.onDestroy();
	}

	@Override
	public boolean onException(Object obj, Throwable e) {

		return instrumentation.onException(obj, e);
	}

	@Override
	public void onStart() {

		instrumentation.onStart();
	}

}
