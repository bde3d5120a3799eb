/*
 * Shows a spinning loader for at least five seconds while background work checks connectivity, the
 * app version, the session token and the local district and city tables, then opens Home or shows
 * an alert. Control moves through onTaskEnded in stages. When InitializeTask ends it starts
 * simpleTask. When simpleTask ends it reads the flags that task wrote and chooses an alert or the
 * next screen. When waitTask ends it opens Home. The chronometer started in retrieveData measures
 * loading time, so waitTask can pad out the rest of the minimum, and onPause cancels both tasks
 * and sets isInPause.
 */
package com.meldenia;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.tasks.InitializeTask;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.tasks.WaitTask;
import com.welrevo.utils.Chronometer;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.app.MeldeniaApplication;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.response.AppVersionResponse;
import com.wellabex.utils.CacheUtils;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSAppVersion;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;

public class SplashScreenActivity extends MeldeniaFragmentActivity {
    
    /**
     * Minimum time in milliseconds that the splash stays on screen; onTaskEnded pads shorter loads
     * up to it with waitTask.
     */
    private final long durationInMs = 5000;
    
    /**
     * Started in retrieveData and stopped in onTaskEnded once the background checks succeed, so
     * its reading covers the whole load.
     */
    private Chronometer chronometer;
    
    /**
     * Kept in fields so onPause can cancel them; each stays null until onTaskEnded creates it.
     */
    private WaitTask waitTask;
    private SimpleTask simpleTask;
    
    /**
     * Set by onPause and cleared by onResume; while true, onTaskEnded waits through waitTask
     * instead of opening Home directly.
     */
    private boolean isInPause = false;
    
    /**
     * Written by the background method of simpleTask and read when it completes. The false
     * defaults mean a run that stops early is reported as no connection or as a data error.
     */
    private boolean hasConnection = false;
    private boolean retrievedDataCorrectly = false;
    private boolean mustUpdateApp = false;
    
