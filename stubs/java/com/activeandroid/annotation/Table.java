/* Stand-in for the ActiveAndroid ORM (not served), written for this project: names the table of a model. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table of a {@link com.activeandroid.Model} subclass. A model without this
 * annotation is stored in a table named after its simple class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
