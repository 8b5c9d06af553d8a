/*
 * Test entity for the database named test at version 1, with a long index column id plus int,
 * string and float columns.
 */
package com.pelnelin.android.jts.test;

import com.pelnelin.android.jts.model.SpatialElement;
import com.pelnelin.android.jts.provider.annotation.DatabaseField;
import com.pelnelin.android.jts.provider.annotation.Index;
import com.pelnelin.android.jts.provider.annotation.SpatialDatabase;

/**
 * Implementation of a test element. 
 *
 */
@SpatialDatabase(name = "test", version = 1)
public class TestSpatial extends SpatialElement {

	/**
	 * Column names used both in the annotations below and by callers, so the strings are not
	 * repeated.
	 */
	public static final String FIELD_INTTEST = "inttest";
	public static final String FIELD_STRINGTEST = "stringtest";
	public static final String FIELD_FLOATTEST = "floattest";	
	
	/**
	 * autoIncrement is not set here, so it keeps its default of true.
	 */
	@Index
	@DatabaseField(name = "id")
	public long id;
	
	@DatabaseField(name = FIELD_INTTEST)
	public int intTest; 
	
	@DatabaseField(name = FIELD_STRINGTEST)
	public String stringTest; 
	
	@DatabaseField(name = FIELD_FLOATTEST)
	public float floatTest; 
}
