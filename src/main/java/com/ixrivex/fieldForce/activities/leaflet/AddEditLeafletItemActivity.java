/*
 * Lets the user add or edit one item of a leaflet during a store visit: a brand (own and
 * competitor brands together), optional category levels from the inherited filters, a quantity, a
 * description and images. onCreate reads the extras, then getData loads the current visit leaflet
 * and its current item from DataModel, or finishes at once if either is missing. The screen
 * registers with ImagesISubject, so images chosen in ImagesActivity come back through update()
 * rather than an activity result. Submit writes the form into the item bean, files the item into
 * its leaflet and the leaflet into the visit, deletes image files and persists the visit. Cancel
 * deletes image files and closes the screen.
 */
package com.ixrivex.fieldForce.activities.leaflet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.spinner.searchableItemTypeSpinner.ItemTypeSpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.TypeComparator;
import com.ixrivex.fieldForce.views.CustomToast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddEditLeafletItemActivity extends ItemParentActivity implements IObserver {


    /**
     * Visit-level leaflet container from DataModel. On submit its leaflet map receives the edited
     * leaflet, and its id is sent to ImagesActivity as the visitId extra.
     */
    private StoreVisitBeanLeaflet storeVisitBeanLeaflet;
    private LeafletBean currentLeaflet;
    /**
     * Item being added or edited. displayUI fills the controls from it, and submit writes the form
     * values back into it.
     */
    private LeafletItemBean currentLeafletItemBean;

    //-------- Brand --------//
    private ItemTypeSpinnerDialog brandDialog;
    private TextView brandSpinner;
    /**
     * Chosen brand, or null when none is chosen, in which case submit refuses with a toast. It is
     * set by a dialog click, by auto-selection when only one brand exists, or from the existing
     * item in displayUI.
     */
    private ItemType brand_selected = null;
    /**
     * Own brands followed by competitor brands, then sorted by buildBrand before being handed to
     * the dialog.
     */
    private List<ItemType> brand_itemTypes;
    private ImageView brandClear;
    private TextView txtPlus;
    private TextView txtMin;
    private EditText txtQty;
    private EditText txtDescription;
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected;
    private ImageView ImgSelected;

    private ISubject imagesISubject;
    /**
     * Current image references and map. update() replaces them whenever ImagesISubject notifies,
     * and submit copies them into the item bean.
     */
    private List<String> imageRefs;
    private Map<String, ImageObj> imageMap;
    /**
     * Image map the item held when the screen opened. Its keys go to ImagesActivity as o_items,
     * and it is passed with imageMap to FilesHelper.delete_files on both cancel and submit.
     */
    private Map<String, ImageObj> old_imageMap;

    private Button btnCancel;
    private Button btnSubmit;

    /**
     * Read from the incoming extras (default false) and forwarded unchanged to ImagesActivity.
     */
    private boolean deleteFileRemoveDb  = false;

    @Override
    protected int inflateLayout() {
        return R.layout.popup_add_leaflet_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity serves as the context for resources, DataModel lookups, dialogs and toasts
        // throughout this class.
        activity = AppHelper.leafletItemActivity;
        getExtras();
        getData();
    }

    private void getExtras() {
        try {
            // Any exception while reading the extras is only logged, so deleteFileRemoveDb stays
            // false.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                deleteFileRemoveDb = extras.getBoolean(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }
    }

    private void getData() {
        /** Get Data Model **/
        storeVisitBeanLeaflet = DataModel.getInstance().getCurrentStoreLeaflet(activity);
        // All three objects must exist to edit anything; otherwise the screen finishes without
        // building any UI.
        if(storeVisitBeanLeaflet != null && storeVisitBeanLeaflet.getCurrentLeaflet() != null && storeVisitBeanLeaflet.getCurrentLeaflet().getCurrentLeafletItemBean() != null) {
            StoreVisitBean storeBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeBean != null)
                structureType = storeBean.getStructureType();

            // Only the two structure types that include sub-categories map to catSubCatBrandItem;
            // every other value, including null or no current store, becomes catBrandItem.
            if (structureType != null && (structureType.equals(StructureType.catSubCatBrandItem.getId()) || structureType.equals(StructureType.brandCatSubCatItem.getId())))
                structureType = StructureType.catSubCatBrandItem.getId();
            else
                structureType = StructureType.catBrandItem.getId();

            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            //------ Levels HierarchyType ------//
            if (storeVisitBeanData != null) {
                // hierarchyTypes is replaced with an empty list when null, so later filter code
                // gets a list rather than null.
                hierarchyTypes = storeVisitBeanData.getLevelHierarchyTypes();
                if (hierarchyTypes == null)
                    hierarchyTypes = new ArrayList<>();

                brand_itemTypes = new ArrayList<>();
                if (storeVisitBeanData.getBrandMap() != null && storeVisitBeanData.getBrandMap().size() > 0)
                    brand_itemTypes.addAll(storeVisitBeanData.getBrandMap().values());
                if (storeVisitBeanData.getCompetitorBrandMap() != null && storeVisitBeanData.getCompetitorBrandMap().size() > 0)
                    brand_itemTypes.addAll(storeVisitBeanData.getCompetitorBrandMap().values());
            }
            currentLeaflet = storeVisitBeanLeaflet.getCurrentLeaflet();
            currentLeafletItemBean = currentLeaflet.getCurrentLeafletItemBean();
            brandDialog = new ItemTypeSpinnerDialog();

            /********** Register Images Observer **********/
            imagesISubject = ImagesISubject.getInstance();
            // From here on update() receives image changes; the registration is removed in
            // onDestroy.
            imagesISubject.registerObserver(this,new ArrayList<>());
            imageRefs = currentLeafletItemBean.getImageRef();
            imageMap = currentLeafletItemBean.getImageMap();
            // Both maps start from the same getter call, so they hold the item's images as they
            // were when the screen opened.
            old_imageMap = currentLeafletItemBean.getImageMap();
            // These inherited display flags are switched off before buildFilters runs.
            DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;
            DISPLAY_ALL_LEVELS_ITEMS = false;
            DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = false;

            // Order matters: the filters and the brand dialog must exist before displayUI, which
            // calls selectLevelOne/selectLevelTwo and reads brandDialog.getItems(), and displayUI
            // then overwrites buildBrand's default "select brand" state with the stored values.
            buildFilters();
            removeViewExpandCollapseFilters();
            buildBrand();

            // Display Data
            displayUI();
            initUX();
        }else
            finish();
    }

    @Override
    protected void initUI() {
        TextView lblQty = (TextView)findViewById(R.id.lblQty);
        lblQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtMin = (TextView)findViewById(R.id.txtMin);
        txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPlus = (TextView)findViewById(R.id.txtPlus);
        txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtQty = (EditText)findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Default quantity for a new item; displayUI replaces it when the item already has a
        // quantity.
        txtQty.setText( "1");
        brandSpinner = (TextView)findViewById(R.id.brandSpinner);
        brandClear = (ImageView)findViewById(R.id.brandClear);
        brandSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        brandSpinner.setText( "");
        txtDescription = (EditText)findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeImg = (RelativeLayout) findViewById(R.id.relativeImg);
        ImgUnselected = (ImageView)findViewById(R.id.ImgUnselected);
        ImgSelected = (ImageView)findViewById(R.id.ImgSelected);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /**
     * Resets the brand control to its unselected state and rebuilds the popup. The clear button
     * calls this again, which re-sorts the list, re-initiates the dialog and installs fresh
     * listeners. The dialog is created with AppHelper.leafletItemActivity when it is non-null,
     * otherwise with activity.
     */
    private void buildBrand() {
        brand_selected = null;
        brandSpinner.setEnabled(true);
        brandSpinner.setText(activity.getResources().getString(R.string.select_brand));
        brandSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        brandClear.setVisibility(View.GONE);

        Collections.sort(brand_itemTypes, new TypeComparator(isDefaultLanguage));
        if(AppHelper.leafletItemActivity != null)
            brandDialog.initiateProductPopUp(AppHelper.leafletItemActivity,isDefaultLanguage, brand_itemTypes);
        else
            brandDialog.initiateProductPopUp(activity,isDefaultLanguage, brand_itemTypes);

        brandSpinner.setOnClickListener(v -> {
            brandDialog.showSendToPopUp(brandSpinner);
        });

        // set on  Item Selected Listener for brand spinner
        brandDialog.getAdapter().setOnItemClickListener(brand_selected -> {
            // A click on a different brand, or the first click, updates the selection. A click on
            // the already selected brand only dismisses the popup.
            if((this.brand_selected == null)
                    || (this.brand_selected != null && !this.brand_selected.getId().equals(brand_selected.getId()))) {
                this.brand_selected = brand_selected;
                brandSpinner.setText(brand_selected.getDisplayItemName(isDefaultLanguage));
                brandSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                // The clear icon is shown only when the dialog offers more than one brand. With a
                // single brand there is nothing else to switch to.
                if(brandDialog.getItems().size() > 1)
                    brandClear.setVisibility(View.VISIBLE);
            }
            brandDialog.getSt_pw().dismiss();
        });

        // With exactly one brand it is selected automatically, and the clear icon stays hidden.
        if(brand_itemTypes.size() == 1) {
            brand_selected = brand_itemTypes.get(0);
            brandSpinner.setText(brand_itemTypes.get(0).getDisplayItemName(isDefaultLanguage));
            brandSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
        }
    }

    private void displayUI() {
        // A brand already stored on the item overrides the default state that buildBrand set up.
        if(currentLeafletItemBean.getBrand_selected() != null) {
            brand_selected = currentLeafletItemBean.getBrand_selected();
            brandSpinner.setText(currentLeafletItemBean.getBrand_selected().getDisplayItemName(isDefaultLanguage));
            brandSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
            if(brandDialog.getItems().size() > 1)
                brandClear.setVisibility(View.VISIBLE);
        }
        // Stored levels are re-applied through the inherited selectors, level one first and then
        // level two.
        if(currentLeafletItemBean.getLevel_one_selected() != null)
            selectLevelOne(currentLeafletItemBean.getLevel_one_selected());
        if(currentLeafletItemBean.getLevel_two_selected() != null)
            selectLevelTwo(currentLeafletItemBean.getLevel_two_selected());
        // A stored quantity replaces the default "1".
        if(currentLeafletItemBean.getQuantity() != null)
            txtQty.setText(String.valueOf(currentLeafletItemBean.getQuantity()));
        if(currentLeafletItemBean.getDescription() != null)
            txtDescription.setText(currentLeafletItemBean.getDescription());
        displayImages();
    }

    /**
     * Shows a filled blue circle when the item has at least one image and a bordered circle with
     * the empty icon otherwise. It is called from displayUI, update() and onResume.
     */
    private void displayImages() {
        if(imageMap != null && imageMap.size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    private void initUX() {
        // Opens ImagesActivity with the current refs and map passed as Serializable extras. Any
        // changes return through the ImagesISubject observer, not through onActivityResult.
        relativeImg.setOnClickListener(v -> {
            // Go to Images Activity
            Intent I = new Intent(activity, ImagesActivity.class);
            I.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanLeaflet.getId());
            I.putExtra(ImagesExtraFields.imageName.getName(),"leaflet-item");
            I.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(),deleteFileRemoveDb);
            // The original image keys are sent as a list, or an empty list when the original map
            // is null.
            I.putExtra(ImagesExtraFields.o_items.getName(), old_imageMap != null ? new ArrayList(old_imageMap.keySet()) : new ArrayList());
            I.putExtra(ImagesExtraFields.items.getName(),(Serializable) imageRefs);
            I.putExtra(ImagesExtraFields.imagesMap.getName(),(Serializable) imageMap);
            startActivity(I);
        });

        /* Plus */
        txtPlus.setOnClickListener(v -> {
            // Increments the quantity by 1 while it is below 9999999, and clamps a larger value
            // down to 9999999. A value equal to 9999999 is left as it is. Text that GetNumber
            // returns null for resets the field to 1. For example, "5" becomes "6" and "12000000"
            // becomes "9999999".
            BigDecimal maxValue = new BigDecimal("9999999");
            BigDecimal quantity =  BigDecimalHelper.GetNumber(txtQty.getText().toString().trim());
            if(quantity != null) {
                if(quantity.compareTo(maxValue) < 0) {
                    quantity = quantity.add(new BigDecimal(1));
                    txtQty.setText(String.valueOf(quantity));
                }else if(quantity.compareTo(maxValue) > 0)
                    txtQty.setText(String.valueOf(maxValue));
            } else
                txtQty.setText(String.valueOf(BigDecimal.ONE));
        });

        /* Minus */
        txtMin.setOnClickListener(v -> {
            // Decrements the quantity by 1 when it is above 0 and at most 9999999, except when it
            // is exactly 1, so the minimum stays 1. A result of 0 is shown as 1. Values above the
            // maximum clamp to 9999999, and text that GetNumber returns null for resets the field
            // to 1. For example, "3" becomes "2" and "1" stays "1".
            BigDecimal maxValue = new BigDecimal("9999999");
            BigDecimal quantity =  BigDecimalHelper.GetNumber(txtQty.getText().toString().trim());
            if(quantity != null) {
                if((quantity.compareTo(BigDecimal.ZERO) > 0) && ((quantity.compareTo(maxValue) < 0) || (quantity.equals(maxValue)) )) {
                    if(quantity.compareTo(BigDecimal.ONE) != 0) {
                        quantity = quantity.add(new BigDecimal(-1));
                        txtQty.setText(String.valueOf(quantity));
                        if(quantity.compareTo(BigDecimal.ZERO) == 0)
                            txtQty.setText(String.valueOf(BigDecimal.ONE));
                    }
                }else if(quantity.compareTo(maxValue) > 0)
                    txtQty.setText(String.valueOf(maxValue));
            } else
                txtQty.setText(String.valueOf(BigDecimal.ONE));
        });

        // add Text Change Listener for add requested qty edit text
        txtQty.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Clear brand Data
        brandClear.setOnClickListener(v -> {
            buildBrand();
        });

        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // The cancel path passes the original map first and the current map second, the
                // reverse of the argument order used on submit.
                FilesHelper.delete_files(old_imageMap, imageMap);
                finish();
            }
        });

        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.closeKeyboard(activity);
                // Validation runs in order: a brand is required first, then a quantity greater
                // than zero. Each failure shows a toast and keeps the screen open.
                if(brand_selected != null) {
                    BigDecimal quantity =  BigDecimalHelper.GetNumber(txtQty.getText().toString().trim());
                    if(quantity != null && quantity.compareTo(BigDecimal.ZERO) > 0) {
                        currentLeafletItemBean.setQuantity(quantity);
                        currentLeafletItemBean.setBrandId(brand_selected.getId());
                        currentLeafletItemBean.setBrand_selected(brand_selected);
                        currentLeafletItemBean.setCompanyId(brand_selected.getCompanyId());
                        // The levels and categoryId are cleared before being re-applied, so an
                        // edit that removes a level does not keep the old one. categoryId ends up
                        // as the level-two id when level two is set, otherwise the level-one id,
                        // otherwise null.
                        currentLeafletItemBean.setLevel_one_selected(null);
                        currentLeafletItemBean.setLevel_two_selected(null);
                        currentLeafletItemBean.setCategoryId(null);
                        if(getLevel_one_selected() != null) {
                            currentLeafletItemBean.setLevel_one_selected(getLevel_one_selected());
                            currentLeafletItemBean.setCategoryId(getLevel_one_selected().getId());
                        }
                        if(getLevel_two_selected() != null) {
                            currentLeafletItemBean.setLevel_two_selected(getLevel_two_selected());
                            currentLeafletItemBean.setCategoryId(getLevel_two_selected().getId());
                        }
                        // An empty description leaves any description already on the item
                        // unchanged.
                        if(!txtDescription.getText().toString().equals(""))
                            currentLeafletItemBean.setDescription(txtDescription.getText().toString());
                        currentLeafletItemBean.setImageRef(imageRefs);
                        currentLeafletItemBean.setImageMap(imageMap);
                        // Items are keyed by getLeafletItemId. put replaces the entry when editing
                        // and otherwise appends, keeping insertion order in the LinkedHashMap.
                        LinkedHashMap<Long, LeafletItemBean> leafletItemMap = currentLeaflet.getLeafletItemMap();
                        if(leafletItemMap == null)
                            leafletItemMap = new LinkedHashMap<>();
                        leafletItemMap.put(currentLeafletItemBean.getLeafletItemId(),currentLeafletItemBean);
                        currentLeaflet.setLeafletItemMap(leafletItemMap);
                        LinkedHashMap<Long, LeafletBean> leafletMap = storeVisitBeanLeaflet.getLeafletMap();
                        if(leafletMap == null)
                            leafletMap = new LinkedHashMap<>();
                        // The leaflet is keyed by getLeafletId when it is present, otherwise by
                        // getId.
                        if(currentLeaflet.getLeafletId() != null)
                            leafletMap.put(currentLeaflet.getLeafletId(),currentLeaflet);
                        else
                            leafletMap.put(currentLeaflet.getId(),currentLeaflet);
                        storeVisitBeanLeaflet.setLeafletMap(leafletMap);
                        //delete images
                        FilesHelper.delete_files(currentLeafletItemBean.getImageMap(),old_imageMap);
                        updateData();
                        finish();
                    } else
                        CustomToast.customToast(activity, activity.getResources().getString(R.string.addQtyrequired), Toast.LENGTH_LONG);
                } else
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.selectBrandrequired), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void update(Object sender) {
        // Reacts only to ImagesISubject notifications, and only after getData has loaded the
        // visit. It replaces the refs and the map, then refreshes the image indicator.
        if(sender instanceof ImagesISubject && storeVisitBeanLeaflet != null) {
            ImagesISubject imagesISubject = (ImagesISubject)sender;
            imageRefs = imagesISubject.getItems();
            imageMap = imagesISubject.getImageMap();
            displayImages();
        }
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {
        // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the image indicator when returning to the screen, for example from
        // ImagesActivity. The guard covers the case where getData finished early.
        if(currentLeafletItemBean != null)
            displayImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imagesISubject is null when getData finished early, so no observer was registered and
        // none is removed.
        if(imagesISubject != null)
            imagesISubject.removeObserver(this,new ArrayList<>());
    }

    @Override
    protected void updateData() {
        // Persists the whole visit leaflet bean through UpdateData. Submit calls this just before
        // finish().
        if(storeVisitBeanLeaflet != null)
            UpdateData.updateLeafletVisitBean(storeVisitBeanLeaflet);
    }

    @Override
    protected void setTitle() {
        // do nothing
    }

    @Override
    protected void back() {
        // do nothing
    }

    @Override
    protected void actionSearch(String filter) {
        // do nothing
    }

    @Override
    protected void actionAutomatedScan() {
        // do nothing
    }

    @Override
    protected void actionScan() {
        // do nothing
    }

    @Override
    public void addItem(ItemBean item) {

    }

    @Override
    public void finishObserver() {
        // do nothing
    }

    @Override
    public void finishSubject() {
        // do nothing
    }

    /**
     * Returns position 0 for any item id.
     */
    @Override
    public int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    public void initAdapter(List<? extends ItemBean> items) {

    }
}
