/*
 * Shows the user's schedule as a list of days and routes into visits, adding stores and clients,
 * and the store list. onCreate registers two local broadcast receivers, reads the push extras and
 * builds an empty list; the receivers stay registered until onDestroy. Each onResume that passes
 * the automatic date/time check first runs getData, which may refetch from the network. It then
 * runs checkPermission_, which loads the local data through UpdateFromFile and ends in setUpView.
 * setUpView fills the adapter and may jump straight into VisitsActivity or the notification
 * screen. The userSchedules field, set in setUpView, is what goVisitsActivity later uses to map a
 * day number to an index.
 */
package com.ixrivex.fieldForce.activities.schedule;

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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.launcher.ScheduleHelper;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.stores.AddNewStoreDynamicActivity;
import com.ixrivex.fieldForce.activities.stores.AddScheduleActivity;
import com.ixrivex.fieldForce.activities.visits.StoresListActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.adapters.schedule.ScheduleAdapter;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.IntentHelper;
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

/**
 * Relies on the inherited getDataSet, isGettingData, dismissProgress, checkPermissionLocation and
 * active members, and overrides the superclass hooks further down.
 */
public class ScheduleActivity extends GetCurrentLocationActivity {

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    /**
     * Computed once in onCreate and passed to every adapter built in setUpView.
     */
    private boolean isDefaultLanguage;
    private Activity activity;

    /**
     * The unfiltered list from DataModel, as opposed to the filtered list the adapter shows. It is
     * assigned only in setUpView, so it stays null until the first load reaches there.
     */
    private List<UserSchedule> userSchedules;
    private String assignmentId;
    /**
     * Boxed so that setUpView can null it after opening the notification screen once; null and
     * false both mean no push handling.
     */
    private Boolean formPush;

    private ScheduleHelper scheduleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        scheduleHelper = ScheduleHelper.getInstance();

        // Registered here and unregistered only in onDestroy, so broadcasts arriving while the
        // screen is paused or stopped still reach these receivers.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                (addStore_receiver), new IntentFilter("SCHEDULE_ADD_STORES"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                (finish_activity), new IntentFilter("FINISH_ACTIVITY"));

