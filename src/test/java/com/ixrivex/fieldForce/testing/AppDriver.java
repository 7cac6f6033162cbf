/*
 * Drives the app under Robolectric as a device would, acting as a JUnit rule whose apply wraps
 * each test between newProcess and endProcess. Tests call launch, start, tap, back, home and
 * runUntil. Each step idles the main looper, starts or destroys the requested services, hands
 * queued JobIntentService work to a single background thread, then opens newly started activities
 * and tears down finished ones through open and endFinished. The activities list, the forResult
 * and callers maps, and the services and startIds maps record one test's lifecycle. The server,
 * the saved UserNetwork factory and the cleared statics span the whole JVM.
 */
package com.ixrivex.fieldForce.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.utilities.AppHelper;

import fieldforce.stubserver.FieldForceServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import fieldforce.stubs.device.ShadowWorkQueueJobScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for tests and for the start command: starts the replacement server once per JVM
 * and points the app at it, creates the manifest's content providers, launches the manifest's
 * launcher activity, and runs the activities and services the app starts as Android does
 * (Robolectric records them but does not run them): a screen covered by a new one is paused and
 * stopped, a screen that finishes is paused, stopped and destroyed, the one below it restarted,
 * handed its result and resumed; services are started, and ended by stopService or stopSelf. The
 * user's back and home keys go in as on a device. The main looper and the app's background
 * threads work meanwhile.
 */
public final class AppDriver implements TestRule {

    /**
     * Singletons of the app and its libraries that live in static fields. A device starts a new
     * process for each run of the app; tests in one JVM get the same effect by clearing them after
     * each test (Robolectric resets only Android's own state).
     */
    private static final String[] SINGLETONS = {
            "com.ixrivex.fieldForce.utilities.AppPreferences",
            "com.ixrivex.fieldForce.utilities.AppPreferencesStatic",
            "com.ixrivex.fieldForce.utilities.RefreshTokenUtil",
            "com.ixrivex.fieldForce.utilities.Foreground",
            "com.ixrivex.fieldForce.utilities.CameraUtility",
            "com.ixrivex.fieldForce.TrackingLocation",
            "com.ixrivex.fieldForce.GpsUtilities",
            "com.ixrivex.fieldForce.services.ReminderService",
            "com.ixrivex.fieldForce.objects.DataModel",
            "com.ixrivex.fieldForce.views.invalidToken_accessDenied.AddAccountDialog",
            "com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog",
            "com.ixrivex.fieldForce.activities.launcher.ScheduleHelper",
            "com.ixrivex.fieldForce.activities.images.ImagesISubject",
            "com.ixrivex.fieldForce.activities.shareOfShelf.SOSISubject",
            "com.ixrivex.fieldForce.activities.posMaterials.ReasonISubject",
            "com.ixrivex.fieldForce.activities.scanning.ScanningISubject",
            "com.ixrivex.fieldForce.activities.ActivityResultISubject",
            "com.ixrivex.fieldForce.activities.returns.ReturnISubject",
            "com.ixrivex.fieldForce.activities.signature.SignatureISubject",
            "com.ixrivex.fieldForce.activities.priceCollection.PriceCollectionISubject",
            "com.ixrivex.fieldForce.updatemanager.UpdateManager",
            "com.squareup.picasso.Picasso",
            // keeps the receivers of the ended process's activities, which would take its broadcasts
            "androidx.localbroadcastmanager.content.LocalBroadcastManager",
            "com.ixrivex.fieldForce.adapters.visits.VisitsAdapter",
            "com.ixrivex.fieldForce.GpsLoggerService",
            "com.ixrivex.fieldForce.views.invalidToken_accessDenied.ChangePasswordDialog",
            "com.ixrivex.fieldForce.services.PrintService",
            "com.ixrivex.fieldForce.services.syncData.SyncVisitsJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncVisitJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncBulkVisitJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncSellOutJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncSellOutsJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncSurveyJobService",
            "com.ixrivex.fieldForce.services.syncData.SyncSurveysJobService",
            "com.ixrivex.fieldForce.services.syncData.UploadImgJobService",
            // the initializers androidx.startup ran in the ended process
            "androidx.startup.AppInitializer",
    };

    /**
     * Shared by every driver in the JVM: one server serves all tests, and its base URL is
     * published as a system property.
     */
    private static FieldForceServer server;

