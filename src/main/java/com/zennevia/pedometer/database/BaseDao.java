/*
 * Gives every DAO a shared SQLite connection and two wrappers: execute for statements and query
 * for reads. The constructor takes the writable database from the DatabaseManager singleton, so
 * all subclasses go through one helper. Before running anything, execute and query fetch the
 * database again if the field is null or closed. They then retry once when SQLite reports a closed
 * connection. closeDatabase clears the field, so the next call fetches it again.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennevia.pedometer.util.ErrorLogger;

public class BaseDao {
    protected DatabaseManager dbManager = null;
    /**
     * Replaced by execute and query whenever it is found null or closed, and set to null by
     * closeDatabase.
     */
    protected SQLiteDatabase database = null;

    public BaseDao(Context context) {
        dbManager = DatabaseManager.getInstance(context);
        database = dbManager.getDatabase();
        String message = "Database getDb " + this.getClass().getName();
    }

    /**
     * Reopens through DatabaseManager first. On an IllegalStateException mentioning "not open" it
     * retries once on the connection got anew; other IllegalStateExceptions are dropped silently.
     */
    public final void execute(String execSql, Object[] args) {
        if (database == null || !database.isOpen()) {
            database = null;
            database = dbManager.getDatabase();
            String message = "Database regetDB " + this.getClass().getName();
        }
        try {
            database.execSQL(execSql, args);
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            if (msg != null && msg.indexOf("not open") != -1) {

                String message = "Database regetDB " + this.getClass().getName();
                database = dbManager.getDatabase();
                database.execSQL(execSql, args);
            }
        }
    }

    /**
     * Returns the rawQuery cursor, or null when an IllegalStateException is caught whose message
     * lacks "close", so callers must check for null. This retry test matches "close" anywhere in
     * the message, which is wider than the "not open" test in execute. A failure on the retry
     * propagates, as does any exception that is not an IllegalStateException.
     */
    public final Cursor query(String queryStr, String[] args) {
        Cursor cursor = null;
        if (database == null || !database.isOpen()) {
            database = null;
            database = dbManager.getDatabase();
            String message = "Database rawQuery " + this.getClass().getName();
        }

        try {
            cursor = database.rawQuery(queryStr, args);
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            if (msg != null && msg.indexOf("close") != -1) {
                String message = "Database rawQuery2 " + this.getClass().getName();
                database = null;
                database = dbManager.getDatabase();
                cursor = database.rawQuery(queryStr, args);
            }
        }
        return cursor;
    }

    /**
     * The helper hands the same open SQLiteDatabase to every DAO, so closing it here also closes
     * it for the others until their next execute or query fetches it again. An exception,
     * including the NullPointerException raised when the field is already null, is logged rather
     * than thrown.
     */
    public final void closeDatabase() {
        try {
            String message = "Database closing..." + this.getClass().getName();
            database.close();
            String message1 = "Database closed." + this.getClass().getName();
        } catch (Exception ex) {
            ErrorLogger.log(getClass(), ex);
        }
        database = null;
    }
}
