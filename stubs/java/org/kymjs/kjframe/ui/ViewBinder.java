// Stand-in helper for KJFrame's view binding: sets the @BindView fields of an activity or fragment.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;
import java.util.function.IntFunction;

/**
 * 为target中(直到stopClass之前的各层类)标注@BindView的字段查找并赋值控件
 */
public class ViewBinder {

    public static void bind(Object target, Class<?> stopClass, IntFunction<View> finder, View.OnClickListener listener) {
        // This walks every class from the target's own class up to stopClass, so inherited
        // @BindView fields are bound too. KJFrame's binder reads only the fields declared in the
        // target's own class.
        for (Class<?> c = target.getClass(); c != stopClass; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = finder.apply(bind.id());
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(field.toString(), e);
                }
                if (bind.click()) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
