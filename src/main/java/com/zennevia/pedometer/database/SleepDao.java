/*
 * Keeps one sleep value per date and device type in t_sleepdata. getSleepValue returns the string
 * "-1" as its not-found marker. saveSleep reads first, then updates an existing row or inserts a
 * new one. hasSleepBefore reports whether the device has any row dated before a given date string.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.ErrorLogger;

public final class SleepDao extends BaseDao {

	private static final String T_SLEEPRECORD = "t_sleepdata";
	private static final String DATE = "date";
	private static final String VALUE = "value";
	private static final String DEVICE_TYPE = "device_type";
	private static final String ID = "_id";

	public SleepDao(Context context) {
		super(context);
	}

	public final String getSleepValue(String date,String deviceType) {
		// Stays "-1" when no row matches or the query fails, which is logged, so a stored value of
		// "-1" looks the same as no row at all.
		String result = "-1";
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select value from " + T_SLEEPRECORD);
			sql.append(" where " + DATE);
			sql.append(" = ?");
			sql.append(" and " + DEVICE_TYPE  + " = ?");
			String[] args = new String[] { date ,deviceType};
			cursor = query(sql.toString(), args);
			if (cursor != null && cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex(VALUE));
			}
		} catch (Exception e) {
			ErrorLogger.log(getClass(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	public final void saveSleep(String date, String value,String deviceType) {
		// The UPDATE branch runs only when a row with a value other than "-1" exists, so a stored
		// "-1" leads to another insert for the same date and device.
		if (!getSleepValue(date, deviceType).equals("-1")) {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE ").append(T_SLEEPRECORD).append(" set ")
					.append(VALUE)
					.append("=?").append(" where ").append(DATE)
					.append("=?").append(" and ").append(DEVICE_TYPE +" =?");
			execute(sql.toString(), new Object[] { value, date ,deviceType});
		} else {

			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO ").append(T_SLEEPRECORD).append("(")
					.append(DATE).append(",").append(DEVICE_TYPE).append(",").append(VALUE)
					.append(")")
					.append(" values").append("(?,?,?)");

			// Argument order follows the column list date, device_type, value.
			execute(sql.toString(), new Object[] { date ,deviceType, value });
		}
	}

	/**
	 * Selects _id, so a row counts whatever its value is. Returns true if any row for deviceType
	 * has a date below date in text order. getCount runs before finally closes the cursor, and a
	 * failure is logged and gives false.
	 */
	public final boolean hasSleepBefore(String date,String deviceType) {
		Cursor cursor = null;
		try {
			StringBuffer datasheetSql = new StringBuffer();
			datasheetSql.append("select " + ID + " from " + T_SLEEPRECORD);
			datasheetSql.append(" where " + DATE);
			datasheetSql.append(" < ? ");
			datasheetSql.append(" and ");
			datasheetSql.append(DEVICE_TYPE).append(" = ?");
			String message = "getValueByDate--->" + datasheetSql.toString();
			cursor = query(datasheetSql.toString(), new String[] { date ,deviceType});
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			ErrorLogger.log(getClass(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
