// Stand-in for com.alibaba.wireless.security.framework.InterfacePluginInfo (Alibaba Security Guard SDK, not
// served): names the security plugin an interface is served by.
package com.alibaba.wireless.security.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InterfacePluginInfo {
    String pluginName();
}
