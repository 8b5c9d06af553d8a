/*
 * Exercises SpatialDAO through TestSpatialDAO against TestSpatialProvider under Robolectric,
 * storing TestSpatial items that carry a name, a number and a point. Each test saves rows through
 * the save helper, which writes the returned id back onto the item. It then reads them back by id,
 * by SQL criteria or by geometry, and checks that each operation reaches only the rows it names.
 */
package com.pelnelin.android.jts.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnelin.android.jts.test.TestSpatial;
import com.pelnelin.android.jts.test.TestSpatialDAO;
import com.pelnelin.android.jts.test.TestSpatialProvider;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpatialDAOTest {

	private static final GeometryFactory FACTORY = new GeometryFactory();

	private TestSpatialDAO dao;

	@Before
	public void setUp() {
		// The provider is registered under its authority before each test, ahead of building the
		// DAO.
		Robolectric.setupContentProvider(TestSpatialProvider.class, TestSpatialProvider.PROVIDER_NAME);
		dao = new TestSpatialDAO(RuntimeEnvironment.getApplication(), new TestSpatialProvider());
	}

	private static Point point(double x, double y) {
		return FACTORY.createPoint(new Coordinate(x, y));
	}

	private TestSpatial save(String name, int number, double x, double y) {
		TestSpatial item = new TestSpatial();
		item.stringTest = name;
		item.intTest = number;
		item.setGeometry(point(x, y));
		// Keeping the returned id on the item lets a later save of the same item update its row,
		// as the first test checks by getting first.id back.
		item.id = dao.save(item);
		return item;
	}

	private static List<String> names(List<TestSpatial> items) {
		List<String> names = new ArrayList<String>();
		for (TestSpatial item : items) {
			names.add(item.stringTest);
		}
		return names;
	}

	@Test
	public void findByIdSaveAndDeleteTouchOnlyTheirOwnRow() {
		TestSpatial first = save("first", 1, 1, 1);
		TestSpatial second = save("second", 2, 2, 2);

		assertEquals("second", dao.findById(second.id).stringTest);

		TestSpatial loaded = dao.findById(first.id);
		loaded.stringTest = "changed";
		loaded.setGeometry(point(5, 5));
		assertEquals(first.id, dao.save(loaded));
		assertEquals(point(5, 5), dao.findById(first.id).getGeometry());
		assertEquals("second", dao.findById(second.id).stringTest);
		assertEquals(point(2, 2), dao.findById(second.id).getGeometry());

		assertTrue(dao.delete(first.id));
		assertNull(dao.findById(first.id));
		assertNotNull(dao.findById(second.id));
	}

	@Test
	public void missingRows() {
		assertNull(dao.findById(42));
		// Neither id matches a row in a fresh store, so delete reports false rather than failing.
		assertFalse(dao.delete(0));
		assertFalse(dao.delete(42));

		// Saving an item whose row is gone inserts it anew.
		TestSpatial item = save("gone", 1, 1, 1);
		long oldId = item.id;
		dao.delete(oldId);
		long newId = dao.save(item);
		assertNotEquals(oldId, newId);
		assertEquals("gone", dao.findById(newId).stringTest);

		// A null field is stored as NULL and read back as null.
		assertNull(dao.findById(save(null, 2, 2, 2).id).stringTest);
	}

	@Test
	public void deleteAllEmptiesTheStore() {
		save("a", 1, 1, 1);
		save("b", 2, 2, 2);

		assertTrue(dao.deleteAll());
		assertTrue(dao.findAll().isEmpty());
	}

	@Test
	public void findAllAndFindByCriteria() {
		save("a", 1, 1, 1);
		save("b", 2, 2, 2);
		save("c", 3, 3, 3);

		assertEquals(Arrays.asList("a", "b", "c"), names(dao.findAll()));
		// The selection keeps only numbers above 1, that is b (2) and c (3), and the descending
		// order puts c before b.
		assertEquals(Arrays.asList("c", "b"), names(dao.findByCriteria(null, TestSpatial.FIELD_INTTEST + " > ?",
				new String[] { "1" }, TestSpatial.FIELD_INTTEST + " DESC")));
		assertTrue(dao.findByCriteria(null, TestSpatial.FIELD_STRINGTEST + " = ?", new String[] { "none" }, null)
				.isEmpty());
	}

	@Test
	public void findWithinKeepsOutWhatLiesOnlyInTheBoundingBox() {
		save("inside", 1, 5, 5);
		save("inBoxOnly", 2, 25, 25);
		save("outside", 3, 40, 40);

		// The ring closes on its first corner and bounds the triangle x + y <= 30, whose bounding
		// box spans 0 to 30 on both axes.
		Coordinate[] corners = { new Coordinate(0, 0), new Coordinate(30, 0), new Coordinate(0, 30),
				new Coordinate(0, 0) };
		// Point (5, 5) has x + y = 10 and lies inside; (25, 25) sits in the box but has x + y =
		// 50, so only an exact test drops it; (40, 40) lies outside even the box.
		assertEquals(Arrays.asList("inside"),
				names(dao.findWithin(FACTORY.createPolygon(FACTORY.createLinearRing(corners), null))));
	}
}
