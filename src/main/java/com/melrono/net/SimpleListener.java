/*
 * Holds the Type that Request.deliver hands to Gson plus the success and optional error callbacks;
 * the no-argument constructor reads T from the direct subclass's type argument, so that subclass
 * must name T, otherwise pass the type explicitly.
 */
package com.melrono.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求结果监听，返回数据由Gson解析为泛型T
 */
public abstract class SimpleListener<T> {
    private final Type mType;

    public SimpleListener() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * @param type 解析类型，用于泛型参数无法从子类得到时
     */
    public SimpleListener(Type type) {
        mType = type;
    }

    Type getType() {
        return mType;
    }

    public abstract void onResponseListener(Request r, T result);

    public void onErrorListener(Request r, String error) {
    }
}
