/*
 * Runtime annotation for fields that names a related table and the field to join on, both
 * required.
 */
package com.pelnelin.android.jts.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToOne {
	String table(); 
	String joinField(); 
}
