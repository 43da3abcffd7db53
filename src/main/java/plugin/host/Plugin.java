/*
 * Operations a loaded plugin offers: launching its activities through a proxy, exposing its
 * package info and assets, and finding other plugins.
 */
package plugin.host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

public interface Plugin {

	int startProxyActivity(Context host, Intent service);

	PackageInfo getPackageInfo();

	AssetManager getAssetManager();

	Plugin findPlugin(String targetPackage);
}
