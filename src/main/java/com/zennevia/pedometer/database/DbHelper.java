/*
 * Defines the schema of the pedometer database. SQLiteOpenHelper calls onCreate only when the file
 * does not yet exist, and it creates the config, daily, half-hour and sleep tables in one pass.
 * Each DAO repeats these table and column names as its own string constants, so a rename has to be
 * made in both places. ConfigDao also depends on the column order of t_config.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file and calls
        // onUpgrade only when this one is higher. Because onCreate runs only for a new file, edits
        // to the statements below never reach an existing database on their own.
        super(context, "foreverPedometer.db", null,
                1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            StringBuffer datasheetSql = new StringBuffer();
            datasheetSql.append("CREATE TABLE  IF NOT EXISTS " + "t_config" + "(");
            // UNIQUE NOT NULL on key makes a second insert of the same key fail, so
            // ConfigDao.putConfig cannot overwrite a stored value.
            datasheetSql.append("key").append(" TEXT UNIQUE NOT NULL,");
            datasheetSql.append("value").append(" TEXT );");
            db.execSQL(datasheetSql.toString());

            StringBuffer datasheetSql2 = new StringBuffer();
            // No constraint keeps date unique per device; DayDao.saveValue updates an existing
            // row for the day, as the half-hour and sleep DAOs do.
            datasheetSql2.append("CREATE TABLE  IF NOT EXISTS " + "t_day" + "(");
            datasheetSql2.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            datasheetSql2.append("date").append(" TEXT NOT NULL,");
            datasheetSql2.append("value").append(" TEXT,");
            datasheetSql2.append("device_type").append(" TEXT,");
            // The INT declaration gives this column INTEGER affinity, so a text argument such as
            // "1" is compared numerically against stored integers.
            datasheetSql2.append("type").append(" INT);");
            db.execSQL(datasheetSql2.toString());

            StringBuffer datasheetSql3 = new StringBuffer();
            datasheetSql3.append("CREATE TABLE  IF NOT EXISTS " + "t_halfhour" + "(");
            datasheetSql3.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            datasheetSql3.append("date").append(" TEXT NOT NULL,");
            datasheetSql3.append("value").append(" TEXT,");
            // HalfHourDao reads and writes steps, calories and distance by name; it never touches
            // this table's value or type columns.
            datasheetSql3.append("steps").append(" TEXT,");
            datasheetSql3.append("calories").append(" TEXT,");
            datasheetSql3.append("distance").append(" TEXT,");
            datasheetSql3.append("device_type").append(" TEXT,");
            datasheetSql3.append("type").append(" INT);");
            db.execSQL(datasheetSql3.toString());

            StringBuffer datasheetSql4 = new StringBuffer();
            datasheetSql4.append("CREATE TABLE  IF NOT EXISTS " + "t_sleepdata" + "(");
            datasheetSql4.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            datasheetSql4.append("date").append(" TEXT NOT NULL,");
            datasheetSql4.append("device_type").append(" TEXT,");
            // There is no type column here, so SleepDao keeps a single value per date and device.
            datasheetSql4.append("value").append(" TEXT);");
            db.execSQL(datasheetSql4.toString());
        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
