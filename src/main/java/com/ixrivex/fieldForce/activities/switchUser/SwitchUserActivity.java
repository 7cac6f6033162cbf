/*
 * Lists the stored accounts other than the one logged in, and lets the user switch to one of them,
 * remove one, or add a new one. The list comes from the SwitchUserHelper view model, and the
 * activity copies its fields when the returned LiveData fires. A switch goes through several
 * checks in order: the image upload job must be idle, unsynced data is checked through
 * VisitsModule, then one or two confirmation dialogs are shown before SwitchUserHelper.switchUser
 * starts the service. Results come back as local broadcasts "SWITCH_USER" and "ADD_USER". Each
 * receiver acts only while its own flag marks a request as pending. A successful switch restarts
 * SplashActivity in a cleared task.
 */
package com.ixrivex.fieldForce.activities.switchUser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.switchUser.SwitchUserAdapter;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.services.LogoutServiceKT;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.AddAccountDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.List;
import java.util.Map;

public class SwitchUserActivity extends UpdateScheduleParentActivity {

    /**
     * Set when a switch is confirmed; the switch receiver ignores broadcasts while it is false and
     * resets it after handling one.
     */
    private boolean isSwitchUser = false;
    /**
     * Set when a failed switch opens a re-login popup for the target account; reLoginSuccess then
     * always restarts at the splash screen instead of staying here.
     */
    private boolean isSwitchUserReLogin = false;

    //region Variables
    private Activity activity;
    private boolean isDefaultLanguage;
    private ProgressDialog progressDialogSwitchUser;
    /**
     * Kept from the loaded data so it can be passed back to UpdateData.updateUsers when an account
     * is removed.
     */
    private String parentUserId = "";
    /**
     * Keyed by "id-idCompany", the same key format used when removing an account and when starting
     * the switch service.
     */
    private Map<String, LoginUserBean> usersMap;
    //endregion

    //region Components
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private SwitchUserAdapter adapter;
    /**
     * Accounts shown in the list, already excluding the current user and company.
     */
    private List<LoginUserBean> d_users;
    private Toolbar toolbar;
    //endregion

