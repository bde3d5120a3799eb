/*
 * Keeps the local cache-status store in step with the server's dependency cache status. That
 * status is a string of key=value entries separated by semicolons. updateDatabase compares the
 * local and server strings through createDictionary and inserts, updates or deletes BOCacheStatus
 * rows. getLocalCacheString reads the string for one web method and registers the method when it
 * is unknown. updateLocalCaches upserts every server entry and then rebuilds the links from the
 * method to its status rows. On the normal path each helper opens the BO objects it needs and
 * closes them, except the two-argument updateDatabase, which uses the caller's open BOCacheStatus.
 */
package com.wellabex.utils;

import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.dbentities.CacheStatus;
import com.wellabex.dbentities.WebMethod;
import com.wellabex.model.BOCacheStatus;
import com.wellabex.model.BOMethodCache;
import com.wellabex.model.BOWebMethod;

import java.util.HashMap;

public final class CacheUtils {
    protected static final String tag = "CacheUtils";

    private CacheUtils() {
    }

    /**
     * Returns true if the database has been updated
     */
    public static boolean updateDatabase(BaseWSResponse ws) {
        // Opens its own store, so callers without an open BOCacheStatus can use this overload and
        // get the same result as the two-argument form.
        BOCacheStatus boCacheStatus = new BOCacheStatus().open();

        boolean ret = updateDatabase(ws, boCacheStatus);

        boCacheStatus.close();

        return ret;
    }

    /**
     * Returns true if the database has been updated
     */
    public static boolean updateDatabase(BaseWSResponse ws, BOCacheStatus boCacheStatus) {
        boolean changed = false;

        // cache dependency status
        String localCacheString = boCacheStatus.getCacheStatusString();
        String serverCacheString = ws.getDependencyCacheStatus();

        // Identical strings mean the server reports no change, so no row is touched and false is
        // returned.
        if (localCacheString.length() == ws.getDependencyCacheStatus().length()
                && localCacheString.equals(serverCacheString)) {
            // same length and same values: nothing to update
            changed = false;
        } else {
            // if there's no cache, then I need to create new values,
            // otherwise I need to add/delete
            if (StringUtils.isNullOrWhiteSpace(localCacheString)) {
                // With an empty or blank local string every server entry is new, so each one is
                // inserted without comparing.
                HashMap<String, String> serverCacheDictionary = createDictionary(serverCacheString);

                // no local cache data
                for (String key : serverCacheDictionary.keySet()) {
                    boCacheStatus.insert(key, serverCacheDictionary.get(key));
                }
            } else {
                // Worked example: local "A=1;B=2" and server "A=1;C=4;B=3" update B to 3, insert
                // C=4, leave A alone and delete nothing; a local key D that the server no longer
                // sends would be deleted.
                HashMap<String, String> localCacheDictionary = createDictionary(localCacheString);
                HashMap<String, String> serverCacheDictionary = createDictionary(serverCacheString);

                // add keys that are missing from the local cache, and update those whose value
                // changed
                for (String key : serverCacheDictionary.keySet()) {
                    if (!localCacheDictionary.containsKey(key)) {
                        boCacheStatus.insert(key, serverCacheDictionary.get(key));
                    } else if (!localCacheDictionary.get(key).equals(serverCacheDictionary.get(key))) {
                        boCacheStatus.update(key, serverCacheDictionary.get(key));
                    }
                }
                // delete keys that are not in the updated cache hash
                for (String key : localCacheDictionary.keySet()) {
                    if (!serverCacheDictionary.containsKey(key)) {
                        boCacheStatus.delete(key);
                    }
                }
            }
            // Any difference between the strings reports true, even when only the entry order
            // differs: "A=1;B=2" against "B=2;A=1" writes nothing and still returns true.
            changed = true;
        }

        return changed;
    }

