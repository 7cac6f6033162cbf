/*
 * Runs the additional-info survey for the current store visit on top of the questions base
 * activity. onCreate reads the "goActionsActivity" extra, then getData takes the store's branch
 * survey from DataModel, replaces null collections with empty ones, writes them back onto the
 * survey bean and reopens the survey at the saved section and question. submitData stamps the end
 * time, copies the answers into the taken-answer list and asks for a location.
 * finishFetchingLocation then stores that location either as the survey's end location or as the
 * answer to a pending location question. onPause and goActionsActivity both save the survey
 * through updateData, keyed by the store visit id.
 */
package com.ixrivex.fieldForce.activities.stores;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.parent.level3.QuestionsParentActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AddNewStoreSurveyActivity extends QuestionsParentActivity {

    /**
     * Marks the survey as submitted. It is loaded from the store visit, set true in submitData and
     * saved with the survey in updateData, so a resumed visit knows it was finished.
     */
    private boolean finishAdditionalInfo = false;
    private StoreVisitBean storeVisitBean;
    /**
     * When true, leaving starts ActionsActivity before finishing. It is set only from the intent
     * extra and defaults to false.
     */
    private boolean goActionsActivity;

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
        Intent intent = getIntent();
        try {
            goActionsActivity = intent.getBooleanExtra("goActionsActivity", false);
        } catch (Exception e) {
            Log.d("Exception", "AddNewStoreSurveyActivity getExtras () Exception : " + e.getMessage());
        }
    }

    private void getData() {
        displayQuestionByQuestionEnableSkipLogic = true;

        imageName = "new-client";
        deleteFileRemoveDb = true;
        gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_CLIENT_ADDITIONAL_INFO_MODULE.getName());
        finishSurvey = false;

        // Both indices default to 0, so a survey with no saved current section opens at its first
        // question.
        int sectionIndex = 0;
        int questionIndex = 0;

        finishAdditionalInfo = false;

        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);

        // Without a current store or branch survey there is nothing to show, so the UI is not
        // built and the exit confirmation is shown instead.
        if (storeVisitBean != null && storeVisitBean.getBranchSurveyBean() != null) {

            finishAdditionalInfo = storeVisitBean.isFinishAdditionalInfo();

            surveyVisitBean = storeVisitBean.getBranchSurveyBean();
            enableSkipLogic = storeVisitBean.isEnableSkipLogic();

            if (surveyVisitBean != null) {
                sectionQuestionIds = surveyVisitBean.getSectionQuestionIds();
                sectionMap = surveyVisitBean.getSectionMap();
                questionMap = surveyVisitBean.getQuestionMap();
                // Null collections become empty ones, so the lookups below and later saves never
                // hit null.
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

                surveyAnswerBeanHashMap = surveyVisitBean.getSurveyAnswerBeanHashMap();
                selectedOptionIds = surveyVisitBean.getSelectedOptionIds();
                related_questionMap = surveyVisitBean.getRelated_questionMap();
                related_sectionMap = surveyVisitBean.getRelated_sectionMap();
                currentSurveySectionBean = surveyVisitBean.getCurrentSurveySectionBean();
                currentQuestionId = surveyVisitBean.getCurrentQuestionId();

                if (surveyAnswerBeanHashMap == null) {
                    surveyAnswerBeanHashMap = new LinkedHashMap<>();
                }
                // Unlike the answer map, which is restored from the bean, this map starts empty on
                // every load.
                o_surveyAnswerBeanHashMap = new HashMap<>();
                if (selectedOptionIds == null) {
                    selectedOptionIds = new ArrayList<>();
                }

                if (related_questionMap == null) {
                    related_questionMap = new LinkedHashMap<>();
                }
                if (related_sectionMap == null) {
                    related_sectionMap = new LinkedHashMap<>();
                }

                // The defaulted collections are written back, so the survey bean no longer holds
                // nulls when updateData saves it.
                surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);
                surveyVisitBean.setSelectedOptionIds(selectedOptionIds);
                surveyVisitBean.setRelated_questionMap(related_questionMap);
                surveyVisitBean.setRelated_sectionMap(related_sectionMap);
                surveyVisitBean.setCurrentSurveySectionBean(currentSurveySectionBean);
                surveyVisitBean.setCurrentQuestionId(currentQuestionId);

                if (currentSurveySectionBean != null) {
                    // If the saved section is not found, the position falls back to (0, 0). The
                    // question is looked up only inside a section that was found. For example, a
                    // section found at index 2 with a missing question gives (2, 0).
                    sectionIndex = getSectionIndex(sectionQuestionIds, currentSurveySectionBean);
                    if (sectionIndex == -1) {
                        sectionIndex = 0;
                    } else {
                        questionIndex = getQuestionIndex(currentSurveySectionBean.getQuestionIds(), currentQuestionId);
                        if (questionIndex == -1) {
                            questionIndex = 0;
                        }
                    }

                    // Restore the previous position from the question link first, then from the section link
                    RelatedBean previous_relatedBean = null;
                    // The question link is used only if it has a previous section; otherwise the
                    // section link is tried. If neither has one, previousSurveySectionBean and
                    // previousQuestionId are left as they were.
                    if (currentQuestionId != null && related_questionMap.get(currentQuestionId) != null
                            && related_questionMap.get(currentQuestionId).getPrevious_sectionBean() != null) {
                        previous_relatedBean = related_questionMap.get(currentQuestionId);
                    } else if (currentSurveySectionBean != null && currentSurveySectionBean.getSectionId() != null
                            && related_sectionMap.get(currentSurveySectionBean.getSectionId()) != null
                            && related_sectionMap.get(currentSurveySectionBean.getSectionId()).getPrevious_sectionBean() != null) {
                        previous_relatedBean = related_sectionMap.get(currentSurveySectionBean.getSectionId());
                    }
                    if (previous_relatedBean != null) {
                        previousSurveySectionBean = previous_relatedBean.getPrevious_sectionBean();
                        previousQuestionId = previous_relatedBean.getPrevious_questionId();
                    }
                }

            }
            initUI();
            initUX();
            // The view is opened at the restored section and question; false is passed through
            // unchanged to the base activity.
            setUpView(sectionIndex, questionIndex, false);
        } else {
            back();
        }
    }

    @Override
    public void submitData() {
        // Without a survey bean, nothing is recorded and no location is requested.
        if (surveyVisitBean != null) {
            finishAdditionalInfo = true;
            surveyVisitBean.setEndTime(DateTimeHelper.getCurrentDateInMillis());

            // A fresh list replaces any earlier one, so submitting twice does not duplicate
            // answers. The values follow the answer map's iteration order.
            surveyVisitBean.setSurveyTakenAnswerParams(new ArrayList<>());
            surveyVisitBean.getSurveyTakenAnswerParams().addAll(surveyAnswerBeanHashMap.values());

            // Leaving happens later, in finishFetchingLocation, once the location request reports
            // back.
            checkPermissionLocation();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling from finishing the activity, so the back
        // key always goes through the exit confirmation.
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

    @Override
    public void confSubmitSurvey() {
        // Clearing the pending answer id makes the next location callback count as the end
        // location rather than as an answer to a location question.
        selectedAnswerId = null;
        submitData();
    }

    private void ignoreSubmitPopup() {
        // onRightButtonClicked leaves through goActionsActivity, onRightCenterButtonClicked only
        // dismisses the dialog, and the other buttons do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfExitAdditionalInfo),
                null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        goActionsActivity();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the answers whether the activity goes to the background or
        // is finishing.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateData() {
        StoreVisitAdditionalInfoBean storeVisitAdditionalInfoBean;

        if (storeVisitBean != null) {
            // Each visit is saved under its own key, the AI key plus the store visit id. The
            // in-memory store visit then gets the same flag and survey.
            storeVisitAdditionalInfoBean = new StoreVisitAdditionalInfoBean(storeVisitBean.getId(), surveyVisitBean, finishAdditionalInfo);
            NoSqlManager.putObject(activity, DatabaseData.AI.getKey() + storeVisitBean.getId(), storeVisitAdditionalInfoBean.toJSON());
            storeVisitBean.setFinishAdditionalInfo(finishAdditionalInfo);
            storeVisitBean.setBranchSurveyBean(surveyVisitBean);

            // The skip-logic flag is read back from the newly built bean, not from the activity's
            // own field.
            storeVisitBean.setEnableSkipLogic(storeVisitAdditionalInfoBean.isEnableSkipLogic());
        }

        UpdateData.updateStoreVisitBean(storeVisitBean);
    }

    @Override
    public void registerGpsReceiver() {
        // Registers for the end-location action, so fixes received here are handled as described
        // in finishFetchingLocation.
        registerGpsReceiver(ActionName.END_LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLocation, double lat, double lng, double accuracy,
                                       boolean isFake, Integer questtionId, String name, boolean isLastKnown) {
        // Callbacks with isTimeOut set are ignored completely, and the pending answer id is
        // kept for a later fix.
        if (!isTimeOut) {
            if (hasLocation) {
                String latLng = lat + "," + lng;
                // A positive pending answer id with a positive question id means the fix answers a
                // location question; otherwise it is the survey's end location. For example,
                // selectedAnswerId 12 with questtionId 12 stores "lat,lng" as that answer, while a
                // null selectedAnswerId records the end location and leaves.
                if (!(selectedAnswerId != null && selectedAnswerId > 0 && questtionId > 0)) {
                    if (surveyVisitBean != null) {
                        if (!latLng.equals("0,0")) {
                            surveyVisitBean.setEndLocation(lat + "," + lng);
                            surveyVisitBean.setEndAccuracy(accuracy);
                            surveyVisitBean.setFakeEndLocation(isFake);
                        }
                        // The activity leaves even when the end location was not recorded.
                        goActionsActivity();
                    }
                } else {
                    // The fix is used only for the question that is waiting for it. Its single
                    // "lat,lng" value replaces any earlier values of that answer.
                    if (questtionId.equals(selectedAnswerId) && !latLng.equals("0,0")) {
                        selectedSurveyAnswerBean.setValues(new ArrayList<SurveyAnswerValueBean>());
                        selectedSurveyAnswerBean.getValues().add(new SurveyAnswerValueBean(latLng));
                        selectedSurveyAnswerBean.setAccuracy(accuracy);
                        selectedSurveyAnswerBean.setIsFake(isFake);
                        surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);
                        // With an adapter the list is refreshed; otherwise the current question is
                        // displayed again to show the new answer.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else if (questionMap != null && currentQuestionId != null && questionMap.get(currentQuestionId) != null) {
                            QuestionBean nextQuestionBean = questionMap.get(currentQuestionId);
                            if (nextQuestionBean != null) {
                                displayQuestion(nextQuestionBean, null);
                            }
                        }
                    }
                }
            } else if (finishAdditionalInfo && !(selectedAnswerId != null && selectedAnswerId > 0)) {
                goActionsActivity();
            }
            // Cleared after every non-timeout callback, so a later fix is not taken as an answer
            // to the same question.
            selectedAnswerId = null;
        }
    }

    /**
     * Starting ActionsActivity is optional, but saving and finishing always happen, so each exit
     * through here saves the survey first.
     */
    private void goActionsActivity() {
        if (goActionsActivity) {
            Intent intent = new Intent(activity, ActionsActivity.class);
            startActivity(intent);
        }
        updateData();
        finish();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void updateSignature(Object signatureBitmap) {

    }

}
