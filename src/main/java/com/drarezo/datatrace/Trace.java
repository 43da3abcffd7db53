package com.drarezo.datatrace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method whose calls are reported as the analytics event {@link #name()} (see DataRangersAspect). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Trace {
    String name() default "";

    /** Event names by the value of the {@link TraceName} argument. */
    TraceMapping[] mapping() default {};

    TraceConstant[] constants() default {};

    /** Key under which the time of the call is added, none when empty. */
    String clickTime() default "";
}
