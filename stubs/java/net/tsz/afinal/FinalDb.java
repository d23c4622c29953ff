// Stand-in for afinal's FinalDb: stores objects on SQLite, one table per class with an autoincrement id.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private final SQLiteDatabase db;
	private final Set<Class<?>> checked = new HashSet<Class<?>>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The debug flag is ignored here; afinal logs each SQL statement when it is true.
	 */
	public static FinalDb create(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
		return new FinalDb(new SQLiteOpenHelper(context, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				// With no listener the old tables are kept in this stub, whereas afinal's helper
				// drops all tables on upgrade.
				if (listener != null) {
					listener.onUpgrade(d, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase());
	}

	public void save(Object o) {
		long id = db.insert(table(o.getClass()), null, values(o));
		try {
			// The new row id is written back into the object here; afinal's save leaves it unset
			// and binds it only in saveBindId.
			idField(o.getClass()).setInt(o, (int) id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void update(Object o) {
		db.update(table(o.getClass()), values(o), "id=?", new String[]{idOf(o)});
	}

	public void delete(Object o) {
		db.delete(table(o.getClass()), "id=?", new String[]{idOf(o)});
	}

	public <T> List<T> findAll(Class<T> c) {
		return query(c, "");
	}

	public <T> List<T> findAll(Class<T> c, String orderBy) {
		return query(c, " ORDER BY " + orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> c, String where) {
		return query(c, " WHERE " + where);
	}

	public <T> List<T> findAllByWhere(Class<T> c, String where, String orderBy) {
		return query(c, " WHERE " + where + " ORDER BY " + orderBy);
	}

	private <T> List<T> query(Class<T> c, String tail) {
		List<T> list = new ArrayList<T>();
		Cursor cur = db.rawQuery("SELECT * FROM " + table(c) + tail, null);
		try {
			Field[] fs = new Field[cur.getColumnCount()];
			for (int i = 0; i < fs.length; i++) {
				fs[i] = field(c, cur.getColumnName(i));
			}
			Constructor<T> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cur.moveToNext()) {
				T o = ctor.newInstance();
				for (int i = 0; i < fs.length; i++) {
					if (fs[i] != null && !cur.isNull(i)) {
						fs[i].set(o, read(cur, i, fs[i].getType()));
					}
				}
				list.add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cur.close();
		}
		return list;
	}

	private static Object read(Cursor cur, int i, Class<?> t) {
		if (t == String.class) return cur.getString(i);
		if (t == int.class) return cur.getInt(i);
		if (t == long.class) return cur.getLong(i);
		return cur.getInt(i) != 0;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == long.class || t == boolean.class) return "INTEGER";
		return null;
	}

	private static List<Field> columns(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !"id".equals(f.getName())
					&& sqlType(f.getType()) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field field(Class<?> c, String name) {
		if ("id".equals(name)) return idField(c);
		for (Field f : columns(c)) {
			if (f.getName().equals(name)) return f;
		}
		return null;
	}

	private static Field idField(Class<?> c) {
		try {
			Field f = c.getDeclaredField("id");
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	private static String idOf(Object o) {
		try {
			return String.valueOf(idField(o.getClass()).get(o));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ContentValues values(Object o) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : columns(o.getClass())) {
				Object v = f.get(o);
				if (v == null) cv.putNull(f.getName());
				else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
				else if (v instanceof Integer) cv.put(f.getName(), (Integer) v);
				else if (v instanceof Long) cv.put(f.getName(), (Long) v);
				else cv.put(f.getName(), v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private String table(Class<?> c) {
		Table t = c.getAnnotation(Table.class);
		String name = t != null ? t.name() : c.getName().replace('.', '_');
		if (checked.add(c)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
			Set<String> have = new HashSet<String>();
			Cursor cur = db.rawQuery("PRAGMA table_info(" + name + ")", null);
			while (cur.moveToNext()) have.add(cur.getString(cur.getColumnIndex("name")));
			cur.close();
			// Missing columns are added to an existing table here; afinal only creates a table
			// that does not exist yet.
			for (Field f : columns(c)) {
				if (!have.contains(f.getName())) {
					db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
				}
			}
		}
		return name;
	}
}
