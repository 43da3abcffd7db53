/*
 * Single entry point that routes a call by an integer type code with any arguments.
 */
package plugin.host;

public interface PluginDispatcher {

    Object dispatch(int type, Object... params);

}
