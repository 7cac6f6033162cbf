/*
 * Lets the user pick a date range and fetch their survey history from HistorySurveyService, then
 * opens the returned list in HSurveyListActivity. Tapping the search button calls getData, which
 * sets the shared AppHelper.isGettingData flag, shows a cancellable progress dialog and starts the
 * service. The reply arrives as a local "HISTORY_SURVEY" broadcast, which the receiver handles
 * only while that flag is still set. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.HSurveyBean;
import com.ixrivex.fieldForce.responses.HSurveyResponse;
import com.ixrivex.fieldForce.services.HistorySurveyService;
import com.ixrivex.fieldForce.tasks.logs.SurveyLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Extends UpdateScheduleParentActivity, whose callbacks finishUpdatingData, stopUpdatingData and
 * reLoginSuccess are overridden below.
 */
public class HistorySurveyActivity extends UpdateScheduleParentActivity{

    private Activity activity;
    private FragmentManager manager;
    private DateUtils dateUtils;
    private Toolbar toolbar;
    private Intent intent_historyService;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        manager = getSupportFragmentManager();
        // Registered before the layout is set, so the receiver is in place before any request can
        // be started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveHistory, new IntentFilter("HISTORY_SURVEY"));
        setContentView(R.layout.activity_history);

        initUI();
        initUX();
    }

    private void initUI(){
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SurveyHistory));

        Spinner branch_spinner = findViewById(R.id.branch_spinner);
        // INVISIBLE rather than GONE, so the spinner still takes up its space in the layout.
        branch_spinner.setVisibility(View.INVISIBLE);
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initUX(){

        View view = findViewById(R.id.linearFromTo);
        // DateUtils is bound to the "from/to" layout and supplies the selected calendars and the
        // search button used by getData.
        dateUtils = new DateUtils(activity, manager, view);

        dateUtils.getSearch_button().setOnClickListener(view1 -> getData());

    }

    /**
     * Without a network, only a toast is shown and no service is started.
     */
    private void getData(){
        if (AppHelper.isNetworkAvailable(activity)) {

            // This global flag marks a request in progress; the receiver and the dialog's cancel
            // callback both check it, so only one of them acts on a given request.
            AppHelper.isGettingData = true;

            // The callback stops the running service only if the dialog is still showing and the
            // request has not already been answered.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetHistory), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData){
                    AppHelper.ConfLStopGettingData(activity, intent_historyService, progressDialog);
                }

            });

            intent_historyService = new Intent(activity, HistorySurveyService.class);
            intent_historyService.putExtra("calFrom", dateUtils.getSelectedDateFromCal().getTimeInMillis());

            // The end date is optional; the boxed Long puts null in the extra when no end date is
            // chosen, while the start date is always read.
            Long calToMillis = null;
            if (dateUtils.getSelectedDateToCal() != null)
                calToMillis = dateUtils.getSelectedDateToCal().getTimeInMillis();
            intent_historyService.putExtra("calTo", calToMillis);

            startService(intent_historyService);

        } else {

            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Ignores any broadcast that arrives after isGettingData was cleared, such as one that follows
     * a cancel, and clears the flag before handling a reply.
     */
    private final BroadcastReceiver finish_receiveHistory = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {

                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");

                // On success the "response" extra is parsed as JSON into HSurveyResponse; a parse
                // failure is logged through SurveyLogs and the service's "msg" is shown instead.
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        HSurveyResponse hSurveyResponse = objectMapper.readValue(response, HSurveyResponse.class);
                        List<HSurveyBean> bean = hSurveyResponse.getData();
                        ProgressDialogView.dismiss(progressDialog);
                        go(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_receive Survey History Exception", e.getMessage());
                        new SurveyLogs(logsObject);
                        ProgressDialogView.dismiss(progressDialog);
                        AppHelper.popupHelper(activity, msg);
                    }

                } else {

                    ProgressDialogView.dismiss(progressDialog);

                    // A failed reply flagged as an invalid token opens the re-login dialog; any
                    // other failure shows the service's message.
                    if (invalidToken) {

                        //pop up to issue a new token
                        ReLoginDialog.getInstance().popupReLogin(activity);

                    } else

                        AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the history request is sent again.
        getData();
    }

    @Override
    public void stopUpdatingData() {}

    /**
     * Calls getDataSet, which is declared outside this class, not this activity's getData.
     */
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    /**
     * The cast requires the list from HSurveyResponse to be Serializable to pass it in the Bundle
     * under "bean".
     */
    private void go(List<HSurveyBean> bean){
        Intent i = new Intent(activity, HSurveyListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", (Serializable) bean);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the window, then unregisters the receiver
        // added in onCreate.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveHistory);
    }

    /**
     * On a finger-down outside the focused EditText's on-screen bounds, clears its focus and hides
     * the keyboard; the event is then passed on unchanged either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if ( ! outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reached for touches no view consumed; hides the keyboard and returns true to consume them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = getWindow().getDecorView().getRootView();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return true;
    }
}
