/*
 * Runs a multi-section survey screen that shows every question at once when skip logic is off, and
 * otherwise moves section by section or question by question, following jumps tied to chosen
 * options. setUpView is the hub: goNext, goPrevious, goNextSection and goNextQuestion each work
 * out a section position and a question position, then call back into it to render a section list,
 * a single question, a group of questions or the submit panel. related_sectionMap and
 * related_questionMap hold the navigation history. Forward moves record where the user came from,
 * goPrevious reads that back, and skip-logic callbacks record each answer's jump target. When a
 * forward jump passes over questions, their answers are dropped from surveyAnswerBeanHashMap and
 * their options from selectedOptionIds. Image, barcode and signature results arrive through
 * update, which writes into the answer bean picked by the last button tap, and subclasses supply
 * the layout and the submit, update, signature and back actions.
 */
package com.ixrivex.fieldForce.activities.parent.level3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningHelper;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyHelper;
import com.ixrivex.fieldForce.adapters.survey.QuestionsAdapterLogic;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.RelatedBean;
import com.ixrivex.fieldForce.objects.survey.RelatedNextBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveySectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class QuestionsParentActivity extends GetCurrentLocationActivity implements IObserver {

    /**
     * Registered as an observer in onCreate and removed again in onDestroy.
     */
    private ISubject imagesISubject;
    /**
     * Assigned only by registerSignature, so it stays null unless a subclass calls that method;
     * onDestroy and finishObserver check for null before unregistering.
     */
    public SignatureISubject signatureISubject;
    private ScanningHelper scanningHelper;

    /**
     * Section definitions keyed by section id; setUpView reads the display name and the
     * per-section skip-logic flag from here.
     */
    public Map<Integer, SectionBean> sectionMap;
    /**
     * Question definitions keyed by question id; any id in a section's list that has no entry here
     * is skipped when rendering and validating.
     */
    public Map<Integer, QuestionBean> questionMap;
    /**
     * For each section id, the section and question the user was on when they last entered that
     * section going forward; goPrevious uses it when the current question has no history of its
     * own.
     */
    public HashMap<Integer, RelatedBean> related_sectionMap;
    /**
     * For each question id, the position the user came from plus a map from answer id to the jump
     * target recorded by the updateSkipLogic callbacks; reused beans keep both parts.
     */
    public HashMap<Integer, RelatedBean> related_questionMap;
    public List<SignatoryBean> mysteryShopperSignatoryList;
    public List<SignatoryVisitBean> signatoryImgRef;
    public Map<String, ImageObj> signatoryImageMap;
    /**
     * Answer state keyed by the answer (question-answer-type) id, not by question id; one question
     * with several answer parts has several entries here.
     */
    public HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap;
    /**
     * Read only when opening the images screen, to pass along the image keys already held for the
     * same answer id.
     */
    public HashMap<Integer, SurveyAnswerBean> o_surveyAnswerBeanHashMap;
    /**
     * Ordered sections, each with its own ordered question id list; every section position used by
     * the navigation methods is an index into this list.
     */
    public List<SurveySectionBean> sectionQuestionIds;
    public boolean isDefaultLanguage;
    public Long visitId;
    public GpsUtilities gpsUtilities;
    public boolean insideVisit = false;

    /**
     * Read from preferences in onCreate and passed unchanged to every adapter and SurveyHelper
     * built here.
     */
    public Integer sizeChoiceListToDisplayAsDropdown;
    /**
     * Set by the image, location and barcode callbacks so that update knows which answer a
     * returning result belongs to.
     */
    public Integer selectedAnswerId;
    /**
     * The bean the next image or barcode result is written into; update clears it after storing a
     * result.
     */
    public SurveyAnswerBean selectedSurveyAnswerBean;
    public boolean deleteFileRemoveDb = true;
    public boolean gettingImageLocation = false;
    public SurveySectionBean currentSurveySectionBean;
    public SurveySectionBean previousSurveySectionBean;
    /**
     * Option ids the user has picked; SurveyHelper.ifDisplayOption checks questions against it to
     * decide whether they are visible, and removeAnswers prunes it when answers are dropped.
     */
    public List<Integer> selectedOptionIds;
    /**
     * In question-by-question mode the question on screen; in grouped mode the last question of
     * the shown group; null in a section shown without skip logic, so goNextSection then finds no
     * jump.
     */
    public Integer currentQuestionId;
    public Integer previousQuestionId;
    public String imageName;
    /**
     * The question ids currently on screen, either a skip-logic group or a whole non-skip section;
     * validation and backward navigation read it.
     */
    public List<Integer> currentQuestionIds;
    /**
     * The current section's question ids, or the ids of all sections joined together when skip
     * logic is off.
     */
    public List<Integer> questionIds;

    public Integer surveyNameFieldId;

    /**
     * Set by setUpView from the section definition; goNext and the validation methods branch on it
     * to choose how far to move and which questions to check.
     */
    public Boolean currentSectionEnableSkipLogic;
    /**
     * Set to true when the submit panel is shown; goPrevious checks it and resets it so that going
     * back from the submit panel returns to the last position shown.
     */
    public Boolean finishSurvey;
    public FragmentManager manager;
    public Activity activity;


    //UI Views
    public Toolbar toolbar;
    public TextView title;
    public TextView txtNoDATA;
    private Button nextButton;
    private Button previousButton;
    private Button saveButton;
    private Button finishButton;
    // header UI Views
    public SearchView searchView;
    private TextView txtSectionName;
    // body UI Views
    public LinearLayout linearBody;
    public LinearLayout linearSubmit;
    public SurveyVisitBean surveyVisitBean;
    public QuestionsAdapterLogic adapter;

    // Skip Logic
    public boolean enableSkipLogic = true;
    /**
     * With skip logic on, true shows one question per page; false shows groups of questions that
     * end at the first question whose answer can change what follows.
     */
    public boolean displayQuestionByQuestionEnableSkipLogic = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity and manager are assigned before anything else because the scanner registration
        // and the preference read both use activity.
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();
        this.gpsUtilities = GpsUtilities.getInstance();
        this.isDefaultLanguage = AppHelper.isDefaultLanguage(this.activity);
        imagesISubject = ImagesISubject.getInstance();
        // Subscribes this screen to image results so that update receives them; onDestroy
        // unsubscribes with the same call shape.
        imagesISubject.registerObserver(this, new ArrayList<>());

        // Must come after activity is set, because the helper is registered against it.
        this.registerBarcodeScannerLibrary(this);

        this.sizeChoiceListToDisplayAsDropdown = AppPreferences.getInstance(this.activity).getSizeChoiceListToDisplayAsDropdown();
        //Set the UI and Toolbar component into the Main Layout
        setContentView(inflateLayout());
    }

    /**
     * Returns the layout resource set as content view; that layout must hold every view id looked
     * up in initUI.
     */
    public abstract int inflateLayout();

    /**
     * Called by the Save button after the required-answer and length checks pass.
     */
    public abstract void submitData();

    /**
     * Called after each image or barcode result has been stored in the answer map.
     */
    public abstract void updateData();

    /**
     * Receives the signature subject whenever it notifies this observer.
     */
    public abstract void updateSignature(Object object);

    /**
     * Called when the user accepts the finish or submit confirmation dialog.
     */
    public abstract void confSubmitSurvey();

    /**
     * Called from the toolbar's navigation arrow.
     */
    public abstract void back();


    // Initial BarcodeScanner Library
    private void registerBarcodeScannerLibrary(IObserver observer) {
        // A new helper is created per screen and released through destroyBarcodeScannerLibrary in
        // onDestroy.
        scanningHelper = new ScanningHelper();
        scanningHelper.registerScanning(activity, observer);
    }

    private void destroyBarcodeScannerLibrary(IObserver observer) {
        if (scanningHelper != null)
            scanningHelper.destroyScanning(observer);
    }

    // launch BarcodeScanner Library
    private void launchBarcodeScannerLibrary(boolean continuous) {
        if (scanningHelper != null) {
            // The continuous flag is passed straight through; every caller in this class passes
            // false.
            scanningHelper.launchBarcodeScannerLibrary(activity, continuous);
        }
    }

    // Callback from intent result for Barcode Scanner Library
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the scanning helper whatever its request code, so
        // any other results a subclass expects must be handled in an override.
        if (scanningHelper != null)
            scanningHelper.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * mysteryShopperSignatoryList must already be set, because the same list, reference list and
     * image map are passed again when the observer is removed.
     */
    public void registerSignature(SurveyVisitBean surveyVisitBean) {
        signatoryImgRef = surveyVisitBean.getSignatures();
        signatoryImageMap = surveyVisitBean.getSignature_imageMap();
        signatureISubject = SignatureISubject.getInstance();
        signatureISubject.registerObserver(this, mysteryShopperSignatoryList, signatoryImgRef, signatoryImageMap);
    }

    /**
     * setUpView and initUX use the views assigned here, so this must run first; insideVisit must
     * also be set beforehand, since it picks the finish button's label.
     */
    public void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(this.activity));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(this.activity));

        txtSectionName = findViewById(R.id.txtSectionName);
        txtSectionName.setTypeface(AppHelper.getTypefaceMedium(this.activity));

        nextButton = findViewById(R.id.nextButton);
        nextButton.setTypeface(AppHelper.getTypefaceMedium(this.activity));

        previousButton = findViewById(R.id.previousButton);
        previousButton.setTypeface(AppHelper.getTypefaceMedium(this.activity));

        saveButton = findViewById(R.id.saveButton);
        saveButton.setTypeface(AppHelper.getTypefaceMedium(this.activity));

        finishButton = findViewById(R.id.finishButton);
        finishButton.setTypeface(AppHelper.getTypefaceMedium(this.activity));
        // Inside a visit the button reads as finishing the survey, otherwise as submitting it;
        // initUX makes the same choice for the confirmation text.
        finishButton.setText(insideVisit ? activity.getResources().getString(R.string.Finish_Survey):activity.getResources().getString(R.string.Submit_Survey));

        linearBody = findViewById(R.id.linearBody);
        linearSubmit = findViewById(R.id.linearSubmit);
    }

    /**
     * The title is hidden here because initUI fills a separate TextView inside the toolbar.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> back());
    }

    // setUp View using with logic
    public void setUpView(int sectionPosition, int questionPosition, boolean isForward) {
        // Every panel and header button is hidden first, and each branch below shows only what it
        // needs.
        txtNoDATA.setVisibility(View.GONE);
        linearSubmit.setVisibility(View.GONE);
        txtSectionName.setVisibility(View.GONE);
        // header button
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        if (enableSkipLogic) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            // Previous is disabled only on the first question of the first section; goNextSection
            // passes 0 and goPrevious can pass -1, so both count as the start.
            if (sectionPosition == 0 && (questionPosition == 0 || questionPosition == -1)) {
                previousButton.setEnabled(false);
                previousButton.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
            } else {
                previousButton.setEnabled(true);
                previousButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            }
            // finish
            if (sectionPosition <= -1 || sectionQuestionIds == null || sectionQuestionIds.size() <= 0) {
                finishSurveyView(isForward);
                return;
            }
            // finish
            if (sectionPosition >= sectionQuestionIds.size()) {
                finishSurveyView(isForward);
                return;
            }
            // Before currentSurveySectionBean is replaced, the old position becomes the previous
            // one. In question mode that is the single current question; in grouped mode it is the
            // first id of the old group, so going back rebuilds that same group.
            if (isForward) {
                if (displayQuestionByQuestionEnableSkipLogic) {
                    previousSurveySectionBean = currentSurveySectionBean;
                    previousQuestionId = currentQuestionId;
                } else if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
                    previousSurveySectionBean = currentSurveySectionBean;
                    previousQuestionId = currentQuestionIds.get(0);
                }
            }
            // From here on currentSurveySectionBean is the new section, while currentQuestionIds
            // still holds what was on screen before; checkingAnswer relies on that order.
            currentSurveySectionBean = sectionQuestionIds.get(sectionPosition);
            if (currentSurveySectionBean.getSectionId() != null) {
                SectionBean sectionBean = sectionMap.get(currentSurveySectionBean.getSectionId());
                if (sectionBean != null) {
                    txtSectionName.setText(sectionBean.getDisplaySectionName(isDefaultLanguage));
                    txtSectionName.setVisibility(View.VISIBLE);
                }
                // section logic
                if (isForward) {
                    // Records the section's entry point, for example arriving at section B from
                    // question 12 of section A stores (A, 12) under B's id, which goPrevious falls
                    // back on.
                    related_sectionMap.put(currentSurveySectionBean.getSectionId(), checkingRelatedBean(related_sectionMap.get(currentSurveySectionBean.getSectionId()), previousSurveySectionBean, previousQuestionId));
                }
                // A section needs both question ids and a definition in sectionMap to be shown;
                // otherwise the no-data text appears.
                if (currentSurveySectionBean.getQuestionIds() != null && currentSurveySectionBean.getQuestionIds().size() > 0 && sectionBean != null) {
                    currentSectionEnableSkipLogic = sectionBean.getEnableSkipLogic();
                    questionIds = currentSurveySectionBean.getQuestionIds();
                    if (currentSectionEnableSkipLogic) {
                        if (displayQuestionByQuestionEnableSkipLogic) {
                            setUpQuestion(questionPosition, isForward);
                        } else {
                            displayQuestions(questionIds, questionPosition, isForward);
                        }
                    } else {
                        // Without skip logic the whole section is shown as one list. Answers
                        // between the previous position and this section are cleared first,
                        // currentQuestionId is nulled so no jump is looked up later, and
                        // currentQuestionIds covers the whole section.
                        if (isForward) {
                            checkingAnswer();
                        }
                        currentQuestionId = null;
                        currentQuestionIds = questionIds;
                        displaySection(currentQuestionIds);
                    }
                } else {
                    // An empty section shows the no-data text; with currentSectionEnableSkipLogic
                    // false, Next then moves on to the following section.
                    if (isForward) {
                        checkingAnswer();
                    }
                    currentQuestionId = null;
                    questionIds = new ArrayList<>();
                    currentSectionEnableSkipLogic = false;
                    txtNoDATA.setVisibility(View.VISIBLE);
                }
            } else {
                // finish
                finishSurveyView(isForward);
            }
        } else {
            // With skip logic off, all questions of all sections are joined in order into one list
            // shown on a single page with only the Save button, and no navigation history is kept.
            saveButton.setVisibility(View.VISIBLE);
            currentSectionEnableSkipLogic = false;
            if (sectionQuestionIds != null) {
                questionIds = new ArrayList<>();
                for (SurveySectionBean sectionBean : sectionQuestionIds){
                    if(sectionBean != null){
                        if (sectionBean.getQuestionIds() != null && sectionBean.getQuestionIds().size() > 0){
                            questionIds.addAll(sectionBean.getQuestionIds());
                        }
                    }
                }
                displaySection(questionIds);
            }
        }
    }

    // Returns the given related bean, or a new one, holding the previous section and question
    private RelatedBean checkingRelatedBean(RelatedBean relatedBean, SurveySectionBean previousSection, Integer previousQuestion) {
        if (relatedBean == null) {
            relatedBean = new RelatedBean();
        }
        relatedBean.setPrevious_sectionBean(previousSection);
        relatedBean.setPrevious_questionId(previousQuestion);
        return relatedBean;
    }

    /**
     * Finds the last question the user was on: previousQuestionId in question mode, which
     * setUpView has just set, or the last id of the group still on screen in grouped mode. It then
     * clears answers from after that question up to, but not into, the new section. A null or
     * non-positive id clears nothing.
     */
    private void checkingAnswer(){
        Integer tempId = 0;
        if (displayQuestionByQuestionEnableSkipLogic) {
            tempId = previousQuestionId;
        } else if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
            tempId = currentQuestionIds.get(currentQuestionIds.size() - 1);
        }
        if(tempId != null && tempId > 0){
            removeAllAnswerBetweenCurrentAndNextSection(previousSurveySectionBean, tempId, currentSurveySectionBean, null, sectionQuestionIds);
        }
    }

    //Logic Finish Survey
    private void finishSurveyView(boolean isForward) {
        if (isForward) {
            removeAllAnswerBetweenCurrentAndNextSection(currentSurveySectionBean, currentQuestionId, null, null, sectionQuestionIds);
        }
        // currentSurveySectionBean is left unchanged, so goPrevious can return to the section the
        // user came from.
        finishSurvey = true;
        linearSubmit.setVisibility(View.VISIBLE);
        txtNoDATA.setVisibility(View.GONE);
        txtSectionName.setVisibility(View.GONE);
        txtSectionName.setText("");
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
    }

    //Set up Question with logic
    private void setUpQuestion(int questionPosition, boolean isForward) {
        txtNoDATA.setVisibility(View.GONE);
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        linearSubmit.setVisibility(View.GONE);
        if (questionIds != null && questionIds.size() > 0) {
            if (questionPosition <= -1 || questionPosition >= questionIds.size()) {
                goNextSection(sectionQuestionIds, currentSurveySectionBean);
            } else {
                currentQuestionId = questionIds.get(questionPosition);
                if (isForward) {
                    // Clears the answers of questions skipped between the previous question and
                    // this one, for example from question 10 to 13 in the same section drops those
                    // of 11 and 12.
                    removeAllAnswerBetweenCurrentAndNextSection(previousSurveySectionBean, previousQuestionId, currentSurveySectionBean, currentQuestionId, sectionQuestionIds);
                }
                if (currentQuestionId != null && questionMap.get(currentQuestionId) != null) {
                    if (isForward) {
                        // Stores where the user came from on this question, keeping any jump
                        // targets it already holds.
                        related_questionMap.put(currentQuestionId, checkingRelatedBean(related_questionMap.get(currentQuestionId), previousSurveySectionBean, previousQuestionId));
                    }
                    QuestionBean questionBean = questionMap.get(currentQuestionId);
                    if (questionBean != null) {
                        // displayQuestion may itself move on if the question is hidden by the
                        // current option choices.
                        displayQuestion(questionBean, isForward);
                    }
                } else {
                    txtNoDATA.setVisibility(View.VISIBLE);
                }
            }
        } else {
            goNextSection(sectionQuestionIds, currentSurveySectionBean);
        }
    }

    //Display all questions of each section
    private void displaySection(final List<Integer> questionIds) {
        if (questionIds != null && questionIds.size() > 0) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.questions_recycle_item, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            final List<Integer> tempIds = new ArrayList<>();
            for (Integer questionId : questionIds) {
                if (questionId != null && questionMap.get(questionId) != null) {
                    tempIds.add(questionId);
                    //get Question
                    QuestionBean questionBean = questionMap.get(questionId);
                    if (questionBean != null && questionBean.getSurveyQuestionsAnswers() != null && questionBean.getSurveyQuestionsAnswers().size() > 0) {
                        for (AnswerBean answerItem : questionBean.getSurveyQuestionsAnswers()) {
                            // Only missing entries are created; an existing bean, and the answer
                            // it holds, is never replaced here.
                            if (surveyAnswerBeanHashMap.get(answerItem.getId()) == null) {
                                SurveyAnswerBean surveyAnswerBean = new SurveyAnswerBean();
                                surveyAnswerBean.setQuestionId(questionId);
                                surveyAnswerBean.setQuestionAnswertypeId(answerItem.getId());
                                surveyAnswerBean.setAnswerTypeId(answerItem.getAnswerTypeId());
                                surveyAnswerBean.setImageMap(new LinkedHashMap<>());
                                surveyAnswerBean.setImageRef(new ArrayList<>());
                                surveyAnswerBean.setImageRefMobileParams(new ArrayList<>());
                                surveyAnswerBean.setIsEscalated(false);
                                surveyAnswerBeanHashMap.put(answerItem.getId(), surveyAnswerBean);
                            }
                        }
                    }
                }
            }
            // Built without the skip-logic flag that displayQuestions passes.
            this.adapter = new QuestionsAdapterLogic(this.activity, manager, isDefaultLanguage, tempIds, questionMap, surveyAnswerBeanHashMap, selectedOptionIds, surveyNameFieldId, sizeChoiceListToDisplayAsDropdown);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SurveyHelper.OnClickListener() {
                @Override
                public void saveFieldName(String fieldName) {
                    surveyVisitBean.setSurveyFiledName(fieldName);
                }

                @Override
                public void onImgButtonClick(Integer answerId, SurveyAnswerBean bean) {
                    // Remembers the target answer so that update can store what the images screen
                    // returns.
                    selectedAnswerId = answerId;
                    selectedSurveyAnswerBean = bean;
                    //Open Images screen
                    Intent intent = new Intent(activity, ImagesActivity.class);
                    // Without a visit id, the current time in milliseconds is sent in its place.
                    if (visitId != null) {
                        intent.putExtra(ImagesExtraFields.visitId.getName(), visitId);
                    } else {
                        intent.putExtra(ImagesExtraFields.visitId.getName(), DateTimeHelper.getCurrentDateInMillis());
                    }
                    intent.putExtra(ImagesExtraFields.imageName.getName(), imageName);
                    intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                    intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);
                    // Existing image keys are only added when an entry for the same answer id
                    // exists in o_surveyAnswerBeanHashMap.
                    SurveyAnswerBean surveyAbBean = o_surveyAnswerBeanHashMap.get(selectedAnswerId);
                    if(surveyAbBean != null)
                        intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(surveyAbBean.getImageMap().keySet()));
                    intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) bean.getImageRef());
                    intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) bean.getImageRefMobileParams());
                    intent.putExtra(ImagesExtraFields.imagesMap.getName(), bean.getImageMap());
                    intent.putExtra(ImagesExtraFields.imageIds.getName(), (Serializable) bean.getImageIds());
                    intent.putExtra(ImagesExtraFields.imageURL.getName(), bean.getImageURL());
                    startActivity(intent);
                }

                @Override
                public void onFetchingLocationClick(Integer answerId, SurveyAnswerBean bean) {
                    selectedAnswerId = answerId;
                    selectedSurveyAnswerBean = bean;
                    checkPermissionLocation(answerId, null);
                }

                @Override
                public void onBarcodeClick(Integer answerId, SurveyAnswerBean bean) {
                    selectedAnswerId = answerId;
                    selectedSurveyAnswerBean = bean;
                    // A single scan, not continuous; the result returns through the scanning
                    // subject to update.
                    launchBarcodeScannerLibrary(false);
                }

                @Override
                public void updateSkipLogic(Integer questionId, Integer answerId, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey) {
                    Log.d("a", "a");
                }
            });

            // The body is cleared so only the newly built list is shown.
            linearBody.removeAllViews();
            linearBody.addView(view);

        }
    }

    // Display one question at a time
    public void displayQuestion(QuestionBean questionBean, Boolean isForward) {
        this.adapter = null;
        if (questionBean != null) {
            // Hidden questions are not shown: going forward, their answers are cleared and the
            // screen moves on; going back, it moves further back. With isForward null, as update
            // passes, nothing happens.
            if (SurveyHelper.ifDisplayOption(selectedOptionIds, questionBean.getVisibilityIds(), questionBean.getIsAnd(), questionBean.getNotEqual())) {
                View view = LayoutInflater.from(this.activity).inflate(R.layout.survey_list_item, null);
                LinearLayout linearBody = view.findViewById(R.id.linearBody);

                TextView text = view.findViewById(R.id.text);
                text.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                TextView txtRequired = view.findViewById(R.id.txtRequired);
                txtRequired.setTypeface(AppHelper.getTypefaceBold(this.activity));
                txtRequired.setVisibility(View.GONE);
                text.setText(questionBean.getDisplayQuestion(isDefaultLanguage));

                //Displaying Survey Questions based on Question Id
                SurveyHelper surveyHelper = new SurveyHelper(this.activity, this.manager, isDefaultLanguage, linearBody, questionBean, surveyAnswerBeanHashMap, selectedOptionIds, true, surveyNameFieldId, sizeChoiceListToDisplayAsDropdown);
                surveyHelper.setupAnswer();
                surveyHelper.setOnItemClickListener(new SurveyHelper.OnClickListener() {
                    @Override
                    public void saveFieldName(String fieldName) {
                        surveyVisitBean.setSurveyFiledName(fieldName);
                    }

                    @Override
                    public void onImgButtonClick(Integer questionAnswerTypeId, SurveyAnswerBean bean) {
                        selectedAnswerId = questionAnswerTypeId;
                        selectedSurveyAnswerBean = bean;
                        //Open Images screen
                        Intent intent = new Intent(activity, ImagesActivity.class);
                        if (visitId != null) {
                            intent.putExtra(ImagesExtraFields.visitId.getName(), visitId);
                        } else {
                            intent.putExtra(ImagesExtraFields.visitId.getName(), DateTimeHelper.getCurrentDateInMillis());
                        }
                        intent.putExtra(ImagesExtraFields.imageName.getName(), imageName);
                        intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                        intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);
                        SurveyAnswerBean surveyAbBean = o_surveyAnswerBeanHashMap.get(selectedAnswerId);
                        if(surveyAbBean != null)
                            intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(surveyAbBean.getImageMap().keySet()));
                        intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) bean.getImageRef());
                        intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) bean.getImageRefMobileParams());
                        intent.putExtra(ImagesExtraFields.imagesMap.getName(), bean.getImageMap());
                        intent.putExtra(ImagesExtraFields.imageIds.getName(), (Serializable) bean.getImageIds());
                        intent.putExtra(ImagesExtraFields.imageURL.getName(), bean.getImageURL());
                        startActivity(intent);
                    }

                    @Override
                    public void onFetchingLocationClick(Integer questionAnswerTypeId, SurveyAnswerBean bean) {
                        selectedAnswerId = questionAnswerTypeId;
                        selectedSurveyAnswerBean = bean;
                        checkPermissionLocation(questionAnswerTypeId, null);
                    }

                    @Override
                    public void onBarcodeClick(Integer answerId, SurveyAnswerBean bean) {
                        selectedAnswerId = answerId;
                        selectedSurveyAnswerBean = bean;
                        launchBarcodeScannerLibrary(false);
                    }

                    @Override
                    public void updateSkipLogic(Integer questionId, Integer answerId, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey) {
                        if (questionId != null) {
                            if (related_questionMap.get(questionId) == null) {
                                related_questionMap.put(questionId, new RelatedBean());
                            }
                            RelatedBean relatedBean = related_questionMap.get(questionId);
                            if (relatedBean != null) {
                                HashMap<Integer, RelatedNextBean> relatedNextBeanMap = relatedBean.getRelatedNextMap();
                                RelatedNextBean relatedNextBean = new RelatedNextBean(answerId, nextSectionId, nextQuestionId, endSurvey);
                                relatedNextBeanMap.put(answerId, relatedNextBean);
                            }

                        }
                    }
                });
                this.linearBody.removeAllViews();
                this.linearBody.addView(view);
            } else {
                if (isForward != null) {
                    if (isForward) {
                        removeAnswers(questionBean.getSurveyQuestionsAnswers());
                        goNext();
                    } else {
                        goPrevious();
                    }
                }
            }
        }
    }

    // Display all questions of each section with skip logic
    private void displayQuestions(List<Integer> questionIds, int questionPosition, boolean isForward) {
        Integer tempId = 0;
        // When coming forward from a different section, checkingAnswer clears the gap at once.
        // Within the same section, tempId keeps the last question of the old group, so the gap up
        // to the new group's first question is cleared after the group is built.
        if (isForward) {
            if (!previousSurveySectionBean.getSectionId().equals(currentSurveySectionBean.getSectionId())) {
                checkingAnswer();
            } else {
                if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
                    tempId = currentQuestionIds.get(currentQuestionIds.size() - 1);
                }
            }
        } else {
            // Going back, tempId is set but never used, since clearing below only happens on
            // forward moves.
            if (currentQuestionIds != null && currentQuestionIds.size() > 0){
                tempId = currentQuestionIds.get(currentQuestionIds.size() - 1);
            }
        }
        txtNoDATA.setVisibility(View.GONE);
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        linearSubmit.setVisibility(View.GONE);
        if (questionIds != null && questionIds.size() > 0) {
            // A position outside the list, which can be -1 from a jump to a question not in the
            // target section, moves on to the next section instead.
            if (questionPosition <= -1 || questionPosition >= questionIds.size()) {
                goNextSection(sectionQuestionIds, currentSurveySectionBean);
            } else {
                // Rebuilt from scratch for each group; the loop below fills it as visible
                // questions are added to the adapter.
                currentQuestionIds = new ArrayList<>();
                // reset search
                if (searchView != null) {
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                }
                View view = LayoutInflater.from(this.activity).inflate(R.layout.questions_recycle_item, null);
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // adapter
                adapter = new QuestionsAdapterLogic(this.activity, manager, isDefaultLanguage, currentQuestionIds, questionMap, surveyAnswerBeanHashMap, selectedOptionIds, surveyNameFieldId, sizeChoiceListToDisplayAsDropdown, currentSectionEnableSkipLogic);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new SurveyHelper.OnClickListener() {
                    @Override
                    public void saveFieldName(String fieldName) {
                        surveyVisitBean.setSurveyFiledName(fieldName);
                    }

                    @Override
                    public void onImgButtonClick(Integer answerId, SurveyAnswerBean bean) {
                        selectedAnswerId = answerId;
                        selectedSurveyAnswerBean = bean;
                        //Open Images screen
                        Intent intent = new Intent(activity, ImagesActivity.class);
                        if (visitId != null) {
                            intent.putExtra(ImagesExtraFields.visitId.getName(), visitId);
                        } else {
                            intent.putExtra(ImagesExtraFields.visitId.getName(), DateTimeHelper.getCurrentDateInMillis());
                        }
                        intent.putExtra(ImagesExtraFields.imageName.getName(), imageName);
                        intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                        intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);
                        SurveyAnswerBean surveyAbBean = o_surveyAnswerBeanHashMap.get(selectedAnswerId);
                        if(surveyAbBean != null)
                            intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(surveyAbBean.getImageMap().keySet()));
                        intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) bean.getImageRef());
                        intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) bean.getImageRefMobileParams());
                        intent.putExtra(ImagesExtraFields.imagesMap.getName(), bean.getImageMap());
                        intent.putExtra(ImagesExtraFields.imageIds.getName(), (Serializable) bean.getImageIds());
                        intent.putExtra(ImagesExtraFields.imageURL.getName(), bean.getImageURL());
                        startActivity(intent);
                    }

                    @Override
                    public void onFetchingLocationClick(Integer questionAnswerTypeId, SurveyAnswerBean bean) {
                        selectedAnswerId = questionAnswerTypeId;
                        selectedSurveyAnswerBean = bean;
                        // Check if the GPS settings are currently enabled.
                        boolean gpsEnabled = gpsUtilities.isConnectingToGPS(activity);
                        if (gpsEnabled) {
                            checkPermissionLocation(questionAnswerTypeId, null);
                        } else {
                            // GPS disabled show popup to open location settings
                            AppHelper.turnOnLocation(activity);
                        }
                    }

                    @Override
                    public void onBarcodeClick(Integer answerId, SurveyAnswerBean bean) {
                        selectedAnswerId = answerId;
                        selectedSurveyAnswerBean = bean;
                        launchBarcodeScannerLibrary(false);
                    }

                    @Override
                    public void updateSkipLogic(Integer questionId, Integer answerId, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey) {
                        if (questionId != null) {
                            if (related_questionMap.get(questionId) == null) {
                                related_questionMap.put(questionId, new RelatedBean());
                            }
                            RelatedBean relatedBean = related_questionMap.get(questionId);
                            if (relatedBean != null) {
                                HashMap<Integer, RelatedNextBean> relatedNextBeanMap = relatedBean.getRelatedNextMap();
                                RelatedNextBean relatedNextBean = new RelatedNextBean(answerId, nextSectionId, nextQuestionId, endSurvey);
                                relatedNextBeanMap.put(answerId, relatedNextBean);
                            }
                        }
                    }
                });
                // Visible questions are added in order until one returns true from
                // ifQuestionHasLogic; that question closes the group, because its answer can
                // change what comes next. Example: start 0, q1 visible and plain, q2 hidden, q3
                // with a branching option gives the group [q1, q3]. Once breakLoop is set, the
                // remaining passes do nothing.
                boolean breakLoop = false;
                for (int i = questionPosition; i < questionIds.size(); i++) {
                    if (!breakLoop) {
                        QuestionBean questionBean = questionMap.get(questionIds.get(i));
                        if (questionBean != null) {
                            if (SurveyHelper.ifDisplayOption(selectedOptionIds, questionBean.getVisibilityIds(), questionBean.getIsAnd(), questionBean.getNotEqual())) {
                                currentQuestionIds.add(questionIds.get(i));
                                adapter.addItem(questionIds.get(i));
                                adapter.notifyItemInserted(currentQuestionIds.size());
                                breakLoop = ifQuestionHasLogic(questionIds, i, questionBean);
                                // History is stored on the question that closes the group, which
                                // goPrevious looks up through currentQuestionId.
                                if (breakLoop || i == questionIds.size() - 1) {
                                    if (isForward) {
                                        related_questionMap.put(questionIds.get(i), checkingRelatedBean(related_questionMap.get(questionIds.get(i)), previousSurveySectionBean, previousQuestionId));
                                    }
                                }
                            } else if (i == questionIds.size() - 1) {
                                if (isForward) {
                                    if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
                                        related_questionMap.put(currentQuestionIds.get(currentQuestionIds.size() - 1), checkingRelatedBean(related_questionMap.get(currentQuestionIds.get(currentQuestionIds.size() - 1)), previousSurveySectionBean, previousQuestionId));
                                    }
                                }
                            }
                        }
                    }
                }
                this.linearBody.removeAllViews();
                this.linearBody.addView(view);
                // No visible question from questionPosition onward sends the user to the next
                // section; otherwise the group's last question becomes currentQuestionId for jump
                // lookup.
                if (currentQuestionIds == null || currentQuestionIds.size() <= 0) {
                    goNextSection(sectionQuestionIds, currentSurveySectionBean);
                } else {
                    currentQuestionId = currentQuestionIds.get(currentQuestionIds.size() - 1);
                    // Example: old group ended at q3 and the new group starts at q6 in the same
                    // section, so the answers of q4 and q5 are dropped.
                    if(isForward && tempId > 0){
                        removeAllAnswerBetweenCurrentAndNextSection(previousSurveySectionBean, tempId, currentSurveySectionBean, currentQuestionIds.get(0), sectionQuestionIds);
                    }
                }
            }
        } else {
            goNextSection(sectionQuestionIds, currentSurveySectionBean);
        }
    }

    // checking if question has logic
    private boolean ifQuestionHasLogic(List<Integer> questionIds, int index, QuestionBean question) {
        if (question != null) {
            List<AnswerBean> answers = question.getSurveyQuestionsAnswers();
            if (answers != null && answers.size() > 0) {
                for (AnswerBean answerItem : answers) {
                    if (answerItem.getAnswerTypeName() != null && !answerItem.getAnswerTypeName().equals("")) {
                        AnswerType answerType = AnswerType.getByName(answerItem.getAnswerTypeName().toLowerCase());
                        if (answerType != null && (answerType.equals(AnswerType.MULTI_SELECTION) || answerType.equals(AnswerType.SINGLE_SELECTION) || answerType.equals(AnswerType.RANK))) {
                            if (answerItem.getAnswers() != null && answerItem.getAnswers().size() > 0) {
                                if (ifOptionHasLogic(answerItem.getAnswers()) || ifNextQuestionsHasLogic(questionIds, index, answerItem.getAnswers())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    //checking if options has logic
    private boolean ifOptionHasLogic(List<OptionBean> options) {
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getNextQuestionId() != null || options.get(i).getNextSectionId() != null || (options.get(i).getEndSurvey())) {
                    return true;
                }
            }
        }
        return false;
    }

    //checking if next question has logic
    private boolean ifNextQuestionsHasLogic(List<Integer> questionIds, int index, List<OptionBean> options) {
        if (options != null && options.size() > 0) {
            for (int i = index; i < questionIds.size(); i++) {
                QuestionBean questionBean = questionMap.get(questionIds.get(i));
                if (questionBean != null) {
                    List<Integer> optionIds = questionBean.getVisibilityIds();
                    if (optionIds != null && optionIds.size() > 0) {
                        for (OptionBean optionBean : options) {
                            if (optionIds.contains(optionBean.getId())) {
                                return true;
                            }
                        }
                    }
                    List<AnswerBean> answers = questionBean.getSurveyQuestionsAnswers();
                    if (answers != null && answers.size() > 0) {
                        for (AnswerBean answerItem : answers) {
                            if (answerItem.getAnswerTypeName() != null && !answerItem.getAnswerTypeName().equals("")) {
                                AnswerType answerType = AnswerType.getByName(answerItem.getAnswerTypeName().toLowerCase());
                                if (answerType != null && (answerType.equals(AnswerType.MULTI_SELECTION) || answerType.equals(AnswerType.SINGLE_SELECTION) || answerType.equals(AnswerType.RANK))) {
                                    if (answerItem.getAnswers() != null && answerItem.getAnswers().size() > 0) {
                                        for (OptionBean answerOption : answerItem.getAnswers()) {
                                            for (OptionBean optionBean : options) {
                                                if (answerOption.getVisibilityIds().contains(optionBean.getId())) {
                                                    return true;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    //Go to next Question or Section from current question
    public void goNext() {
        if (currentSectionEnableSkipLogic) {
            goNextQuestion(questionIds, currentQuestionId, sectionQuestionIds, currentSurveySectionBean);
        } else {
            goNextSection(sectionQuestionIds, currentSurveySectionBean);
        }
    }

    //Go to previous Question or Section from current question
    public void goPrevious() {
        int sectionPosition = -1;
        int questionPosition = -1;
        RelatedBean relatedBean = null;
        // From the submit panel, the user returns to the section still held as current. In grouped
        // mode the position is that of the group's first question so the same group is rebuilt;
        // otherwise it is the current question, which is null, and so -1, after a non-skip
        // section.
        if (Boolean.TRUE.equals(finishSurvey)) {
            finishSurvey = false;
            sectionPosition = getSectionIndex(sectionQuestionIds, currentSurveySectionBean);
            if (!displayQuestionByQuestionEnableSkipLogic && currentQuestionIds != null && currentQuestionIds.size() > 0) {
                questionPosition = getQuestionIndex(questionIds, currentQuestionIds.get(0));
            } else {
                questionPosition = getQuestionIndex(questionIds, currentQuestionId);
            }
        } else {
            // The current question's history is preferred; a record without a previous section is
            // ignored, and the section's entry record is used instead.
            if (currentQuestionId != null && related_questionMap.get(currentQuestionId) != null && related_questionMap.get(currentQuestionId).getPrevious_sectionBean() != null) {
                relatedBean = related_questionMap.get(currentQuestionId);
            } else if (currentSurveySectionBean != null && currentSurveySectionBean.getSectionId() != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()) != null && related_sectionMap.get(currentSurveySectionBean.getSectionId()).getPrevious_sectionBean() != null) {
                relatedBean = related_sectionMap.get(currentSurveySectionBean.getSectionId());
            }
            if (relatedBean != null) {
                sectionPosition = getSectionIndex(sectionQuestionIds, relatedBean.getPrevious_sectionBean());
                if (relatedBean.getPrevious_questionId() != null) {
                    questionPosition = getQuestionIndex(relatedBean.getPrevious_sectionBean().getQuestionIds(), relatedBean.getPrevious_questionId());
                }
                // The target position is also copied into the previous fields before setUpView is
                // called with isForward false, which neither records history nor clears answers.
                previousSurveySectionBean = relatedBean.getPrevious_sectionBean();
                previousQuestionId = relatedBean.getPrevious_questionId();
            }
        }
        setUpView(sectionPosition, questionPosition, false);
    }

    // Going to Next Section by checking Next Question and Section
    private void goNextSection(List<SurveySectionBean> sectionBeanList, SurveySectionBean sectionBean) {

        int nextSectionPosition = -1;
        int nextQuestionPosition = -1;

        // Get Possible Next Section and Next Question
        RelatedNextBean nextBean = null;
        if (currentQuestionId != null && related_questionMap != null && related_questionMap.get(currentQuestionId) != null) {
            HashMap<Integer, RelatedNextBean> relatedNextBeanHashMap = related_questionMap.get(currentQuestionId).getRelatedNextMap();
            if (relatedNextBeanHashMap != null && relatedNextBeanHashMap.size() > 0) {
                Integer firstAnswerId = getTheFirstAnswerId(currentQuestionId);
                // Keys are unique in the map, so this picks at most the one entry whose key is the
                // first single-selection answer id.
                for (Map.Entry<Integer, RelatedNextBean> relatedNextBeanEntry : relatedNextBeanHashMap.entrySet()) {
                    if (firstAnswerId != null) {
                        if (firstAnswerId.equals(relatedNextBeanEntry.getKey())) {
                            nextBean = relatedNextBeanEntry.getValue();
                        }
                    }
                }
            }
        }

        if (sectionBean == null || sectionBean.getSectionId() == null || nextBean == null || nextBean.getEnd_survey() == null || !nextBean.getEnd_survey()) {
            nextSectionPosition = getSectionIndex(sectionBeanList, sectionBean) + 1;
            nextQuestionPosition = 0;
        }
        setUpView(nextSectionPosition, nextQuestionPosition, true);
    }

    //Go to next question and section if any
    private void goNextQuestion(List<Integer> questionIds, Integer questionId, List<SurveySectionBean> sectionBeanList, SurveySectionBean sectionBean) {
        int sectionPosition = getSectionIndex(sectionBeanList, sectionBean);
        int questionPosition = getQuestionIndex(questionIds, questionId) + 1;

        // Get Possible Next Section and Next Question
        if (questionId != null && related_questionMap != null && related_questionMap.get(questionId) != null) {
            HashMap<Integer, RelatedNextBean> relatedNextBeanHashMap = related_questionMap.get(questionId).getRelatedNextMap();
            if (relatedNextBeanHashMap != null && relatedNextBeanHashMap.size() > 0) {
                Integer firstAnswerId = getTheFirstAnswerId(questionId);
                for (Map.Entry<Integer, RelatedNextBean> relatedNextBeanEntry : relatedNextBeanHashMap.entrySet()) {
                    if (firstAnswerId != null) {
                        if (firstAnswerId.equals(relatedNextBeanEntry.getKey())) {
                            RelatedNextBean nextBean = relatedNextBeanEntry.getValue();
                            // End survey sets both positions to -1, which setUpView treats as the
                            // end.
                            if (nextBean.getEnd_survey() != null && nextBean.getEnd_survey()) {
                                sectionPosition = -1;
                                questionPosition = -1;
                            } else if (nextBean.getNext_sectionId() != null && nextBean.getNext_questionId() != null) {
                                Integer tempNextSectionId = nextBean.getNext_sectionId();
                                Integer tempNextQuestionId = nextBean.getNext_questionId();
                                for (int i = 0; i < sectionBeanList.size(); i++) {
                                    if (sectionBeanList.get(i).getSectionId().equals(tempNextSectionId)) {
                                        sectionPosition = getSectionIndex(sectionBeanList, sectionBeanList.get(i));
                                        questionPosition = getQuestionIndex(sectionBeanList.get(i).getQuestionIds(), tempNextQuestionId);
                                        break;
                                    }
                                }
                            } else if (nextBean.getNext_sectionId() != null) {
                                Integer tempNextSectionId = nextBean.getNext_sectionId();
                                for (int i = 0; i < sectionBeanList.size(); i++) {
                                    if (sectionBeanList.get(i).getSectionId().equals(tempNextSectionId)) {
                                        sectionPosition = getSectionIndex(sectionBeanList, sectionBeanList.get(i));
                                        questionPosition = 0;
                                        break;
                                    }
                                }
                            } else if (nextBean.getNext_questionId() != null && questionIds.contains(nextBean.getNext_questionId())) {
                                questionPosition = getQuestionIndex(questionIds, nextBean.getNext_questionId());
                            }

                        }
                    }
                }
            }
        }
        setUpView(sectionPosition, questionPosition, true);
    }

    // Returns the id of the first single-selection answer of the question
    private Integer getTheFirstAnswerId(Integer questionId) {
        Integer answerId = null;
        QuestionBean questionBean = questionMap.get(questionId);
        if (questionBean != null) {
            List<AnswerBean> answerBeans = questionBean.getSurveyQuestionsAnswers();
            for (AnswerBean answerItem : answerBeans) {
                if (answerItem.getAnswerTypeName() != null && !answerItem.getAnswerTypeName().equals("")) {
                    AnswerType answerType = AnswerType.getByName(answerItem.getAnswerTypeName().toLowerCase());
                    if (answerType != null && (answerType.equals(AnswerType.SINGLE_SELECTION))) {
                        return answerItem.getId();
                    }
                }
            }
        }
        return answerId;

    }

    //find Next Question or section position
    public int getSectionIndex(List<SurveySectionBean> sectionBeanList, SurveySectionBean sectionBean) {
        int sectionPosition = -1;
        if (sectionBean != null && sectionBeanList != null && sectionBeanList.contains(sectionBean)) {
            sectionPosition = sectionBeanList.indexOf(sectionBean);
        }
        return sectionPosition;
    }

    /**
     * Returns -1 for a null id or an id not in the list; callers add 1 to this to step forward.
     */
    public int getQuestionIndex(List<Integer> questionIds, Integer questionId) {
        int questionPosition = -1;
        if (questionId != null && questionIds != null && questionIds.contains(questionId)) {
            questionPosition = questionIds.indexOf(questionId);
        }
        return questionPosition;
    }

    //Remove the answers between the current and the next position when using skip logic
    private void removeAllAnswerBetweenCurrentAndNextSection(SurveySectionBean currentSection, Integer currentQuestionId, SurveySectionBean nextSection, Integer nextQuestionId, List<SurveySectionBean> sectionQuestionIds) {
        // start
        if (currentSection != null && currentQuestionId != null) {
            int currentSectionPosition = getSectionIndex(sectionQuestionIds, currentSection);
            int currentQuestionPosition = getQuestionIndex(sectionQuestionIds.get(currentSectionPosition).getQuestionIds(), currentQuestionId);
            // A current question not found in its section makes the scan start at question 0 of
            // the next section.
            int startPosition = currentQuestionPosition > -1 ? (currentQuestionPosition + 1) : 0;
            if (currentQuestionPosition <= -1) {
                currentSectionPosition += 1;
            }
            // end
            boolean isEnd = false;
            // A null nextSection runs to the end of the last section, as finishSurveyView needs.
            int endSectionPosition = sectionQuestionIds.size();
            if (nextSection != null) {
                isEnd = true;
                endSectionPosition = getSectionIndex(sectionQuestionIds, nextSection) + 1;
            }
            for (int i = currentSectionPosition; i < endSectionPosition; i++) {
                if (i > currentSectionPosition) {
                    startPosition = 0;
                }
                List<Integer> tempQuestionIds = sectionQuestionIds.get(i).getQuestionIds();
                //end
                int questionPosition = getQuestionIndex(tempQuestionIds, nextQuestionId);
                // In the target section, a next question that is absent, including a null one,
                // ends the method before anything there is cleared.
                if (isEnd && (i == (endSectionPosition - 1))) {
                    if (questionPosition == -1) {
                        return;
                    }
                }
                int tempPosition = (questionPosition == -1) ? tempQuestionIds.size() : questionPosition;
                for (int j = startPosition; j < tempPosition; j++) {
                    Integer questionId = tempQuestionIds.get(j);
                    if (questionId != null && questionMap.get(questionId) != null) {
                        QuestionBean questionBean = questionMap.get(questionId);
                        if (questionBean != null && questionBean.getSurveyQuestionsAnswers() != null && questionBean.getSurveyQuestionsAnswers().size() > 0) {
                            List<AnswerBean> answers = questionBean.getSurveyQuestionsAnswers();
                            removeAnswers(answers);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the stored answer for each answer part and, for each option kept in its values map,
     * removes one matching id from selectedOptionIds, so questions that option made visible become
     * hidden again.
     */
    private void removeAnswers(List<AnswerBean> answers) {
        for (AnswerBean answerItem : answers) {
            if (surveyAnswerBeanHashMap.get(answerItem.getId()) != null) {
                SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanHashMap.get(answerItem.getId()) ;
                surveyAnswerBeanHashMap.remove(answerItem.getId());
                if(surveyAnswerBean != null && surveyAnswerBean.getValuesMap() != null && surveyAnswerBean.getValuesMap().size() > 0){
                    for (Map.Entry<Integer, OptionBean> mapOption : surveyAnswerBean.getValuesMap().entrySet()){
                        OptionBean optionBean = mapOption.getValue();
                        for (Integer selectedOptionId : selectedOptionIds){
                            if(selectedOptionId.equals(optionBean.getId())){
                                // Leaving the inner loop right after the removal means iteration
                                // never continues over the list it has just changed.
                                selectedOptionIds.remove(selectedOptionId);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * What gets checked depends on the mode: the single question in question mode, the shown group
     * in grouped mode, or every id in questionIds for a non-skip section or the skip-logic-off
     * page.
     */
    public boolean checkIfExistRequiredQuestionEmpty() {
        if (currentSectionEnableSkipLogic) {
            if (displayQuestionByQuestionEnableSkipLogic) {
                return checkIfExistRequiredAnswerEmpty(currentQuestionId);
            } else if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
                for (Integer currentQuestionIdItem : currentQuestionIds) {
                    if (checkIfExistRequiredAnswerEmpty(currentQuestionIdItem)) {
                        return true;
                    }
                }
            }

        } else {
            if (questionIds != null && questionIds.size() > 0) {
                for (Integer questionIdItem : questionIds) {
                    if (checkIfExistRequiredAnswerEmpty(questionIdItem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true for the first required answer part that has no content. A selection-type part
     * with no options is exempt, since nothing can be picked. A missing bean counts as empty.
     */
    private boolean checkIfExistRequiredAnswerEmpty(Integer questionId) {
        if (questionId != null && questionMap != null && questionMap.get(questionId) != null) {
            QuestionBean questionBean = questionMap.get(questionId);
            if (questionBean != null) {
                List<AnswerBean> answers = questionBean.getSurveyQuestionsAnswers();
                if (answers != null && answers.size() > 0) {
                    for (AnswerBean answerItem : answers) {
                        boolean found = false;
                        if (answerItem.getIsRequired()) {
                            if (answerItem.getAnswerTypeName() == null || answerItem.getAnswerTypeName().equals("") || (!answerItem.getAnswerTypeName().toLowerCase().equals(AnswerType.RANK.getName()) && !answerItem.getAnswerTypeName().toLowerCase().equals(AnswerType.MULTI_SELECTION.getName())  && !answerItem.getAnswerTypeName().toLowerCase().equals(AnswerType.SINGLE_SELECTION.getName())) || (answerItem.getAnswers() != null && answerItem.getAnswers().size() > 0)) {
                                SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanHashMap.get(answerItem.getId());
                                if (surveyAnswerBean != null) {
                                    // Content means values, local image references, or server
                                    // image ids whose list is not identical to the deleted-ids
                                    // list.
                                    found = (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0)
                                            || (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0)
                                            || (surveyAnswerBean.getImageIds() != null && surveyAnswerBean.getImageIds().size() > 0
                                            && (surveyAnswerBean.getImageIds() == null || surveyAnswerBean.getDeletedImageIds() == null || !surveyAnswerBean.getImageIds().equals(surveyAnswerBean.getDeletedImageIds())));
                                }
                                if (!found) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same choice of questions as checkIfExistRequiredQuestionEmpty.
     */
    public boolean checkMinMaxLengthInput() {
        if (currentSectionEnableSkipLogic) {
            if (displayQuestionByQuestionEnableSkipLogic) {
                return checkIfExistWrongMinMaxLength(currentQuestionId);
            } else if (currentQuestionIds != null && currentQuestionIds.size() > 0) {
                for (Integer currentQuestionIdItem : currentQuestionIds) {
                    if (checkIfExistWrongMinMaxLength(currentQuestionIdItem)) {
                        return true;
                    }
                }
            }

        } else {
            if (questionIds != null && questionIds.size() > 0) {
                for (Integer questionIdItem : questionIds) {
                    if (checkIfExistWrongMinMaxLength(questionIdItem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Checking Entered Value in Inputs if less than min length or more than max length
    private boolean checkIfExistWrongMinMaxLength(Integer questionId) {
        if (questionId != null && questionMap != null) {
            QuestionBean questionBean = questionMap.get(questionId);
            if (questionBean != null) {
                List<AnswerBean> answers = questionBean.getSurveyQuestionsAnswers();
                if (answers != null && answers.size() > 0) {
                    for (AnswerBean answerItem : answers) {
                        if (answerItem.getAnswerTypeName().toLowerCase().equalsIgnoreCase(AnswerType.INPUT.getName()) && (answerItem.getMinLength() != null || answerItem.getMaxLength() != null)) {
                            SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanHashMap.get(answerItem.getId());
                            if (surveyAnswerBean != null && surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")) {
                                int length = String.valueOf(surveyAnswerBean.getValues().get(0).getValue()).length();
                                if (answerItem.getMinLength() != null && length < answerItem.getMinLength()) {
                                    return true;
                                } else if (answerItem.getMaxLength() != null && length > answerItem.getMaxLength()) {
                                    return true;

                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Binds the four buttons. Save and Next first block on empty required answers, then on wrong
     * input lengths, before saving or moving on; Previous moves back without any check.
     */
    public void initUX() {

        finishButton.setOnClickListener(view -> {
            // Empty answers do not block finishing; they only add a notice in front of the
            // confirmation text.
            if (checkIfExistAnswerEmpty()) {
                if (insideVisit) {
                    confirmationSubmitSurvey(activity.getResources().getString(R.string.NoticeExistEmptyAnswer) + " \n " + activity.getResources().getString(R.string.ConfFinishSurvey));
                } else {
                    confirmationSubmitSurvey(activity.getResources().getString(R.string.NoticeExistEmptyAnswer) + " \n " + activity.getResources().getString(R.string.ConfSubmitSurvey));
                }
            } else if(insideVisit){
                confirmationSubmitSurvey(activity.getResources().getString(R.string.ConfFinishSurvey));
            } else{
                confirmationSubmitSurvey(activity.getResources().getString(R.string.ConfSubmitSurvey));
            }
        });

        saveButton.setOnClickListener(view -> {
            AppHelper.hideKeyboard(activity,nextButton);
            if (checkIfExistRequiredQuestionEmpty()) {
                AppHelper.popupHelper(activity,activity.getResources().getString(R.string.RequiredAnswer));
            } else if (checkMinMaxLengthInput()) {
                AppHelper.popupHelper(activity,activity.getResources().getString(R.string.CheckMinMaxInput));
            } else {
                submitData();
            }
        });

        nextButton.setOnClickListener(view -> {
            AppHelper.hideKeyboard(activity,nextButton);
            if (checkIfExistRequiredQuestionEmpty()) {
                AppHelper.popupHelper(activity,activity.getResources().getString(R.string.RequiredAnswer));
            } else if (checkMinMaxLengthInput()) {
                AppHelper.popupHelper(activity,activity.getResources().getString(R.string.CheckMinMaxInput));
            } else {
                goNext();
            }
        });

        previousButton.setOnClickListener(view -> {
            AppHelper.hideKeyboard(activity,nextButton);
            goPrevious();
        });
    }

    // checks for any empty answer before finishing the survey
    private boolean checkIfExistAnswerEmpty() {
        for (Map.Entry<Integer, SurveyAnswerBean> surveyAnswerBeanEntry : surveyAnswerBeanHashMap.entrySet()) {
            SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanEntry.getValue();
            if (surveyAnswerBean == null || !((surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0) || (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0))) {
                return true;
            }
        }
        return false;
    }

    private void confirmationSubmitSurvey(String message) {
        // Only onRightButtonClicked goes on to confSubmitSurvey; the center handlers only dismiss,
        // and the left handlers do nothing.
        CustomDialog.dialog(activity, message,null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                        confSubmitSurvey();
                    }
                }
                , true);
    }

    /**
     * Releases the scanner, image and signature subscriptions taken during the screen's life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove scanner observer
        destroyBarcodeScannerLibrary(this);

        if(imagesISubject != null){
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
        if(signatureISubject != null){
            signatureISubject.removeObserver(this, mysteryShopperSignatoryList, signatoryImgRef, signatoryImageMap);
        }
    }

    //All logic of save Image and Barcode from the subjects
    @Override
    public void update(Object observable) {
        if (observable instanceof ImagesISubject) {
            ImagesISubject imagesISubject = (ImagesISubject) observable;
            if (selectedSurveyAnswerBean != null) {
                try {
                    if(surveyAnswerBeanHashMap == null) {
                        surveyAnswerBeanHashMap = new LinkedHashMap<>();
                    }
                    // add images
                    if ((imagesISubject.getItems() != null && imagesISubject.getItems().size() > 0) || (imagesISubject.getDeletedImageIds() != null && imagesISubject.getDeletedImageIds().size() > 0) || (selectedSurveyAnswerBean.getImageIds() != null && selectedSurveyAnswerBean.getImageIds().size() > 0)) {
                        selectedSurveyAnswerBean.setImageRef(imagesISubject.getItems());
                        selectedSurveyAnswerBean.setImageRefMobileParams(imagesISubject.getImagesRef());
                        selectedSurveyAnswerBean.setImageMap(imagesISubject.getImageMap());
                        selectedSurveyAnswerBean.setDeletedImageIds(imagesISubject.getDeletedImageIds());
                        // delete images
                        if (imagesISubject.getDeletedImageIds() != null && imagesISubject.getDeletedImageIds().size() > 0) {
                            // Server image ids deleted on the images screen are also taken out of
                            // the bean's own id list.
                            for (String deletedImage : imagesISubject.getDeletedImageIds()) {
                                selectedSurveyAnswerBean.getImageIds().remove(deletedImage);
                            }
                        }
                        surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);
                    } else {
                        surveyAnswerBeanHashMap.remove(selectedAnswerId);
                    }

                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getItemPosition(selectedSurveyAnswerBean.getQuestionId()));
                    } else {
                        // isForward null makes displayQuestion only re-render, with no automatic
                        // navigation if the question is hidden.
                        displayQuestion(questionMap.get(currentQuestionId), null);
                    }
                } catch (Exception e) {
                    // Any exception while storing is logged and swallowed, and the selection is
                    // still cleared and updateData still called below.
                    Log.d("Exception", "Exception");
                }

                selectedSurveyAnswerBean = null;
                updateData();
            }

        } else if (observable instanceof ScanningISubject) {

            ScanningISubject scanningISubject = (ScanningISubject) observable;

            if (selectedSurveyAnswerBean != null) {
                if(surveyAnswerBeanHashMap == null) {
                    surveyAnswerBeanHashMap = new LinkedHashMap<>();
                }
                // Only the first barcode is used, and it replaces any earlier value of the answer.
                if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0 && scanningISubject.getBarcodeList().get(0) != null) {
                    selectedSurveyAnswerBean.setValues(new ArrayList<>());
                    selectedSurveyAnswerBean.getValues().add(new SurveyAnswerValueBean(scanningISubject.getBarcodeList().get(0)));
                    surveyAnswerBeanHashMap.put(selectedAnswerId, selectedSurveyAnswerBean);

                    // set the selected value to the question
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getItemPosition(selectedSurveyAnswerBean.getQuestionId()));
                    } else {
                        displayQuestion(questionMap.get(currentQuestionId), null);
                    }

                    // The selection is cleared only when a barcode was stored; without one, the
                    // same answer stays the target.
                    selectedSurveyAnswerBean = null;
                    updateData();
                }
            }
        } else if (observable instanceof SignatureISubject) {
            // Signature results are passed to the subclass unchanged.
            updateSignature(observable);
        }
    }

    @Override
    public void finishObserver() {
        if(signatureISubject != null){
            signatureISubject.removeObserver(this, mysteryShopperSignatoryList, signatoryImgRef, signatoryImageMap);
        }
    }

    @Override
    public void finishSubject() {

    }
}
