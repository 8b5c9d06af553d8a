package com.pelnelin.android.jts.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Name of the database and the version used. 
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpatialDatabase {
	/**
	 * Both values are required since neither has a default; classes only.
	 */
	String name(); 
	int version(); 
}
