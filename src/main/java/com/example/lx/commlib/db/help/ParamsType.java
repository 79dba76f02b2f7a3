/*
 * Runtime-retained field annotation, so reflection can read it, marking an entity field as a
 * column; value defaults to NORMAL.
 */
package com.example.lx.commlib.db.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记实体类中对应数据库列的字段. KEY 表示主键列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamsType {

    Type value() default Type.NORMAL;

    enum Type {
        KEY, NORMAL
    }
}
