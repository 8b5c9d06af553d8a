/*
 * Exercises create, read, update and delete of one spatial item through TestSpatialProvider in an
 * isolated test context. setUp registers the provider on a mock resolver and replaces the test's
 * context before building the DAO, so the DAO's calls reach that provider. Each test clears the
 * table first, saves a point item and checks the result through findById. The checks are that
 * fields and geometry survive a round trip, that a deleted id reads back as null, and that saving
 * a read-back item keeps its id and stores the new values.
 */
package com.pelnelin.android.jts.test.provider;

import android.test.AndroidTestCase;
import android.test.IsolatedContext;
import android.test.RenamingDelegatingContext;
import android.test.mock.MockContentResolver;
import android.test.mock.MockContext;

import com.pelnelin.android.jts.test.TestSpatial;
import com.pelnelin.android.jts.test.TestSpatialDAO;
import com.pelnelin.android.jts.test.TestSpatialProvider;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

public class SingleProviderTest extends AndroidTestCase {

	private static final String LOGNAME = "GeometryProviderTest";
	
	private TestSpatialDAO dao;
	
	
	
	protected void setUp() throws Exception {
		super.setUp();
		setIsolatedContext();
		
		dao = new TestSpatialDAO(getContext(),new TestSpatialProvider());
	}

	private void setIsolatedContext() {
		
		String filenamePrefix = "test.";
	    // getContext() is still the real test context here; databases and files created through
	    // the wrapper get a "test." name prefix, and other calls go to a MockContext.
	    RenamingDelegatingContext targetContextWrapper =
	        new RenamingDelegatingContext(
	            new MockContext(),  // The context that most methods are delegated to
	            getContext(),      // The context that file methods are delegated to
	            filenamePrefix);

	    final MockContentResolver contentResolver = new MockContentResolver();
	    IsolatedContext isolatedContext =
	        new IsolatedContext(
	        		contentResolver, // The ContentResolver to use
	            targetContextWrapper);
	    
	    TestSpatialProvider mContentProvider = new TestSpatialProvider();
	    // attachInfo runs the provider's onCreate against the isolated context, even with null
	    // provider info.
	    mContentProvider.attachInfo(isolatedContext, null);
	    assertNotNull(mContentProvider);

	    contentResolver.addProvider(TestSpatialProvider.PROVIDER_NAME, mContentProvider);
	    setContext(isolatedContext);

	}
	
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	private void clearDatabases(){

		// The selection "1" is true for every row, so each test starts from an empty table
		// whatever earlier tests left.
		getContext().getContentResolver().delete(TestSpatialProvider.CONTENT_URI, "1", null);
	}
	

	public void testAddPointGeometry(){
		clearDatabases();

		Geometry geometry = new GeometryFactory().createPoint(new Coordinate(50,50));

		TestSpatial item = new TestSpatial();
		
		item.floatTest = 4.3f;
		item.intTest = 6;
		item.stringTest = "test";
		item.setGeometry(geometry);


		long id = dao.save(item);
		
		TestSpatial newItem = dao.findById(id);

		assertNotNull(newItem);

		// Boxing the floats makes assertEquals use Float.equals, an exact comparison with no
		// delta.
		assertEquals(Float.valueOf(item.floatTest), Float.valueOf(newItem.floatTest));
		assertEquals(item.intTest,newItem.intTest);
		assertEquals(item.stringTest,newItem.stringTest);
		
		assertTrue(item.getGeometry().equals(newItem.getGeometry()));


	}

	public void testDeletePointGeometry(){
		clearDatabases();

		Geometry geometry = new GeometryFactory().createPoint(new Coordinate(50,50));

		TestSpatial item = new TestSpatial();
		
		item.floatTest = 4.3f;
		item.intTest = 6;
		item.stringTest = "test";
		item.setGeometry(geometry);


		long id = dao.save(item);
		
		
		assertTrue(dao.delete(id));

		TestSpatial newItem = dao.findById(id);

		assertNull(newItem);

		

	}
	public void testUpdatePointGeometry(){
		clearDatabases();

		Geometry geometry = new GeometryFactory().createPoint(new Coordinate(50,50));

		TestSpatial item = new TestSpatial();
		
		item.floatTest = 4.3f;
		item.intTest = 6;
		item.stringTest = "test";
		item.setGeometry(geometry);


		long id = dao.save(item);
		

		TestSpatial newItem = dao.findById(id);

		assertNotNull(newItem);
		
		newItem.stringTest = "test2";
		newItem.floatTest = 6.2f;
		newItem.setGeometry(new GeometryFactory().createPoint(new Coordinate(40,50)));
		// Saving an item that came from findById must update its row rather than insert one, so
		// the same id has to come back.
		long newId = dao.save(newItem);
		assertEquals(id, newId);
		
		
		TestSpatial newItem2 = dao.findById(id);
		assertEquals(Float.valueOf(newItem.floatTest), Float.valueOf(newItem2.floatTest));
		// intTest was not changed, so this checks that an update keeps fields it did not touch.
		assertEquals(newItem.intTest,newItem2.intTest);
		assertEquals(newItem.stringTest,newItem2.stringTest);
		
		assertTrue(newItem.getGeometry().equals(newItem2.getGeometry()));

	}
	
	

	
}
