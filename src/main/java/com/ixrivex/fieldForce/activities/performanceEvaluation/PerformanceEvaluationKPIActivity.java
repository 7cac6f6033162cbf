/*
 * Drives the KPI step of a performance evaluation in a store visit. The user picks a KPI and then
 * one of its domains from searchable pickers, and the domain's elements are listed for scoring. A
 * KPI-domain pair can be switched to not applicable, which fills its elements with the template
 * coefficient. The completed and uncompleted lists for domains and KPIs, the element values and
 * the not-applicable keys are all taken from the visit bean in getData and changed in place.
 * updateData writes the values, the lists and the domain maps back and saves them on every pause
 * and after signing. A domain's status is recorded from the rows on screen before each selection
 * change, and signatures come back through the signature subject's observer callbacks.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsPerformanceEvaluationHelper;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.performanceEvaluation.PerformanceEvaluationElementItemAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluationData;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEDomainBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEElementBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEKpiBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PETemplateBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements IObserver so that the signature subject can hand back the signatures collected on
 * SignaturesActivity through update and then close this screen through finishObserver.
 */
public class PerformanceEvaluationKPIActivity extends AppCompatActivity implements IObserver {

    private Activity activity;
    private boolean isDefaultLanguage;
    private Toolbar toolbar;
    private Button signature_button;

    /**
     * The visit's stored evaluation state. The collections below are read from it in getData, and
     * updateData writes the values, the completion lists and the domain maps back into it.
     */
    private PEVisitBean peVisitBean;
    private PEDomainBean peDomainSelected;
    private PEKpiBean peKpiSelected;
    /**
     * Taken from the template and stays null when there is no template. It is the value put into
     * kpiDomainElementMap for every displayed element when a KPI-domain pair is marked not
     * applicable.
     */
    private Integer coefficient;
    private List<PEKpiBean> peKpiList;
    /**
     * Keyed by element id. Any non-null value makes checkDomain count the element as filled,
     * whether the user entered it or updateDisplayedItems filled it.
     */
    private Map<Integer, Integer> kpiDomainElementMap;
    /**
     * Each entry joins a KPI field id and a domain field id with a dash. A KPI field id "K1" and a
     * domain field id "D2" give "K1-D2".
     */
    private List<String> kpiDomainIdsNotApplicable;

    /**
     * Ids of KPIs that are partly or fully recorded. The KPI picker receives both lists to mark
     * its entries, and checkKPI keeps an id in at most one of them.
     */
    private List<Integer> unCompletedKPIs;
    private List<Integer> completedKPIs;

    /**
     * Keyed by KPI id. Each value lists the ids of that KPI's domains that checkDomain graded as
     * fully or partly filled.
     */
    private Map<Integer, List<Integer>> completedDomains;
    private Map<Integer, List<Integer>> unCompletedDomains;

    private PerformanceEvaluationElementItemAdapter adapter;

    /**
     * Stays empty unless the evaluation has signatures and they are not flagged for removal. An
     * empty list keeps the signature button hidden and skips observer registration.
     */
    private List<SignatoryBean> signatoryList;
    private List<SignatoryVisitBean> signatoryImgRef;
    private SignatureISubject signatureISubject;
    private Map<String, ImageObj> signatoryImageMap;
    /**
     * Once true, the not-applicable switch is disabled. The signature button then only opens
     * SignaturesActivity, without the canDeleteSignatures extra.
     */
    private boolean hasFinished = false;

