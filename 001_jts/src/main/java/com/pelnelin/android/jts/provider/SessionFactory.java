package com.pelnelin.android.jts.provider;

import com.pelnelin.android.jts.provider.annotation.DatabaseField;
import com.pelnelin.android.jts.provider.annotation.Index;
import com.pelnelin.android.jts.provider.annotation.SpatialDatabase;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Reads each element class's annotations once and keeps its mapping.
 */
public class SessionFactory {

	private static final SessionFactory INSTANCE = new SessionFactory();

	private final HashMap<Class, DatabaseInfo> databaseInfos = new HashMap<Class, DatabaseInfo>();

	public static SessionFactory getInstance() {
		return INSTANCE;
	}

	public synchronized DatabaseInfo getDatabaseInfo(Class c) {
		DatabaseInfo info = databaseInfos.get(c);
		if (info == null) {
			info = readDatabaseInfo(c);
			databaseInfos.put(c, info);
		}
		return info;
	}

	private DatabaseInfo readDatabaseInfo(Class c) {
		SpatialDatabase database = (SpatialDatabase) c.getAnnotation(SpatialDatabase.class);
		String tableName = c.getSimpleName();
		HashMap<String, String> fieldTypes = new HashMap<String, String>();
		String indexColumn = null;

		for (Field field : c.getDeclaredFields()) {
			DatabaseField fieldAnnot = field.getAnnotation(DatabaseField.class);
			if (fieldAnnot != null) {
				String type = "TEXT";
				if (field.getType() == long.class || field.getType() == int.class) {
					type = "INTEGER";
				} else if (field.getType() == float.class || field.getType() == double.class) {
					type = "REAL";
				}
				Index indexAnnot = field.getAnnotation(Index.class);
				if (indexAnnot != null) {
					indexColumn = fieldAnnot.name();
					type += indexAnnot.autoIncrement() ? " primary key autoincrement" : " primary key";
				}
				fieldTypes.put(fieldAnnot.name(), type);
			}
		}
		// The provider joins on it, and its delete trigger reads it.
		fieldTypes.put(SpatialContentProvider.GEOMETRY_ID, "INTEGER");

		// Each type has a file of its own: the geometry table and trigger are made once per file.
		return new DatabaseInfo(database.name() + "_" + tableName, database.version(), tableName, fieldTypes,
				indexColumn);
	}
}
