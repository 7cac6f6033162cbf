/*
 * Shows the signed-in user's schedule as a list of days and is the launch point for visits, new
 * stores, new clients and the stores list. On each resume, when automatic date/time is on, getData
 * decides whether the schedule must be refetched, checkPermission_ loads the data model from file
 * through UpdateFromFile, and setUpView builds the list from DataModel. Tapping a day, or a saved
 * break store, opens VisitsActivity with that day's index in userSchedules. Two local broadcast
 * receivers stay registered from onCreate to onDestroy: one refetches the schedule, the other
 * shows a re-login dialog or a message. The push fields assignmentId and formPush are consumed
 * once by setUpView.
 */
package com.ixrivex.fieldForce.activities.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.stores.AddNewStoreDynamicActivity;
import com.ixrivex.fieldForce.activities.stores.AddScheduleActivity;
import com.ixrivex.fieldForce.activities.visits.StoresListActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.adapters.schedule.ScheduleAdapter;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.IntentHelper;
import com.ixrivex.fieldForce.enums.VisitType;
import com.ixrivex.fieldForce.fragments.FragmentDrawer;
import com.ixrivex.fieldForce.handleCrashes.MyExceptionHandler;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.tasks.UpdateDataModel;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.Permissions;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class LScheduleActivity extends GetCurrentLocationActivity {

    /**
     * Handles the "SCHEDULE_ADD_STORES" local broadcast by refetching the schedule when online;
     * offline it shows a long toast made of three strings joined by single spaces.
     */
    private final BroadcastReceiver addStore_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The activity field is assigned in onCreate before this receiver is registered, so it
            // is already set whenever a broadcast arrives.
            if (AppHelper.isNetworkAvailable(activity)) {
                getDataSet();
            } else {
                Toast.makeText(activity, activity.getResources().getString
                        (R.string.NoNetworkAvailable) + " " + activity.getResources().getString
                        (R.string.CheckYourConnection) + " " + activity.getResources().getString
                        (R.string.updateSchedule), Toast.LENGTH_LONG).show();
            }
        }
    };
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private Activity activity;
    private RecyclerView mRecyclerView;
    /**
     * Holds the full, unfiltered schedule from DataModel. goVisitsActivity sends its positions to
     * VisitsActivity, not positions in the filtered list the adapter shows.
     */
    private List<UserSchedule> userSchedules;
    private String assignmentId;
    /**
     * Boxed so that null can mean no pending push redirect; setUpView sets it back to null after
     * redirecting so the redirect happens at most once.
     */
    private Boolean formPush;
    private boolean isDefaultLanguage;
    private ScheduleHelper scheduleHelper;
    /**
     * Handles the "FINISH_ACTIVITY" local broadcast by showing either the re-login popup or a
     * message popup.
     */
    private final BroadcastReceiver finish_activity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only while the active flag is true and the action matches, so a broadcast is
            // ignored unless both hold.
            if (active && action != null && action.equals("FINISH_ACTIVITY")) {
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                // If the invalidToken extra is missing it defaults to false and the msg extra is
                // shown instead; msg itself is null if that extra was not sent.
                if (invalidToken) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        scheduleHelper = ScheduleHelper.getInstance();
        // Both receivers are registered here and unregistered in onDestroy, so they keep receiving
        // while the activity is paused.
        LocalBroadcastManager.getInstance(activity).registerReceiver(addStore_receiver, new IntentFilter("SCHEDULE_ADD_STORES"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_activity, new IntentFilter("FINISH_ACTIVITY"));

        AppHelper.checkingAlarm(activity);
        Bundle bundle = getIntent().getExtras();
        // When a bundle exists but has no "formPush" key, getBoolean returns false, so formPush
        // becomes false rather than staying null.
        if (bundle != null) {
            try {
                assignmentId = bundle.getString("assignmentId");
                formPush = bundle.getBoolean("formPush");
            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        }
        // The layout must be set before initUI, because initUI looks up the toolbar, drawer
        // fragment and recycler view by id.
        setContentView(R.layout.activity_scheduling);

        LogsObject log = new LogsObject("getting: Opened, Submitted, Synced, Stores", MerchandiserApplication.getInstance().getOpenLog());
        new SaveLogsDB(log);

        // Replaces the process-wide default uncaught exception handler every time this activity is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(activity));
        AutoSyncUtilities.startAutoSync(activity);

        initUI();
    }

    private void initUI() {

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Schedule));
        // The drawer fragment is only looked up here; it is wired to the toolbar and drawer layout
        // later by initDrawer on each resume.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        mRecyclerView = findViewById(R.id.scheduling_recycler_view);
        initRecycleView();
    }

    private void initToolbar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // this permits to show the drawer logo
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // this permits to hide the app title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void initRecycleView() {

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Setting default effects to our RecyclerView.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list starts with no adapter; setUpView attaches a ScheduleAdapter once data is
        // loaded.
        mRecyclerView.setAdapter(null);

    }

    /**
     * Asks ScheduleHelper whether the schedule is due for an update. If it is due and the network
     * is up, the schedule is refetched. If it is due, offline and isDeleteSchedule is true, a
     * dialog blocks until the user retries. If no update is due, nothing happens here, and the
     * list comes from file through checkPermission_.
     */
    private void getData() {

        ScheduleHelper.CheckingDateForUpdatingSchedule checkingDateForUpdatingSchedule =
                new ScheduleHelper.CheckingDateForUpdatingSchedule().invoke(activity);
        boolean isUpdate = checkingDateForUpdatingSchedule.isUpdate();
        boolean isDeleteSchedule = checkingDateForUpdatingSchedule.isDeleteSchedule();

        if (isUpdate) {

            if (AppHelper.isNetworkAvailable(activity)) {
                getDataSet();
            }

            //Dis-connectivity
            else {
                if (isDeleteSchedule) {
                    // Only onRightButtonClicked has any behaviour; every other callback is empty,
                    // so the OK button is the only way this dialog acts.
                    CustomDialog.dialog(activity,
                            activity.getResources().getString
                                    (R.string.NoNetworkAvailable) + " " + activity.getResources()
                                    .getString
                                            (R.string.CheckYourConnection) + " " + activity.getResources
                                    ().getString
                                            (R.string.updateSchedule),
                            null,
                            null,
                            null,
                            null,
                            R.string.ok,
                            new CustomDialog.onThreeButtonsDialogClickListener() {
                                @Override
                                public void onLeftCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onRightCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onRightButtonClicked(Dialog dialog) {
                                    // The dialog is dismissed only when the retry starts a fetch;
                                    // offline, it stays open and a toast repeats the warning.
                                    if (AppHelper.isNetworkAvailable(activity)) {
                                        getDataSet();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString
                                                        (R.string.NoNetworkAvailable) + " " + activity.getResources().getString
                                                        (R.string.CheckYourConnection) + " " + activity.getResources().getString
                                                        (R.string.updateSchedule),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onLeftButtonClicked(Dialog dialog) {

                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Rebuilds the list from DataModel, then handles two pending jumps: a saved break store opens
     * its day's visits, and a pending push opens the notification screen.
     */
    private void setUpView() {

        // for schedule screen
        userSchedules = DataModel.getInstance().getUserSchedules(activity);
        List<UserSchedule> list = new ArrayList<>();
        if (userSchedules != null) {
            // The list is narrowed by the days-behind and days-ahead check. When userSchedules is
            // null, the empty list created above is used.
            list = scheduleHelper.checkingDaysBehindDaysAhead
                    (activity, DataModel.getInstance().getUserSchedules(activity));
        }
        // Guards against the helper returning null so the adapter always receives a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        ScheduleAdapter adapter = new ScheduleAdapter(activity, isDefaultLanguage, list);
        mRecyclerView.setAdapter(adapter);

        // A tap opens the day's visits only when automatic date/time is enabled; otherwise the tap
        // does nothing.
        adapter.setOnItemClickListener(userSchedule -> {

            if (DateTimeHelper.checkAutoDateTime(activity)) {
                goVisitsActivity(userSchedule.getDayNumber());
            }

        });

        adapter.notifyDataSetChanged();

        // If a break was recorded with both a day number and a store id, the user is sent straight
        // back to that day's visits.
        BreakStoreId breakStoreId = DataModel.getInstance().getBreakStoreId(activity);
        if (breakStoreId != null) {
            if (breakStoreId.getDayNumber() != null &&
                    breakStoreId.getStoreId() != null) {
                goVisitsActivity(breakStoreId.getDayNumber());
            }
        }

        // The push fields are cleared before startActivity, so a later setUpView call, such as
        // after a resume, does not open the notification screen again.
        if (formPush != null && formPush) {
            Intent intent = new Intent(activity, NotificationInsideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("assignmentId", assignmentId);
            intent.putExtra("formPush", formPush);
            assignmentId = null;
            formPush = null;
            startActivity(intent);
        }
    }

    // Go to VisitsActivity
    private void goVisitsActivity(Integer dayNumber) {
        // Linear search by day number using Integer.equals, so values are compared, not
        // references. For example, with days [3, 4, 5] and dayNumber 5, position 2 is sent. If no
        // day matches, nothing is started.
        for (int i = 0; i < userSchedules.size(); i++) {
            if (userSchedules.get(i).getDayNumber().equals(dayNumber)) {
                Intent intent = new Intent(activity, VisitsActivity.class);
                intent.putExtra(IntentHelper.DAY_POSITION.getName(), i);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Runs on every resume and after a successful re-login. The drawer item listener is left
     * empty, so item clicks are not handled here.
     */
    private void initDrawer() {

        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout)
                findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener((view1, position) -> {

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any in-progress visit beans are cancelled first, so returning to the schedule always
        // starts without a current visit.
        StartVisitHelper.cancelCurrentVisitBeans(activity);

        // Fetching, the permission check and drawer setup all depend on automatic date/time being
        // enabled.
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            getData();
            checkPermission_();
            initDrawer();
        }
    }

    /**
     * On API 23 and above, missing permissions trigger a runtime request, and loading continues in
     * onRequestPermissionsResult. When the permissions are already granted, or on older APIs, the
     * model is loaded from file straight away unless isGettingData reports a fetch in progress.
     */
    private void checkPermission_() {
        // Check Permissions Now
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permissions.hasPermissions(this, Permissions.PERMISSIONS)) {
                ActivityCompat.requestPermissions(activity, Permissions.PERMISSIONS, Permissions.PERMISSION_ALL);
            } else {
                // The permissions have already been granted, do something
                Log.d("TAG", "Permission has already been granted, obtain the UUID");
                if (!isGettingData()) {
                    UpdateFromFile();
                    dismissProgress();
                }
            }
        } else {
            if (!isGettingData()) {
                UpdateFromFile();
                dismissProgress();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Permissions.PERMISSION_ALL) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                    PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager
                    .PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[4] == PackageManager.PERMISSION_GRANTED) {

                Log.d("TAG", "Enable GRANTED");
                if (!isGettingData()) {
                    UpdateFromFile();
                    dismissProgress();
                }
            }
        }
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    // update data model from file
    private void UpdateFromFile() {

        new UpdateDataModel(activity, success -> {
            if (success) {
                setUpView();
            } else {
                if (AppHelper.isNetworkAvailable(activity)) {
                    getDataSet();
                } else {
                    Toast.makeText(activity, activity.getResources().getString
                                    (R.string.NoNetworkAvailable) + " " + activity.getResources().getString
                                    (R.string.CheckYourConnection) + " " + activity.getResources().getString
                                    (R.string.updateSchedule),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The add item is shown only with the schedule module and at least one add-store right.
        // For example, with the module on, canAddStore false and canAddStoreOffline true, it is
        // still visible.
        MenuItem item = menu.findItem(R.id.add_schedule);
        item.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.add)));
        if (AppPreferences.getInstance(activity).getHasScheduleModule() &&
                (AppPreferences.getInstance(activity).getCanAddStore() ||
                        AppPreferences.getInstance(activity).getCanAddStoreOffline())) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        MenuItem addNewClient = menu.findItem(R.id.add_newClient);
        addNewClient.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.addNewClient)));
        if (AppPreferences.getInstance(activity).getHasScheduleModule() &&
                AppPreferences.getInstance(activity).getCanAddNewClient()) {
            addNewClient.setVisible(true);
        } else {
            addNewClient.setVisible(false);
        }

        // The update item is always visible, regardless of preferences.
        MenuItem updateData = menu.findItem(R.id.update_data);
        updateData.setVisible(true);

        MenuItem item2 = menu.findItem(R.id.storesList);
        item2.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.storesList)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are separate ifs, but each item id matches at most one of them, and every
        // selection also falls through to super.
        if (item.getItemId() == R.id.update_data) {
            getDataSet();
        }

        if (item.getItemId() == R.id.add_schedule) {
            AddNewStore();
        }

        if (item.getItemId() == R.id.add_newClient) {
            AddNewClient();
        }

        if (item.getItemId() == R.id.storesList) {
            goStoresList();
        }

        return super.onOptionsItemSelected(item);
    }

    private void goStoresList() {

        startActivity(new Intent(activity, StoresListActivity.class));
    }

    /**
     * When the user can both add stores and choose a visit type, a dialog offers USER or BRANCH.
     * Otherwise AddScheduleActivity opens with BRANCH, which also covers users who have only the
     * offline add-store right.
     */
    private void AddNewStore() {

        if (AppPreferences.getInstance(activity).getCanAddStore() &&
                AppPreferences.getInstance(activity).getCanAddVisitType()) {
            CustomDialog.dialog(activity,
                    activity.getResources().getString(R.string.visitType),
                    null,
                    null,
                    null,
                    R.string.USER,
                    R.string.BRANCH,
                    new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, AddScheduleActivity.class);
                            intent.putExtra("VISIT_TYPE", VisitType.USER.getId());
                            startActivity(intent);
                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, AddScheduleActivity.class);
                            intent.putExtra("VISIT_TYPE", VisitType.BRANCH.getId());
                            startActivity(intent);
                        }

                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }
                    }, true, false);
        } else {
            Intent intent = new Intent(activity, AddScheduleActivity.class);
            intent.putExtra("VISIT_TYPE", VisitType.BRANCH.getId());
            startActivity(intent);
        }
    }

    private void AddNewClient() {

        // A new client first needs a location. The result arrives through finishFetchingLocation,
        // which then opens the form.
        checkPermissionLocation();
    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void registerGpsReceiver() {

        // Listens for GPS results on the LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double lat, double lng, double accuracy, boolean isGoogleMock, Integer id, String name, boolean isLastKnown) {

        // A timed-out fetch opens nothing. When no location is available, the form still opens,
        // but without coordinates.
        if (!isTimeOut) {
            if (isLocationAvailable) {
                continueProceed(lat, lng, accuracy, isGoogleMock);
            } else {
                continueProceed(null, null, null, null);
            }
        }
    }

    private void continueProceed(Double lat, Double lng, Double accuracy, Boolean isGoogleMock) {

        // The progress dialog is dismissed both before and after the launch, so it is closed even
        // when automatic date/time is off and no screen is opened.
        dismissProgress();
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            Intent intent = new Intent(activity, AddNewStoreDynamicActivity.class);
            if (lat != null && lng != null) {
                // Coordinates are joined as text, for example lat 30.5 and lng 31.25 give
                // "30.5,31.25". Accuracy and the mock flag are sent only together with them.
                intent.putExtra("branch_latLng", lat + "," + lng);
                intent.putExtra("branch_accuracy", accuracy);
                intent.putExtra("branch_mockLocation", isGoogleMock);
            }
            startActivity(intent);
        }
        dismissProgress();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

        // If the saved language matches neither the default nor the alternate language, the
        // language and last-update preferences are cleared and the app restarts at SplashActivity
        // in a new task. Otherwise the schedule is refetched and the drawer rebuilt.
        if (!AppPreferences.getInstance(activity).getLanguage().
                equals(AppPreferences.getInstance(activity).getDefaultLanguage()) &&
                !AppPreferences.getInstance(activity).getLanguage().
                        equals(AppPreferences.getInstance(activity).getAltLanguage())) {
            AppPreferences.getInstance(activity).setLanguage(null);
            AppPreferences.getInstance(activity).setLastUpdate(null);
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("CHANGE_LANGUAGE", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            getDataSet();
            initDrawer();
        }
    }

    @Override
    public void stopUpdatingData() {

        // When a data update is stopped, the list falls back to the model stored on file.
        UpdateFromFile();
    }

    @Override
    public void finishUpdatingData() {

        // A finished data update rebuilds the list from the refreshed DataModel.
        setUpView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and finishes the activity through back(), returning true
        // so the event goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate, and closes the progress dialog before the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(addStore_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
        dismissProgress();
        super.onDestroy();
    }
}
