/*
 * Initializes the process: it opens the NoSql database, caches the device id, sets up Firebase
 * Crashlytics, Picasso and OpenCV, and registers a Foreground listener. App-level foreground and
 * background transitions go to addLifeCycle. While a visit is in progress each transition is
 * appended to the current visit's life cycle and saved; otherwise it is only logged when on-screen
 * time tracking is enabled. The constructor stores the instance in a static field, so getInstance
 * returns the application object the framework created.
 */
package com.ixrivex.fieldForce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.LifeCycleLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.Foreground;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.OpenCVLoader;

public class MerchandiserApplication extends MultiDexApplication {

    private static MerchandiserApplication instance;
    private String uniqueId;
    private String openLog;
    private Foreground.Listener listener;

    // region Initialize every thing
    public static synchronized MerchandiserApplication getInstance() {
        if (instance == null)
            instance = new MerchandiserApplication();
        return instance;
    }

    public MerchandiserApplication() {
        instance = this;
    }
    //endregion

    // region CALLED WHEN THE APPLICATION STARTS FOR THE APPLICATION CREATION
    @Override
    public void onCreate() {
        super.onCreate();
        // permitAll allows disk and network work on the main thread without StrictMode penalties.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Must run before setUserId, because initNoSqlManager loads uniqueId from the database;
        // without it the user id would be null.
        initNoSqlManager();
        FirebaseApp.initializeApp(this);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setUserId(uniqueId);
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        OpenCVLoader.initDebug();
        // Only app-level transitions are recorded; the activity-level callbacks do nothing.
        listener = new Foreground.Listener() {

            public void appBecameForeground() {
                addLifeCycle(true, "APP FOREGROUND");
            }

            public void appBecameBackground() {
                addLifeCycle(false, "APP BACKGROUND");
            }

            @Override
            public void activityBecameForeground() {
            }

            @Override
            public void activityBecameBackground() {
            }
        };
        Foreground.get(this).addListener(listener);

    }
    //endregion


    public void addLifeCycle(boolean foreground, String lifeCycle) {
        Log.i("LIFECYCLE", lifeCycle);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                if (AppPreferencesStatic.getInstance(instance.getApplicationContext()).getCurrentStoreId() != 0 && DataModel.getInstance().getCurrentLifeCycle(instance.getApplicationContext()) != null && AppPreferencesStatic.getInstance(instance.getApplicationContext()).getInsideVisit()) {
                    Log.i("LIFECYCLE", "INSIDE VISIT");
                    String dateTime = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(DateTimeHelper.getCurrentDateInMillis());
                    LifeCycle newLifeCycle = new LifeCycle(DateTimeHelper.getCurrentDateInMillis(), dateTime, foreground, lifeCycle, AppPreferencesStatic.getInstance(instance.getApplicationContext()).getCurrentStoreId());
                    // Appends to the in-memory life cycle first; UpdateData then persists the same
                    // object.
                    DataModel.getInstance().getCurrentLifeCycle(instance.getApplicationContext()).getLifeCycles().add(newLifeCycle);
                    UpdateData.updateLifeCycleVisitBean(DataModel.getInstance().getCurrentLifeCycle(instance.getApplicationContext()));
                    LogsObject logsObject = new LogsObject(lifeCycle + " - " + foreground, "visitId: " + AppPreferencesStatic.getInstance(instance.getApplicationContext()).getCurrentStoreId() + ", visit: " + DataModel.getInstance().getCurrentLifeCycle(instance.getApplicationContext()).getBranchName() + ", life Cycle: " + DataModel.getInstance().getCurrentLifeCycle(instance.getApplicationContext()).toJSON());
                    new LifeCycleLogs(logsObject);

                } else if (AppPreferences.getInstance(instance.getApplicationContext()).getHasOnScreenTimeTracking()) {
                    Log.i("LIFECYCLE", "OUTSIDE VISIT");
                    LogsObject logsObject = new LogsObject(lifeCycle, foreground + "");
                    new LifeCycleLogs(logsObject);
                }
            } catch (Exception e) {
                Log.i("LIFECYCLE", "Exception");
                LogsObject logsObject = new LogsObject(lifeCycle, "Exception:" + "Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
                new LifeCycleLogs(logsObject);
            }
            // Shutdown is posted after the task finishes, so no executor threads are left over.
            handler.post(executor::shutdown);
        });
    }

    /**
     * Closes any open database before opening it again, then caches the unique id from the open
     * database.
     */
    public void initNoSqlManager() {
        NoSqlManager.closeDatabase();
        NoSqlManager.createOrOpenDatabase(this);
        uniqueId = getUniqueId();
    }

    public String getOpenLog() {
        return openLog;
    }

    public void setOpenLog(String openLog) {
        this.openLog = openLog;
    }

    @SuppressLint("HardwareIds")
    public String getUniqueId() {
        // Loaded once from NoSqlManager and cached; it is read again only while the id is null or
        // empty.
        if (uniqueId == null || uniqueId.equals("")) {
            uniqueId = NoSqlManager.getUniqueId(this);
        }
        return uniqueId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class inside them is loaded.
        MultiDex.install(this);
    }

    public void onDestroy() {
        super.onCreate();
        Foreground.get(this).removeListener(listener);
    }
}
