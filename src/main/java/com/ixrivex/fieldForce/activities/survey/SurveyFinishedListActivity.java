/*
 * Lists the finished surveys of the current store visit and lets the user edit or delete them,
 * depending on two permission flags of the StoreVisitBeanSurvey held by DataModel. onResume
 * rebuilds everything each time: getData loads the flags and list, initUI binds the views, and
 * setUpView sorts the list and attaches the adapter. When editing is allowed, the list comes from
 * the finished-survey map of the visit's SavedSurveyBean, and edits and deletes update that map
 * and persist the visit through UpdateData. Without edit rights, the list is the visit's
 * finished-survey list as returned. A local "FINISH_SURVEY" broadcast closes the screen.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyHelper;
import com.ixrivex.fieldForce.adapters.survey.SurveyFinishedListAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurveyFinishedListActivity extends AppCompatActivity {

    private Activity activity;
    private List<SurveyVisitBean> arrayList;
    private RecyclerView mRecyclerView;
    private SurveyFinishedListAdapter adapter;
    private TextView txtNoDATA;
    private Toolbar toolbar;
    private StoreVisitBeanSurvey storeVisitBeanSurvey;
    /**
     * Keyed by each survey's Survey_Date; editing moves an entry from this map into savedSurveyMap
     * under the same key.
     */
    private Map<Long, SurveyVisitBean> finishedSurveyMap;
    private Map<Long, SurveyVisitBean> savedSurveyMap;
    private SavedSurveyBean savedSurvey;
    /**
     * Both flags are read from the store visit in getData and decide what a row tap does in
     * setDataListener.
     */
    private boolean canEditFinishSurveys = false;
    private boolean canDeleteFinishSurveys = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        // Registered in onCreate and unregistered in onDestroy, so the screen can be closed by the
        // broadcast while it is in the back stack.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_survey, new IntentFilter("FINISH_SURVEY"));
        setContentView(R.layout.activity_recycleview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_survey);
    }

    private final BroadcastReceiver finish_survey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null){
                if (action.equals("FINISH_SURVEY")){
                    finish();
                }
            }
        }
    };

    private void initUI(){

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.CompletedSurveys));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    /**
     * The maps are only loaded when editing is allowed; missing maps are replaced with empty
     * LinkedHashMaps so later removes and puts have a map to work on.
     */
    private void getData(){

        storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);
        if (storeVisitBeanSurvey != null){
            canDeleteFinishSurveys = storeVisitBeanSurvey.isCanDeleteFinishSurveys();
            canEditFinishSurveys = storeVisitBeanSurvey.isCanEditFinishSurveys();
            if (canEditFinishSurveys){ //setting get save and finished maps
                savedSurvey = storeVisitBeanSurvey.getSavedSurvey();
                if (savedSurvey != null){

                    savedSurveyMap = savedSurvey.getSavedSurveyMap();
                    if (savedSurveyMap == null)
                        savedSurveyMap = new LinkedHashMap<>();

                    finishedSurveyMap = savedSurvey.getFinishedSurveyMap();
                    if (finishedSurveyMap == null)
                        finishedSurveyMap = new LinkedHashMap<>();

                    // With edit rights, the list is filled only from a non-empty finished map,
                    // copying its values in map order before setUpView sorts them.
                    if (finishedSurveyMap.size() > 0){
                        arrayList = new ArrayList<>();
                        arrayList.addAll(finishedSurveyMap.values());
                    }
                }
            }
            else
                arrayList = storeVisitBeanSurvey.getFinishedSurvey();
        }
        // Guarantees a non-null list for setUpView and the click handlers.
        if (arrayList == null)
            arrayList = new ArrayList<>();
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

    private void initRecycleView(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sorts with DateComparator by milliseconds before building the adapter; an empty list shows
     * the "no data" text instead of attaching an adapter.
     */
    private void setUpView(){
        if (arrayList != null && arrayList.size() > 0) {
            Collections.sort(arrayList, new DateComparator(ComparatorDate.BY_MILLISECONDS));
            adapter = new SurveyFinishedListAdapter(activity, arrayList);
            mRecyclerView.setAdapter(adapter);
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    /**
     * With both rights a tap opens a choice popup; with edit only it asks to edit; with delete
     * only it asks to delete; with neither it does nothing.
     */
    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener((view, position) -> {
                final SurveyVisitBean surveyVisitBean = arrayList.get(position);
                if (canEditFinishSurveys){
                    if (canDeleteFinishSurveys){
                        popupFinishedSurveys(position, surveyVisitBean);
                    } else
                        confirmationEditData(surveyVisitBean);
                } else if (canDeleteFinishSurveys)
                    confirmationDeleteData(position, surveyVisitBean);
            });

        }
    }

    /**
     * The three labels are edit, delete and cancel, handled by the center, right-center and right
     * callbacks; the left callbacks are empty.
     */
    private void popupFinishedSurveys(int position, SurveyVisitBean surveyVisitBean) {

               CustomDialog.dialog(activity, surveyVisitBean.getSurveyName(), null, null, R.string.edit, R.string.delete, R.string.cancel, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        confirmationEditData(surveyVisitBean);
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        confirmationDeleteData(position, surveyVisitBean);
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);

    }

    /**
     * Only the right button deletes; the center and right-center buttons just dismiss the dialog.
     */
    private void confirmationDeleteData(final int position, final SurveyVisitBean surveyVisitBean){

               CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + surveyVisitBean.getSurveyName() + "?", null, null , null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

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
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        // Removes the survey's answer images first, using its answer map.
                        SurveyHelper.deleteImagesOfSurvey(activity, surveyVisitBean.getSurveyAnswerBeanHashMap());

                        // Only with edit rights is the finished map in use, so only then is the
                        // entry removed by its Survey_Date and the map stored back into the visit.
                        if (canEditFinishSurveys){
                            finishedSurveyMap.remove(surveyVisitBean.getSurvey_Date());
                            savedSurvey.setFinishedSurveyMap(finishedSurveyMap);
                            storeVisitBeanSurvey.setSavedSurvey(savedSurvey);
                        }

                        // Drops the row at the tapped position from both the activity's list and
                        // the adapter's displayed list before notifying the adapter of the
                        // removal.
                        arrayList.remove(position);
                        List<SurveyVisitBean> arrDelete = adapter.getmDisplayedValues();
                        arrDelete.remove(position);
                        adapter.notifyItemRemoved(position);

                        if (arrayList == null || arrayList.size() <= 0)
                            txtNoDATA.setVisibility(View.VISIBLE);
                        // Persists the updated visit, including the changed SavedSurveyBean when
                        // edit rights apply.
                        UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
                    }
                }, true);
    }

    /**
     * Only the right button proceeds to edit; the center and right-center buttons just dismiss the
     * dialog.
     */
    private void confirmationEditData(final SurveyVisitBean surveyVisitBean){
               CustomDialog.dialog(activity, activity.getResources().getString(R.string.confEdit) + " " + surveyVisitBean.getSurveyName() + "?", null, null , null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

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
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        SurveyVisitBean newSurveyBean;
                        CurrentSurveyBean currentSurveyBean;

                        try {
                            // Makes a working copy: the bean is cloned and its answer map and
                            // related-section and related-question maps are replaced with copies
                            // from SurveyVisitBean's copy helpers.
                            newSurveyBean = (SurveyVisitBean) surveyVisitBean.clone();

                            HashMap<Integer, SurveyAnswerBean> newHashMap = SurveyVisitBean.copy(newSurveyBean.getSurveyAnswerBeanHashMap());
                            HashMap<Integer, RelatedBean> related_section = SurveyVisitBean.copyRelatedSectionMap(newSurveyBean.getRelated_sectionMap());
                            HashMap<Integer, RelatedBean> related_question = SurveyVisitBean.copyRelatedQuestionMap(newSurveyBean.getRelated_questionMap());

                            newSurveyBean.setSurveyAnswerBeanHashMap(newHashMap);
                            newSurveyBean.setRelated_sectionMap(related_section);
                            newSurveyBean.setRelated_questionMap(related_question);

                            // The current survey gets a further clone of the working copy, with
                            // null as its third constructor argument.
                            currentSurveyBean = new CurrentSurveyBean(newSurveyBean.getSurveyId(), newSurveyBean.getSurveyName(), null, newSurveyBean.getSurveyFiledName(), (SurveyVisitBean) newSurveyBean.clone());
                            // The original bean, not the clone, moves from the finished map to the
                            // saved map under the same Survey_Date key before the visit is
                            // persisted.
                            savedSurveyMap.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                            finishedSurveyMap.remove(surveyVisitBean.getSurvey_Date());
                            savedSurvey.setFinishedSurveyMap(finishedSurveyMap);
                            savedSurvey.setSavedSurveyMap(savedSurveyMap);
                            storeVisitBeanSurvey.setSavedSurvey(savedSurvey);
                            storeVisitBeanSurvey.setCurrentSurveyBean(currentSurveyBean);
                            UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
                            // Opens the survey screen on the new current survey.
                            goInside();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // Runs even when cloning throws, so the list closes after any confirmed
                        // edit.
                        finish();
                    }
                }, true);
    }

    private void goInside(){
        Intent i = new Intent(activity, SurveyInsideActivityLogic.class);
        startActivity(i);
    }

    /**
     * Reloads data and rebuilds the views on every resume, so changes made on other screens show
     * up when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        initUI();
        setUpView();
    }
}
