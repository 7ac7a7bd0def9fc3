/*
 * Process-wide event bus. Objects register themselves, and sendEvent posts delivery to the main
 * thread. There, every registered object's Event-annotated method that takes exactly one parameter
 * matching the event's type is passed to ViewInject.invoke. The search walks each receiver's class
 * and all its superclasses, so one event can reach several methods of the same receiver.
 */
package com.melrono.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrono.annotation.Event;
import com.melrono.utils.ViewInject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件分发：事件按参数类型交给已注册对象中标注了Event的方法，在主线程执行
 */
public class EventObserver {
    private static EventObserver sInstance;
    /**
     * A copy-on-write list lets register or unregister run during a delivery without disturbing
     * the loop in progress.
     */
    private final List<Object> mReceivers = new CopyOnWriteArrayList<>();

    /**
     * Lazily created singleton. It is synchronized so two threads cannot create two instances.
     */
    public static synchronized EventObserver getInstance() {
        if (sInstance == null)
            sInstance = new EventObserver();
        return sInstance;
    }

    public void register(Object receiver) {
        mReceivers.add(receiver);
    }

    public void unregister(Object receiver) {
        mReceivers.remove(receiver);
    }

    public void sendEvent(Context context, final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Object receiver : mReceivers)
                    for (Class<?> cla = receiver.getClass(); cla != null; cla = cla.getSuperclass())
                        for (Method method : cla.getDeclaredMethods())
                            if (method.isAnnotationPresent(Event.class) && method.getParameterTypes().length == 1
                                    && method.getParameterTypes()[0].isInstance(event))
                                ViewInject.invoke(receiver, method, event);
            }
        });
    }
}
