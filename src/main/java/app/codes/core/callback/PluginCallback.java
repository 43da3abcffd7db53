package app.codes.core.callback;

/** What a loaded plugin package reports back to its host (PluginPackage keeps one; the security DispatchPlugin is handed one). */
public interface PluginCallback {
}
