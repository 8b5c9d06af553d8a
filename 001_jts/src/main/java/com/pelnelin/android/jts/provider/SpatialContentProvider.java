/*
 * Keeps each element in its own table and its geometry in a table named geometry, linked by
 * geometry_id. onCreate takes the element class from the concrete subclass's type argument and
 * reads the table name, database name, version and column types from SessionFactory. It then opens
 * the database through GeometryDatabaseHelper, so every other method assumes it has already run.
 * insert and update pull the GEOMETRY value out of incoming values and turn its WKT into a
 * geometry row with type and bounding box. query joins the two tables, and delete relies on a
 * trigger to remove the geometry rows.
 */
package com.pelnelin.android.jts.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.pelnelin.android.jts.model.SpatialElement;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Iterator;

public abstract class SpatialContentProvider<T extends SpatialElement> extends AbstractContentProvider {

	private static final String LOGNAME = "SpatialContentProvider";

	private SQLiteDatabase db;

	private String dbTable;

	private static final String GEOMETRY_TABLE = "geometry";

	static final String GEOMETRY_ID = "geometry_id";
	public static final String GEOMETRY_KEY_TYPE = "geometry_type";
	public static final String GEOMETRY_KEY_MBR_MINLAT = "mbr_minlat";
	public static final String GEOMETRY_KEY_MBR_MAXLAT = "mbr_maxlat";
	public static final String GEOMETRY_KEY_MBR_MINLNG = "mbr_minlng";
	public static final String GEOMETRY_KEY_MBR_MAXLNG = "mbr_maxlng";
	public static final String GEOMETRY_KEY_GEOMETRYTEXT = "geometry_text";
	public static final String GEOMETRY_KEY_CREATE_TIME = "createtime";
	public static final String GEOMETRY = "geometry";
	private static final String NULLHACK = "null";

	private static class GeometryDatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Envelope X bounds go in the lng columns and Y bounds in the lat columns.
		 */
		private static final String DATABASE_CREATE = "create table " + GEOMETRY_TABLE + " (" + GEOMETRY_ID
				+ " INTEGER primary key autoincrement, " + GEOMETRY_KEY_TYPE + " TEXT, " + GEOMETRY_KEY_MBR_MINLAT
				+ " FLOAT, " + GEOMETRY_KEY_MBR_MAXLAT + " FLOAT, " + GEOMETRY_KEY_MBR_MINLNG + " FLOAT, "
				+ GEOMETRY_KEY_MBR_MAXLNG + " FLOAT, " + GEOMETRY_KEY_GEOMETRYTEXT + " INT, "
				+ GEOMETRY_KEY_CREATE_TIME + " LONG); ";

		private String databaseTrigger;
		private HashMap<String, String> fieldTypes;

		private String dbTable;

		public GeometryDatabaseHelper(Context context, String databaseName, String databaseTableName,
				int databaseVersion, HashMap<String, String> fieldTypes) {
			super(context, databaseName, null, databaseVersion);

			this.dbTable = databaseTableName;
			this.fieldTypes = fieldTypes;

			// Before an element row is deleted, removes the geometry row it points to. The element
			// table is built only from fieldTypes, so it must include a geometry_id column, which
			// the join in query also needs.
			databaseTrigger = "CREATE TRIGGER fkd_geometry_id BEFORE DELETE ON " + dbTable + " FOR EACH ROW BEGIN "
					+ " DELETE FROM " + GEOMETRY_TABLE + " WHERE " + GEOMETRY_ID + " = OLD." + GEOMETRY_ID + "; "
					+ " END;";
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);

			// The trigger names the element table, so it is created after that table.
			db.execSQL(createTableQuery());
			db.execSQL(databaseTrigger);

			Log.d(LOGNAME, "Create:" + DATABASE_CREATE);
			Log.d(LOGNAME, "Create:" + createTableQuery());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(LOGNAME, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// In SQLite, dropping a table also drops its triggers, so onCreate can recreate all
			// three objects without conflict.
			db.execSQL("DROP TABLE IF EXISTS " + GEOMETRY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + dbTable);
			onCreate(db);
		}

