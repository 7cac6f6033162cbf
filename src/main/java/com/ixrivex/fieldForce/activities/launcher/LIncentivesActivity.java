/*
 * Home screen for the incentives area: a two-column grid of module tiles, each shown only when its
 * preference flag is set. onCreate reads the push-notification extras, saves an open log entry,
 * installs the crash handler, starts auto sync and sets up the toolbar and an empty grid. Each
 * onResume cancels the current visit beans, checks whether the schedule needs refreshing
 * (downloading through getDataSet when the network allows), checks permissions and sets up the
 * drawer. The grid is built by setUpView once permissions are granted and no update is running, or
 * by finishUpdatingData when an update ends. When the screen was opened from a push, setUpView
 * forwards once to NotificationInsideActivity.
 */
package com.ixrivex.fieldForce.activities.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.incentive.IncentivesEarningRulesActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesTransactionsActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.fragments.FragmentDrawer;
import com.ixrivex.fieldForce.handleCrashes.MyExceptionHandler;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.Permissions;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class LIncentivesActivity extends UpdateScheduleParentActivity {


    private Activity activity;
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private RecyclerView mRecyclerView;
    /**
     * Taken from the launching intent and passed on to NotificationInsideActivity when the screen
     * was opened from a push.
     */
    private String assignmentId;
    /**
     * A Boolean rather than a boolean, so it can be set to null once the push has been forwarded.
     */
    private Boolean formPush;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.checkingAlarm(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                assignmentId = extras.getString("assignmentId");
                // getBoolean returns false when the key is absent, so an intent without the extra
                // is never treated as a push.
                formPush = extras.getBoolean("formPush");
            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        }
        setContentView(R.layout.activity_scheduling);

        String openedSubmittedSynced = "getting: Opened, Submitted, Synced, Stores";
        LogsObject logObject = new LogsObject(openedSubmittedSynced, MerchandiserApplication.getInstance().getOpenLog());
        new SaveLogsDB(logObject);

        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(activity));

        AutoSyncUtilities.startAutoSync(activity);

        initUI();
    }

    private void initUI() {

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.incentives));

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        mRecyclerView = (RecyclerView) findViewById(R.id.scheduling_recycler_view);

        initRecycleView();

    }

    private void initToolbar() {
        // Setting toolbar as the ActionBar with setSupportActionBar()
        // call
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }


    private void initRecycleView() {

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The grid starts with no adapter; setUpView fills it once data and permissions allow.
        mRecyclerView.setAdapter(null);
    }

    private void getData() {

        // The schedule helper decides both whether the schedule needs updating and whether the
        // update is a deleting one.
        ScheduleHelper.CheckingDateForUpdatingSchedule checkingDate = new ScheduleHelper.CheckingDateForUpdatingSchedule().invoke(activity);
        boolean should_update = checkingDate.isUpdate();
        boolean deleteSchedule = checkingDate.isDeleteSchedule();

        // When no update is due, nothing happens here, and the grid is built later through
        // checkPermission_.
        if (should_update) {

            if (AppHelper.isNetworkAvailable(activity)) {

                getDataSet();

            } else if (deleteSchedule) {
                CustomDialog.dialog(activity,
                        activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                                + activity.getResources().getString(R.string.CheckYourConnection)
                                + " " + activity.getResources().getString(R.string.updateSchedule),
                        null,
                        null,
                        null,
                        null,
                        R.string.ok, new CustomDialog.onThreeButtonsDialogClickListener() {
                            @Override
                            public void onLeftButtonClicked(Dialog dialog) {

                            }

                            @Override
                            public void onCenterButtonClicked(Dialog dialog) {

                            }

                            @Override
                            public void onRightButtonClicked(Dialog dialog) {

                                // OK retries the download and dismisses the dialog only when the
                                // network is back; while still offline it shows a toast and the
                                // dialog stays open.
                                if (AppHelper.isNetworkAvailable(activity)) {
                                    getDataSet();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(activity,
                                            activity.getResources().getString(R.string.NoNetworkAvailable)
                                                    + " " + activity.getResources().getString(R.string.CheckYourConnection)
                                                    + " " + activity.getResources().getString(R.string.updateSchedule),
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onRightCenterButtonClicked(Dialog dialog) {

                            }

                            @Override
                            public void onLeftCenterButtonClicked(Dialog dialog) {

                            }
                        }, false);
            }
        }
    }

    private void setUpView() {

        // Tiles are added in a fixed order: sell out, rewards, earning rules, transactions. For
        // example, with only the rewards and transactions flags set, the grid holds two tiles on a
        // single row.
        List<GridBean> itemsData = new ArrayList<GridBean>();

        if (AppPreferences.getInstance(activity).getHasSellOutModule()) {
            GridBean.Builder sellOut = new GridBean.Builder(R.string.SellOut, R.mipmap.sell_out);
            sellOut.setClass(SellOutActivity.class);
            itemsData.add(sellOut.build());
        }

        if (AppPreferences.getInstance(activity).getHasRewardsModule()) {
            GridBean.Builder rewards = new GridBean.Builder(R.string.packages, R.mipmap.packages);
            rewards.setClass(IncentivesRewardsActivity.class);
            itemsData.add(rewards.build());
        }

        if (AppPreferences.getInstance(activity).getHasEarningRulesModule()) {
            GridBean.Builder rules = new GridBean.Builder(R.string.earningRules, R.mipmap.ic_earning_rules);
            rules.setClass(IncentivesEarningRulesActivity.class);
            itemsData.add(rules.build());
        }


        if (AppPreferences.getInstance(activity).getHasTransactionsModule()) {
            GridBean.Builder transaction = new GridBean.Builder(R.string.transaction, R.mipmap.transaction);
            transaction.setClass(IncentivesTransactionsActivity.class);
            itemsData.add(transaction.build());
        }

        GridViewAdapter mAdapter = new GridViewAdapter(activity, itemsData);
        mRecyclerView.setAdapter(mAdapter);

        // The fields are cleared before startActivity, so a later setUpView, on resume or when an
        // update finishes, does not forward the same push again.
        if (formPush != null && formPush) {
            Intent intent = new Intent(activity, NotificationInsideActivity.class);
            // NEW_TASK with CLEAR_TOP opens the notification screen, clearing any copy of it
            // already on top of the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("assignmentId", assignmentId);
            intent.putExtra("formPush", formPush);

            assignmentId = null;
            formPush = null;
            startActivity(intent);
        }

    }

    private void initDrawer() {
        // Setting up the navigation drawer
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        // Passing a drawer listener for handling events
        drawerFragment.setDrawerListener((view, position) -> {
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any visit beans left from an earlier visit are cancelled each time this screen shows.
        StartVisitHelper.cancelCurrentVisitBeans(activity);
        // getData runs before checkPermission_, so a download it starts makes isGettingData true;
        // setUpView is then skipped and left to finishUpdatingData.
        getData();
        checkPermission_();
        initDrawer();
    }

    private void checkPermission_() {
        // Runtime permission requests exist only from API 23; on earlier versions permissions are
        // granted at install, so the grid is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permissions.hasPermissions(this, Permissions.PERMISSIONS)) {
                ActivityCompat.requestPermissions(activity, Permissions.PERMISSIONS, Permissions.PERMISSION_ALL);
            } else {
                Log.d("TAG", "Permission has already been granted, obtain the UUID");
                if (!isGettingData()) {
                    setUpView();
                }
            }
        } else { // API level is less than 23
            if (!isGettingData()) {
                setUpView();
            }
        }
    }

    @Override
    public void finishUpdatingData() {
        // Called when a schedule update finishes, so the grid reflects the newly downloaded flags
        // and data.
        setUpView();
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grid is built only when all of the first five results are granted; otherwise it
        // stays empty until the next resume asks again.
        if (requestCode == Permissions.PERMISSION_ALL) {
            //If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                Log.d("TAG", "Enable GRANTED");

                if (!isGettingData()) {
                    setUpView();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // back only finishes the activity, which super.onBackPressed already does for this screen.
        back();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.general_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_update);
        menuItem.setVisible(true);
        menuItem.setOnMenuItemClickListener(item -> {
            // The update action forces a download whether or not the schedule check says one is
            // due.
            getDataSet();
            return false;
        });
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes the screen directly, instead of passing the key up to
        // the superclass.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login the data is downloaded again and the drawer is set up afresh
        // for the account.
        getDataSet();
        initDrawer();
    }


}