    // ********************************************
    // *	BASIC METHODS
    // ********************************************
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                R.layout.activity_splash_screen, "SplashScreenActivity");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isInPause = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Read later by onTaskEnded to choose between opening Home now and waiting through
        // waitTask.
        isInPause = true;
        
        // Each cancel has its own try block, so an exception from one still lets the other task be
        // cancelled.
        if (simpleTask != null)
            try {
                simpleTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        
        if (waitTask != null)
            try {
                waitTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }
    
    // ********************************************
    // *	RETRIEVE / INITIALISE DATA
    // ********************************************
    
    @Override
    public void retrieveData(Bundle savedInstanceState) {
        super.retrieveData(savedInstanceState);
        
        // Timing starts here; onTaskEnded later compares the elapsed milliseconds with
        // durationInMs.
        chronometer = new Chronometer();
        chronometer.start();
    }
    
    @Override
    public void initializeValues() {
        super.initializeValues();
        
        ImageView imageView_Loading = findViewByIdCasted(R.id.activity_splashscreen_imageview_loading);
        // Starts the anim_rotate animation on the loading image, and it keeps running while the
        // checks proceed.
        imageView_Loading.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.anim_rotate));
    }
    
    // ********************************************
    // *	LOADING
    // ********************************************
    
    private void showUpdateAlert() {
        // Shown when the server reports that an update is required. The positive button opens the
        // store page for the id in app_googlePlayId, and the negative button closes the splash.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.activity_splashscreen_alert_obsoleteVersion_button_title)
                .setMessage(R.string.activity_splashscreen_alert_obsoleteVersion_button_message)
                .setPositiveButton(
                        R.string.activity_splashscreen_alert_obsoleteVersion_button_openPlayStore,
                        new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Open play store
                        String appName = getString(R.string.app_googlePlayId);
                        try {
                            // The market: URI is tried first; if no installed activity handles it,
                            // the ActivityNotFoundException path opens the Google Play web page
                            // for the same id.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id="
                                            + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id="
                                            + appName)));
                        }
                    }
                })
                .setNegativeButton(
                        R.string.activity_splashscreen_alert_obsoleteVersion_button_cancel,
                        new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Home is never started on this path; the splash just finishes.
                        finish();
                    }
                }).create();
        
        dialog.show();
    }
    
    /**
     * Fills the districts table from the districts.txt asset when it has no rows, then updates the
     * GETAllDistrict cache entry; a table that has rows is only opened and closed. Exceptions
     * propagate to the background method, which catches them.
     */
    private void checkInitialDistricts() throws Exception {
        BODistrict boDistrict = new BODistrict().open();
        if (boDistrict.getCount() == 0) {
            // Initialize districts table
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    getAssets().open("districts.txt")));
            
            String line = in.readLine();
            while (line != null) {
                // Each line of the asset goes to rawQuery on its own, so every query must fit on
                // one line; an empty asset leaves the table empty.
                boDistrict.rawQuery(line);
                line = in.readLine();
            }
            
            // Close stream
            boDistrict.close();
            in.close();
            
            // Initialize local caches
            CacheUtils.getLocalCacheString("GETAllDistrict");
            // Runs only after the seeding loop, so the GETAllDistrict entry is updated using the
            // cache_location_svil string once the table has rows.
            CacheUtils.updateLocalCaches(
                    getStringLegacy(R.string.cache_location_svil),
                    "GETAllDistrict");
        } else
            boDistrict.close();
    }
    
    /**
     * Same steps as checkInitialDistricts, applied to the cities table, the cities.txt asset and
     * the GETAllCity cache key.
     */
    private void checkInitialCities() throws Exception {
        BOCity boCity = new BOCity().open();
        if (boCity.getCount() == 0) {
            // Initialize cities table
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    getAssets().open("cities.txt")));
            
            String line = in.readLine();
            while (line != null) {
                boCity.rawQuery(line);
                line = in.readLine();
            }
            
            // Close stream
            boCity.close();
            in.close();
            
            // Initialize local caches
            CacheUtils.getLocalCacheString("GETAllCity");
            CacheUtils.updateLocalCaches(
                    getStringLegacy(R.string.cache_location_svil),
                    "GETAllCity");
        } else
            boCity.close();
    }
    
    // ********************************************
    // *	EVENTS
    // ********************************************
    
    @Override
    public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
        super.onTaskEnded(sender, e);
        // First stage: the initialization task has finished, so the network and data checks start
        // on a SimpleTask, with this activity passed in.
        if (sender instanceof InitializeTask) {
            simpleTask = new SimpleTask(
                    new SimpleTask.SimpleTaskAsyncMethod() {
                        
                        @Override
                        public AsyncTaskEventArgs doInBackground() {
                            try {
                                // 1. Verifica della connessione
                                hasConnection = NetworkManager.isConnected();
                                // Returns early with hasConnection false, so the completion branch
                                // shows the no-connection alert.
                                if (!hasConnection)
                                    return new AsyncTaskEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR);
                                
                                // 2. Verifica della versione
                                AppVersionResponse appVersionResponse = WSAppVersion
                                        .CheckVersion();
                                if (hasErrors(appVersionResponse))
                                    return new AsyncTaskEventArgs(
                                            AsyncTaskEventArgs.AsyncResult.ERROR);
                                
                                // When an update is required, steps 3 and 4 are skipped, yet
                                // retrievedDataCorrectly still becomes true, so the completion
                                // branch reaches showUpdateAlert.
                                mustUpdateApp = appVersionResponse
                                        .isMustUpdate();
                                
                                if (!mustUpdateApp) {
                                    // 3. Verifica dei token di accesso
                                    if (CustomerManager.isSessionValid())
                                        WSCustomer.checkToken();
                                    
                                    // 4. Verifica esistenza tabelle
                                    boolean needInitialTables = false;
                                    
                                    // a. Districts
                                    BODistrict boDistrict = new BODistrict()
                                            .open();
                                    // Either empty table triggers seeding; the cities count is
                                    // read only when districts has rows, because one empty table
                                    // already decides.
                                    needInitialTables |= boDistrict.getCount() == 0;
                                    boDistrict.close();
                                    
                                    // b. Cities
                                    if (!needInitialTables) {
                                        BOCity boCity = new BOCity().open();
                                        needInitialTables |= boCity.getCount() == 0;
                                        boCity.close();
                                    }
                                    
                                    // Each seeding method re-checks its own table, so only the
                                    // empty one is filled; for example, districts present and
                                    // cities empty loads cities.txt alone.
                                    if (needInitialTables) {
                                        // 4a. Caricamento quartieri
                                        checkInitialDistricts();
                                        
                                        // 4b. Caricamento città
                                        checkInitialCities();
                                    }
                                    
                                    // a. Recupero tutti i distretti
                                    if (hasErrors(WSLocation.getAllDistricts()))
                                        return new AsyncTaskEventArgs(
                                                AsyncTaskEventArgs.AsyncResult.ERROR);
                                    
                                    // b. Recupero tutte le città
                                    if (hasErrors(WSLocation.getAllCities()))
                                        return new AsyncTaskEventArgs(
                                                AsyncTaskEventArgs.AsyncResult.ERROR);
                                }
                                
                                // Reached only when no step returned ERROR and nothing threw.
                                retrievedDataCorrectly = true;
                            } catch (Exception ex) {
                                // The exception is swallowed and the task still returns OK, but
                                // retrievedDataCorrectly stays false, so the completion branch
                                // shows the error alert.
                                ex.printStackTrace();
                            }
                            
                            return new AsyncTaskEventArgs(AsyncTaskEventArgs.AsyncResult.OK);
                        }
                    }, this);
            simpleTask.execute();
        } else if (sender instanceof SimpleTask) {
            // The result in e is not read here; the three flags decide, in this priority: no
            // connection, failed data, required update, then normal start.
            if (!hasConnection)
                showAlertNoConnection(true);
            else if (!retrievedDataCorrectly)
                showAlertError(true);
            else if (mustUpdateApp)
                showUpdateAlert();
            else {
                // Verifico se superare una certa dimensione di cache su disco,
                // in caso elimino la cache
                long cacheSize = MeldeniaApplication.getSimpleDiskCache()
                        .getCacheSize() / 1024;
                // The raw size is divided by 1024 twice with integer division, so the cache is
                // cleared only from 2,097,152 up. For example, 3,000,000 gives 2929 and then 2,
                // which exceeds 1; 2,000,000 gives 1953 and then 1, which does not.
                if (cacheSize / 1024 > 1) {
                    MeldeniaApplication.getSimpleDiskCache().clearCache();
                }
                
                // Stopped only on this success path; the alert paths leave it running.
                chronometer.stop();
                
                // Home opens at once only when the activity is not paused and the minimum has
                // passed. Otherwise, for example, 1800 ms elapsed creates a WaitTask of 5000 -
                // 1800 = 3200.
                if (!isInPause
                        && chronometer.getMilliseconds() >= durationInMs)
                    startActivity(Home.class);
                else {
                    // Fake call, just to have time...
                    waitTask = new WaitTask(durationInMs
                            - chronometer.getMilliseconds());
                    // This activity is registered so that the WaitTask branch below opens Home
                    // when the wait ends.
                    waitTask.addOnTaskEndedListener(this);
                    waitTask.execute();
                }
            }
        } else if (sender instanceof WaitTask) {
            // Final stage: the wait has ended, and Home opens without checking isInPause again.
            startActivity(Home.class);
        }
    }
}
