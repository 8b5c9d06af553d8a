/*
 * Drives SpatialContentProvider through the ContentResolver, giving each row's geometry as WKT
 * text. The tests read back the stored text, its type name and its bounding-box columns, and open
 * the database file read-only to count rows of its geometry table. They also check the column
 * types SessionFactory derives from annotations. A second provider, whose class maps to the same
 * file at a higher version, shows the tables dropped and remade.
 */
package com.pelnelin.android.jts.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelin.android.jts.dto.SpatialDAO;
import com.pelnelin.android.jts.model.SpatialElement;
import com.pelnelin.android.jts.provider.annotation.DatabaseField;
import com.pelnelin.android.jts.provider.annotation.Index;
import com.pelnelin.android.jts.provider.annotation.SpatialDatabase;
import com.pelnelin.android.jts.test.TestSpatial;
import com.pelnelin.android.jts.test.TestSpatial2;
import com.pelnelin.android.jts.test.TestSpatialProvider;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SpatialContentProviderTest {

	/** TestSpatial's table at version 2, keyed without autoincrement. */
	public static class Upgraded {
		/**
		 * SessionFactory builds the file name from this annotation name and the simple class name,
		 * so this nested class gets the file the upgrade test expects TestSpatial to have used at
		 * a lower version.
		 */
		@SpatialDatabase(name = "test", version = 2)
		public static class TestSpatial extends SpatialElement {
			@Index(autoIncrement = false)
			@DatabaseField(name = "id")
			public long id;
		}
	}

	public static class UpgradedProvider extends SpatialContentProvider<Upgraded.TestSpatial> {
		static final Uri CONTENT_URI = Uri.parse("content://upgraded/geometry");

		@Override
		public Uri getBaseContentUri() {
			return CONTENT_URI;
		}

		@Override
		public String getProviderName() {
			return "upgraded";
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static class UpgradedDAO extends SpatialDAO<Upgraded.TestSpatial> {
		public UpgradedDAO(Context context) {
			super(context, new UpgradedProvider());
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private ContentResolver resolver;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(TestSpatialProvider.class, TestSpatialProvider.PROVIDER_NAME);
		resolver = context.getContentResolver();
	}

	/**
	 * Only the name column and the WKT geometry are given; the type and bounding-box columns read
	 * back later come from the provider.
	 */
	private static ContentValues values(String name, String wkt) {
		ContentValues values = new ContentValues();
		values.put(TestSpatial.FIELD_STRINGTEST, name);
		values.put(SpatialContentProvider.GEOMETRY, wkt);
		return values;
	}

	private Cursor queryByName(String name) {
		Cursor cursor = resolver.query(TestSpatialProvider.CONTENT_URI, null, TestSpatial.FIELD_STRINGTEST + " = ?",
				new String[] { name }, null);
		// moveToFirst returns false on an empty cursor, so callers that expect no match check
		// getCount instead of reading columns.
		cursor.moveToFirst();
		return cursor;
	}

	private static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Test
	public void insertQueryUpdateAndDeleteThroughTheResolver() {
		Uri uri = TestSpatialProvider.CONTENT_URI;
		// parseId reads the numeric id appended to each returned URI, which the later query
		// matches against the row's id column.
		long first = ContentUris.parseId(resolver.insert(uri, values("first", "POINT (1 2)")));
		long second = ContentUris.parseId(resolver.insert(uri, values("second", "LINESTRING (0 0, 4 3)")));
		assertNotEquals(first, second);

		Cursor cursor = queryByName("second");
		assertEquals(1, cursor.getCount());
		assertEquals(second, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		assertEquals("LINESTRING (0 0, 4 3)", text(cursor, SpatialContentProvider.GEOMETRY));
		assertEquals("LineString", text(cursor, SpatialContentProvider.GEOMETRY_KEY_TYPE));
		// LINESTRING (0 0, 4 3) has its largest x at 4 and largest y at 3, so the maximum
		// longitude and latitude are 4.0 and 3.0.
		assertEquals(4.0, cursor.getDouble(cursor.getColumnIndexOrThrow(SpatialContentProvider.GEOMETRY_KEY_MBR_MAXLNG)),
				0);
		assertEquals(3.0, cursor.getDouble(cursor.getColumnIndexOrThrow(SpatialContentProvider.GEOMETRY_KEY_MBR_MAXLAT)),
				0);
		cursor.close();

		// Only the row named first matches, so one row changes and the line string of second stays
		// as it was.
		assertEquals(1, resolver.update(uri, values("moved", "POINT (7 8)"), TestSpatial.FIELD_STRINGTEST + " = ?",
				new String[] { "first" }));
		cursor = queryByName("moved");
		assertEquals(first, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		assertEquals("POINT (7 8)", text(cursor, SpatialContentProvider.GEOMETRY));
		cursor.close();
		cursor = queryByName("second");
		assertEquals("LINESTRING (0 0, 4 3)", text(cursor, SpatialContentProvider.GEOMETRY));
		cursor.close();

		assertEquals(1, resolver.delete(uri, TestSpatial.FIELD_STRINGTEST + " = ?", new String[] { "moved" }));
		assertEquals(0, queryByName("moved").getCount());
		assertEquals(1, queryByName("second").getCount());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(SessionFactory.getInstance()
				.getDatabaseInfo(TestSpatial.class)
				.getDatabaseName())
				.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Deleting the moved row also removed its row in the geometry table, leaving only the row
		// for second.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "geometry"));

		// The selection "1" is true for every row, so it removes second, the last row, and with it
		// the last geometry row.
		assertEquals(1, resolver.delete(uri, "1", null));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "geometry"));
		db.close();

		assertEquals(TestSpatialProvider.RETURN_TYPE, resolver.getType(uri));
	}

	@Test
	public void schemaFollowsTheAnnotations() {
		DatabaseInfo info = SessionFactory.getInstance()
				.getDatabaseInfo(TestSpatial2.class);
		HashMap<String, String> columns = new HashMap<String, String>();
		columns.put("id2", "INTEGER primary key autoincrement");
		columns.put(TestSpatial2.FIELD_INTTEST, "INTEGER");
		columns.put(TestSpatial2.FIELD_STRINGTEST, "TEXT");
		columns.put(TestSpatial2.FIELD_FLOATTEST, "REAL");
		columns.put("geometry_id", "INTEGER");
		// The expected types follow SessionFactory's rules: int and long become INTEGER, float and
		// double REAL, all else TEXT, the @Index column gains its primary key clause, and
		// geometry_id is added to every table.
		assertEquals(columns, info.getFieldTypes());
		assertEquals("id2", info.getIndexColumn());
		assertEquals(1, info.getDatabaseVersion());
		// The name joins the annotation name and the simple class name, so TestSpatial and
		// TestSpatial2 get separate files.
		assertNotEquals(SessionFactory.getInstance()
				.getDatabaseInfo(TestSpatial.class)
				.getDatabaseName(), info.getDatabaseName());
		assertEquals("INTEGER primary key", SessionFactory.getInstance()
				.getDatabaseInfo(Upgraded.TestSpatial.class)
				.getFieldTypes()
				.get("id"));
	}

	@Test
	public void aNewVersionDropsAndRecreatesTheTables() {
		resolver.insert(TestSpatialProvider.CONTENT_URI, values("old", "POINT (1 1)"));

		Robolectric.setupContentProvider(UpgradedProvider.class, "upgraded");
		UpgradedDAO dao = new UpgradedDAO(context);
		// The row inserted through TestSpatialProvider is gone, because the version-2 upgrade of
		// the shared file dropped and recreated its tables.
		assertEquals(0, dao.findAll().size());

		// Without autoincrement the key is stored as given.
		Upgraded.TestSpatial item = new Upgraded.TestSpatial();
		item.id = 7;
		item.setGeometry(new GeometryFactory().createPoint(new Coordinate(1, 1)));
		assertEquals(7, dao.save(item));
		assertNotNull(dao.findById(7));
	}
}
