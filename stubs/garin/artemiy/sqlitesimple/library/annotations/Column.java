/*
 * Stand-in for garin.artemiy.sqlitesimple.library.annotations.Column (SQLiteSimple library,
 * not served by Maven Central). Marks a field as a column of the table or view named after
 * the field's class.
 */
package garin.artemiy.sqlitesimple.library.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Column name. */
    String name();

    /** SQL type; empty means derived from the field's Java type (see SQLiteSimpleDAO). */
    String type() default "";

    boolean isPrimaryKey() default false;

    boolean isAutoincrement() default false;
}
