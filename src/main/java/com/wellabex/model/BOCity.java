/*
 * Data access for the City table, where each row holds a guid, a district id, a description and a
 * postal code start and end. Reads run rawQuery into the inherited cursor, build a City from each
 * row by column position and close the cursor. Writes go through ContentValues or execSQL. The
 * transaction wrappers pass the database transaction through, so callers can group deleteAll and
 * many inserts into one unit.
 */
package com.wellabex.model;

import android.content.ContentValues;

import com.drarorio.model.MeldeniaBOBase;
import com.wellabex.dbentities.City;

import java.util.ArrayList;

public class BOCity extends MeldeniaBOBase {

	public static final String tableName = "City";

	// Columns.
	public static final String columnID = "_id";
	public static final String columnGuid = "Guid";
	public static final String columnDistrictId = "DistrictId";
	public static final String columnDescription = "Description";	
	public static final String columnPostalCodeStart = "PostalCodeStart";	
	public static final String columnPostalCodeEnd = "PostalCodeEnd";
	
	// All columns.
	public static final String allColumns = columnID + ", " + columnGuid + ", " +
														 columnDistrictId	+ ", " + 
														 columnDescription + ", " +
														 columnPostalCodeStart + ", " +
														 columnPostalCodeEnd;	

	public BOCity() {
		super();
	}

	// Method beginTransaction.
	public void beginTransaction() {
		// Calls must be paired: each beginTransaction needs an endTransaction. Changes are kept
		// only if setTransactionSuccessful ran in between; otherwise endTransaction rolls them
		// back.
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
		String sql = "SELECT COUNT(" + columnID + ") FROM " + BOCity.tableName;

		// -1 would remain only if the cursor had no row. A COUNT query yields one row, so the
		// table's row count is returned, 0 when it is empty.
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
	public ArrayList<City> getAll() {
		ArrayList<City> resultList = new ArrayList<City>();
		// Sorted by description, ascending. The reads below take columns 0 to 5 in allColumns
		// order, so reordering that constant mismatches every setter.
		String sql = "SELECT " + BOCity.allColumns + " FROM " + BOCity.tableName + " " +
					 "ORDER BY " + columnDescription + " ASC";
		
		cursor = sqLiteDatabase.rawQuery(sql, null);
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			City item = new City();
			item.setID(cursor.getLong(0));
			item.setGuid(cursor.getString(1));
			item.setDistrictId(cursor.getString(2));
			item.setDescription(cursor.getString(3));
			item.setPostalCodeStart(cursor.getString(4));
			item.setPostalCodeEnd(cursor.getString(5));
			resultList.add(item);
		}
		
		cursor.close();

		return resultList;
	}
	
	// Method getAllByDistrict.
	public ArrayList<City> getAllByDistrict(String districtId) {
		ArrayList<City> resultList = new ArrayList<City>();
		// Keeps only cities whose DistrictId equals the argument, sorted by description. An
		// unknown id gives an empty list, not null.
		String sql = "SELECT " + BOCity.allColumns + " FROM " + BOCity.tableName + " " +
					 "WHERE " + columnDistrictId + " = ? " +
					 "ORDER BY " + columnDescription + " ASC";
		
		cursor = sqLiteDatabase.rawQuery(sql, new String[]{ districtId });
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			City item = new City();
			item.setID(cursor.getLong(0));
			item.setGuid(cursor.getString(1));
			item.setDistrictId(cursor.getString(2));
			item.setDescription(cursor.getString(3));
			item.setPostalCodeStart(cursor.getString(4));
			item.setPostalCodeEnd(cursor.getString(5));
			resultList.add(item);
		}
		
		cursor.close();

		return resultList;
	}

	// Method getSingle.
	public City getSingle(String guid) {
		City item = null;

		String sql = "SELECT " + BOCity.allColumns + " FROM " + BOCity.tableName + " " +
					 "WHERE " + columnGuid + " = ?";
		
		cursor = sqLiteDatabase.rawQuery(sql, new String[]{ guid });
		
		// Returns null when no row has this guid. When several rows share the guid, only the first
		// is read.
		if(cursor.getCount() > 0){
			cursor.moveToNext();
			item = new City();
			item.setID(cursor.getLong(0));
			item.setGuid(cursor.getString(1));
			item.setDistrictId(cursor.getString(2));
			item.setDescription(cursor.getString(3));
			item.setPostalCodeStart(cursor.getString(4));
			item.setPostalCodeEnd(cursor.getString(5));
		}
		
		cursor.close();

		return item;
	}

	// Method deleteAll.
	public void deleteAll() {
		// Clears the whole table. Inside an open transaction this delete is undone unless the
		// transaction is marked successful.
		String deleteSQL = "DELETE FROM " + BOCity.tableName;
		sqLiteDatabase.execSQL(deleteSQL);
	}

	// Method insert.
	public long insert(City item) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		// _id is left out so the table supplies it. Returns the new row id, or -1 on failure. The
		// two insert overloads write the same five columns.
		initialValues.put(columnGuid, item.getGuid());
		initialValues.put(columnDistrictId, item.getDistrictId());
		initialValues.put(columnDescription, item.getDescription());
		initialValues.put(columnPostalCodeStart, item.getPostalCodeStart());
		initialValues.put(columnPostalCodeEnd, item.getPostalCodeEnd());

		// Insert the row.
		return sqLiteDatabase.insert(BOCity.tableName, null, initialValues);
	}
	
	// Method insert.
	public long insert(String guid, String districtId, String description, String postalCodeStart, String postalCodeEnd) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		initialValues.put(columnGuid, guid);
		initialValues.put(columnDistrictId, districtId);
		initialValues.put(columnDescription, description);
		initialValues.put(columnPostalCodeStart, postalCodeStart);
		initialValues.put(columnPostalCodeEnd, postalCodeEnd);

		// Insert the row.
		return sqLiteDatabase.insert(BOCity.tableName, null, initialValues);
	}
	
	/**
	 * Runs the statement at once: a rawQuery cursor left unread never steps an INSERT.
	 */
	public void rawQuery(String query){
		// The text runs exactly as given, with no bound arguments. execSQL returns no rows, so
		// this suits statements that change data, not SELECTs.
		sqLiteDatabase.execSQL(query);
	}
}
