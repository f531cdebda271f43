/** ORM stand-in (no served package does this): names a stored field's column. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Only name here, unlike ActiveAndroid's Column, which also offers length, notNull and unique.
     */
    String name();
}
