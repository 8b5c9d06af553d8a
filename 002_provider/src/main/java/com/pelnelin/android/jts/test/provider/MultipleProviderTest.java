/*
 * Checks that two spatial content providers can run side by side in one isolated test context
 * without mixing their data. setIsolatedContext attaches a TestSpatialProvider and a
 * TestSpatialProvider2 to the same isolated context and registers each on one mock resolver under
 * its own PROVIDER_NAME. setUp then builds one DAO per provider over that context. The test clears
 * both tables, saves one item through each DAO and reads each back by its returned id, comparing
 * every field and the geometry.
 */
package com.pelnelin.android.jts.test.provider;

import android.test.AndroidTestCase;
import android.test.IsolatedContext;
import android.test.RenamingDelegatingContext;
import android.test.mock.MockContentResolver;
import android.test.mock.MockContext;

import com.pelnelin.android.jts.test.TestSpatial;
import com.pelnelin.android.jts.test.TestSpatial2;
import com.pelnelin.android.jts.test.TestSpatialDAO;
import com.pelnelin.android.jts.test.TestSpatialDAO2;
import com.pelnelin.android.jts.test.TestSpatialProvider;
import com.pelnelin.android.jts.test.TestSpatialProvider2;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

public class MultipleProviderTest extends AndroidTestCase {

	private static final String LOGNAME = "GeometryProviderTest";
	
	private TestSpatialDAO dao;
	private TestSpatialDAO2 dao2;
	
	
	
	protected void setUp() throws Exception {
		super.setUp();
		setIsolatedContext();
		
		dao = new TestSpatialDAO(getContext(),new TestSpatialProvider());
		dao2 = new TestSpatialDAO2(getContext(),new TestSpatialProvider2());
	}

	private void setIsolatedContext() {
		
		String filenamePrefix = "test.";
	    // Database and file names resolve in the real test context with a "test." prefix, keeping
	    // them apart from the app's own files; other calls go to a MockContext.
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
	    mContentProvider.attachInfo(isolatedContext, null);
	    assertNotNull(mContentProvider);

	    contentResolver.addProvider(TestSpatialProvider.PROVIDER_NAME, mContentProvider);
	    
	    
	    TestSpatialProvider2 mContentProvider2 = new TestSpatialProvider2();
	    mContentProvider2.attachInfo(isolatedContext, null);
	    assertNotNull(mContentProvider2);

	    // Each provider is found by its own authority, so a call on either CONTENT_URI reaches
	    // only the matching provider.
	    contentResolver.addProvider(TestSpatialProvider2.PROVIDER_NAME, mContentProvider2);
	    
	    
	    setContext(isolatedContext);

	}
	
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	private void clearDatabases(){

		getContext().getContentResolver().delete(TestSpatialProvider.CONTENT_URI, "1", null);
		// "1" as the selection matches every row, so both tables start empty.
		getContext().getContentResolver().delete(TestSpatialProvider2.CONTENT_URI, "1", null);
	}
	

	public void testMultipleDatabases(){
		clearDatabases();
		Geometry geometry = new GeometryFactory().createPoint(new Coordinate(50,50));

		TestSpatial item = new TestSpatial();
		
		item.floatTest = 4.3f;
		item.intTest = 6;
		item.stringTest = "test";
		item.setGeometry(geometry);


		long id = dao.save(item);
		
		
		// A point different from the first item's lets the geometry checks tell the two stores
		// apart if a DAO read the wrong table.
		Geometry geometry2 = new GeometryFactory().createPoint(new Coordinate(10,10));

		TestSpatial2 item2 = new TestSpatial2();
		
		item2.floatTest = 4.3f;
		item2.intTest = 6;
		item2.stringTest = "test";
		item2.setGeometry(geometry2);


		long id2 = dao2.save(item2);
		
		
		TestSpatial newItem = dao.findById(id);

		assertNotNull(newItem);

		// Floats are boxed so assertEquals compares them with Float.equals, which needs an exact
		// match with no delta.
		assertEquals(Float.valueOf(item.floatTest), Float.valueOf(newItem.floatTest));
		assertEquals(item.intTest,newItem.intTest);
		assertEquals(item.stringTest,newItem.stringTest);
		
		assertTrue(item.getGeometry().equals(newItem.getGeometry()));
		
		
		TestSpatial2 newItem2 = dao2.findById(id2);

		assertNotNull(newItem2);

		assertEquals(Float.valueOf(item2.floatTest), Float.valueOf(newItem2.floatTest));
		assertEquals(item2.intTest,newItem2.intTest);
		assertEquals(item2.stringTest,newItem2.stringTest);
		
		assertTrue(item2.getGeometry().equals(newItem2.getGeometry()));

	}

	
}
