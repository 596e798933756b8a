/* Stand-in for the ActiveAndroid ORM (not served), written for this project: owns the SQLite database. */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's database and wraps its transactions. The database file is named by the
 * application's manifest meta-data {@code AA_DB_NAME} ({@value #DEFAULT_DATABASE_NAME} without it).
 * Tables are created lazily by {@link TableInfo} when a model class is first used.
 */
public final class ActiveAndroid {

	public static final String DEFAULT_DATABASE_NAME = "Application.db";

	private static SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	/**
	 * Opens (creating if needed) the database. Calling it again, e.g. with the fresh Application of
	 * the next test, closes the previous database first.
	 */
	public static synchronized void initialize(Context context) {
		dispose();
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sDatabase = app.openOrCreateDatabase(databaseName(app), Context.MODE_PRIVATE, null);
	}

	/** Closes the database; {@link #initialize(Context)} has to be called before the next use. */
	public static synchronized void dispose() {
		if (sDatabase != null && sDatabase.isOpen()) {
			sDatabase.close();
		}
		sDatabase = null;
		TableInfo.forgetCreatedTables();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
		}
		return sDatabase;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
		// A rolled back transaction also undoes the tables created in it, so check them again.
		TableInfo.forgetCreatedTables();
	}

	private static String databaseName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String name = info.metaData != null ? info.metaData.getString("AA_DB_NAME") : null;
			if (name != null && name.length() > 0) {
				return name;
			}
		} catch (PackageManager.NameNotFoundException | RuntimeException e) {
			// no meta-data: use the default name
		}
		return DEFAULT_DATABASE_NAME;
	}
}
