// Stand-in for afinal's FinalDb: a SQLite object store, one table per bean class, a column per field, the field "id" as primary key.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** The app's store (one per database file). */
	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
		FinalDb finalDb = INSTANCES.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, finalDb);
		}
		return finalDb;
	}

	/** Inserts the bean; a numeric id that is 0 or null is generated and set on the bean. */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		Field idField = table(clazz);
		ContentValues values = valuesOf(entity);
		boolean autoId = isAutoId(idField) && isUnset(get(idField, entity));
		if (autoId) {
			values.remove(quote(idField.getName()));
		}
		long rowId = db.insertOrThrow(tableName(clazz), null, values);
		// Setting the generated id back on the bean is what afinal's saveBindId does; afinal's
		// save only inserts the row and leaves the bean unchanged.
		if (autoId) {
			Class<?> t = idField.getType();
			set(idField, entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
	}

	/** Writes every field of the bean to its row (found by id). */
	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		Field idField = table(clazz);
		ContentValues values = valuesOf(entity);
		values.remove(quote(idField.getName()));
		db.update(tableName(clazz), values, quote(idField.getName()) + " = ?", idArgs(get(idField, entity)));
	}

	/** Deletes the bean's row (found by id). */
	public void delete(Object entity) {
		Field idField = table(entity.getClass());
		deleteById(entity.getClass(), get(idField, entity));
	}

	private void deleteById(Class<?> clazz, Object id) {
		Field idField = table(clazz);
		db.delete(tableName(clazz), quote(idField.getName()) + " = ?", idArgs(id));
	}

	/** The bean with this id, or null. */
	public <T> T findById(Object id, Class<T> clazz) {
		Field idField = table(clazz);
		List<T> list = query(clazz, quote(idField.getName()) + " = ?", idArgs(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		table(clazz);
		return query(clazz, null, null);
	}

	/** The beans whose rows match the given SQL condition. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		table(clazz);
		return query(clazz, strWhere, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, where, args, null, null, null);
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T bean = newInstance(clazz);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						set(f, bean, read(c, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Creates the class's table on first use; returns its id field. */
	private synchronized Field table(Class<?> clazz) {
		Field idField = null;
		List<Field> fields = columns(clazz);
		for (Field f : fields) {
			// Only a field named id becomes the key in this stub, where afinal also takes a field
			// marked with its @Id annotation or one named _id.
			if (f.getName().equals("id")) {
				idField = f;
			}
		}
		if (idField == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no id field");
		}
		if (tables.contains(clazz)) {
			return idField;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f == idField) {
				sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.add(clazz);
		return idField;
	}

	private static String tableName(Class<?> clazz) {
		return quote(clazz.getName().replace('.', '_').replace('$', '_'));
	}

	/** Names are quoted, so a field may be called like an SQL keyword. */
	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** The stored fields: those of a plain value type, not static or transient, superclasses included. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
						&& sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isAutoId(Field idField) {
		Class<?> t = idField.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static boolean isUnset(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	private static String[] idArgs(Object id) {
		return new String[] { String.valueOf(id) };
	}

	private static ContentValues valuesOf(Object entity) {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = get(f, entity);
			String name = quote(f.getName());
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof Boolean) {
				values.put(name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Date) {
				values.put(name, ((Date) v).getTime());
			} else if (v instanceof Double || v instanceof Float) {
				values.put(name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(name, ((Number) v).longValue());
			} else {
				values.put(name, v.toString());
			}
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == Date.class) {
			return new Date(c.getLong(i));
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
		}
	}

	private static Object get(Field f, Object bean) {
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field f, Object bean, Object value) {
		try {
			f.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
