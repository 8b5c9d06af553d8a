package com.pelnelin.android.jts.provider;

import java.util.HashMap;

/**
 * The mapping of one element class, read from its annotations by SessionFactory.
 */
public class DatabaseInfo {

	private final String databaseName;
	private final int databaseVersion;
	private final String tableName;
	private final HashMap<String, String> fieldTypes;
	private final String indexColumn;

	DatabaseInfo(String databaseName, int databaseVersion, String tableName, HashMap<String, String> fieldTypes,
			String indexColumn) {
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
		this.tableName = tableName;
		this.fieldTypes = fieldTypes;
		this.indexColumn = indexColumn;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getDatabaseVersion() {
		return databaseVersion;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Column name to SQL type, for the element's own table.
	 */
	public HashMap<String, String> getFieldTypes() {
		return fieldTypes;
	}

	/**
	 * Column of the @Index field, which picks one row.
	 */
	public String getIndexColumn() {
		return indexColumn;
	}
}
