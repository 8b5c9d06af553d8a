/*
 * Checks a spatial query through a content provider running in an isolated test context. setUp
 * registers a fresh TestSpatialProvider on a mock resolver and swaps the test's context, and only
 * then builds the DAO, so every save and query reaches that provider. The test empties the table,
 * stores four named points and asks for those inside a square polygon built from an envelope.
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
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.util.List;

public class GeographicProviderTest extends AndroidTestCase {

	private static final String LOGNAME = "GeometryProviderTest";
	
	private TestSpatialDAO dao;
	
	
	
	/**
	 * setIsolatedContext must run before the DAO is built, because the DAO is handed getContext(),
	 * which that call replaces with the isolated context.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		setIsolatedContext();
		
		dao = new TestSpatialDAO(getContext(),new TestSpatialProvider());
	}

	private void setIsolatedContext() {
		
		String filenamePrefix = "test.";
	    // Here getContext() is still the real test context; database and file calls reach it with
	    // names prefixed by "test.", while other calls go to a MockContext.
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

		// The selection "1" is a where clause true for every row, so the test starts from an empty
		// table.
		getContext().getContentResolver().delete(TestSpatialProvider.CONTENT_URI, "1", null);
	}
	

	public void testWithinGeometry(){
		clearDatabases();
		addPoint("one", new GeometryFactory().createPoint(new Coordinate(10,10)));
		addPoint("two", new GeometryFactory().createPoint(new Coordinate(10,20)));
		addPoint("three", new GeometryFactory().createPoint(new Coordinate(20,10)));
		addPoint("four", new GeometryFactory().createPoint(new Coordinate(40,40)));

		// Envelope takes x1, x2, y1, y2, giving the square 0..30 on both axes: (10,10), (10,20)
		// and (20,10) fall inside and (40,40) does not, hence the expected count of 3.
		Envelope mbr = new Envelope(0,30,0,30);
		List<TestSpatial> results = dao.findWithin(toGeometry(mbr));

		assertEquals(results.size(),3);

	}
	private void addPoint(String name, Geometry geometry){

		TestSpatial item = new TestSpatial();
		item.stringTest = name;
		item.setGeometry(geometry);
		assertTrue(dao.save(item)!=-1);
	}
	
    /**
     * Builds a closed ring from the four corners, repeating the first corner at the end as a JTS
     * LinearRing requires, with no holes.
     */
    public static Polygon toGeometry(Envelope e)
    {
        GeometryFactory gf = new GeometryFactory();
        return gf.createPolygon(
                gf.createLinearRing(
                    new Coordinate[] {
                        new Coordinate(e.getMinX(), e.getMinY()),
                        new Coordinate(e.getMaxX(), e.getMinY()),
                        new Coordinate(e.getMaxX(), e.getMaxY()),
                        new Coordinate(e.getMinX(), e.getMaxY()),
                        new Coordinate(e.getMinX(), e.getMinY())}),
                null);
    }
}
