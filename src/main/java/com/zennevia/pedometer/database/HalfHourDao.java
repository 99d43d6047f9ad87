/*
 * Stores steps, calories and distance as text in t_halfhour, keyed by date string and device type.
 * It reads them back as a single steps value, as an existence check for earlier dates, or as a
 * date range. saveSteps calls querySteps to choose between UPDATE and INSERT. hasDataBefore and
 * getRecords map type 1, 2 or 3 to the steps, calories or distance column. Dates are TEXT, so
 * range and before checks follow string order, which matches time only when every date has the
 * same fixed-width, most-significant-first layout; for example "9" sorts after "10".
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.pedometer.util.ErrorLogger;

import java.util.ArrayList;

public final class HalfHourDao extends BaseDao {

    private static final String T_HALFHOUR_TABLE_NAME = "t_halfhour";
    private static final String DATE = "date";
    private static final String STEPS = "steps";
    private static final String CALORIES = "calories";
    private static final String DISTANCE = "distance";
    private static final String DEVICE_TYPE = "device_type";

    public HalfHourDao(Context context) {
        super(context);
    }

    /**
     * Reads only the first matching row's steps. Returns null when no row matches, when steps is
     * NULL, or when the query fails, which is logged. A null argument is bound as the text "null"
     * through String.valueOf.
     */
    private String querySteps(String date, String deviceType) {
        String value = null;
        Cursor cursor = null;
        try {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("select " + STEPS + " from "
                    + T_HALFHOUR_TABLE_NAME);
            datasheetSql.append(" where " + DATE);
            datasheetSql.append("= ?");
            datasheetSql.append(" and " + DEVICE_TYPE);
            datasheetSql.append("= ?");
            cursor = query(datasheetSql.toString(),
                    new String[]{String.valueOf(date), String.valueOf(deviceType)});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(STEPS));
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
     * Upsert keyed on date and deviceType only. An existing row has all three figures overwritten;
     * otherwise one row is inserted with value and type left NULL. A row whose steps is NULL reads
     * as absent in querySteps, so that key gets a second row.
     */
    public final void saveSteps(String date, String steps, String calories, String distance, String deviceType) {
        if (querySteps(date, deviceType) != null) {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("UPDATE " + T_HALFHOUR_TABLE_NAME)
                    .append(" set ")
                    .append(STEPS)
                    .append("=?")
                    .append(" , ")
                    .append(CALORIES)
                    .append("=?")
                    .append(" , ")
                    .append(DISTANCE)
                    .append("=?")
                    .append(" ")
                    .append(" where ")
                    .append(DATE)
                    .append("=?")
                    .append(" and ")
                    .append(DEVICE_TYPE)
                    .append("=?");
            execute(datasheetSql.toString(),
                    new Object[]{steps, calories, distance, date, deviceType});
        } else {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("INSERT INTO ")
                    .append(T_HALFHOUR_TABLE_NAME)
                    .append("(")
                    .append(DATE)
                    .append(",")
                    .append(STEPS)
                    .append(",")
                    .append(CALORIES)
                    .append(",")
                    .append(DISTANCE)
                    .append(",")
                    .append(DEVICE_TYPE)
                    .append(")")
                    .append(" values")
                    .append("(?,?,?,?,?)");
            execute(datasheetSql.toString(), new Object[]{date, steps, calories, distance, deviceType});
        }
    }

    /**
     * Returns true if any row for the device has a date string strictly below date; for example
     * "2" < "3". The chosen column only fills the select list, so rows where it is NULL still
     * count. Any type other than 1 to 3 leaves typeStr empty, which makes the SELECT invalid; the
     * exception is logged and false is returned.
     */
    public final boolean hasDataBefore(String date, int type, String deviceType) {
        Cursor cursor = null;
        String typeStr = "";
        if (type == 1) {
            typeStr = STEPS;
        } else if (type == 2) {
            typeStr = CALORIES;
        } else if (type == 3) {
            typeStr = DISTANCE;
        }
        try {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("select " + typeStr + " from "
                    + T_HALFHOUR_TABLE_NAME);
            datasheetSql.append(" where " + DATE);
            datasheetSql.append("<?");
            datasheetSql.append(" " + " and ");
            datasheetSql.append(DEVICE_TYPE + "= ?");
            String message = "getValueByDate--->" + datasheetSql.toString();
            cursor = query(datasheetSql.toString(),
                    new String[]{String.valueOf(date), String.valueOf(deviceType)});
            // The return value is computed from getCount before the finally block closes the
            // cursor.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            ErrorLogger.log(getClass(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Returns the half-hour records between two dates for a device.
     *
     * @param type : 1 steps, 2 calories, 3 distance
     * @return list of DataPoint, or null if nothing could be queried
     */
    public final ArrayList getRecords(String startDate, String endDate,
                                      int type, String deviceType) {
        ArrayList records = null;
        Cursor cursor = null;
        String typeStr = "";

        if (type == 1) {
            typeStr = STEPS;
        } else if (type == 2) {
            typeStr = CALORIES;
        } else if (type == 3) {
            typeStr = DISTANCE;
        }
        try {
            StringBuffer datasheetSql = new StringBuffer();
            // Both bounds are inclusive. With no ORDER BY, rows come back in whatever order SQLite
            // returns them.
            datasheetSql.append("select * from " + T_HALFHOUR_TABLE_NAME);
            datasheetSql.append(" where " + DATE);
            datasheetSql.append(">=?");
            datasheetSql.append(" and " + DATE);
            datasheetSql.append("<=?");
            datasheetSql.append(" " + " and ");
            datasheetSql.append(DEVICE_TYPE + "= ?");
            String message = "getValueByDate--->" + datasheetSql.toString();
            cursor = query(datasheetSql.toString(), new String[]{
                    String.valueOf(startDate), String.valueOf(endDate), String.valueOf(deviceType)});
            // records stays null only when the cursor is null or the query throws; an empty range
            // gives an empty list.
            if (cursor != null) {
                // getCount is used only as the initial capacity; the loop still adds one DataPoint
                // per row.
                records = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    DataPoint point = new DataPoint();
                    point.date = cursor.getString(cursor.getColumnIndex(DATE));
                    // The value is the text of the column chosen by type, or null where that
                    // column is NULL for the row.
                    point.value = cursor.getString(cursor
                            .getColumnIndex(typeStr));
                    records.add(point);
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
        return records;
    }
}
