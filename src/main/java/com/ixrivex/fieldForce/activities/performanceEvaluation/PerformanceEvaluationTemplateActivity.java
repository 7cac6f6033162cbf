/*
 * Drives the screen where the user picks a performance-evaluation template and then a status for
 * the current store visit, adds images, and either goes on to KPI entry or finishes. onCreate
 * calls getData, which loads the visit data and visit bean from DataModel and closes the screen if
 * either is missing. All selections live in peVisitBean, which updateData writes back on pause,
 * after image updates and after a reset. Picking a template rebuilds the status picker from
 * peStatusMap, and changing or clearing a choice deletes the visit's image and signature files.
 * Registering with ImagesISubject lets images taken in ImagesActivity come back through update.
 */
package com.ixrivex.fieldForce.activities.performanceEvaluation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluationData;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEStatusBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PETemplateBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PerformanceEvaluationTemplateActivity extends AppCompatActivity implements IObserver {

    /**
     * Holds this same instance and is used as the Context for resources, dialogs and helpers.
     */
    private Activity activity;
    private PEVisitBean peVisitBean;
    /**
     * Passed to getDisplayName and SpinnerDialog so labels are shown in the matching language.
     */
    private boolean isDefaultLanguage ;

    /**
     * True when the evaluation data carries a target user id. It enables auto-selection when
     * exactly one template or one status is offered.
     */
    private boolean existTargetUser = false;

    /**
     * Container whose PEVisitBean is replaced and persisted in updateData; its id is also sent to
     * ImagesActivity as the visit id.
     */
    private StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation;

    /**
     * Read from a widget setting in getData and forwarded to ImagesActivity as the gettingLocation
     * extra.
     */
    private boolean gettingImageLocation = false;


    private List<PETemplateBean> peTemplateList;
    /**
     * Status options per template, keyed by the template's field id. TemplateItemSelected uses it
     * to pick the status list.
     */
    private Map<Integer, List<PEStatusBean>> peStatusMap;

    private Toolbar toolbar;
    private TextView btnReset;
    private TextView templateSpinner;
    private ImageView templateClear ;
    private TextView statusSpinner;
    private ImageView statusClear ;
    private Button btnAddImages;
    private Button btnNext;
    private Button btnFinish;
    private Button signature_button;

    /**
     * Kept so onDestroy can unregister; it stays null when getData finished early.
     */
    private ISubject imagesISubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity=this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        // Read before any UI is built, because every spinner label and popup depends on it.
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_performance_evaluation_templates);
        // Must follow setContentView, because initUI looks up views in the inflated layout.
        getData();
    }

    private void getData(){

        StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluationData(activity);
        storeVisitBeanPerformanceEvaluation = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluation(activity);
        // Both objects are required. If either is missing, the screen closes without building any
        // UI, and updateData then does nothing.
        if(storeVisitBeanPerformanceEvaluationData != null && storeVisitBeanPerformanceEvaluation != null){
            existTargetUser = storeVisitBeanPerformanceEvaluationData.getTargetUserId() != null;
            peTemplateList = storeVisitBeanPerformanceEvaluationData.getPeTemplateList();
            peStatusMap = storeVisitBeanPerformanceEvaluationData.getPeStatusMap();
            peVisitBean = storeVisitBeanPerformanceEvaluation.getPeVisitBean();

            // Replaces nulls with empty containers so later size(), get() and setter calls have
            // something to work on.
            if(peTemplateList == null)
                peTemplateList = new ArrayList<>();
            if(peStatusMap == null)
                peStatusMap = new LinkedHashMap<>();
            if(peVisitBean == null)
                peVisitBean = new PEVisitBean();

            imagesISubject = ImagesISubject.getInstance();
            // Registration is paired with removeObserver in onDestroy, so update keeps receiving
            // image changes while this screen exists.
            imagesISubject.registerObserver(this, new ArrayList<>());
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_PERFORMANCE_EVALUATION_MODULE.getName());

            initUI();
            initUX();
        }
        else{
            finish();
        }
    }

    private void initUI(){

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.PerformanceEvaluation));


        templateSpinner = findViewById(R.id.templateSpinner);
        templateSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        templateClear = findViewById(R.id.templateClear);
        templateClear.setVisibility(View.GONE);

        statusSpinner = findViewById(R.id.statusSpinner);
        statusSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        statusClear = findViewById(R.id.statusClear);
        statusClear.setVisibility(View.GONE);

        btnAddImages = findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddImages.setVisibility(View.GONE);

        btnNext = findViewById(R.id.btnNext);
        btnNext.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnNext.setVisibility(View.GONE);

        btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnFinish.setVisibility(View.GONE);

        signature_button = findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);

        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnReset.setVisibility(View.GONE);

        // Restores a finished selection only when the bean is saved and both template and status
        // ids and beans are set. In this branch iniTemplates is not called, so no picker or clear
        // listeners are attached. The choice can then change only through Reset, and Finish stays
        // hidden.
        if(peVisitBean != null && peVisitBean.getTemplateId() != null && peVisitBean.getPeTemplateBean() != null && peVisitBean.getEntityStatusId() != null && peVisitBean.getPeStatusBean() != null && peVisitBean.isSaved()){

            templateSpinner.setText(peVisitBean.getPeTemplateBean().getDisplayName(isDefaultLanguage));
            templateSpinner.setTextColor(activity.getResources().getColor(R.color.black));
            templateSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));

            statusSpinner.setText(peVisitBean.getPeStatusBean().getDisplayName(isDefaultLanguage));
            statusSpinner.setTextColor(activity.getResources().getColor(R.color.black));
            statusSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            // A status with getAvailable() true allows adding images and moving to KPI entry;
            // otherwise both buttons stay hidden.
            if(peVisitBean.getPeStatusBean().getAvailable()){
                btnAddImages.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }
            btnReset.setVisibility(View.VISIBLE);
            bindImages();
        }
        else{
            // For an unsaved or incomplete bean, the pickers are built normally and Reset is
            // hidden.
            iniTemplates();
            btnReset.setVisibility(View.GONE);
        }
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow simply closes the screen through back().
        toolbar.setNavigationOnClickListener(view -> back());
    }

    /**
     * Resets the template spinner, then reselects an already stored template (which also rebuilds
     * statuses) or shows an empty status picker. It then wires the popup and the clear button. It
     * runs again after a reset, replacing the previous listeners.
     */
    private void iniTemplates(){

        resetSpinner(templateSpinner, R.string.select_template, templateClear);

        if(peVisitBean != null && peVisitBean.getTemplateId() != null && peVisitBean.getPeTemplateBean() != null)
            TemplateItemSelected(peVisitBean.getPeTemplateBean());
        else{
            initStatus(new ArrayList<>());
        }

        SpinnerDialog sd = new SpinnerDialog();
        // The popup gets a copy of the template list, so the popup works on its own list object.
        sd.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(peTemplateList));
        templateSpinner.setOnClickListener(v -> {
            sd.showSendToPopUp(templateSpinner);
            AppHelper.hideKeyboard(activity , templateSpinner);
        });

        sd.getAdapter().setOnItemClickListener(obj -> {

            // Picking the already selected template only closes the popup. A different template
            // first stores the new id and bean, then resetStatus wipes status, images, signatures
            // and KPI data, and TemplateItemSelected rebuilds the status list.
            if(peVisitBean.getTemplateId() == null || !obj.getFieldId().equals(peVisitBean.getTemplateId())){

                PETemplateBean peTemplateBean = (PETemplateBean) obj;
                peVisitBean.setTemplateId(peTemplateBean.getFieldId());
                peVisitBean.setPeTemplateBean(peTemplateBean);
                resetStatus();
                TemplateItemSelected(peTemplateBean);
            }

            sd.getSt_pw().dismiss();
            sd.getTxtSearch().setText("");
            AppHelper.hideKeyboard(activity , templateSpinner);
        });

        templateClear.setOnClickListener(view -> {

            // Files are deleted before the bean is replaced, because the new PEVisitBean no longer
            // references them.
            FilesHelper.delete_files(peVisitBean.getImageMap());

            FilesHelper.delete_files(peVisitBean.getSignature_imageMap());
            peVisitBean = new PEVisitBean();
            resetSpinner(templateSpinner, R.string.select_template, templateClear);
            initStatus(new ArrayList<>());
        });

        /**
         * In case there is only one template available and an user is assigned
         */
        if(existTargetUser && peTemplateList.size() == 1){
            PETemplateBean peTemplateBean = peTemplateList.get(0);
            peVisitBean.setTemplateId(peTemplateBean.getFieldId());
            peVisitBean.setPeTemplateBean(peTemplateBean);
            TemplateItemSelected(peTemplateBean);
        }
    }

    private void TemplateItemSelected(PETemplateBean peTemplateBean){
        templateSpinner.setText(peTemplateBean.getDisplayName(isDefaultLanguage));
        templateSpinner.setTextColor(activity.getResources().getColor(R.color.black));
        templateClear.setVisibility(View.VISIBLE);
        // get() returns null for a template id absent from the map; initStatus turns that into an
        // empty list.
        initStatus(peStatusMap.get(peTemplateBean.getFieldId()));
    }

    /**
     * Builds the status picker for the given list. Whenever the bean already holds a status, it is
     * shown as selected, so a rebuild keeps the stored choice.
     */
    private void initStatus(List<PEStatusBean> peStatusList){

        if(peStatusList == null)
            peStatusList = new ArrayList<>();

        // Resetting first hides the action buttons; statusItemSelected below shows them again if a
        // status is kept.
        resetSpinner(statusSpinner, R.string.select_status, statusClear);

        if(peVisitBean.getEntityStatusId() != null && peVisitBean.getPeStatusBean() != null){
            statusItemSelected(peVisitBean.getPeStatusBean());
        }

        SpinnerDialog sd = new SpinnerDialog();
        sd.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(peStatusList));
        statusSpinner.setOnClickListener(v -> {
            sd.showSendToPopUp(statusSpinner);
            AppHelper.hideKeyboard(activity , statusSpinner);
        });

        sd.getAdapter().setOnItemClickListener(obj -> {
            // resetStatus must run before the new status is set, because it nulls the status
            // fields; in the other order the new choice would be erased.
            if(peVisitBean.getEntityStatusId() == null || !obj.getFieldId().equals(peVisitBean.getEntityStatusId())){
                resetStatus();
                PEStatusBean peStatusBean = (PEStatusBean) obj;
                peVisitBean.setEntityStatusId(peStatusBean.getFieldId());
                peVisitBean.setPeStatusBean(peStatusBean);
                statusItemSelected(peStatusBean);
            }
            sd.getSt_pw().dismiss();
            sd.getTxtSearch().setText("");
            AppHelper.hideKeyboard(activity , statusSpinner);
        });

        // Clearing the status also deletes image and signature files through resetStatus.
        statusClear.setOnClickListener(view -> resetStatus());

        // Same one-option rule as for templates: with a target user and exactly one status, it is
        // stored without calling resetStatus.
        if(existTargetUser && peStatusList.size() == 1){

            PEStatusBean peStatusBean = peStatusList.get(0);
            peVisitBean.setEntityStatusId(peStatusBean.getFieldId());
            peVisitBean.setPeStatusBean(peStatusBean);
            statusItemSelected(peStatusBean);
        }
    }

    /**
     * Clears the status and everything that depends on it. Image and signature files are deleted
     * before their maps are replaced with empty ones.
     */
    private void resetStatus(){
        peVisitBean.setPeStatusBean(null);
        peVisitBean.setEntityStatusId(null);

        FilesHelper.delete_files(peVisitBean.getImageMap());
        FilesHelper.delete_files(peVisitBean.getSignature_imageMap());

        peVisitBean.setImageRefs(new ArrayList<>());
        peVisitBean.setImageRefMobileParams(new ArrayList<>());
        peVisitBean.setImageMap(new LinkedHashMap<>());
        peVisitBean.setSignatures(new ArrayList<>());
        peVisitBean.setSignature_imageMap(new LinkedHashMap<>());
        // KPI answers are dropped too, since they belong to the status being removed.
        peVisitBean.setKpiDomainElementMap(new LinkedHashMap<>());

        resetSpinner(statusSpinner, R.string.select_status, statusClear);
    }

    private void statusItemSelected(PEStatusBean peStatusBean){
        statusSpinner.setText(peStatusBean.getDisplayName(isDefaultLanguage));
        statusSpinner.setTextColor(activity.getResources().getColor(R.color.black));
        statusClear.setVisibility(View.VISIBLE);
        // Available status shows images and Next and hides Finish. An unavailable status hides
        // both and offers Finish only while the bean is not yet saved.
        if(peStatusBean.getAvailable()){
            btnAddImages.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.GONE);
        }
        else{
            btnAddImages.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            if(!peVisitBean.isSaved()){
                btnFinish.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Besides restoring the placeholder text, colour and border, it hides all three action buttons
     * and refreshes the image count. Resetting either spinner therefore clears the action area.
     */
    private void resetSpinner(TextView spinner, int stringId, ImageView clear){
        spinner.setText(activity.getResources().getString(stringId));
        spinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));
        clear.setVisibility(View.GONE);

        btnAddImages.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        btnFinish.setVisibility(View.GONE);

        bindImages();
    }

    private void initUX(){

        // Sends the current image lists and map to ImagesActivity. Results return through the
        // ImagesISubject observer in update, not as an activity result.
        btnAddImages.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPerformanceEvaluation.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "performance-evaluation");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) peVisitBean.getImageRefs());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) peVisitBean.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) peVisitBean.getImageMap());
            startActivity(intent);
        });

        btnNext.setOnClickListener(view -> {

            // Next needs an available status and at least one image reference. A saved bean opens
            // the KPI screen directly, and an unsaved one asks for confirmation first. Otherwise a
            // required-images popup is shown.
            if (peVisitBean.getPeStatusBean() != null && peVisitBean.getPeStatusBean().getAvailable() && peVisitBean.getImageRefs() != null && peVisitBean.getImageRefs().size() > 0) {
                if(peVisitBean.isSaved()) {
                    Intent intent = new Intent(activity, PerformanceEvaluationKPIActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{
                    confirmationFinish(activity.getResources().getString(R.string.SaveAndFinish), true);
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
            }
        });

        // Finish saves through the same confirmation but passes false, so no KPI screen is opened.
        btnFinish.setOnClickListener(view -> confirmationFinish(activity.getResources().getString(R.string.SaveAndFinish), false));

        btnReset.setOnClickListener(view -> resetModule());
    }


    private void bindImages(){

        String imagesLabel = activity.getResources().getString(R.string.addImages);
        // Example: with 3 image references the label becomes the addImages string followed by "
        // (3)"; with none it is the plain string.
        if (peVisitBean != null && peVisitBean.getImageRefs().size()>0) {
            imagesLabel = imagesLabel + " (" + peVisitBean.getImageRefs().size() + ")";
        }

        btnAddImages.setText(imagesLabel);
    }

    /**
     * Asks for confirmation before discarding the whole evaluation. Only onRightButtonClicked
     * changes data; onRightCenterButtonClicked just dismisses.
     */
    private void resetModule(){

        CustomDialog.onThreeButtonsDialogClickListener threeBtnClickListener = new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) { }

            @Override
            public void onCenterButtonClicked(Dialog dialog) { }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // Files go first, then a fresh bean is persisted through updateData before the
                // pickers are rebuilt from scratch.
                FilesHelper.delete_files(peVisitBean.getImageMap());
                FilesHelper.delete_files(peVisitBean.getSignature_imageMap());
                peVisitBean = new PEVisitBean();
                updateData();
                iniTemplates();
                btnReset.setVisibility(View.GONE);
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) { }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        };

        CustomDialog.dialog( activity, activity.getResources().getString(R.string.confResetData),
                null, null, null, R.string.no, R.string.yes,threeBtnClickListener, false);
    }

    /**
     * Shows a confirm dialog whose right button marks the bean saved, optionally opens the KPI
     * screen when goNext is true, and closes this screen.
     */
    private void confirmationFinish(String message, boolean goNext){
        CustomDialog.onThreeButtonsDialogClickListener threeBtnClickListener = new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) { }

            @Override
            public void onCenterButtonClicked(Dialog dialog) { }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // The saved flag is written to storage by updateData in onPause, which runs as the
                // screen finishes.
                peVisitBean.setSaved(true);
                if(goNext) {
                    Intent intent = new Intent(activity, PerformanceEvaluationKPIActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) { }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        };

        CustomDialog.dialog( activity, message,
                null, null, null, R.string.no, R.string.yes,threeBtnClickListener, false);
    }



    /**
     * super.onBackPressed already finishes the activity, and back() requests the same finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled and consumed here, so the default back handling in
        // super.onKeyDown is skipped for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void back(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persisting on every pause covers leaving for ImagesActivity, the KPI screen, or closing,
        // so the current selection survives.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the subject stops calling update on a destroyed screen.
        if(imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }

    private void updateData(){
        // storeVisitBeanPerformanceEvaluation is null only when getData found no visit, and then
        // nothing is written.
        if(storeVisitBeanPerformanceEvaluation != null) {
            storeVisitBeanPerformanceEvaluation.setPeVisitBean(peVisitBean);
            UpdateData.updatePerformanceEvaluationBean(storeVisitBeanPerformanceEvaluation);
        }
    }

    @Override
    public void update(Object obj) {
        // Only an ImagesISubject notification is handled. Its image map, items and refs replace
        // the bean's, and the label is refreshed and the bean persisted at once.
        if(obj instanceof ImagesISubject && peVisitBean != null){
            ImagesISubject imagesISubject = (ImagesISubject) obj;
            peVisitBean.setImageMap(imagesISubject.getImageMap());
            peVisitBean.setImageRefs(imagesISubject.getItems());
            peVisitBean.setImageRefMobileParams(imagesISubject.getImagesRef());
            bindImages();
            updateData();
        }
    }

    /**
     * Both lifecycle callbacks of the observer interface are left empty.
     */
    @Override
    public void finishObserver() {}

    @Override
    public void finishSubject() {}
}
