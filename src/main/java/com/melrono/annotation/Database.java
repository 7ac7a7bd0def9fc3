/*
 * Runtime-visible field annotation. FastDatabase uses the field with keyPrimary set to true as the
 * row id, and the default false leaves a field as plain data.
 */
package com.melrono.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库主键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Database {
    boolean keyPrimary() default false;
}
