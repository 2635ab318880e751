// Replacement for the afinal library's FinalDb: keeps plain objects in SQLite, one table per
// class (@Table name, else the class name), one column per field, with an autoincrement int id.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final String ID = "id";

	// One open database per file path.
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context) {
		return create(context, DEFAULT_DB_NAME);
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = INSTANCES.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, finalDb);
		}
		return finalDb;
	}

	/** Inserts the object as a new row; its int id is ignored and set to the new row id. */
	public void save(Object entity) {
		String table = tableOf(entity.getClass());
		long rowId = db.insert(table, null, valuesOf(entity));
		// In this stub, save writes the new row id back into the object's id field. afinal's own
		// save only inserts the row; saveBindId is its call that binds the id.
		Field idField = idField(entity.getClass());
		if (rowId != -1 && idField != null) {
			try {
				if (idField.getType() == int.class || idField.getType() == Integer.class) {
					idField.set(entity, (int) rowId);
				} else if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Sets every column but id of the rows matching where (a SQL condition) from the object. */
	public void update(Object entity, String where) {
		db.update(tableOf(entity.getClass()), valuesOf(entity), where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		return query(clazz, where, orderBy);
	}

	public void deleteById(Class<?> clazz, Object id) {
		db.delete(tableOf(clazz), ID + "=?", new String[] { String.valueOf(id) });
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(tableOf(clazz), where, null);
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(tableOf(clazz), null, null);
	}

	// Rows come back as new objects (no-arg constructor) in a new mutable list.
	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		String table = tableOf(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, null, where, null, null, null, orderBy);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = columns(clazz);
			Field idField = idField(clazz);
			if (idField != null) {
				fields.add(idField);
			}
			int[] indexes = new int[fields.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = cursor.getColumnIndex(fields.get(i).getName());
			}
			while (cursor.moveToNext()) {
				T item = constructor.newInstance();
				for (int i = 0; i < indexes.length; i++) {
					if (indexes[i] < 0) {
						continue;
					}
					Field field = fields.get(i);
					Object value = read(cursor, indexes[i], field.getType());
					// A primitive field keeps its default when the column is NULL.
					if (value != null || !field.getType().isPrimitive()) {
						field.set(item, value);
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot read rows of " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// The table name; the table is created on first use.
	private String tableOf(Class<?> clazz) {
		Table annotation = clazz.getAnnotation(Table.class);
		String table = annotation != null && annotation.name().length() > 0 ? annotation.name()
				: clazz.getName().replace('.', '_');
		synchronized (checkedTables) {
			if (!checkedTables.contains(table)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
						.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : columns(clazz)) {
					sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
				}
				db.execSQL(sql.append(')').toString());
				checkedTables.add(table);
			}
		}
		return table;
	}

	private static ContentValues valuesOf(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
					values.put(name, ((Number) value).intValue());
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	// A NULL column reads as null.
	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		} else if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isColumnType(Class<?> type) {
		return type == String.class || type.isPrimitive() && type != char.class && type != void.class
				|| type == Integer.class || type == Long.class || type == Boolean.class || type == Short.class
				|| type == Byte.class || type == Float.class || type == Double.class;
	}

	// The declared, non-static, non-transient fields of a column type (String, numbers, boolean),
	// except id.
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
					|| field.getName().equals(ID) || !isColumnType(field.getType())) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		try {
			// Only a field named id serves as the key in this stub. afinal also takes a field
			// annotated @Id or a field named _id.
			Field field = clazz.getDeclaredField(ID);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
