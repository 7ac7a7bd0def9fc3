/*
 * Wires views into an object by reflection: for each @Bind-annotated field and method declared in
 * the host's class and its superclasses, it looks the id up under root and either stores the view
 * in the field or makes the method that view's click handler. setAccessible lets members of any
 * access level be used. A handler with no parameters is called bare; otherwise it gets the clicked
 * view.
 */
package com.melrono.utils;

import android.view.View;

import com.melrono.annotation.Bind;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * 按Bind注解注入控件字段和点击方法，点击方法可以接收被点击的控件
 */
public class ViewInject {

    /**
     * @param host     被注入对象
     * @param root     查找控件的根布局
     * @param executor 调用方所在的线程池，注入在当前线程完成
     */
    public static void inject(final Object host, View root, Executor executor) {
        // Walks up to Object so annotated members declared in superclasses are bound too.
        for (Class<?> cla = host.getClass(); cla != null; cla = cla.getSuperclass()) {
            for (Field field : cla.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null)
                    continue;
                // An id not found under root stores null in the field.
                setField(host, field, root.findViewById(bind.value()));
            }
            for (final Method method : cla.getDeclaredMethods()) {
                Bind bind = method.getAnnotation(Bind.class);
                if (bind == null)
                    continue;
                // Each annotated method's id must exist under root: findViewById returns null
                // otherwise and this call throws NullPointerException.
                root.findViewById(bind.value()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any parameter count other than zero is called with the view alone, so a
                        // handler takes either nothing or one parameter that accepts the view.
                        if (method.getParameterTypes().length == 0)
                            invoke(host, method);
                        else
                            invoke(host, method, v);
                    }
                });
            }
        }
    }

    /**
     * 给字段赋值，不受访问权限限制
     */
    public static void setField(Object host, Field field, Object value) {
        // After setAccessible, IllegalAccessException is not expected and is rethrown unchecked.
        field.setAccessible(true);
        try {
            field.set(host, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 调用方法，不受访问权限限制，方法抛出的异常原样转为运行时异常
     */
    public static void invoke(Object host, Method method, Object... args) {
        try {
            method.setAccessible(true);
            method.invoke(host, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwraps InvocationTargetException so the handler's own exception is the cause of
            // what propagates.
            throw new RuntimeException(e.getCause());
        }
    }
}
