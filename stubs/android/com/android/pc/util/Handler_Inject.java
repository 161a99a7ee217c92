/*
 * Walks the target's class and its superclasses until a class named android.* or java.*, setting
 * each @InjectAll holder's View fields and each @InjectView field to the view whose id has the
 * field's name, or to null when there is none. Only OnClick and OnItemClick listeners are wired,
 * and only to found views; each calls the named method by reflection, searching from the target's
 * own class upward. A holder left null is created first, from a no-argument constructor or one
 * taking the target.
 */
package com.android.pc.util;

import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Stands in for the injection framework's field injector: fills the @InjectAll holders and
 * @InjectView fields of an activity or fragment (its superclasses' too) from a view tree, each
 * view found by the id named like its field, and binds the @InjectBinder listeners to the
 * target's methods.
 */
public class Handler_Inject {

	public static void injectOrther(Object target, View root) {
		for (Class<?> cls = target.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				try {
					if (field.isAnnotationPresent(InjectAll.class)) {
						field.setAccessible(true);
						Object holder = field.get(target);
						if (holder == null) {
							holder = newHolder(field.getType(), target);
							field.set(target, holder);
						}
						for (Field viewField : field.getType().getDeclaredFields()) {
							if (!viewField.isSynthetic() && !Modifier.isStatic(viewField.getModifiers())
									&& View.class.isAssignableFrom(viewField.getType())) {
								View view = injectView(holder, viewField, root);
								bind(target, view, viewField.getAnnotation(InjectBinder.class));
							}
						}
					} else if (field.isAnnotationPresent(InjectView.class)) {
						View view = injectView(target, field, root);
						for (InjectBinder binder : field.getAnnotation(InjectView.class).binders()) {
							bind(target, view, binder);
						}
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cannot inject " + field, e);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	/** The holder is an inner class of the target (its constructor takes the target) or a nested one. */
	private static Object newHolder(Class<?> type, Object outer) {
		try {
			for (Constructor<?> constructor : type.getDeclaredConstructors()) {
				Class<?>[] params = constructor.getParameterTypes();
				constructor.setAccessible(true);
				if (params.length == 0) {
					return constructor.newInstance();
				}
				if (params.length == 1 && params[0].isInstance(outer)) {
					return constructor.newInstance(outer);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + type, e);
		}
		throw new RuntimeException("no constructor for " + type);
	}

	private static View injectView(Object owner, Field field, View root) throws IllegalAccessException {
		int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		field.setAccessible(true);
		field.set(owner, view);
		return view;
	}

	private static void bind(final Object target, View view, InjectBinder binder) {
		if (binder == null || view == null) {
			return;
		}
		final String method = binder.method();
		for (Class<?> listener : binder.listeners()) {
			if (listener == OnClick.class) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(target, method, new Class<?>[] { View.class }, v);
					}
				});
			} else if (listener == OnItemClick.class) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoke(target, method, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
								parent, v, position, id);
					}
				});
			}
		}
	}

	/** Calls the target's method (private ones included) declared in its class or a superclass. */
	private static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Method method = cls.getDeclaredMethod(name, types);
				method.setAccessible(true);
				method.invoke(target, args);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("no method " + name + " in " + target.getClass());
	}
}
