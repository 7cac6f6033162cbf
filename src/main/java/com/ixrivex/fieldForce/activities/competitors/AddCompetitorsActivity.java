/*
 * Lets a user record one competitor observation during a store visit: promotion type, product
 * hierarchy, promotion item, barcode, dates, prices, country, supplier, activity, space, comment
 * and images. getData loads the visit's competitor settings and option lists and picks the bean
 * being edited or starts a new one. initUI_ and initUX then bind the views and attach listeners
 * that write each edit straight into visitCompetitorBean. Images and scanned barcodes arrive
 * through update(), because the activity is an observer. On save, hierarchy levels are mapped to
 * ids, checkingRequiredData gates the write, and saveData stores the bean, while back() asks
 * before discarding.
 */
package com.ixrivex.fieldForce.activities.competitors;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.competitors.ActivityBean;
import com.ixrivex.fieldForce.objects.competitors.CountryBean;
import com.ixrivex.fieldForce.objects.competitors.PromotionTypeBean;
import com.ixrivex.fieldForce.objects.competitors.SupplierBean;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.DecimalDigitsInputFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddCompetitorsActivity extends ItemParentActivity implements IObserver {
    /**
     * Each of these text views sits inside its own dropdown row and opens a searchable
     * SpinnerDialog when tapped. Its text is either a placeholder or the selected entry's display
     * name.
     */
    private TextView sp_promotionType, sp_country, sp_supplier, sp_activity;
    /**
     * Clear icons, shown only while the matching dropdown has a selection; tapping one nulls that
     * selection and its extra info on the bean.
     */
    private ImageView sp_promotionTypeClear, sp_countryClear, sp_supplierClear, sp_activityClear;
    /**
     * Option lists copied from the visit's competitor data. A null or empty list hides the
     * matching row, and country, supplier and activity are validated only when their list is
     * non-empty.
     */
    private List<PromotionTypeBean> promotionTypeList;
    private List<CountryBean> countryList;
    private List<SupplierBean> supplierList;
    private List<ActivityBean> activityList;
    private Button btnAddImages, btnSave;
    private ImageView btnBarcode;
    private EditText txtAdditionalDescPromotionType, txtAdditionalDescSupplier, txtAdditionalDescActivity, priceBefore, priceAfter, txtComment, txtSpace, txtPromotionItem, txtBarcode;
    private TextView btnProductionDate, btnExpiryDate;
    private LinearLayout linear_promotionType, linear_country, linear_supplier, linear_activity;
    /**
     * The bean under edit. Every text watcher and dropdown handler writes into it at once, so when
     * Save is tapped it already holds all entered values.
     */
    private VisitCompetitorBean visitCompetitorBean;
    /**
     * Visit-level container that holds the in-progress bean (getCurrentCompetitorBean) and the
     * saved beans, keyed by competitor id.
     */
    private StoreVisitBeanCompetitors storeVisitBeanCompetitors;
    /**
     * Stays null when getData finishes early, which is why onDestroy checks it before
     * unregistering.
     */
    private ISubject imagesISubject;
    /**
     * Read from the ADD_LOCATION_TO_IMAGE_NAME_IN_COMPETITORS_MODULE setting and forwarded to
     * ImagesActivity as the gettingLocation extra.
     */
    private boolean gettingImageLocation = false;
    /**
     * Per-field required flags copied from the competitors data. They decide which inputs get the
     * red required background and which checks checkingRequiredData applies; all stay false when
     * that data is missing, but the screen then finishes anyway.
     */
    private boolean competitorsBarcodeRequired = false, competitorsProductionDateRequired = false, competitorsExpiryDateRequired = false, competitorsPriceBeforePromotionRequired = false,
            competitorsPriceAfterPromotionRequired = false, competitorsCountryRequired = false, competitorsSupplierRequired = false, competitorsActivityRequired = false, competitorsSpaceRequired = false;
    /**
     * Image map as it was when the screen opened. update() swaps the bean's map through
     * setImageMap rather than touching this field, so save and discard can both hand the opening
     * map and the current map to FilesHelper.delete_files.
     */
    private Map<String, ImageObj> old_imageMap;

    @Override
    protected int inflateLayout() {
        return R.layout.add_competitor_info;
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> beans) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    /**
     * Loads everything the screen needs from DataModel. If either the competitors data or the
     * visit competitors container is null, the screen closes at once and no views are bound.
     * Otherwise it copies the flags and lists, resolves the bean, the currencies and the hierarchy
     * settings, registers observers, and finally builds the UI.
     */
    private void getData() {
        StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData = DataModel.getInstance().getCurrentStoreCompetitorsData(activity);
        storeVisitBeanCompetitors = DataModel.getInstance().getCurrentStoreCompetitors(activity);
        if (storeVisitBeanCompetitorsData != null && storeVisitBeanCompetitors != null) {
            competitorsBarcodeRequired = storeVisitBeanCompetitorsData.isCompetitorsBarcodeRequired();
            competitorsProductionDateRequired = storeVisitBeanCompetitorsData.isCompetitorsProductionDateRequired();
            competitorsExpiryDateRequired = storeVisitBeanCompetitorsData.isCompetitorsExpiryDateRequired();
            competitorsPriceBeforePromotionRequired = storeVisitBeanCompetitorsData.isCompetitorsPriceBeforePromotionRequired();
            competitorsPriceAfterPromotionRequired = storeVisitBeanCompetitorsData.isCompetitorsPriceAfterPromotionRequired();
            competitorsCountryRequired = storeVisitBeanCompetitorsData.isCompetitorsCountryRequired();
            competitorsSupplierRequired = storeVisitBeanCompetitorsData.isCompetitorsSupplierRequired();
            competitorsActivityRequired = storeVisitBeanCompetitorsData.isCompetitorsActivityRequired();
            competitorsSpaceRequired = storeVisitBeanCompetitorsData.isCompetitorsSpaceRequired();
            promotionTypeList = storeVisitBeanCompetitorsData.getPromotionTypeList();
            countryList = storeVisitBeanCompetitorsData.getCountryList();
            supplierList = storeVisitBeanCompetitorsData.getSupplierList();
            activityList = storeVisitBeanCompetitorsData.getActivityList();

            // Reuses an in-progress bean when the container holds one; otherwise a fresh bean is
            // created from the current time in millis.
            visitCompetitorBean = this.storeVisitBeanCompetitors.getCurrentCompetitorBean();
            if (visitCompetitorBean == null)
                visitCompetitorBean = new VisitCompetitorBean(DateTimeHelper.getCurrentDateInMillis());

            // Captured here, before any image edits, so it reflects the images the bean had on
            // opening.
            old_imageMap = visitCompetitorBean.getImageMap();
            // currenciesList falls back to an empty list when there is no current store or the
            // store has none, so later currency code never receives null.
            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeVisitBean != null)
                currenciesList = storeVisitBean.getCurrenciesList();
            if (currenciesList == null)
                currenciesList = new ArrayList<>();

            // The competitor brand hierarchy wins when it has at least one type, and the audit
            // structure type goes with it. Otherwise the general item hierarchy and the item
            // structure type are used.
            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null) {
                if (storeVisitBeanData.getCompetitorBrandsHierarchyTypes() != null && storeVisitBeanData.getCompetitorBrandsHierarchyTypes().size() > 0) {
                    hierarchyTypes = storeVisitBeanData.getCompetitorBrandsHierarchyTypes();
                    structureType = storeVisitBeanData.getAuditStructureType();
                } else {
                    hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
                    structureType = DataModel.getInstance().getItemsStructureType();
                }
            }
            if (hierarchyTypes == null)
                hierarchyTypes = new ArrayList<>();
            // Two-step fallback for structureType: first the item structure type, then
            // catBrandItem. For example, with no store data and no item structure type,
            // structureType ends as catBrandItem's id, so Save maps level one to category and
            // level two to brand.
            if (structureType == null)
                structureType = DataModel.getInstance().getItemsStructureType();
            if (structureType == null)
                structureType = StructureType.catBrandItem.getId();

            // Registration lets images chosen in ImagesActivity reach update(). It is undone in
            // onDestroy.
            imagesISubject = ImagesISubject.getInstance();
            imagesISubject.registerObserver(this, new ArrayList<>());

            gettingImageLocation = (DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_COMPETITORS_MODULE.getName()));

            // Paired with destroyBarcodeScannerLibrary in onDestroy.
            registerBarcodeScannerLibrary(this);

            // These inherited display flags are cleared before initUI_ runs, and so before initUX
            // calls buildFilters.
            DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;
            DISPLAY_ALL_LEVELS_ITEMS = false;
            DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = false;

            initUI_();
        } else
            finish();
    }

    @Override
    protected void updateData() {

    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddCompetitor));
    }

    /**
     * Binds every view and sets the medium typeface on it. The dropdown rows reuse the ids sp,
     * txtAdditionalDesc and sp_Clear, so each of those lookups is scoped to its own row container.
     * Extra-info fields and clear icons start hidden and become visible only through the init
     * methods.
     */
    private void initUI_() {
        linear_promotionType = findViewById(R.id.linear_promotionType);
        sp_promotionType = linear_promotionType.findViewById(R.id.sp);
        sp_promotionType.setTypeface(AppHelper.getTypefaceMedium(activity));
        sp_promotionType.setText(activity.getResources().getString(R.string.select_promotionType));
        txtAdditionalDescPromotionType = linear_promotionType.findViewById(R.id.txtAdditionalDesc);
        txtAdditionalDescPromotionType.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescPromotionType.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        txtAdditionalDescPromotionType.setVisibility(View.GONE);
        sp_promotionTypeClear = linear_promotionType.findViewById(R.id.sp_Clear);
        sp_promotionTypeClear.setVisibility(View.GONE);
        TextView lblPromotionItem = findViewById(R.id.lblPromotionItem);
        lblPromotionItem.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPromotionItem = findViewById(R.id.txtPromotionItem);
        txtPromotionItem.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblBarcode = findViewById(R.id.lblBarcode);
        lblBarcode.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnBarcode = findViewById(R.id.btnBarcode);
        txtBarcode = findViewById(R.id.txtBarcode);
        txtBarcode.setTypeface(AppHelper.getTypefaceMedium(activity));
        // LengthFilter caps the barcode at 20 characters, whether it is typed or set from a scan.
        txtBarcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        TextView lblProductionDate = findViewById(R.id.lblProductionDate);
        lblProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblExpiryDate = findViewById(R.id.lblExpiryDate);
        lblExpiryDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnProductionDate = findViewById(R.id.btnProductionDate);
        btnProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnExpiryDate = findViewById(R.id.btnExpiryDate);
        btnExpiryDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblPriceBefore = findViewById(R.id.lblPriceBefore);
        lblPriceBefore.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblPriceAfter = findViewById(R.id.lblPriceAfter);
        lblPriceAfter.setTypeface(AppHelper.getTypefaceMedium(activity));
        priceBefore = findViewById(R.id.priceBefore);
        priceBefore.setTypeface(AppHelper.getTypefaceMedium(activity));
        priceAfter = findViewById(R.id.priceAfter);
        priceAfter.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddImages = findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
        linear_country = findViewById(R.id.linear_country);
        sp_country = linear_country.findViewById(R.id.sp);
        sp_country.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Country has no extra-info handling anywhere, so this field is only a local and stays
        // hidden.
        EditText txtAdditionalDescCountry = linear_country.findViewById(R.id.txtAdditionalDesc);
        txtAdditionalDescCountry.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescCountry.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        txtAdditionalDescCountry.setVisibility(View.GONE);
        sp_countryClear = linear_country.findViewById(R.id.sp_Clear);
        sp_countryClear.setVisibility(View.GONE);
        linear_supplier = findViewById(R.id.linear_supplier);
        sp_supplier = linear_supplier.findViewById(R.id.sp);
        sp_supplier.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescSupplier = linear_supplier.findViewById(R.id.txtAdditionalDesc);
        txtAdditionalDescSupplier.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescSupplier.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        txtAdditionalDescSupplier.setVisibility(View.GONE);
        sp_supplierClear = linear_supplier.findViewById(R.id.sp_Clear);
        sp_supplierClear.setVisibility(View.GONE);
        linear_activity = findViewById(R.id.linear_activity);
        sp_activity = linear_activity.findViewById(R.id.sp);
        sp_activity.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescActivity = linear_activity.findViewById(R.id.txtAdditionalDesc);
        txtAdditionalDescActivity.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAdditionalDescActivity.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        txtAdditionalDescActivity.setVisibility(View.GONE);
        sp_activityClear = linear_activity.findViewById(R.id.sp_Clear);
        sp_activityClear.setVisibility(View.GONE);
        TextView lblSpace = findViewById(R.id.lblSpace);
        lblSpace.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtSpace = findViewById(R.id.txtSpace);
        txtSpace.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblComment = findViewById(R.id.lblComment);
        lblComment.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtComment = findViewById(R.id.txtComment);
        txtComment.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSave = findViewById(R.id.btnSave);
        btnSave.setTypeface(AppHelper.getTypefaceMedium(activity));

        // initUX has to follow the lookups, because it fills and wires the fields bound above.
        initUX();
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {
        visitCompetitorBean.setCurrencyId(selectedCurrency.getId());
        visitCompetitorBean.setCurrencyRate(selectedCurrency.getCurrentRate());
        updatePrices(selectedCurrency);
    }

    /**
     * Builds the promotion-type dropdown, or hides the whole row when the list is null or empty. A
     * previously chosen type is restored before the text watcher is attached, so restoring the
     * extra-info text does not write back into the bean.
     */
    private void initPromotionTypes() {
        if (promotionTypeList != null && promotionTypeList.size() > 0) {
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_promotionType.setText(activity.getResources().getString(R.string.select_promotionType));
            // Restore path: shows the saved name in black with the clear icon, and shows the
            // extra-info field only when the saved type asks for extra info.
            if (visitCompetitorBean.getPromotionTypeSelected() != null) {
                sp_promotionType.setText(visitCompetitorBean.getPromotionTypeSelected().getDisplayName(isDefaultLanguage));
                sp_promotionType.setTextColor(getResources().getColor(R.color.black));
                sp_promotionTypeClear.setVisibility(View.VISIBLE);
                txtAdditionalDescPromotionType.setText("");
                if (visitCompetitorBean.getPromotionTypeSelected().getFieldHasExtraInfo()) {
                    txtAdditionalDescPromotionType.setVisibility(View.VISIBLE);
                    if (visitCompetitorBean.getPromotionTypeExtraInfo() != null && !visitCompetitorBean.getPromotionTypeExtraInfo().isEmpty())
                        txtAdditionalDescPromotionType.setText(visitCompetitorBean.getPromotionTypeExtraInfo());
                } else
                    txtAdditionalDescPromotionType.setVisibility(View.GONE);
            }
            // The dialog receives a new list object, so adding or removing entries there leaves
            // promotionTypeList unchanged.
            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(promotionTypeList));
            sp_promotionType.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_promotionType);
                AppHelper.hideKeyboard(activity, sp_promotionType);
            });
            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                // Acts only on a different id. Picking the entry that is already selected changes
                // nothing, and this handler does not dismiss the popup in that case. On a change,
                // the stale extra info is nulled; the setText("") that follows fires the watcher,
                // which stores "", and that still counts as missing.
                if (visitCompetitorBean.getPromotionTypeId() == null || !spinnerBean.getFieldId().equals(visitCompetitorBean.getPromotionTypeId())) {
                    visitCompetitorBean.setPromotionTypeExtraInfo(null);
                    visitCompetitorBean.setPromotionTypeId(spinnerBean.getFieldId());
                    visitCompetitorBean.setPromotionTypeSelected((PromotionTypeBean) spinnerBean);
                    txtAdditionalDescPromotionType.setText("");
                    if (spinnerBean.getFieldHasExtraInfo()) {
                        txtAdditionalDescPromotionType.setVisibility(View.VISIBLE);
                    } else
                        txtAdditionalDescPromotionType.setVisibility(View.GONE);
                    // Closes the popup and empties its search box before the label is updated.
                    spinnerDialog.getSt_pw().dismiss();
                    spinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_promotionType);
                    sp_promotionType.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                    sp_promotionType.setTextColor(activity.getResources().getColor(R.color.black));
                    sp_promotionTypeClear.setVisibility(View.VISIBLE);
                }
            });
            // Clearing nulls the id, the selected bean and the extra info together. It then
            // restores the placeholder in the accent color and hides the extra-info field.
            sp_promotionTypeClear.setOnClickListener(v -> {
                visitCompetitorBean.setPromotionTypeExtraInfo(null);
                visitCompetitorBean.setPromotionTypeId(null);
                visitCompetitorBean.setPromotionTypeSelected(null);
                sp_promotionType.setText(activity.getResources().getString(R.string.select_promotionType));
                sp_promotionType.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                txtAdditionalDescPromotionType.setVisibility(View.GONE);
                txtAdditionalDescPromotionType.setText("");
                sp_promotionTypeClear.setVisibility(View.GONE);
            });
            txtAdditionalDescPromotionType.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed text is stored, so whitespace-only input becomes "" and fails
                    // the extra-info check on save.
                    visitCompetitorBean.setPromotionTypeExtraInfo(s.toString().trim());
                }
            });
        } else
            linear_promotionType.setVisibility(View.GONE);
    }

    /**
     * Same pattern as initPromotionTypes but without extra info: restore the saved country, open a
     * searchable popup, switch only on a different id, and clear through the icon. The row is
     * hidden when countryList is null or empty, which also skips the country check on save.
     */
    private void initCountry() {
        if (countryList != null && countryList.size() > 0) {
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_country.setText(activity.getResources().getString(R.string.select_country));
            if (visitCompetitorBean.getCountrySelected() != null) {
                sp_country.setText(visitCompetitorBean.getCountrySelected().getDisplayName(isDefaultLanguage));
                sp_country.setTextColor(getResources().getColor(R.color.black));
                sp_countryClear.setVisibility(View.VISIBLE);
            }
            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(countryList));
            sp_country.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_country);
                AppHelper.hideKeyboard(activity, sp_country);
            });
            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                // Reselecting the current country is ignored, the same as for promotion type.
                if (visitCompetitorBean.getCountryId() == null || !spinnerBean.getFieldId().equals(visitCompetitorBean.getCountryId())) {
                    visitCompetitorBean.setCountryId(spinnerBean.getFieldId());
                    visitCompetitorBean.setCountrySelected((CountryBean) spinnerBean);
                    spinnerDialog.getSt_pw().dismiss();
                    spinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_country);
                    sp_country.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                    sp_country.setTextColor(activity.getResources().getColor(R.color.black));
                    sp_countryClear.setVisibility(View.VISIBLE);
                }
            });
            sp_countryClear.setOnClickListener(v -> {
                visitCompetitorBean.setCountryId(null);
                visitCompetitorBean.setCountrySelected(null);
                sp_country.setText(activity.getResources().getString(R.string.select_country));
                sp_country.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                sp_countryClear.setVisibility(View.GONE);
            });
        } else
            linear_country.setVisibility(View.GONE);
    }

    /**
     * Supplier dropdown, following the promotion-type flow, including an extra-info field that
     * appears when the selected supplier asks for it.
     */
    private void initSupplier() {
        if (supplierList != null && supplierList.size() > 0) {
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_supplier.setText(activity.getResources().getString(R.string.select_supplier));
            if (visitCompetitorBean.getSupplierSelected() != null) {
                sp_supplier.setText(visitCompetitorBean.getSupplierSelected().getDisplayName(isDefaultLanguage));
                sp_supplier.setTextColor(getResources().getColor(R.color.black));
                sp_supplierClear.setVisibility(View.VISIBLE);
                txtAdditionalDescSupplier.setText("");
                if (visitCompetitorBean.getSupplierSelected().getFieldHasExtraInfo()) {
                    txtAdditionalDescSupplier.setVisibility(View.VISIBLE);
                    if (visitCompetitorBean.getSupplierExtraInfo() != null && !visitCompetitorBean.getSupplierExtraInfo().isEmpty())
                        txtAdditionalDescSupplier.setText(visitCompetitorBean.getSupplierExtraInfo());
                } else
                    txtAdditionalDescSupplier.setVisibility(View.GONE);
            }
            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(supplierList));
            sp_supplier.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_supplier);
                AppHelper.hideKeyboard(activity, sp_supplier);
            });
            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                // Changing supplier nulls the old extra info before the new selection is stored,
                // so a previous supplier's note never carries over.
                if (visitCompetitorBean.getSupplierId() == null || !spinnerBean.getFieldId().equals(visitCompetitorBean.getSupplierId())) {
                    visitCompetitorBean.setSupplierExtraInfo(null);
                    visitCompetitorBean.setSupplierId(spinnerBean.getFieldId());
                    visitCompetitorBean.setSupplierSelected((SupplierBean) spinnerBean);
                    txtAdditionalDescSupplier.setText("");
                    if (spinnerBean.getFieldHasExtraInfo()) {
                        txtAdditionalDescSupplier.setVisibility(View.VISIBLE);
                    } else
                        txtAdditionalDescSupplier.setVisibility(View.GONE);
                    spinnerDialog.getSt_pw().dismiss();
                    spinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_supplier);
                    sp_supplier.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                    sp_supplier.setTextColor(activity.getResources().getColor(R.color.black));
                    sp_supplierClear.setVisibility(View.VISIBLE);
                }
            });
            sp_supplierClear.setOnClickListener(v -> {
                visitCompetitorBean.setSupplierExtraInfo(null);
                visitCompetitorBean.setSupplierId(null);
                visitCompetitorBean.setSupplierSelected(null);
                sp_supplier.setText(activity.getResources().getString(R.string.select_supplier));
                sp_supplier.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                txtAdditionalDescSupplier.setVisibility(View.GONE);
                txtAdditionalDescSupplier.setText("");
                sp_supplierClear.setVisibility(View.GONE);
            });
            // Attached after the restore above, so only user edits and later setText calls reach
            // the bean.
            txtAdditionalDescSupplier.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    visitCompetitorBean.setSupplierExtraInfo(s.toString().trim());
                }
            });
        } else
            linear_supplier.setVisibility(View.GONE);
    }

    /**
     * Activity dropdown, following the supplier flow: restore, searchable popup, switch on a
     * different id, extra info when the chosen entry needs it, and clear through the icon.
     */
    private void initActivity() {
        if (activityList != null && activityList.size() > 0) {
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_activity.setText(activity.getResources().getString(R.string.select_activity));
            if (visitCompetitorBean.getActivitySelected() != null) {
                sp_activity.setText(visitCompetitorBean.getActivitySelected().getDisplayName(isDefaultLanguage));
                sp_activity.setTextColor(getResources().getColor(R.color.black));
                sp_activityClear.setVisibility(View.VISIBLE);
                txtAdditionalDescActivity.setText("");
                if (visitCompetitorBean.getActivitySelected().getFieldHasExtraInfo()) {
                    txtAdditionalDescActivity.setVisibility(View.VISIBLE);
                    if (visitCompetitorBean.getActivityExtraInfo() != null && !visitCompetitorBean.getActivityExtraInfo().isEmpty())
                        txtAdditionalDescActivity.setText(visitCompetitorBean.getActivityExtraInfo());
                } else
                    txtAdditionalDescActivity.setVisibility(View.GONE);
            }
            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(activityList));
            sp_activity.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_activity);
                AppHelper.hideKeyboard(activity, sp_activity);
            });
            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                // As with the other dropdowns, the extra info is reset only when a different
                // activity id is picked.
                if (visitCompetitorBean.getActivityId() == null || !spinnerBean.getFieldId().equals(visitCompetitorBean.getActivityId())) {
                    visitCompetitorBean.setActivityExtraInfo(null);
                    visitCompetitorBean.setActivityId(spinnerBean.getFieldId());
                    visitCompetitorBean.setActivitySelected((ActivityBean) spinnerBean);
                    txtAdditionalDescActivity.setText("");
                    if (spinnerBean.getFieldHasExtraInfo()) {
                        txtAdditionalDescActivity.setVisibility(View.VISIBLE);
                    } else
                        txtAdditionalDescActivity.setVisibility(View.GONE);
                    spinnerDialog.getSt_pw().dismiss();
                    spinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_activity);
                    sp_activity.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                    sp_activity.setTextColor(activity.getResources().getColor(R.color.black));
                    sp_activityClear.setVisibility(View.VISIBLE);
                }
            });
            sp_activityClear.setOnClickListener(v -> {
                visitCompetitorBean.setActivityExtraInfo(null);
                visitCompetitorBean.setActivityId(null);
                visitCompetitorBean.setActivitySelected(null);
                sp_activity.setText(activity.getResources().getString(R.string.select_activity));
                sp_activity.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                txtAdditionalDescActivity.setVisibility(View.GONE);
                txtAdditionalDescActivity.setText("");
                sp_activityClear.setVisibility(View.GONE);
            });
            txtAdditionalDescActivity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    visitCompetitorBean.setActivityExtraInfo(s.toString().trim());
                }
            });
        } else
            linear_activity.setVisibility(View.GONE);
    }

    /**
     * The button label shows the number of image refs when there are any: with 3 refs it reads the
     * addImages text followed by " (3)", and with none it reads just the text. It calls size() on
     * getImageRef() directly, so the bean has to return a list there.
     */
    private void bindImages() {
        String text = activity.getResources().getString(R.string.addImages);
        if (visitCompetitorBean.getImageRef().size() > 0)
            text = text + " (" + visitCompetitorBean.getImageRef().size() + ")";
        btnAddImages.setText(text);
    }

    /**
     * Fills the form from the bean, marks required inputs with red backgrounds, then attaches the
     * listeners. Values are put into the inputs before their watchers are added, so restoring a
     * form does not write back into the bean; moving a watcher above its setText would re-store
     * trimmed or re-parsed values.
     */
    private void initUX() {
        initPromotionTypes();
        // The promotion type always gets the red required background, matching the check that
        // requires a type whenever the list is non-empty.
        sp_promotionType.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red);
        buildFilters();
        removeViewExpandCollapseFilters();
        // Restores the three saved hierarchy levels into the inherited filters built just above.
        itemParentHelper.selectLevelOne(visitCompetitorBean.getLevel_one_selected());
        itemParentHelper.selectLevelTwo(visitCompetitorBean.getLevel_two_selected());
        itemParentHelper.selectLevelThree(visitCompetitorBean.getLevel_three_selected());
        // Promotion item is always marked red, because checkingRequiredData always requires it.
        txtPromotionItem.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getPromotionItem() != null && !visitCompetitorBean.getPromotionItem().isEmpty())
            txtPromotionItem.setText(visitCompetitorBean.getPromotionItem());
        if (competitorsBarcodeRequired)
            txtBarcode.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getBarcode() != null && !visitCompetitorBean.getBarcode().isEmpty())
            txtBarcode.setText(visitCompetitorBean.getBarcode());
        if (competitorsProductionDateRequired)
            btnProductionDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getProductionDate() != null) {
            btnProductionDate.setText(DateUtils.getDisplayedDate(visitCompetitorBean.getProductionDate()));
            btnProductionDate.setTextColor(getResources().getColor(R.color.black));
        }
        if (competitorsExpiryDateRequired)
            btnExpiryDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getExpiryDate() != null) {
            btnExpiryDate.setText(DateUtils.getDisplayedDate(visitCompetitorBean.getExpiryDate()));
            btnExpiryDate.setTextColor(getResources().getColor(R.color.black));
        }
        // The price text set below is then replaced by updatePrices, which formats it for whatever
        // currency selectedCurrency holds after buildCurrency.
        buildCurrency(visitCompetitorBean.getCurrencyId());
        if (competitorsPriceBeforePromotionRequired)
            priceBefore.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getPriceBeforePromotion() != null)
            priceBefore.setText(String.valueOf(visitCompetitorBean.getPriceBeforePromotion()));
        if (competitorsPriceAfterPromotionRequired)
            priceAfter.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getPriceAfterPromotion() != null)
            priceAfter.setText(String.valueOf(visitCompetitorBean.getPriceAfterPromotion()));
        // Runs before the price watchers exist, so the formatted text is not parsed back into the
        // bean at this point.
        updatePrices(selectedCurrency);
        bindImages();
        btnAddImages.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_selector_red));
        // Country, supplier and activity get their red background only after their init methods,
        // and only when their flag is set. A row hidden for an empty list keeps its flag but is
        // never checked.
        initCountry();
        if (competitorsCountryRequired)
            sp_country.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        initSupplier();
        if (competitorsSupplierRequired)
            sp_supplier.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        initActivity();
        if (competitorsActivityRequired)
            sp_activity.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        if (competitorsSpaceRequired)
            txtSpace.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        if (visitCompetitorBean.getSpace() != null && !visitCompetitorBean.getSpace().isEmpty())
            txtSpace.setText(visitCompetitorBean.getSpace());
        if (visitCompetitorBean.getComment() != null && !visitCompetitorBean.getComment().isEmpty())
            txtComment.setText(visitCompetitorBean.getComment());
        txtPromotionItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitCompetitorBean.setPromotionItem(s.toString().trim());
            }
        });
        txtBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitCompetitorBean.setBarcode(s.toString().trim());
            }
        });
        // Starts the inherited barcode scanner.
        btnBarcode.setOnClickListener(v -> launchBarcodeScannerLibrary(false));
        priceBefore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // BigDecimalHelper.GetNumber turns the trimmed text into the stored price.
                // Whatever it returns for blank text is what the required-price and currency
                // checks later see.
                visitCompetitorBean.setPriceBeforePromotion(BigDecimalHelper.GetNumber(s.toString().trim()));
            }
        });
        priceAfter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitCompetitorBean.setPriceAfterPromotion(BigDecimalHelper.GetNumber(s.toString().trim()));
            }
        });
        // The production-date and expiry-date pickers differ only in their fifth argument, 0
        // versus null. In both, the chosen date is stored only when it is non-null, and the
        // picker's displayed text is shown in black.
        btnProductionDate.setOnClickListener(v -> DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), -5, 0, new DatePicker.dateListener() {
            @Override
            public void monthPicker(Calendar mCalendar) {

            }

            @Override
            public void datePicker(Date date, String displayed, String value) {
                if (date != null) {
                    visitCompetitorBean.setProductionDate(date);
                    btnProductionDate.setText(displayed);
                    btnProductionDate.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }));
        btnExpiryDate.setOnClickListener(v -> DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), -5, null, new DatePicker.dateListener() {
            @Override
            public void monthPicker(Calendar mCalendar) {

            }

            @Override
            public void datePicker(Date date, String displayed, String value) {
                if (date != null) {
                    visitCompetitorBean.setExpiryDate(date);
                    btnExpiryDate.setText(displayed);
                    btnExpiryDate.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }));
        // Opens ImagesActivity with the visit id, the fixed image name "competitors", the location
        // flag, deleteFileRemoveDb set to false, the keys of the opening image map, and the bean's
        // current refs and map. It is started without a result, so changes come back only through
        // update().
        btnAddImages.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanCompetitors.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "competitors");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
            intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(old_imageMap.keySet()));
            // The casts select the Serializable overload of putExtra, so these objects must be
            // serializable at runtime to travel in the intent.
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) visitCompetitorBean.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) visitCompetitorBean.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) visitCompetitorBean.getImageMap());
            startActivity(intent);
        });
        txtSpace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitCompetitorBean.setSpace(s.toString().trim());
            }
        });
        txtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitCompetitorBean.setComment(s.toString().trim());
            }
        });
        // Save first copies the three level selections to the bean, then maps them to ids by
        // structureType. brandItem takes brand from level one; brandCatSubCatItem takes brand,
        // category and subcategory from levels one to three; catSubCatBrandItem takes category,
        // subcategory and brand; catBrandItem takes category, then brand. Any other type writes no
        // ids.
        btnSave.setOnClickListener(v -> {
            visitCompetitorBean.setLevel_one_selected(getLevel_one_selected());
            visitCompetitorBean.setLevel_two_selected(getLevel_two_selected());
            visitCompetitorBean.setLevel_three_selected(getLevel_three_selected());
            if (structureType.equals(StructureType.brandItem.getId())) {
                visitCompetitorBean.setBrandId(getLevel_one_selected() != null ? getLevel_one_selected().getId() : null);
            } else if (structureType.equals(StructureType.brandCatSubCatItem.getId())) {
                visitCompetitorBean.setBrandId(getLevel_one_selected() != null ? getLevel_one_selected().getId() : null);
                visitCompetitorBean.setCategoryId(getLevel_two_selected() != null ? getLevel_two_selected().getId() : null);
                visitCompetitorBean.setSubCategoryId(getLevel_three_selected() != null ? getLevel_three_selected().getId() : null);
            } else if (structureType.equals(StructureType.catSubCatBrandItem.getId())) {
                visitCompetitorBean.setCategoryId(getLevel_one_selected() != null ? getLevel_one_selected().getId() : null);
                visitCompetitorBean.setSubCategoryId(getLevel_two_selected() != null ? getLevel_two_selected().getId() : null);
                visitCompetitorBean.setBrandId(getLevel_three_selected() != null ? getLevel_three_selected().getId() : null);
            } else if (structureType.equals(StructureType.catBrandItem.getId())) {
                visitCompetitorBean.setCategoryId(getLevel_one_selected() != null ? getLevel_one_selected().getId() : null);
                visitCompetitorBean.setBrandId(getLevel_two_selected() != null ? getLevel_two_selected().getId() : null);
            }
            // Only a complete bean is saved. Here FilesHelper.delete_files gets the current map
            // first and the opening map second, the reverse order of the discard path in
            // confirmationExist. Otherwise a popup asks the user to fill the required fields and
            // nothing is stored.
            if (checkingRequiredData()) {
                FilesHelper.delete_files(visitCompetitorBean.getImageMap(), old_imageMap);
                saveData();
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
            }
        });
    }

    /**
     * Switches both price fields between decimal and integer input according to
     * currency.getDecimalPoints(). With 2 decimal points, a stored 12.5 is rendered by
     * CurrencyHelper.setDecimalFormatWithoutComma; with 0, toBigInteger drops the fraction, so
     * 12.75 shows as "12". The currency must not be null.
     */
    private void updatePrices(CurrenciesObj currency) {
        if (currency.getDecimalPoints() > 0) {
            priceBefore.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            priceAfter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (visitCompetitorBean.getPriceBeforePromotion() != null)
                priceBefore.setText(CurrencyHelper.setDecimalFormatWithoutComma(visitCompetitorBean.getPriceBeforePromotion(), currency.getDecimalPoints()));
            if (visitCompetitorBean.getPriceAfterPromotion() != null)
                priceAfter.setText(CurrencyHelper.setDecimalFormatWithoutComma(visitCompetitorBean.getPriceAfterPromotion(), currency.getDecimalPoints()));
        } else {
            priceBefore.setInputType(InputType.TYPE_CLASS_NUMBER);
            priceAfter.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (visitCompetitorBean.getPriceBeforePromotion() != null)
                priceBefore.setText(String.valueOf(visitCompetitorBean.getPriceBeforePromotion().toBigInteger().intValue()));
            if (visitCompetitorBean.getPriceAfterPromotion() != null)
                priceAfter.setText(String.valueOf(visitCompetitorBean.getPriceAfterPromotion().toBigInteger().intValue()));
        }
        // setFilters replaces any earlier filters on the price fields; DecimalDigitsInputFilter
        // limits the digits for the currency, and LengthFilter caps input at 20 characters.
        priceBefore.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, currency.getDecimalPoints()), new InputFilter.LengthFilter(20)});
        priceAfter.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, currency.getDecimalPoints()), new InputFilter.LengthFilter(20)});
    }

    @Override
    public void update(Object arg) {
        if (arg instanceof ImagesISubject){
            if(visitCompetitorBean != null) {
                ImagesISubject imagesISubject = (ImagesISubject) arg;
                visitCompetitorBean.setImageMap(imagesISubject.getImageMap());
                visitCompetitorBean.setImageRefMobileParams(imagesISubject.getImagesRef());
                visitCompetitorBean.setImageRef(imagesISubject.getItems());
                bindImages();
            }
        } else if (arg instanceof ScanningISubject) {
            super.addBarcode(arg);
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    protected void addItem(ItemBean bean) {

    }

    @Override
    public void addBarcode(String barcode) {
        txtBarcode.setText(barcode);
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionSearch(String action) {

    }

    @Override
    protected int getItemPosition(Long id) {
        return 0;
    }

    /**
     * Returns false at the first missing required value and true otherwise, including when the
     * bean is null. Brand is always needed, category unless the structure is brandItem, and
     * subcategory for brandCatSubCatItem and catSubCatBrandItem. Promotion item and at least one
     * image are always needed. For example, under catBrandItem with brand and category set and no
     * subcategory, the hierarchy checks pass.
     */
    private boolean checkingRequiredData() {
        if (visitCompetitorBean != null) {
            if (visitCompetitorBean.getBrandId() == null)
                return false;
            if(!structureType.equals(StructureType.brandItem.getId()))
                if (visitCompetitorBean.getCategoryId() == null)
                    return false;
            if(structureType.equals(StructureType.brandCatSubCatItem.getId()) || structureType.equals(StructureType.catSubCatBrandItem.getId()))
                if (visitCompetitorBean.getSubCategoryId() == null)
                    return false;
            if (promotionTypeList != null && promotionTypeList.size() > 0) {
                // Fails when no type is selected, or when the selected type needs extra info and
                // that info is null or empty.
                if (visitCompetitorBean.getPromotionTypeSelected() == null || visitCompetitorBean.getPromotionTypeId() == null || ((visitCompetitorBean.getPromotionTypeSelected() != null && visitCompetitorBean.getPromotionTypeSelected().getFieldHasExtraInfo()) && (visitCompetitorBean.getPromotionTypeExtraInfo() == null || visitCompetitorBean.getPromotionTypeExtraInfo().isEmpty())))
                    return false;
            }
            if (visitCompetitorBean.getPromotionItem() == null || visitCompetitorBean.getPromotionItem().equals(""))
                return false;
            if (visitCompetitorBean.getImageMap() == null || visitCompetitorBean.getImageMap().size() <= 0)
                return false;
            if (competitorsBarcodeRequired && (visitCompetitorBean.getBarcode() == null || visitCompetitorBean.getBarcode().equals("")))
                return false;
            if (competitorsProductionDateRequired && visitCompetitorBean.getProductionDate() == null)
                return false;
            if (competitorsExpiryDateRequired && visitCompetitorBean.getExpiryDate() == null)
                return false;
            if (competitorsPriceBeforePromotionRequired && visitCompetitorBean.getPriceBeforePromotion() == null)
                return false;
            if (competitorsPriceAfterPromotionRequired && visitCompetitorBean.getPriceAfterPromotion() == null)
                return false;
            // Either price needs a currency id, even when neither price flag is set: entering only
            // the after-promotion price with no currency fails.
            if (visitCompetitorBean.getPriceBeforePromotion() != null || visitCompetitorBean.getPriceAfterPromotion() != null) {
                if (visitCompetitorBean.getCurrencyId() == null)
                    return false;
            }
            // Country, supplier and activity are checked only when flagged and when their list is
            // non-empty, because an empty list means the row is hidden and cannot be filled.
            if (competitorsCountryRequired) {
                if (countryList != null && countryList.size() > 0) {
                    if (visitCompetitorBean.getCountrySelected() == null || visitCompetitorBean.getCountryId() == null)
                        return false;
                }
            }
            if (competitorsSupplierRequired) {
                if (supplierList != null && supplierList.size() > 0) {
                    if (visitCompetitorBean.getSupplierSelected() == null || visitCompetitorBean.getSupplierId() == null || ((visitCompetitorBean.getSupplierSelected() != null && visitCompetitorBean.getSupplierSelected().getFieldHasExtraInfo()) && (visitCompetitorBean.getSupplierExtraInfo() == null || visitCompetitorBean.getSupplierExtraInfo().isEmpty())))
                        return false;
                }
            }
            if (competitorsActivityRequired) {
                if (activityList != null && activityList.size() > 0) {
                    if (visitCompetitorBean.getActivitySelected() == null || visitCompetitorBean.getActivityId() == null || ((visitCompetitorBean.getActivitySelected() != null && visitCompetitorBean.getActivitySelected().getFieldHasExtraInfo()) && (visitCompetitorBean.getActivityExtraInfo() == null || visitCompetitorBean.getActivityExtraInfo().isEmpty())))
                        return false;
                }
            }
            if (competitorsSpaceRequired && (visitCompetitorBean.getSpace() == null || visitCompetitorBean.getSpace().equals("")))
                return false;
        }
        return true;
    }

    /**
     * Clears the in-progress slot, then puts the bean into the visit map under its competitor id,
     * so saving again under the same id replaces the earlier entry.
     * UpdateData.updateCompetitorsVisitBean persists the container, and finish() runs even when
     * the container is null.
     */
    private void saveData() {
        if (storeVisitBeanCompetitors != null) {
            storeVisitBeanCompetitors.setCurrentCompetitorBean(null);
            Map<Long, VisitCompetitorBean> visitCompetitorBeanMap = storeVisitBeanCompetitors.getVisitCompetitorBeanMap();
            visitCompetitorBeanMap.put(visitCompetitorBean.getCompetitorId(), visitCompetitorBean);
            UpdateData.updateCompetitorsVisitBean(storeVisitBeanCompetitors);
        }
        finish();
    }

    @Override
    protected void back() {
        if (visitCompetitorBean != null)
            confirmationExist();
        else
            finish();
    }

    /**
     * Shows the not-saved dialog only when the container exists. With a null container nothing
     * happens and the screen stays open.
     */
    private void confirmationExist() {
        if (storeVisitBeanCompetitors != null) {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.competitorNotSaved), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {

                @Override
                public void onCenterButtonClicked(Dialog dialog) {

                }

                @Override
                public void onRightCenterButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onLeftCenterButtonClicked(Dialog dialog) {

                }

                @Override
                public void onRightButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    FilesHelper.delete_files(old_imageMap, visitCompetitorBean.getImageMap());
                    storeVisitBeanCompetitors.setCurrentCompetitorBean(null);
                    finish();
                }

                @Override
                public void onLeftButtonClicked(Dialog dialog) {

                }

            }, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
        if(imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }
}
