/*
 * Content provider for TestSpatial2 rows, built like TestSpatialProvider but under its own
 * authority, so its base URI differs while the path and MIME type stay the same.
 */
package com.pelnelin.android.jts.test;

import android.net.Uri;

import com.pelnelin.android.jts.provider.SpatialContentProvider;

/**
 * Test Content Provider used for testing the interface using second TestObject
 * 
 *
 */
public class TestSpatialProvider2 extends SpatialContentProvider<TestSpatial2> {

	public static final String PROVIDER_NAME = "com.pelnelin.testprovider2";	
	public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/geometry");
	public static final String RETURN_TYPE = "vnd.android.cursor.dir/vnd.pelnelin.geometry";
	
	@Override
	public Uri getBaseContentUri() {
		return CONTENT_URI;
	}

	@Override
	public String getType(Uri uri) {
		// The uri argument is not read, so this type is returned for any URI.
		return RETURN_TYPE;
	}

	@Override
	public String getProviderName() {
		return PROVIDER_NAME;
	}
}
