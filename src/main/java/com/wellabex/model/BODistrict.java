package com.wellabex.model;

import android.content.ContentValues;

import com.drarorio.model.MeldeniaBOBase;
import com.wellabex.dbentities.District;

import java.util.ArrayList;

/**
 * Access to the District table; same layout and patterns as BOCity, with only guid and
 * description.
 */
public class BODistrict extends MeldeniaBOBase {

	private static final String tag = "BODistrict";

	public static final String tableName = "District";

	// Columns.
	public static final String columnID = "_id";
	public static final String columnGuid = "Guid";
	public static final String columnDescription = "Description";	
	
	// All columns.
	public static final String allColumns = columnID + ", " + columnGuid + ", " + columnDescription;	

	public BODistrict() {
		super();
	}

	// Method beginTransaction.
	public void beginTransaction() {
		sqLiteDatabase.beginTransaction();
	}

	// Method setTransactionSuccessful.
	public void setTransactionSuccessful() {
		sqLiteDatabase.setTransactionSuccessful();
	}

	// Method endTransaction.
	public void endTransaction() {
		sqLiteDatabase.endTransaction();
	}
	
	// Method getCount.
	public long getCount() {
		String sql = "SELECT COUNT(" + columnID + ") FROM " + BODistrict.tableName;

		// -1 only if no row comes back; an empty table yields 0 from COUNT.
		long count = -1;		
		cursor = sqLiteDatabase.rawQuery(sql, null);
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			count = cursor.getLong(0);	
		}
		
		cursor.close();

		return count;
	}

	// Method getAll.
	public ArrayList<District> getAll() {
		ArrayList<District> resultList = new ArrayList<District>();
		String sql = "SELECT " + BODistrict.allColumns + " FROM " + BODistrict.tableName + " " +
					 "ORDER BY " + columnDescription + " ASC";
		
		cursor = sqLiteDatabase.rawQuery(sql, null);
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			District item = new District();
			// Indexes 0 to 2 follow allColumns: id, guid, description.
			item.setID(cursor.getLong(0));  
			item.setGuid(cursor.getString(1));
			item.setDescription(cursor.getString(2));
			resultList.add(item);
		}
		cursor.close();

		return resultList;
	}

	// Method getSingle.
	public District getSingle(String guid) {
		District item = null;

		String sql = "SELECT " + BODistrict.allColumns + " FROM " + BODistrict.tableName + " " +
					 "WHERE " + columnGuid + " = ?";
		
		cursor = sqLiteDatabase.rawQuery(sql, new String[]{ guid });
		
		// Returns null when the guid is not found; the first row wins if guids repeat.
		if(cursor.getCount() > 0){
			cursor.moveToNext();
			item = new District();
			item.setID(cursor.getLong(0));
			item.setGuid(cursor.getString(1));
			item.setDescription(cursor.getString(2));
		}
		cursor.close();

		return item;
	}

	// Method deleteAll.
	public void deleteAll() {
		String deleteSQL = "DELETE FROM " + BODistrict.tableName;
		sqLiteDatabase.execSQL(deleteSQL);
	}

	// Method insert.
	public long insert(District item) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		initialValues.put(columnGuid, item.getGuid());
		initialValues.put(columnDescription, item.getDescription());

		// Insert the row.
		return sqLiteDatabase.insert(BODistrict.tableName, null, initialValues);
	}
	
	// Method insert.
	public long insert(String guid, String description) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		initialValues.put(columnGuid, guid);
		initialValues.put(columnDescription, description);

		// Insert the row.
		return sqLiteDatabase.insert(BODistrict.tableName, null, initialValues);
	}
	
	public void rawQuery(String query){
		// Runs the statement at once: a rawQuery cursor left unread never steps an INSERT.
		sqLiteDatabase.execSQL(query);
	}
}
