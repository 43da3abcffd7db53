/*
 * A key and value pair listed in Trace's constants attribute.
 */
package com.drarezo.datatrace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TraceConstant {
    String key();

    String value();
}
