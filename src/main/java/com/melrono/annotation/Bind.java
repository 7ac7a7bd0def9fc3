/*
 * Runtime-visible annotation carrying a view id, allowed on fields and methods so it can be read
 * by reflection.
 */
package com.melrono.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件id，用于字段查找或方法点击
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Bind {
    int value();
}
