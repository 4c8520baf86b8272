// Stand-in for Firebase Performance @AddTrace (no performance server): marks a method to trace; nothing reads it.
package com.google.firebase.perf.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AddTrace {
    String name() default "";

    boolean enabled() default true;
}
