/*
 * Shows one assignment's message thread, lets the user send replies, and lets them close the
 * assignment with a chosen status. Messages are refreshed from the server every 10 seconds. Data
 * arrives from intent extras: either a serialized AssignmentBean, or only an assignmentId when
 * opened from a push. Each request starts a service, and the result comes back as a local
 * broadcast to one of four receivers registered in onCreate and unregistered in onDestroy. The
 * static AppHelper.isGettingData flag gates the by-id, update and add-message receivers, while
 * isGettingMessages gates the poll receiver. initUX rebinds the list and schedules the next poll,
 * so each finished poll leads to the next; leaving through back() broadcasts NOTIFICATION_INTENT
 * when messages changed.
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
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixrivex.fieldForce.adapters.notifications.AssignmentInsideAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentFollowerBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.params.AddAssignmentMessageParam;
import com.ixrivex.fieldForce.params.UpdateAssignmentParam;
import com.ixrivex.fieldForce.responses.AssignmentMessagesResponse;
import com.ixrivex.fieldForce.responses.AssignmentResponse;
import com.ixrivex.fieldForce.services.AddMessageAssignmentService;
import com.ixrivex.fieldForce.services.AssignmentIdService;
import com.ixrivex.fieldForce.services.AssignmentMessagesService;
import com.ixrivex.fieldForce.services.UpdateAssignmentService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Overrides the finishUpdatingData, stopUpdatingData and reLoginSuccess callbacks of
 * UpdateScheduleParentActivity near the end of the class.
 */
