package app.security.sdk.core.plugin;

/**
 * What every security plug-in interface (security.plugin.*) extends: the plug-in host serves each
 * of them under the plug-in name its InterfacePluginInfo gives.
 */
public interface BasePlugin {
}
