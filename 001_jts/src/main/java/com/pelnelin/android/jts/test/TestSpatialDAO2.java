package com.pelnelin.android.jts.test;

import android.content.Context;

import com.pelnelin.android.jts.dto.SpatialDAO;
import com.pelnelin.android.jts.provider.SpatialContentProvider;

/**
 * DAO that helps with accessing the test object for a second table
 * 
 *
 */
public class TestSpatialDAO2 extends SpatialDAO<TestSpatial2> {

	/**
	 * Create a new instance of this test object
	 * 
	 * @param context
	 * @param provider
	 */
	public TestSpatialDAO2(Context context, SpatialContentProvider<TestSpatial2> provider) {
		// The provider must be typed to TestSpatial2, so the compiler rejects a provider for
		// another element.
		super(context, provider);
	}
}
