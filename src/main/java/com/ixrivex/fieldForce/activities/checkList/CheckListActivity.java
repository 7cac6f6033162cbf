/*
 * Shows the checklist for the current store visit and records its answers. getData loads the
 * checklist, its question, section-type and branch maps from DataModel, and finishes the screen if
 * the checklist data is missing. The user picks a company, then a placement, and the questions for
 * that pair fill a RecyclerView. Image, barcode and location answers use two shared fields: an
 * adapter callback stores selectedQuestionId and selectedViewAnswerHelper, an outside flow runs,
 * and update or finishFetchingLocation reads and clears them. Answers are kept in
 * checkListVisitBeanMap under "companyId-placementId-questionId" keys and are saved on every
 * pause.
 */
package com.ixrivex.fieldForce.activities.checkList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningHelper;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.checkList.CheckListAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CompanySpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.SectionsSpinnerAdapter;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.checkList.SectionCheckListBean;
import com.ixrivex.fieldForce.objects.checkList.SectionTypesBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IObserver so image-picking and barcode results arrive through update; location
 * results come through the inherited finishFetchingLocation hook.
 */
public class CheckListActivity extends GetCurrentLocationActivity implements IObserver {
    private Activity activity;
    private FragmentManager manager;
    private boolean isDefaultLanguage;
    private ISubject imagesISubject;

    private Toolbar toolbar;
    private Spinner companySpinner, placementSpinner;
    private RecyclerView mRecyclerView;
    private RecyclerViewFastScroller fastScroller;

    private ScanningHelper scanningHelper;

    private CheckListAdapter adapter;
    private ViewHelper selectedViewAnswerHelper;

    private StoreVisitBean storeVisitBean;
    private StoreVisitAuditData storeVisitAuditData;
    private StoreVisitBeanSaleOrder storeVisitBeanSaleOrder;
    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    private StoreVisitBeanPromotions storeVisitBeanPromotions;
    private StoreVisitBeanSOSData storeVisitBeanSOSData;

    private StoreVisitBeanCheckList storeVisitBeanCheckList;

    /**
     * Company ids map to values shown by the company spinner; the key order fixes the spinner
     * order through companyIds.
     */
    private Map<Integer, String> childCompanyBeanMap;
    /**
     * Spinner position n maps to companyIds.get(n), so this list and the company spinner adapter
     * must be built from the same key set.
     */
    private List<Integer> companyIds;
    /**
     * Looked up by company id, then by branch id, with branch key 0 as the fallback; the innermost
     * values are the sections offered in the placement spinner.
     */
    private Map<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap;
    private Map<Integer, QuestionsBean> questionBeansMap;
    private Map<Integer, SectionTypesBean> sectionTypeBeansMap;
    /**
     * Answer records keyed "companyId-placementId-questionId", for example company 3, placement 7,
     * question 12 gives "3-7-12"; the same string format is built in update and
     * finishFetchingLocation.
     */
    private HashMap<String, CheckListVisitBean> checkListVisitBeanMap;

    /**
     * A non-null selectedQuestionId means an image, barcode or location capture is pending for
     * that question; the handlers clear it to null after they use it.
     */
    private Integer selectedCompanyId = 0, selectedPlacementId = 0, selectedQuestionId = null;
    /**
     * Read from a widget setting in getData and passed to ImagesActivity, which uses it to decide
     * whether to add the location to image names.
     */
    private boolean gettingImageLocation = false;

    /**
     * Creates a new helper on each call and registers the observer with it; results are handled in
     * update when the object passed is a ScanningISubject.
     */
    private void registerBarcodeScannerLibrary(IObserver observer) {
        scanningHelper = new ScanningHelper();
        scanningHelper.registerScanning(activity, observer);
    }

    /**
     * Does nothing if registration never happened, so onDestroy can call it without a check.
     */
    private void destroyBarcodeScannerLibrary(IObserver observer) {
        if (scanningHelper != null) {
            scanningHelper.destroyScanning(observer);
        }
    }

