/*
 * Uses a prebuilt SQLite file bundled in the app's assets as the app's database. The constructor
 * records the database folder in a static path and, if no readable database is there yet, copies
 * the asset into it. Callers then call openDatabase before execute or query, which both use the
 * single handle stored here. close releases that handle and the helper's own connection. Schema
 * creation and upgrades come from the bundled file, so the helper's hooks do nothing.
 */
package com.am.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseHelper extends SQLiteOpenHelper {

	private String logTag = "TAG";
	/**
	 * Set by every constructor call and shared by all instances. It ends with a slash so the file
	 * name can be appended directly.
	 */
	private static String DB_PATH;
	public static String DB_NAME = "wedding.sqlite";
	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		prepareDatabase();
	}

	/**
	 * Probes by opening the file, and copies the asset only when that fails. Failures are logged
	 * rather than thrown, so construction always completes.
	 */
	public void prepareDatabase() {
		try {
			boolean dbExist = databaseExists();
			if (dbExist) {
				Log.d(logTag, "database already exist!");
			} else {
				// Opening through the helper creates the database file and its folder, giving the
				// copy below a place to write. The copy then replaces that empty file.
				this.getReadableDatabase();
				try {
					this.copyDatabase();
				} catch (IOException e) {
					Log.d(logTag, "Error copying database");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opening read-write succeeds only if a readable SQLite file is already at the path. Any
	 * SQLiteException counts as missing, and a handle that did open is closed again at once.
	 */
	private boolean databaseExists() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;
	}

	private void copyDatabase() throws IOException {
		try {
			InputStream myInput = context.getAssets().open(DB_NAME);
			String dbPath = DB_PATH + DB_NAME;
			OutputStream myOutput = new FileOutputStream(dbPath);
			// Copies in 1024-byte chunks until read returns 0 or -1.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before execute or query, which use the handle stored here. On failure the error is
	 * printed and the handle keeps its earlier value.
	 */
	public void openDatabase() throws SQLException {
		try {
			String myPath = DB_PATH + DB_NAME;
			database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void execute(String query) throws SQLException {
		try {
			database.execSQL(query);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller owns the returned cursor and must close it. args fill the query's ? in order.
	 */
	public Cursor query(String query, String... args) throws SQLException {
		return database.rawQuery(query, args);
	}

	@Override
	public synchronized void close() {
		try {
			// Closes the handle from openDatabase first, then the helper's own connection.
			if (database != null) {
				database.close();
			}
			super.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
