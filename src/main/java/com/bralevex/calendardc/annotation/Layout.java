/*
 * Field annotation with an optional string key, retained at run time for reflective lookup.
 */
package com.bralevex.calendardc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Layout {
    String key() default "";
}
