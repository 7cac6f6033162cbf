/*
 * Shows the answers of one past survey handed over by the history list and lets the user delete
 * it, but only when the survey's date is today. onCreate reads the "pos" and "bean" extras and
 * works out whether the survey is from today. It then builds the toolbar, the two map buttons and
 * the sorted answer list. Deleting goes from a confirmation dialog to DeleteSurveyService, and the
 * outcome comes back as a local "DELETE_SURVEY" broadcast. The app-wide AppHelper.isGettingData
 * flag blocks overlapping requests and tells the receiver that a request is in flight. On success
 * the screen returns its "pos" with RESULT_OK so the caller can drop that row.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.survey.HSurveyInsideAdapter;
import com.ixrivex.fieldForce.objects.survey.HQuestionBean;
import com.ixrivex.fieldForce.objects.survey.HSurveyBean;
import com.ixrivex.fieldForce.services.DeleteSurveyService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HSurveyInsideActivity extends UpdateScheduleParentActivity {
    private Activity activity;
    private boolean isDefaultLanguage;
    private ProgressDialog progressDialog;
    /**
     * Index of this survey in the caller's list, sent back unchanged on a successful delete; set
     * to null if reading the extras throws.
     */
    private Integer pos;
    private Intent intent_deleteSurveyService;

    /**
     * Set once in getData; it decides whether the delete menu is inflated and prepared at all.
     */
    private boolean isSurveyToday;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private Button btnStartLocation, btnEndLocation;
    private HSurveyBean hSurveyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        //Register receiver for the delete survey result
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_deleteSurvey, new IntentFilter("DELETE_SURVEY"));

        // Clears the shared busy flag so deleteSurvey is not blocked by a stale value, and so the
        // receiver ignores broadcasts until this screen starts its own request.
        AppHelper.isGettingData = false;
        progressDialog = null;

        // Must run before initUI and setUpView, because setUpView reads hSurveyBean and the menu
        // callbacks read isSurveyToday.
        getData();
        setContentView(R.layout.activity_survey_history);
        initUI();
        setUpView();
    }

    private void initUI()
    {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SurveyHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        btnStartLocation = (Button) findViewById(R.id.btnStartLocation);
        btnStartLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnEndLocation = (Button) findViewById(R.id.btnEndLocation);
        btnEndLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void getData()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // Bundle.getInt yields 0 when the key is absent, so a missing "pos" becomes index
                // 0 rather than null.
                pos = extras.getInt("pos");
                HSurveyBean hSurveyBean = (HSurveyBean) extras.getSerializable("bean");
                this.hSurveyBean = hSurveyBean;
            } catch (Exception e) {
                pos = null;
                this.hSurveyBean = null;
            }
        }

        // Both the current time and the survey date go through the same format-then-parse steps
        // before equals is called. Any detail those steps drop therefore cannot break the match. A
        // null parse result or any exception leaves the flag false, which hides deletion.
        isSurveyToday = false;
        if(hSurveyBean != null && hSurveyBean.getDate() != null) {
            try
            {
                String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                String date = DateUtils.getDefaultDate(hSurveyBean.getDate());

                Date todayDate = DateUtils.parseDefault_dd_mmm_yyyyToDate(today);
                Date surveyDate = DateUtils.parseDefault_dd_mmm_yyyyToDate(date);

                if(surveyDate != null && surveyDate.equals(todayDate)) {
                    isSurveyToday = true;
                }

            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        }
    }

    private void initToolbar()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Going back this way sets no result, so the caller receives no data and keeps the row.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView()
    {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView()
    {
        //Start-End Location
        if(hSurveyBean != null) {
            // An empty value or "0,0" counts as no location and hides the button. A value such as
            // "33.9,35.5" becomes the map URI "geo:33.9,35.5".
            if (hSurveyBean.getStartLocation() != null &&
                    !hSurveyBean.getStartLocation().equals("") && !hSurveyBean.getStartLocation().equals("0,0")) {
                btnStartLocation.setVisibility(View.VISIBLE);
                btnStartLocation.setOnClickListener(view -> {
                    String map = "geo:" + hSurveyBean.getStartLocation();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                    activity.startActivity(intent);
                });

            } else {
                btnStartLocation.setVisibility(View.GONE);
            }
            if (hSurveyBean.getEndLocation() != null &&
                    !hSurveyBean.getEndLocation().equals("") && !hSurveyBean.getEndLocation().equals("0,0")) {
                btnEndLocation.setVisibility(View.VISIBLE);
                btnEndLocation.setOnClickListener(view -> {
                    String map = "geo:" + hSurveyBean.getEndLocation();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                    activity.startActivity(intent);
                });

            } else {
                btnEndLocation.setVisibility(View.GONE);
            }
        } else {
            // Without a bean only the no-data text is changed; the location buttons keep whatever
            // visibility the layout gives them.
            txtNoDATA.setVisibility(View.VISIBLE);
            return;
        }

        // When the list is null or empty, no adapter is set and txtNoDATA keeps its layout
        // visibility.
        List<HQuestionBean> hQuestionBeans = hSurveyBean.getSurveyTakenAnswerHistoryBeans();
        if (hQuestionBeans != null && hQuestionBeans.size() > 0) {
            // Sorts the bean's own list in place, by question id and then by section id.
            Collections.sort(hQuestionBeans, new CustomComparator());
            HSurveyInsideAdapter mAdapter = new HSurveyInsideAdapter(activity, isDefaultLanguage, hQuestionBeans);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            txtNoDATA.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated only for today's survey; otherwise it stays empty, although true is
        // still returned.
        if(isSurveyToday){
            inflater.inflate(R.menu.survey_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The guard matters because findItem would return null for these ids when survey_menu was
        // not inflated.
        if(isSurveyToday) {
            //MENUS
            menu.findItem(R.id.update_data).setVisible(false);
            menu.findItem(R.id.history_item).setVisible(false);
            menu.findItem(R.id.editableSurvey_item).setVisible(false);
            menu.findItem(R.id.copySurvey_item).setVisible(false);
            menu.findItem(R.id.saveSurvey_item).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(false);

            //DELETE SURVEY MENU
            MenuItem item = menu.findItem(R.id.deleteSurvey_item);
            item.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.Delete_Survey)));
            // The delete item appears only if the stored preference allows deleting taken surveys;
            // all other items from survey_menu stay hidden here.
            boolean isSurveyTakenDeletable = AppPreferences.getInstance(activity).getCanDeleteSurvey();
            item.setVisible(isSurveyTakenDeletable);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // After starting the confirmation, control still falls through to the superclass
            // handler.
            case R.id.deleteSurvey_item : {
                String confirmation = activity.getResources().getString(R.string.ConfDeleteSurvey);
                confirmationDeleteData(confirmation);
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    //=================================================================
    //                       DELETE SURVEY
    //=================================================================
    private void confirmationDeleteData(String ConfMsg)
    {
        // Only the right button, which carries the "yes" label here, leads to a delete, using the
        // bean's id. The centre buttons just close the dialog.
        CustomDialog.dialog(activity, ConfMsg, null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if(hSurveyBean != null) {
                            deleteSurvey(hSurveyBean.getId());
                        }

                    }
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }
                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    //Start the delete survey service
    private void deleteSurvey(Integer surveyTakenId)
    {
        // A second request while one is running, or a null id, is silently ignored.
        if (!AppHelper.isGettingData && surveyTakenId != null) {
            if (AppHelper.isNetworkAvailable(activity)) {
                // Set before the service starts, because the receiver acts only while this flag is
                // true and resets it when the result arrives.
                AppHelper.isGettingData = true;
                // Cancelling the progress dialog hands over to AppHelper.ConfLStopGettingData, but
                // only while the dialog is showing and the request is still marked running.
                progressDialog = ProgressDialogView.getProgressDialog(activity,
                        activity.getResources().getString(R.string.deleteSurvey), false,
                        () -> {
                            // handle On cancel listener.
                            if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                                AppHelper.ConfLStopGettingData(activity, intent_deleteSurveyService, progressDialog);
                            }
                        });

                // Kept in a field so the cancel callback above can pass the same service intent
                // along.
                intent_deleteSurveyService = new Intent(activity, DeleteSurveyService.class);
                intent_deleteSurveyService.putExtra("surveyTakenId", surveyTakenId);
                startService(intent_deleteSurveyService);

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                        + " " + activity.getResources().getString(R.string.CheckYourConnection)
                        + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The isGettingData check drops broadcasts that arrive when no request is marked running.
     * Because the flag is shared app-wide, it is not tied to this screen alone.
     */
    private final BroadcastReceiver finish_deleteSurvey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // Missing extras default to false, so a broadcast without "result" is handled as a
                // failure.
                Boolean result = intent.getBooleanExtra("result", false);
                Boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");

                // Dismiss ProgressDialog
                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    //MUST LEAVE THIS SCREEN BY pos
                    finishActivity();

                } else {
                    // An invalid token opens the re-login popup; any other failure shows the
                    // service's message.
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
     * Required by the parent class; this screen has no scheduled update to stop or finish.
     */
    @Override
    public void stopUpdatingData()
    {
    }
    @Override
    public void finishUpdatingData()
    {
    }

    //----------------------------------------
    //      Invalid token (re-Login success)
    //----------------------------------------
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts)
    {
        // After a successful re-login, the inherited getDataSet is called; the delete itself is
        // not retried here.
        getDataSet();
    }

    /**
     * Returns the stored position with RESULT_OK; the list screen removes the entry at that index.
     */
    private void finishActivity()
    {
        Intent intent = new Intent();
        intent.putExtra("pos", pos);
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active while the screen
        // is in the background and is released only when it is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_deleteSurvey);
    }

    //=================================================================
    //                       COMPARATOR
    //=================================================================
    private class CustomComparator implements Comparator<HQuestionBean>
    {
        /**
         * Ascending by question id, with section id breaking ties. For example, (question 2,
         * section 1) sorts before (question 2, section 3). Any exception, such as a null id, makes
         * the two items compare as equal.
         */
        @Override
        public int compare(HQuestionBean emp1, HQuestionBean emp2)
        {
            try {
                int c = emp1.getQuestionId().compareTo(emp2.getQuestionId());
                if (c != 0) return c;
                return emp1.getSurveySectionId().compareTo(emp2.getSurveySectionId());
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
