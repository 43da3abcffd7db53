package app.codes.core.callback;

/** What a loaded plugin package reports back to its host (PluginPackage keeps one; nothing calls it yet). */
public interface PluginCallback {
}