    /**
     * The application of the current Robolectric sandbox. Its package manager, settings and shadow
     * start and stop queues are what the driver reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started so far, oldest first (the destroyed ones stay listed). */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The other apps' activities that the app started. */
    private final List<Intent> elsewhere = new ArrayList<>();
    /** The activities started for a result: who asked, and with which intent. */
    private final Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> forResult = new HashMap<>();
    /**
     * For each activity opened for a result, the activity that was on top when it opened.
     * endFinished hands that activity the result.
     */
    private final Map<ActivityController<? extends Activity>, Activity> callers = new HashMap<>();
    /** The running services by class, and the last start id each was given. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Counts up per service class and is never reset within a test, so a stopSelf with an id ends
     * the service only for its latest start.
     */
    private final Map<String, Integer> startIds = new HashMap<>();
    /** JobIntentService work runs one item at a time on a background thread, as on a device. */
    private final ExecutorService jobThread = Executors.newSingleThreadExecutor();

    /** The replacement server, started on a free port the first time; the app is pointed at it. */
    public static synchronized FieldForceServer server() {
        // Port 0 lets the server take any free port. Because the method is synchronized and
        // static, only the first call in the JVM starts a server.
        if (server == null) {
            server = FieldForceServer.start(0);
            System.setProperty("fieldForce.server", server.baseUrl());
        }
        return server;
    }

