/*
 * Runs the mystery-shopper questionnaire inside a store visit: it loads the visit record and its
 * campaigns from DataModel, lets the user pick a campaign in a spinner, and shows either the
 * question-by-question form or, once the campaign is finished, a read-only list of answers. Each
 * campaign's progress lives in a SurveyVisitBean kept in a map keyed by campaign id, and
 * setupMysteryShopper copies that bean into the inherited fields of QuestionsParentActivity so the
 * shared question logic works on it. The signature button checks the answers and opens
 * SignaturesActivity. When that screen reports back through updateSignature, the images are copied
 * into app storage and the campaign is marked finished and redrawn read-only. The visit map is
 * written back through UpdateData on pause and after signatures, and a menu action loads branch
 * history from the network or the local cache and opens the history screen.
 */
package com.ixrivex.fieldForce.activities.mysteryShopper;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.QuestionsParentActivity;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.mysteryShopper.DisplayAnswerMysteryShopperAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CampaignSpinnerAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperHistory;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopper;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveySectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.services.BranchMysteryShopperHistoryKT;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MysteryShopperActivity extends QuestionsParentActivity {
    /**
     * Per-campaign answer state keyed by campaign id. It is the same map that updateData writes
     * back into storeVisitBeanMysteryShopper before persisting, so putting a bean here is what
     * makes it survive a restart.
     */
    private Map<Integer, SurveyVisitBean> visitMysteryShopper;
    /**
     * Visit record loaded from DataModel; its id becomes visitId and the id of copied signature
     * images, and its branch id is sent with history requests.
     */
    private StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper;
    /**
     * Cached history per campaign id, read when offline and updated after a successful fetch; it
     * may be null, in which case fetched history is shown but not cached.
     */
    private StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory;
    /**
     * Bean of the campaign currently on screen, replaced each time the spinner selection changes.
     */
    private SurveyVisitBean surveyVisitBean;
    private Spinner campaignSpinner;
    /**
     * Campaign chosen in the spinner; history lookups and the signature flow need it set.
     */
    private SurveyBean selectedSurveyBean;
    private BranchMysteryShopperHistoryKT branchMysteryShopperHistoryKT;
    /**
     * Shown only when the data enables signatures and defines at least one signatory; its label
     * carries the saved signature count.
     */
    private Button signature_button;

    @Override
    public int inflateLayout() {
        return R.layout.activity_mystery_shopper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = MysteryShopperActivity.this;
        // The view model is scoped to this activity, so a history request keeps the same instance
        // across configuration changes.
        branchMysteryShopperHistoryKT = new ViewModelProvider(this).get(BranchMysteryShopperHistoryKT.class);

        getData();
    }

    private void getData() {
        // Flags are reset before loading so that a missing record, or an empty campaign list,
        // leaves the activity outside a visit with nothing finished.
        displayQuestionByQuestionEnableSkipLogic = true;
        insideVisit = false;
        finishSurvey = false;
        StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperData(activity);
        storeVisitBeanMysteryShopper = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopper(activity);
        // Without both the data and the visit record there is nothing to answer, so the screen
        // closes at once.
        if (storeVisitBeanMysteryShopperData == null || storeVisitBeanMysteryShopper == null) {
            back();
        } else {
            boolean mysteryShopperHasSignature = storeVisitBeanMysteryShopperData.isMysteryShopperHasSignature();
            mysteryShopperSignatoryList = storeVisitBeanMysteryShopperData.getMysteryShopperSignatoryList();
            storeVisitBeanMysteryShopperHistory = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperHistory(activity);
            List<SurveyBean> mysteryShopperCampaignBeans = storeVisitBeanMysteryShopperData.getMysteryShopperCampaignBeans();
            visitMysteryShopper = storeVisitBeanMysteryShopper.getVisitMysteryShopper();
            // The UI is only set up when there is at least one campaign; an empty or null list
            // leaves the layout without initUI, spinner or signature wiring.
            if (mysteryShopperCampaignBeans != null && mysteryShopperCampaignBeans.size() > 0) {
                visitId = storeVisitBeanMysteryShopper.getId();
                insideVisit = true;
                // Skip logic is turned off here, while the question-by-question skip flag set
                // above stays on.
                enableSkipLogic = false;
                currentSectionEnableSkipLogic = false;
                if (visitMysteryShopper == null) {
                    visitMysteryShopper = new LinkedHashMap<>();
                }
                initUI();
                title.setText(activity.getResources().getString(R.string.MysteryShopper));
                txtNoDATA.setVisibility(View.GONE);
                // The parent's submit bar stays hidden; on this screen the signature step plays
                // that role.
                linearSubmit.setVisibility(View.GONE);
                campaignSpinner = findViewById(R.id.campaignSpinner);
                // Loading the spinner selects the first campaign, which fills surveyVisitBean
                // before the signature wiring below uses it.
                iniCampaign(mysteryShopperCampaignBeans);

                //set custom signature
                signature_button = findViewById(R.id.signature_button);
                signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
                if (mysteryShopperHasSignature && mysteryShopperSignatoryList != null && mysteryShopperSignatoryList.size() > 0) {
                    signature_button.setVisibility(View.VISIBLE);
                } else {
                    signature_button.setVisibility(View.GONE);
                }

                initUX();

            }
        }
    }

    /**
     * The adapter gets a copy of the list, but the listener indexes the original list, so the two
     * must keep the same order for a position to map to the right campaign.
     */
    private void iniCampaign(List<SurveyBean> mysteryShopperCampaignBeans) {
        if (mysteryShopperCampaignBeans != null && mysteryShopperCampaignBeans.size() > 0) {
            CampaignSpinnerAdapter campaignSpinnerAdapter = new CampaignSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(mysteryShopperCampaignBeans));
            campaignSpinner.setAdapter(campaignSpinnerAdapter);

            campaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every selection, including picking the same campaign again, goes through
                    // setupMysteryShopper, which reuses the stored bean rather than starting over.
                    selectedSurveyBean = mysteryShopperCampaignBeans.get(position);
                    if (selectedSurveyBean != null) {
                        setupMysteryShopper(selectedSurveyBean);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Choosing position 0 makes the first campaign load without user action.
            campaignSpinner.setSelection(0);
        }
    }

    /**
     * Read-only view for a finished campaign: it swaps the whole question body for a list of every
     * question and the answer kept in surveyAnswerBeanHashMap.
     */
    private void displayFinishedQuestions() {
        if (surveyVisitBean != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.questions_recycle_item, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MysteryShopperActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The question map is refreshed from the bean so the list matches the campaign just
            // selected; a null map gives an empty list rather than a crash.
            questionMap = surveyVisitBean.getQuestionMap();
            if (questionMap == null) {
                questionMap = new LinkedHashMap<>();
            }
            DisplayAnswerMysteryShopperAdapter adapter = new DisplayAnswerMysteryShopperAdapter(activity, isDefaultLanguage, new ArrayList<>(questionMap.values()), surveyAnswerBeanHashMap);
            recyclerView.setAdapter(adapter);
            linearBody.removeAllViews();
            linearBody.addView(view);
        }
    }

    /**
     * Builds the button label from the visit's signature list, for example two saved signatures
     * give "Signatures (2)", and no count is added when the list is null or empty.
     */
    private void initSignatures() {
        String label = activity.getResources().getString(R.string.Signatures);
        if (surveyVisitBean.getSignatures() != null && surveyVisitBean.getSignatures().size() > 0) {
            label += " (" + surveyVisitBean.getSignatures().size() + ")";
        }
        signature_button.setText("" + label);
    }

    /**
     * Restores or creates the campaign's visit state and loads it into the inherited question
     * fields, then draws either the form or the finished answers.
     */
    private void setupMysteryShopper(SurveyBean surveyBean) {
        // A campaign with no stored bean starts fresh. The bean takes the survey's sections,
        // questions and order, has its location fields cleared, and is stored in the map right
        // away, so the answers that follow land in the map.
        if (visitMysteryShopper.get(surveyBean.getId()) == null) {
            surveyVisitBean = SurveyVisitBean.getNewSurveyVisitBean();
            surveyVisitBean.setCampaignId(surveyBean.getId());
            surveyVisitBean.setSurveyName(surveyBean.getDisplayName(isDefaultLanguage));
            surveyVisitBean.setStartLocation(null);
            surveyVisitBean.setStartAccuracy(null);
            surveyVisitBean.setFakeStartLocation(null);
            surveyVisitBean.setEndLocation(null);
            surveyVisitBean.setEndAccuracy(null);
            surveyVisitBean.setFakeEndLocation(null);
            Map<Integer, SectionBean> sectionMap = surveyBean.getSectionMap();
            Map<Integer, QuestionBean> questionMap = surveyBean.getQuestionMap();
            List<SurveySectionBean> sectionQuestionIds = surveyBean.getSectionQuestionIds();
            surveyVisitBean.setSurveyAnswerBeanHashMap(new LinkedHashMap<>());
            surveyVisitBean.setSectionQuestionIds(sectionQuestionIds);
            surveyVisitBean.setSectionMap(sectionMap);
            surveyVisitBean.setQuestionMap(questionMap);
            visitMysteryShopper.put(surveyBean.getId(), surveyVisitBean);
        } else {
            // A stored bean is reused as is, which keeps answers and position when switching back
            // to a campaign.
            surveyVisitBean = visitMysteryShopper.get(surveyBean.getId());
        }
        if (surveyVisitBean != null) {
            surveyAnswerBeanHashMap = surveyVisitBean.getSurveyAnswerBeanHashMap();
            // The original-answer map always starts empty for the campaign just loaded.
            o_surveyAnswerBeanHashMap = new HashMap<>();
            sectionQuestionIds = surveyVisitBean.getSectionQuestionIds();
            sectionMap = surveyVisitBean.getSectionMap();
            questionMap = surveyVisitBean.getQuestionMap();
            if (sectionMap == null) {
                sectionMap = new LinkedHashMap<>();
            }
            if (questionMap == null) {
                questionMap = new LinkedHashMap<>();
            }

            // for sections without sectionId
            if (sectionQuestionIds == null || sectionQuestionIds.size() <= 0) {
                sectionQuestionIds = new ArrayList<>();
                SurveySectionBean surveySectionBean = new SurveySectionBean();
                surveySectionBean.setSectionId(1);
                surveySectionBean.setQuestionIds(new ArrayList<>(questionMap.keySet()));
                sectionQuestionIds.add(surveySectionBean);
            }


            surveyNameFieldId = surveyVisitBean.getSurveyNameFieldId();
            selectedOptionIds = surveyVisitBean.getSelectedOptionIds();
            related_questionMap = surveyVisitBean.getRelated_questionMap();
            related_sectionMap = surveyVisitBean.getRelated_sectionMap();
            currentSurveySectionBean = surveyVisitBean.getCurrentSurveySectionBean();
            currentQuestionId = surveyVisitBean.getCurrentQuestionId();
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
            // The normalised non-null collections are written back to the bean so later saves hold
            // the same instances the question logic changes.
            surveyVisitBean.setSelectedOptionIds(selectedOptionIds);
            surveyVisitBean.setRelated_questionMap(related_questionMap);
            surveyVisitBean.setRelated_sectionMap(related_sectionMap);
            surveyVisitBean.setCurrentSurveySectionBean(currentSurveySectionBean);
            surveyVisitBean.setCurrentQuestionId(currentQuestionId);

            int currentSectionIndex = 0;
            int currentQuestionIndex = 0;
            int currentSectionIndexLocal = 0;
            int currentQuestionIndexLocal = 0;
            // Resuming needs the saved section and question. A saved section not found in the list
            // restarts at section 0 question 0, and a saved question not found in its section
            // restarts that section at its first question.
            if (currentSurveySectionBean != null) {
                currentSectionIndex = getSectionIndex(sectionQuestionIds, currentSurveySectionBean);
                if (currentSectionIndex == -1) {
                    currentSectionIndex = 0;
                    currentSectionIndexLocal = 0;
                    currentQuestionIndex = 0;
                    currentQuestionIndexLocal = 0;
                } else {
                    currentSectionIndexLocal = currentSectionIndex;
                    currentQuestionIndex = getQuestionIndex(currentSurveySectionBean.getQuestionIds(), currentQuestionId);
                    if (currentQuestionIndex == -1) {
                        currentQuestionIndex = 0;
                        currentQuestionIndexLocal = 0;
                    } else {
                        currentQuestionIndexLocal = currentQuestionIndex;
                    }
                }

                RelatedBean relatedBean = null;
                //prioritize related_questionBean then related_SectionBean
                if (currentQuestionId != null && related_questionMap.get(currentQuestionId) != null && related_questionMap.get(currentQuestionId).getPrevious_sectionBean() != null) {
                    relatedBean = related_questionMap.get(currentQuestionId);
                } else if (currentSurveySectionBean != null && currentSurveySectionBean.getSectionId() != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()) != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()).getPrevious_sectionBean() != null) {
                    relatedBean = related_sectionMap.get(currentSurveySectionBean.getSectionId());
                }

                // With no link found, the previous-section and previous-question fields keep the
                // values they already had.
                if (relatedBean != null) {
                    previousSurveySectionBean = relatedBean.getPrevious_sectionBean();
                    previousQuestionId = relatedBean.getPrevious_questionId();
                }
            }
            // A finished campaign is only shown read-only; an unfinished one resumes at the
            // resolved indexes.
            if (surveyVisitBean.isHasFinished()) {
                displayFinishedQuestions();
            } else {
                setUpView(currentSectionIndexLocal, currentQuestionIndexLocal, false);
            }
            // The label and listener are refreshed on every campaign change so they point at this
            // campaign's bean.
            initSignatures();

            signatureListener();
        }
    }

    /**
     * Attaches the signature flow to the current campaign, or removes any listener when no
     * campaign or bean is loaded.
     */
    private void signatureListener() {
        if (selectedSurveyBean != null && surveyVisitBean != null) {
            signature_button.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    // Signing acts as the submit step, so empty required answers and out-of-range
                    // input lengths block it before anything is registered.
                    if (checkIfExistRequiredQuestionEmpty()) {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.RequiredAnswer));
                    } else {
                        if (checkMinMaxLengthInput()) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.CheckMinMaxInput));
                        } else {
                            // The visit bean is handed over first so the signatures screen and the
                            // later updateSignature callback work on the same campaign.
                            registerSignature(surveyVisitBean);

                            Intent intent = new Intent(activity, SignaturesActivity.class);
                            // Signatures may only be deleted while the campaign is still
                            // unfinished.
                            if (!surveyVisitBean.isHasFinished()) {
                                intent.putExtra("canDeleteSignatures", true);
                            }
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            signature_button.setOnClickListener(null);
        }
    }

    @Override
    public void updateSignature(Object observable) {
        if (observable instanceof SignatureISubject) {
            SignatureISubject signatureISubject = (SignatureISubject) observable;

            // Keys already in this map are signatures saved earlier; any other key is a new image
            // that still needs copying.
            Map<String, ImageObj> signature_imageMap = surveyVisitBean.getSignature_imageMap();

            HashMap<String, ImageObj> deleted_imageMap = new LinkedHashMap<>();
            if (signatureISubject.getImageMap() != null && signatureISubject.getImageMap().size() > 0) {
                HashMap<String, ImageObj> saved_imageMap = new LinkedHashMap<>();
                List<SignatoryVisitBean> signatories = new ArrayList<>();
                Map<String, ImageObj> imageMap = signatureISubject.getImageMap();
                try {
                    // With no signatory list the loop is skipped, so the empty lists below replace
                    // the visit's saved signatures.
                    if (mysteryShopperSignatoryList != null && mysteryShopperSignatoryList.size() > 0) {
                        for (Map.Entry<String, ImageObj> e : imageMap.entrySet()) {
                            String key = e.getKey();
                            ImageObj imageObj = e.getValue();
                            // A new image is kept only if its type matches a known signatory;
                            // images with no type or no match are left out of the saved map.
                            if (signature_imageMap.get(key) == null) {
                                if (imageObj.getSignatureType() != null) {
                                    for (SignatoryBean signatoryBean : mysteryShopperSignatoryList) {
                                        if (imageObj.getSignatureType().getSignatoryId().equals(signatoryBean.getSignatoryId())) {
                                            // The clone is tied to the visit id and gets its own
                                            // file, so the stored copy does not depend on the file
                                            // the signatures screen owns.
                                            ImageObj copiedImageObj = (ImageObj) imageObj.clone();
                                            copiedImageObj.setId(storeVisitBeanMysteryShopper.getId());
                                            long currentTime = DateTimeHelper.getUniqueDateInMillis();
                                            // The timestamp is used three ways: it names the file,
                                            // keys the saved image, and is the id the signatory
                                            // points to. createTempFile adds its own random part,
                                            // so two images in the same second still get different
                                            // files.
                                            String fileName = "mystery-shopper-signature-" + new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(currentTime);
                                            File file = FilesHelper.getFileStorage(activity);
                                            boolean success = true;
                                            // The storage folder is created when missing; if that
                                            // fails the image is skipped without an error.
                                            if (!file.exists()) {
                                                success = file.mkdir();
                                            }

                                            if (success) {
                                                File tempFile = File.createTempFile(fileName, ".JPEG", file);
                                                CopyFile copyFile = new CopyFile();
                                                copyFile.copyFile(new File(copiedImageObj.getURI()), tempFile);
                                                copiedImageObj.setURI(tempFile.getAbsolutePath());
                                                //Be careful of thread with UI.<-- very important -->
                                                Thread saveImageObj = new Thread(() -> {
                                                    NoSqlManager.saveImage(activity, currentTime, copiedImageObj.toJSON());
                                                });
                                                saveImageObj.start();
                                                signatories.add(new SignatoryVisitBean(copiedImageObj.getSignatureType().getSignatoryId(), currentTime + ""));
                                                saved_imageMap.put(currentTime + "", copiedImageObj);
                                                // The original key is recorded as replaced so the
                                                // signatures screen can drop its own copy.
                                                deleted_imageMap.put(key, e.getValue());
                                            }
                                            // Each image matches at most one signatory, so the
                                            // search stops at the first match.
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // An already saved signature keeps its key and object, so it
                                // passes through each round unchanged.
                                signatories.add(new SignatoryVisitBean(imageObj.getSignatureType().getSignatoryId(), key + ""));
                                saved_imageMap.put(key, imageObj);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keep the stored signatures and leave the campaign unfinished. The round
                    // still ends for this observer, with no image handed back as replaced.
                    signatureISubject.finishObserver(this);
                    return;
                }

                // Both collections are replaced wholesale, so anything not rebuilt above is
                // dropped from the visit.
                surveyVisitBean.setSignatures(signatories);
                surveyVisitBean.setSignature_imageMap(saved_imageMap);

                initSignatures();
            }
            // Returning from signatures marks the survey finished, unless a copy failed above.
            // Reloading the campaign then switches it to the read-only answer view.
            if (!surveyVisitBean.isHasFinished()) {
                surveyVisitBean.setHasFinished(true);
                setupMysteryShopper(selectedSurveyBean);
            }
            // The finished flag and the new signatures are persisted right away, not only on
            // pause.
            updateData();


            // The replaced-image map is handed back before finishing the observer round, and it is
            // empty when nothing new was copied.
            signatureISubject.setDeleted_imageMap(deleted_imageMap);
            signatureISubject.finishObserver(this);
        }
    }


    @Override
    public void submitData() {
        if (storeVisitBeanMysteryShopper != null && surveyVisitBean != null) {
            surveyVisitBean.setEndTime(DateTimeHelper.getCurrentDateInMillis());
            surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);
            visitMysteryShopper.put(surveyVisitBean.getCampaignId(), surveyVisitBean);
            storeVisitBeanMysteryShopper.setVisitMysteryShopper(visitMysteryShopper);
        }
        finish();
    }

    @Override
    public void confSubmitSurvey() {
        // Clearing the pending answer id makes a late location fix ignored once the survey is
        // submitted.
        selectedAnswerId = null;
        submitData();
    }


    //------------------------------------//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        // The general menu's history item is shown only on this screen, and clicking it starts the
        // history lookup.
        MenuItem item = menu.findItem(R.id.action_history);
        item.setVisible(true);
        item.setOnMenuItemClickListener(clickedItem -> {
            getBranchMysteryShopperHistory();
            // Returning false leaves the click open to the activity's normal menu handling as
            // well.
            return false;
        });
        return true;
    }

    /**
     * Online, it shows a blocking progress dialog and fetches fresh history. Offline, it falls
     * back to the cached history for the selected campaign, or shows a no-network toast when none
     * is cached.
     */
    private void getBranchMysteryShopperHistory() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // This global flag marks a request in flight; the callbacks below act only while it is
            // still set.
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed first so only one progress dialog is ever
            // referenced.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GettingData), false, () -> {
                // Cancelling the dialog stops the request only while it is still running, which
                // avoids stopping one that already returned.
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    branchMysteryShopperHistoryKT.confLStopGettingData(activity, progressDialog);
                }
            });
            getBranchMysteryShopperData();
        } else {
            if (storeVisitBeanMysteryShopperHistory != null && storeVisitBeanMysteryShopperHistory.getMysteryShopperHistoryMap().get(selectedSurveyBean.getId()) != null) {
                // there is no Network ,but we have data
                goHistoryActivity(storeVisitBeanMysteryShopperHistory.getMysteryShopperHistoryMap().get(selectedSurveyBean.getId()), false);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Asks the view model for the branch's history of the selected campaign, and routes the result
     * to the history screen or an error popup.
     */
    private void getBranchMysteryShopperData() {
        branchMysteryShopperHistoryKT.updateData(activity, storeVisitBeanMysteryShopper.getBranchId(), selectedSurveyBean.getId(), new BranchMysteryShopperHistoryKT.APIListener() {
            @Override
            public void onSuccess(boolean success, HMysteryShopper bean) {
                // A result that arrives after the user cancelled finds the flag cleared and is
                // ignored; the first callback to run clears it so a second one is ignored too.
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);
                    if (bean != null) {
                        // Fresh history is cached per campaign and persisted, so a later offline
                        // open can show it.
                        if (storeVisitBeanMysteryShopperHistory != null) {
                            storeVisitBeanMysteryShopperHistory.getMysteryShopperHistoryMap().put(selectedSurveyBean.getId(), bean);
                            UpdateData.updateMysteryShopperHistoryBean(storeVisitBeanMysteryShopperHistory);
                        }
                        goHistoryActivity(bean, true);
                    } else {
                        AppHelper.popupHelper(activity, "no data available");
                    }
                }
            }

            @Override
            public void onFailure(boolean retry, boolean isAccessDenied, String message) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);
                    if (isAccessDenied) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        // A null or empty server message is replaced by the generic error text so
                        // the popup is never blank.
                        if (message == null || message.equals("")) {
                            message = activity.getResources().getString(R.string.ErrorHasOccurred);
                        }
                        AppHelper.popupHelper(activity, message);
                    }
                }
            }
        });
    }

    /**
     * Opens the history screen for the selected campaign. dataUpdated is true for data just
     * fetched and false for cached data shown offline.
     */
    private void goHistoryActivity(HMysteryShopper bean, boolean dataUpdated) {
        Intent intent = new Intent(activity, MysteryShopperHistoryActivity.class);
        // The history is opened from inside a visit, so outSideVisit is false.
        intent.putExtra("outSideVisit", false);
        intent.putExtra("dataUpdated", dataUpdated);
        intent.putExtra("branchId", storeVisitBeanMysteryShopper.getBranchId());
        intent.putExtra("campaignId", selectedSurveyBean.getId());
        intent.putExtra("bean", bean);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // The superclass handling already finishes the activity, and back() finishes it again,
        // which has no further effect.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here and closes the screen directly, so the event goes no
        // further.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause persists the visit map, which covers closing, submitting and leaving for the
        // signatures or history screens.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void updateData() {
        if (storeVisitBeanMysteryShopper != null) {
            storeVisitBeanMysteryShopper.setVisitMysteryShopper(visitMysteryShopper);
            UpdateData.updateMysteryShopperBean(storeVisitBeanMysteryShopper);
        }
    }

    /**
     * These request, re-login and update callbacks from the parent do nothing on this screen.
     */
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
    public void finishUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void registerGpsReceiver() {
        // Location answers on this screen listen on the end-location action.
        registerGpsReceiver(ActionName.END_LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLocation, double lat, double lng, double accuracy, boolean isFake, Integer answerId, String name, boolean isLastKnown) {
        boolean update = true;
        if (!isTimeOut && hasLocation) {
            // The value is stored as "lat,lng"; for example lat 33.5 and lng 35.2 give
            // "33.5,35.2", which replaces any earlier values of that answer.
            String latlng = "" + lat + "," + lng;
            if (selectedAnswerId != null && selectedAnswerId > 0 && answerId > 0 && answerId.equals(selectedAnswerId)) {
                // skip the empty (0,0) location
                if (!(lat == 0 && lng == 0)) {
                    selectedSurveyAnswerBean.setValues(new ArrayList<>());
                    selectedSurveyAnswerBean.getValues().add(new SurveyAnswerValueBean(latlng));
                    selectedSurveyAnswerBean.setAccuracy(accuracy);
                    selectedSurveyAnswerBean.setIsFake(isFake);
                    surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);
                } else {
                    update = false;
                }
                // After an update, the list adapter is refreshed when one exists; otherwise the
                // current question is redrawn from the question map.
                if (update) {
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
        // The pending id is cleared whatever happened above, so later fixes are ignored until a
        // new location request sets it again.
        selectedAnswerId = null;
    }
}
