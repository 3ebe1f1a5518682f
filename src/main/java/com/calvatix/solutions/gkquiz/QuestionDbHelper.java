/*
 * Copies the bundled questions.db from the assets into the app's database folder once, then opens
 * that copy through SQLCipher's API with an empty passphrase. openDatabase keeps one read-write
 * handle, which close releases. getReadableDb and getWritableDb each open a new handle that the
 * caller must close. createDatabase has to run before any open, and the constructor loads the
 * native libraries that every open needs.
 */
package com.calvatix.solutions.gkquiz;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keeps the app's copy of the question database that ships in the assets, and opens it for
 * QuestionDatabase. The database has no passphrase of its own, so it is opened with an empty one.
 */
public class QuestionDbHelper {

	private static final String DB_NAME = "questions.db";
	private static final String PASSPHRASE = "";

	private final Context context;
	private SQLiteDatabase database;

	public QuestionDbHelper(Context context) {
		this.context = context;
		// Done here so the libraries are loaded before any of the opens below.
		SQLiteDatabase.loadLibs(context);
	}

	private String getDatabasePath() {
		return context.getDatabasePath(DB_NAME).getPath();
	}

	private SQLiteDatabase open(int flags) {
		// A null CursorFactory gives default cursors; flags choose read-only or read-write.
		return SQLiteDatabase.openDatabase(getDatabasePath(), PASSPHRASE, null, flags);
	}

	/**
	 * Copies the bundled database on first use only, so later calls keep the deactivated and
	 * updated rows of the copy.
	 */
	public void createDatabase() throws IOException {
		File dbFile = new File(getDatabasePath());
		if (dbFile.exists()) {
			return;
		}
		// getDatabasePath does not create the databases folder, and FileOutputStream fails when
		// the parent is missing.
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				// Only the bytes actually read are written, so the last partial chunk adds no
				// stale bytes.
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void openDatabase() {
		database = open(SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		// Does nothing when openDatabase was never called or the handle is already closed, so
		// repeated calls are harmless.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public SQLiteDatabase getReadableDb() {
		// Each call opens a new handle that is not kept in database, so close() does not release
		// it.
		return open(SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getWritableDb() {
		return open(SQLiteDatabase.OPEN_READWRITE);
	}
}
