/*
 * Stands in for the @Id annotation of xUtils (com.lidroid.xutils), which no registry serves:
 * marks the primary key field of a class that DbUtils stores.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    /** The column name; the field's name when empty. */
    String column() default "";
}