    private final BroadcastReceiver addUser_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (AddAccountDialog.getInstance().isGettingDataAddUser) {
                AddAccountDialog.getInstance().isGettingDataAddUser = false;
                isSwitchUserReLogin = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                if (AddAccountDialog.getInstance().progressDialogAddUser != null) {
                    AddAccountDialog.getInstance().progressDialogAddUser.dismiss();
                }
                if (result) {
                    if (AddAccountDialog.getInstance().getAddUserDialog() != null) {
                        AddAccountDialog.getInstance().getAddUserDialog().dismiss();
                    }
                    getData();
                } else {
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver switchUser_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive when no switch was started from this screen are ignored.
            if (isSwitchUser) {
                isSwitchUser = false;
                isSwitchUserReLogin = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                boolean invalidParentToken = intent.getBooleanExtra("invalidParentToken", false);
                String msg = intent.getStringExtra("msg");
                String username = intent.getStringExtra("username");
                boolean hasPrimaryAccount = intent.getBooleanExtra("hasPrimaryAccount", false);
                // FLAG_ACTIVITY_NEW_TASK with CLEAR_TASK drops the whole back stack, so the app
                // restarts from the splash screen as the newly switched user.
                if (result) {
                    Intent i = new Intent(activity, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // A rejected parent token means the primary session itself must be renewed;
                    // the username is passed only when preferences say a primary account exists.
                    if (invalidParentToken) {
                        if (AppPreferences.getInstance(context).getHasPrimaryAccount())
                            ReLoginDialog.getInstance().popup_ReLogin(activity, true, username);
                        else
                            ReLoginDialog.getInstance().popup_ReLogin(activity, false, null);

                    } else {
                        if (invalidToken) {
                            // When the target account's token is rejected, a user with a primary
                            // account gets the add-account dialog prefilled with that username.
                            // Otherwise a plain re-login is shown, and isSwitchUserReLogin makes
                            // its success go to the splash screen.
                            if (hasPrimaryAccount) {
                                AddAccountDialog.getInstance().popup_addUser(activity,
                                        "ADD_USER",
                                        activity.getResources().getString(R.string.addingAccount),
                                        true,
                                        username);
                            } else {
                                isSwitchUserReLogin = true;
                                ReLoginDialog.getInstance().popup_ReLogin(activity, false, username);
                            }
                        } else {
                            AppHelper.popupHelper(activity, msg);
                        }
                    }
                }
                // The progress dialog shown when the switch started is dismissed after every
                // outcome, success or failure.
                if (progressDialogSwitchUser != null) {
                    progressDialogSwitchUser.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSwitchUser = false;
        isSwitchUserReLogin = false;
        // Both receivers stay registered from creation until onDestroy, so results still arrive
        // while the activity is paused.
        LocalBroadcastManager.getInstance(activity).registerReceiver(addUser_receiver, new IntentFilter("ADD_USER"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(switchUser_receiver, new IntentFilter("SWITCH_USER"));
        setContentView(R.layout.activity_switch_user);

        // getData can run before initUI because a LiveData observer only receives values once the
        // lifecycle reaches STARTED, which is after onCreate returns and the views exist.
        getData();
        initUI();
    }

    /**
     * ViewModelProvider returns the same SwitchUserHelper for this activity on every call. Each
     * call still gets a fresh LiveData and adds a new observer, which copies the loaded fields and
     * rebuilds the list.
     */
    private void getData() {
        SwitchUserHelper model = new ViewModelProvider(this).get(SwitchUserHelper.class);
        model.getUsersHelper(activity).observe(this, _isDone -> {
            usersMap = model.usersMap;
            parentUserId = model.parentUserId;
            d_users = model.d_users;
            initUX();
        });
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.addAccounts));

        mRecyclerView = findViewById(R.id.visit_recycler_view);
        initRecycleView();
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noDATA = activity.getResources().getString(R.string.noUsersAvailable);
        txtNoDATA.setText(noDATA);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * A new adapter is created on every reload. An empty or null list only shows the no-data text.
     */
    private void initUX() {
        if (d_users != null && d_users.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);

            adapter = new SwitchUserAdapter(activity, isDefaultLanguage, d_users);

            mRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new SwitchUserAdapter.MyClickListener() {
                @Override
                public void onUserClick(LoginUserBean item) {
                    // Clicking the account that is already active does nothing; an account counts
                    // as different when either its id or its company id differs.
                    if (item.getId() != AppPreferences.getInstance(activity).getUserId()
                            || item.getIdCompany() != AppPreferences.getInstance(activity).getCompanyId()) {
                        checkSwitchUser(item);
                    }
                }

                @Override
                public void onRemoveUserClick(LoginUserBean item) {
                    // Removal sends a logout request with that account's token, deletes its
                    // "id-idCompany" entry, and saves the reduced map under the stored parent user
                    // id.
                    if (item != null) {
                        if (usersMap != null) {
                            LogoutServiceKT model = new ViewModelProvider(((ViewModelStoreOwner)activity)).get(LogoutServiceKT.class);
                            model.getPost(activity, item.getToken());
                            usersMap.remove(item.getId() + "-" + item.getIdCompany());
                            UpdateData.updateUsers(activity, parentUserId, usersMap);
                        }
                    }
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switching is refused with a toast while UploadImgJobService is running. Otherwise
     * VisitsModule loads the unsynced count and its observer decides which confirmation to show.
     */
    private void checkSwitchUser(final LoginUserBean userBean) {
        if(!UploadImgJobService.isRunning()) {
            VisitsModule model = new ViewModelProvider(((ViewModelStoreOwner)activity)).get(VisitsModule.class);
            model.getNotSyncSize(activity);
            model.getVisitsHelper().observe((LifecycleOwner)activity, visitsBean -> {
                LogoutHelper.CheckExistSubmittedData result = new LogoutHelper.CheckExistSubmittedData()
                        .invoke(activity,
                                visitsBean,
                                activity.getResources().getString(R.string.confSwitchUser) + " "
                                        + userBean.getDisplayName(isDefaultLanguage) + "?",
                                true);

                // When submitted data still exists, the warning dialog uses the message produced
                // by CheckExistSubmittedData; otherwise a plain "confirm switch to <name>?" prompt
                // is shown.
                if (result.isExistSubmittedData()) {
                    switchUserPopupError(result.getMsg(), userBean);
                } else {
                    String msg = activity.getResources().getString(R.string.confSwitchUser)
                            + " "
                            + userBean.getDisplayName(isDefaultLanguage)
                            + "?";
                    confSwitchUser(msg, userBean);
                }
            });
        }
        else{
            Toast.makeText(activity, activity.getResources().getString(R.string.cannotSwitchUserBeforeFinishingUploadingImages), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only two callbacks act here. The right-center one continues to a second confirmation whose
     * text is prefixed with the data-lost warning, and the right one just closes the dialog.
     */
    private void switchUserPopupError(String msg, final LoginUserBean userBean) {
        CustomDialog.dialog(activity, msg, null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
                String msg = activity.getResources().getString(R.string.dataLost) + " \n "
                        + activity.getResources().getString(R.string.confSwitchUser) + " "
                        + userBean.getDisplayName(isDefaultLanguage) + "?";
                confSwitchUser(msg, userBean);
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Final confirmation before the switch request; its right-center callback starts the switch
     * and its right callback cancels.
     */
    private void confSwitchUser(String msg, final LoginUserBean user) {
        CustomDialog.dialog(activity, msg, null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();

                try {
                    // The flag is raised before the service starts so the "SWITCH_USER" result
                    // broadcast is accepted by switchUser_receiver.
                    isSwitchUser = true;
                    if (AppHelper.isNetworkAvailable(activity)) {
                        // The progress dialog cannot be cancelled by the user and is closed only
                        // by switchUser_receiver.
                        progressDialogSwitchUser = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.switchingAccount), activity);

                        SwitchUserHelper.switchUser(activity, user);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) +
                                " " + activity.getResources().getString(R.string.CheckYourConnection) +
                                activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        final MenuItem addNew = menu.findItem(R.id.action_addNew);
        // The add-account item is visible only when preferences report that multiple accounts are
        // allowed; it opens the add dialog with no prefilled username.
        addNew.setVisible(AppPreferences.getInstance(activity).getHasMultipleAccount());
        addNew.setOnMenuItemClickListener(item -> {
            AddAccountDialog.getInstance().popup_addUser(activity, "ADD_USER",
                    activity.getResources().getString(R.string.addingAccount), false, null);
            return false;
        });

        final MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(true);
        final SearchView searchView = (SearchView) itemSearch.getActionView();

        // Every text change filters the adapter; typing before the list has loaded is ignored
        // because the adapter is still null.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null)
                    adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


        return true;
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        if (!isSwitchUserReLogin) {
            if (!hasMultipleAccounts) {

                Intent i = new Intent(activity, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                getDataSet();
            }
        } else {
            isSwitchUserReLogin = false;

            Intent i = new Intent(activity, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers registered in onCreate, using the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(addUser_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(switchUser_receiver);
    }
}
