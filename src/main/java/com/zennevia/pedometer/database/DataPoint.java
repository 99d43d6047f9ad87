/*
 * Carries one row's date and one chosen column's value, both as text, as HalfHourDao.getRecords
 * fills it.
 */
package com.zennevia.pedometer.database;

public final class DataPoint {

	public String date = null;
	public String value = null;
}
