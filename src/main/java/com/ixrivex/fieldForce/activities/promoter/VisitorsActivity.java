/*
 * Records one in-store visitor for the promoter's selected campaign. A visitor entry holds age
 * group, gender, tasting, an NPS rating, feedback answers and the chosen campaign SKUs, company
 * SKUs and competitors. getData loads the campaign from DataModel, initUI binds the views, and
 * initUX builds the SKU filter helpers and selection popups that fill the quantity and competitor
 * maps. The pending question and view-helper fields link the feedback rows' image, barcode and
 * location buttons to the results that return through update and finishFetchingLocation.
 * saveVisitor appends a VisitorsBean to the campaign's in-memory list and clearView resets the
 * form, while onPause writes the campaign back through UpdateData.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentHelper;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningHelper;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.promoter.CompetitorSkusPromoterAdapter;
import com.ixrivex.fieldForce.adapters.promoter.FeedBacksPromoterAdapter;
import com.ixrivex.fieldForce.adapters.promoter.SkusPromoterAdapter;
import com.ixrivex.fieldForce.adapters.spinner.AgeGroupSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableItemSpinner.SelectAllItemsSpinnerDialog;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.Modules;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.promoter.AgeGroup;
import com.ixrivex.fieldForce.objects.promoter.CompetitorBean;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignCompetitorBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.AgeGroupComparator;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the location-fetching activity so a feedback row's location button can request a fix.
 * Implements IObserver so image and scan results come back through update. Registration with both
 * subjects happens in getData and is undone in onDestroy.
 */
public class VisitorsActivity extends GetCurrentLocationActivity implements IObserver {

    /**
     * Kept as a field so lambdas and the anonymous helpers can pass the activity as a context. It
     * is set first thing in onCreate.
     */
    private Activity activity;
    /**
     * Chooses between default and alternative names when sorting, building adapters and picking
     * the NPS question text.
     */
    private boolean isDefaultLanguage;
    private FragmentManager manager;
    private ISubject imagesISubject;
    /**
     * Promoter visit loaded in getData. Its selected campaign id picks the child bean, and
     * updateData writes the child back into it.
     */
    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    /**
     * Campaign-level bean that supplies the settings read in getData and receives each saved
     * visitor. While it is null the done button and updateData do nothing.
     */
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;

    private Toolbar toolbar;
    private TextView campaignSkusItemSpinner, companySkusItemSpinner, competitorSkusItemSpinner;
    /**
     * Filter trees for the three SKU sections. A section is shown only when its list is non-empty
     * after getData.
     */
    private List<HierarchyType> campaignSkusHierarchyTypes, companySkusHierarchyTypes, competitorsHierarchyTypes;

    private List<AgeGroup> ageGroups;
    /**
     * For the current visitor, these map SKU id to stock movement for the chosen campaign and
     * company SKUs. Insertion order is kept, so the values copied into each list adapter follow
     * the order of picking. Both maps are replaced, not cleared, after each save.
     */
    private Map<Long, StockMovement> campaignSkusQtyMap, companySkusQtyMap;

    /**
     * competitorsMap holds every competitor of the campaign by id and is used to resolve filter
     * leaves and popup picks. competitorsSelectedMap holds only the ones this visitor picked.
     */
    private Map<Long, CompetitorBean> competitorsSelectedMap, competitorsMap;

    private Spinner group_spinner;
    private RadioGroup rbGender;
    private CheckBox chBTested;

    private RatingBar ratingBarNPS;

    private CustomMultiLineEditText observation_caption;
    private Button done_button;

    /**
     * One filter helper per section, created in initUX only when that section has hierarchy types.
     * clearView calls initLevelOne on them under the same size checks.
     */
    private ItemParentHelper campaignSKUSHelper;
    private ItemParentHelper competitorSKUSHelper;
    private ItemParentHelper companySKUSHelper;

    private RecyclerView campaignSkusRecyclerView, competitorRecyclerView, companySkusRecyclerView;

    private CompetitorSkusPromoterAdapter competitorAdapter;
    /**
     * Multi-select product popups, one per section, created in getData. Each one's done button is
     * wired in initItems to fill that section's map.
     */
    private SelectAllItemsSpinnerDialog campaignSkusSpinnerDialog, companySkusSpinnerDialog, competitorSkusSpinnerDialog;

    private LinearLayout linearInfo, linearCampaignSkus, linearCompanySkus, linearCompetitors,
            linearTested, linearNPS, linearFeedBack;

    private List<QuestionsBean> questionsList;
    private HashMap<String, CheckListVisitBean> questionsAnswersMap;
    /**
     * Null until the user moves the NPS bar. back treats null and zero alike as no rating.
     */
    private Float rateRatingBarNPS;
    /**
     * Question text shown above the NPS bar. The NPS section is hidden when this is null or empty.
     */
    private String npsQuestion = null;

    private FeedBacksPromoterAdapter feedBacksPromoterAdapter;
    private RecyclerView feedBack_recycler_view;

    private TextView lblNPSQuestions;

    /**
     * Movement type stamped on every StockMovement this screen creates, taken from the promoter
     * visit.
     */
    private MovementTypes visitorModuleMovementType;

    /**
     * Campaign SKUs keyed by id. This map resolves both campaign and company SKU leaves and popup
     * picks, and it is also handed to the SKU list adapter. getData replaces this initial map when
     * a campaign is loaded.
     */
    private Map<Long, PromotionItemBean> campaignSkuMap = new LinkedHashMap<>();
    /**
     * Shows the tested row when true; read from the campaign in getData and false otherwise.
     */
    private boolean includeTasting;
    /**
     * tested is this visitor's tasting flag, toggled by tapping its row. The second flag is true
     * unless the campaign says otherwise and sets the company section's first visibility in
     * initUI.
     */
    private boolean tested, addCompanySKUsInVisitorsModule = true;

    /**
     * Set from the age spinner's selection. Null means no group was chosen, which back counts as
     * an empty form.
     */
    private Integer ageGroupId = null;
    private String ageGroupName, ageGroupName_ar;

    /**
     * Created in getData through registerBarcodeScannerLibrary. The null checks in the methods
     * below cover calls that arrive without it.
     */
    private ScanningHelper scanningHelper;

    /**
     * Registers the given observer, this activity, with a new scanner helper. update handles scan
     * results that arrive as a ScanningISubject.
     */
    private void registerBarcodeScannerLibrary(IObserver observer) {
        scanningHelper = new ScanningHelper();
        scanningHelper.registerScanning(activity, observer);
    }

    /**
     * Called from onDestroy. It is skipped when the helper was never created.
     */
    private void destroyBarcodeScannerLibrary(IObserver observer) {
        if (scanningHelper != null)
            scanningHelper.destroyScanning(observer);
    }

    /**
     * The feedback barcode button passes false here. update then uses only the first barcode in
     * the returned list.
     */
    private void launchBarcodeScannerLibrary(boolean continuous) {
        if (scanningHelper != null)
            scanningHelper.launchBarcodeScannerLibrary(activity, continuous);
    }

