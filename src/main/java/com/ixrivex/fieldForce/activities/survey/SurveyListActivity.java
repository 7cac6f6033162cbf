/*
 * Lists the surveys that can be started, either for the current store visit or from the general
 * list, and starts the one the user picks. getData chooses the source and the survey left in
 * progress, and setUpView sorts the list and shows it. Tapping a row asks for confirmation, then
 * go stores the choice and requests location. finishFetchingLocation passes the result to proceed,
 * which builds a SurveyVisitBean with filtered section and question maps, saves it as the current
 * survey and opens SurveyInsideActivityLogic. Menu items refresh the list through SurveyService,
 * whose result comes back on the GET_SURVEY_LIST local broadcast.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyHelper;
import com.ixrivex.fieldForce.adapters.survey.SurveyListAdapter;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveySectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.services.SurveyService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurveyListActivity extends GetCurrentLocationActivity {

    /**
     * This instance, kept as the Context for dialogs, resources, broadcasts and the adapter.
     */
    private Activity activity;
    /**
     * Intent that started SurveyService, kept so the progress dialog's dismiss callback can hand
     * it to AppHelper.ConfLStopGettingData; it stays null until the first refresh.
     */
    private Intent intent_surveyList;
    private Toolbar toolbar;
    private TextView txtNoDATA;
    private SurveyListAdapter adapter;
    private RecyclerView mRecyclerView;

    /**
     * Read once in onCreate and passed to the adapter and to every getDisplayName call, so all
     * names follow the same language choice.
     */
    private boolean isDefaultLanguage;

    private StoreVisitBean storeVisitBean;
    /**
     * When non-null, the screen is in store-visit mode: refresh and history are hidden, completed
     * surveys are shown, finishUpdatingData skips reloading, and proceed stores the new survey on
     * this bean.
     */
    private StoreVisitBeanSurvey storeVisitBeanSurvey;

    /**
     * Survey left in progress, loaded by getData; checkExistCurrentSurveyRunning offers to resume
     * or discard it.
     */
    private CurrentSurveyBean currentSurveyBean;
    /**
     * Backs the adapter and is indexed by click position; getData never leaves it null, and
     * setUpView sorts it in place.
     */
    private List<SurveyBean> d_surveyBeanList;
    /**
     * Survey chosen in the confirmation dialog; go sets it and proceed reads it once location
     * handling ends.
     */
    private SurveyBean surveyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = SurveyListActivity.this;

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        //BroadcastReceiver
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveSurveyList, new IntentFilter("GET_SURVEY_LIST"));
        // Both receivers are registered before any refresh can start and are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_survey, new IntentFilter("FINISH_SURVEY"));

        setContentView(R.layout.activity_recycleview);

        // getData runs first because setUpView needs the list, and initUI runs before setUpView
        // because it finds the views setUpView uses. The running-survey prompt comes last, once
        // currentSurveyBean is loaded.
        getData();
        initUI();
        setUpView();

        checkExistCurrentSurveyRunning();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        //Title
        TextView txtTitleToolbar = (TextView) toolbar.findViewById(R.id.title);
        txtTitleToolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitleToolbar.setText(activity.getResources().getString(R.string.Survey));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtNoDATA.setText(activity.getResources().getString(R.string.noSurveyAvailable));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    /**
     * Store-visit data is used only when both the current store and its survey bean exist. If a
     * store is set but has no survey bean, the general list and current survey come from DataModel
     * instead.
     */
    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);
        if (storeVisitBeanSurvey != null && storeVisitBean != null) {
            d_surveyBeanList = storeVisitBeanSurvey.getSurveyList();
            currentSurveyBean = storeVisitBeanSurvey.getCurrentSurveyBean();
        } else {
            d_surveyBeanList = DataModel.getInstance().getSurveyList(activity);
            currentSurveyBean = DataModel.getInstance().getCurrentSurveyBean(activity);
        }
        // An empty list makes setUpView show the no-data text and keeps later list access free of
        // null checks.
        if (d_surveyBeanList == null) {
            d_surveyBeanList = new ArrayList<>();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearlayoutmanager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Also runs after a successful refresh, so it first dismisses any open progress dialog. An
     * empty list only shows txtNoDATA and leaves the recycler view as it is.
     */
    private void setUpView() {
        ProgressDialogView.dismiss(progressDialog);
        if (d_surveyBeanList != null && d_surveyBeanList.size() > 0) {
            // Sorting happens before the adapter is built, so row order and click positions both
            // follow the sorted list.
            Collections.sort(d_surveyBeanList, new DateComparator(ComparatorDate.BY_DATE));
            adapter = new SurveyListAdapter(activity, isDefaultLanguage, d_surveyBeanList);
            mRecyclerView.setAdapter(adapter);
            // Each refresh builds a new adapter, so the click listener is attached again every
            // time.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new SurveyListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The clicked position is read straight from d_surveyBeanList.
                    confirmationStartSurvey(d_surveyBeanList.get(position));
                }
            });
        }
    }

    private void confirmationStartSurvey(final SurveyBean bean) {
        // Only the two labelled buttons react: the first label, yes, is handled by
        // onRightCenterButtonClicked and the second, no, by onRightButtonClicked.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfStartSurvey) + " " + bean.getDisplayName(isDefaultLanguage) + " ? ", null, null,
                null,
                R.string.yes,
                R.string.no,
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
                        // Starts the location flow for the chosen survey, then closes the dialog.
                        go(bean);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * surveyBean must be set before location is requested, because proceed, called from
     * finishFetchingLocation, reads it to build the visit.
     */
    private void go(SurveyBean bean) {
        GpsUtilities.getInstance().startTrackingLocation(activity);
        surveyBean = bean;
        checkPermissionLocation();
    }

    /**
     * All three location arguments are null when no fix was obtained.
     */
    private void proceed(String startLatLng, Double startLatlngAccuracy, Boolean fakeStartLocation) {
        ProgressDialogView.dismiss(progressDialog);
        // The uncancellable dialog stays up while the visit is built and is dismissed just before
        // the survey screen opens.
        progressDialog = ProgressDialogView.showUncancelled(
                activity.getResources().getString(R.string.startSurvey), activity);
        SurveyVisitBean surveyVisitBean = SurveyVisitBean.getNewSurveyVisitBean(surveyBean.getId(),
                surveyBean.getDisplayName(isDefaultLanguage), surveyBean.getSurveyNameFieldId());
        // In store-visit mode, the survey date is replaced with the visit date in milliseconds.
        if (storeVisitBeanSurvey != null && storeVisitBean != null) {
            surveyVisitBean.setDate(storeVisitBean.getVisitDate().getTimeInMillis());
        }
        // Every location field is cleared first. Only the start fields are filled below, so the
        // end fields are always null on a new visit.
        surveyVisitBean.setStartLocation(null);
        surveyVisitBean.setStartAccuracy(null);
        surveyVisitBean.setFakeStartLocation(null);
        surveyVisitBean.setEndLocation(null);
        surveyVisitBean.setEndAccuracy(null);
        surveyVisitBean.setFakeEndLocation(null);
        // Accepts only a real coordinate string. For example, lat 24.7 and lng 46.6 arrive as
        // "24.7,46.6" and are stored with their accuracy and mock flag, while null, an empty
        // string, "," and "0,0" leave the start location null.
        if (startLatLng != null && !startLatLng.equals("") && !startLatLng.equals(",")
                && !startLatLng.equals("0,0")) {
            surveyVisitBean.setStartLocation(startLatLng);
            surveyVisitBean.setStartAccuracy(startLatlngAccuracy);
            surveyVisitBean.setFakeStartLocation(fakeStartLocation);
        }
        //Keep only the sections found in the section map and the questions that have answers
        Map<Integer, SectionBean> sectionBeanHashMap = surveyBean.getSectionMap();
        Map<Integer, QuestionBean> questionBeanHashMap = surveyBean.getQuestionMap();
        // The answer map starts empty and keeps insertion order; answers are added later as the
        // survey is filled in.
        LinkedHashMap<Integer, SurveyAnswerBean> _surveyAnswerBeanHashMap = new LinkedHashMap<>();
        Map<Integer, SectionBean> _sectionBeanHashMap = new LinkedHashMap<>();
        Map<Integer, QuestionBean> _questionBeanHashMap = new LinkedHashMap<>();
        // The full section list is also stored on the visit unchanged, while the two maps built
        // below hold only the entries that matched.
        List<SurveySectionBean> distinctSectionIds = surveyBean.getSectionQuestionIds();
        if (distinctSectionIds != null) {
            for (SurveySectionBean surveySectionBean : distinctSectionIds) {
                if (surveySectionBean.getSectionId() != null) {
                    // Without a section map, no sections or questions are kept at all.
                    if (sectionBeanHashMap == null) {
                        break;
                    }
                    SectionBean bean = sectionBeanHashMap.get(surveySectionBean.getSectionId());//get value of section from sectionId
                    // Section ids that are missing from the map are skipped together with all
                    // their questions.
                    if (bean != null) {
                        _sectionBeanHashMap.put(surveySectionBean.getSectionId(), bean);
                        List<Integer> distinctQuestionIds = surveySectionBean.getQuestionIds();//get distinct Id for question from section
                        if (distinctQuestionIds != null && distinctQuestionIds.size() > 0) {
                            for (Integer q_id : distinctQuestionIds) {
                                if (q_id != null) {
                                    // This break leaves only the question loop, so the section is
                                    // still kept, just with no questions.
                                    if (questionBeanHashMap == null) {
                                        break;
                                    }
                                    QuestionBean questionBean = questionBeanHashMap.get(q_id);//get question from the questionId
                                    // Example: section 5 lists questions 10 and 11, where 10 has
                                    // two answers and 11 has none; section 5 is kept with only
                                    // question 10.
                                    if (questionBean != null) {
                                        List<AnswerBean> answerBeans = questionBean.getSurveyQuestionsAnswers();//check if the question have answers
                                        if (answerBeans != null && answerBeans.size() > 0) {
                                            _questionBeanHashMap.put(q_id, questionBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        surveyVisitBean.setSurveyAnswerBeanHashMap(_surveyAnswerBeanHashMap);
        surveyVisitBean.setSectionQuestionIds(distinctSectionIds);
        surveyVisitBean.setSectionMap(_sectionBeanHashMap);
        surveyVisitBean.setQuestionMap(_questionBeanHashMap);
        // The two null arguments are left unset on the new current survey; the visit built above
        // carries the survey's content.
        CurrentSurveyBean currentSurveyBean = new CurrentSurveyBean(
                surveyBean.getId(), surveyBean.getDisplayName(isDefaultLanguage), null, null, surveyVisitBean);
        // This branch tests only storeVisitBeanSurvey, unlike getData. In store-visit mode the
        // bean is set in memory here; otherwise DataModel is updated and
        // UpdateData.updateSurveyBean saves it.
        if (storeVisitBeanSurvey != null) {
            storeVisitBeanSurvey.setCurrentSurveyBean(currentSurveyBean);
        } else {
            DataModel.getInstance().setCurrentSurveyBean(currentSurveyBean);
            UpdateData.updateSurveyBean(activity, currentSurveyBean);
        }
        ProgressDialogView.dismiss(progressDialog);
        goLogicInside();
    }

    /**
     * Passes no extras, so the survey screen works from whichever current survey proceed just
     * stored or the one already saved.
     */
    private void goLogicInside() {
        Intent intent = new Intent(activity, SurveyInsideActivityLogic.class);
        startActivity(intent);
    }

    /**
     * The global AppHelper.isGettingData flag is set before the service starts;
     * finish_receiveSurveyList acts only while it is set.
     */
    private void updateSurveyList() {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            // The dismiss callback reads intent_surveyList when it runs, so the assignment below
            // is already in place by then.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.UpdatingSurveyData),
                    false, new ProgressDialogView.ProgressInterface() {
                        @Override
                        public void dismissProgress() {
                            // Asks to stop fetching only while the dialog is still showing and a
                            // fetch is still flagged as running.
                            if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData)
                                AppHelper.ConfLStopGettingData(activity, intent_surveyList, progressDialog);
                        }
                    });
            intent_surveyList = new Intent(activity, SurveyService.class);
            startService(intent_surveyList);
        } else {
            // With no network, nothing is fetched and the list stays as it is.
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    private final BroadcastReceiver finish_receiveSurveyList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared first, so a second broadcast for the same request is ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // A missing extra reads as false, so a reply without "result" takes the error
                // path.
                boolean resultOk = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                if (resultOk) {
                    // On success the list is reloaded from its source and rebuilt; setUpView also
                    // dismisses the progress dialog.
                    getData();
                    setUpView();
                } else {
                    ProgressDialogView.dismiss(progressDialog);
                    // An invalid token opens the re-login popup; any other failure shows the
                    // service's message.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login, data loading is handed to the inherited getDataSet.
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // Only the general list is reloaded here; store-visit data is left untouched.
        if (storeVisitBeanSurvey == null) {
            getData();
            setUpView();
        }
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void registerGpsReceiver() {
        // Listens for location updates under the START_LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.START_LAT_LNG_LISTENER.getName());
    }

    /**
     * A time-out cancels the start. Without a fix the survey still starts, only with
     * no start location. isMock is stored as the fake-start flag.
     */
    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLocation,
                                       double lat, double lng, double accuracy, boolean isMock,
                                       Integer id, String name, boolean fromCache) {
        if (!isTimeOut) {
            if (hasLocation) {
                // Coordinates are joined as "lat,lng" for proceed to check; id, name and fromCache
                // are not used here.
                proceed(lat + "," + lng, accuracy, isMock);
            }else{
                proceed(null, null, null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only inflated here; which items are visible is decided in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.survey_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete, copy and save do not apply to this list, so they are always hidden here.
        MenuItem item_deleteSurvey = menu.findItem(R.id.deleteSurvey_item);
        item_deleteSurvey.setVisible(false);

        MenuItem item_copy = menu.findItem(R.id.copySurvey_item);
        item_copy.setVisible(false);

        MenuItem item_save = menu.findItem(R.id.saveSurvey_item);
        item_save.setVisible(false);

        MenuItem item_updateSurvey = menu.findItem(R.id.update_data);
        MenuItem item_history = menu.findItem(R.id.history_item);
        item_history.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.SurveyHistory)));

        MenuItem item_finished = menu.findItem(R.id.finishedSurveys_item);
        item_finished.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.CompletedSurveys)));

        // Store-visit mode shows completed surveys, and the general list shows refresh and history
        // instead.
        if (storeVisitBeanSurvey != null) {
            item_updateSurvey.setVisible(false);
            item_history.setVisible(false);
            item_finished.setVisible(true);
        } else {
            item_updateSurvey.setVisible(true);
            item_history.setVisible(true);
            item_finished.setVisible(false);
        }

        MenuItem item_editableSurvey = menu.findItem(R.id.editableSurvey_item);
        item_editableSurvey.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.EditableSurvey)));
        item_editableSurvey.setVisible(true);

        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(true);
        // The listener is attached again on each prepare and filters the adapter as the text
        // changes; returning false leaves the rest of the search handling to the SearchView.
        SearchView _searchView = (SearchView) search.getActionView();
        _searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked on its own, and super is always called afterward.
        if (item.getItemId() == R.id.update_data) updateSurveyList();
        if (item.getItemId() == R.id.history_item)
            startActivity(new Intent(activity, HistorySurveyActivity.class));
        if (item.getItemId() == R.id.finishedSurveys_item)
            startActivity(new Intent(activity, SurveyFinishedListActivity.class));
        if (item.getItemId() == R.id.editableSurvey_item)
            startActivity(new Intent(activity, SurveySavedListActivity.class));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts only when the current survey has both an id and a visit. The labels are passed no
     * then yes, so "No" is onRightCenterButtonClicked and "Yes" is onRightButtonClicked.
     */
    private void checkExistCurrentSurveyRunning() {
        if (currentSurveyBean != null) {
            if (currentSurveyBean.getSurveyId() != null) {
                SurveyVisitBean surveyVisitBean = currentSurveyBean.getSurveyVisitBean();
                if (surveyVisitBean != null) {
                    CustomDialog.dialog(activity, currentSurveyBean.getSurveyName() + " " + activity.getResources().getString(R.string.SurveyNotSaved) + " " + activity.getResources().getString(R.string.toContinue), null, null, null,
                            R.string.no,
                            R.string.yes,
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

                                // "No" discards the unfinished survey. It deletes the survey's
                                // images, then clears and saves the visit's current survey in
                                // store-visit mode, or else clears the in-memory current survey
                                // and saves an empty CurrentSurveyBean in its place.
                                @Override
                                public void onRightCenterButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    // delete all image from survey
                                    SurveyHelper.deleteImagesOfSurvey(activity, currentSurveyBean.getSurveyVisitBean().getSurveyAnswerBeanHashMap());
                                    // This uses the same two-bean test as getData, so the survey
                                    // is cleared from the same place it was loaded from.
                                    if (storeVisitBeanSurvey != null && storeVisitBean != null) {
                                        storeVisitBeanSurvey.setCurrentSurveyBean(null);
                                        UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
                                    } else {
                                        DataModel.getInstance().setCurrentSurveyBean(null);
                                        UpdateData.updateSurveyBean(activity, new CurrentSurveyBean());
                                    }
                                }

                                @Override
                                public void onRightButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    // "Yes" resumes the saved survey unchanged by opening the
                                    // survey screen.
                                    goLogicInside();
                                }
                            }, true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open progress dialog from outliving the activity; both
        // receivers registered in onCreate are then removed.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveSurveyList);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_survey);
    }

    /**
     * Any FINISH_SURVEY broadcast, which carries no extras that are read here, opens the re-login
     * popup over this list.
     */
    private final BroadcastReceiver finish_survey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("FINISH_SURVEY")) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                }
            }
        }
    };
}
