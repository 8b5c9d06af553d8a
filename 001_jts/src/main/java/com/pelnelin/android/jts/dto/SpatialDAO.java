/*
 * Stores and loads SpatialElement objects through the ContentResolver at the provider's base URI.
 * Saving flattens annotated fields plus the geometry's WKT with toContentValues. Reading builds a
 * new element for each cursor row with fromCursor and parses the geometry back. A row is
 * identified by the @Index field's value, matched against the index column from SessionFactory's
 * DatabaseInfo. findWithin first narrows by the stored bounding-box columns in SQL, then applies
 * an exact JTS test in memory.
 */
package com.pelnelin.android.jts.dto;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.pelnelin.android.jts.model.SpatialElement;
import com.pelnelin.android.jts.provider.DatabaseInfo;
import com.pelnelin.android.jts.provider.SessionFactory;
import com.pelnelin.android.jts.provider.SpatialContentProvider;
import com.pelnelin.android.jts.provider.annotation.DatabaseField;
import com.pelnelin.android.jts.provider.annotation.Index;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps T's annotated fields to and from content-provider rows by reflection. A concrete DAO must
 * extend this class with T bound directly, because getElementClass reads the first type argument of
 * the immediate generic superclass.
 */
public abstract class SpatialDAO<T extends SpatialElement> {

	private static final String LOGNAME = "SpatialDAO";
	private SpatialContentProvider<T> provider;
	private Context context;

	public SpatialDAO(Context context, SpatialContentProvider<T> provider) {
		this.provider = provider;
		this.context = context;
		// The result is discarded, but the call still runs getElementClass. A subclass without a
		// direct class type argument therefore fails in the constructor rather than on its first
		// query.
		SessionFactory.getInstance()
				.getDatabaseInfo(getElementClass());
	}