    /**
     * After the superclass sees the result, it is forwarded to the scanning helper whenever one
     * exists. No request code is filtered at this level.
     */
    @SuppressWarnings("resource")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (scanningHelper != null)
            scanningHelper.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Keeps the screen on while the form is open. The layout is set before getData, because
     * getData ends in initUI, which looks up views from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_visitors);
        getData();
    }

    /**
     * Company and placement ids stay at 1 and serve only to form the answer key
     * "company-placement-question", for example "1-1-42" for question 42. The selected question
     * and view helper mark which feedback row a pending image, barcode or location result belongs
     * to.
     */
    private Integer selectedCompanyId = 1, selectedPlacementId = 1, selectedQuestionId = null;
    private ViewHelper selectedViewAnswerHelper;
    /**
     * Setting read in getData and passed to ImagesActivity as the gettingLocation extra.
     */
    private boolean gettingImageLocation = false;

    /**
     * Resets per-visitor state, then reads settings and lists from the selected campaign. Each
     * list and map ends non-null whatever the data held, so later code can iterate them. It then
     * registers as an observer for images and scanning before the views are built.
     */
    private void getData() {
        includeTasting = false;
        campaignSkusHierarchyTypes = new ArrayList<>();
        companySkusHierarchyTypes = new ArrayList<>();
        competitorsHierarchyTypes = new ArrayList<>();
        ageGroups = new ArrayList<>();
        campaignSkusQtyMap = new LinkedHashMap<>();
        companySkusQtyMap = new LinkedHashMap<>();
        competitorsSelectedMap = new LinkedHashMap<>();

        questionsList = new ArrayList<>();
        questionsAnswersMap = new LinkedHashMap<>();
        npsQuestion = null;
        rateRatingBarNPS = null;

        // Read once per screen. The same flag goes with every image request from the feedback
        // rows.
        gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_VISITOR_MODULE.getName());

        // Checked for null below. Without a promoter visit, the done button, saveVisitor and
        // updateData do nothing.
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);

        // Campaign data is used only when a campaign is selected and found in the promoter's map.
        // Otherwise the SKU, tasting, NPS and feedback sections are all hidden.
        if ((storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null)
                && (storeVisitBeanPromoter.getCampaignBeanHashMap() != null &&
                storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) != null)) {

            visitorModuleMovementType = storeVisitBeanPromoter.getVisitorModuleMovementType();
            storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());
            if (storeVisitBeanChildPromoter != null) {
                includeTasting = storeVisitBeanChildPromoter.isIncludeTasting();
                addCompanySKUsInVisitorsModule = storeVisitBeanChildPromoter.isAddCompanySKUsInVisitorsModule();

                // Maps module names to the group type ids shown in that module. Only the visitors
                // entry is used here.
                LinkedHashMap<String, List<Long>> modulesGroupTypeMap = storeVisitBeanChildPromoter.getModulesGroupTypeMap();
                campaignSkusHierarchyTypes = new ArrayList<>();

                // Campaign hierarchy types are filtered to the visitors module's ids. For example,
                // types 10, 11 and 12 with a visitors entry of [11] leave only type 11. With no
                // visitors entry the list stays empty and the campaign section is hidden.
                List<Long> valuesGroupTypeMap = new ArrayList<>();
                if (modulesGroupTypeMap != null && modulesGroupTypeMap.size() > 0 &&
                        modulesGroupTypeMap.get(Modules._visitors.getName()) != null)
                    valuesGroupTypeMap = modulesGroupTypeMap.get(Modules._visitors.getName());

                if (valuesGroupTypeMap == null)
                    valuesGroupTypeMap = new ArrayList<>();

                for (HierarchyType hierarchyType : storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes()) {
                    if (valuesGroupTypeMap.contains(hierarchyType.getId()))
                        campaignSkusHierarchyTypes.add(hierarchyType);
                }

                // Unlike campaign types, company and competitor types are taken as they are,
                // without the module filter.
                companySkusHierarchyTypes = storeVisitBeanChildPromoter.getCompanySkusHierarchyTypes();
                competitorsHierarchyTypes = storeVisitBeanChildPromoter.getCompetitorsHierarchyTypes();
                campaignSkuMap = storeVisitBeanChildPromoter.getCampaignSkuMap();
                competitorsMap = storeVisitBeanChildPromoter.getCompetitorsMap();

                // Picked in the current language. A null or empty value hides the NPS section in
                // initUX.
                npsQuestion = storeVisitBeanChildPromoter.getDisplayNPS(isDefaultLanguage);
                questionsList = storeVisitBeanChildPromoter.getQuestions();
                ageGroups = storeVisitBeanChildPromoter.getAgeGroups();
            }
        }

        // The campaign can leave any of these null. Replacing them with empty collections lets
        // initItemList and the map lookups run without null checks.
        if (campaignSkusHierarchyTypes == null)
            campaignSkusHierarchyTypes = new ArrayList<>();

        if (companySkusHierarchyTypes == null)
            companySkusHierarchyTypes = new ArrayList<>();

        if (competitorsHierarchyTypes == null)
            competitorsHierarchyTypes = new ArrayList<>();

        // Created before initUX, because initItems needs a dialog to wire its done button and
        // skips all wiring for a null one.
        campaignSkusSpinnerDialog = new SelectAllItemsSpinnerDialog();
        companySkusSpinnerDialog = new SelectAllItemsSpinnerDialog();
        competitorSkusSpinnerDialog = new SelectAllItemsSpinnerDialog();

        // The lookup maps must be non-null, since initItemListLastLevel and the popup done
        // handlers call get on them.
        if (campaignSkuMap == null)
            campaignSkuMap = new LinkedHashMap<>();

        if (competitorsMap == null)
            competitorsMap = new LinkedHashMap<>();

        if (questionsList == null)
            questionsList = new ArrayList<>();

        if (ageGroups == null)
            ageGroups = new ArrayList<>();

        // The empty list passed at registration is passed again to removeObserver in onDestroy.
        imagesISubject = ImagesISubject.getInstance();
        imagesISubject.registerObserver(this, new ArrayList<>());

        // Runs before the views are built, so the feedback barcode button finds a scanner helper.
        registerBarcodeScannerLibrary(this);
        initUI();
        initUX();
    }

    /**
     * Binds views and fonts only. Listeners and section contents are added in initUX, which
     * getData calls next.
     */
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.AddVisitors));


        linearInfo = findViewById(R.id.linearInfo);

        TextView lblVisitorInfo = findViewById(R.id.lblVisitorInfo);
        lblVisitorInfo.setTypeface(AppHelper.getTypefaceMedium(activity));

        group_spinner = findViewById(R.id.group_spinner);

        rbGender = findViewById(R.id.rbGender);

        // Tags 1 and 2 are the gender values that saveVisitor and back read back through the
        // checked radio button.
        RadioButton rbMale = findViewById(R.id.rbMale);
        rbMale.setTypeface(AppHelper.getTypefaceMedium(activity));
        rbMale.setTag(1);
        RadioButton rbFemale = findViewById(R.id.rbFemale);
        rbFemale.setTypeface(AppHelper.getTypefaceMedium(activity));
        rbFemale.setTag(2);

        linearTested = findViewById(R.id.linearTested);
        TextView txtTested = findViewById(R.id.txtTested);
        txtTested.setTypeface(AppHelper.getTypefaceMedium(activity));
        chBTested = findViewById(R.id.chBTested);

        // Tasting starts unchecked. The row is shown only for campaigns that include tasting.
        tested = false;
        if (includeTasting)
            linearTested.setVisibility(View.VISIBLE);
        else linearTested.setVisibility(View.GONE);

        // The three SKU sections reuse one product layout, so each view is looked up inside its
        // own section container.
        linearCampaignSkus = findViewById(R.id.linearCampaignSkus);
        TextView lblCampaignSkus = linearCampaignSkus.findViewById(R.id.lblCampaignSkus);
        lblCampaignSkus.setTypeface(AppHelper.getTypefaceMedium(activity));
        RelativeLayout relativeProduct = linearCampaignSkus.findViewById(R.id.relativeProducts);
        relativeProduct.setVisibility(View.VISIBLE);
        campaignSkusItemSpinner = linearCampaignSkus.findViewById(R.id.sp_product);
        campaignSkusItemSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        campaignSkusItemSpinner.setText(activity.getResources().getString(R.string.choose_product));
        campaignSkusRecyclerView = linearCampaignSkus.findViewById(R.id.campaignSkusRecyclerView);

        // Starts hidden and is shown when the campaign allows company SKUs. initUX later sets this
        // visibility again from whether company hierarchy types exist, and that later call is the
        // one that stays.
        linearCompanySkus = findViewById(R.id.linearCompanySkus);
        linearCompanySkus.setVisibility(View.GONE);
        if (addCompanySKUsInVisitorsModule) linearCompanySkus.setVisibility(View.VISIBLE);
        TextView lblCompanySkus = linearCompanySkus.findViewById(R.id.lblCompanySkus);
        lblCompanySkus.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeProduct = linearCompanySkus.findViewById(R.id.relativeProducts);
        relativeProduct.setVisibility(View.VISIBLE);
        companySkusItemSpinner = linearCompanySkus.findViewById(R.id.sp_product);
        companySkusItemSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        companySkusItemSpinner.setText(activity.getResources().getString(R.string.choose_product));
        companySkusRecyclerView = linearCompanySkus.findViewById(R.id.companySkusRecyclerView);

        linearCompetitors = findViewById(R.id.linearCompetitors);
        linearCompetitors.setVisibility(View.GONE);
        TextView lblCompetitors = linearCompetitors.findViewById(R.id.lblCompetitors);
        lblCompetitors.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeProduct = linearCompetitors.findViewById(R.id.relativeProducts);
        relativeProduct.setVisibility(View.VISIBLE);
        competitorSkusItemSpinner = linearCompetitors.findViewById(R.id.sp_product);
        competitorSkusItemSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        competitorSkusItemSpinner.setText(activity.getResources().getString(R.string.choose_product));
        competitorRecyclerView = linearCompetitors.findViewById(R.id.competitorRecyclerView);

        linearNPS = findViewById(R.id.linearNPS);
        TextView lblNPS = findViewById(R.id.lblNPS);
        lblNPS.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblNPSQuestions = findViewById(R.id.lblNPSQuestions);
        lblNPSQuestions.setTypeface(AppHelper.getTypefaceMedium(activity));
        ratingBarNPS = findViewById(R.id.ratingBarNPS);

        linearFeedBack = findViewById(R.id.linearFeedBack);
        TextView lblFeedBack = findViewById(R.id.lblFeedBack);
        lblFeedBack.setTypeface(AppHelper.getTypefaceMedium(activity));
        feedBack_recycler_view = findViewById(R.id.feedBack_recycler_view);
        // Called here because all four recycler views have been looked up by this point.
        initRecycleView();

        TextView lblComments = findViewById(R.id.lblComments);
        lblComments.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblVisitorInfo = findViewById(R.id.lblVisitorInfo);
        lblVisitorInfo.setTypeface(AppHelper.getTypefaceMedium(activity));

        observation_caption = findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));
        done_button = findViewById(R.id.done_button);
        done_button.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /**
     * Toolbar navigation goes through back, the same check the system back button runs.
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

    /**
     * Nested scrolling is turned off for every list, so touches on them do not start a separate
     * nested scroll. The SKU and competitor lists allow size changes because rows are added and
     * removed; the feedback list is declared fixed size.
     */
    private void initRecycleView() {
        campaignSkusRecyclerView.setHasFixedSize(false);
        campaignSkusRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        campaignSkusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        campaignSkusRecyclerView.setNestedScrollingEnabled(false);

        competitorRecyclerView.setHasFixedSize(false);
        competitorRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        competitorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        competitorRecyclerView.setNestedScrollingEnabled(false);

        companySkusRecyclerView.setHasFixedSize(false);
        companySkusRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        companySkusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        companySkusRecyclerView.setNestedScrollingEnabled(false);

        feedBack_recycler_view.setHasFixedSize(true);
        feedBack_recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        feedBack_recycler_view.setItemAnimator(new DefaultItemAnimator());
        feedBack_recycler_view.setNestedScrollingEnabled(false);
    }

    /**
     * Wires listeners and builds each section in turn, showing a section only when its data is
     * non-empty. The done button saves only when both promoter beans were loaded.
     */
    private void initUX() {
        // The whole row toggles the flag; the checkbox only mirrors it.
        linearTested.setOnClickListener(v -> {
            tested = !tested;
            chBTested.setChecked(tested);
        });

        if (npsQuestion != null && !npsQuestion.equals("")) {
            lblNPSQuestions.setText(npsQuestion);

            // The rating is kept only through this listener. clearView sets the bar to 0 and the
            // value back to null.
            ratingBarNPS.setOnRatingBarChangeListener((ratingBar, rating, b) -> rateRatingBarNPS = rating);

            linearNPS.setVisibility(View.VISIBLE);
        } else linearNPS.setVisibility(View.GONE);

        // Sorted in place before the adapter is built, so spinner positions match the indexes into
        // ageGroups used in onItemSelected.
        if (ageGroups != null && ageGroups.size() > 0) {
            Collections.sort(ageGroups, new AgeGroupComparator(isDefaultLanguage));
            AgeGroupSpinnerAdapter adapter = new AgeGroupSpinnerAdapter(activity, isDefaultLanguage, ageGroups);
            group_spinner.setAdapter(adapter);
            group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the sorted list. The name is kept in both languages for
                    // the saved visitor.
                    AgeGroup temp = ageGroups.get(i);
                    ageGroupId = temp.getAgeGroupId();
                    ageGroupName = temp.getAgeGroupName();
                    ageGroupName_ar = temp.getAgeGroupAltName();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        if (questionsList != null && questionsList.size() > 0) {
            linearFeedBack.setVisibility(View.VISIBLE);
            setupFeedBacksPromoterAdapter();
        } else linearFeedBack.setVisibility(View.GONE);

        // The helper's abstract hooks either forward to its own level methods or rebuild this
        // section's popup. Hooks with no use on this screen are left empty. Item lists are routed
        // to campaignSkusQtyMap with isCompetitor false.
        if (campaignSkusHierarchyTypes != null && campaignSkusHierarchyTypes.size() > 0) {
            campaignSKUSHelper = new ItemParentHelper(activity, isDefaultLanguage, StructureType.catBrandItem.getId(),
                    campaignSkusHierarchyTypes) {
                @Override
                protected void initLevelOne_(List<HierarchyType> hierarchyTypes) {
                    campaignSKUSHelper.initLevelOne(hierarchyTypes);
                }

                @Override
                protected void selectLevelOne_(HierarchyType hierarchyType) {
                    campaignSKUSHelper.selectLevelOne(hierarchyType);
                }

                @Override
                protected void updateLevelOne_() {

                }

                @Override
                protected void initLevelTwo_(List<HierarchyType> hierarchyTypes) {
                    campaignSKUSHelper.initLevelTwo(hierarchyTypes);
                }

                @Override
                protected void selectLevelTwo_(HierarchyType hierarchyType) {
                    campaignSKUSHelper.selectLevelTwo(hierarchyType);
                }

                @Override
                protected void updateLevelTwo_() {

                }

                @Override
                protected void selectLevelThree_(HierarchyType hierarchyType) {
                    campaignSKUSHelper.selectLevelThree(hierarchyType);
                }

                @Override
                protected void updateLevelThree_() {

                }

                // A filter change rebuilds the popup from the leaf items under the chosen types.
                // initItems_ instead receives an item list directly.
                @Override
                protected void initItemList_(List<HierarchyType> hierarchyTypes) {
                    VisitorsActivity.this.initItemList(campaignSkusSpinnerDialog, campaignSkusItemSpinner, campaignSkusRecyclerView, campaignSkusQtyMap, false, hierarchyTypes);
                }

                @Override
                protected void initItems_(List<ItemBean> itemBean, List<Long> longs) {
                    VisitorsActivity.this.initItems(campaignSkusSpinnerDialog, campaignSkusItemSpinner, campaignSkusRecyclerView, campaignSkusQtyMap, false, itemBean);
                }

                @Override
                protected void updateLevelOneItems_() {

                }

                @Override
                protected void intiPlacement_() {

                }

                @Override
                protected void selectPlacement_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updatePlacement_() {

                }

                @Override
                protected void updatePlacementItems_() {

                }

                @Override
                protected void clickPlacement_() {

                }

                @Override
                protected void selectCompany_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updateCompany_() {

                }

                @Override
                protected void clearCompany_() {

                }

                @Override
                protected void clickLevelOne_() {

                }
            };
            // Messages and filter views are set up first. The popup then starts with every leaf
            // item of the section, and the expand-collapse control is removed afterwards.
            campaignSKUSHelper.setInitLevelsMsg(false);
            campaignSKUSHelper.setLevelOneMsg(activity.getResources().getString(R.string.select_FamilyType));
            campaignSKUSHelper.setConfLevelOneMsg(activity.getResources().getString(R.string.selectFamilyType));
            campaignSKUSHelper.setLevelTwoMsg(activity.getResources().getString(R.string.select_brand));
            campaignSKUSHelper.buildFilters(linearCampaignSkus);
            initItemList(campaignSkusSpinnerDialog, campaignSkusItemSpinner, campaignSkusRecyclerView, campaignSkusQtyMap, false, campaignSkusHierarchyTypes);
            campaignSKUSHelper.removeViewExpandCollapseFilters();

            linearCampaignSkus.setVisibility(View.VISIBLE);
        } else linearCampaignSkus.setVisibility(View.GONE);

        // Built like the campaign section but on a brand-item structure. Item calls pass a null
        // quantity map and isCompetitor true, so picks reach competitorsSelectedMap through
        // addCompetitor.
        if (competitorsHierarchyTypes != null && competitorsHierarchyTypes.size() > 0) {
            competitorSKUSHelper = new ItemParentHelper(activity, isDefaultLanguage, StructureType.brandItem.getId(), competitorsHierarchyTypes) {
                @Override
                protected void initLevelOne_(List<HierarchyType> hierarchyTypes) {
                    competitorSKUSHelper.initLevelOne(hierarchyTypes);
                }

                @Override
                protected void selectLevelOne_(HierarchyType hierarchyType) {
                    competitorSKUSHelper.selectLevelOne(hierarchyType);
                }

                @Override
                protected void updateLevelOne_() {

                }

                @Override
                protected void initLevelTwo_(List<HierarchyType> hierarchyTypes) {
                    competitorSKUSHelper.initLevelTwo(hierarchyTypes);
                }

                @Override
                protected void selectLevelTwo_(HierarchyType hierarchyType) {
                    competitorSKUSHelper.selectLevelTwo(hierarchyType);
                }

                @Override
                protected void updateLevelTwo_() {

                }

                @Override
                protected void selectLevelThree_(HierarchyType hierarchyType) {
                    competitorSKUSHelper.selectLevelThree(hierarchyType);
                }

                @Override
                protected void updateLevelThree_() {

                }

                @Override
                protected void initItemList_(List<HierarchyType> hierarchyTypes) {
                    // A null map is accepted here because the competitor branch never reads
                    // qtyMap.
                    VisitorsActivity.this.initItemList(competitorSkusSpinnerDialog, competitorSkusItemSpinner, competitorRecyclerView, null, true, hierarchyTypes);
                }

                @Override
                protected void initItems_(List<ItemBean> itemBean, List<Long> longs) {
                    VisitorsActivity.this.initItems(competitorSkusSpinnerDialog, competitorSkusItemSpinner, competitorRecyclerView, null, true, itemBean);
                }

                @Override
                protected void updateLevelOneItems_() {

                }

                @Override
                protected void intiPlacement_() {

                }

                @Override
                protected void selectPlacement_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updatePlacement_() {

                }

                @Override
                protected void updatePlacementItems_() {

                }

                @Override
                protected void clickPlacement_() {

                }

                @Override
                protected void selectCompany_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updateCompany_() {

                }

                @Override
                protected void clearCompany_() {

                }

                @Override
                protected void clickLevelOne_() {

                }
            };
            competitorSKUSHelper.buildFilters(linearCompetitors);
            initItemList(competitorSkusSpinnerDialog, competitorSkusItemSpinner, competitorRecyclerView, null, true, competitorsHierarchyTypes);
            competitorSKUSHelper.removeViewExpandCollapseFilters();

            linearCompetitors.setVisibility(View.VISIBLE);
        } else linearCompetitors.setVisibility(View.GONE);

        // Company SKUs take the same path as campaign SKUs with isCompetitor false. Their items
        // are resolved through campaignSkuMap but stored in companySkusQtyMap.
        if (companySkusHierarchyTypes != null && companySkusHierarchyTypes.size() > 0) {
            companySKUSHelper = new ItemParentHelper(activity, isDefaultLanguage, StructureType.brandItem.getId(), companySkusHierarchyTypes) {
                @Override
                protected void initLevelOne_(List<HierarchyType> hierarchyTypes) {
                    companySKUSHelper.initLevelOne(hierarchyTypes);
                }

                @Override
                protected void selectLevelOne_(HierarchyType hierarchyType) {
                    companySKUSHelper.selectLevelOne(hierarchyType);
                }

                @Override
                protected void updateLevelOne_() {

                }

                @Override
                protected void initLevelTwo_(List<HierarchyType> hierarchyTypes) {
                    companySKUSHelper.initLevelTwo(hierarchyTypes);
                }

                @Override
                protected void selectLevelTwo_(HierarchyType hierarchyType) {
                    companySKUSHelper.selectLevelTwo(hierarchyType);
                }

                @Override
                protected void updateLevelTwo_() {

                }

                @Override
                protected void selectLevelThree_(HierarchyType hierarchyType) {
                    companySKUSHelper.selectLevelThree(hierarchyType);
                }

                @Override
                protected void updateLevelThree_() {

                }

                @Override
                protected void initItemList_(List<HierarchyType> hierarchyTypes) {
                    VisitorsActivity.this.initItemList(companySkusSpinnerDialog, companySkusItemSpinner, companySkusRecyclerView, companySkusQtyMap, false, hierarchyTypes);
                }

                @Override
                protected void initItems_(List<ItemBean> itemBean, List<Long> longs) {
                    VisitorsActivity.this.initItems(companySkusSpinnerDialog, companySkusItemSpinner, companySkusRecyclerView, companySkusQtyMap, false, itemBean);
                }

                @Override
                protected void updateLevelOneItems_() {

                }

                @Override
                protected void intiPlacement_() {

                }

                @Override
                protected void selectPlacement_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updatePlacement_() {

                }

                @Override
                protected void updatePlacementItems_() {

                }

                @Override
                protected void clickPlacement_() {

                }

                @Override
                protected void selectCompany_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updateCompany_() {

                }

                @Override
                protected void clearCompany_() {

                }

                @Override
                protected void clickLevelOne_() {

                }
            };
            companySKUSHelper.buildFilters(linearCompanySkus);
            initItemList(companySkusSpinnerDialog, companySkusItemSpinner, companySkusRecyclerView, companySkusQtyMap, false, companySkusHierarchyTypes);
            companySKUSHelper.removeViewExpandCollapseFilters();

            linearCompanySkus.setVisibility(View.VISIBLE);
        } else linearCompanySkus.setVisibility(View.GONE);

        // saveVisitor repeats this check itself, since the unsaved-changes popup also calls it.
        done_button.setOnClickListener(v -> {
            if ((storeVisitBeanPromoter != null) && (storeVisitBeanChildPromoter != null))
                saveVisitor();
        });
    }

    /**
     * Flattens the given trees into leaf items, then rebuilds the section's popup and its done
     * handler with the given map.
     */
    private void initItemList(SelectAllItemsSpinnerDialog selectAllItemsSpinnerDialog, TextView productSpinner,
                              RecyclerView productRecyclerView, Map<Long, StockMovement> qtyMap, boolean isCompetitor,
                              List<HierarchyType> hierarchyTypes) {

        List<ItemBean> itemsBean = new ArrayList<>();
        initItemList(itemsBean, hierarchyTypes, isCompetitor);
        initItems(selectAllItemsSpinnerDialog, productSpinner, productRecyclerView, qtyMap, isCompetitor, itemsBean);
    }

    /**
     * Walks depth first. A type with children is recursed into, and a type without children is a
     * leaf whose items are collected. For example, a brand with children X and Y yields X's items,
     * then Y's.
     */
    private void initItemList(List<ItemBean> itemsBean, List<HierarchyType> hierarchyTypes, boolean isCompetitor) {
        for (HierarchyType temp : hierarchyTypes) {
            List<HierarchyType> tempChildHierarchy = temp.getChildHierarchyType();
            if (tempChildHierarchy != null && tempChildHierarchy.size() > 0)
                initItemList(itemsBean, tempChildHierarchy, isCompetitor);
            else initItemListLastLevel(itemsBean, temp, isCompetitor);
        }
    }

    /**
     * The ids list is local to one leaf. A product repeated within one leaf is added once, but the
     * same product under two leaves is added twice. Ids missing from the lookup map are skipped.
     */
    private void initItemListLastLevel(List<ItemBean> itemsBean, HierarchyType hierarchyType, boolean isCompetitor) {
        if ((hierarchyType != null) && (hierarchyType.getItems() != null) && (!hierarchyType.getItems().isEmpty())) {
            List<Long> ids = new ArrayList<>();
            for (ProductIds temp : hierarchyType.getItems()) {
                if (isCompetitor) {
                    CompetitorBean competitorBean = competitorsMap.get(temp.getId());
                    if ((competitorBean != null) && (!ids.contains(temp.getId()))) {
                        ids.add(temp.getId());
                        itemsBean.add(competitorBean);
                    }

                } else {
                    PromotionItemBean promotionItemBean = campaignSkuMap.get(temp.getId());
                    if ((promotionItemBean != null) && (!ids.contains(temp.getId()))) {
                        ids.add(temp.getId());
                        itemsBean.add(promotionItemBean);
                    }
                }
            }
        }
    }

    /**
     * The done handler and the spinner click listener keep the map and views passed in here. For
     * that reason clearView calls this again after replacing the maps. A null dialog leaves the
     * section without handlers.
     */
    private void initItems(SelectAllItemsSpinnerDialog selectAllItemsSpinnerDialog, TextView productSpinner, RecyclerView productRecyclerView,
                           Map<Long, StockMovement> qtyMap, boolean isCompetitor, List<ItemBean> itemsBean) {
        if (itemsBean == null)
            itemsBean = new ArrayList<>();
        // Sorted by name in the current language before the popup is filled.
        Collections.sort(itemsBean, new NameComparator(isDefaultLanguage));
        if (selectAllItemsSpinnerDialog == null)
            return;
        selectAllItemsSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, itemsBean);
        if (selectAllItemsSpinnerDialog.getBtnDone() != null) {
            selectAllItemsSpinnerDialog.getBtnDone().setOnClickListener(view -> {
                // Picks are resolved again through the lookup maps, and an id missing from them is
                // skipped. addItem and addCompetitor drop repeats, so picking an already chosen
                // SKU again adds nothing.
                List<ItemBean> selectedItems = selectAllItemsSpinnerDialog.getAdapter().getBeans();
                if ((selectedItems != null) && (selectedItems.size() > 0)) {
                    Collections.sort(selectedItems, new NameComparator(isDefaultLanguage));
                    if (isCompetitor) {
                        for (ItemBean tempItem : selectedItems) {
                            CompetitorBean tempCompetitor = competitorsMap.get(tempItem.getId());
                            if (tempCompetitor == null)
                                continue;
                            addCompetitor(tempCompetitor);
                        }

                    } else {
                        for (ItemBean tempItem : selectedItems) {
                            PromotionItemBean promotionItemBean = campaignSkuMap.get(tempItem.getId());
                            if (promotionItemBean == null)
                                continue;
                            addItem(promotionItemBean.getId(), promotionItemBean.getPromotionId(), promotionItemBean.getFamilyGroupTypeId(), qtyMap, productRecyclerView);
                        }
                    }
                }
                // The popup closes even when nothing was picked.
                selectAllItemsSpinnerDialog.getSt_pw().dismiss();

            });
        }
        productSpinner.setOnClickListener(view -> selectAllItemsSpinnerDialog.showSendToPopUp(activity, productSpinner));
    }


    /**
     * Adds the SKU only when productId is non-null and not yet in qtyMap; otherwise nothing
     * changes, including the adapter. On each add the adapter is rebuilt from a copy of the map's
     * values.
     */
    private void addItem(Long productId, Integer promotionId, Long familyGroupTypeId, Map<Long, StockMovement> qtyMap, RecyclerView recyclerView) {
        if ((productId != null) && qtyMap.get(productId) == null) {
            // The new entry carries the current time, this module's movement type and the family
            // group type.
            qtyMap.put(productId, new StockMovement(productId, promotionId, null, visitorModuleMovementType, DateTimeHelper.getCurrentDateTime(), familyGroupTypeId));
            SkusPromoterAdapter skusPromoterAdapter = new SkusPromoterAdapter(activity, isDefaultLanguage, new ArrayList<>(qtyMap.values()), campaignSkuMap);
            recyclerView.setAdapter(skusPromoterAdapter);
            // Both callbacks write to the map captured here. onClick replaces the entry with a new
            // movement holding the entered quantity and product type, and checkQtyMap later
            // rejects any entry whose quantity is null.
            skusPromoterAdapter.setOnItemClickListener(new SkusPromoterAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Long productId) {
                    qtyMap.remove(productId);
                }

                @Override
                public void onClick(Long productId, Integer qty, Long familyGroupTypeId, Long productTypeId) {
                    qtyMap.put(productId, new StockMovement(productId, qty, productTypeId, visitorModuleMovementType, DateTimeHelper.getCurrentDateTime(), familyGroupTypeId));
                }
            });
        }
    }

    /**
     * Ignores null and already picked competitors. The adapter is built over
     * competitorsSelectedMap itself and set on competitorRecyclerView.
     */
    private void addCompetitor(CompetitorBean competitor) {
        if ((competitor != null) && (competitorsSelectedMap.get(competitor.getId()) == null)) {
            competitorsSelectedMap.put(competitor.getId(), competitor);
            competitorAdapter = new CompetitorSkusPromoterAdapter(activity, isDefaultLanguage, true, competitorsSelectedMap);
            competitorRecyclerView.setAdapter(competitorAdapter);
        }
    }

    /**
     * The adapter receives the current questionsAnswersMap, so clearView calls this again after
     * replacing that map. Each button callback records the row's question and view helper before
     * starting its action, and the result is matched back through those two fields.
     */
    private void setupFeedBacksPromoterAdapter() {
        feedBacksPromoterAdapter = new FeedBacksPromoterAdapter(activity, manager, isDefaultLanguage, selectedCompanyId, selectedPlacementId,
                questionsList, questionsList, questionsAnswersMap);
        feedBack_recycler_view.setAdapter(feedBacksPromoterAdapter);
        feedBacksPromoterAdapter.setOnItemClickListener(new FeedBacksPromoterAdapter.OnClickListener() {

            @Override
            public void onImgButtonClick(Integer questionId, ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper) {
                selectedViewAnswerHelper = viewHelper;
                selectedQuestionId = questionId;

                // The images screen receives the visit id, the fixed image name, the location
                // setting and, when the row already has an answer, its existing image references.
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPromoter.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "visitors");
                intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);

                if (viewAnswerHelper != null) {
                    intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) viewAnswerHelper.getImageRef());
                    intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) viewAnswerHelper.getImagesRef());
                    intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) viewAnswerHelper.getImageMap());
                }
                startActivity(intent);
            }

            @Override
            public void onFetchingLocationClick(Integer questionId, ViewHelper viewHelper) {
                selectedViewAnswerHelper = viewHelper;
                selectedQuestionId = questionId;
                // The fix arrives later in finishFetchingLocation, which reads the fields just
                // set.
                checkPermissionLocation();
            }

            @Override
            public void onBarcodeClick(Integer questionId, ViewHelper viewHelper) {
                selectedViewAnswerHelper = viewHelper;
                selectedQuestionId = questionId;
                launchBarcodeScannerLibrary(false);
            }
        });
    }

    /**
     * Builds one VisitorsBean from the form, appends it to the campaign's visitor list and updates
     * the counters, all in memory. onPause persists them through updateData. Null counters, id and
     * list start from 0 or empty.
     */
    private void saveVisitor() {
        if ((storeVisitBeanPromoter != null) && (storeVisitBeanChildPromoter != null)) {
            List<VisitorsBean> visitorsBeans = storeVisitBeanChildPromoter.getVisitorsBeans();
            Integer countTestedVisitor = storeVisitBeanChildPromoter.getCountTestedVisitor();
            Integer countSalesVisitor = storeVisitBeanChildPromoter.getCountSalesVisitor();
            Integer visitorsId = storeVisitBeanChildPromoter.getVisitorsId();

            if (countTestedVisitor == null)
                countTestedVisitor = 0;

            if (countSalesVisitor == null)
                countSalesVisitor = 0;

            if (visitorsId == null)
                visitorsId = 0;

            if (visitorsBeans == null)
                visitorsBeans = new ArrayList<>();

            // When any campaign or company SKU lacks a quantity, the save is refused with a popup
            // and nothing is reset.
            if (checkQtyMap()) {

                // With nothing checked, getCheckedRadioButtonId returns -1, findViewById returns
                // null, and gender is stored as null.
                RadioButton radioButton = findViewById(rbGender.getCheckedRadioButtonId());
                Integer genderValue = (radioButton != null) ? (Integer) radioButton.getTag() : null;

                linearInfo.setBackground(null);

                // An empty string when the field has no text, matching the check in back.
                String comment = (observation_caption.getText() != null) ? observation_caption.getText().toString() : "";

                VisitorsBean visitors = new VisitorsBean();
                visitors.setCreationDate(DateTimeHelper.getCurrentDateTime());
                visitors.setCampaign(storeVisitBeanChildPromoter.getCampaign());
                visitors.setAgeGroup(ageGroupId);
                visitors.setAgeGroupName(ageGroupName);
                visitors.setAgeGroupName_ar(ageGroupName_ar);
                visitors.setGender(genderValue);
                visitors.setTested(tested);
                visitors.setComment(comment);
                visitors.setNpsQuestionRate(rateRatingBarNPS);
                visitors.setQuestionsAnswersMap(questionsAnswersMap);
                visitors.setSalesQty(campaignSkusQtyMap);
                visitors.setCompanySalesQty(companySkusQtyMap);
                // Both the maps and list copies of their values are set on the visitor.
                visitors.setSales(new ArrayList<>(campaignSkusQtyMap.values()));
                visitors.setCompanySales(new ArrayList<>(companySkusQtyMap.values()));

                // The campaign competitor list keeps only competitor ids; the full picks are
                // passed in through the map.
                List<VisitCampaignCompetitorBean> visitCampaignCompetitorBeans = new ArrayList<>();
                for (Map.Entry<Long, CompetitorBean> entry : competitorsSelectedMap.entrySet()) {
                    CompetitorBean competitor = entry.getValue();
                    visitCampaignCompetitorBeans.add(new VisitCampaignCompetitorBean(competitor.getId()));
                }

                visitors.setCampaignCompetitors(visitCampaignCompetitorBeans);
                visitors.setCompetitorMap(competitorsSelectedMap);
                visitors.setVisitorFeedbacks(new ArrayList<>(questionsAnswersMap.values()));

                // The current time in milliseconds serves as the visitor's app-side id.
                visitors.setVisitorAppId(DateTimeHelper.getCurrentDateInMillis());

                visitorsBeans.add(visitors);

                // Example: with 3 tested and 2 sales visitors, saving a visitor who tasted and
                // picked one campaign SKU makes them 4 and 3. Company SKUs do not count toward
                // sales.
                if (tested)
                    countTestedVisitor = countTestedVisitor + 1;

                if ((campaignSkusQtyMap != null) && (campaignSkusQtyMap.size() > 0))
                    countSalesVisitor = countSalesVisitor + 1;

                // visitorsId is written back unchanged, except that null becomes 0.
                storeVisitBeanChildPromoter.setVisitorsId(visitorsId);
                storeVisitBeanChildPromoter.setVisitorsBeans(visitorsBeans);
                storeVisitBeanChildPromoter.setCountTestedVisitor(countTestedVisitor);
                storeVisitBeanChildPromoter.setCountSalesVisitor(countSalesVisitor);

                clearView();
            } else
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustQty));
        }
    }

    /**
     * Returns false at the first entry with a null quantity. Empty maps pass, and competitors are
     * not checked.
     */
    private boolean checkQtyMap() {
        for (Map.Entry<Long, StockMovement> entry : campaignSkusQtyMap.entrySet()) {
            StockMovement stockMovement = entry.getValue();
            if ((stockMovement.getQuantity() == null))
                return false;
        }

        for (Map.Entry<Long, StockMovement> entry : companySkusQtyMap.entrySet()) {
            StockMovement stockMovement = entry.getValue();
            if ((stockMovement.getQuantity() == null))
                return false;
        }

        return true;
    }

    /**
     * Resets the form for the next visitor. New maps are created instead of clearing the old ones,
     * so the maps handed to the saved visitor are left as they were.
     */
    private void clearView() {
        rbGender.clearCheck();

        observation_caption.setText("");

        // Only the id is cleared. The names keep their last values until the spinner reports a new
        // selection.
        ageGroupId = null;
        AgeGroupSpinnerAdapter ageGroupSpinnerAdapter = new AgeGroupSpinnerAdapter(activity, isDefaultLanguage, ageGroups);
        group_spinner.setAdapter(ageGroupSpinnerAdapter);

        tested = false;
        chBTested.setChecked(false);

        rateRatingBarNPS = null;
        ratingBarNPS.setRating(0);

        // The feedback adapter is rebuilt so it points at the new answer map.
        questionsAnswersMap = new LinkedHashMap<>();
        if ((questionsList != null) && (questionsList.size() > 0)) {
            setupFeedBacksPromoterAdapter();
            feedBacksPromoterAdapter.notifyDataSetChanged();
        }

        // Replaced before the sections are set up again below, so the popups' done handlers
        // capture the new maps.
        campaignSkusQtyMap = new LinkedHashMap<>();
        companySkusQtyMap = new LinkedHashMap<>();
        competitorsSelectedMap = new LinkedHashMap<>();

        // Each filter returns to its first level, and its popup is rebuilt over the section's full
        // item list.
        if ((campaignSkusHierarchyTypes != null) && (!campaignSkusHierarchyTypes.isEmpty())) {
            campaignSKUSHelper.initLevelOne(campaignSkusHierarchyTypes);
            initItemList(campaignSkusSpinnerDialog, campaignSkusItemSpinner, campaignSkusRecyclerView, campaignSkusQtyMap, false, campaignSkusHierarchyTypes);
        }

        if ((companySkusHierarchyTypes != null) && (companySkusHierarchyTypes.size() > 0)) {
            companySKUSHelper.initLevelOne(companySkusHierarchyTypes);
            initItemList(companySkusSpinnerDialog, companySkusItemSpinner, companySkusRecyclerView, companySkusQtyMap, false, companySkusHierarchyTypes);
        }

        if ((competitorsHierarchyTypes != null) && (competitorsHierarchyTypes.size() > 0)) {
            competitorSKUSHelper.initLevelOne(competitorsHierarchyTypes);
            initItemList(competitorSkusSpinnerDialog, competitorSkusItemSpinner, competitorRecyclerView, null, true, competitorsHierarchyTypes);
        }

        // The lists start empty and are filled again by the next pick.
        campaignSkusRecyclerView.setAdapter(null);
        companySkusRecyclerView.setAdapter(null);
        competitorRecyclerView.setAdapter(null);

        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.VisitorSaved));
    }

    /**
     * Shown when back finds unsaved input. One choice deletes the image files recorded in every
     * feedback answer and closes without saving. The other runs saveVisitor, which resets the form
     * but keeps the screen open. The remaining three callbacks do nothing.
     */
    private void submitPopup() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.VisitorNotSaved) + "\n" +
                activity.getResources().getString(R.string.wantSave), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                dialog.dismiss();
                for (CheckListVisitBean temp : questionsAnswersMap.values()) {
                    HashMap<Integer, AnswerBean> answerBeanHashMap = temp.getAnswerBeanHashMap();
                    if ((answerBeanHashMap != null) && (answerBeanHashMap.size() > 0)) {
                        for (Map.Entry<Integer, AnswerBean> entry : answerBeanHashMap.entrySet()) {
                            AnswerBean answerBean = entry.getValue();
                            FilesHelper.delete_files(answerBean.getImageMap());
                        }
                    }
                }
                finish();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                saveVisitor();
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Handles results from the images screen and from the scanner for the row recorded in
     * selectedQuestionId. A result that arrives with no recorded row is ignored and leaves the
     * selection as it is.
     */
    @Override
    public void update(Object subject) {
        if (subject instanceof ImagesISubject) {
            ImagesISubject imagesISubject = (ImagesISubject) subject;
            if ((storeVisitBeanChildPromoter != null) && (selectedViewAnswerHelper != null) && (selectedQuestionId != null)) {
                // The key is built as "company-placement-question", for example "1-1-7".
                CheckListVisitBean cbl = questionsAnswersMap.get(selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId);
                HashMap<Integer, AnswerBean> answerBeanHashMap = (cbl != null) ? cbl.getAnswerBeanHashMap() : null;
                if (answerBeanHashMap == null)
                    answerBeanHashMap = new LinkedHashMap<>();

                // An image list with items stores or replaces the answer for this answer id. An
                // empty or null list removes that answer, so deleting every picture clears it.
                if ((imagesISubject.getItems() != null) && (imagesISubject.getItems().size() > 0)) {
                    AnswerBean answerBean = new AnswerBean();
                    answerBean.setId(selectedViewAnswerHelper.getAnswerId());
                    answerBean.setAnswerType(selectedViewAnswerHelper.getAnswerTypeId());
                    answerBean.setImageRef(imagesISubject.getItems());
                    answerBean.setImagesRef(imagesISubject.getImagesRef());
                    answerBean.setImageMap(imagesISubject.getImageMap());

                    answerBeanHashMap.put(answerBean.getId(), answerBean);
                } else answerBeanHashMap.remove(selectedViewAnswerHelper.getAnswerId());

                // The list form is rebuilt from the map so the two stay in step.
                List<AnswerBean> answerBeans = new ArrayList<>(answerBeanHashMap.values());
                if (cbl == null)
                    cbl = new CheckListVisitBean();
                cbl.setQuestionId(selectedQuestionId);
                cbl.setCompanyId(selectedCompanyId);
                cbl.setPlacementId(selectedPlacementId);
                cbl.setAnswerBeans(answerBeans);
                cbl.setAnswerBeanHashMap(answerBeanHashMap);

                questionsAnswersMap.put(selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId, cbl);

                // Only the changed row is redrawn, found by its question id.
                if (feedBacksPromoterAdapter != null)
                    feedBacksPromoterAdapter.notifyItemChanged(feedBacksPromoterAdapter.getItemPosition(selectedQuestionId));

                // Cleared so a later result is not applied to this row.
                selectedViewAnswerHelper = null;
                selectedQuestionId = null;
            }

        } else if (subject instanceof ScanningISubject) {
            ScanningISubject scanningISubject = (ScanningISubject) subject;
            if ((storeVisitBeanChildPromoter != null) && (selectedViewAnswerHelper != null) && (selectedQuestionId != null)) {
                // Only the first barcode is used. It is written through the adapter's saveValue,
                // not into the answer map here.
                if ((scanningISubject.getBarcodeList() != null) && (scanningISubject.getBarcodeList().size() > 0) &&
                        (scanningISubject.getBarcodeList().get(0) != null)) {

                    if (feedBacksPromoterAdapter != null) {
                        feedBacksPromoterAdapter.saveValue(scanningISubject.getBarcodeList().get(0), selectedQuestionId,
                                selectedViewAnswerHelper.getAnswerId(), selectedViewAnswerHelper.getAnswerTypeId());
                        feedBacksPromoterAdapter.notifyItemChanged(feedBacksPromoterAdapter.getItemPosition(selectedQuestionId));
                    }
                }

                selectedViewAnswerHelper = null;
                selectedQuestionId = null;
            }
        }
    }

    /**
     * Listens on the action named by ActionName.LAT_LNG_LISTENER.
     */
    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLatLng, double latitude, double longitude, double accuracy,
                                       boolean isMock, Integer id, String name, boolean isLastKnown) {

        // A location answer is stored only when isTimeOut is false, a fix exists, a question and
        // answer are selected, and the answer id is above zero. Any other callback is ignored, but
        // the selection is still cleared below.
        if (!isTimeOut && hasLatLng && (storeVisitBeanChildPromoter != null) && (selectedViewAnswerHelper != null) && (selectedQuestionId != null) &&
                (selectedViewAnswerHelper.getAnswerId().intValue() > 0)) {

            // The key matches the one update uses, so image and location answers for one question
            // share an entry.
            if (questionsAnswersMap != null) {

                // An existing entry is reused, so answers under other answer ids for the same
                // question are kept.
                CheckListVisitBean cbl = questionsAnswersMap.get(selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId);
                if (cbl == null)
                    cbl = new CheckListVisitBean();

                HashMap<Integer, AnswerBean> answerBeanHashMap = cbl.getAnswerBeanHashMap();
                if (answerBeanHashMap == null)
                    answerBeanHashMap = new LinkedHashMap<>();

                AnswerBean answerBean = new AnswerBean();
                answerBean.setId(selectedViewAnswerHelper.getAnswerId());
                answerBean.setAnswerType(selectedViewAnswerHelper.getAnswerTypeId());
                // Stored as "latitude,longitude"; for example, 24.5 and 46.7 become "24.5,46.7",
                // both as the value and as the single entry in values.
                String value = latitude + "," + longitude;
                answerBean.setValue(value);
                answerBean.setValues(new ArrayList<>());
                answerBean.getValues().add(new ValuesBean(value));

                // Replaces any earlier location for the same answer id.
                answerBeanHashMap.put(answerBean.getId(), answerBean);

                List<AnswerBean> answerBeans = new ArrayList<>(answerBeanHashMap.values());
                cbl.setQuestionId(selectedQuestionId);
                cbl.setCompanyId(selectedCompanyId);
                cbl.setPlacementId(selectedPlacementId);
                cbl.setAnswerBeans(answerBeans);
                cbl.setAnswerBeanHashMap(answerBeanHashMap);

                questionsAnswersMap.put(selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId, cbl);

                if (feedBacksPromoterAdapter != null)
                    feedBacksPromoterAdapter.notifyItemChanged(feedBacksPromoterAdapter.getItemPosition(selectedQuestionId));
            }
        }
        selectedViewAnswerHelper = null;
        selectedQuestionId = null;
    }

    /**
     * Shows the history item, which opens VisitorsListActivity. The listener returns false, so the
     * click is not marked as consumed and the menu's normal handling can still run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem history = menu.findItem(R.id.action_history);
        history.setVisible(true);
        history.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(activity, VisitorsListActivity.class);
            startActivity(intent);
            return false;
        });
        return true;
    }

    /**
     * Routed through back so that unsaved input brings up the confirmation popup.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returning true stops the default back handling, which would close the screen without the
     * unsaved-input check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once only when nothing was entered: no comment, age group, gender, rating above
     * zero, SKU, competitor or feedback answer. Any one of these opens submitPopup instead.
     */
    private void back() {
        String comment = (observation_caption.getText() != null) ? observation_caption.getText().toString() : "";
        RadioButton radioButton = findViewById(rbGender.getCheckedRadioButtonId());
        Integer genderValue = (radioButton != null) ? (Integer) radioButton.getTag() : null;

        if (comment.equals("") && ageGroupId == null && genderValue == null &&
                (rateRatingBarNPS == null || rateRatingBarNPS.equals(0F)) &&
                (campaignSkusQtyMap == null || campaignSkusQtyMap.size() <= 0) &&
                (companySkusQtyMap == null || companySkusQtyMap.size() <= 0) &&
                (competitorsSelectedMap == null || competitorsSelectedMap.size() <= 0) &&
                (questionsAnswersMap == null || questionsAnswersMap.size() <= 0))
            finish();
        else submitPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Writes the campaign, with any visitors saved so far, back through updateData each time the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        updateData();
    }

    /**
     * Undoes the observer and scanner registrations made in getData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Puts the child bean back under the selected campaign id, then passes the whole promoter
     * visit to UpdateData, so visitors added here are part of what is written.
     */
    private void updateData() {
        if (((storeVisitBeanPromoter != null) && (storeVisitBeanPromoter.getSelected_campaignId() != null)) && (storeVisitBeanChildPromoter != null)) {
            storeVisitBeanPromoter.getCampaignBeanHashMap().put(storeVisitBeanPromoter.getSelected_campaignId(), storeVisitBeanChildPromoter);
            UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
        }
    }

    /**
     * The remaining IObserver callbacks have no work on this screen.
     */
    @Override
    public void finishObserver() {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void stopUpdatingData() {

    }
}