    /**
     * Parses a "key=value;key=value" string into a map
     */
    private static HashMap<String, String> createDictionary(String cacheString) {
        HashMap<String, String> cacheDictionary = new HashMap<String, String>();

        // Each entry must hold an "=". The key is the text before the first "=" and the value is
        // the text up to the next one, so "A=1=x" gives A→1. An entry with no "=" makes
        // cacheValue[1] throw ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
        String values[] = cacheString.split(";");

        for (String cacheEntry : values) {
            String[] cacheValue = cacheEntry.split("=");
            cacheDictionary.put(cacheValue[0], cacheValue[1]);
        }

        return cacheDictionary;
    }

    /**
     * Gets the local cache for the specified method
     */
    public static String getLocalCacheString(String webMethod) {
        // get cache values for each call
        BOWebMethod boWebMethod = new BOWebMethod().open();
        WebMethod method = boWebMethod.getSingle(webMethod);
        // An unknown method is registered here so that later updateLocalCaches calls can find its
        // row; it has no cache yet, hence the empty string.
        if (method == null) {
            // if the method does not exist, then create it
            boWebMethod.insert(webMethod);
            boWebMethod.close();

            return "";
        } else {
            boWebMethod.close();

            BOCacheStatus boCacheStatus = new BOCacheStatus().open();
            // The string is looked up by the method's ID, the same ID that updateLocalCaches links
            // status rows to.
            String cacheString = boCacheStatus.getAllCacheStringByWebMethod(method.getID());
            boCacheStatus.close();
            return cacheString;
        }
    }

    /**
     * Updates the MethodCache table
     */
    public static void updateLocalCaches(BaseWSResponse response, String webMethod) {
        try {

            // Runs only when the server says the local cache is stale and sends a non-blank
            // status; otherwise nothing is written.
            if (!response.isLocalCacheValid() && !StringUtils.isNullOrWhiteSpace(response.getDependencyCacheStatus())) {
                String values[] = response.getDependencyCacheStatus().split(";");

                BOCacheStatus boCacheStatus = new BOCacheStatus().open();

                for (String cacheString : values) {
                    String[] cacheValue = cacheString.split("=");

                    // Upserting every key first means getSingle below finds a status row for each
                    // key in values.
                    boCacheStatus.InsertOrUpdate(cacheValue[0], cacheValue[1]);
                }

                BOWebMethod boWebMethod = new BOWebMethod().open();
                WebMethod method = boWebMethod.getSingle(webMethod);
                boWebMethod.close();

                BOMethodCache boMethodCache = new BOMethodCache().open();
                // The method's old links are dropped and rebuilt from the server list, so a key
                // the server no longer sends loses its link while its status row stays.
                boMethodCache.deleteByMethodId(method.getID());

                for (String cacheString : values) {
                    CacheStatus cacheStatus = boCacheStatus.getSingle(cacheString.split("=")[0]);
                    boMethodCache.insert(method.getID(), cacheStatus.getID());
                }
                boMethodCache.close();
                boCacheStatus.close();

            }
        } catch (final Exception ex) {
            // Any failure, such as a malformed entry or a method with no WebMethod row, is only
            // printed, and the method returns normally.
            ex.printStackTrace();
        }
    }

    /**
     * Does the same rebuild as the overload above, but for a raw status string and without the
     * staleness and blank checks.
     */
    public static void updateLocalCaches(String dependencyCacheStatus, String webMethod) {
        try {

            String values[] = dependencyCacheStatus.split(";");

            BOCacheStatus boCacheStatus = new BOCacheStatus().open();

            for (String cacheString : values) {
                String[] cacheValue = cacheString.split("=");

                boCacheStatus.InsertOrUpdate(cacheValue[0], cacheValue[1]);
            }

            BOWebMethod boWebMethod = new BOWebMethod().open();
            WebMethod method = boWebMethod.getSingle(webMethod);
            boWebMethod.close();

            BOMethodCache boMethodCache = new BOMethodCache().open();
            boMethodCache.deleteByMethodId(method.getID());

            for (String cacheString : values) {
                CacheStatus cacheStatus = boCacheStatus.getSingle(cacheString.split("=")[0]);
                boMethodCache.insert(method.getID(), cacheStatus.getID());
            }
            boMethodCache.close();
            boCacheStatus.close();

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
