/*
 * Lists saved surveys and lets the user reopen one or copy one into a new run. The saved set comes
 * from the current store-visit survey when one exists, and otherwise from the DataModel saved
 * survey. onResume reloads the data, rebuilds the views and recreates the adapter each time.
 * Opening an item clones it into a CurrentSurveyBean, stores it along the same branch and starts
 * SurveyInsideActivityLogic. Copying asks for confirmation, clones the entry into the
 * surveyVisitBean field and starts tracking and the location check. finishFetchingLocation then
 * hands the result to proceed, which resets the copy, duplicates its image files, saves it and
 * opens it; a local "FINISH_SURVEY" broadcast closes the screen.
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

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.adapters.survey.SurveySavedListAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.database.SavedSurveyDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SurveySavedListActivity extends GetCurrentLocationActivity {
    private Activity activity;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private Toolbar toolbar;
    private SurveySavedListAdapter adapter;
    private StoreVisitBean storeVisitBean;
    private StoreVisitBeanSurvey storeVisitBeanSurvey;
    private ArrayList<SurveyVisitBean> arrayList;
    /**
     * Keys are survey dates in milliseconds, the same key proceed uses when it adds a copied
     * survey.
     */
    private Map<Long, SurveyVisitBean> savedSurveyMap;
    /**
     * Copy set in go and read by proceed once a location result arrives, so the listed entry
     * itself is not reset.
     */
    private SurveyVisitBean surveyVisitBean;
    /**
     * Closes this screen when the local "FINISH_SURVEY" broadcast arrives; other actions and a
     * null action are ignored.
     */
    private final BroadcastReceiver finish_survey = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals("FINISH_SURVEY")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finish_survey, new IntentFilter("FINISH_SURVEY"));
        // Views are looked up in initUI, which onResume calls after this layout is set.
        setContentView(R.layout.activity_recycleview);
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitle.setText(activity.getResources().getString(R.string.EditableSurvey));
        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    /**
     * Prefers the saved set held by the store-visit survey and falls back to the DataModel saved
     * survey only when there is no store-visit survey; savedSurveyMap is never null afterwards.
     */
    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);
        SavedSurveyBean savedSurveyBean = null;
        if (storeVisitBeanSurvey != null) {
            savedSurveyBean = storeVisitBeanSurvey.getSavedSurvey();
        } else {
            savedSurveyBean = DataModel.getInstance().getSavedSurvey(activity);
        }

        if (savedSurveyBean != null) {
            savedSurveyMap = savedSurveyBean.getSavedSurveyMap();
        }
        if (savedSurveyMap == null) {
            savedSurveyMap = new LinkedHashMap<>();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView() {
        // With nothing saved the no-data text is shown, and any adapter set earlier is removed
        // from the list.
        if (savedSurveyMap != null && savedSurveyMap.size() > 0) {
            arrayList = new ArrayList<>();
            arrayList.addAll(savedSurveyMap.values());
            // Order is by each entry's date in milliseconds, as DateComparator's BY_MILLISECONDS
            // mode defines it.
            Collections.sort(arrayList, new DateComparator(ComparatorDate.BY_MILLISECONDS));
            adapter = new SurveySavedListAdapter(activity, arrayList);
            mRecyclerView.setAdapter(adapter);
            // The click listener needs the adapter just created, so it is attached after the
            // adapter is built.
            setDataListener();
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            adapter = null;
            mRecyclerView.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new SurveySavedListAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        SurveyVisitBean surveyVisitBeanClone = (SurveyVisitBean) arrayList.get(position).clone();

                        HashMap<Integer, SurveyAnswerBean> copy = SurveyVisitBean.copy(surveyVisitBeanClone.getSurveyAnswerBeanHashMap());
                        HashMap<Integer, RelatedBean> section = SurveyVisitBean.copyRelatedSectionMap(surveyVisitBeanClone.getRelated_sectionMap());
                        HashMap<Integer, RelatedBean> question = SurveyVisitBean.copyRelatedQuestionMap(surveyVisitBeanClone.getRelated_questionMap());
                        surveyVisitBeanClone.setSurveyAnswerBeanHashMap(copy);
                        surveyVisitBeanClone.setRelated_sectionMap(section);
                        surveyVisitBeanClone.setRelated_questionMap(question);

                        CurrentSurveyBean currentSurveyBean = new CurrentSurveyBean(surveyVisitBeanClone.getSurveyId(), surveyVisitBeanClone.getSurveyName(), null, surveyVisitBeanClone.getSurveyFiledName(), (SurveyVisitBean) surveyVisitBeanClone.clone());
                        // Same branch as getData: a store-visit survey gets the current survey and
                        // is persisted with it, otherwise the DataModel current survey is set and
                        // persisted.
                        if (storeVisitBeanSurvey != null) {
                            storeVisitBeanSurvey.setCurrentSurveyBean(currentSurveyBean);
                            UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
                        } else {
                            DataModel.getInstance().setCurrentSurveyBean(currentSurveyBean);
                            UpdateData.updateSurveyBean(activity, currentSurveyBean);
                        }
                        goInside();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCopyClick(SurveyVisitBean surveyVisitBean) {
                    confirmationCopySurvey(surveyVisitBean);
                }
            });
        }
    }

    /**
     * Shows the filed name when it is non-null and non-empty, otherwise the survey name, in the
     * confirmation text.
     */
    private void confirmationCopySurvey(final SurveyVisitBean surveyVisitBean) {
        String surveyName = "";
        if (surveyVisitBean.getSurveyFiledName() != null && !surveyVisitBean.getSurveyFiledName().equals("")) {
            surveyName = surveyVisitBean.getSurveyFiledName();
        } else {
            surveyName = surveyVisitBean.getSurveyName();
        }
        // Only two callbacks act: right-center starts the copy and then dismisses, right just
        // dismisses; the other three do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfCopySurvey) + " " + surveyName + " ? ", null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                go(surveyVisitBean);
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Starts location tracking first so a position can be available for the copy's start location.
     */
    private void go(SurveyVisitBean surveyVisitBean) {
        GpsUtilities.getInstance().startTrackingLocation(activity);
        try {
            // A clone failure is only logged; checkPermissionLocation still runs afterwards.
            this.surveyVisitBean = (SurveyVisitBean) surveyVisitBean.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inherited; the location outcome is handled in finishFetchingLocation below.
        checkPermissionLocation();
    }

    @Override
    public void registerGpsReceiver() {
        // Listens under the START_LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.START_LAT_LNG_LISTENER.getName());
    }

    /**
     * These parent callbacks have no work on this screen and are left empty.
     */
    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double lat, double lng, double accuracy, boolean isMocked, Integer id, String name, boolean isLastKnown) {
        // When isTimeOut is true nothing is done. Otherwise proceed runs, with coordinates only when
        // isLocationAvailable is true, e.g. lat 31.5 and lng 35.2 give "31.5,35.2".
        if (isTimeOut) return;
        if (isLocationAvailable) {
            String coordinates = lat + "," + lng;
            proceed(coordinates, accuracy, isMocked);
        } else {
            proceed(null, null, null);
        }
    }

    /**
     * Turns the cloned survey into a new run. Its date is the store visit date when both store
     * beans exist, otherwise now. Survey date and start time are set to now, the end time is
     * cleared and a new app id is set. All locations are cleared, then the start location is
     * filled only from usable coordinates. Its image files are then duplicated, it is saved into
     * the saved set and made current, and the survey screen opens. Any exception is logged and the
     * progress dialog dismissed.
     */
    private void proceed(String coordinates, Double accuracy, Boolean isMocked) {
        try {
            // Dismisses any earlier dialog first so two progress dialogs never stack.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.startSurvey), activity);

            Long currentMillis = DateTimeHelper.getCurrentDateInMillis();
            if (storeVisitBeanSurvey != null && storeVisitBean != null) {
                surveyVisitBean.setDate(storeVisitBean.getVisitDate().getTimeInMillis());
            } else {
                surveyVisitBean.setDate(currentMillis);
            }
            // This value becomes the saved-map key below, so the copy is added beside the original
            // instead of replacing it unless an entry already has the same millisecond key.
            surveyVisitBean.setSurvey_Date(currentMillis);
            surveyVisitBean.setStartTime(currentMillis);
            surveyVisitBean.setEndTime(null);
            surveyVisitBean.setTimeOffset(DateTimeHelper.getOffSetMinutes());
            surveyVisitBean.setSurveyAppId();
            surveyVisitBean.setStartLocation(null);
            surveyVisitBean.setStartAccuracy(null);
            surveyVisitBean.setFakeStartLocation(null);
            surveyVisitBean.setEndLocation(null);
            surveyVisitBean.setEndAccuracy(null);
            surveyVisitBean.setFakeEndLocation(null);
            // Rejects null, empty, "," and "0,0"; an unavailable location passes null here, so the
            // start location, accuracy and mocked flag stay null.
            if (coordinates != null && !coordinates.equals("") && !coordinates.equals(",") && !coordinates.equals("0,0")) {
                surveyVisitBean.setStartLocation(coordinates);
                surveyVisitBean.setStartAccuracy(accuracy);
                surveyVisitBean.setFakeStartLocation(isMocked);
            }

            // After these setters the answer map iterated below is the bean's own map, so image
            // changes made in the loop reach the bean that gets saved.
            HashMap<Integer, SurveyAnswerBean> copy = SurveyVisitBean.copy(surveyVisitBean.getSurveyAnswerBeanHashMap());
            HashMap<Integer, RelatedBean> section = SurveyVisitBean.copyRelatedSectionMap(surveyVisitBean.getRelated_sectionMap());
            HashMap<Integer, RelatedBean> question = SurveyVisitBean.copyRelatedQuestionMap(surveyVisitBean.getRelated_questionMap());
            surveyVisitBean.setSurveyAnswerBeanHashMap(copy);
            surveyVisitBean.setRelated_sectionMap(section);
            surveyVisitBean.setRelated_questionMap(question);

            CurrentSurveyBean currentSurveyBean = new CurrentSurveyBean(surveyVisitBean.getSurveyId(), surveyVisitBean.getSurveyName(), null, surveyVisitBean.getSurveyFiledName(), (SurveyVisitBean) surveyVisitBean.clone());
            Set<Map.Entry<Integer, SurveyAnswerBean>> set = copy.entrySet();
            for (Map.Entry<Integer, SurveyAnswerBean> item : set) {
                SurveyAnswerBean surveyAnswerBean = item.getValue();
                if (surveyAnswerBean != null) {
                    if (surveyAnswerBean.getImageMap() != null && surveyAnswerBean.getImageMap().size() > 0) {
                        LinkedHashMap<String, ImageObj> imageMap = new LinkedHashMap<>();
                        ArrayList<String> imageRef = new ArrayList<>();
                        ArrayList<ImageRef> imageRefMobileParams1 = new ArrayList<>();
                        List<ImageRef> imageRefMobileParams = surveyAnswerBean.getImageRefMobileParams();
                        HashMap<String, ImageObj> surveyAnswerImageMap = surveyAnswerBean.getImageMap();
                        // Walks the reference list, not the image map; a reference whose key has
                        // no image in the map is skipped.
                        for (ImageRef imageRefMobileParam : imageRefMobileParams) {
                            ImageObj imageObj = surveyAnswerImageMap.get(imageRefMobileParam.getImageRef());
                            if (imageObj != null) {
                                ImageObj currentImageObj = null;
                                Long id = null;
                                String timeStamp = null;
                                File newStorage = null;
                                boolean permit = true;
                                try {
                                    currentImageObj = (ImageObj) imageObj.clone();
                                    // This id becomes the new key for the image in the image map,
                                    // the reference list, the mobile-params list and the NoSQL
                                    // image record.
                                    id = DateTimeHelper.getUniqueDateInMillis();
                                    // Used only as the temp-file prefix; createTempFile adds its
                                    // own unique part, so images copied within the same second
                                    // still get distinct files.
                                    timeStamp = "copy-survey-" + new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(new Date());
                                    File fileStorage = FilesHelper.getFileStorage(activity);
                                    // If the folder cannot be created permit turns false and this
                                    // image is skipped without an error.
                                    if (!fileStorage.exists()) {
                                        permit = fileStorage.mkdir();
                                    }
                                    newStorage = fileStorage;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Leaves proceed entirely, so the copy is neither saved nor
                                    // opened.
                                    return;
                                }
                                if (permit) {
                                    try {
                                        File newFile = File.createTempFile(timeStamp, ".JPEG", newStorage);
                                        File currentFile = null;
                                        currentFile = new File(currentImageObj.getURI());
                                        new CopyFile().copyFile(currentFile, newFile);
                                        currentImageObj.setURI(newFile.getAbsolutePath());
                                        imageRef.add("" + id);
                                        imageRefMobileParams1.add(new ImageRef("" + id, imageRefMobileParam.getImageDateTimeTaken(), imageRefMobileParam.getImageGpsLocationTaken()));
                                        imageMap.put("" + id, currentImageObj);
                                        Long finalId = id;
                                        ImageObj finalCurrentImageObj = currentImageObj;
                                        // The image JSON is written on a background thread that is
                                        // not awaited before the survey is saved and opened.
                                        new Thread(() -> NoSqlManager.saveImage(activity, finalId, finalCurrentImageObj.toJSON())).start();
                                        // The answer's maps are replaced after each successful
                                        // copy and hold only images copied so far. With refs A, B
                                        // and C where B fails, they end up holding new copies of A
                                        // and C only; if every copy fails, the original maps stay.
                                        surveyAnswerBean.setImageMap(imageMap);
                                        surveyAnswerBean.setImageRef(imageRef);
                                        surveyAnswerBean.setImageRefMobileParams(imageRefMobileParams1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The store-visit path persists the whole store-visit survey once. The other path
            // writes the saved set to NoSQL under the savedSurvey key, then sets and persists the
            // current survey separately.
            if (storeVisitBeanSurvey != null) {
                SavedSurveyBean savedSurveyBean1 = storeVisitBeanSurvey.getSavedSurvey();
                if (savedSurveyBean1 == null) {
                    savedSurveyBean1 = new SavedSurveyBean();
                }
                Map<Long, SurveyVisitBean> savedSurveyMap1 = savedSurveyBean1.getSavedSurveyMap();
                if (savedSurveyMap1 == null) {
                    savedSurveyMap1 = new LinkedHashMap<>();
                }
                // A missing saved bean or map is created first, so the first copy also gets
                // stored.
                savedSurveyMap1.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                savedSurveyBean1.setSavedSurveyMap(savedSurveyMap1);
                storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean1);
                storeVisitBeanSurvey.setCurrentSurveyBean(currentSurveyBean);
                UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
            } else {
                SavedSurveyBean savedSurveyBean1 = DataModel.getInstance().getSavedSurvey(activity);
                if (savedSurveyBean1 == null) {
                    savedSurveyBean1 = new SavedSurveyBean();
                }
                Map<Long, SurveyVisitBean> savedSurveyMap1 = savedSurveyBean1.getSavedSurveyMap();
                if (savedSurveyMap1 == null) {
                    savedSurveyMap1 = new LinkedHashMap<>();
                }
                savedSurveyMap1.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                savedSurveyBean1.setSavedSurveyMap(savedSurveyMap1);
                DataModel.getInstance().setSavedSurvey(savedSurveyBean1);
                SavedSurveyDB savedSurveyDB = new SavedSurveyDB();
                savedSurveyDB.setSavedSurvey(savedSurveyBean1);
                // The saved set is stored as JSON through SavedSurveyDB.
                NoSqlManager.putObject(activity, DatabaseData.savedSurvey.getKey(), savedSurveyDB.toJSON());

                DataModel.getInstance().setCurrentSurveyBean(currentSurveyBean);
                UpdateData.updateSurveyBean(activity, currentSurveyBean);
            }
            ProgressDialogView.dismiss(progressDialog);
            // Runs only after the copy is saved and made current, so the survey screen starts from
            // the stored copy.
            goInside();
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogView.dismiss(progressDialog);
        }
    }

    private void goInside() {
        // No extras are passed; the survey to open is the one just set as current.
        Intent intent = new Intent(activity, SurveyInsideActivityLogic.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getData must run before setUpView, which reads savedSurveyMap, and initUI before it too,
        // since setUpView uses the views it finds.
        getData();
        initUI();
        setUpView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it does not outlive the activity.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_survey);
    }
}
