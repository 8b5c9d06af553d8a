package com.pelnelin.android.jts.test;

import android.content.Context;

import com.pelnelin.android.jts.dto.SpatialDAO;
import com.pelnelin.android.jts.provider.SpatialContentProvider;

/**
 * DAO that helps with accessing the test object
 * 
 *
 */
public class TestSpatialDAO extends SpatialDAO<TestSpatial> {

	/**
	 * Create a new instance of this test object
	 * 
	 * @param context
	 * @param provider
	 */
	public TestSpatialDAO(Context context, SpatialContentProvider<TestSpatial> provider) {
		// The provider must be typed to TestSpatial, so the compiler rejects a provider for
		// another element.
		super(context, provider);
	}
}
