/*
 * Lets the user edit a client's additional-info form as a question-by-question survey, starting
 * from answers kept on the current StoreVisitClientInfoBean. onCreate reads the reset flag from
 * the intent. getData then calls setupBranchSurvey, which makes sure a survey visit bean, a
 * baseline answer map (o_surveyAnswerBeanHashMap) and a current answer map exist, and afterwards
 * copies the bean's state into the inherited fields and restores the saved section and question.
 * onPause persists the current answers through updateData. Submitting, leaving with confirmation
 * and resetting each finish the activity after deciding which image files to drop, by comparing
 * the baseline and current answer maps.
 */
package com.ixrivex.fieldForce.activities.clientInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.QuestionsParentActivity;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveySectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditAdditionalInfoActivity extends QuestionsParentActivity {
    /**
     * Controls whether the reset menu item is visible. It stays false unless the launching intent
     * sets the showResetButton extra.
     */
    private boolean showResetButton = false;
    /**
     * Client-info record this screen reads and writes. It holds the edited survey visit bean and
     * the in-progress answer map, and is persisted through UpdateData. It is null when DataModel
     * has no current store info.
     */
    private StoreVisitClientInfoBean storeVisitClientInfoBean;

    @Override
    public int inflateLayout() {
        return R.layout.activity_survey_inside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        getData();
    }

    private void getExtras() {
        // Any exception while reading the intent is swallowed, which leaves the reset button
        // hidden.
        try {
            if (getIntent() != null) {
                showResetButton = getIntent().getBooleanExtra("showResetButton", false);
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Loads state into inherited fields in a fixed order. setupBranchSurvey must run first because
     * it creates the edit survey visit bean when it is missing, so surveyVisitBean is not null
     * when it is dereferenced below. With no current store info, the exit-confirmation dialog is
     * shown instead.
     */
    private void getData() {
        displayQuestionByQuestionEnableSkipLogic = true;
        insideVisit = false;
        finishSurvey = false;
        storeVisitClientInfoBean = DataModel.getInstance().getCurrentStoreInfo(activity);
        if (storeVisitClientInfoBean != null) {
            setupBranchSurvey(storeVisitClientInfoBean.getAdditionalClientInfoForm());
            visitId = storeVisitClientInfoBean.getId();

            imageName = "additional-info-client";
            deleteFileRemoveDb = false;
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_CLIENT_ADDITIONAL_INFO_MODULE.getName());

            // insideVisit is switched on only after a store bean was found; on the back() path it
            // stays false.
            insideVisit = true;
            surveyVisitBean = storeVisitClientInfoBean.getEditAdditionalInfoNewClient();
            enableSkipLogic = storeVisitClientInfoBean.isEnableSkipLogic();
            surveyAnswerBeanHashMap = storeVisitClientInfoBean.getCurrentAnswerBeanHashMap();
            sectionQuestionIds = surveyVisitBean.getSectionQuestionIds();
            sectionMap = surveyVisitBean.getSectionMap();
            questionMap = surveyVisitBean.getQuestionMap();
            if (sectionQuestionIds == null) {
                sectionQuestionIds = new ArrayList<>();
            }
            if (sectionMap == null) {
                sectionMap = new LinkedHashMap<>();
            }
            if (questionMap == null) {
                questionMap = new LinkedHashMap<>();
            }
            surveyNameFieldId = surveyVisitBean.getSurveyNameFieldId();
            selectedOptionIds = surveyVisitBean.getSelectedOptionIds();
            related_questionMap = surveyVisitBean.getRelated_questionMap();
            related_sectionMap = surveyVisitBean.getRelated_sectionMap();
            currentSurveySectionBean = surveyVisitBean.getCurrentSurveySectionBean();
            currentQuestionId = surveyVisitBean.getCurrentQuestionId();
            // Null collections read from the bean are replaced with empty ones so the navigation
            // code below can use them without null checks.
            if (surveyAnswerBeanHashMap == null) {
                surveyAnswerBeanHashMap = new LinkedHashMap<>();
            }
            if (selectedOptionIds == null) {
                selectedOptionIds = new ArrayList<>();
            }
            if (related_questionMap == null) {
                related_questionMap = new LinkedHashMap<>();
            }
            if (related_sectionMap == null) {
                related_sectionMap = new LinkedHashMap<>();
            }
            // Writes the defaulted lists and maps back onto the bean, so it no longer holds null
            // for them; the section bean and question id are set to the values just read from it.
            surveyVisitBean.setSelectedOptionIds(selectedOptionIds);
            surveyVisitBean.setRelated_questionMap(related_questionMap);
            surveyVisitBean.setRelated_sectionMap(related_sectionMap);
            surveyVisitBean.setCurrentSurveySectionBean(currentSurveySectionBean);
            surveyVisitBean.setCurrentQuestionId(currentQuestionId);

            // Resume position: both indices start at 0. A saved section not found in
            // sectionQuestionIds (index -1) restarts at section 0, question 0. A found section
            // with an unknown question id restarts at that section's first question; for example,
            // a saved section at position 2 whose question id is missing gives (2, 0).
            int sectionIndex = 0;
            int questionIndex = 0;
            if (currentSurveySectionBean != null) {
                sectionIndex = getSectionIndex(sectionQuestionIds, currentSurveySectionBean);
                if (sectionIndex == -1) {
                    sectionIndex = 0;
                } else {
                    questionIndex = getQuestionIndex(currentSurveySectionBean.getQuestionIds(), currentQuestionId);
                    if (questionIndex == -1) {
                        questionIndex = 0;
                    }
                }

                // The previous section and question come from the question-level entry for
                // currentQuestionId when it has a previous section, otherwise from the
                // section-level entry for the current section. Entries without a previous section
                // are ignored, which leaves previousSurveySectionBean and previousQuestionId
                // untouched.
                RelatedBean relatedBean = null;
                if (currentQuestionId != null && related_questionMap.get(currentQuestionId) != null && related_questionMap.get(currentQuestionId).getPrevious_sectionBean() != null) {
                    relatedBean = related_questionMap.get(currentQuestionId);
                } else {
                    if (currentSurveySectionBean != null && currentSurveySectionBean.getSectionId() != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()) != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()).getPrevious_sectionBean() != null) {
                        relatedBean = related_sectionMap.get(currentSurveySectionBean.getSectionId());
                    }
                }
                if (relatedBean != null) {
                    previousSurveySectionBean = relatedBean.getPrevious_sectionBean();
                    previousQuestionId = relatedBean.getPrevious_questionId();
                }
            }
            initUI();
            String titleStr = activity.getResources().getString(R.string.AdditionalInfo);
            title.setText(titleStr);
            initUX();
            setUpView(sectionIndex, questionIndex, false);
        } else {
            // Without store info, back() opens the exit confirmation rather than finishing
            // directly.
            back();
        }
    }

    /**
     * Builds the baseline answer map o_surveyAnswerBeanHashMap. On a first edit, a new survey
     * visit bean is created from the survey definition with every start and end location cleared,
     * and the baseline comes from the answers saved on the client info, but only when that map is
     * non-empty. On later edits the baseline comes from the answers already saved on the existing
     * edit bean. A baseline that is still null becomes an empty HashMap.
     */
    private void setupBranchSurvey(SurveyBean surveyBean) {
        if (storeVisitClientInfoBean.getEditAdditionalInfoNewClient() == null) {
            SurveyVisitBean updatedSurveyVisitBean = SurveyVisitBean.getNewSurveyVisitBean(surveyBean.getId(), surveyBean.getDisplayName(isDefaultLanguage), surveyBean.getSurveyNameFieldId());
            updatedSurveyVisitBean.setStartLocation(null);
            updatedSurveyVisitBean.setStartAccuracy(null);
            updatedSurveyVisitBean.setFakeStartLocation(null);
            updatedSurveyVisitBean.setEndLocation(null);
            updatedSurveyVisitBean.setEndAccuracy(null);
            updatedSurveyVisitBean.setFakeEndLocation(null);

            Map<Integer, SectionBean> o_sectionMap = surveyBean.getSectionMap();
            Map<Integer, QuestionBean> o_questionMap = surveyBean.getQuestionMap();
            if (storeVisitClientInfoBean.getSurveyAnswerBeanHashMap() != null && storeVisitClientInfoBean.getSurveyAnswerBeanHashMap().size() > 0) {
                o_surveyAnswerBeanHashMap = SurveyVisitBean.copy(storeVisitClientInfoBean.getSurveyAnswerBeanHashMap());
            }
            List<SurveySectionBean> o_sectionQuestionIds = surveyBean.getSectionQuestionIds();

            updatedSurveyVisitBean.setSurveyAnswerBeanHashMap(o_surveyAnswerBeanHashMap);
            updatedSurveyVisitBean.setSectionQuestionIds(o_sectionQuestionIds);
            updatedSurveyVisitBean.setSectionMap(o_sectionMap);
            updatedSurveyVisitBean.setQuestionMap(o_questionMap);
            storeVisitClientInfoBean.setEditAdditionalInfoNewClient(updatedSurveyVisitBean);
        } else if (storeVisitClientInfoBean.getEditAdditionalInfoNewClient() != null && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap() != null) {
            o_surveyAnswerBeanHashMap = SurveyVisitBean.copy(storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap());
        }
        if (o_surveyAnswerBeanHashMap == null) {
            o_surveyAnswerBeanHashMap = new HashMap<>();
        }
        // The current-answer map starts as a fresh copy of the baseline, unless a map saved by an
        // earlier onPause exists, in which case editing resumes from it.
        if (storeVisitClientInfoBean.getCurrentAnswerBeanHashMap() == null) {
            storeVisitClientInfoBean.setCurrentAnswerBeanHashMap(SurveyVisitBean.copy(o_surveyAnswerBeanHashMap));
        }
    }

    /**
     * Commits the edit. Images are reconciled for each baseline answer: an answer that no longer
     * exists in the current map has all its images deleted, otherwise the new and old image maps
     * are both passed to FilesHelper.delete_files. The current answers and end time are stored on
     * surveyVisitBean, which becomes the client info's edit bean and therefore the source of the
     * next baseline.
     */
    @Override
    public void submitData() {
        if (storeVisitClientInfoBean != null && surveyVisitBean != null) {
            if (o_surveyAnswerBeanHashMap != null && o_surveyAnswerBeanHashMap.size() > 0) {
                SurveyAnswerBean oldSurveyAnswerBean;
                SurveyAnswerBean newSurveyAnswerBean;
                for (Map.Entry<Integer, SurveyAnswerBean> entry : o_surveyAnswerBeanHashMap.entrySet()) {
                    oldSurveyAnswerBean = entry.getValue();
                    newSurveyAnswerBean = surveyAnswerBeanHashMap.get(entry.getKey());

                    if (newSurveyAnswerBean == null) {
                        FilesHelper.delete_files(oldSurveyAnswerBean.getImageMap());
                    } else {
                        FilesHelper.delete_files(newSurveyAnswerBean.getImageMap(), oldSurveyAnswerBean.getImageMap());
                    }
                }
            }

            surveyVisitBean.setEndTime(DateTimeHelper.getCurrentDateInMillis());
            surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);

            storeVisitClientInfoBean.setEditAdditionalInfoNewClient(surveyVisitBean);
            // Nulling the field matters: finish() leads to onPause, whose updateData stores this
            // null as the current answer map. The next opening then starts again from the
            // committed answers.
            surveyAnswerBeanHashMap = null;
        }
        // Runs even when either bean is null, which closes the screen without saving.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem resetItem = menu.findItem(R.id.action_reset);
        resetItem.setVisible(showResetButton);
        // The listener returns false, so the click is not reported as consumed and Android may
        // also dispatch it to onOptionsItemSelected.
        resetItem.setOnMenuItemClickListener(item -> {
            confirmationResetItem();
            return false;
        });
        return true;
    }

    /**
     * Asks before a full reset. The right button performs it; the right-center button only
     * dismisses the dialog.
     */
    private void confirmationResetItem() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ResetClientInfoAndAdditionalInfo), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                //do nothing
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
                //do nothing
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                deleteImages();
                // With the edit bean cleared, the next opening takes the setupBranchSurvey branch
                // that rebuilds the form from the survey definition and the client info's saved
                // answers.
                storeVisitClientInfoBean.setEditAdditionalInfoNewClient(null);
                storeVisitClientInfoBean.setCurrentAnswerBeanHashMap(null);

                UpdateData.updateClientInfoVisitBean(storeVisitClientInfoBean);
                finish();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                //do nothing
            }
        }, false);
    }

    /**
     * Deletes every image referenced by either answer map, without comparing them; it is called
     * from the reset confirmation, where no answers are kept.
     */
    private void deleteImages() {
        if (o_surveyAnswerBeanHashMap != null && o_surveyAnswerBeanHashMap.size() > 0) {
            for (Map.Entry<Integer, SurveyAnswerBean> entry : o_surveyAnswerBeanHashMap.entrySet()) {
                FilesHelper.delete_files(entry.getValue().getImageMap());
            }
        }
        if (surveyAnswerBeanHashMap != null && surveyAnswerBeanHashMap.size() > 0) {
            for (Map.Entry<Integer, SurveyAnswerBean> entry : surveyAnswerBeanHashMap.entrySet()) {
                FilesHelper.delete_files(entry.getValue().getImageMap());
            }
        }
    }

    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.END_LAT_LNG_LISTENER.getName());
    }

    @Override
    public void confSubmitSurvey() {
        // Clearing selectedAnswerId first means any location result that arrives later fails the
        // null check in finishFetchingLocation and is ignored.
        selectedAnswerId = null;
        submitData();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed (returns true) and routed to the same confirmation as
        // onBackPressed, so back never closes the screen without the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back() {
        ignoreSubmitPopup();
    }

    /**
     * Confirms leaving without saving. On the right button, images are reconciled for each current
     * answer against the baseline: an answer added since the baseline has all its images deleted,
     * otherwise both image maps go to FilesHelper.delete_files in the reverse order to submitData.
     * The field is then nulled so that onPause stores a null current answer map and the unsaved
     * edits are dropped for the next opening.
     */
    private void ignoreSubmitPopup() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfExitAdditionalInfo), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                //do nothing
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
                //do nothing
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                if (surveyAnswerBeanHashMap != null && surveyAnswerBeanHashMap.size() > 0) {
                    SurveyAnswerBean oldSurveyAnswerBean;
                    SurveyAnswerBean newSurveyAnswerBean;
                    for (Map.Entry<Integer, SurveyAnswerBean> entry : surveyAnswerBeanHashMap.entrySet()) {
                        //get new values that has been insert
                        newSurveyAnswerBean = entry.getValue();
                        //get old values that has been insert
                        oldSurveyAnswerBean = o_surveyAnswerBeanHashMap.get(entry.getKey());

                        if (oldSurveyAnswerBean == null) {
                            FilesHelper.delete_files(newSurveyAnswerBean.getImageMap());
                        } else {
                            FilesHelper.delete_files(oldSurveyAnswerBean.getImageMap(), newSurveyAnswerBean.getImageMap());
                        }
                    }
                }
                surveyAnswerBeanHashMap = null;
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }
        }, true);
    }

    // region receive location
    @Override
    public void finishReceiveRequestId(int position) {
        //do nothing
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {
        //do nothing
    }

    /**
     * Applies a location fix to the question being answered. The fix is accepted only without
     * error, with a location available, when selectedAnswerId is positive and equals questionId,
     * and when the text is not "0,0". The answer's values are replaced by a single "lat,lng"
     * string, so lat 33.89 and lng 35.5 give "33.89,35.5", and the accuracy and fake flag are
     * stored with it.
     */
    @Override
    public void finishFetchingLocation(boolean errorInFetchingLocation, boolean isLocationAvailable, double lat, double lng, double accuracy, boolean isFake, Integer questionId, String name, boolean isCached) {
        if (!errorInFetchingLocation) {
            if (isLocationAvailable) {
                String latlng = lat + "," + lng;
                if (selectedAnswerId != null && selectedAnswerId > 0 && questionId > 0 && questionId.equals(selectedAnswerId) && !latlng.equals("0,0")) {
                    selectedSurveyAnswerBean.setValues(new ArrayList<>());
                    selectedSurveyAnswerBean.getValues().add(new SurveyAnswerValueBean(latlng));
                    selectedSurveyAnswerBean.setAccuracy(accuracy);
                    selectedSurveyAnswerBean.setIsFake(isFake);
                    surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);
                    // Refreshes the list adapter when one exists; otherwise it redraws only the
                    // current question, provided questionMap contains it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (questionMap != null && currentQuestionId != null && questionMap.get(currentQuestionId) != null) {
                            QuestionBean questionBean = questionMap.get(currentQuestionId);
                            if (questionBean != null) {
                                displayQuestion(questionBean, null);
                            }
                        }
                    }
                }
            }
        }
        // Reset on every callback, accepted or not, so one location request updates at most one
        // answer.
        selectedAnswerId = null;
    }

    @Override
    public void finishUpdatingData() {
        //do nothing
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        //do nothing
    }

    @Override
    public void stopUpdatingData() {
        //do nothing
    }

    @Override
    public void registerGettingRequest() {
        //do nothing
    }

    @Override
    public void updateSignature(Object byteArray) {
        //do nothing
    }

    /**
     * Saves the in-progress answers onto the client info and persists the record. On the next
     * opening setupBranchSurvey keeps this map because it is not null.
     */
    @Override
    public void updateData() {
        if (storeVisitClientInfoBean != null) {
            storeVisitClientInfoBean.setCurrentAnswerBeanHashMap(surveyAnswerBeanHashMap);
            UpdateData.updateClientInfoVisitBean(storeVisitClientInfoBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Persisting here covers every exit, including finish() from submit, exit and reset, so
     * whatever surveyAnswerBeanHashMap holds at that moment is what gets stored.
     */
    @Override
    protected void onPause() {
        super.onPause();

        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    // endregion
}
