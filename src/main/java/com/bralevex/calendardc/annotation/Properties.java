/*
 * Annotates a field with an optional string key that reflection can read at run time.
 */
package com.bralevex.calendardc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Properties {
    String key() default "";
}
