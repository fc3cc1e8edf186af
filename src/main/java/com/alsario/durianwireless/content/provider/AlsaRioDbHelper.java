/*
 * Defines version 1 of alsario.db; onCreate makes both tables the first time the database is
 * opened on a device.
 */
package com.alsario.durianwireless.content.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the user and device tables behind AlsaRioContentProvider.
 */
class AlsaRioDbHelper extends SQLiteOpenHelper {

	AlsaRioDbHelper(Context context) {
		super(context, "alsario.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every user column apart from the _id key is TEXT, so levels and experience figures are
		// stored as strings, matching the String fields of UserAccount.
		db.execSQL("CREATE TABLE user_account (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, telphone TEXT, user_nick TEXT, sex TEXT, "
				+ "face_info TEXT, user_level TEXT, level_min_exp TEXT, level_max_exp TEXT, total_exp TEXT)");
		db.execSQL("CREATE TABLE device_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, bssid TEXT, device_mac TEXT, device_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
