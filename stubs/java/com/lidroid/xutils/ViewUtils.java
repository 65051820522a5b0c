// Stand-in for xUtils 2: fills @ViewInject fields with the views found by id.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
    private ViewUtils() {
    }

    /** The target is a View or an Activity and holds its own views. */
    public static void inject(Object target) {
        if (target instanceof View) {
            inject(target, (View) target);
        } else if (target instanceof Activity) {
            inject(target, ((Activity) target).getWindow().getDecorView());
        } else {
            throw new IllegalArgumentException("inject needs a View or an Activity: " + target);
        }
    }

    /** Looks the handler's @ViewInject fields up in root. */
    public static void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
