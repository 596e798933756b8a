/* Stand-in for the ActiveAndroid ORM (not served), written for this project: start of a DELETE query. */
package com.activeandroid.query;

import com.activeandroid.Model;

/** {@code new Delete().from(Product.class).where("localeIso = ?", iso).execute()}. */
public final class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, true, false, null);
	}
}
