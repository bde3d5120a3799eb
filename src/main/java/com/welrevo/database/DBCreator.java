/*
 * Creates a SQLite database from SQL scripts supplied by a subclass. onCreate runs each script
 * from getSqlCreateScripts in list order, and onUpgrade reruns the same scripts on the existing
 * database whatever the version numbers.
 */
package com.welrevo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrevo.app.BaseApplication;

import java.util.ArrayList;

public abstract class DBCreator extends SQLiteOpenHelper {
	public DBCreator(String name, SQLiteDatabase.CursorFactory factory, int version) {

		// The context comes from BaseApplication, so this class must be built after the
		// application's onCreate.
		super(BaseApplication.getContext(), name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ArrayList<String> list = getSqlCreateScripts();
		for (String item : list) {
			db.execSQL(item);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public abstract ArrayList<String> getSqlCreateScripts();
}
