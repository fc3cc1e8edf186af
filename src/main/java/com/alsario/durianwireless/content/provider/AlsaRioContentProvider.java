/*
 * One SQLite database from AlsaRioDbHelper backs both tables: each query, insert, delete and
 * update picks its table from the URI and passes the caller's selection, values and sort order
 * straight to SQLiteDatabase.
 */
package com.alsario.durianwireless.content.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the user table at ProviderUris.userAccountUri and the device table at
 * ProviderUris.alsarioDeviceInfoUri.
 */
public class AlsaRioContentProvider extends ContentProvider {
	private AlsaRioDbHelper dbHelper = null;

	/**
	 * Only an exact match with userAccountUri selects user_account; every other URI falls to
	 * device_info, including the user URI with a row id appended, which is what insert returns.
	 */
	private static String tableOf(Uri uri) {
		return ProviderUris.userAccountUri.equals(uri) ? "user_account" : "device_info";
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; SQLiteOpenHelper opens the database file on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new AlsaRioDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = dbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
		// -1 means the row was not written.
		return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
	}
}
