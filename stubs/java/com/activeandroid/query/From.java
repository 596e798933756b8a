/* Stand-in for the ActiveAndroid ORM (not served), written for this project: FROM part and execution of a query. */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SELECT or DELETE on the table of one model class, built by {@link Select} or {@link Delete}.
 * Several {@code where} calls are AND-combined; blank clauses are ignored. Their {@code ?}
 * arguments are bound in order, as strings (booleans as 1/0), null as NULL. The tables of the
 * from-class and of joined classes are created when missing.
 */
public final class From {

	private final TableInfo table;
	private final boolean delete;
	private final boolean distinct;
	private final String columns;
	private final List<TableInfo> joined = new ArrayList<>();
	private final StringBuilder joins = new StringBuilder();
	private final List<String> wheres = new ArrayList<>();
	private final List<Object> arguments = new ArrayList<>();
	private String groupBy;
	private String orderBy;

	From(Class<? extends Model> type, boolean delete, boolean distinct, String columns) {
		this.table = TableInfo.of(type);
		this.delete = delete;
		this.distinct = distinct;
		this.columns = columns;
	}

	public From join(Class<? extends Model> type) {
		return addJoin(" JOIN ", type);
	}

	public From leftJoin(Class<? extends Model> type) {
		return addJoin(" LEFT JOIN ", type);
	}

	/** Condition of the last join. */
	public From on(String condition) {
		joins.append(" ON ").append(condition);
		return this;
	}

	public From where(String clause) {
		return where(clause, (Object[]) null);
	}

	public From where(String clause, Object... args) {
		if (clause != null && clause.trim().length() > 0) {
			wheres.add("(" + clause + ")");
		}
		if (args != null) {
			arguments.addAll(Arrays.asList(args));
		}
		return this;
	}

	public From groupBy(String groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/**
	 * Runs the query. A SELECT returns the rows as new instances of the from-class; a DELETE deletes
	 * the matching rows and returns an empty list.
	 */
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = prepare();
		if (delete) {
			try (SQLiteStatement statement = db.compileStatement(toSql())) {
				TableInfo.bindArguments(statement, arguments);
				statement.executeUpdateDelete();
			}
			return new ArrayList<>();
		}
		return query(db, toSql());
	}

	/** Runs the query and returns its first row, or null. A DELETE deletes and returns null. */
	public <T extends Model> T executeSingle() {
		if (delete) {
			execute();
			return null;
		}
		List<T> rows = query(prepare(), toSql() + " LIMIT 1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The SQL of this query. */
	public String toSql() {
		StringBuilder sql = new StringBuilder();
		if (delete) {
			sql.append("DELETE FROM ");
		} else {
			sql.append("SELECT ").append(distinct ? "DISTINCT " : "")
					.append(columns != null ? columns : TableInfo.quote(table.getName()) + ".*").append(" FROM ");
		}
		sql.append(TableInfo.quote(table.getName())).append(joins);
		if (!wheres.isEmpty()) {
			sql.append(" WHERE ").append(String.join(" AND ", wheres));
		}
		if (!delete && groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		if (!delete && orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	private From addJoin(String kind, Class<? extends Model> type) {
		TableInfo other = TableInfo.of(type);
		joined.add(other);
		joins.append(kind).append(TableInfo.quote(other.getName()));
		return this;
	}

	private SQLiteDatabase prepare() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		table.ensureTable(db);
		for (TableInfo other : joined) {
			other.ensureTable(db);
		}
		return db;
	}

	private <T extends Model> List<T> query(SQLiteDatabase db, String sql) {
		List<T> rows = new ArrayList<>();
		try (Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
			TableInfo.bindArguments(query, arguments);
			return new SQLiteCursor(driver, editTable, query);
		}, sql, null, null)) {
			while (cursor.moveToNext()) {
				rows.add(table.<T>load(cursor));
			}
		}
		return rows;
	}
}