		/**
		 * Builds one column per map entry, in HashMap order, which is unspecified. Example:
		 * {name=TEXT, geometry_id=INTEGER} may give CREATE TABLE t(name TEXT,geometry_id
		 * INTEGER);. With an empty map, the deleted character is the opening parenthesis, so at
		 * least one entry is required.
		 */
		private String createTableQuery() {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(dbTable).append("(");

			for (Iterator keys = fieldTypes.keySet()
					.iterator(); keys.hasNext();) {
				String name = (String) keys.next();
				String value = fieldTypes.get(name);
				sb.append(name).append(" ").append(value).append(",");
			}

			// Remove the last comma
			sb.deleteCharAt(sb.length() - 1);

			sb.append(");");

			return sb.toString();
		}

	}


	/**
	 * The geometry row's values (type, bounding box, text, time) for the given WKT.
	 */
	private static ContentValues toGeometryValues(String wkt) {
		Geometry geometry;
		try {
			geometry = new WKTReader().read(wkt);
		} catch (ParseException e) {
			// Malformed WKT surfaces as an unchecked IllegalArgumentException from insert or
			// update.
			throw new IllegalArgumentException("Unable to read geometry:" + e.getMessage());
		}
		Envelope mbr = geometry.getEnvelopeInternal();

		ContentValues values = new ContentValues();
		values.put(GEOMETRY_KEY_TYPE, geometry.getGeometryType());
		values.put(GEOMETRY_KEY_MBR_MINLNG, mbr.getMinX());
		values.put(GEOMETRY_KEY_MBR_MAXLNG, mbr.getMaxX());
		values.put(GEOMETRY_KEY_MBR_MINLAT, mbr.getMinY());
		values.put(GEOMETRY_KEY_MBR_MAXLAT, mbr.getMaxY());
		values.put(GEOMETRY_KEY_GEOMETRYTEXT, wkt);
		values.put(GEOMETRY_KEY_CREATE_TIME, System.currentTimeMillis());
		return values;
	}

	/**
	 * The count covers element rows only; SpatialDAO.delete reports false when it is zero.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The trigger deletes the geometry rows of the deleted elements.
		return db.delete(dbTable, selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Works on a copy so the caller's values keep GEOMETRY. The geometry row goes in first
		// because its id must be stored in the element row.
		ContentValues fields = new ContentValues(values);
		fields.remove(GEOMETRY);
		fields.put(GEOMETRY_ID, db.insert(GEOMETRY_TABLE, NULLHACK, toGeometryValues(values.getAsString(GEOMETRY))));

		long id = db.insert(dbTable, NULLHACK, fields);
		// Insert failure yields null, which SpatialDAO.save handles by keeping its old id;
		// otherwise the URI ends in the new row id.
		if (id == -1) {
			return null;
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		// T is the first type argument of the concrete provider's superclass, as in SpatialDAO.
		Class elementClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		DatabaseInfo info = SessionFactory.getInstance()
				.getDatabaseInfo(elementClass);
		dbTable = info.getTableName();
		db = new GeometryDatabaseHelper(getContext(), info.getDatabaseName(), dbTable, info.getDatabaseVersion(),
				info.getFieldTypes()).getWritableDatabase();
		return true;
	}

	/**
	 * The element rows joined with their geometry rows; the geometry's text comes under GEOMETRY.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Without a projection, the GEOMETRY alias is added for SpatialDAO.fromCursor to read; a
		// caller's projection must include it for mapping to work.
		if (projection == null) {
			projection = new String[] { "*", GEOMETRY_KEY_GEOMETRYTEXT + " AS " + GEOMETRY };
		}
		// USING merges geometry_id, so selection may name columns of either table, such as the
		// bounding-box columns that findWithin tests.
		return db.query(dbTable + " JOIN " + GEOMETRY_TABLE + " USING (" + GEOMETRY_ID + ")", projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues fields = new ContentValues(values);
		fields.remove(GEOMETRY);
		// Geometry rows are rewritten first, chosen by the element rows the selection matches,
		// with selectionArgs reused in the subquery. Updating the elements first could change the
		// tested columns and miss those rows. The count returned covers element rows only.
		if (values.containsKey(GEOMETRY)) {
			db.update(GEOMETRY_TABLE, toGeometryValues(values.getAsString(GEOMETRY)), GEOMETRY_ID + " IN (SELECT "
					+ GEOMETRY_ID + " FROM " + dbTable + (selection == null ? "" : " WHERE " + selection) + ")",
					selectionArgs);
		}
		return db.update(dbTable, fields, selection, selectionArgs);
	}
}
