/*
 * Marks a field with an optional string key that stays readable through reflection at run time.
 */
package com.bralevex.calendardc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Control {
    String key() default "";
}
