/* Stand-in for the ActiveAndroid ORM (not served), written for this project: maps a model class to its table. */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal helper: table name and columns of a model class (its {@code @Column} fields, including
 * inherited ones), the DDL to create its table lazily, and row conversion. Columns are typed
 * INTEGER (long, int, booleans as 0/1) or TEXT (String). The primary key is {@code Id}.
 */
public final class TableInfo {

	private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();
	/** Classes whose table is known to exist in the open database. */
	private static final Set<Class<?>> CREATED = ConcurrentHashMap.newKeySet();

	private final Class<?> type;
	private final String name;
	private final Map<String, Field> columns = new LinkedHashMap<>();

	private TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					columns.putIfAbsent(columnName(field), field);
				}
			}
		}
	}

	public static TableInfo of(Class<?> type) {
		return INFOS.computeIfAbsent(type, TableInfo::new);
	}

	static void forgetCreatedTables() {
		CREATED.clear();
	}

	public String getName() {
		return name;
	}

	/** Creates the table if it does not exist. */
	public void ensureTable(SQLiteDatabase db) {
		if (CREATED.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
				.append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns.values()) {
			sql.append(", ").append(columnDefinition(field));
		}
		db.execSQL(sql.append(')').toString());
		CREATED.add(type);
	}

	/** Inserts the model's values (with its row id if it has one); returns the new row id or -1. */
	long insert(SQLiteDatabase db, Model model) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<>();
		if (model.mId != null) {
			names.append("\"Id\"");
			marks.append('?');
			values.add(model.mId);
		}
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			names.append(names.length() > 0 ? ", " : "").append(quote(column.getKey()));
			marks.append(marks.length() > 0 ? ", ?" : "?");
			values.add(get(column.getValue(), model));
		}
		String sql = "INSERT INTO " + quote(name)
				+ (values.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
		try (SQLiteStatement statement = db.compileStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				bindValue(statement, i + 1, values.get(i));
			}
			return statement.executeInsert();
		}
	}

	/** Updates the row of the model's row id; returns the number of changed rows. */
	int update(SQLiteDatabase db, Model model) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(name)).append(" SET ");
		List<Object> values = new ArrayList<>();
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			sql.append(values.isEmpty() ? "" : ", ").append(quote(column.getKey())).append(" = ?");
			values.add(get(column.getValue(), model));
		}
		if (values.isEmpty()) {
			sql.append("\"Id\" = \"Id\"");
		}
		values.add(model.mId);
		try (SQLiteStatement statement = db.compileStatement(sql.append(" WHERE \"Id\" = ?").toString())) {
			for (int i = 0; i < values.size(); i++) {
				bindValue(statement, i + 1, values.get(i));
			}
			return statement.executeUpdateDelete();
		}
	}

	/**
	 * Builds a model of this class from the cursor's current row: the {@code Id} column gives the row
	 * id, other columns are matched to fields by column name (the first column of a name wins).
	 */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor cursor) {
		T model;
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			model = (T) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot instantiate " + type.getName() + " (needs a no-argument constructor)", e);
		}
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String column = cursor.getColumnName(i);
			if (!seen.add(column.toLowerCase(Locale.ROOT))) {
				continue;
			}
			if ("Id".equalsIgnoreCase(column)) {
				model.mId = cursor.isNull(i) ? null : cursor.getLong(i);
				continue;
			}
			Field field = columns.get(column);
			if (field != null) {
				Object value = read(cursor, i, field.getType());
				if (value != null || !field.getType().isPrimitive()) {
					try {
						field.set(model, value);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return model;
	}

	/** Binds query arguments as strings (booleans as 1/0); null as NULL. */
	public static void bindArguments(SQLiteProgram program, List<Object> arguments) {
		for (int i = 0; i < arguments.size(); i++) {
			Object value = toSql(arguments.get(i));
			if (value == null) {
				program.bindNull(i + 1);
			} else {
				program.bindString(i + 1, value.toString());
			}
		}
	}

	/** Double-quotes an SQL identifier. */
	public static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	private static String columnName(Field field) {
		String name = field.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : field.getName();
	}

	private static String columnDefinition(Field field) {
		Column column = field.getAnnotation(Column.class);
		String definition = quote(columnName(field)) + " " + (field.getType() == String.class ? "TEXT" : "INTEGER");
		if (column.unique()) {
			definition += " UNIQUE ON CONFLICT " + column.onUniqueConflict().name();
		}
		return definition;
	}

	private static Object get(Field field, Model model) {
		try {
			return field.get(model);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object toSql(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? 1L : 0L;
		}
		return value;
	}

	private static void bindValue(SQLiteProgram program, int index, Object value) {
		value = toSql(value);
		if (value == null) {
			program.bindNull(index);
		} else if (value instanceof Number) {
			program.bindLong(index, ((Number) value).longValue());
		} else {
			program.bindString(index, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getLong(index) != 0;
		}
		return cursor.getString(index);
	}
}
