/*
 * Keeps one text value per date, integer type and device type in t_day. getValue reads the first
 * matching row by column name. saveValue calls getValue to choose between UPDATE and INSERT,
 * because the schema does not enforce one row per key.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.ErrorLogger;

public final class DayDao extends BaseDao {

    private static final String T_DAY_TABLE_NAME = "t_day";
    private static final String DATE = "date";
    private static final String VALUE = "value";
    private static final String TYPE = "type";
    private static final String DEVICE_TYPE = "device_type";


    public DayDao(Context context) {
        super(context);
    }


    /**
     * Returns null when no row matches, when the stored value is NULL, or when the query fails,
     * which is logged. Every argument passes through String.valueOf, so a null date or deviceType
     * is bound as the text "null" and matches only rows holding that literal.
     */
    public final String getValue(String date, int type, String deviceType) {
        String value = null;
        Cursor cursor = null;
        try {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("select * from " + T_DAY_TABLE_NAME);
            datasheetSql.append(" where " + DATE);
            datasheetSql.append("=?");
            datasheetSql.append(" and " + TYPE);
            datasheetSql.append("=?");
            datasheetSql.append(" and " + DEVICE_TYPE);
            datasheetSql.append("=?");
            String message = "getValueByDate--->" + datasheetSql.toString();
            // type is bound as text, for example "2". The type column has INTEGER affinity, so
            // SQLite converts "2" to 2 before comparing, and the query matches rows that saveValue
            // stored with the int 2.
            cursor = query(datasheetSql.toString(), new String[] {
                    String.valueOf(date), String.valueOf(type), String.valueOf(deviceType) });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(VALUE));
                }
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
        return value;
    }
    /**
     * Upsert by date, type and device_type: update if a row exists, otherwise insert, so getValue
     * reads the latest value.
     */
    public final void saveValue(String date, String value, int type, String deviceType) {
        // A row whose value is NULL also reads as null here, so that case takes the INSERT branch
        // and adds another row for the same key.
        if (getValue(date, type, deviceType) != null) {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("UPDATE " + T_DAY_TABLE_NAME)
                    .append(" set ")
                    .append(VALUE)
                    .append("=?")
                    .append(" where ")
                    .append(DATE)
                    .append("=?")
                    .append(" and ")
                    .append(TYPE)
                    .append("=?")
                    .append(" and ")
                    .append(DEVICE_TYPE)
                    .append("=?");
            execute(datasheetSql.toString(),
                    new Object[] { value, date, type, deviceType });
        } else {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("INSERT INTO ").append(T_DAY_TABLE_NAME)
                    .append("(")
                    .append(DATE)
                    .append(",")
                    .append(VALUE)
                    .append(",")
                    .append(DEVICE_TYPE)
                    .append(",")
                    .append(TYPE)
                    .append(")")
                    .append(" values")
                    .append("(?,?,?,?)");
            // Argument order follows the column list date, value, device_type, type, not the order
            // of the method's parameters.
            execute(datasheetSql.toString(),
                    new Object[] { date, value,deviceType, type });
        }
    }
}
