/*
 * Runs one survey questionnaire on top of QuestionsParentActivity, either inside a store visit
 * (when DataModel holds a current visit survey) or standalone. It restores saved progress and lets
 * the user save, delete, copy or submit the survey. getData picks the source bean, restores
 * answers and position into the inherited fields, and opens the question view. Submitting goes
 * through submitData, endSurvey and checkPermissionLocation; copy and sync then run from
 * finishFetchingLocation, steered by the copy_Survey and sync_Survey flags that the confirmation
 * dialogs set. Visit surveys are filed into the visit bean, while standalone ones go through
 * SyncSurveyJobService (its "SYNC_SURVEY" broadcast is handled by finish_syncData) or are stored
 * as not synced.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.QuestionsParentActivity;
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.database.SavedSurveyDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.params.SyncSurveyParam;
import com.ixrivex.fieldForce.services.syncData.SyncSurveyJobService;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurveyInsideActivityLogic extends QuestionsParentActivity {
    //  used for the intent
    private Intent intent_surveyService;

    /**
     * Copied from the visit survey in getData and stays false for standalone surveys. In
     * syncSurvey, true files the finished survey into the finished map keyed by its survey date,
     * so resubmitting the same survey replaces its entry; false appends a new copy to the finished
     * list on each submit.
     */
    private boolean canEditFinishSurveys = false;

    /**
     * Set only by the copy confirmation dialog (true on its right button, false on its
     * right-center button) and read in finishFetchingLocation to decide whether proceed copies the
     * survey. proceed sets it back to false whether the copy succeeds or throws.
     */
    private boolean copy_Survey = false;
    /**
     * True when submitting through confSubmitSurvey and false when a copy is started from the
     * menu. A menu copy therefore ends with the copy stored and the survey itself neither synced
     * nor closed by this class.
     */
    private boolean sync_Survey = false;

    // objects
    private StoreVisitBean storeVisitBean;
    /**
     * Non-null only when a visit survey was found in getData. Later methods branch on it to choose
     * whether saved, finished and current survey data live on this visit bean or in DataModel and
     * the NoSql store.
     */
    private StoreVisitBeanSurvey storeVisitBeanSurvey;

    // the objects that stores the answer
    private CurrentSurveyBean currentSurveyBean;

    @Override
    public int inflateLayout() {
        return R.layout.activity_survey_inside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver listens for the "SYNC_SURVEY" action, the same action string syncSurvey
        // puts on the job intent. It stays registered for the whole activity life and is removed
        // in onDestroy.
        super.onCreate(savedInstanceState);
        // add broadcast listener
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(finish_syncData, new IntentFilter("SYNC_SURVEY"));
        // get data
        getData();
    }

    /**
     * functions that initialize data and view
     */
    private void getData() {
        // mark that the user is not already in the store module
        insideVisit = false;
        // enable skip logic
        enableSkipLogic = true;

        finishSurvey = false;

        // mark that the user is running a survey
        // first check if the user is already in store module
        storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);
        // A current visit survey means the screen runs inside a store visit, so the visit id, the
        // "survey-visit" image prefix, the store bean and the edit permission come from it.
        // Otherwise the standalone current survey from DataModel is used with the "survey" image
        // prefix.
        if (storeVisitBeanSurvey != null) {
            // mark the survey id
            visitId = storeVisitBeanSurvey.getId();
            imageName = "survey-visit";
            // mark that the user is already inside visit module
            insideVisit = true;
            // get visit bean
            storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            canEditFinishSurveys = storeVisitBeanSurvey.isCanEditFinishSurveys();
            // get the current data
            currentSurveyBean = storeVisitBeanSurvey.getCurrentSurveyBean();
        } else {
            // image name
            imageName = "survey";
            // get the current survey bean
            currentSurveyBean = DataModel.getInstance().getCurrentSurveyBean(activity);
        }
        // get the current survey visit bean
        if (currentSurveyBean != null && currentSurveyBean.getSurveyVisitBean() != null) {

            // check if the image should show the current location
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity,
                    WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_SURVEY_MODULE.getName());

            // get surveyVisitBean
            surveyVisitBean = currentSurveyBean.getSurveyVisitBean();
            // get initialized data
            int initSectionIndex = 0;
            // Default start position. With no saved section, or a saved section that cannot be
            // found, the survey opens at the first question of the first section.
            int initQuestionIndex = 0;

            // Progress from an earlier session is restored from the survey visit bean into the
            // inherited fields. Any collection that comes back null is replaced by an empty one,
            // so the later navigation and save code can use it without null checks.
            if (surveyVisitBean != null) {
                // get data
                sectionQuestionIds = surveyVisitBean.getSectionQuestionIds();
                sectionMap = surveyVisitBean.getSectionMap();
                questionMap = surveyVisitBean.getQuestionMap();


                // prevent null pointers
                if (sectionQuestionIds == null) sectionQuestionIds = new ArrayList<>();
                if (sectionMap == null) sectionMap = new LinkedHashMap<>();
                if (questionMap == null) questionMap = new LinkedHashMap<>();

                // get the name id
                surveyNameFieldId = surveyVisitBean.getSurveyNameFieldId();

                // get answers
                o_surveyAnswerBeanHashMap = surveyVisitBean.getSurveyAnswerBeanHashMap();
                // Both answer fields are read from the same getter; if it returns null, each field
                // gets its own new empty map. In this class o_surveyAnswerBeanHashMap is read only
                // by the discard path, which deletes the images of both maps.
                surveyAnswerBeanHashMap = surveyVisitBean.getSurveyAnswerBeanHashMap();
                selectedOptionIds = surveyVisitBean.getSelectedOptionIds();
                related_questionMap = surveyVisitBean.getRelated_questionMap();
                related_sectionMap = surveyVisitBean.getRelated_sectionMap();
                currentSurveySectionBean = surveyVisitBean.getCurrentSurveySectionBean();
                currentQuestionId = surveyVisitBean.getCurrentQuestionId();


                // prevent null pointers
                if (o_surveyAnswerBeanHashMap == null)
                    o_surveyAnswerBeanHashMap = new LinkedHashMap<>();
                if (surveyAnswerBeanHashMap == null)
                    surveyAnswerBeanHashMap = new LinkedHashMap<>();
                if (selectedOptionIds == null) selectedOptionIds = new ArrayList<>();
                if (related_questionMap == null) related_questionMap = new LinkedHashMap<>();
                if (related_sectionMap == null) related_sectionMap = new LinkedHashMap<>();

                // Hands the non-null collections back to the bean, so a later save or persist of
                // the bean carries them instead of null.
                surveyVisitBean.setSelectedOptionIds(selectedOptionIds);
                surveyVisitBean.setRelated_questionMap(related_questionMap);
                surveyVisitBean.setRelated_sectionMap(related_sectionMap);
                surveyVisitBean.setCurrentSurveySectionBean(currentSurveySectionBean);
                surveyVisitBean.setCurrentQuestionId(currentQuestionId);

                if (currentSurveySectionBean != null) {
                    // Index lookup with -1 fallbacks. Example: if the saved section is at index 2
                    // and the saved question is not among its question ids, the screen opens at
                    // section 2, question 0. If the section itself is not found, the question
                    // index is never looked up and both stay 0.
                    initSectionIndex = getSectionIndex(sectionQuestionIds, currentSurveySectionBean);
                    if (initSectionIndex == -1) initSectionIndex = 0;
                    else {
                        initQuestionIndex = getQuestionIndex(currentSurveySectionBean.getQuestionIds(), currentQuestionId);
                        if (initQuestionIndex == -1) initQuestionIndex = 0;
                    }

                    // Restores the step to return to when going back. The related entry of the
                    // current question is preferred when it names a previous section; otherwise
                    // the related entry of the current section is used. When neither applies, the
                    // previous section and question are not touched here.
                    RelatedBean relatedBean = null;
                    if (currentQuestionId != null && related_questionMap != null
                            && related_questionMap.get(currentQuestionId) != null
                            && related_questionMap.get(currentQuestionId).getPrevious_sectionBean() != null) {
                        relatedBean = related_questionMap.get(currentQuestionId);
                    } else if (currentSurveySectionBean != null && currentSurveySectionBean.getSectionId() != null
                            && related_questionMap != null
                            && related_sectionMap.get(currentSurveySectionBean.getSectionId()) != null
                            && related_sectionMap.get(currentSurveySectionBean.getSectionId()).getPrevious_sectionBean() != null) {
                        relatedBean = related_sectionMap.get(currentSurveySectionBean.getSectionId());
                    }
                    if (relatedBean != null) {
                        previousSurveySectionBean = relatedBean.getPrevious_sectionBean();
                        previousQuestionId = relatedBean.getPrevious_questionId();
                    }
                }

            }

            // init views
            initUI();
            // set the title
            String name = currentSurveyBean.getSurveyName();
            title.setText(name);

            // initUI runs before the title is set and before setUpView opens the restored section
            // and question. When there is no current survey or survey visit bean, back() runs
            // instead of building the views.
            initUX();

            // setup for setup view layout to display the list inside the view
            setUpView(initSectionIndex, initQuestionIndex, false);
        } else back();
    }

    /**
     * functions to submit the survey
     */
    @Override
    public void submitData() {
        // A submit with no answers only shows a prompt. Otherwise the end time and answers are
        // stamped and persisted first; copying and syncing are not started here but run from
        // finishFetchingLocation.
        if (surveyAnswerBeanHashMap == null || surveyAnswerBeanHashMap.size() == 0)
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.AnswerQuestion));
        else {
            // end the survey
            endSurvey();
            // check for the location
            checkPermissionLocation();
        }
    }

    /**
     * Does nothing, not even persist, when there is no survey visit bean.
     */
    private void endSurvey() {
        // end survey date
        if (surveyVisitBean != null) {
            // set the endTime date
            surveyVisitBean.setEndTime(DateTimeHelper.getCurrentDateInMillis());
            // pass the answers
            surveyVisitBean.setSurveyTakenAnswerParams(new ArrayList<>());
            // The answer list is rebuilt from the current answer values on every call, so calling
            // endSurvey twice does not duplicate answers; their order follows the map's iteration
            // order.
            surveyVisitBean.getSurveyTakenAnswerParams().addAll(surveyAnswerBeanHashMap.values());
            // update data
            updateData();
        }
    }

    /**
     * syncing data
     */
    private void syncSurvey() {
        // inside a visit the survey is kept with the visit
        if (surveyVisitBean != null && storeVisitBeanSurvey != null) {
            // Inside a visit, the finished survey is not sent anywhere here; it is filed into the
            // visit bean and persisted with it. The saved entry under the same survey date is
            // removed first, so a resumed saved survey stops being listed as saved once it is
            // finished.
            SavedSurveyBean savedSurveyBean = storeVisitBeanSurvey.getSavedSurvey();
            if (savedSurveyBean == null) savedSurveyBean = new SavedSurveyBean();

            // remove the saved if an update of saved
            if (surveyVisitBean.getSurvey_Date() != null) {
                if (savedSurveyBean.getSavedSurveyMap() != null) {
                    savedSurveyBean.getSavedSurveyMap().remove(surveyVisitBean.getSurvey_Date());
                    // Only stored back when the saved map existed; a fresh SavedSurveyBean made
                    // above has no map and is attached only by the editable branch below.
                    storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean);
                }
            }

            // check if the edit is enabled
            if (canEditFinishSurveys) {
                // add the finished to the list and push again
                if (surveyVisitBean.getSurvey_Date() != null) {
                    // get the finished map
                    Map<Long, SurveyVisitBean> map = savedSurveyBean.getFinishedSurveyMap();
                    // make the data on the object
                    if (map == null) map = new LinkedHashMap<>();
                    // add the object
                    map.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                    // update the saved survey object
                    savedSurveyBean.setFinishedSurveyMap(map);
                    // update locally the store
                    storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean);
                }
            } else {
                // get the finished survey list
                List<SurveyVisitBean> surveyVisitBeanList = storeVisitBeanSurvey.getFinishedSurvey();
                if (surveyVisitBeanList == null) surveyVisitBeanList = new ArrayList<>();
                // Unlike the editable branch above, where a put by survey date replaces an earlier
                // finished entry with the same date, this appends a new bean built by
                // getNewSurveyVisitBean. Each submit adds one more entry to the finished list.
                surveyVisitBeanList.add(SurveyVisitBean.getNewSurveyVisitBean(surveyVisitBean));
                // update the finished survey list locally
                storeVisitBeanSurvey.setFinishedSurvey(surveyVisitBeanList);
            }
            // Clearing the visit's current survey before persisting keeps the finished survey from
            // being resumed. clearSurvey then runs updateData, which stores a new empty
            // CurrentSurveyBean on the visit and persists again.
            storeVisitBeanSurvey.setCurrentSurveyBean(null);
            // update locally
            UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
            // clear temp
            clearSurvey();
            // close the screen
            finish();
        } else if (surveyVisitBean != null) {
            // check if the job service is already is running
            if (!SyncSurveyJobService.isRunning()) {
                // check if the internet connection is available
                if (AppHelper.isNetworkAvailable(activity)) {
                    // marked that the user is sending a survey
                    AppHelper.isGettingData = true;
                    // set the params of the request
                    SyncSurveyParam surveyParam = new SyncSurveyParam();
                    // set the list of the log
                    surveyParam.setSurveyTakenParams(new ArrayList<>());
                    // Standalone surveys go to the server through SyncSurveyJobService, but only
                    // when no job is already running and the network is available. In the other
                    // two cases the survey goes straight to the not-synced store through
                    // submitSurvey and the screen closes. The request carries a list holding just
                    // this one survey.
                    surveyParam.getSurveyTakenParams().add(surveyVisitBean);
                    // convert class to json
                    String param = "";
                    // If serialization throws, the stack trace is printed, param keeps its initial
                    // empty string, and the job is still enqueued below.
                    ObjectMapper mapper = AppHelper.getObjectMapper();
                    try {
                        param = mapper.writeValueAsString(surveyParam);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    // show progress dialog
                    progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources()
                            .getString(R.string.syncData), false
                            , () -> {
                                // Runs when the progress dialog fires its callback, and acts only
                                // while the dialog is showing and the sync has not yet reported
                                // back. The lambda reads intent_surveyService when it runs, so it
                                // sees the intent assigned after the dialog is built.
                                if (progressDialog != null && progressDialog.isShowing()
                                        && AppHelper.isGettingData) {
                                    AppHelper.ConfLStopGettingData(activity, intent_surveyService
                                            , progressDialog);
                                }
                            });

                    // used for the intent
                    intent_surveyService = new Intent(activity, SyncSurveyJobService.class);
                    // adding action to the intent
                    intent_surveyService.putExtra("action", "SYNC_SURVEY");
                    // The "SYNC_SURVEY" action matches the filter the receiver was registered with
                    // in onCreate, and the params extra carries the JSON built above.
                    intent_surveyService.putExtra("params", param);
                    // work enqueue
                    SyncSurveyJobService.enqueueWork(activity, intent_surveyService);
                } else {
                    // show message of submitted
                    Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                            + " " + activity.getResources().getString(R.string.DataSubmitted)
                            , Toast.LENGTH_LONG).show();
                    // send to database
                    submitSurvey();
                    // clear temp
                    clearSurvey();
                    // close the screen
                    finish();
                }
            } else {
                // show message of submitted
                Toast.makeText(activity, activity.getResources().getString(R.string.DataSubmitted)
                        , Toast.LENGTH_LONG).show();
                // send to database
                submitSurvey();
                // clear temp
                clearSurvey();
                // close the screen
                finish();
            }
        }
    }

    // the broadcast listener
    private final BroadcastReceiver finish_syncData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This screen sets AppHelper.isGettingData just before enqueueing the job, so a
            // broadcast that arrives while the flag is false is ignored. Clearing the flag first
            // also makes a second broadcast for the same sync a no-op.
            if (AppHelper.isGettingData) {
                // finish getting data
                AppHelper.isGettingData = false;
                // dismiss progressDialog
                ProgressDialogView.dismiss(progressDialog);
                // check the result
                boolean result = intent.getBooleanExtra("result", false);
                // Missing extras read as false, so a broadcast without "result" is handled as a
                // failed sync.
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);

                // Success only drops the saved copy. A failure keeps the survey by writing it to
                // the not-synced store and checking the background sync alarm; an invalid token
                // sends "FINISH_SURVEY" instead of the error toast. Both outcomes clear the survey
                // and close the screen.
                if (result) {
                    syncSucceed();
                } else {
                    // send to database
                    submitSurvey();
                    // check the background sync alarm
                    AppHelper.checkingAlarm(activity);
                    // user need to re-login
                    if (invalidToken) {
                        // send broadCast
                        Intent intent_finish = new Intent("FINISH_SURVEY");
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(intent_finish);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.ErrorDataSubmitted) + " "
                                + activity.getResources().getString(R.string.DataSubmitted), Toast.LENGTH_LONG).show();
                    }
                }
                // clear temp
                clearSurvey();
                // close the screen
                finish();
            }
        }
    };

    /**
     * Stores a copy of the current survey as a new saved survey that can be resumed. The clone
     * gets a fresh start time, time offset and start location, its answer and related maps are
     * replaced by copies, and the answer images are duplicated to new files.
     * finishFetchingLocation calls it before syncSurvey, and an exception anywhere abandons the
     * rest of the copy without a message.
     */
    private void proceed(String surveyLocation, Double accuracy, Boolean isFakeLocation) {
        try {
            progressDialog = ProgressDialogView.showUncancelled(
                    activity.getResources().getString(R.string.copySurvey)
                    , activity);

            SurveyVisitBean clone_surveyVisitBean = (SurveyVisitBean) surveyVisitBean.clone();

            Long currentTime = DateTimeHelper.getCurrentDateInMillis();
            if (storeVisitBeanSurvey != null && storeVisitBean != null) {
                // Inside a visit, the visit date goes onto the original bean while the clone keeps
                // the date it was cloned with. For a standalone survey, the clone's date becomes
                // now.
                surveyVisitBean.setDate(storeVisitBean.getVisitDate().getTimeInMillis());
            } else clone_surveyVisitBean.setDate(currentTime);


            // clone() already ran, so this new time goes only on the original, and the copy keeps
            // the survey date the original had; the copy is stored under that older key below. The
            // original is then synced, submitted or removed from saved under the new time.
            surveyVisitBean.setSurvey_Date(currentTime);
            clone_surveyVisitBean.setStartTime(currentTime);
            clone_surveyVisitBean.setEndTime(null);
            clone_surveyVisitBean.setTimeOffset(DateTimeHelper.getOffSetMinutes());
            clone_surveyVisitBean.setSurveyAppId();

            clone_surveyVisitBean.setStartLocation(null);
            clone_surveyVisitBean.setStartAccuracy(null);
            clone_surveyVisitBean.setFakeStartLocation(null);
            clone_surveyVisitBean.setEndLocation(null);
            clone_surveyVisitBean.setEndAccuracy(null);
            clone_surveyVisitBean.setFakeEndLocation(null);
            // A start location is recorded only for a usable value: null, "", "," and "0,0" leave
            // all three start fields null. End time and end location were cleared above either
            // way, so the copy starts out unfinished.
            if (surveyLocation != null && !surveyLocation.equals("")
                    && !surveyLocation.equals(",") && !surveyLocation.equals("0,0")) {
                clone_surveyVisitBean.setStartLocation(surveyLocation);
                clone_surveyVisitBean.setStartAccuracy(accuracy);
                clone_surveyVisitBean.setFakeStartLocation(isFakeLocation);
            }

            // Inside proceed, this local name shadows the answer field. It holds the clone's map
            // after SurveyVisitBean.copy, and the image loop below walks the answers in this map.
            HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = clone_surveyVisitBean.getSurveyAnswerBeanHashMap();
            surveyAnswerBeanHashMap = SurveyVisitBean.copy(surveyAnswerBeanHashMap);
            HashMap<Integer, RelatedBean> relatedSectionMap = clone_surveyVisitBean.getRelated_sectionMap();
            relatedSectionMap = SurveyVisitBean.copyRelatedSectionMap(relatedSectionMap);
            HashMap<Integer, RelatedBean> relatedQuestionMap = clone_surveyVisitBean.getRelated_questionMap();
            relatedQuestionMap = SurveyVisitBean.copyRelatedQuestionMap(relatedQuestionMap);
            clone_surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);
            clone_surveyVisitBean.setRelated_sectionMap(relatedSectionMap);
            clone_surveyVisitBean.setRelated_questionMap(relatedQuestionMap);

            // copy the images of every answer to new files
            for (Map.Entry<Integer, SurveyAnswerBean> entry : surveyAnswerBeanHashMap.entrySet()) {
                SurveyAnswerBean answerBean = entry.getValue();

                if (answerBean != null
                        && answerBean.getImageMap() != null
                        && answerBean.getImageMap().size() > 0) {
                    HashMap<String, ImageObj> updatedImageMap = new LinkedHashMap<>();
                    List<String> updatedImagesRef = new ArrayList<>();
                    List<ImageRef> imagesRefMobileParam = new ArrayList<>();

                    List<ImageRef> imagesRefName = answerBean.getImageRefMobileParams();
                    HashMap<String, ImageObj> imageObjHashMap = answerBean.getImageMap();

                    for (ImageRef imageRef : imagesRefName) {
                        ImageObj imageObj = imageObjHashMap.get(imageRef.getImageRef());
                        if (imageObj != null) {
                            ImageObj imageObjClone = (ImageObj) imageObj.clone();

                            Long currentTime_ = DateTimeHelper.getCurrentDateInMillis();
                            // The timestamp only forms the file name prefix. createTempFile below
                            // adds its own unique part before the ".JPEG" suffix, so two images
                            // copied in the same second still get different files.
                            String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(currentTime_);
                            String currentImageName = "copy-survey" + "-" + timeStamp;

                            File appFolder = FilesHelper.getFileStorage(activity);
                            boolean folderReady = true;
                            if (!appFolder.exists()) {
                                // mkdir creates only the last folder level. When it fails, this
                                // image is skipped and the loop moves on to the next ref.
                                folderReady = appFolder.mkdir();
                            }

                            if (folderReady) {
                                try {
                                    File destination = File.createTempFile(currentImageName, ".JPEG", appFolder);
                                    CopyFile copyFile = new CopyFile();
                                    String imagePath = imageObjClone.getURI();
                                    copyFile.copyFile(new File(imagePath), destination);

                                    imageObjClone.setURI(destination.getAbsolutePath());

                                    // The same millisecond value, as a string, becomes the image
                                    // ref, the ImageRef key, the image map key and the id passed
                                    // to NoSqlManager.saveImage, which ties the four together. The
                                    // new ImageRef keeps the taken time and GPS location of the
                                    // source ref.
                                    updatedImagesRef.add(currentTime_ + "");
                                    imagesRefMobileParam.add(new ImageRef(currentTime_ + ""
                                            , imageRef.getImageDateTimeTaken(), imageRef.getImageGpsLocationTaken()));
                                    updatedImageMap.put(currentTime_ + "", imageObjClone);

                                    // put the image on the database
                                    Runnable runnable = () -> NoSqlManager.saveImage(activity
                                            , currentTime_, imageObjClone.toJSON());
                                    // start the runnable
                                    new Thread(runnable).start();

                                    // Set after each successful copy, so the answer reflects the
                                    // images copied so far; later iterations keep filling the same
                                    // lists passed here.
                                    answerBean.setImageMap(updatedImageMap);
                                    answerBean.setImageRef(updatedImagesRef);
                                    answerBean.setImageRefMobileParams(imagesRefMobileParam);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // check if there already is savedVisit locally
            if (storeVisitBeanSurvey != null) {
                // get the saved map object if present
                SavedSurveyBean savedSurveyBean = storeVisitBeanSurvey.getSavedSurvey();
                // Inside a visit, the copy is added only to the in-memory visit bean and nothing
                // in proceed writes it out. It reaches storage when the visit bean is persisted
                // later, for example by syncSurvey in the submit path or by updateData on pause.
                if (savedSurveyBean == null) savedSurveyBean = new SavedSurveyBean();

                Map<Long, SurveyVisitBean> map = savedSurveyBean.getSavedSurveyMap();

                if (map == null) map = new LinkedHashMap<>();
                // save it locally
                map.put(clone_surveyVisitBean.getSurvey_Date(), clone_surveyVisitBean);

                savedSurveyBean.setSavedSurveyMap(map);

                storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean);
            } else {
                // Standalone copies go into DataModel's saved survey and are written to the NoSql
                // store under the savedSurvey key, the same place savedSurvey and
                // removeSavedSurvey use.
                SavedSurveyBean savedSurveyBean = DataModel.getInstance().getSavedSurvey(activity);
                if (savedSurveyBean == null) savedSurveyBean = new SavedSurveyBean();
                Map<Long, SurveyVisitBean> map = savedSurveyBean.getSavedSurveyMap();
                // make the data on the object
                if (map == null) map = new LinkedHashMap<>();
                // add the object
                map.put(clone_surveyVisitBean.getSurvey_Date(), clone_surveyVisitBean);
                // update the saved survey object
                savedSurveyBean.setSavedSurveyMap(map);
                // update locally the store
                DataModel.getInstance().setSavedSurvey(savedSurveyBean);
                // set it to db
                SavedSurveyDB savedSurveyDB = new SavedSurveyDB();
                savedSurveyDB.setSavedSurvey(savedSurveyBean);
                // send data to the database
                NoSqlManager.putObject(activity
                        , DatabaseData.savedSurvey.getKey(), savedSurveyDB.toJSON());
            }
            // The flag is reset and the dialog dismissed on both paths, so a later location result
            // does not copy again.
            copy_Survey = false;
            ProgressDialogView.dismiss(progressDialog);

        } catch (Exception e) {
            // Any exception, including one from clone(), ends the copy here without a message;
            // image files already copied stay in the storage folder.
            copy_Survey = false;
            ProgressDialogView.dismiss(progressDialog);
        }
    }


    /**
     * function used when the data is synced, to notify the user
     */
    private void syncSucceed() {
        // delete data from save
        removeSavedSurvey();
        // check status job service for image
        if (UploadImgJobService.isRunning())
            Toast.makeText(activity, activity.getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT).show();
    }

    /**
     * function used when the data isn't synced, save it on the database
     */
    private void submitSurvey() {
        // The store work runs on a new thread that callers do not wait for; they run clearSurvey
        // and finish right after. clearSurvey does not reassign surveyVisitBean, so the thread
        // still reads the finished survey. The thread removes the saved entry, adds the survey to
        // the not-synced map under its survey date (replacing any entry with that date), and
        // writes the map under the notSyncedSurvey key. An exception is printed and the survey is
        // then not stored.
        if (surveyVisitBean != null) {
            new Thread(() -> {
                try {
                    // delete data from save
                    removeSavedSurvey();
                    // get submitted survey object
                    SubmittedSurveyDB mSubmittedSurveyDB = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(activity);
                    // check if the object is broken or not initialized
                    if (mSubmittedSurveyDB == null) mSubmittedSurveyDB = new SubmittedSurveyDB();
                    // get the submitted map
                    Map<Long, SurveyVisitBean> map = mSubmittedSurveyDB.getSubmittedSurvey();
                    // make the data on the object
                    if (map == null) map = new LinkedHashMap<>();
                    // add the object
                    map.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);

                    // update the submitted map
                    mSubmittedSurveyDB.setSubmittedSurvey(map);
                    // send data to the database
                    NoSqlManager.putObject(activity
                            , DatabaseData.notSyncedSurvey.getKey(), mSubmittedSurveyDB.toJSON());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * override functions
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the survey menu; which items show is decided each time in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.survey_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Update, history, editable and finished items are always hidden. Copy follows the stored
        // copy preference, delete shows only when this survey is already in the saved map, and
        // save is always shown.
        MenuItem menuItem;
        // change visibility
        menu.findItem(R.id.update_data).setVisible(false);
        menu.findItem(R.id.history_item).setVisible(false);
        menu.findItem(R.id.editableSurvey_item).setVisible(false);
        menu.findItem(R.id.finishedSurveys_item).setVisible(false);
        // custom copy survey option
        menuItem = menu.findItem(R.id.copySurvey_item);
        // change title
        CharSequence spannable = ProgressDialogView.getSpannableMenu(activity,
                getResources().getString(R.string.Copy_Survey));
        menuItem.setTitle(spannable);
        menuItem.setVisible(AppPreferences.getInstance(activity).getCanCopySurvey());
        // custom delete survey option
        menuItem = menu.findItem(R.id.deleteSurvey_item);
        // change title
        spannable = ProgressDialogView.getSpannableMenu(activity,
                getResources().getString(R.string.Delete_Survey));
        menuItem.setTitle(spannable);
        menuItem.setVisible(checkIfSavedSurvey(currentSurveyBean));
        // custom save survey option
        menuItem = menu.findItem(R.id.saveSurvey_item);
        // change title
        spannable = ProgressDialogView.getSpannableMenu(activity,
                getResources().getString(R.string.Save_Survey));
        menuItem.setTitle(spannable);
        menuItem.setVisible(true);

        //custom search view
        menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        // The search item is hidden, but its action view still gets a listener that filters the
        // adapter on each text change. Returning false from both callbacks leaves the SearchView's
        // default handling in place.
        searchView = (SearchView) menuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter as you type
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * functions used for check if the survey was edited already it is in saved
     */
    private boolean checkIfSavedSurvey(CurrentSurveyBean currentSurveyBean) {
        // Looks the survey up in the saved map of the visit bean or, for a standalone survey, of
        // DataModel, either by its id converted to Long or by its survey date. Example: id null
        // and survey date 42, with an entry under 42, gives true. An empty or missing saved map
        // gives false.
        if (storeVisitBeanSurvey != null) {
            if (currentSurveyBean != null && currentSurveyBean.getSurveyVisitBean() != null
                    && storeVisitBeanSurvey.getSavedSurvey() != null
                    && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap() != null
                    && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().size() > 0) {
                Map<Long, SurveyVisitBean> visitBeanMap = storeVisitBeanSurvey
                        .getSavedSurvey().getSavedSurveyMap();

                return (currentSurveyBean.getSurveyVisitBean().getId() != null
                        && visitBeanMap.get(Long.valueOf(currentSurveyBean.getSurveyVisitBean()
                        .getId())) != null)
                        ||
                        (currentSurveyBean.getSurveyVisitBean().getSurvey_Date() != null
                                && visitBeanMap.get(currentSurveyBean.getSurveyVisitBean().getSurvey_Date()) != null);
            }
        } else {
            if (currentSurveyBean != null && currentSurveyBean.getSurveyVisitBean() != null
                    && DataModel.getInstance().getSavedSurvey(activity) != null
                    && DataModel.getInstance().getSavedSurvey(activity).getSavedSurveyMap() != null
                    && DataModel.getInstance().getSavedSurvey(activity).getSavedSurveyMap().size() > 0) {
                // Same lookup against DataModel's saved survey, which is fetched again for each
                // check.
                Map<Long, SurveyVisitBean> visitBeanMap = DataModel.getInstance().getSavedSurvey(activity)
                        .getSavedSurveyMap();

                return (currentSurveyBean.getSurveyVisitBean().getId() != null
                        && visitBeanMap.get(Long.valueOf(currentSurveyBean.getSurveyVisitBean()
                        .getId())) != null)
                        ||
                        (currentSurveyBean.getSurveyVisitBean().getSurvey_Date() != null
                                && visitBeanMap.get(currentSurveyBean.getSurveyVisitBean().getSurvey_Date()) != null);
            }
        }

        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three checks are not chained with else, but each compares against a different id, so
        // at most one runs. super is called afterward in every case.
        if (item.getItemId() == R.id.saveSurvey_item) {
            // show message to confirm data
            confirmationSaveSurvey(activity.getResources().getString(R.string.ConfSaveSurvey));
        } if (item.getItemId() == R.id.copySurvey_item) {
            // set sync logs to false
            sync_Survey = false;
            String filedName = null;
            // The confirmation names the survey by its filed name when that is set and non-empty,
            // and by the survey name otherwise.
            if ( surveyVisitBean.getSurveyFiledName() != null
                    && !surveyVisitBean.getSurveyFiledName().equals(""))
                filedName = surveyVisitBean.getSurveyFiledName();
            else filedName = surveyVisitBean.getSurveyName();
            // show message to confirm data
            confirmationCopySurvey(activity.getResources()
                    .getString(R.string.ConfCopySurvey) + " " + filedName + " ? ");
        }if (item.getItemId() == R.id.deleteSurvey_item) {
            // show message to confirm data
            confirmationDeleteData(activity.getResources().getString(R.string.ConfDeleteSurvey));
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmationSaveSurvey(String confirmation) {
        // Only the right button acts: it saves the survey and closes the screen. The right-center
        // button just dismisses, and the other callbacks do nothing.
        CustomDialog.dialog(activity, confirmation, null,
                null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        // save the survey
                        savedSurvey();
                        // close the screen
                        finish();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    /**
     * this is for the submit not for the copy!!
     */
    @Override
    public void confSubmitSurvey() {
        // bool for the submit
        sync_Survey = true;
        // show the copy menu only for those who can copy
        if (AppPreferences.getInstance(activity).getCanCopySurvey()) {
            // Users allowed to copy are asked whether to copy as well; that dialog sets
            // copy_Survey and calls submitData. Everyone else submits directly, with copy_Survey
            // left as it is.
            confirmationCopySurvey(activity.getResources()
                    .getString(R.string.DoYouWatToCopyTheSurvey));
        } else {
            // Clearing the selected answer makes finishFetchingLocation treat the next location
            // result as the survey end rather than as a location answer.
            selectedAnswerId = null;
            submitData();
        }
    }

    private void confirmationCopySurvey(String question) {
        // The center button only dismisses and leaves the survey unsubmitted. Right-center submits
        // without a copy and right submits with one; both first clear the selected answer, for the
        // same reason as in confSubmitSurvey.
        CustomDialog.dialog(activity, question, null,
                null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        // selected null
                        selectedAnswerId = null;
                        // do not copy the survey
                        copy_Survey = false;
                        // submit the survey
                        submitData();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        // selected null
                        selectedAnswerId = null;
                        // copy the survey too
                        copy_Survey = true;
                        // submit the survey
                        submitData();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    private void confirmationDeleteData(String confirmation) {
        // On the right button, the images of the survey's answers and its saved entry are deleted,
        // then the survey is cleared and the screen closes. Without a survey visit bean, only the
        // clear and close run.
        CustomDialog.dialog(activity, confirmation, null,
                null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        if (surveyVisitBean != null) {
                            //delete all images
                            SurveyHelper.deleteImagesOfSurvey(activity, surveyVisitBean.getSurveyAnswerBeanHashMap());
                            // remove the saved survey
                            removeSavedSurvey();
                        }
                        // clear data
                        clearSurvey();
                        // close the screen
                        finish();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to back(), the same path onBackPressed takes,
        // so both ways of leaving reach the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back() {
        // Any recorded answer brings up the save, discard or cancel prompt. With none, clearSurvey
        // persists an empty current survey and the screen closes without asking.
        if (surveyAnswerBeanHashMap != null && surveyAnswerBeanHashMap.size() > 0) {
            // ask whether the answered survey should be saved
            confirmationSavingData(activity.getResources()
                    .getString(R.string.SurveyNotSaved) + "\n" +
                    activity.getResources().getString(R.string.so_wantSave));
        } else {
            // clear data
            clearSurvey();
            // close the screen
            finish();
        }
    }

    /**
     * this is dialog to make the confirmation dialog
     */
    private void confirmationSavingData(String confirmation) {
        // Center cancels and keeps the user on the screen. Right-center discards: images in both
        // the current answers and the answers loaded at start are deleted, the saved entry is
        // removed if there is one, and the survey is cleared. Right saves the survey and closes.
        CustomDialog.dialog(activity, confirmation, null,
                null, R.string.cancel,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        if (surveyVisitBean != null) {
                            //delete all images
                            SurveyHelper.deleteImagesOfSurvey(activity, surveyAnswerBeanHashMap);
                            SurveyHelper.deleteImagesOfSurvey(activity, o_surveyAnswerBeanHashMap);
                            // check if there is saved survey
                            if (checkIfSavedSurvey(currentSurveyBean)) removeSavedSurvey();
                        }
                        // clear data
                        clearSurvey();
                        // close the screen
                        finish();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // dismiss dialog
                        dialog.dismiss();
                        // save the survey
                        savedSurvey();
                        // close the screen
                        finish();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    /**
     * Removes the survey's saved entry by its survey date and persists the result. Inside a visit,
     * the visit's current survey is also cleared and the visit bean persisted. For a standalone
     * survey, DataModel's saved survey is written under the savedSurvey key, and nothing happens
     * when DataModel has none. submitSurvey calls this from a background thread.
     */
    private void removeSavedSurvey() {
        if (storeVisitBeanSurvey != null) {
            // get the savedSurveyBean
            SavedSurveyBean savedSurveyBean = storeVisitBeanSurvey.getSavedSurvey();
            // remove saved if there was already
            if (surveyVisitBean != null && surveyVisitBean.getSurvey_Date() != null
                    && savedSurveyBean != null && savedSurveyBean.getSavedSurveyMap() != null) {
                // remove saveSurvey
                savedSurveyBean.getSavedSurveyMap().remove(surveyVisitBean.getSurvey_Date());
                // update locally the store
                storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean);
            }
            // Runs even when there was no saved entry to remove, so finishing or deleting a visit
            // survey always drops it as the visit's current survey.
            storeVisitBeanSurvey.setCurrentSurveyBean(null);
            // set it to db
            UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);

        } else if (DataModel.getInstance().getSavedSurvey(activity) != null) {
            // get the saved map
            SavedSurveyBean savedSurveyBean = DataModel.getInstance().getSavedSurvey(activity);
            // remove saved if there was already
            if (surveyVisitBean != null && surveyVisitBean.getSurvey_Date() != null
                    && savedSurveyBean != null && savedSurveyBean.getSavedSurveyMap() != null)
                savedSurveyBean.getSavedSurveyMap().remove(surveyVisitBean.getSurvey_Date());
            // update locally the store
            DataModel.getInstance().setSavedSurvey(savedSurveyBean);
            // set it to db
            SavedSurveyDB savedSurveyDB = new SavedSurveyDB();
            savedSurveyDB.setSavedSurvey(savedSurveyBean);
            // send data to the database
            NoSqlManager.putObject(activity, DatabaseData.savedSurvey.getKey(), savedSurveyDB.toJSON());
        }
    }

    /**
     * function used when the data is saved, save it on the database
     */
    private void savedSurvey() {

        // The live fields are written into the bean before it is stored, so a resumed survey gets
        // back the answers, selected options, related maps and section it had when saved. The bean
        // is filed in the saved map under its survey date, replacing any entry with the same date,
        // and the survey is then cleared. Nothing happens without a survey visit bean.
        if (surveyVisitBean != null) {
            surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);
            surveyVisitBean.setSelectedOptionIds(selectedOptionIds);
            surveyVisitBean.setRelated_questionMap(related_questionMap);
            surveyVisitBean.setRelated_sectionMap(related_sectionMap);
            surveyVisitBean.setCurrentSurveySectionBean(currentSurveySectionBean);
            // When displayQuestionByQuestionEnableSkipLogic is false, the stored question is the
            // first of currentQuestionIds, or currentQuestionId when that list is empty. When it
            // is true, the bean keeps the question id it already had. getData uses this id to find
            // the question index on resume.
            if (!displayQuestionByQuestionEnableSkipLogic) {
                if (currentQuestionIds != null && currentQuestionIds.size() > 0)
                    surveyVisitBean.setCurrentQuestionId(currentQuestionIds.get(0));
                else surveyVisitBean.setCurrentQuestionId(currentQuestionId);
            }
            // check if there already is savedVisit locally
            if (storeVisitBeanSurvey != null) {
                // get the saved map object if present
                SavedSurveyBean savedSurveyBean = storeVisitBeanSurvey.getSavedSurvey();
                // make the data on the object
                if (savedSurveyBean == null) savedSurveyBean = new SavedSurveyBean();
                // get the saved map
                Map<Long, SurveyVisitBean> map = savedSurveyBean.getSavedSurveyMap();
                // make the data on the object
                if (map == null) map = new LinkedHashMap<>();
                // save it locally
                map.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                // update the saved object
                savedSurveyBean.setSavedSurveyMap(map);
                // update locally the store
                storeVisitBeanSurvey.setSavedSurvey(savedSurveyBean);
                // update the local object
                storeVisitBeanSurvey.setCurrentSurveyBean(null);
                // set db object
                UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
            } else {
                // Standalone saves go into DataModel and the NoSql store under the savedSurvey
                // key, while a visit save above persists only the visit bean.
                SavedSurveyBean savedSurveyBean = DataModel.getInstance().getSavedSurvey(activity);
                // make the data on the object
                if (savedSurveyBean == null) savedSurveyBean = new SavedSurveyBean();
                // get the saved map
                Map<Long, SurveyVisitBean> map = savedSurveyBean.getSavedSurveyMap();
                // make the data on the object
                if (map == null) map = new LinkedHashMap<>();
                // save it locally
                map.put(surveyVisitBean.getSurvey_Date(), surveyVisitBean);
                // update the saved object
                savedSurveyBean.setSavedSurveyMap(map);
                // update locally the store
                DataModel.getInstance().setSavedSurvey(savedSurveyBean);
                // set it to db
                SavedSurveyDB savedSurveyDB = new SavedSurveyDB();
                savedSurveyDB.setSavedSurvey(savedSurveyBean);
                // send data to the database
                NoSqlManager.putObject(activity
                        , DatabaseData.savedSurvey.getKey(), savedSurveyDB.toJSON());
            }
            // clear data
            clearSurvey();
            // show message
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.SurveySaved), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * functions to clear settings or reset the settings
     */
    private void clearSurvey() {
        // reinitialize the answers to clear
        surveyAnswerBeanHashMap = new LinkedHashMap<>();
        // Only these four collections and currentSurveyBean are replaced; surveyVisitBean and
        // o_surveyAnswerBeanHashMap keep their values, and submitSurvey's thread still reads
        // surveyVisitBean. updateData then overwrites the stored in-progress survey with the empty
        // bean, so the survey does not reopen where it left off.
        related_questionMap = new LinkedHashMap<>();
        related_sectionMap = new LinkedHashMap<>();
        selectedOptionIds = new ArrayList<>();
        // update the data
        currentSurveyBean = new CurrentSurveyBean();
        currentSurveyBean.setSurveyId(null);
        currentSurveyBean.setSurveyVisitBean(new SurveyVisitBean());
        // this will reset the data offline
        updateData();
    }

    @Override
    public void updateData() {
        // Writes currentSurveyBean to the place getData reads it from. For a visit survey that is
        // the visit bean, persisted with UpdateData.updateSurveyVisitBean; for a standalone survey
        // it is DataModel plus UpdateData.updateSurveyBean. It runs from endSurvey, clearSurvey
        // and onPause.
        if (storeVisitBeanSurvey != null) {
            // update the local object
            storeVisitBeanSurvey.setCurrentSurveyBean(currentSurveyBean);
            // update locally the store
            UpdateData.updateSurveyVisitBean(storeVisitBeanSurvey);
        } else {
            // update the local object
            DataModel.getInstance().setCurrentSurveyBean(currentSurveyBean);
            // update locally the store
            UpdateData.updateSurveyBean(activity, currentSurveyBean);
        }
    }

    /**
     * override the functions used for the life cycle
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Persisting on every pause keeps progress when the app is left mid-survey. After
        // clearSurvey has run, this writes the empty bean again, so a finished survey is not
        // restored.
        super.onPause();
        // update the data
        updateData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the screen.
        super.onDestroy();
        // remove broadcast listener
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(finish_syncData);
    }

    /**
     * GPS
     */

    /**
     * register gps
     */
    @Override
    public void registerGpsReceiver() {
        // Registers the parent's GPS receiver under the END_LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.END_LAT_LNG_LISTENER.getName());
    }

    @Override
    public void updateSignature(Object object) {
        // not needed
    }

    @Override
    public void stopUpdatingData() {
        // not needed
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {
        // not needed
    }

    @Override
    public void finishUpdatingData() {
        // not needed
    }

    @Override
    public void registerGettingRequest() {
        // not needed
    }

    @Override
    public void finishReceiveRequestId(int position) {
        // not needed
    }

    /**
     * Location result for two flows. With isLocationAvailable true and a selected answer whose id matches, the
     * fix fills that answer. Otherwise it is the survey-end fix and drives the copy and the sync.
     * With isLocationAvailable false no new fix arrived, so copy and sync use whatever end location is already
     * on the bean. When error is true nothing runs.
     */
    @Override
    public void finishFetchingLocation(boolean error, boolean isLocationAvailable, double lat, double lng
            , double accuracy, boolean isFakeGps, Integer id, String name, boolean isLastKnown) {
        String location;
        if (!error) {
            if (isLocationAvailable) {
                location = lat + "," + lng;
                // handle select answer
                if (selectedSurveyAnswerBean != null
                        && selectedAnswerId != null && selectedAnswerId > 0 && id > 0) {
                    if (id.equals(selectedAnswerId)) {
                        if (!location.equals("0,0")) {
                            // updating the saved object
                            selectedSurveyAnswerBean.setValues(new ArrayList<>());

                            // Any earlier value of the answer is replaced by a single value
                            // holding the new location, along with its accuracy and fake-GPS flag.
                            selectedSurveyAnswerBean.getValues()
                                    .add(new SurveyAnswerValueBean(location));
                            selectedSurveyAnswerBean.setAccuracy(accuracy);
                            selectedSurveyAnswerBean.setIsFake(isFakeGps);

                            // update the list
                            surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);
                            // update adapter or UI
                            if (adapter != null)
                                adapter.notifyItemChanged(adapter
                                        .getItemPosition(selectedSurveyAnswerBean.getQuestionId()));
                            else if (questionMap != null && currentQuestionId != null
                                    && questionMap.get(currentQuestionId) != null)
                                displayQuestion(questionMap.get(currentQuestionId), null);
                        }
                    }
                } else {
                    // End-of-survey branch: a usable result becomes the end location, then proceed
                    // copies (if requested) before syncSurvey runs. That order matters because
                    // proceed gives the original a new survey date, which syncSurvey and
                    // submitSurvey then use as the key.
                    if (surveyVisitBean != null) {
                        if (!location.equals("0,0")) {
                            // updating the saved object
                            surveyVisitBean.setEndLocation(lat + "," + lng);
                            surveyVisitBean.setEndAccuracy(accuracy);
                            surveyVisitBean.setFakeEndLocation(isFakeGps);
                        }
                        // copy the survey
                        if (copy_Survey) {
                            proceed(surveyVisitBean.getEndLocation()
                                    , surveyVisitBean.getEndAccuracy()
                                    , surveyVisitBean.getFakeEndLocation());
                        }

                        if (sync_Survey) syncSurvey();
                    }
                }
            } else {
                if (surveyVisitBean != null) {
                    // copy the survey
                    if (copy_Survey) {
                        // With no new location, the copy uses whatever end location is already on
                        // the bean, which can still be null.
                        proceed(surveyVisitBean.getEndLocation()
                                , surveyVisitBean.getEndAccuracy()
                                , surveyVisitBean.getFakeEndLocation());
                    }

                    // Sync here also requires that no positive selectedAnswerId is set, so a
                    // pending answer selection keeps the survey from being submitted.
                    if (sync_Survey && (selectedAnswerId == null || selectedAnswerId <= 0))
                        syncSurvey();
                }
            }
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // not needed
    }
}
