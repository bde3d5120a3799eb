/*
 * Reads and writes rows of the CacheStatus table, each a name paired with a date-time string,
 * through the inherited sqLiteDatabase and cursor. Row reads index columns by position in
 * allColumns order. Lookups and updates match on Name, and InsertOrUpdate uses getSingle to choose
 * between insert and update. Two methods flatten rows into name=dateTime text: one for the whole
 * table, one for the statuses linked to a web method through MethodCache.
 */
package com.wellabex.model;

import android.content.ContentValues;

import com.drarorio.model.MeldeniaBOBase;
import com.wellabex.dbentities.CacheStatus;

import java.util.ArrayList;

public class BOCacheStatus extends MeldeniaBOBase {
	
	public static final String tag = "BOCacheStatus";

	public static final String tableName = "CacheStatus";

	// Columns.
	public static final String columnID = "_id";
	public static final String columnName = "Name";
	public static final String columnDateTime = "DateTime";
	
	// All columns.
	public static final String allColumns = columnID + ", " + columnName + ", " + columnDateTime;	

	public BOCacheStatus() {
		super();
	}

	// Method getAll.
	public ArrayList<CacheStatus> getAll() {
		ArrayList<CacheStatus> resultList = new ArrayList<CacheStatus>();
		// Positions follow allColumns: 0 is _id, 1 is Name, 2 is DateTime. Reordering that
		// constant breaks every positional read in this class.
		String sql = "SELECT " + BOCacheStatus.allColumns + " FROM " + BOCacheStatus.tableName;
		
		// The cursor lives in an inherited field, so each query replaces it; it is closed before
		// returning. Each moveToNext steps forward from before the first row, so getCount
		// iterations read every row once.
		cursor = sqLiteDatabase.rawQuery(sql, null);
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			CacheStatus item = new CacheStatus();
			item.setID(cursor.getLong(0));
			item.setName(cursor.getString(1));
			item.setDateTime(cursor.getString(2));
			resultList.add(item);
		}
		
		cursor.close();

		return resultList;
	}

	// Method getSingle.
	public CacheStatus getSingle(String cacheName) {
		// Returns null both when no row has this name and when the query throws. If several rows
		// share the name, only the first is read.
		CacheStatus item = null;

		try {

			String sql = "SELECT " + BOCacheStatus.allColumns + " FROM " + BOCacheStatus.tableName + " " +
					"WHERE " + columnName + " = ?";

			cursor = sqLiteDatabase.rawQuery(sql, new String[]{ cacheName });
			// Moving before checking the count is harmless: on an empty result moveToNext returns
			// false and no column is read.
			cursor.moveToNext();
			if(cursor.getCount() > 0){
				item = new CacheStatus();
				item.setID(cursor.getLong(0));
				item.setName(cursor.getString(1));
				item.setDateTime(cursor.getString(2));
			}
			cursor.close();

		} catch (Exception ex) {
			
			ex.printStackTrace();
			item = null;
			
		}

		return item;
	}
	
	// Method getCacheStatusString.
	public String getCacheStatusString(){
		// Sorted by name so the text comes out in a fixed order. Every pair ends with ";", so rows
		// (A, t1) and (B, t2) give "A=t1;B=t2;", and an empty table gives "".
		String sql = "SELECT " + BOCacheStatus.allColumns + " FROM " + BOCacheStatus.tableName + " " + "ORDER BY " + columnName;

		cursor = sqLiteDatabase.rawQuery(sql, null);
		
		StringBuilder cacheString = new StringBuilder();
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			cacheString.append(cursor.getString(1)).
						append("=").
						append(cursor.getString(2)).
						append(";");
		}
		
		cursor.close();
		
		return cacheString.toString();
	}
	
	// Method getAllCacheStringByWebMethod.
	public String getAllCacheStringByWebMethod(long idWebMethod){
		// Columns are table-qualified because both tables are in the join. Only statuses with a
		// MethodCache row for the given web method id are returned.
		String sql = "SELECT " + tableName + "." + columnID + ", " + tableName + "." + columnName + ", " + tableName + "." + columnDateTime + " " +
					"FROM " + tableName + " " +
					"INNER JOIN MethodCache ON " + tableName + "." + columnID + " = MethodCache.IDCacheStatus " +
					"WHERE MethodCache.IDWebMethod = ?";

		cursor = sqLiteDatabase.rawQuery(sql, new String[]{ Long.toString(idWebMethod) });
		
		StringBuilder cacheString = new StringBuilder();
		for(int i = 0; i < cursor.getCount() ; i++){
			cursor.moveToNext();

			cacheString.append(cursor.getString(1)).
						append("=").
						append(cursor.getString(2)).
						append(";");
		}
		
		String returnString = cacheString.toString();
		
		// Drops the final ";", so rows (A, t1) and (B, t2) give "A=t1;B=t2". With no rows the
		// empty string is returned and substring is skipped.
		if(cacheString.length() > 0){
			returnString = returnString.substring(0, returnString.length() - 1);
		}
		
		cursor.close();
		
		return returnString;
	}

	// Method delete.
	public void delete(String cacheName) {
		// Removes every row with this name, not just the first.
		String deleteSQL = "DELETE FROM " + BOCacheStatus.tableName + " WHERE " + columnName + " = ?";
		sqLiteDatabase.execSQL(deleteSQL, new Object[] { cacheName });
	}

	// Method deleteAll.
	public void deleteAll() {
		String deleteSQL = "DELETE FROM " + BOCacheStatus.tableName;
		sqLiteDatabase.execSQL(deleteSQL);
	}

	// Method insert.
	public long insert(CacheStatus value) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		// _id is not put, so its value is left to the table. insert returns the new row id, or -1
		// if the row could not be added.
		initialValues.put(columnName, value.getName());
		initialValues.put(columnDateTime, value.getDateTime());

		// Insert the row.
		return sqLiteDatabase.insert(BOCacheStatus.tableName, null, initialValues);
	}
	
	// Method insert.
	public long insert(String name, String dateTime) {
		// Create a new map of values, where column names are the keys.
		ContentValues initialValues = new ContentValues();
		initialValues.put(columnName, name);
		initialValues.put(columnDateTime, dateTime);

		// Insert the row.
		return sqLiteDatabase.insert(BOCacheStatus.tableName, null, initialValues);
	}
	
	// Method update.
	public long update(String name, String dateTime) {
		// Update.
		ContentValues newValues = new ContentValues();
		newValues.put(columnDateTime, dateTime);

		String[] args = new String[]{ name };
		// Only DateTime changes. Returns how many rows matched the name, 0 if none did.
		return sqLiteDatabase.update(BOCacheStatus.tableName, newValues, columnName + " = ?", args);
	}
	
	// Method InsertOrUpdate.
	public long InsertOrUpdate(String name, String dateTime){
		long result;
		// The result means different things by branch: a new row id after insert, an affected-row
		// count after update. A getSingle failure also reads as missing and leads to insert.
		CacheStatus cache = this.getSingle(name);
		
		if(cache == null){
			result = this.insert(name, dateTime);	
		}else{
			result = this.update(name, dateTime);
		}
		
		return result;
	}
}
