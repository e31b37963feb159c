/*
 * Tags a field with an optional string key, kept at run time so reflection can read it.
 */
package com.bralevex.calendardc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Dictionary {
    String key() default "";
}
