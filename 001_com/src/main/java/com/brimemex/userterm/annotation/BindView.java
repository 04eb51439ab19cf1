/*
 * Runtime retention keeps the annotation readable by reflection while the app runs, and it may sit
 * only on fields; each use gives a resource name and type.
 */
package com.brimemex.userterm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按资源名绑定控件（ViewInjector）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    String name();

    String type();
}
