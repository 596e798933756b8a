/* Stand-in for the ActiveAndroid ORM (not served), written for this project: marks a persisted field. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link com.activeandroid.Model} as a table column. The column is named after
 * the field when {@link #name()} is empty. A unique column gets the constraint
 * {@code UNIQUE ON CONFLICT <onUniqueConflict>}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/** SQLite conflict resolutions, used for unique columns. */
	enum ConflictAction {
		ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
	}

	String name() default "";

	boolean unique() default false;

	ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
