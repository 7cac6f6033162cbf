/*
 * Tracks whether the app is on screen at two levels and tells registered listeners when that
 * changes. One shared instance gets activity lifecycle callbacks and also observes the process
 * lifecycle. Activity-level state comes from resume and pause: a pause schedules a delayed check
 * and a resume cancels it, so moving between activities raises no background event. Process start
 * and stop events go straight to listeners and leave the foreground flag alone. Each listener call
 * is wrapped so that an exception is logged and the remaining listeners still run.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver{

    /**
     * Milliseconds between a pause and the background check; a resume inside this window keeps the
     * app counted as foreground.
     */
    public static final long CHECK_DELAY = 500;
    public static final String TAG = "LIFECYCLE";
    public interface Listener {
        void activityBecameForeground();
        void appBecameForeground();
        void activityBecameBackground();
        void appBecameBackground();
    }
    private static Foreground instance;
    private boolean foreground = false;
    /**
     * True between a pause and the next resume; the delayed check reads it to see whether anything
     * resumed in the meantime.
     */
    private boolean paused = true;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the instance; that thread must have one.
     */
    private final Handler handler = new Handler();
    /**
     * Copy-on-write, so listeners may add or remove themselves during a notification loop; each
     * loop walks the snapshot taken when it began. Duplicates are allowed, and a listener added
     * twice is notified twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The last background check that was scheduled, kept so the next resume or pause can cancel
     * it.
     */
    private Runnable check;
    /**
     * Initializes the Foreground to make use of the applications
     * Activity lifecycle life callbacks
     * @param application the Applications object
     * @return instance of self
     */
    public static Foreground init(Application application){
        // Only the first call creates and registers the instance; later calls return that instance
        // and ignore the given application.
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
        return instance;
    }

    /**
     * Initializes or uses the instance from an Application
     * @param application the Applications object
     * @return instance of self
     */
    public static Foreground get(Application application){
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Initializes or uses the instance from a Context
     * whose application context is the Application object
     * @param context a Context of the application
     * @return instance of self
     */
    public static Foreground get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                return init((Application)appContext);
            }
            throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Reports the activity-level flag, which stays true for up to CHECK_DELAY after the last
     * activity pauses.
     */
    public boolean isForeground(){
        return foreground;
    }

    public boolean isBackground(){
        return !foreground;
    }

    public void addListener(Listener listener){
        listeners.add(listener);
    }

    public void removeListener(Listener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Captured before the flag is set, so listeners hear only a change from background to
        // foreground and not every resume.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels a pending background check: if activity A pauses and B resumes within 500 ms,
        // the check never runs and no background event fires.
        if(check != null){
            handler.removeCallbacks(check);
        }

        if(wasBackground){
            Log.i(TAG, "went foreground");
            for(Listener listener : listeners){
                try {
                    listener.activityBecameForeground();
                }catch (Exception e){
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
        else{
            Log.i(TAG, "still foreground");
        }
    }
    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if(check != null){
            handler.removeCallbacks(check);
        }

        // Only one check is pending at a time; 500 ms later it fires the background event only if
        // the app was still marked foreground and no resume cleared paused in between.
        handler.postDelayed(check = () -> {
            if(foreground && paused){
                foreground = false;
                Log.i(TAG, "went background");
                for (Foreground.Listener listener : listeners) {
                    try {
                        listener.activityBecameBackground();
                    } catch (Exception e) {
                        Log.e(TAG, "Listener threw exception!", e);
                    }
                }
            }
            else{
                Log.i(TAG, "still foreground");
            }
        }, CHECK_DELAY);
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityStarted(Activity activity) {

    }
    @Override
    public void onActivityStopped(Activity activity) {

    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // ON_START and ON_STOP come from the process lifecycle, so these app-level events fire
        // independently of the activity-level flag and its delay.
        if (event.equals(Lifecycle.Event.ON_START)) {
            Log.i(TAG, "went foreground");
            for(Listener listener : listeners){
                try {
                    listener.appBecameForeground();
                }catch (Exception e){
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
        if (event.equals(Lifecycle.Event.ON_STOP)) {
            Log.i(TAG, "went background");
            for(Listener listener : listeners){
                try {
                    listener.appBecameBackground();
                }catch (Exception e){
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        }
    }
}
