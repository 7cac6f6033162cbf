/*
 * Shows the user's assignment notifications, loaded first from the local assignments database and
 * then refreshed from the server through started services whose results come back as local
 * broadcasts. Each load is filtered by the optional branch id from the launching intent, sorted by
 * last action date, and shown in a RecyclerView; tapping a row marks it read and opens
 * NotificationInsideActivity. Adding an assignment fetches the user list first if none is held,
 * then opens the add dialog and sends the JSON-serialized parameters to AddAssignmentService; on
 * success the list reloads. All three requests share the progressDialog field and the static
 * AppHelper.isGettingData flag, and each receiver only acts while that flag is set.
 */
package com.ixrivex.fieldForce.activities.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.notifications.AssignmentsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentUserBean;
import com.ixrivex.fieldForce.params.AddAssignmentParam;
import com.ixrivex.fieldForce.responses.AssignmentUsersResponse;
import com.ixrivex.fieldForce.responses.AssignmentsResponse;
import com.ixrivex.fieldForce.services.AddAssignmentService;
import com.ixrivex.fieldForce.services.AssignmentsService;
import com.ixrivex.fieldForce.services.UsersAssignmentsService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationsActivity extends UpdateScheduleParentActivity {
    private Activity activity;
    private Toolbar toolbar;
    /**
     * arrayList is the full list from the database or server; d_arrayList is the filtered, sorted
     * list given to the adapter, so adapter positions index into it.
     */
    private List<AssignmentBean> arrayList, d_arrayList;
    /**
     * Messages keyed by assignment id; they are attached to a bean only when that bean is opened.
     */
    private HashMap<Long, List<AssignmentMessageBean>> assignmentMsgMap;
    private RecyclerView recycler_view;
    private TextView txtNoDATA;
    private ProgressDialog progressDialog;
    private List<AssignmentUserBean> userList;
    private Intent intent_getAssignmentsService, intent_getUsersAssignmentsService, intent_addNewAssignmentsService;
    private Dialog notificationAddDialog;
    private List<AssignmentPriorityBean> priorityList;
    /**
     * Null or -1 means no branch filter; any other value limits the list and new assignments to
     * that branch.
     */
    private Integer branchId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Receivers are registered before initUI starts the first request, so its result broadcast
        // has somewhere to go.
        LocalBroadcastManager.getInstance(this).registerReceiver(finish_receiveAssignments, new IntentFilter("GET_ASSIGNMENTS"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveUsersAssignments, new IntentFilter("USERS_ASSIGNMENTS"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_addNewAssignment, new IntentFilter("ADD_ASSIGNMENT"));
        // Any NOTIFICATION_INTENT broadcast reloads from the database and then from the server.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("NOTIFICATION_INTENT"));

        getExtraData();
        // The cached database data is loaded before the layout exists, but it is only drawn once
        // initUX runs from getData or a receiver.
        getDataDB();
        setContentView(R.layout.activity_notifications);
        initUI();
    }

    private void getExtraData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            try {
                // getIntExtra returns -1 when the key is absent, which filterNotifications treats
                // the same as no filter.
                branchId = intent.getIntExtra("BranchId", -1);
            } catch (Exception e) {
                Log.d("", "");
            }
        }
    }

    private void getDataDB() {
        AssignmentsDB db = DataModel.getInstance().getAssignmentsDB(activity);
        if (db != null) {
            arrayList = db.getAssignmentBeans();
            assignmentMsgMap = db.getAssignmentMsgMap();
        }
        // Both collections end up non-null even when the database object or its results are null,
        // so filtering never sees null.
        if (arrayList == null) arrayList = new ArrayList<>();
        if (assignmentMsgMap == null) assignmentMsgMap = new LinkedHashMap<>();
    }

    /**
     * Rebuilt from arrayList on every call, e.g. with branchId 5 only beans whose branch id equals
     * 5 are kept, and beans with a null branch id are dropped.
     */
    private void filterNotifications() {
        d_arrayList = new ArrayList<>();
        if (branchId == null || branchId.equals(-1)) {
            d_arrayList.addAll(arrayList);
        } else {
            for (AssignmentBean bean : arrayList) {
                // Integer.equals compares values, so boxed ids above the small-integer cache still
                // match.
                if (bean.getBranchId() != null && bean.getBranchId().equals(branchId)) {
                    d_arrayList.add(bean);
                }
            }
        }

        sorting();
    }

    // newest last action first
    private void sorting() {
        if (d_arrayList != null && d_arrayList.size() > 0) {
            Collections.sort(d_arrayList, new Comparator<AssignmentBean>() {
                public int compare(AssignmentBean a1, AssignmentBean a2) {
                    // Beans with no last action date are placed after all beans that have one.
                    if (a1.getLastActionDate() == null) return a2.getLastActionDate() == null ? 0 : 1;
                    if (a2.getLastActionDate() == null) return -1;
                    // The arguments are swapped to reverse natural order, e.g. dates D1 earlier
                    // than D2 plus one null date sort as D2, D1, null.
                    return a2.getLastActionDate().compareTo(a1.getLastActionDate());
                }
            });
        }
    }

    private void getData() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts; finish_receiveAssignments ignores its broadcast
            // unless this flag is still true.
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed before the field is replaced, so no dialog is left
            // showing without a reference.
            ProgressDialogView.dismiss(progressDialog);
            // The callback reads intent_getAssignmentsService when it runs, so it sees the intent
            // created below, and only acts while the dialog is showing and the request is still
            // pending.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.getNotifications), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_getAssignmentsService, progressDialog);
                }
            });

            intent_getAssignmentsService = new Intent(activity, AssignmentsService.class);
            startService(intent_getAssignmentsService);
        } else {
            // Offline, the warning toast appears only when nothing is on screen, and the cached
            // data is still drawn through initUX.
            if (d_arrayList == null || d_arrayList.size() == 0) {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }
            initUX();
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.notification));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        // Priorities are loaded once here and passed to the add dialog each time it opens.
        priorityList = DataModel.getInstance().getPriorities(activity);

        // Called last because initUX needs txtNoDATA and recycler_view to be set.
        getData();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar up arrow finishes the screen the same way as the back key.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // Filtering again from arrayList each time keeps the shown list in line with both the
        // latest data and the branch filter.
        filterNotifications();

        if (d_arrayList != null && d_arrayList.size() > 0) {
            AppHelper.hideSoftKeyboard(activity);
            txtNoDATA.setVisibility(View.GONE);

            /**
             * Initializing array list adapter
             */
            initAdapter();
        } else {
            // Clearing the adapter removes rows left from a previous load when the new filtered
            // list is empty.
            recycler_view.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        // A new adapter is built over d_arrayList on every call instead of notifying an existing
        // one.
        AssignmentsAdapter recycleAdapter = new AssignmentsAdapter(activity, d_arrayList);
        recycler_view.setAdapter(recycleAdapter);
        recycleAdapter.setOnItemClickListener(new AssignmentsAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes d_arrayList, the same list the adapter was given.
                AssignmentBean bean = d_arrayList.get(pos);
                bean.setIsRead(true);

                // The displayed list, with this bean's read flag just set, is passed to
                // NotificationHelper.
                NotificationHelper.updateNotifications(activity, d_arrayList, null);

                // Messages travel with the bean because the bean itself is put in the intent as a
                // Serializable extra.
                if (assignmentMsgMap != null && assignmentMsgMap.containsKey(bean.getId())) {
                    bean.setMessages(assignmentMsgMap.get(bean.getId()));
                }

                Intent intent = new Intent(activity, NotificationInsideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("assignmentBean", bean);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                //rebuild the list so the read status is shown
                initAdapter();
            }
        });
    }

    private void getUsersAssignment() {
        // Reset to empty before fetching, so the add action keeps requesting users until a fetch
        // succeeds.
        userList = new ArrayList<>();
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.getUsers), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_getUsersAssignmentsService, progressDialog);
                }
            });

            intent_getUsersAssignmentsService = new Intent(activity, UsersAssignmentsService.class);
            startService(intent_getUsersAssignmentsService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    private void addNewAssignment() {
        NotificationAddDialog.dialog(activity, new NotificationAddDialog.dialogClickListener() {
            @Override
            public void onSubmitButtonClicked(Dialog dialog_, List<Integer> assigneesIds, String title, String description, Integer priorityID) {
                // Kept so finish_addNewAssignment can close it on success; on failure it stays
                // open for another try.
                notificationAddDialog = dialog_;

                // With null assignee ids no request is made and the dialog stays as it is.
                if (assigneesIds != null) {
                    AddAssignmentParam param = new AddAssignmentParam();
                    param.setCreatedBy(AppPreferences.getInstance(getApplicationContext()).getUserId());
                    param.setTitle(title);
                    param.setDescription(description);

                    java.util.Date startDate = DateTimeHelper.getCurrentDateTime();
                    // The due date is derived from the current date and time through
                    // DateUtils.getDefaultDate.
                    param.setDueDate(DateUtils.getDefaultDate(startDate));
                    param.setPriority(priorityID);

                    // A branch is attached only when the screen is filtered to one, using the same
                    // null-or-minus-one rule as filterNotifications.
                    if (branchId != null && !branchId.equals(-1)) {
                        List<Integer> branches = new ArrayList<>();
                        branches.add(branchId);
                        param.setBranches(branches);
                    }

                    //a single selected user becomes the assignee, several selected users are all added as followers
                    if (assigneesIds.size() == 1) param.setAssignees(new ArrayList<>(assigneesIds));
                    else param.setFollowers(new ArrayList<>(assigneesIds));

                    addNewAssignmentRequest(param);
                }
            }
        }, userList, priorityList);
    }

    private void addNewAssignmentRequest(AddAssignmentParam param) {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.addNewAssignment), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_addNewAssignmentsService, progressDialog);
                }
            });

            intent_addNewAssignmentsService = new Intent(activity, AddAssignmentService.class);
            ObjectMapper mapperObj = AppHelper.getObjectMapper();
            String paramBody = "";
            try {
                // The JSON form of param becomes the params extra that AddAssignmentService
                // receives.
                paramBody = mapperObj.writeValueAsString(param);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            intent_addNewAssignmentsService.putExtra("params", paramBody);
            startService(intent_addNewAssignmentsService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login, reloading goes through getDataSet from the parent activity.
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // When the parent reports that updating has finished, the list is fetched again from the
        // server.
        getData();
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem item_add = menu.findItem(R.id.action_addNew);
        item_add.setVisible(true);
        // Returning false from a menu item click listener lets the normal menu handling continue.
        item_add.setOnMenuItemClickListener(menuItem -> {
            // The first tap only fetches users; finish_receiveUsersAssignments opens the dialog
            // after that fetch succeeds, and later taps reuse the held list.
            if (userList != null && userList.size() > 0) {
                addNewAssignment();
            } else getUsersAssignment();
            return false;
        });

        MenuItem item_refresh = menu.findItem(R.id.action_update);
        item_refresh.setVisible(true);
        item_refresh.setOnMenuItemClickListener(menuItem -> {
            getData();
            return false;
        });

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    private void updateData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateData();
        // Unregisters the same four receivers registered in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveAssignments);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveUsersAssignments);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_addNewAssignment);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The database is reloaded first, so the offline path in getData still draws the
            // latest stored data.
            getDataDB();
            getData();
        }
    };

    private final BroadcastReceiver finish_receiveAssignments = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the flag is shared by all three requests and cleared here, a duplicate or
            // late broadcast that arrives after another receiver has cleared it is ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String getResponse = intent.getStringExtra("response");
                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    ObjectMapper mapperObj = AppHelper.getObjectMapper();
                    try {
                        // If parsing throws, arrayList keeps its previous contents and the popup
                        // shows the message sent with the broadcast.
                        AssignmentsResponse response = mapperObj.readValue(getResponse, AssignmentsResponse.class);
                        arrayList = response.getData();
                        // A response without data becomes an empty list, so initUX shows the
                        // no-data text.
                        if (arrayList == null) arrayList = new ArrayList<>();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject obj = new LogsObject("finish_receiveAssignments Exception", e.getMessage());
                        new ApiLogs(obj);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    // An invalid token opens the re-login popup; any other failure shows the
                    // broadcast message.
                    if (invalidToken) ReLoginDialog.getInstance().popupReLogin(activity);
                    else AppHelper.popupHelper(activity, msg);
                }

                // Runs after both success and failure, so the current or cached list is redrawn
                // either way.
                initUX();
            }
        }
    };

    private final BroadcastReceiver finish_receiveUsersAssignments = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String getResponse = intent.getStringExtra("response");
                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    ObjectMapper mapperObj = AppHelper.getObjectMapper();
                    try {
                        AssignmentUsersResponse response = mapperObj.readValue(getResponse, AssignmentUsersResponse.class);
                        // If the response has no data, userList becomes null; the menu check
                        // treats that as empty and fetches again on the next tap.
                        userList = response.getData();
                        addNewAssignment();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject obj = new LogsObject("finish_receiveUsersAssignments Exception", e.getMessage());
                        new ApiLogs(obj);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) ReLoginDialog.getInstance().popupReLogin(activity);
                    else AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    private final BroadcastReceiver finish_addNewAssignment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    // Success closes the add dialog and reloads from the server, so the new
                    // assignment shows up in the list.
                    if (notificationAddDialog != null) notificationAddDialog.dismiss();

                    getData();
                } else {
                    if (invalidToken) ReLoginDialog.getInstance().popupReLogin(activity);
                    else AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };
}