public class NotificationInsideActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private Toolbar toolbar;
    private EditText txtText = null;
    /**
     * Messages of the open assignment, as shown by the adapter; a successful poll replaces the
     * whole list, and addNewMsg stores this same list in assignmentMsgMap under notification_id.
     */
    private List<AssignmentMessageBean> arrayList;
    private AssignmentInsideAdapter adapter;
    private StringBuilder followersName = new StringBuilder();
    /**
     * Messages per assignment id, read from AssignmentsDB and falling back to an empty
     * LinkedHashMap; addNewMsg writes into it and passes it to NotificationHelper.
     */
    private HashMap<Long, List<AssignmentMessageBean>> assignmentMsgMap;
    private Integer userId;
    private List<AssignmentStatusBean> statuses;
    private String notificationDesc;
    private String notificationTitle;
    private AssignmentBean assignmentBean;
    private Intent intent_addAssignmentMessageService;
    private Intent intent_updateAssignmentService;
    private Intent intent_getAssignmentByIdService;
    private Long notification_id;
    /**
     * True when the current user did not create the assignment, and sent to the messages service
     * with each poll; it stays null until a bean has been assigned.
     */
    private Boolean updateAssignment;
    private RecyclerView recycler_view;
    private Dialog notificationDoneDialog;
    /**
     * Static, so it is shared across instances; each request dismisses the dialog held here before
     * storing a new one, because only one reference is kept.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set from the "formPush" extra; it makes onCreate fetch the whole assignment by id instead of
     * only its messages.
     */
    private Boolean formPush = false;
    /**
     * Becomes true once messages were added or refreshed; back() then broadcasts
     * NOTIFICATION_INTENT so other screens can reload.
     */
    private boolean sendBroadcast = false;
    /**
     * Separate from the global flag: the poll receiver acts only while this is set and clears it,
     * so a messages broadcast with no pending poll is ignored.
     */
    private boolean isGettingMessages = false;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and polls run there.
     */
    private final Handler pollHandler = new Handler();
    private final Runnable pollRunnable = this::getAssignmentMessagesRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Receivers are registered before any service is started below, so no response broadcast
        // can arrive before its receiver exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(finish_getAssignmentById, new IntentFilter("GET_ASSIGNMENTS_BY_ID"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_getAssignmentMessages, new IntentFilter("GET_MESSAGE_ASSIGNMENTS"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_updateAssignment, new IntentFilter("UPDATE_ASSIGNMENT"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_addAssignmentMsg, new IntentFilter("ADD_MESSAGE_ASSIGNMENT"));

        userId = AppPreferences.getInstance(getApplicationContext()).getUserId();
        sendBroadcast = false;
        // Must run before initUI and displayUI, which read assignmentBean, notificationTitle and
        // notificationDesc.
        getData();
        setContentView(R.layout.activity_notification_inside);
        initUI();
        displayUI();
        // A push supplies only an id, so the full assignment is fetched first; otherwise the
        // passed bean is present and only its messages are refreshed.
        if(formPush){
            getAssignmentByIdRequest();
        } else {
            getAssignmentMessagesRequest();
        }
    }



    private void getData() {
        // Fills the cache, the statuses for the done dialog, and the fields parsed from the
        // intent, then copies the bean's data into the fields.
        AssignmentsDB assignmentsDB = DataModel.getInstance().getAssignmentsDB(activity) ;
        if(assignmentsDB != null){
            assignmentMsgMap = assignmentsDB.getAssignmentMsgMap();
        }
        // Covers both a missing database and a database without a map, so later put calls never
        // hit null.
        if(assignmentMsgMap == null){
            assignmentMsgMap = new LinkedHashMap<>() ;
        }

        arrayList = new ArrayList<>();
        statuses = new ArrayList<>();
        statuses =  DataModel.getInstance().getStatuses(activity);

        Bundle notificationExtras = getIntent().getExtras();
        if (null != notificationExtras) {
            // A non-numeric assignmentId (NumberFormatException) or an extra of the wrong type
            // lands in the catch; notification_id keeps any value parsed before the failure.
            try {
                formPush = notificationExtras.getBoolean("formPush", false);
                String assignmentId = notificationExtras.getString("assignmentId");
                if(null != assignmentId) {
                    notification_id = Long.parseLong(assignmentId) ;
                }
                assignmentBean = (AssignmentBean) notificationExtras.getSerializable("assignmentBean");
            } catch (Exception e) {
                assignmentBean = null;
            }
        }

        assignedAssignmentBean();
    }

    /**
     * Copies id, title and description from the bean, and appends the bean's messages to
     * arrayList. It is called from getData and again after the by-id fetch.
     */
    private void assignedAssignmentBean() {
        if (null != assignmentBean) {
            notification_id = assignmentBean.getId();
            notificationTitle = assignmentBean.getTitle();
            notificationDesc = assignmentBean.getDescription();
            // For example, with creator 7 and current user 12 this yields true, and with creator
            // 12 it yields false.
            updateAssignment = !assignmentBean.getCreatedBy().equals(AppPreferences.getInstance(getApplicationContext()).getUserId());
            if(null !=  assignmentBean.getMessages()) {
                arrayList.addAll(assignmentBean.getMessages());
            }
        }
    }

    /**
     * Does nothing without an id. Online, it shows a cancellable progress dialog and starts
     * AssignmentIdService with the id as "params"; finish_getAssignmentById handles the reply.
     */
    private void getAssignmentByIdRequest() {
        if (null != notification_id) {
            if (AppHelper.isNetworkAvailable(activity)) {
                // Set before the service starts, because finish_getAssignmentById ignores
                // broadcasts while this flag is false.
                AppHelper.isGettingData = true;
                // The cancel callback reads intent_getAssignmentByIdService when the dialog is
                // cancelled, so it sees the intent assigned just below.
                progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.getAssignmentMessages), false, () -> {
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_getAssignmentByIdService, progressDialog);
                    }
                });
                intent_getAssignmentByIdService = new Intent(activity, AssignmentIdService.class);
                intent_getAssignmentByIdService.putExtra("params", notification_id);
                startService(intent_getAssignmentByIdService);
            }else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                        activity.getResources().getString(R.string.CheckYourConnection) +
                        activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
                // Even offline, initUX shows whatever messages are held and starts the 10-second
                // poll, which retries the network later.
                initUX();
            }
        }
    }

    /**
     * Orders messages newest first by date. With the reversed layout, index 0 sits at the bottom,
     * so a 10:05 message appears below a 10:00 one.
     */
    private void sorting() {
        if (null != arrayList && arrayList.size() > 0) {
            Collections.sort(arrayList, new Comparator<AssignmentMessageBean>() {
                @Override
                public int compare(AssignmentMessageBean t1, AssignmentMessageBean t2) {
                    return t2.getDate().compareTo(t1.getDate());
                }
            });
        }
    }

    /**
     * A silent poll without a progress dialog; the reply goes to finish_getAssignmentMessages,
     * which calls initUX and so schedules the next poll.
     */
    private void getAssignmentMessagesRequest() {
        if (null != notification_id) {
            if (AppHelper.isNetworkAvailable(activity)) {
                isGettingMessages = true;
                Intent intent = new Intent(activity, AssignmentMessagesService.class);
                intent.putExtra("params", notification_id);
                intent.putExtra("updateAssignment", updateAssignment);
                startService(intent);
            } else {
                // Offline, initUX re-posts the poll in 10 seconds, so polling keeps going until
                // the network returns.
                initUX();
            }
        }
    }


    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        txtText = (EditText) findViewById(R.id.txtText);
        txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Nothing is sent when the trimmed text is empty or no bean is loaded. The recipient is
        // the assignee when the current user created the assignment, and the creator otherwise.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = getTxt();
                if (null != msg && null != assignmentBean) {
                    if (assignmentBean.getCreatedBy().equals(userId)) {
                        addAssignmentMsgRequest(new AddAssignmentMessageParam(notification_id, userId, assignmentBean.getAssignee(), msg));
                    } else {
                        addAssignmentMsgRequest(new AddAssignmentMessageParam(notification_id, userId, assignmentBean.getCreatedBy(), msg));
                    }

                }
            }
        });
    }


    /**
     * Sets the toolbar title to the other party: the creator if that is someone else, else the
     * assignee if that is someone else, else a followers label, else a generic title. It runs in
     * onCreate and again after the by-id fetch.
     */
    private void displayUI() {
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        if (assignmentBean != null) {
            if (assignmentBean.getCreatedBy() != null) {
                if (assignmentBean.getCreatedBy() != null && !assignmentBean.getCreatedBy().equals(userId)) {
                    title.setText(assignmentBean.getCreatedByName());
                } else if (assignmentBean.getAssignee() != null && !assignmentBean.getAssignee().equals(userId)) {
                    title.setText(assignmentBean.getAssigneeName());
                } else if (assignmentBean.getFollowers() != null && assignmentBean.getFollowers().size() > 0) {
                    // Builds the followers label followed by each follower's name on its own line;
                    // a tap on the title shows this text in a popup.
                    followersName = new StringBuilder(activity.getResources().getString(R.string.followers));
                    followersName.append(" : ");
                    followersName.append(" \n ");
                    for (AssignmentFollowerBean item : assignmentBean.getFollowers()) {
                        followersName.append(item.getFollowerName());
                        followersName.append(" \n ");
                    }
                    title.setText(activity.getResources().getString(R.string.followers));

                    title.setOnClickListener(v -> AppHelper.popupHelper(activity,followersName.toString()));
                } else {
                    title.setText(activity.getResources().getString(R.string.notification));
                }
            }
        }

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        // notificationTitle is null when opened from a push, until the by-id fetch calls this
        // method again.
        txtTitle.setText(notificationTitle);
        TextView txtDescription = (TextView) findViewById(R.id.txtDesc);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        // An empty or null description hides the view instead of leaving a blank gap.
        if (null != notificationDesc && !notificationDesc.equals("")) {
            txtDescription.setText(notificationDesc);
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Up navigation goes through back() so that the change broadcast is sent as well.
        toolbar.setNavigationOnClickListener(v -> back(sendBroadcast));
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Reverse layout draws index 0 at the bottom, which matches the newest-first order from
        // sorting().
        linearLayoutManager.setReverseLayout(true);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Schedules the next poll first, then sorts and binds a new adapter. An empty list leaves the
     * current adapter in place.
     */
    private void initUX() {
        startListener();
        AppHelper.hideSoftKeyboard(activity);
        if (null != arrayList && arrayList.size() > 0) {
            sorting();
            adapter = new AssignmentInsideAdapter(activity, arrayList, AppPreferences.getInstance(getApplicationContext()).getUserId());
            recycler_view.setAdapter(adapter);
        }
    }


    /**
     * Returns the trimmed input, or null when only whitespace was typed, for example "   ".
     */
    private String getTxt() {
        String txt = txtText.getText().toString().trim();
        if (!txt.equals("")) {
            return txt;
        }
        return null;
    }

    // ======================================= Event actions ==============================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem menuItem_done = menu.findItem(R.id.action_done);
        menuItem_done.setVisible(true);
        // Opens the status dialog; the chosen status is sent to the server by
        // updateAssignmentRequest.
        menuItem_done.setOnMenuItemClickListener(item -> {
            doneNotification();
            return false;
        });

        MenuItem menuItem_update = menu.findItem(R.id.action_update);
        menuItem_update.setVisible(true);
        // Polls at once. initUX also moves the pending poll to 10 seconds from now, so two polls
        // do not run back to back.
        menuItem_update.setOnMenuItemClickListener(item -> {
            getAssignmentMessagesRequest();
            initUX();
            return false;
        });
        return true;
    }

    private void doneNotification() {
        // The callback supplies the dialog and the chosen status. The dialog is kept so
        // finish_updateAssignment can dismiss it on success.
        NotificationEndDialog.dialog(activity, (dialog, status) -> {
            // send the selected status for this assignment
            txtText.setText("");
            notificationDoneDialog = dialog;
            // This local variable hides the updateAssignment field inside the lambda.
            UpdateAssignmentParam updateAssignment = new UpdateAssignmentParam(notification_id, status);
            updateAssignmentRequest(updateAssignment);
        }, statuses);
    }

    /**
     * Adds the message just sent to the local list without waiting for the next poll, using the
     * current time in milliseconds as a temporary id. Sender and recipient follow the same
     * creator/assignee rule as the send button.
     */
    private void addNewMsg(String msg) {
        Date date = DateTimeHelper.getCurrentDateTime();
        AssignmentMessageBean messageBean = new AssignmentMessageBean();
        messageBean.setId(date.getTime());
        messageBean.setAssignment(notification_id);
        if (assignmentBean.getCreatedBy().equals(userId)) {
            messageBean.setSender(assignmentBean.getCreatedBy());
            messageBean.setSenderName(assignmentBean.getCreatedByName()) ;
            messageBean.setRecipient(assignmentBean.getAssignee());
            messageBean.setRecipientName(assignmentBean.getAssigneeName()) ;
        } else {
            messageBean.setSender(assignmentBean.getAssignee());
            messageBean.setSenderName(assignmentBean.getAssigneeName()) ;
            messageBean.setRecipient(assignmentBean.getCreatedBy());
            messageBean.setRecipientName(assignmentBean.getCreatedByName()) ;
        }
        messageBean.setDate(date);
        messageBean.setMessage(msg);
        // Marked read because the message was written by this user.
        messageBean.setIsRead(true) ;
        txtText.setText("");

        if (null == arrayList) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(messageBean);
        // Writes the list into the cache under this assignment and passes the map to
        // NotificationHelper, so the stored notifications include the new message.
        assignmentMsgMap.put(notification_id, arrayList) ;
        NotificationHelper.updateNotifications(activity, null, assignmentMsgMap);
        sendBroadcast = true ;
        // update ui
        if (adapter != null) {
            // An existing adapter gets the item appended; without one, initUX creates the adapter
            // from the list.
            adapter.add(messageBean);
        } else {
            initUX();
        }


    }

    /**
     * Serialises the id and status to JSON and starts UpdateAssignmentService with it as "params".
     * finish_updateAssignment handles the reply, and offline only a toast is shown.
     */
    private void updateAssignmentRequest(UpdateAssignmentParam params) {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            // The previous dialog is dismissed before the static field is overwritten, so no
            // dialog is left on screen without a reference.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.finishNewAssignment), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_updateAssignmentService, progressDialog);
                }
            });
            intent_updateAssignmentService = new Intent(activity, UpdateAssignmentService.class);

            ObjectMapper mapper = AppHelper.getObjectMapper();
            String params_str = "" ;
            try {
                // If serialisation throws, the stack trace is printed and the service is still
                // started with the initial value.
                params_str = mapper.writeValueAsString(params);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            intent_updateAssignmentService.putExtra("params",params_str );
            startService(intent_updateAssignmentService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same flow as updateAssignmentRequest, but for AddMessageAssignmentService; the typed text
     * stays in the field until finish_addAssignmentMsg reads it.
     */
    private void addAssignmentMsgRequest(AddAssignmentMessageParam params) {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.sending), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_addAssignmentMessageService, progressDialog);
                }
            });
            intent_addAssignmentMessageService = new Intent(activity, AddMessageAssignmentService.class);

            ObjectMapper mapper = AppHelper.getObjectMapper();
            String params_str = "" ;
            try {
                params_str = mapper.writeValueAsString(params);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            intent_addAssignmentMessageService.putExtra("params",params_str );
            startService(intent_addAssignmentMessageService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }

    }

    // polls the messages again after 10 seconds
    private void startListener() {
        // Replaces any pending run with a single delayed run. Repetition comes from initUX being called again.
        pollHandler.removeCallbacks(pollRunnable);
        // The 10000 ms delay sets the poll interval.
        pollHandler.postDelayed(pollRunnable, 10000);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // back() runs after the default handling so the change broadcast still goes out when
        // sendBroadcast is set.
        back(sendBroadcast);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here (returns true) and routed through back(); other keys keep
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(sendBroadcast);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Broadcasts NOTIFICATION_INTENT only when messages changed, then closes the screen.
     */
    private void back(boolean sendBroadcast) {
        if (sendBroadcast) {
            Intent intent = new Intent("NOTIFICATION_INTENT");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending poll stops the runnable from starting a service after the activity
        // is gone.
        pollHandler.removeCallbacks(pollRunnable);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getAssignmentById);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getAssignmentMessages);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_updateAssignment);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_addAssignmentMsg);
    }

    // ------------------------------------------------------Broadcast---------------------------------------------------
    private final BroadcastReceiver finish_getAssignmentById = new BroadcastReceiver() {
        // Acts only while the global flag is set, and clears it first so a repeated broadcast is
        // handled once. On success, the parsed bean replaces the current one and the header is
        // redrawn. Every path then calls initUX, which shows the messages and starts polling.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                final boolean result = intent.getBooleanExtra("result", false);
                final boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                final String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                runOnUiThread(() -> ProgressDialogView.dismiss(progressDialog));
                if (result) {
                    ObjectMapper mapper = AppHelper.getObjectMapper();
                    try {
                        AssignmentResponse assignmentResponse = mapper.readValue(response, AssignmentResponse.class);
                        assignmentBean = assignmentResponse.getData();
                        // Re-derives id, title, description and updateAssignment from the fetched
                        // bean, and appends its messages to arrayList.
                        assignedAssignmentBean();
                        displayUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_getAssignmentMessages Exception", e.getMessage());
                        new ApiLogs(logsObject);
                        // A parse failure is logged through ApiLogs and the server's msg is shown.
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    // An invalid token opens the re-login dialog instead of showing the error
                    // text.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                initUX();
            }
        }
    };

    /**
     * Each accepted reply replaces arrayList with the server's list and stores it on the bean.
     * sendBroadcast is set on every successful poll, even if nothing changed. The closing initUX
     * schedules the next poll, which keeps the polling going.
     */
    private final BroadcastReceiver finish_getAssignmentMessages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGettingMessages) {
                isGettingMessages = false;
                final boolean result = intent.getBooleanExtra("result", false);
                final boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                final String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                if (result) {
                    ObjectMapper mapper = AppHelper.getObjectMapper();
                    try {
                        AssignmentMessagesResponse assignmentMessagesResponse = mapper.readValue(response, AssignmentMessagesResponse.class);
                        arrayList = assignmentMessagesResponse.getData();
                        assignmentBean.setMessages(arrayList);

                        sendBroadcast = true ;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_getAssignmentMessages Exception", e.getMessage());
                        new ApiLogs(logsObject);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                initUX();
            }
        }
    };

    /**
     * On success, the status dialog is dismissed and back(true) closes the screen while always
     * broadcasting the change. On failure, the screen stays open with the error or the re-login
     * dialog.
     */
    private final BroadcastReceiver finish_updateAssignment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                final boolean result = intent.getBooleanExtra("result", false);
                final boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                final String msg = intent.getStringExtra("msg");
                ProgressDialogView.dismiss(progressDialog);
                if (result) {
                    // send broadcast to update on main page
                    if (null!= notificationDoneDialog){
                        notificationDoneDialog.dismiss();
                    }
                    back(true);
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

    /**
     * On success, the text still in the input field becomes the local copy of the sent message;
     * the field is cleared only here, so its content must stay unchanged while the request runs.
     */
    private final BroadcastReceiver finish_addAssignmentMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                final boolean result = intent.getBooleanExtra("result", false);
                final boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                final String msg = intent.getStringExtra("msg");
                ProgressDialogView.dismiss(progressDialog);
                if (result) {
                    String inputTxt = getTxt();
                    txtText.setText("");
                    addNewMsg(inputTxt);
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


    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, an assignment opened from a push and not yet
        // loaded is fetched again. Its messages are fetched again by the polling.
        if (formPush && assignmentBean == null) {
            getAssignmentByIdRequest();
        }
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }
}