	private long getIndexValue(Object t) {
		Class c = t.getClass();
		Field[] fieldList = c.getDeclaredFields();
		try {
			for (Field field : fieldList) {
				Index indexAnnot = field.getAnnotation(Index.class);
				if (indexAnnot != null) {
					return field.getLong(t);
				}
			}

		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to access index value in " + t.getClass()
					.getSimpleName() + " Class");
		}
		throw new IllegalArgumentException("No Mapping Element with @Index found in class " + t.getClass()
				.getSimpleName());

	}

	/**
	 * Insert or updates the given POJO to the database
	 * 
	 * @param t
	 * @return the row index returned from the executing the query
	 */
	public long save(T t) {

		DatabaseInfo info = SessionFactory.getInstance()
				.getDatabaseInfo(t.getClass());

		ContentValues values = toContentValues(t);

		long id = getIndexValue(t);

		String where = info.getIndexColumn() + " = ?";
		String[] whereArgs = { String.valueOf(id) };
		// An id of 0 is taken as never saved and goes straight to insert. Otherwise an update by
		// index column is tried first, and an insert follows only when it matched no rows.
		// Example: id 5 with no row 5 updates 0 rows, so the values are inserted and id becomes
		// the new row's id; if insert yields no URI, the id is returned unchanged.
		if (id == 0 || context.getContentResolver()
				.update(provider.getBaseContentUri(), values, where, whereArgs) == 0) {
			Uri insertUri = context.getContentResolver()
					.insert(provider.getBaseContentUri(), values);
			if (insertUri != null) {
				id = ContentUris.parseId(insertUri);
			}
		}

		return id;
	}

	/**
	 * Deletes the given record from the database
	 * 
	 * @param id
	 * @return true if row deleted
	 */
	public boolean delete(long id) {

		DatabaseInfo info = SessionFactory.getInstance()
				.getDatabaseInfo(getElementClass());

		// A zero id is treated as unsaved and reports false without querying.
		if (id != 0) {
			String where = info.getIndexColumn() + " = ?";
			String[] whereArgs = { String.valueOf(id) };

			if (context.getContentResolver()
					.delete(provider.getBaseContentUri(), where, whereArgs) == 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Deletes all records in the database
	 * 
	 * @return true if all records were successfully deleted
	 */
	public boolean deleteAll() {
		// Deletes one row per element by its index value; the result of each delete is ignored.
		List<T> items = findAll();

		for (T t : items) {
			delete(getIndexValue(t));
		}

		return true;
	}

	/**
	 * Finds a POJO by its unique index.
	 * 
	 * @param id
	 * @return Fully loaded POJO
	 */
	public T findById(long id) {
		DatabaseInfo info = SessionFactory.getInstance()
				.getDatabaseInfo(getElementClass());

		Cursor cursor = null;
		String where = info.getIndexColumn() + " = ?";
		String[] whereArgs = { String.valueOf(id) };
		T element = null;
		try {
			cursor = context.getContentResolver()
					.query(provider.getBaseContentUri(), null, where, whereArgs, null);

			// Only the first matching row is mapped; no row or a null cursor leaves the result
			// null.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					element = fromCursor(cursor);
				}
			}
		} catch (Exception e) {
			// Any query or mapping failure, reflective or WKT parsing, is rethrown as Android's
			// unchecked SQLException with the original message.
			throw new SQLException("Unable to map class:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return element;
	}

	/**
	 * Generic query capability using the individual query parameters
	 * 
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return A list of all Objects matching the query or an empty list
	 */
	public List<T> findByCriteria(String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		List<T> elements = new ArrayList<T>();

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(provider.getBaseContentUri(), projection, selection, selectionArgs, sortOrder);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						T element = fromCursor(cursor);
						elements.add(element);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			throw new SQLException("Unable to map class:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return elements;
	}

	/**
	 * Returns all the items stored in the database
	 * 
	 * @return
	 */
	public List<T> findAll() {
		return findByCriteria(null, null, null, null);
	}

	/**
	 * Finds all items falling within the given spatial boundary
	 * 
	 * @param geom
	 * @return List(T)
	 */
	public List<T> findWithin(Geometry geom) {
		Envelope mbr = geom.getEnvelopeInternal();

		// SQL prefilter on the stored bounding-box columns: the element's box must lie strictly
		// inside the query box. Example: with query box minX 0, an element with mbr_minlng 0 fails
		// 0 > 0, so edge-touching elements drop out here.
		String selection = SpatialContentProvider.GEOMETRY_KEY_MBR_MINLNG + ">" + mbr
				.getMinX() + " AND " + SpatialContentProvider.GEOMETRY_KEY_MBR_MAXLNG + "<" + mbr
				.getMaxX() + " AND " + SpatialContentProvider.GEOMETRY_KEY_MBR_MINLAT + ">" + mbr
				.getMinY() + " AND " + SpatialContentProvider.GEOMETRY_KEY_MBR_MAXLAT + "<" + mbr.getMaxY();

		List<T> rough = findByCriteria(null, selection, null, null);

		List<T> fine = new ArrayList<T>();
		// Exact test in memory: JTS within keeps only geometries lying inside geom, removing
		// prefilter hits whose box fits but whose shape does not.
		for (T t : rough) {
			Geometry g = t.getGeometry();
			if (g.within(geom)) {
				fine.add(t);
			}
		}

		return fine;
	}

	private ContentValues toContentValues(T t) {

		ContentValues values = new ContentValues();

		Class c = t.getClass();

		Field fieldList[] = c.getDeclaredFields();

		for (Field field : fieldList) {
			DatabaseField fieldAnnot = field.getAnnotation(DatabaseField.class);
			Index indexAnnot = field.getAnnotation(Index.class);
			boolean exclude = false;
			if (indexAnnot != null && indexAnnot.autoIncrement()) {
				exclude = true;
			}
			if (fieldAnnot != null && !exclude) {
				String columnName = fieldAnnot.name();

				try {
					// Primitive long, int, float and double keep their numeric types; any other
					// field is stored as null or as its toString text.
					if (field.getType() == long.class) {
						values.put(columnName, field.getLong(t));
					} else if (field.getType() == int.class) {
						values.put(columnName, field.getInt(t));
					} else if (field.getType() == float.class) {
						values.put(columnName, field.getFloat(t));
					} else if (field.getType() == double.class) {
						values.put(columnName, field.getDouble(t));
					} else if (field.get(t) == null) {
						values.putNull(columnName);
					} else {
						values.put(columnName, field.get(t)
								.toString());
					}
				} catch (IllegalAccessException iae) {
					// An inaccessible field is logged and left out of the values rather than
					// aborting the save.
					Log.e(LOGNAME, "Unable to map:" + field.getName() + ":" + iae.getMessage());
				}
				Log.d(LOGNAME, "Mapping field:" + field.getName() + " to column " + columnName);
			}

		}

		// The geometry travels as WKT under GEOMETRY; the provider removes that key and writes a
		// geometry row from it. getGeometry must not return null here.
		values.put(SpatialContentProvider.GEOMETRY, t.getGeometry()
				.toText());

		return values;
	}

	private T fromCursor(Cursor cursor) throws IllegalAccessException, InstantiationException, ParseException {

		Class c = getElementClass();
		// Needs a no-argument constructor reachable by reflection.
		T element = getElementClass().newInstance();

		Field fieldList[] = c.getDeclaredFields();

		for (Field field : fieldList) {
			DatabaseField fieldAnnot = field.getAnnotation(DatabaseField.class);
			// Each annotated column is located by name. The else branch sets the cursor's string
			// directly, so non-primitive mapped fields must be String typed.
			if (fieldAnnot != null) {
				if (field.getType() == long.class) {
					field.setLong(element, cursor.getLong(cursor.getColumnIndex(fieldAnnot.name())));
				} else if (field.getType() == int.class) {
					field.setInt(element, cursor.getInt(cursor.getColumnIndex(fieldAnnot.name())));
				} else if (field.getType() == float.class) {
					field.setFloat(element, cursor.getFloat(cursor.getColumnIndex(fieldAnnot.name())));
				} else if (field.getType() == double.class) {
					field.setDouble(element, cursor.getDouble(cursor.getColumnIndex(fieldAnnot.name())));
				} else {
					field.set(element, cursor.getString(cursor.getColumnIndex(fieldAnnot.name())));
				}
			}

		}
		// GEOMETRY is the alias that the provider's default projection gives the geometry text, so
		// rows from a custom projection without it cannot be mapped.
		element.setGeometry(new WKTReader().read(cursor.getString(cursor.getColumnIndex(
				SpatialContentProvider.GEOMETRY))));

		return element;
	}

	/**
	 * Example: for class ParkDAO extends SpatialDAO<Park>, this returns Park.class. The casts fail
	 * if the superclass is raw or its argument is not a plain class.
	 */
	@SuppressWarnings("unchecked")
	private Class<T> getElementClass() {
		final ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
		return (Class<T>) superclass.getActualTypeArguments()[0];
	}
}
