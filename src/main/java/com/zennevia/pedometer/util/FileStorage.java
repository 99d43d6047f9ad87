package com.zennevia.pedometer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Text files in the root of external storage; LogsActivity saves its log with it. */
public final class FileStorage {

	/**
	 * The context is not kept; every path comes from Environment.
	 */
	public FileStorage(Context context) {
	}

	/** true when external storage is mounted read-write. */
	public boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes an earlier file of that name, so the save starts from an empty file. */
	public void prepareFile(String name) {
		// The result of delete is ignored, so a file that is not there is not an error.
		new File(Environment.getExternalStorageDirectory(), name).delete();
	}

	/** Creates the empty file. */
	public void createFile(String name) throws IOException {
		// Returns quietly when the file already exists; an IOException goes to the caller.
		new File(Environment.getExternalStorageDirectory(), name).createNewFile();
	}

	/** Writes text as the file's content; a failed write is logged. */
	public void writeFile(String name, String text) {
		try {
			// FileWriter truncates, so the text replaces any old content. close in finally
			// releases the file even when write throws.
			FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), name));
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			ErrorLogger.log(FileStorage.class, e);
		}
	}
}