        AppHelper.checkingAlarm(activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                assignmentId = bundle.getString("assignmentId");
                // getBoolean yields false when the key is absent, so any launch with extras leaves
                // formPush non-null, false unless it was set.
                formPush = bundle.getBoolean("formPush");
            } catch (Exception ex) {
                Log.d("Exception", "Exception");
            }
        }

        setContentView(R.layout.activity_recycleview);
        // Records in the log store that the schedule screen is opening, tied to the application's
        // current open log.
        LogsObject logsObject = new LogsObject("getting: Opened, Submitted, Synced, Stores", MerchandiserApplication.getInstance().getOpenLog());
        new SaveLogsDB(logsObject);
        initUI();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Schedule));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Toolbar up navigation and the hardware back key both end in back(), which simply
        // finishes the activity.
        toolbar.setNavigationOnClickListener(view -> back());

    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts without an adapter; rows appear only after setUpView builds one from
        // loaded data.
        mRecyclerView.setAdapter(null);
    }

    private void getData() {
        // The helper yields two flags, update and deleteSchedule. A due update goes straight to
        // getDataSet when online. Offline, the blocking dialog appears only when deleteSchedule is
        // also set; otherwise nothing happens here and checkPermission_ later shows whatever is
        // stored locally.
        ScheduleHelper.CheckingDateForUpdatingSchedule result = new ScheduleHelper.CheckingDateForUpdatingSchedule().invoke(activity);
        boolean update = result.isUpdate();
        boolean deleteSchedule = result.isDeleteSchedule();

        if (update) {
            if (AppHelper.isNetworkAvailable(activity)) {
                getDataSet();
            } else {
                if (deleteSchedule) {
                    // Only the right button, labelled ok, has behavior. It refetches and dismisses
                    // when the network is back; otherwise the dialog stays open and the same
                    // message is repeated as a toast.
                    CustomDialog.dialog(activity,
                            activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                                    + activity.getResources().getString(R.string.CheckYourConnection) + " "
                                    + activity.getResources().getString(R.string.updateSchedule),
                            null, null,
                            null, null,
                            R.string.ok,
                            new CustomDialog.onThreeButtonsDialogClickListener() {
                                @Override
                                public void onLeftButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onLeftCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onRightCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onRightButtonClicked(Dialog dialog) {
                                    if (AppHelper.isNetworkAvailable(activity)) {
                                        getDataSet();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                                                + activity.getResources().getString(R.string.CheckYourConnection) + " "
                                                + activity.getResources().getString(R.string.updateSchedule), Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            false);


                }
            }
        }
    }

    /**
     * Rebuilds the adapter on every call, which happens after each successful local load or
     * finished update. A null schedule or a null result from checkingDaysBehindDaysAhead both
     * become an empty list, so the adapter never receives null.
     */
    private void setUpView() {
        userSchedules = DataModel.getInstance().getUserSchedules(activity);
        List<UserSchedule> userScheduleList = new ArrayList<>();
        if (userSchedules != null) {
            userScheduleList = scheduleHelper.checkingDaysBehindDaysAhead(activity,
                    DataModel.getInstance().getUserSchedules(activity));
        }

        if (userScheduleList == null) {
            userScheduleList = new ArrayList<>();
        }

        ScheduleAdapter adapter = new ScheduleAdapter(activity, isDefaultLanguage, userScheduleList);
        mRecyclerView.setAdapter(adapter);

        // Taps are ignored unless the automatic date/time check passes. The callback hands over a
        // day number, not a row position, because the shown list is filtered while
        // goVisitsActivity indexes the full list.
        adapter.setOnItemClickListener(userSchedule -> {
            if (DateTimeHelper.checkAutoDateTime(activity)) {
                goVisitsActivity(userSchedule.getDayNumber());
            }

        });

        adapter.notifyDataSetChanged();


        BreakStoreId breakStoreId = DataModel.getInstance().getBreakStoreId(activity);

        // While a break record holding both a day number and a store id is stored, every setUpView
        // call jumps straight into that day's visits.
        if (breakStoreId != null && breakStoreId.getDayNumber() != null && breakStoreId.getStoreId() != null) {
            goVisitsActivity(breakStoreId.getDayNumber());
        }

        // The two fields are nulled before startActivity, so later setUpView calls from onResume
        // or from update callbacks do not reopen the notification screen.
        if (formPush != null && formPush) {
            Intent mIntent = new Intent(activity, NotificationInsideActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("assignmentId", assignmentId);
            mIntent.putExtra("formPush", formPush);
            assignmentId = null;
            formPush = null;
            startActivity(mIntent);
        }
    }

    /**
     * Maps a day number to its index in the full userSchedules list, which VisitsActivity receives
     * as DAY_POSITION. The first match wins, and no match starts nothing. Example: schedules for
     * days 3, 4 and 5 with day 4 requested sends position 1.
     */
    private void goVisitsActivity(Integer dayNumber) {
        for (int i = 0; i < userSchedules.size(); i++) {
            if (userSchedules.get(i).getDayNumber().equals(dayNumber)) {
                Intent intent = new Intent(activity, VisitsActivity.class);
                intent.putExtra(IntentHelper.DAY_POSITION.getName(), i);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cancels any current visit beans on every return to this screen. Loading and permission
        // checks run only when the automatic date/time check passes; otherwise nothing is loaded
        // on this resume.
        StartVisitHelper.cancelCurrentVisitBeans(activity);
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            getData();
            checkPermission_();
        }


    }


    /**
     * On API 23 and above, missing permissions are requested first, and loading continues in
     * onRequestPermissionsResult. When permissions are already granted, or on older versions, the
     * local data loads at once. In every path the load is skipped while the inherited
     * isGettingData reports true.
     */
    private void checkPermission_() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permissions.hasPermissions(this, Permissions.PERMISSIONS)) {
                ActivityCompat.requestPermissions(activity, Permissions.PERMISSIONS, Permissions.PERMISSION_ALL);
            } else {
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
            // Loading continues only when the first five results are all granted. Any denial
            // leaves the list as it is, and the next onResume asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3]
                    == PackageManager.PERMISSION_GRANTED && grantResults[4]
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d("TAG", "Enable GRANTED");
                if (!isGettingData()) {
                    UpdateFromFile();
                    dismissProgress();
                }

            }
        }
    }

    private void UpdateFromFile() {
        // The callback reports whether the local data model could be loaded. On success the list
        // is rebuilt. On failure it falls back to getDataSet when online, or to a toast when
        // offline.
        new UpdateDataModel(activity, resolved -> {
            if (resolved) {
                setUpView();
            } else {
                if (AppHelper.isNetworkAvailable(activity)) {
                    getDataSet();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                            + activity.getResources().getString(R.string.CheckYourConnection) + " "
                            + activity.getResources().getString(R.string.updateSchedule), Toast.LENGTH_LONG).show();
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
        MenuItem add_schedule = menu.findItem(R.id.add_schedule);
        add_schedule.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.add)));
        // The add item needs the schedule module plus either online or offline store adding. The
        // add-new-client item needs the schedule module plus its own flag. The titles are rebuilt
        // as spannable text each time the menu is prepared.
        add_schedule.setVisible(AppPreferences.getInstance(activity).getHasScheduleModule()
                && (AppPreferences.getInstance(activity).getCanAddStore()
                || AppPreferences.getInstance(activity).getCanAddStoreOffline()));

        MenuItem add_newClient = menu.findItem(R.id.add_newClient);
        add_newClient.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.addNewClient)));
        add_newClient.setVisible(AppPreferences.getInstance(activity).getHasScheduleModule()
                && AppPreferences.getInstance(activity).getCanAddNewClient());


        MenuItem storesList = menu.findItem(R.id.storesList);
        storesList.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.storesList)));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each id is tested with a separate if, and the item is always passed on to super whatever
        // matched.
        if (item.getItemId() == R.id.update_data) {
            // Manual refresh calls getDataSet directly, without the network check the other
            // refresh paths make.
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

    private void AddNewStore() {
        Intent intent = new Intent(activity, AddScheduleActivity.class);
        startActivity(intent);
    }


    private void AddNewClient() {
        // The new-client screen is not opened here; it is opened from continueProceed once
        // finishFetchingLocation delivers a result.
        checkPermissionLocation();
    }

    @Override
    public void registerGpsReceiver() {
        // Location results for this screen are received under the LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    /**
     * On a timeout nothing proceeds. Otherwise, coordinates are forwarded only when a location is
     * available; in all other cases the new-client screen opens without a location.
     */
    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double latitude, double longitude, double accuracy,
                                       boolean isMockLocation, Integer id, String name, boolean isLastKnown) {
        if (isTimeOut) {
            return;
        }

        if (isLocationAvailable) {
            continueProceed(latitude, longitude, accuracy, isMockLocation);
        } else {
            continueProceed(null, null, null, null);
        }
    }


    /**
     * Coordinates are sent as one "lat,lng" string plus separate accuracy and mock flags. Example:
     * 30.1 and 31.2 give branch_latLng "30.1,31.2". When the coordinates are null, none of the
     * three extras are set. The screen opens only if the date/time check passes, and the progress
     * is dismissed in every case.
     */
    private void continueProceed(Double latitude, Double longitude, Double accuracy, Boolean isMockLocation) {
        dismissProgress();
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            Intent intent = new Intent(activity, AddNewStoreDynamicActivity.class);
            if (latitude != null && longitude != null) {
                intent.putExtra("branch_latLng", latitude + "," + longitude);
                intent.putExtra("branch_accuracy", accuracy);
                intent.putExtra("branch_mockLocation", isMockLocation);
            }

            startActivity(intent);
        }

        dismissProgress();
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    /**
     * Refetches regardless of the hasMultipleAccounts flag.
     */
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // Refetches the schedule whatever the hasMultipleAccounts flag says.
        getDataSet();
    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void stopUpdatingData() {
        // Falls back to loading the local data through UpdateFromFile, whose failure path can
        // start getDataSet again when online.
        UpdateFromFile();
    }

    @Override
    public void finishUpdatingData() {
        // Rebuilds the list straight from DataModel, without reloading the local file first.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and only finishes the activity; true stops further
            // handling.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed here, so the LocalBroadcastManager
        // instance no longer holds references to this activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(addStore_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Handles SCHEDULE_ADD_STORES without reading any extras: it refetches the schedule when
     * online and shows a toast otherwise.
     */
    private final BroadcastReceiver addStore_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isNetworkAvailable(activity)) {
                getDataSet();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                        + activity.getResources().getString(R.string.CheckYourConnection) + " "
                        + activity.getResources().getString(R.string.updateSchedule), Toast.LENGTH_LONG).show();
            }

        }
    };

    private final BroadcastReceiver finish_activity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Nothing is shown unless the inherited active flag is true. invalidToken, which
            // defaults to false, selects the re-login dialog. Otherwise the msg extra, which can
            // be null when absent, goes to popupHelper.
            if (active) {
                if (action != null && action.equals("FINISH_ACTIVITY")) {
                    boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                    String msg = intent.getStringExtra("msg");
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };

}
