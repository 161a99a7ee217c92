package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the injection framework's parent layout annotation: a base class's content view
 * {@link #value()}, whose view {@link #content()} receives the subclass's {@link InjectLayer}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
	int content();

	int value();

	/** true: the window has no title bar. */
	boolean isTitle() default false;
}
