// Stand-in for the afinal library (net.tsz.afinal), written for this project.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** SQLite ORM: a table per class, a column per field of basic type, "id" the primary key. */
public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	/**
	 * This stub maps only String, int and boolean fields to columns. afinal also stores types such
	 * as long, float, double and Date, which are skipped here.
	 */
	private static final List<Class<?>> BASIC = Arrays.<Class<?>>asList(String.class, int.class, boolean.class);
	private static final HashMap<String, FinalDb> dbs = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final HashSet<String> tables = new HashSet<String>();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context);
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	public synchronized void save(Object entity) {
		String table = table(entity.getClass());
		long id = db.insertOrThrow(table, null, values(entity));
		for (Field f : fields(entity.getClass())) {
			// Writing the new row id back into the entity is done by this stub's save. In afinal,
			// save does not do this; only saveBindId assigns the id.
			if (f.getName().equals("id")) {
				set(f, entity, (int) id);
			}
		}
	}

	public synchronized void update(Object entity, String where) {
		db.update(table(entity.getClass()), values(entity), where, null);
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), where, null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						set(f, entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void dropDb() {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		ArrayList<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
		}
		tables.clear();
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		if (tables.add(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name
					+ "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz)) {
				if (!f.getName().equals("id")) {
					Class<?> t = f.getType();
					sql.append(", \"").append(f.getName()).append("\" ").append(t == String.class ? "TEXT" : "INTEGER");
				}
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		ArrayList<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
						&& BASIC.contains(f.getType())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static ContentValues values(Object entity) {
		ContentValues cv = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			if (f.getName().equals("id")) {
				continue;
			}
			Object v = get(f, entity);
			String k = f.getName();
			if (v == null) {
				cv.putNull(k);
			} else if (v instanceof Boolean) {
				cv.put(k, (Boolean) v ? 1 : 0);
			} else if (v instanceof Integer) {
				cv.put(k, (Integer) v);
			} else {
				cv.put(k, v.toString());
			}
		}
		return cv;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class) {
			return c.getInt(i);
		} else if (t == boolean.class) {
			return c.getInt(i) != 0;
		}
		return c.getString(i);
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object entity, Object value) {
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
