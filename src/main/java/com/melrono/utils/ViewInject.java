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
        for (Class<?> cla = host.getClass(); cla != null; cla = cla.getSuperclass()) {
            for (Field field : cla.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null)
                    continue;
                field.setAccessible(true);
                try {
                    field.set(host, root.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : cla.getDeclaredMethods()) {
                Bind bind = method.getAnnotation(Bind.class);
                if (bind == null)
                    continue;
                method.setAccessible(true);
                root.findViewById(bind.value()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (method.getParameterTypes().length == 0)
                                method.invoke(host);
                            else
                                method.invoke(host, v);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                });
            }
        }
    }
}
