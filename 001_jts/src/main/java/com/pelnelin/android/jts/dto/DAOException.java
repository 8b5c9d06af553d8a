/*
 * Checked exception that carries only a message string, given at construction.
 */
package com.pelnelin.android.jts.dto;

public class DAOException extends Exception {

	public DAOException(String msg) {
		super(msg);
	}
}
