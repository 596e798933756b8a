/* Stand-in for the ActiveAndroid ORM (not served), written for this project: base class of stored models. */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * A row of the table of its class (see {@link com.activeandroid.annotation.Table}). Fields marked
 * with {@link com.activeandroid.annotation.Column} are stored. The row id is transient, so Gson and
 * Java serialization skip it; table information is looked up from {@code getClass()} when needed,
 * so instances built without a constructor (Gson) work too.
 */
public abstract class Model {

	/** Row id ({@code Id} column); null until saved. Set by {@link TableInfo} when loading rows. */
	transient Long mId;

	public Long getId() {
		return mId;
	}

	/**
	 * Inserts the model, or updates its row when it has a row id. A unique column with
	 * {@code REPLACE} makes the insert replace the row holding the same value.
	 *
	 * @return the row id, null if the insert was ignored
	 */
	public Long save() {
		TableInfo table = TableInfo.of(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		table.ensureTable(db);
		if (mId == null || table.update(db, this) == 0) {
			long rowId = table.insert(db, this);
			mId = rowId == -1 ? null : rowId;
		}
		return mId;
	}

	/** Deletes the model's row; afterwards the model is unsaved (no row id). */
	public void delete() {
		if (mId == null) {
			return;
		}
		TableInfo table = TableInfo.of(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		table.ensureTable(db);
		db.delete(TableInfo.quote(table.getName()), "Id = ?", new String[] { mId.toString() });
		mId = null;
	}

	/** Row identity: same table and same row id. Unsaved models are only equal to themselves. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Model) || mId == null) {
			return false;
		}
		Model other = (Model) obj;
		return mId.equals(other.mId)
				&& TableInfo.of(getClass()).getName().equals(TableInfo.of(other.getClass()).getName());
	}

	@Override
	public int hashCode() {
		return mId == null ? System.identityHashCode(this)
				: 31 * TableInfo.of(getClass()).getName().hashCode() + mId.hashCode();
	}
}
