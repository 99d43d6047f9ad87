/*
 * Stores string settings as key/value rows in t_config. putConfig inserts and removeConfig deletes
 * by key. getConfig reads through queryValue, retrying once after an SQLiteMisuseException and
 * turning any failure into null.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteMisuseException;

import com.zennevia.pedometer.util.ErrorLogger;

public final class ConfigDao extends BaseDao {

    private static final String CONFIG_TABLE_NAME = "t_config";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    public ConfigDao(Context context) {
        super(context);
    }
    /**
     * Plain INSERT: t_config.key is UNIQUE, so putting a key that already exists makes execSQL
     * throw a constraint exception, which execute does not catch. To replace a value, the key has
     * to be removed first.
     */
    public final void putConfig(String key, String value) {
        StringBuffer datasheetSql = new StringBuffer();
        datasheetSql.append("INSERT INTO ").append(CONFIG_TABLE_NAME)
                .append("(")
                .append(KEY)
                .append(",")
                .append(VALUE)
                .append(")")
                .append(" values")
                .append("(?,?)");
        execute(datasheetSql.toString(),
                new Object[] { key, value });
    }

    /**
     * Deleting a key that is not stored changes no rows and raises nothing.
     */
    public final void removeConfig(String key) {
        StringBuffer datasheetSql = new StringBuffer();
        datasheetSql.append("DELETE FROM ").append(CONFIG_TABLE_NAME)
                .append(" WHERE ").append(KEY)
                .append("=?");
        execute(datasheetSql.toString(), new Object[]{key});
    }

    private String queryValue(String key) {
        String result = null;
        Cursor cursor = null;
        try {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("select * from " + CONFIG_TABLE_NAME);
            datasheetSql.append(" where " + KEY);
            datasheetSql.append("=?");
            String[] args = new String[] { key };
            cursor = query(datasheetSql.toString(), args);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Index 1 is the value column because select * returns columns in table order,
                    // key then value, as DbHelper creates them. Only the first row is read, and
                    // the UNIQUE key allows at most one.
                    result = cursor.getString(1);
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        }
        return result;
    }

    /**
     * Returns null both when the key is absent and when the query fails, so the two cases look the
     * same to callers. Only SQLiteMisuseException gets a second attempt. Exceptions from that
     * attempt, and all others, are logged and swallowed.
     */
    public final String getConfig(String key) {
        String result = null;
        try {
            result = queryValue(key);
        } catch (SQLiteMisuseException e) {
            ErrorLogger.log(getClass(), e);
            try {
                result = queryValue(key);
            } catch (Exception e2) {
                ErrorLogger.log(getClass(), e2);
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass(), e);
        }

        return result;
    }
}