    /**
     * continuous is passed straight to the helper; the checklist always passes false, so one scan
     * answers one question.
     */
    private void launchBarcodeScannerLibrary(boolean continuous) {
        if (scanningHelper != null) {
            scanningHelper.launchBarcodeScannerLibrary(activity, continuous);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (scanningHelper != null) {
            scanningHelper.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        imagesISubject = ImagesISubject.getInstance();
        // Registered before getData runs, because getData calls imagesISubject.getObject() and the
        // image flow reports back through update.
        imagesISubject.registerObserver(this, new ArrayList<>());

        registerBarcodeScannerLibrary(this);

        setContentView(R.layout.activity_check_list);

        // Restores the pending selection so a capture started before the activity was recreated
        // can still be saved when its result arrives.
        if (savedInstanceState != null) {
            selectedCompanyId = (Integer) savedInstanceState.getInt("selectedCompanyId");
            selectedPlacementId = (Integer) savedInstanceState.getInt("selectedPlacementId");
            selectedQuestionId = (Integer) savedInstanceState.getInt("selectedQuestionId");
            selectedViewAnswerHelper = (ViewHelper) savedInstanceState.getSerializable("selectedViewAnswerHelper");
        }

        getData();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // selectedQuestionId is saved only when it is non-null, because putInt unboxes the Integer
        // and a null value would throw.
        savedInstanceState.putInt("selectedCompanyId", selectedCompanyId);
        savedInstanceState.putInt("selectedPlacementId", selectedPlacementId);
        if (selectedQuestionId != null)
            savedInstanceState.putInt("selectedQuestionId", selectedQuestionId);
        // The cast needs the stored ViewHelper to be Serializable; a null helper casts and stores
        // without error.
        savedInstanceState.putSerializable("selectedViewAnswerHelper", (Serializable) selectedViewAnswerHelper);
    }

    /**
     * Needs both the checklist data and the current checklist. If either is missing, the screen is
     * finished through back() and no UI is built.
     */
    private void getData() {
        StoreVisitBeanCheckListData storeVisitBeanCheckListData = DataModel.getInstance().getCurrentCheckListData(activity);
        storeVisitBeanCheckList = DataModel.getInstance().getCurrentCheckList(activity);
        if (storeVisitBeanCheckListData != null && storeVisitBeanCheckList != null) {
            storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
            storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            storeVisitBeanSaleOrder = DataModel.getInstance().getCurrentSaleOrder(activity);
            storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);
            storeVisitBeanPromotions = DataModel.getInstance().getCurrentStorePromotions(activity);
            storeVisitBeanSOSData = DataModel.getInstance().getCurrentStoreSOSData(activity);
            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            // With no store data or no child-company map, an empty map is used, so companyIds is
            // empty and initUX shows no companies.
            if(storeVisitBeanData != null){
                childCompanyBeanMap = storeVisitBeanData.getChildCompanyBeanMap();
            }
            if(childCompanyBeanMap == null){
                childCompanyBeanMap = new LinkedHashMap<>();
            }
            companyIds = new ArrayList<>(childCompanyBeanMap.keySet());
            questionBeansMap = storeVisitBeanCheckListData.getQuestionBeans();
            sectionTypeBeansMap = storeVisitBeanCheckListData.getSectionTypeBeans();
            branchPlacementQuestionMap = storeVisitBeanCheckListData.getBranchPlacementQuestionMap();

            checkListVisitBeanMap = storeVisitBeanCheckList.getCheckListVisitBeanMap();

            // Null maps become empty LinkedHashMaps, so the spinner, adapter and answer code can
            // call get and put without null checks.
            if (questionBeansMap == null) {
                questionBeansMap = new LinkedHashMap<>();
            }
            if (sectionTypeBeansMap == null) {
                sectionTypeBeansMap = new LinkedHashMap<>();
            }
            if (branchPlacementQuestionMap == null) {
                branchPlacementQuestionMap = new LinkedHashMap<>();
            }
            if (checkListVisitBeanMap == null) {
                checkListVisitBeanMap = new LinkedHashMap<>();
            }

            imagesISubject.getObject();
            // The setting lookup decides whether images taken from this checklist get the location
            // added to their name.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_CHECKLIST_MODULE.getName());

            initUI();
        }else{
            back();
        }
    }

    /**
     * Order matters: the views must be found and the RecyclerView set up before initUX, because
     * initUX can call initPlacementSpinner right away, and that method sets adapters on these
     * views.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.checkList));

        companySpinner = (Spinner) findViewById(R.id.companySpinner);
        placementSpinner = (Spinner) findViewById(R.id.placementSpinner);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fastScroller);

        initRecycleView();
        initUX();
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
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initRecycleView() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // set LayoutManager to RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);
        //  set DefaultItemAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This layout manager replaces the one set above. After each layout it decides whether the
        // fast scroller shows. When the first visible row is 0, the scroller shows only if the
        // adapter has more items than fit on screen: rows 0 to 7 visible means 8 items, so 20
        // items shows it and 8 hides it. NO_POSITION, an empty list, hides it. Any other first
        // position leaves it as it is. The adapter field must be set before rows exist.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                int firstVisiblePosition = findFirstVisibleItemPosition();
                if (firstVisiblePosition != 0) {
                    if (firstVisiblePosition == RecyclerView.NO_POSITION)
                        fastScroller.setVisibility(View.GONE);
                } else {
                    int items = findLastVisibleItemPosition() - firstVisiblePosition + 1;
                    fastScroller.setVisibility((adapter.getItemCount() > items) ? View.VISIBLE : View.GONE);
                }
            }
        });

        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    /**
     * With no companies nothing is set up and the list stays without an adapter. With exactly one
     * company the spinner is hidden and index 0 is loaded directly. With more than one, the
     * spinner's selection listener loads the chosen company.
     */
    private void initUX(){
        if (companyIds.size() > 0) {
            if (companyIds.size() > 1) {
                companySpinner.setVisibility(View.VISIBLE);
            } else {
                companySpinner.setVisibility(View.GONE);
                initPlacementSpinner(0);
            }

            CompanySpinnerAdapter MyAdapter = new CompanySpinnerAdapter(activity, childCompanyBeanMap, companyIds);
            companySpinner.setAdapter(MyAdapter);

            companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    initPlacementSpinner(position);
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * spinnerNumber is an index into companyIds and must be in range. The sections come from the
     * current branch, or from branch key 0 when the company has no entry for that branch; they are
     * sorted by section-type display name before they fill the placement spinner.
     */
    public void initPlacementSpinner(int spinnerNumber) {
        final Integer companyId = companyIds.get(spinnerNumber);
        this.selectedCompanyId = companyId;

        if (this.selectedCompanyId != null && branchPlacementQuestionMap != null) {
            Map<Integer, Map<Integer, SectionCheckListBean>> branchSectionMap = branchPlacementQuestionMap.get(selectedCompanyId);
            Map<Integer, SectionCheckListBean> sectionCheckListBeanMap = null;
            if (branchSectionMap != null) {
                sectionCheckListBeanMap = branchSectionMap.get(storeVisitBeanCheckList.getBranchId());
                if (sectionCheckListBeanMap == null) {
                    sectionCheckListBeanMap = branchSectionMap.get(0);
                }
            }

            if (sectionCheckListBeanMap == null) {
                sectionCheckListBeanMap = new LinkedHashMap<>();
            }

            List<SectionCheckListBean> sectionCheckListBeans = new ArrayList<>(sectionCheckListBeanMap.values());
            Collections.sort(sectionCheckListBeans, new SectionCheckListComparator());

            final SectionsSpinnerAdapter placementAdapter = new SectionsSpinnerAdapter(activity, isDefaultLanguage, sectionTypeBeansMap, sectionCheckListBeans);
            placementSpinner.setAdapter(placementAdapter);

            // Installs an empty adapter first, so questions from the previous company disappear
            // until a placement is picked. selectedPlacementId here still holds the previous
            // value.
            adapter = new CheckListAdapter(activity, manager, isDefaultLanguage, selectedCompanyId, selectedPlacementId, new ArrayList<>(), checkListVisitBeanMap);
            mRecyclerView.setAdapter(adapter);

            // Each placement pick rebuilds the question list. Question ids missing from
            // questionBeansMap are skipped, and the rest are sorted with IntegerComparator before
            // a new adapter replaces the old one.
            placementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (selectedCompanyId != null) {
                        SectionCheckListBean sectionCheckListBean = placementAdapter.getItemByPos(position);
                        // The placement id is stored here so the answer handlers build keys for
                        // the section now shown.
                        selectedPlacementId = sectionCheckListBean.getPlacementId();

                        List<Integer> questionIds = sectionCheckListBean.getQuestionIds();
                        List<QuestionsBean> items = new ArrayList<>();

                        for (Integer questionId : questionIds) {
                            QuestionsBean questionsBean = questionBeansMap.get(questionId);
                            if(questionsBean != null){
                                items.add(questionsBean);
                            }
                        }

                        Collections.sort(items, new IntegerComparator());

                        adapter = new CheckListAdapter(activity, manager, isDefaultLanguage, selectedCompanyId, selectedPlacementId, items, checkListVisitBeanMap);
                        mRecyclerView.setAdapter(adapter);

                        // Listeners are attached only to adapters built here; the empty adapter
                        // from initPlacementSpinner has none.
                        adapterListener();
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * Each callback stores the question id and view helper before it starts an image, location or
     * scan flow. The result handlers need both to build the answer key and the answer id, and they
     * drop a result when either is null.
     */
    private void adapterListener(){
        if(adapter != null){
            adapter.setOnItemClickListener(new CheckListAdapter.OnClickListener(){
                @Override
                public void onButtonModuleClick(String moduleName, Integer companyId, Integer placementId) {
                    // Module buttons hand every loaded visit object plus the row's company and
                    // placement to ChecklistHelper, which opens the named module.
                    new ChecklistHelper().goModule(activity, storeVisitAuditData, storeVisitBean, storeVisitBeanSaleOrder, storeVisitBeanPromoter, storeVisitBeanPromotions, storeVisitBeanSOSData, moduleName, companyId, placementId);
                }

                @Override
                public void onImgButtonClick(Integer questionId,  ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper) {
                    selectedViewAnswerHelper = viewHelper;
                    selectedQuestionId = questionId;

                    // ImagesActivity gets the checklist visit id, the fixed name "checkList" and
                    // the location flag. When the row already has images, their references are
                    // passed too, so the picker starts from the current set.
                    Intent intent = new Intent(activity, ImagesActivity.class);
                    intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanCheckList.getId());
                    intent.putExtra(ImagesExtraFields.imageName.getName(), "checkList");
                    intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                    if(viewAnswerHelper != null){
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

                    //User Location
                    checkPermissionLocation();
                }

                @Override
                public void onBarcodeClick(Integer questionId, ViewHelper viewHelper) {
                    selectedViewAnswerHelper = viewHelper;
                    selectedQuestionId = questionId;

                    // Launches a single scan; its result reaches update as a ScanningISubject.
                    launchBarcodeScannerLibrary(false);
                }
            });
        }
    }

    @Override
    public void update(Object object) {
        if(object instanceof ImagesISubject){
            ImagesISubject subject = (ImagesISubject) object;
            if(storeVisitBeanCheckList != null && selectedViewAnswerHelper != null && selectedQuestionId != null){
                // Rebuilds the same key used when answers are stored, so a question answered
                // before updates its existing record.
                CheckListVisitBean checkListVisitBean = checkListVisitBeanMap.get(this.selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId);
                HashMap<Integer, AnswerBean> answerBeanHashMap = null;
                if(checkListVisitBean != null){
                    answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
                }

                if(answerBeanHashMap == null){
                    answerBeanHashMap = new LinkedHashMap<>();
                }

                if(subject.getItems() != null && subject.getItems().size() > 0) {
                    AnswerBean answerBean = new AnswerBean();
                    answerBean.setId(selectedViewAnswerHelper.getAnswerId());
                    answerBean.setAnswerType(selectedViewAnswerHelper.getAnswerTypeId());
                    answerBean.setImageRef(subject.getItems());
                    answerBean.setImagesRef(subject.getImagesRef());
                    answerBean.setImageMap(subject.getImageMap());
                    answerBeanHashMap.put(answerBean.getId(), answerBean);
                }else{
                    // Removing by answer id lets clearing every image in the picker erase the
                    // image answer, not leave stale references behind.
                    answerBeanHashMap.remove(selectedViewAnswerHelper.getAnswerId());
                }

                if(checkListVisitBean == null){
                    checkListVisitBean = new CheckListVisitBean();
                }

                checkListVisitBean.setQuestionId(selectedQuestionId);
                checkListVisitBean.setCompanyId(selectedCompanyId);
                checkListVisitBean.setPlacementId(selectedPlacementId);
                checkListVisitBean.setAnswerBeanHashMap(answerBeanHashMap);
                checkListVisitBeanMap.put(this.selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId, checkListVisitBean);

                storeVisitBeanCheckList.setCheckListVisitBeanMap(checkListVisitBeanMap);
                if (adapter != null) {
                    adapter.notifyItemChanged(adapter.getItemPosition(selectedQuestionId));
                }

                // Cleared so a later, unrelated image notification cannot write into this
                // question.
                selectedViewAnswerHelper = null;
                selectedQuestionId = null;
            }
        }else if(object instanceof ScanningISubject){
            // Only the first barcode is used. It is saved through the adapter, and its row is
            // refreshed. The selection is cleared even when no barcode came back, so the user must
            // tap again to retry.
            ScanningISubject subject = (ScanningISubject) object;
            if(storeVisitBeanCheckList != null && selectedViewAnswerHelper != null && selectedQuestionId != null){
                if (subject.getBarcodeList() != null
                        && subject.getBarcodeList().size() > 0
                        && subject.getBarcodeList().get(0) != null) {
                    if(adapter != null) {
                        adapter.saveValue(subject.getBarcodeList().get(0), selectedQuestionId, selectedViewAnswerHelper.getAnswerId(), selectedViewAnswerHelper.getAnswerTypeId());
                        adapter.notifyItemChanged(adapter.getItemPosition(selectedQuestionId));
                    }
                }

                selectedViewAnswerHelper = null;
                selectedQuestionId = null;
            }
        }
    }

    /**
     * Required observer and request callbacks that this screen leaves empty; it reacts only
     * through update and finishFetchingLocation.
     */
    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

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
    public void finishSubject() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void registerGpsReceiver() {// Getting Location Event
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishFetchingLocation(boolean error, boolean isLocationReceived, double latitude, double longitude, double accuracy, boolean isMock, Integer id, String name, boolean isLastKnown) {
        //Getting location
        if(!error && isLocationReceived) {
            if (storeVisitBeanCheckList != null && selectedViewAnswerHelper != null && selectedQuestionId != null && selectedViewAnswerHelper.getAnswerId() > 0) {
                if(checkListVisitBeanMap != null) {
                    CheckListVisitBean checkListVisitBean = checkListVisitBeanMap.get(this.selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId);
                    if(checkListVisitBean == null){
                        checkListVisitBean = new CheckListVisitBean();
                    }

                    HashMap<Integer, AnswerBean> answerBeanMap = checkListVisitBean.getAnswerBeanHashMap();
                    if(answerBeanMap == null){
                        answerBeanMap = new LinkedHashMap<>();
                    }

                    AnswerBean answerBean = new AnswerBean();
                    answerBean.setId(selectedViewAnswerHelper.getAnswerId());
                    answerBean.setAnswerType(selectedViewAnswerHelper.getAnswerTypeId());
                    // Stored as plain string concatenation of the doubles, for example 24.5 and
                    // 46.25 give "24.5,46.25"; the same text is also the only entry in the values
                    // list.
                    answerBean.setValue(latitude + "," + longitude);
                    answerBean.setValues(new ArrayList<>());
                    answerBean.getValues().add(new ValuesBean(latitude + "," + longitude));

                    answerBeanMap.put(answerBean.getId(), answerBean);

                    checkListVisitBean.setQuestionId(selectedQuestionId);
                    checkListVisitBean.setCompanyId(selectedCompanyId);
                    checkListVisitBean.setPlacementId(selectedPlacementId);
                    checkListVisitBean.setAnswerBeanHashMap(answerBeanMap);
                    checkListVisitBeanMap.put(this.selectedCompanyId + "-" + selectedPlacementId + "-" + selectedQuestionId, checkListVisitBean);
                    storeVisitBeanCheckList.setCheckListVisitBeanMap(checkListVisitBeanMap);

                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getItemPosition(selectedQuestionId));
                    }
                }
            }
        }

        selectedViewAnswerHelper = null;
        selectedQuestionId = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The search box filters whichever adapter is current. Returning false from submit lets
     * SearchView run its default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here finishes the screen directly; the toolbar's up arrow also
        // leads to back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(imagesISubject != null){
            imagesISubject.removeObserver(this, new ArrayList<>());
        }

        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Writes the map back onto the checklist before persisting, so in-memory edits are included in
     * what UpdateData stores.
     */
    private void updateData() {
        if (storeVisitBeanCheckList != null) {
            storeVisitBeanCheckList.setCheckListVisitBeanMap(checkListVisitBeanMap);
            UpdateData.updateCheckListVisitBean(storeVisitBeanCheckList);
        }
    }

    /**
     * Section types are looked up by each section's placement id. If either type is missing, or
     * any exception is thrown, the pair counts as equal; Collections.sort is stable, so such
     * sections keep their relative order.
     */
    private class SectionCheckListComparator implements Comparator<SectionCheckListBean> {
        // Sorts sections by the display name of their section type
        @Override
        public int compare(SectionCheckListBean o1, SectionCheckListBean o2) {
            int returnValue = 0;

            try {
                SectionTypesBean sectionTypesBean1 = sectionTypeBeansMap.get(o1.getPlacementId());
                SectionTypesBean sectionTypesBean2 = sectionTypeBeansMap.get(o2.getPlacementId());

                if (sectionTypesBean1 != null && sectionTypesBean2 != null) {
                    returnValue = sectionTypesBean1.getDisplayName(isDefaultLanguage).compareTo(sectionTypesBean2.getDisplayName(isDefaultLanguage));
                }
            }catch (Exception ex){

            }

            return returnValue;
        }
    }
}
