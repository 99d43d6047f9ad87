/*
 * Holds one process-wide DbHelper behind a synchronized, lazily built singleton and hands its
 * writable database to the DAOs.
 */
package com.zennevia.pedometer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {
	
	private static DatabaseManager instance = null;
	private DbHelper helper = null;

	private DatabaseManager(Context context) {
		helper = new DbHelper(context);	
	}
	
	public synchronized static DatabaseManager getInstance(Context context) {
		// Only the first caller's context builds the helper; contexts passed on later calls are
		// ignored.
		if (instance == null)
			instance = new DatabaseManager(context);
		return instance;
	}
	
	/**
	 * Returns the writable database.
	 */
	public final SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}
}
