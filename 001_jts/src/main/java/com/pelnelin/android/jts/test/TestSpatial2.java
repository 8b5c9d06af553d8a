/*
 * Second test entity, declared with the same database name and version as TestSpatial and the same
 * column names, except that its index column is id2.
 */
package com.pelnelin.android.jts.test;

import com.pelnelin.android.jts.model.SpatialElement;
import com.pelnelin.android.jts.provider.annotation.DatabaseField;
import com.pelnelin.android.jts.provider.annotation.Index;
import com.pelnelin.android.jts.provider.annotation.SpatialDatabase;

/**
 * Implementation of a second test element. 
 *
 */
@SpatialDatabase(name = "test", version = 1)
public class TestSpatial2 extends SpatialElement {

	/**
	 * These match TestSpatial's constants; only the index column name differs between the two
	 * classes.
	 */
	public static final String FIELD_INTTEST = "inttest";
	public static final String FIELD_STRINGTEST = "stringtest";
	public static final String FIELD_FLOATTEST = "floattest";	
	
	/**
	 * autoIncrement keeps its default of true.
	 */
	@Index
	@DatabaseField(name = "id2")
	public long id;
	
	@DatabaseField(name = FIELD_INTTEST)
	public int intTest; 
	
	@DatabaseField(name = FIELD_STRINGTEST)
	public String stringTest; 
	
	@DatabaseField(name = FIELD_FLOATTEST)
	public float floatTest; 
}
