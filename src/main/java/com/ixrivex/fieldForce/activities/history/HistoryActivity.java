/*
 * Lets the user choose a date range and, optionally, a branch, then asks HistoryService for the
 * visit history and opens HistoryInsideActivity with the parsed list. onCreate builds the branch
 * choices from the cached user schedules before the spinner is set up. The search button starts
 * the service with the formatted dates and the selected branch. The outcome arrives as a local
 * "HISTORY_VISITS" broadcast, which is handled only while the shared AppHelper.isGettingData flag
 * is set. The result reaches the next screen through the static s_bean list, not through the
 * Intent.
 */
package com.ixrivex.fieldForce.activities.history;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.ixrivex.fieldForce.adapters.history.HBranchSpinnerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.HistoryResponse;
import com.ixrivex.fieldForce.services.HistoryService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends UpdateScheduleParentActivity{

    /**
     * Holds this activity so listeners, lambdas and the receiver can use it as their Context.
     */
    private Activity activity;

    private Toolbar toolbar;
    private Spinner branch_spinner;
    /**
     * Null means no branch filter; the spinner listener sets it, and getData sends it as the
     * "branchId" extra.
     */
    private Integer branchId= null;
    /**
     * Kept in a field so the progress dialog callback can hand the running service intent to
     * ConfLStopGettingData.
     */
    private Intent intent_historyVisitsService;
    private ProgressDialog progressDialog;
    private boolean isDefaultLanguage;
    private FragmentManager manager;
    private List<StoreInfoBean> branches;

    private DateUtils dateUtils;

    /**
     * Static handoff to HistoryInsideActivity: go() sets it just before starting that screen, and
     * that screen reads it in its getData. It is cleared here in onCreate and onDestroy, and by
     * the inside screen when it finishes.
     */
    public static List<HStoreVisitBean> s_bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        manager =  getSupportFragmentManager();
        // Registered before any search can start, so no reply is missed; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver((finish_receiveHistoryVisits),
                new IntentFilter("HISTORY_VISITS"));

        // Drops any list left over from an earlier instance of this screen.
        s_bean = null;

        List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(activity);
        branches = new ArrayList<StoreInfoBean>();
        // An empty entry with no branch id is added before the real branches; the spinner listener
        // treats whichever row is at position 0 as no branch filter.
        branches.add(new StoreInfoBean());
        // Tracks the ids already added so each branch appears once. For example, stores with
        // branch ids 5, 5 and 7 give entries for 5 and 7 only.
        List<Integer> branchIds = new ArrayList<>();
        if(userSchedules != null){
            for (UserSchedule userSchedule : userSchedules){
                List<Store> myStores = userSchedule.getStores();
                if(myStores != null){
                    for (Store myStore : myStores){
                        // Null and 0 ids are skipped. contains() compares the boxed Integers with
                        // equals, so duplicates are found by value.
                        if(myStore.getBranchId() != null && myStore.getBranchId() != 0 && !branchIds.contains(myStore.getBranchId())){
                            StoreInfoBean branch = new StoreInfoBean();
                            branch.setBranchId(myStore.getBranchId());
                            branch.setName(myStore.getBranchName());
                            branch.setAltName(myStore.getAltbranchName());
                            branches.add(branch);
                            branchIds.add(branch.getBranchId());
                        }
                    }
                }
            }
        }

        // The layout is set after the branch list is built and before initUI, which looks up views
        // in it.
        setContentView(R.layout.activity_history);

        // initUI fills the spinner from branches; initUX wires the search button to getData.
        initUI();
        initUX();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView tv = toolbar.findViewById(R.id.title);
        Typeface tf = AppHelper.getTypefaceLight(activity);
        tv.setTypeface(tf);
        tv.setText(activity.getResources().getString(R.string.History));

        branch_spinner = (Spinner)findViewById(R.id.branch_spinner);
        initSpinner();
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

    private void initSpinner() {
        // Sorted before the adapter is made, so spinner positions match indices in branches; the
        // listener reads branches.get(position).
        Collections.sort(branches, new BranchComparator(isDefaultLanguage));
        HBranchSpinnerAdapter customAdapter = new HBranchSpinnerAdapter(activity, isDefaultLanguage, branches);
        branch_spinner.setAdapter(customAdapter);

        branch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (position == 0) {
                    branchId = null;
                } else {
                    branchId = branches.get(position).getBranchId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void initUX() {
        // DateUtils is built over the linearFromTo layout and supplies the search button and the
        // selected from/to calendars read in getData.
        dateUtils= new DateUtils(activity, manager, findViewById(R.id.linearFromTo));

        dateUtils.getSearch_button().setOnClickListener(v -> {
            getData();
        });
    }

    private void getData(){
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts: the receiver ignores broadcasts while it is false,
            // and the dialog callback stops the request only while it is true.
            AppHelper.isGettingData = true;
            // The lambda reads intent_historyVisitsService when it runs, so it sees the intent
            // assigned a few lines below, not the null or older value present now.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetHistory), false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if(AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_historyVisitsService, progressDialog);
                    }
                }
            });

            intent_historyVisitsService = new Intent(activity, HistoryService.class);

            DateFormat format1 = DateTimeFormat.default_dd_mmm_yy.getDateFormat();
            // The from date is always formatted and sent; the to date below may be missing.
            String fromDate = format1.format(dateUtils.getSelectedDateFromCal().getTime());
            intent_historyVisitsService.putExtra("calFrom", fromDate);

            String toDate = null;
            if(dateUtils.getSelectedDateToCal() != null){
                format1 = DateTimeFormat.default_dd_mmm_yy.getDateFormat();
                toDate = format1.format(dateUtils.getSelectedDateToCal().getTime());
            }
            // calTo is a null extra when no end date is selected.
            intent_historyVisitsService.putExtra("calTo", toDate);

            // An Integer argument matches putExtra(String, Serializable) without unboxing, so a
            // null branchId is stored as a null extra rather than throwing.
            intent_historyVisitsService.putExtra("branchId", branchId);

            startService(intent_historyVisitsService);

        } else {
            // When offline, only a toast is shown; the flag is not set and no dialog is opened.
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                            + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain),
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the history request is sent again.
        getData();
    }

    /**
     * Nothing is done when the parent stops updating.
     */
    @Override
    public void stopUpdatingData() {
    }

    private void go(List<HStoreVisitBean> bean){
        // The list goes through the static field, not the Intent; HistoryInsideActivity reads it
        // in onCreate.
        HistoryActivity.s_bean = bean;
        Intent intent = new Intent(activity, HistoryInsideActivity.class);
        startActivity(intent);
    }

    private final BroadcastReceiver finish_receiveHistoryVisits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only a reply to a request still in flight. Clearing the flag at once means a
            // duplicate broadcast, or one arriving after the request was stopped, is ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                // Get extra data included in the Intent
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String message = intent.getStringExtra("msg");
                String responseJson = intent.getStringExtra("response");

                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        // Any parse failure, including a missing or malformed response, goes to
                        // the catch, which logs it and shows the broadcast's message.
                        HistoryResponse response = objectMapper.readValue(responseJson, HistoryResponse.class);

                        List<HStoreVisitBean> beanList = response.getData();

                        ProgressDialogView.dismiss(progressDialog);

                        // The list may be null or empty; HistoryInsideActivity then shows its
                        // no-data text.
                        go(beanList);

                    } catch (Exception e) {
                        e.printStackTrace();

                        LogsObject log = new LogsObject("finish_receiveHistoryVisits Exception" , e.getMessage());
                        ApiLogs logTask = new ApiLogs(log);

                        ProgressDialogView.dismiss(progressDialog);
                        AppHelper.popupHelper(activity, message);
                    }

                } else {
                    ProgressDialogView.dismiss(progressDialog);
                    // An invalid token opens the re-login dialog; a successful re-login leads
                    // through reLoginSuccess and finishUpdatingData to a new request.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);

                    } else {
                        AppHelper.popupHelper(activity, message);
                    }
                }
            }
        }
    };

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the static list so it does not outlive this screen.
        s_bean = null;

        ProgressDialogView.dismiss(progressDialog);

        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveHistoryVisits);
    }

    /**
     * On ACTION_DOWN, if an EditText has focus and the touch falls outside its on-screen
     * rectangle, focus is cleared and the keyboard is hidden. The event is still passed on as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //Set keyboard hide event based on out side touch action
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if ( v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    // getRawX/getRawY are screen coordinates, matching getGlobalVisibleRect, so
                    // the test compares like with like.
                    if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm != null){
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);

    }
    /**
     * Reached only when no view consumed the touch; hides the keyboard and returns true to consume
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){

        //Hide the keyboard on any touch
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }

        return true;
    }
}
