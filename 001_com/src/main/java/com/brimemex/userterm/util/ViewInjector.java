/*
 * Fills the fields of an object that carry BindView. Each annotation's name and type are resolved
 * to a resource id in the view's package, and the view with that id is looked up under the given
 * root. Only fields declared directly on the target's own class are scanned, not inherited ones.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.view.View;

import com.brimemex.userterm.annotation.BindView;

import java.lang.reflect.Field;

public class ViewInjector {
    public static void injectViews(Object target, View viewer) {
        Class<?> cls = target.getClass();
        injectFields(target, viewer, cls);
    }

    private static void injectFields(Object target, View viewer, Class<?> cls) {
        Context context = viewer.getContext();
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            BindView viewAnnotation = field.getAnnotation(BindView.class);
            if (viewAnnotation != null) {
                try {
                    String name = viewAnnotation.name();
                    String type = viewAnnotation.type();
                    // Needed so private fields can be assigned.
                    field.setAccessible(true);
                    int id = context.getResources().getIdentifier(name, type, context.getPackageName());
                    View refView = viewer.findViewById(id);
                    // A view not found under the root leaves the field unchanged instead of
                    // setting it to null.
                    if (refView != null) {
                        field.set(target, refView);
                    }
                } catch (Exception e) {
                    // Any reflection or lookup failure is rethrown with the resource name; the
                    // original exception is not attached as the cause.
                    throw new RuntimeException(viewAnnotation.name() + " map error!");
                }
            }
        }
    }
}
