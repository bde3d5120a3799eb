/*
 * Marks an element with a name that reflection can read at run time.
 */
package com.welrevo.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogAnnotation
{
	String name() default "-- name not setted --";
}
