/*
 * Fills the null @ViewById fields of an object by calling its public findViewById(int)
 * reflectively with each annotation's viewId. Any reflective failure, such as a missing
 * findViewById method or a field type that does not fit the result, is rethrown as a
 * RuntimeException.
 */
package com.renvodor.multispace.util.inject;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewInjector {
    public static void inject(Object obj) {
        try {
            Method method = obj.getClass().getMethod("findViewById", int.class);
            // getDeclaredFields covers only the object's own class, so annotated fields declared
            // in a superclass stay unset.
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ViewById.class) && field.get(obj) == null) {
                    ViewById viewById = field.getAnnotation(ViewById.class);
                    field.set(obj, (View) method.invoke(obj, viewById.viewId()));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