    public AppDriver() {
        // Makes sure the server runs and the property is set before any test launches the app.
        server();
        // A device's runtime ends only the crashing app; here Crashlytics' handler would end the JVM.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // An uncaught exception on any thread is printed and ends only that thread; the test
            // and the JVM keep running.
            System.err.println("uncaught in " + t.getName() + ":");
            e.printStackTrace();
        });
        // With false, this only records the holder's factory, so endProcess can put it back later.
        userNetworkHolder(false);
        // Must run before Retrofit's Platform class is first initialised in this sandbox, which is
        // why it is done in the constructor.
        androidRetrofit();
        // a phone's usual settings: network date and time zone on
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        ShadowApplication shadowApp = shadowOf(app);
        // Granted up front, so the app's permission checks pass without a request dialog.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        installProviders();
    }

    /**
     * Creates the content providers the manifest declares, as a device does when the app's process
     * starts (Robolectric creates none): androidx.startup's InitializationProvider starts
     * ProcessLifecycleOwner, and the app's FileProvider serves its files.
     */
    private void installProviders() {
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            // A package with no providers reports a null array, which is treated as empty.
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                // Each provider is built by class name and created with its manifest info, so it
                // gets the authority and meta-data the manifest declares.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Runs before the test to discard whatever a lingering thread of the previous test
                // reopened.
                newProcess();
                try {
                    base.evaluate();
                } finally {
                    // In the finally block, so a failing test still has its job thread interrupted
                    // and its process state cleared before the next test.
                    jobThread.shutdownNow();
                    endProcess();
                }
            }
        };
    }

    /** What the end of the app's process does to its static state. */
    private static void endProcess() {
        // Waiting comes first: clearing singletons while an app thread still runs would let that
        // thread create them again.
        appThreadsEnd(10_000);
        NoSqlManager.closeDatabase();
        // Reset by hand because it is not a field of any class in SINGLETONS.
        AppHelper.isGettingData = false;
        // Drains and discards the scheduler's queue, so work enqueued in this test never runs in
        // the next.
        while (ShadowWorkQueueJobScheduler.takeWork() != null) { /* the process's queued work ends with it */ }
        FirebaseApp.clearInstancesForTest();
        // Clearing the statics also drops the singletons' static instances. UserNetwork's holder
        // is then reset from its saved factory, and ProcessLifecycleOwner is reset in place.
        for (String name : SINGLETONS) clearStatics(name);
        userNetworkHolder(true);
        processLifecycle();
        // Each entry names a class and a static field. A Map is cleared; any other value is cast
        // to a Collection and cleared.
        for (String[] field : EMPTIED) {
            try {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
                else ((java.util.Collection<?>) value).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A new process has no open store and no preferences yet. A thread of the ended test that
     * outlived the wait below may have opened them again on that test's files; the app opens them
     * afresh on its own files at their next use.
     */
    private static void newProcess() {
        NoSqlManager.closeDatabase();
        clearStatics("com.ixrivex.fieldForce.utilities.AppPreferences");
        clearStatics("com.ixrivex.fieldForce.utilities.AppPreferencesStatic");
    }

    /** Sets the class's static fields as a new process has them (null, false, 0). */
    private static void clearStatics(String name) {
        try {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Final statics are skipped because Field.set cannot assign them.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    // Booleans get false. Other primitives get the byte 0, which Field.set widens
                    // to the numeric field's type, so an int field becomes 0 and a long field 0L.
                    if (f.getType() == boolean.class) f.setBoolean(null, false);
                    else if (f.getType().isPrimitive()) f.set(null, (byte) 0);
                    else f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device ends the process's threads with it; here the threads still running the app's code
     * (a download, a sync) or its server calls would go on writing into the next test's app. Lets
     * them end first: the app is quiet once no such thread is seen over four looks 50 ms apart, so
     * that a thread started just before a look, and not yet running (its stack still empty), is
     * not missed.
     */
    private static void appThreadsEnd(long timeoutMillis) {
        // The deadline is in wall-clock time. An app that never quiets down just makes the wait
        // return at the timeout, with no error.
        long end = System.currentTimeMillis() + timeoutMillis;
        int quiet = 0;
        // Example: a busy look resets quiet to 0. Four clean looks in a row, about 200 ms, end the
        // wait.
        while (System.currentTimeMillis() < end && quiet < 4) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                // The calling thread is skipped because it is running this very check.
                if (e.getKey() == Thread.currentThread()) continue;
                // a new Thread() or executor thread the app has started that has not run yet
                busy |= e.getValue().length == 0 && (e.getKey().getName().startsWith("Thread-") || e.getKey().getName().startsWith("pool-"));
                for (StackTraceElement el : e.getValue()) {
                    // the app's own threads, and OkHttp's calls whose answers would reach the next test's main thread
                    busy |= el.getClassName().startsWith("com.ixrivex.fieldForce.") || el.getClassName().endsWith("RealCall$AsyncCall");
                }
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                // Keeps the interrupt flag set and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * androidx's ProcessLifecycleOwner is one final instance per JVM: a new process has it with no
     * activity counted and no observer, not yet attached (the InitializationProvider attaches it).
     */
    private static void processLifecycle() {
        try {
            // The owner cannot be replaced, so its private fields are reset in place.
            Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
            Class<?> c = owner.getClass();
            set(c, owner, "startedCounter", 0);
            set(c, owner, "resumedCounter", 0);
            set(c, owner, "pauseSent", true);
            set(c, owner, "stopSent", true);
            set(c, owner, "handler", null);
            set(c, owner, "registry", new androidx.lifecycle.LifecycleRegistry((androidx.lifecycle.LifecycleOwner) owner));
            // Resetting the dispatcher's flag lets it be initialised again when the next process
            // starts, instead of staying marked as done.
            Field initialized = androidx.lifecycle.LifecycleDispatcher.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a declared field of c on target, including private ones.
     */
    private static void set(Class<?> c, Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Static collections that a new process starts empty. */
    private static final String[][] EMPTIED = {
            // each authority's paths, with the ended process's files folder
            {"androidx.core.content.FileProvider", "sCache"},
            // the recipients chosen for the last assignment
            {"com.ixrivex.fieldForce.activities.notifications.NotificationAddDialog", "s_sendTo"},
    };

    /**
     * Retrofit delivers enqueued calls' results on the main thread on a device: it picks its
     * Android platform when java.vm.name is "Dalvik", which the JVM under Robolectric is not, and
     * then calls back on OkHttp's threads (where the app's callbacks touching views fail). Its
     * platform is chosen once, when the class is first used in the sandbox: do it as a device.
     */
    private static void androidRetrofit() {
        // The real VM name is kept so the finally block can restore it; only Retrofit's class
        // initialisation sees "Dalvik".
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            // Passing true to forName runs Platform's static initialiser now, while the property
            // still reads "Dalvik".
            Class.forName("retrofit2.Platform", true, AppDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** UserNetwork's SingletonHolder drops its factory after the first use; kept to start afresh. */
    private static Object userNetworkCreator;

    /** Keeps the holder's factory, and with clear, forgets its instance and puts the factory back. */
    private static void userNetworkHolder(boolean clear) {
        try {
            // The Kotlin companion is a public static field, read here to get the holder instance.
            Object holder = Class.forName("com.ixrivex.fieldForce.serverDataProvider.UserNetwork").getField("Companion").get(null);
            Class<?> c = Class.forName("com.ixrivex.fieldForce.serverDataProvider.SingletonHolder");
            Field creator = c.getDeclaredField("creator");
            Field instance = c.getDeclaredField("instance");
            creator.setAccessible(true);
            instance.setAccessible(true);
            // The factory is saved only while it is still non-null. A call made after the holder
            // has dropped it therefore keeps the earlier saved factory instead of overwriting it
            // with null.
            if (creator.get(holder) != null) userNetworkCreator = creator.get(holder);
            if (clear) {
                // Dropping the instance and restoring the factory lets the holder build a new
                // UserNetwork at its next use.
                instance.set(holder, null);
                creator.set(holder, userNetworkCreator);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does and returns the first activity. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest's launcher entry; without one there is nothing
        // to start.
        if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
        return start(launch);
    }

    /** Starts the activity of the intent as Android does (see open); returns it. */
    public Activity start(Intent intent) {
        // A request code of -1 means no result is routed back to a caller.
        return open(intent, -1);
    }

    /**
     * Opens an activity the app started, as Android does: the screen on top pauses, the new one is
     * created, started and resumed, and the screens below stop; with FLAG_ACTIVITY_CLEAR_TASK (and
     * NEW_TASK) every other screen ends, with FLAG_ACTIVITY_CLEAR_TOP the last one of the class and
     * those above it end. A request code of 0 or more hands the result back to the caller.
     */
    private Activity open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The intent must name its component; the activity class is loaded from that name.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<ActivityController<? extends Activity>> live = live();
        List<ActivityController<? extends Activity>> ended = new ArrayList<>();
        int flags = intent.getFlags();
        // CLEAR_TASK takes effect only together with NEW_TASK; on its own it clears nothing here.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            ended.addAll(live);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Searches from the newest screen. With live screens A, B, A2, C and cls the class of
            // A, the search stops at A2, so A2 and C end while the older A stays.
            for (int i = live.size() - 1; i >= 0; i--) {
                if (live.get(i).get().getClass() == cls) {
                    ended.addAll(live.subList(i, live.size()));
                    break;
                }
            }
        }
        ActivityController<? extends Activity> top = live.isEmpty() ? null : live.get(live.size() - 1);
        // The top screen pauses before the new one is created, so its onPause comes before the new
        // screen's onCreate.
        if (top != null && "RESUMED".equals(state(top))) top.pause();
        // setup takes the new activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        // A result is routed only when a screen is on top to receive it, so the very first
        // activity gets no result entry.
        if (requestCode >= 0 && top != null) {
            forResult.put(controller, new ShadowActivity.IntentForResult(intent, requestCode));
            callers.put(controller, top.get());
        }
        // Screens below are handled only after the new one is resumed. Those marked ended are
        // closed through to destroyed; the rest are stopped.
        for (ActivityController<? extends Activity> c : live) {
            if (ended.contains(c)) c.close();
            else stop(c);
        }
        return controller.get();
    }

    /** The activities not yet destroyed, oldest first. */
    private List<ActivityController<? extends Activity>> live() {
        List<ActivityController<? extends Activity>> live = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) {
            // Destroyed controllers stay in activities, so the live list filters them out by their
            // state.
            if (!"DESTROYED".equals(state(c))) live.add(c);
        }
        return live;
    }

    /** The state Robolectric's controller has taken the activity to (RESUMED, PAUSED, STOPPED, ...). */
    private static String state(ActivityController<? extends Activity> c) {
        try {
            // Robolectric keeps the controller's lifecycle state in a private field. Its value is
            // turned into a string so it can be compared by name, and a null state becomes "null".
            Field f = ActivityController.class.getDeclaredField("currentState");
            f.setAccessible(true);
            return String.valueOf(f.get(c));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses (when resumed) and stops (when started) the activity. */
    private static void stop(ActivityController<? extends Activity> c) {
        String state = state(c);
        if ("RESUMED".equals(state)) c.pause();
        // Screens already stopped, destroyed or only created get no call.
        if ("RESUMED".equals(state) || "PAUSED".equals(state) || "STARTED".equals(state) || "RESTARTED".equals(state)) c.stop();
    }

    /** Restarts (when stopped) and resumes the activity. */
    private static void resume(ActivityController<? extends Activity> c) {
        String state = state(c);
        // The state is read once at the start. A stopped screen is restarted (onRestart, onStart)
        // and then resumed, because the old state is not RESUMED; an already resumed screen is
        // left alone.
        if ("STOPPED".equals(state)) c.restart();
        if (!"RESUMED".equals(state)) c.resume();
    }

    /**
     * Ends the activities that finished, as Android does: the one on top pauses, the screen below
     * restarts, gets the finished one's result (when it asked for one) and resumes; then the
     * finished one stops and is destroyed.
     */
    private void endFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            // Only finishing screens that are not yet destroyed are handled. Destroy marks each
            // one DESTROYED, so none is handled twice.
            if (!a.isFinishing() || "DESTROYED".equals(state(c))) continue;
            List<ActivityController<? extends Activity>> live = live();
            // A screen below comes forward only when the finishing one is on top; a finishing
            // screen further down is just destroyed.
            boolean onTop = live.get(live.size() - 1) == c;
            if ("RESUMED".equals(state(c))) c.pause();
            ActivityController<? extends Activity> below = null;
            // Walks down from the top, skipping every screen that is also finishing. For example,
            // with A, B, C live and both B and C finishing, the screen brought forward is A.
            for (int i = live.size() - 1; onTop && i >= 0 && below == null; i--) {
                if (live.get(i) != c && !live.get(i).get().isFinishing()) below = live.get(i);
            }
            if (below != null && "STOPPED".equals(state(below))) below.restart();
            ShadowActivity.IntentForResult request = forResult.remove(c);
            Activity caller = callers.remove(c);
            // The result is delivered only to a caller that still exists.
            if (request != null && !caller.isDestroyed()) {
                // The result code and data are whatever the finished activity passed to setResult.
                shadowOf(caller).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            // The result is delivered before the resume, so onActivityResult runs before onResume
            // as it does on Android.
            if (below != null) resume(below);
            stop(c);
            c.destroy();
        }
    }

    /**
     * The user presses the back key: its down and up go to the window on top (the dialog shown
     * over the screen, else the screen), through the window's key dispatch as on a device, so the
     * screen's onKeyDown runs first and then its onBackPressed (or the dialog's cancel).
     */
    public void back() {
        Activity a = current();
        Dialog d = dialog();
        android.view.Window window = d != null ? d.getWindow() : a.getWindow();
        View decor = window.getDecorView();
        // Both events share the down time, and the up is stamped 100 ms later, making a short
        // press.
        long t = SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        decor.dispatchKeyEvent(new KeyEvent(t, t + 100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        // Lets the looper, and any screens the key started or finished, run.
        step();
    }

    /** The dialog shown over the screen on top (the last one shown), or null. */
    public Dialog dialog() {
        // ShadowDialog lists every dialog shown in the sandbox, oldest first, so the search runs
        // from the newest.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            // Only a showing dialog whose context unwraps to the current activity counts; dialogs
            // of screens underneath are ignored.
            if (d.isShowing() && activityOf(d.getContext()) == current()) return d;
        }
        return null;
    }

    /** The activity a context (a dialog's) belongs to, or null. */
    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The user presses the home key: the screen on top is told, paused, and every screen stops. */
    public void home() {
        List<ActivityController<? extends Activity>> live = live();
        // onUserLeaveHint goes only to a top screen that is resumed, before it pauses.
        if (!live.isEmpty() && "RESUMED".equals(state(live.get(live.size() - 1)))) live.get(live.size() - 1).userLeaving();
        // The top screen is stopped first, then the screens below it.
        for (int i = live.size() - 1; i >= 0; i--) stop(live.get(i));
        // Only idles the looper, without advancing its clock or following services or activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the app (its icon or the recent apps): the screen on top restarts and resumes. */
    public void reopen() {
        List<ActivityController<? extends Activity>> live = live();
        // Only the top screen comes back; the screens below stay stopped until they are uncovered.
        if (!live.isEmpty()) resume(live.get(live.size() - 1));
        step();
    }

    /** The controllers of the activities started so far, oldest first (to run their lifecycle as Android does). */
    public List<ActivityController<? extends Activity>> controllers() {
        return new ArrayList<>(activities);
    }

    /** The controller of an activity the driver started. */
    public ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) return c;
        }
        throw new IllegalStateException("not started by the driver: " + a);
    }

    /** The activity on top (the last one started that is not finishing). */
    public Activity current() {
        // Searches from the newest. If every screen is finishing or destroyed, the last one
        // started is returned anyway; the result is null only when nothing was ever started.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Runs the app for up to the given time: the main looper (with its clock), the services started
     * meanwhile, and the activities started meanwhile, until the condition holds.
     */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        // The timeout is in real time, but each pass moves the app's clock 100 ms while real time
        // moves at least 20 ms. The app's clock can therefore run up to five times faster than the
        // wall clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            // The condition is checked after every step, so even a condition that already holds
            // costs one step. On timeout the method returns false instead of throwing.
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the app for the given time. */
    public void run(long millis) {
        // The condition never holds, so the app runs for the whole time given.
        runUntil(() -> false, millis);
    }

    /** Waits until an activity of the class is on top. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMillis) {
        // On failure, the message names the screen actually on top.
        if (!runUntil(() -> cls.isInstance(current()), timeoutMillis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is "
                    + (current() == null ? "none" : current().getClass().getSimpleName()));
        }
        return cls.cast(current());
    }

    private void step() {
        // Advances the main looper's clock by 100 ms, running every message and delayed post that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        // Queued starts are taken in order, and each one gets the next start id.
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        while ((service = shadowApp.getNextStoppedService()) != null) {
            // Stop requests whose intent names no component are ignored.
            if (service.getComponent() != null) stopService(service.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ShadowService s = shadowOf(services.get(name).get());
            // stopSelf() with no id records 0 and ends the service at once. stopSelf(id) ends it
            // only when id matches the latest start: after starts 1 and 2, stopSelf(1) leaves it
            // running.
            if (s.isStoppedBySelf() && (s.getStopSelfId() == 0 || s.getStopSelfId() == startIds.get(name))) stopService(name);
        }
        ShadowWorkQueueJobScheduler.Work work;
        // runWork returns at once, while the work itself runs on jobThread.
        while ((work = ShadowWorkQueueJobScheduler.takeWork()) != null) {
            runWork(work);
        }
        // Activities are handled last, so screens started by services, or by messages run in this
        // pass, open within the same step.
        followActivities();
    }

    /** The other apps' activities (the camera, a browser) that the app started, oldest first. */
    public List<Intent> startedElsewhere() {
        return new ArrayList<>(elsewhere);
    }

    /** Opens the activities of the app started meanwhile, in the order they were started, then ends those that finished. */
    private void followActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Before any activity exists, starts are read from the application's queue. They have no
        // request code, so each is given -1.
        if (activities.isEmpty()) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, new ShadowActivity.IntentForResult(next, -1));
        } else {
            // Robolectric lists each start twice (with and without its request code), newest first
            ShadowActivity any = shadowOf(activities.get(0).get());
            ShadowActivity.IntentForResult next;
            while ((next = any.getNextStartedActivityForResult()) != null) started.add(0, next);
            // The plain queue holds the same starts again, so it is drained to keep them from
            // being opened twice.
            while (any.getNextStartedActivity() != null) { /* the same starts */ }
        }
        for (ShadowActivity.IntentForResult s : started) {
            // another app's activity (the camera, a browser) is not the app's to run
            if (s.intent.getComponent() != null && app.getPackageName().equals(s.intent.getComponent().getPackageName())) {
                open(s.intent, s.requestCode);
            } else {
                elsewhere.add(s.intent);
            }
        }
        // Finished screens are ended after the new ones open. For example, a screen that starts
        // another and then finishes is destroyed after its successor is already on top, so nothing
        // below it is resumed.
        endFinished();
    }

    /** Starts the service (created the first time) with a new start id, as Android does. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        // The first start of a class gets 1, the next 2, and so on. Ids keep counting after a
        // stop, because startIds is not cleared.
        int startId = startIds.getOrDefault(name, 0) + 1;
        startIds.put(name, startId);
        ServiceController<? extends Service> running = services.get(name);
        if (running == null) {
            try {
                Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                // A service is created only on its first start; later starts reuse the running
                // controller.
                running = Robolectric.buildService(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, running);
        }
        // The start uses flags 0, and the service sees this start's intent.
        running.withIntent(intent).startCommand(0, startId);
    }

    /** Ends (destroys) the running service of the class, as stopService and stopSelf do. */
    private void stopService(String name) {
        ServiceController<? extends Service> running = services.remove(name);
        // A name with no running service is ignored.
        if (running != null) running.destroy();
    }

    /** Hands a JobIntentService work item to its service, as the system's job scheduler does. */
    private void runWork(ShadowWorkQueueJobScheduler.Work work) {
        try {
            Class<? extends Service> cls = Class.forName(work.service.getClassName()).asSubclass(Service.class);
            // Each work item gets a new service instance, created on the calling thread;
            // onHandleWork runs later on jobThread.
            Service s = Robolectric.buildService(cls, work.intent).create().get();
            // The method is looked up on the service class itself and made accessible.
            Method handle = cls.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            jobThread.execute(() -> {
                try {
                    // A failure inside the work is printed, unwrapped to the exception the work
                    // threw, and never reaches the test.
                    handle.invoke(s, work.intent);
                } catch (ReflectiveOperationException e) {
                    System.err.println("work of " + cls.getSimpleName() + " failed:");
                    (e.getCause() == null ? e : e.getCause()).printStackTrace();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the app and signs in through the sign-in screen as a user does; returns the home
     * screen it reaches once the app has finished downloading its data.
     */
    public Activity signIn(String user, String password) {
        launch();
        waitFor(com.ixrivex.fieldForce.activities.loginLogout.SignInActivity.class, 15_000);
        type("username_edit_text", user);
        type("password_edit_text", password);
        click("login_button");
        // Waits up to 90 seconds for a screen other than sign-in or splash, then for the data
        // download to finish.
        runUntil(() -> !(current() instanceof com.ixrivex.fieldForce.activities.loginLogout.SignInActivity)
                && !(current() instanceof com.ixrivex.fieldForce.activities.SplashActivity), 90_000);
        waitForDownload(120_000);
        return current();
    }

    /** Runs the app until no data download (UpdateAppDataService) is going on. */
    public void waitForDownload(long timeoutMillis) {
        runUntil(() -> {
            Activity a = current();
            // Done when the top screen is not an update screen, or is one that is no longer
            // getting data.
            return !(a instanceof com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity)
                    || !((com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity) a).isGettingData();
        }, timeoutMillis);
        // The extra half second lets the screen settle after the download.
        run(500);
    }

    // ------------------------------------------------------------------ screen

    public View byId(String name) {
        Activity a = current();
        // Resolves the id name in the app's package. An unknown name gives 0 and is reported as
        // missing, without calling findViewById.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + name + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The view as a user reaches it: shown on the screen, with a width and a height. */
    public View shown(String id) {
        return shown(byId(id), id);
    }

    /** The view (of the screen or of a dialog) as a user reaches it: shown, with a width and a height. */
    public View shown(View v, String name) {
        // Idles the looper first, so pending layout passes give the view its size.
        shadowOf(Looper.getMainLooper()).idle();
        // A view that is hidden, or still has zero width or height, fails the test, because a user
        // could not reach it.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("view " + name + " is not shown on " + current().getClass().getSimpleName()
                    + " (" + v.getWidth() + "x" + v.getHeight() + ", shown " + v.isShown() + ")");
        }
        return v;
    }

    public void type(String id, String text) {
        type(byId(id), text);
    }

    /** Types into a shown input found on the screen or in a dialog; the touch on it gives it the focus. */
    public void type(View input, String text) {
        // The field takes focus through a touch before the text is set, as a user taps it first.
        // The view must be a TextView, such as an EditText.
        shown(input, idName(input)).requestFocusFromTouch();
        ((TextView) input).setText(text);
    }

    public void click(String id) {
        tap(byId(id));
    }

    /** Taps a shown view found on the screen, in a list row or in a dialog. */
    public void tap(View v) {
        // The click is followed by a step, so the screens, services and dialogs it started react
        // before the method returns.
        shown(v, idName(v)).performClick();
        step();
    }

    private static String idName(View v) {
        try {
            // A view with no id, or with an id missing from the resources, is named by its class
            // instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return v.getClass().getSimpleName();
        }
    }

    /** Every text shown on the current screen, one per line. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        texts(current().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is gone or invisible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. The others are appended depth-first, in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
