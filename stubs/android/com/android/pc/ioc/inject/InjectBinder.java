package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the injection framework's listener annotation: each listener type
 * (OnClick, OnItemClick) calls the named method of the activity or fragment.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.ANNOTATION_TYPE })
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
