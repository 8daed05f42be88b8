/*
 * No @Retention is declared, so the default CLASS retention keeps this annotation out of
 * reflection at runtime.
 */
package com.sun.common.annotations;

/** Describes a transfer object or one of its fields. */
public @interface Schema {
    String description() default "";
}
