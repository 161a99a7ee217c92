package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the injection framework's layout annotation: the class's layout, laid into the
 * view with id {@link #parent()} (or the {@link InjectPLayer#content()} container when unset).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	int parent() default -1;

	/** true: the window has no title bar. */
	boolean isTitle() default false;
}
