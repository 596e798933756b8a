/* Stand-in for the ActiveAndroid ORM (not served), written for this project: start of a SELECT query. */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * {@code new Select().from(Product.class).where("uid = ?", id).executeSingle()}. Without columns
 * all columns of the from-table are selected ({@code "Table".*}), so joins do not mix in columns
 * of the joined tables.
 */
public final class Select {

	private final String columns;
	private boolean distinct;

	public Select() {
		this.columns = null;
	}

	/** @param columns selected columns, e.g. {@code "Product.*"}; joined with ", " */
	public Select(String... columns) {
		this.columns = columns == null || columns.length == 0 ? null : String.join(", ", columns);
	}

	public Select distinct() {
		distinct = true;
		return this;
	}

	public From from(Class<? extends Model> table) {
		return new From(table, false, distinct, columns);
	}
}
