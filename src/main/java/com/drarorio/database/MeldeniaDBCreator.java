/*
 * Defines the app's SQLite database, MeldeniaDB.db at version 1, and hands its table-creation
 * statements to DBCreator through getSqlCreateScripts. Five tables are declared: cache status,
 * method cache, web method, district and city.
 */
package com.drarorio.database;

import com.welrevo.database.DBCreator;

import java.util.ArrayList;

public class MeldeniaDBCreator extends DBCreator {

	private static final String name = "MeldeniaDB.db";
	private static final int version = 1;

	/**
	 * CREATE TABLE IF NOT EXISTS lets the script run against a database that already holds the
	 * table without failing.
	 */
	public static final String SQL_CacheStatus_CreateScript = "CREATE TABLE IF NOT EXISTS \"CacheStatus\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"Name\" TEXT NOT NULL, \"DateTime\" TEXT NOT NULL)";

	/**
	 * IDWebMethod and IDCacheStatus are plain INTEGER columns with no FOREIGN KEY clause, so
	 * SQLite does not check them against other tables.
	 */
	public static final String SQL_MethodCache_CreateScript = "CREATE TABLE IF NOT EXISTS \"MethodCache\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"IDWebMethod\" INTEGER NOT NULL, \"IDCacheStatus\" INTEGER NOT NULL)";

	public static final String SQL_WebMethod_CreateScript = "CREATE TABLE IF NOT EXISTS \"WebMethod\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"Name\" TEXT NOT NULL)";

	public static final String SQL_District_CreateScript = "CREATE TABLE IF NOT EXISTS \"District\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"Guid\" TEXT NOT NULL, \"Description\" TEXT NOT NULL)";

	public static final String SQL_City_CreateScript = "CREATE TABLE IF NOT EXISTS \"City\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"Guid\" TEXT NOT NULL, \"DistrictId\" TEXT NOT NULL, \"Description\" TEXT NOT NULL, \"PostalCodeStart\" TEXT NOT NULL, \"PostalCodeEnd\" TEXT NOT NULL)";

	public MeldeniaDBCreator() {
		super(name, null, version);
	}

	@Override
	public ArrayList<String> getSqlCreateScripts() {
		// ...create a list of scripts...
		ArrayList<String> scripts = new ArrayList<String>();

		// One script per table, returned in this order. A new table needs both a script constant
		// and an add call here.
		scripts.add(SQL_CacheStatus_CreateScript);
		scripts.add(SQL_MethodCache_CreateScript);
		scripts.add(SQL_WebMethod_CreateScript);
		scripts.add(SQL_District_CreateScript);
		scripts.add(SQL_City_CreateScript);

		// ...return list...
		return scripts;
	}
}