    private TextView txtNoDATA, KPISpinner, domainSpinner;
    private ImageView KPIClear, domainClear, sw_on_off;
    private LinearLayout linearOnOff;
    private RecyclerView mRecyclerView;
    private StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation;
    private StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        setContentView(R.layout.activity_performance_evaluation_kpis);
        // getData may finish the activity before any view is bound. In that case initUI never runs
        // and no listener is set.
        getData();
    }

    /**
     * Loads the current visit from DataModel and replaces every null collection with an empty one.
     * Later code can then read and mutate the lists and maps without null checks.
     */
    private void getData() {
        storeVisitBeanPerformanceEvaluationData = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluationData(activity);
        storeVisitBeanPerformanceEvaluation = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluation(activity);

        // If any of the three pieces is missing, the screen closes without building its UI.
        if (storeVisitBeanPerformanceEvaluationData == null || storeVisitBeanPerformanceEvaluation == null || storeVisitBeanPerformanceEvaluation.getPeVisitBean() == null) {
            finish();
        } else {
            peVisitBean = storeVisitBeanPerformanceEvaluation.getPeVisitBean();

            kpiDomainIdsNotApplicable = peVisitBean.getKpiDomainIdsNotApplicable();
            kpiDomainElementMap = peVisitBean.getKpiDomainElementMap();

            unCompletedKPIs = peVisitBean.getUnCompletedKPIs();
            completedKPIs = peVisitBean.getCompletedKPIs();

            unCompletedDomains = peVisitBean.getUnCompletedDomains();
            completedDomains = peVisitBean.getCompletedDomains();

            boolean hasSignature = storeVisitBeanPerformanceEvaluationData.isPerformanceEvaluationHasSignature();
            boolean removeSignature = storeVisitBeanPerformanceEvaluationData.isRemovePerformanceEvaluationSignature();

            // These defaults are overwritten below by the template and the bean values, and any
            // null is replaced again afterwards.
            signatoryList = new ArrayList<>();
            signatoryImgRef = new ArrayList<>();
            signatoryImageMap = new LinkedHashMap<>();
            hasFinished = peVisitBean.isHasFinished();

            PETemplateBean peTemplateBean = peVisitBean.getPeTemplateBean();

            if (peTemplateBean != null) {
                coefficient = peTemplateBean.getCoefficient();
                peKpiList = peTemplateBean.getKpibeans();

                // Signatories are loaded only when the evaluation is signed and not marked for
                // signature removal.
                if (hasSignature && !removeSignature) {
                    signatoryList = peTemplateBean.getSignatoryBeans();
                }
            }

            // A missing template leaves peKpiList null. The empty list lets the KPI picker open
            // with no entries instead of failing.
            if (peKpiList == null) {
                peKpiList = new ArrayList<>();
            }

            signatoryImgRef = peVisitBean.getSignatures();
            if (signatoryImgRef == null) {
                signatoryImgRef = new ArrayList<>();
            }

            signatoryImageMap = peVisitBean.getSignature_imageMap();
            if (signatoryImageMap == null) {
                signatoryImageMap = new LinkedHashMap<>();
            }

            if (unCompletedKPIs == null) {
                unCompletedKPIs = new ArrayList<>();
            }

            if (completedKPIs == null) {
                completedKPIs = new ArrayList<>();
            }

            // A TreeMap keeps the per-KPI entries ordered by KPI id.
            if (unCompletedDomains == null) {
                unCompletedDomains = new TreeMap<>();
            }

            if (completedDomains == null) {
                completedDomains = new TreeMap<>();
            }

            initUI();
        }
    }

    /**
     * Binds the views in order. The recycler view is set up before initKPIs, because initKPIs can
     * auto-select a single KPI and domain and attach an adapter at once.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView textview_title = (TextView) toolbar.findViewById(R.id.title);
        textview_title.setTypeface(AppHelper.getTypefaceLight(activity));
        textview_title.setText(activity.getResources().getString(R.string.PerformanceEvaluation));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        KPISpinner = (TextView) findViewById(R.id.KPISpinner);
        KPISpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        KPIClear = (ImageView) findViewById(R.id.KPIClear);
        domainSpinner = (TextView) findViewById(R.id.domainSpinner);
        domainSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        domainClear = (ImageView) findViewById(R.id.domainClear);

        linearOnOff = (LinearLayout) findViewById(R.id.linearOnOff);
        TextView lblOnOff = (TextView) findViewById(R.id.lblOnOff);
        lblOnOff.setTypeface(AppHelper.getTypefaceBold(activity));
        lblOnOff.setText(activity.getResources().getString(R.string.notApplicable));
        sw_on_off = (ImageView) findViewById(R.id.sw_on_off);

        // A finished evaluation can no longer have pairs switched between applicable and not
        // applicable.
        if (hasFinished) {
            sw_on_off.setEnabled(false);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();

        signature_button = (Button) findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);

        // signatureISubject stays null when there are no signatories, which is why onDestroy
        // checks it before removing the observer.
        if (signatoryList.size() > 0) {
            signatureISubject = SignatureISubject.getInstance();
            signatureISubject.registerObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);

            signature_button.setVisibility(View.VISIBLE);
            initSignatures();
        }

        // initKPIs runs before initUX, and the switch and signature listeners are added last.
        initKPIs();
        initUX();
    }

    /**
     * Labels the button with the stored signature count. With two images in the visit's map, it
     * shows the Signatures text followed by " (2)".
     */
    private void initSignatures() {
        String signature_text = activity.getResources().getString(R.string.Signatures);

        if (peVisitBean != null && peVisitBean.getSignature_imageMap() != null && peVisitBean.getSignature_imageMap().size() > 0) {
            signature_text += " (" + peVisitBean.getSignature_imageMap().size() + ")";
        }

        signature_button.setText(signature_text);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow closes the screen the same way the back key does.
        toolbar.setNavigationOnClickListener(view -> {
            back();
        });
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Resets both pickers to their prompts and builds the KPI picker once over a copy of
     * peKpiList. A new domain picker is built for each chosen KPI.
     */
    private void initKPIs() {
        KPISpinner.setText(activity.getResources().getString(R.string.select_kpi));
        KPISpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        KPIClear.setVisibility(View.GONE);

        domainSpinner.setText(activity.getResources().getString(R.string.select_domain));
        domainSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        domainClear.setVisibility(View.GONE);

        linearOnOff.setVisibility(View.GONE);

        SpinnerDialog spinnerDialog = new SpinnerDialog();
        spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList(peKpiList));

        // checkDomain runs before the popup opens. The domain being viewed is then graded, and its
        // KPI regraded, before the picker shows its marks.
        KPISpinner.setOnClickListener(view -> {
            checkDomain();

            spinnerDialog.setUncompletedType(unCompletedKPIs);
            spinnerDialog.setCompletedType(completedKPIs);
            spinnerDialog.getAdapter().notifyDataSetChanged();

            spinnerDialog.showSendToPopUp(KPISpinner);
            AppHelper.hideKeyboard(activity, KPISpinner);
        });

        // Picking the KPI that is already selected only closes the popup. A different KPI resets
        // the domain picker and the element list through KPIItemSelected.
        spinnerDialog.getAdapter().setOnItemClickListener(iSpinner -> {
            if (peKpiSelected == null || !iSpinner.getFieldId().equals(peKpiSelected.getFieldId())) {
                peKpiSelected = (PEKpiBean) iSpinner;
                KPIClear.setVisibility(View.VISIBLE);
                KPIItemSelected();
            }
            spinnerDialog.getSt_pw().dismiss();
            spinnerDialog.getTxtSearch().setText("");
            AppHelper.hideKeyboard(activity, KPISpinner);
        });

        // Grades the domain being left, then drops both selections. initAdapter with an empty list
        // only shows the no-data label.
        KPIClear.setOnClickListener(view -> {
            checkDomain();

            peKpiSelected = null;
            peDomainSelected = null;

            KPISpinner.setText(activity.getResources().getString(R.string.select_kpi));
            KPISpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            initDomain(new ArrayList<>());
            initAdapter(new ArrayList<>());
            KPIClear.setVisibility(View.GONE);
        });

        // A template with a single KPI selects it straight away. Its clear icon stays hidden
        // because it is only shown after a pick from the popup.
        if (peKpiList.size() == 1) {
            peKpiSelected = peKpiList.get(0);
            KPIItemSelected();
        }
    }//initKPIs()

    /**
     * Clears the domain before initDomain, so that a domain from the previous KPI is never graded
     * against the new KPI.
     */
    private void KPIItemSelected() {
        KPISpinner.setText(peKpiSelected.getDisplayName(isDefaultLanguage));
        KPISpinner.setTextColor(activity.getResources().getColor(R.color.black));

        peDomainSelected = null;

        List<PEDomainBean> domainsList = peKpiSelected.getDomainBeans();
        initAdapter(new ArrayList<>());
        initDomain(domainsList);
    }

    /**
     * Builds a new domain picker for the chosen KPI and rebinds the domain text, clear icon and
     * picker listeners, replacing those of the previous KPI.
     */
    private void initDomain(List<PEDomainBean> domainsList) {
        domainSpinner.setText(activity.getResources().getString(R.string.select_domain));
        domainSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        domainClear.setVisibility(View.GONE);

        linearOnOff.setVisibility(View.GONE);

        SpinnerDialog spinnerDialog = new SpinnerDialog();
        spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList(domainsList));

        // The domain picker does nothing until a KPI is chosen. The completed and uncompleted
        // lists for that KPI may be null when none of its domains has been graded yet.
        domainSpinner.setOnClickListener(view -> {
            if (peKpiSelected != null) {
                checkDomain();

                List<Integer> completed = completedDomains.get(peKpiSelected.getId());
                List<Integer> uncompleted = unCompletedDomains.get(peKpiSelected.getId());

                spinnerDialog.setUncompletedType(uncompleted);
                spinnerDialog.setCompletedType(completed);
                spinnerDialog.getAdapter().notifyDataSetChanged();

                spinnerDialog.showSendToPopUp(domainSpinner);
                AppHelper.hideKeyboard(activity, domainSpinner);
            }
        });

        // Same rule as the KPI picker: only a different domain rebuilds the element list and the
        // switch state.
        spinnerDialog.getAdapter().setOnItemClickListener(iSpinner -> {
            if (peDomainSelected == null || !iSpinner.getFieldId().equals(peDomainSelected.getFieldId())) {
                peDomainSelected = (PEDomainBean) iSpinner;
                domainClear.setVisibility(View.VISIBLE);
                domainItemSelected();
            }
            spinnerDialog.getSt_pw().dismiss();
            spinnerDialog.getTxtSearch().setText("");
            AppHelper.hideKeyboard(activity, domainSpinner);
        });

        // Grades the domain before dropping it, then hides the not-applicable row, since it only
        // applies to a selected pair.
        domainClear.setOnClickListener(view -> {
            checkDomain();

            peDomainSelected = null;

            domainSpinner.setText(activity.getResources().getString(R.string.select_domain));
            domainSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            domainClear.setVisibility(View.GONE);

            linearOnOff.setVisibility(View.GONE);

            initAdapter(new ArrayList<>());
        });

        // A KPI with a single domain selects it at once, which also shows its elements and the
        // switch.
        if (domainsList.size() == 1) {
            peDomainSelected = domainsList.get(0);
            domainItemSelected();
        }
    }//initDomain()

    /**
     * Shows the not-applicable row with the switch image taken from the pair's key in
     * kpiDomainIdsNotApplicable. It then lists the domain's elements.
     */
    private void domainItemSelected() {
        domainSpinner.setText(peDomainSelected.getDisplayName(isDefaultLanguage));
        domainSpinner.setTextColor(activity.getResources().getColor(R.color.black));

        linearOnOff.setVisibility(View.VISIBLE);

        if (kpiDomainIdsNotApplicable.contains(peKpiSelected.getFieldId() + "-" + peDomainSelected.getFieldId())) {
            sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_on));
        } else {
            sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_off));
        }
        initAdapter(peDomainSelected.getChildData());
    }

    /**
     * Derives the selected KPI's status from its per-domain lists. hasCompleted turns false once
     * any domain's field id is missing from the completed list. The KPI id is removed from both
     * KPI lists and re-added to at most one. With domains A and B and only A completed, the KPI
     * goes to the uncompleted list because a domain is recorded.
     */
    private void checkKPI() {
        if (peKpiSelected != null) {
            List<Integer> completed = completedDomains.get(peKpiSelected.getId());
            List<Integer> uncompleted = unCompletedDomains.get(peKpiSelected.getId());
            List<PEDomainBean> domainsList = peKpiSelected.getDomainBeans();

            boolean hasRecordedDomain = false;
            boolean hasCompleted = true;

            if (adapter != null) {
                hasRecordedDomain = (completed != null && completed.size() > 0) || (uncompleted != null && uncompleted.size() > 0);

                for (PEDomainBean peDomainBean : domainsList) {
                    if (completed != null && completed.contains(peDomainBean.getFieldId())) {
                    } else {
                        hasCompleted = false;
                    }
                }
            }

            unCompletedKPIs.remove(peKpiSelected.getId());
            completedKPIs.remove(peKpiSelected.getId());

            if (hasCompleted) {
                completedKPIs.add(peKpiSelected.getId());
            } else if (hasRecordedDomain) {
                unCompletedKPIs.add(peKpiSelected.getId());
            }
        }
    }

    /**
     * Grades the selected domain from the rows the adapter currently displays, then always calls
     * checkKPI. With three elements of which two have values, the domain is uncompleted; with all
     * three it is completed; with none it ends in neither list.
     */
    private void checkDomain() {
        if (peDomainSelected != null) {
            List<Integer> completed = completedDomains.get(peKpiSelected.getId());
            List<Integer> uncompleted = unCompletedDomains.get(peKpiSelected.getId());

            if (completed == null) {
                completed = new ArrayList<>();
            }
            if (uncompleted == null) {
                uncompleted = new ArrayList<>();
            }

            // hasFilledElement becomes true once at least one displayed element has a value in
            // kpiDomainElementMap.
            boolean hasFilledElement = false;
            boolean hasUncompleted = false;

            // a domain is completed once every displayed element has a value
            if (adapter != null) {
                List<PEElementBean> list = adapter.getmDisplayedValues();
                for (PEElementBean elementBean : list) {
                    if (kpiDomainElementMap.get(elementBean.getId()) == null) {
                        hasUncompleted = true;
                    } else {
                        hasFilledElement = true;
                    }
                }
            }

            // Clearing the id from both lists first keeps it in at most one list, or in none when
            // no element is filled.
            uncompleted.remove(peDomainSelected.getId());
            completed.remove(peDomainSelected.getId());

            if (hasFilledElement) {
                if (hasUncompleted) {
                    uncompleted.add(peDomainSelected.getId());
                } else {
                    completed.add(peDomainSelected.getId());
                }
            }

            // Stores the lists back because they may be new ones created above for a KPI with no
            // entry yet.
            completedDomains.put(peKpiSelected.getId(), completed);
            unCompletedDomains.put(peKpiSelected.getId(), uncompleted);
        }
        checkKPI();
    }

    /**
     * The switch is only visible after domainItemSelected, so a KPI and a domain are both selected
     * when it is tapped. Its current state decides whether the dialog offers applicable or not
     * applicable.
     */
    private void initUX() {
        sw_on_off.setOnClickListener(v -> {
            if (kpiDomainIdsNotApplicable.contains(peKpiSelected.getFieldId() + "-" + peDomainSelected.getFieldId())) {
                confDomainNotApplicable(false, activity.getResources().getString(R.string.Applicable));
            } else {
                confDomainNotApplicable(true, activity.getResources().getString(R.string.notApplicable));
            }
        });

        // After finishing, the button only opens the signatures screen. Before that, the helper
        // checks the evaluation data, and any gap blocks the move to signing.
        signature_button.setOnClickListener(view -> {
            if (hasFinished) {
                Intent intent = new Intent(activity, SignaturesActivity.class);
                startActivity(intent);
            } else {
                ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation res = new ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation().invoke(activity, storeVisitBeanPerformanceEvaluationData, storeVisitBeanPerformanceEvaluation);
                boolean existItems = res.isExistItems();
                boolean existMissingRequiredImages = res.isExistMissingRequiredImages();
                boolean existEmptyAnswerBean = res.isExistEmptyAnswerBean();

                // The check blocks only when items exist and at least one required image or answer
                // is missing. With no items at all, the confirmation is offered.
                if (existItems && (existMissingRequiredImages || existEmptyAnswerBean)) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
                } else {
                    confirmationFinishPerformanceEvaluation(activity.getResources().getString(R.string.SignaturesAndFinish));
                }
            }
        });
    }

    /**
     * The right button opens SignaturesActivity with canDeleteSignatures set. The right-center
     * button only dismisses the dialog, and the other callbacks do nothing.
     */
    private void confirmationFinishPerformanceEvaluation(String popupMessage) {
        CustomDialog.dialog(activity, popupMessage, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(activity, SignaturesActivity.class);
                intent.putExtra("canDeleteSignatures", true);
                startActivity(intent);
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }
        }, false);
    }

    /**
     * On confirmation, adds or removes the pair's key and flips the switch image, then fills or
     * clears the values of the displayed elements to match.
     */
    private void confDomainNotApplicable(boolean active, String msg) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfNotApplicable) + " " + msg + ". " + activity.getResources().getString(R.string.toContinue), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                if (active) {
                    kpiDomainIdsNotApplicable.add(peKpiSelected.getFieldId() + "-" + peDomainSelected.getFieldId());
                    sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_on));
                } else {
                    kpiDomainIdsNotApplicable.remove(peKpiSelected.getFieldId() + "-" + peDomainSelected.getFieldId());
                    sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_off));
                }
                updateDisplayedItems(active);
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }
        }, false);
    }

    /**
     * Marking a pair not applicable gives every displayed element the coefficient, so checkDomain
     * will grade the domain completed. Undoing it removes those elements' values, including any
     * the user had entered, so the domain grades as unfilled.
     */
    private void updateDisplayedItems(boolean active) {
        if (adapter != null && adapter.getmDisplayedValues() != null) {
            List<PEElementBean> list = adapter.getmDisplayedValues();
            for (PEElementBean elementBean : list) {
                if (active) {
                    kpiDomainElementMap.put(elementBean.getId(), coefficient);
                } else {
                    kpiDomainElementMap.remove(elementBean.getId());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter is built only for a non-empty list, which happens only through
     * domainItemSelected, so both selections are set. It receives the pair key, the not-applicable
     * set and kpiDomainElementMap, the same map that checkDomain and updateDisplayedItems read.
     */
    private void initAdapter(List<PEElementBean> list) {
        if (list != null && list.size() > 0) {
            adapter = new PerformanceEvaluationElementItemAdapter(activity, isDefaultLanguage, hasFinished, coefficient, peKpiSelected.getFieldId() + "-" + peDomainSelected.getFieldId(), list, kpiDomainIdsNotApplicable, kpiDomainElementMap);
            mRecyclerView.setAdapter(adapter);
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the signature subject with its collected images. Keys already in the visit's map
     * are kept as they are. New images are matched to a signatory, copied into app storage under a
     * time-based unique id and saved. The subject's originals for those new images are handed back
     * as the deleted map.
     */
    @Override
    public void update(Object observable) {
        if (observable instanceof SignatureISubject && storeVisitBeanPerformanceEvaluation != null && peVisitBean != null) {
            SignatureISubject signatureISubject = (SignatureISubject) observable;
            Map<String, ImageObj> mImgMap = peVisitBean.getSignature_imageMap();

            HashMap<String, ImageObj> deleted_imageMap = new LinkedHashMap<>();
            if (signatureISubject.getImageMap() != null && signatureISubject.getImageMap().size() > 0) {
                HashMap<String, ImageObj> new_imageMap = new LinkedHashMap<>();
                List<SignatoryVisitBean> signatures = new ArrayList<>();

                Map<String, ImageObj> map = signatureISubject.getImageMap();
                try {
                    for (Map.Entry<String, ImageObj> entry : map.entrySet()) {
                        String key = entry.getKey();
                        ImageObj imageObj = entry.getValue();

                        // An image with a null signature type, or one whose signatory matches none
                        // in signatoryList, goes into neither map and so is dropped from the
                        // visit.
                        if (mImgMap.get(key) == null) {
                            if (imageObj.getSignatureType() != null) {
                                for (SignatoryBean signatoryBean : signatoryList) {
                                    if (imageObj.getSignatureType().getSignatoryId().equals(signatoryBean.getSignatoryId())) {
                                        // new signatures are copied into the app's storage and saved under a fresh id
                                        ImageObj imageObjClone = (ImageObj) imageObj.clone();
                                        imageObjClone.setId(storeVisitBeanPerformanceEvaluation.getId());
                                        long uid = DateTimeHelper.getUniqueDateInMillis();

                                        // The formatted time goes only into the file name. The map
                                        // key and the saved-image id use the raw uid value.
                                        String date_format = "dd-MM-yyyy-HH-mm-ss";
                                        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format);
                                        String uid_str = dateFormat.format(uid);

                                        String file_name = "performance-evaluation-signature-" + uid_str;

                                        File outputDir = FilesHelper.getFileStorage(activity);
                                        // If the storage directory can't be found or made, the
                                        // image is skipped. The break below still ends the search
                                        // for a signatory.
                                        if (outputDir.exists() || outputDir.mkdir()) {
                                            // createTempFile inserts generated characters between
                                            // the prefix and the ".JPEG" suffix, so two copies
                                            // made within the same second get different names.
                                            File createFile = File.createTempFile(file_name, ".JPEG", outputDir);
                                            CopyFile copy = new CopyFile();
                                            File inputFile = new File(imageObjClone.getURI());
                                            copy.copyFile(inputFile, createFile);

                                            imageObjClone.setURI(createFile.getAbsolutePath());

                                            // The image record is saved on a separate thread that
                                            // nothing waits for, while the map and signature list
                                            // are updated right away.
                                            new Thread(() -> {
                                                NoSqlManager.saveImage(activity, uid, imageObjClone.toJSON());
                                            }).start();

                                            SignatoryVisitBean signatoryVisitBean = new SignatoryVisitBean(imageObjClone.getSignatureType().getSignatoryId(), uid + "");
                                            signatures.add(signatoryVisitBean);

                                            new_imageMap.put(uid + "", imageObjClone);
                                            deleted_imageMap.put(key, imageObj);
                                        }
                                        // Only the first signatory with a matching id is used for
                                        // each image.
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A signature already stored keeps its key as its id, and its file is
                            // not copied again.
                            SignatoryVisitBean signatoryVisitBean = new SignatoryVisitBean(imageObj.getSignatureType().getSignatoryId(), key + "");
                            signatures.add(signatoryVisitBean);

                            new_imageMap.put(key, imageObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keep the stored signatures and leave the evaluation unfinished. The round
                    // still ends for this observer, with no image handed back as replaced.
                    signatureISubject.finishObserver(this);
                    return;
                }

                // Both collections are replaced whole, so a signature missing from the subject's
                // map is removed from the visit.
                peVisitBean.setSignatures(signatures);
                peVisitBean.setSignature_imageMap(new_imageMap);

                // Refreshes the button label with the new signature count.
                initSignatures();
            }
            // The visit is marked finished and saved even when the subject returned no images,
            // unless a copy failed above.
            peVisitBean.setHasFinished(true);
            updateData();

            // Hands back the originals of the copied images, which is empty when nothing new was
            // copied. finishObserver then ends the round, which closes this screen through
            // finishObserver below.
            signatureISubject.setDeleted_imageMap(deleted_imageMap);
            signatureISubject.finishObserver(this);
        }
    }

    @Override
    public void finishSubject() {
    }

    /**
     * The signature subject ends its round through this call, and this screen closes with it.
     */
    @Override
    public void finishObserver() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * The back key is consumed here and closes the screen. Returning true stops the default
     * handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Progress is saved each time the screen leaves the foreground, including when
     * SignaturesActivity opens and when the screen closes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        updateData();
    }

    /**
     * Unregisters with the same collections that initUI passed at registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signatureISubject != null) {
            signatureISubject.removeObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);
        }
    }

    /**
     * Writes the element values, the completion lists and the domain maps into the visit bean and
     * persists the evaluation. The guard only checks the store bean, since peVisitBean is set
     * whenever getData got past its checks.
     */
    private void updateData() {
        if (storeVisitBeanPerformanceEvaluation != null) {
            peVisitBean.setKpiDomainElementMap(kpiDomainElementMap);
            peVisitBean.setUnCompletedKPIs(unCompletedKPIs);
            peVisitBean.setCompletedKPIs(completedKPIs);
            peVisitBean.setUnCompletedDomains(unCompletedDomains);
            peVisitBean.setCompletedDomains(completedDomains);
            storeVisitBeanPerformanceEvaluation.setPeVisitBean(peVisitBean);

            UpdateData.updatePerformanceEvaluationBean(storeVisitBeanPerformanceEvaluation);
        }
    }
}//class
