/*
 * Reads and writes MethodCache rows, each pairing a web method ID with a cache status ID. It uses
 * the database and cursor fields inherited from MeldeniaBOBase. getAll maps every row to a
 * MethodCache, deleteByMethodId removes a method's rows, and insert adds one row.
 */
package com.wellabex.model;

import android.content.ContentValues;

import com.drarorio.model.MeldeniaBOBase;
import com.wellabex.dbentities.MethodCache;

import java.util.ArrayList;

public class BOMethodCache extends MeldeniaBOBase {

    public static final String tableName = "MethodCache";

    public static final String columnID = "_id";
    public static final String columnIDWebMethod = "IDWebMethod";
    public static final String columnIDCacheStatus = "IDCacheStatus";

    /**
     * The order here fixes the indices getAll reads: 0 is _id, 1 is IDWebMethod and 2 is
     * IDCacheStatus.
     */
    public static final String allColumns = columnID + ", " + columnIDWebMethod + ", " + columnIDCacheStatus;

    public ArrayList<MethodCache> getAll() {
        ArrayList<MethodCache> methodCaches = new ArrayList<MethodCache>();

        String selectQuery = "SELECT " + allColumns + " FROM " + tableName;

        cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        MethodCache methodCache;

        // The cursor starts before the first row, so each pass moves first and then reads; an
        // empty table returns an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            methodCache = new MethodCache();
            methodCache.setID(cursor.getLong(0));
            methodCache.setIdWebMethod(cursor.getLong(1));
            methodCache.setIdCacheStatus(cursor.getLong(2));

            methodCaches.add(methodCache);
        }

        cursor.close();

        return methodCaches;
    }

    public void deleteByMethodId(long IdMethod) {
        // Every row with this method ID is removed; matching no rows is not an error.
        String deleteSQL = "DELETE FROM " + tableName + " WHERE " + columnIDWebMethod + " = " + IdMethod;

        sqLiteDatabase.execSQL(deleteSQL);
    }

    public long insert(long idWebMethod, long idCacheStatus) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(columnIDWebMethod, idWebMethod);
        initialValues.put(columnIDCacheStatus, idCacheStatus);
        // _id is not supplied; the call returns the new row ID, or -1 if the insert failed.
        return sqLiteDatabase.insert(tableName, null, initialValues);
    }
}
