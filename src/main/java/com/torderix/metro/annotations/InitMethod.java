package com.torderix.metro.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module's init method; initPriority says its place in the start order (BwtAutoModuleRegister
 * calls the modules in that order).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InitMethod {
    /**
     * This defaults to 0. It is kept at runtime so the priority can be read by reflection.
     */
    int initPriority() default 0;
}
