/*
 * Reads and adds rows of the WebMethod table, which maps an _id to a Name, using the database and
 * cursor inherited from MeldeniaBOBase; getAll and getSingle read columns by index in allColumns
 * order.
 */
package com.wellabex.model;

import android.content.ContentValues;

import com.drarorio.model.MeldeniaBOBase;
import com.wellabex.dbentities.WebMethod;

import java.util.ArrayList;

public class BOWebMethod extends MeldeniaBOBase {

	public static final String tableName = "WebMethod";

	public static final String columnID = "_id";
	public static final String columnName = "Name";

	public static final String allColumns = columnID + ", " + columnName;

	public BOWebMethod() {

	}

	public ArrayList<WebMethod> getAll() {
		ArrayList<WebMethod> webMethods = new ArrayList<WebMethod>();

		String selectQuery = "SELECT " + allColumns + " FROM " + tableName;

		cursor = sqLiteDatabase.rawQuery(selectQuery, null);

		WebMethod webMethod;

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			webMethod = new WebMethod();
			webMethod.setID(cursor.getLong(0));
			webMethod.setName(cursor.getString(1));

			webMethods.add(webMethod);
		}

		cursor.close();

		return webMethods;
	}

	public WebMethod getSingle(String Name) {
		WebMethod webMethod = null;

		String selectQuery = "SELECT " + allColumns + " FROM " + tableName + " WHERE " + columnName + " = ?";

		// Name is bound to the ? placeholder rather than concatenated into the SQL.
		cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { Name });

		// With no match the method returns null; if several rows share the name, only the first is
		// read.
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			webMethod = new WebMethod();
			webMethod.setID(cursor.getLong(0));
			webMethod.setName(cursor.getString(1));
		}

		cursor.close();

		return webMethod;
	}

	public long insert(String name) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(columnName, name);
		// Returns the new row ID, or -1 on failure.
		return sqLiteDatabase.insert(tableName, null, initialValues);
	}
}
