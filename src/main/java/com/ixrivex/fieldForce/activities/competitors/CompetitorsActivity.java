/*
 * Lists the competitor promotions recorded for the current store visit and lets the user add,
 * edit, view images of or delete them. Each onResume reloads the setup lists, the required-field
 * flags and the visit's competitor map from DataModel, then rebuilds the list and adapter. Add and
 * edit both go through the visit bean's current competitor bean: it is set to null for a new entry
 * or to a clone for an edit before AddCompetitorsActivity starts. Deletions change the local list,
 * the visit's map and the adapter together, and updateData hands the visit bean to UpdateData.
 */
package com.ixrivex.fieldForce.activities.competitors;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayImagesActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.competitors.CompetitorsAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.competitors.ActivityBean;
import com.ixrivex.fieldForce.objects.competitors.CountryBean;
import com.ixrivex.fieldForce.objects.competitors.PromotionTypeBean;
import com.ixrivex.fieldForce.objects.competitors.SupplierBean;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class CompetitorsActivity extends ItemParentActivity {

    //flags used to check if the associated settings are set to true
    private boolean competitorsCountryRequired = false;
    /**
     * These flags start false and are only set from the store's competitors data in getData;
     * canAddCompetitor reads them.
     */
    private boolean competitorsSupplierRequired = false;
    private boolean competitorsActivityRequired = false;

    //setup lists of the current store
    private List<PromotionTypeBean> promotionTypeList;
    /**
     * Setup lists that canAddCompetitor checks; an empty or null list blocks adding when that
     * field is required.
     */
    private List<CountryBean> countryList;
    private List<SupplierBean> supplierList;
    private List<ActivityBean> activityList;

    private StoreVisitBeanCompetitors storeVisitBeanCompetitors;
    private LinearLayout linearNoData;
    private CompetitorsAdapter adapter;
    /**
     * Built from the map's values, then reversed in initAdapter, so its indexes match adapter
     * positions used by delete.
     */
    private List<VisitCompetitorBean> arrayList;
    /**
     * Keyed by competitor id, as the delete handler removes entries with getCompetitorId.
     */
    private LinkedHashMap<Long, VisitCompetitorBean> visitCompetitorBeanMap;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void actionSearch(String searchText) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {
        //not available on promotions
    }

    /**
     * Runs on every onResume, so changes saved in AddCompetitorsActivity show up when the user
     * returns here.
     */
    private void getData() {
        StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData = DataModel.getInstance().getCurrentStoreCompetitorsData(activity);
        StoreVisitBeanCompetitors storeVisitBean = this.storeVisitBeanCompetitors = DataModel.getInstance().getCurrentStoreCompetitors(activity);
        // Without both the setup data and the visit bean there is nothing to show or validate, so
        // the screen closes.
        if (storeVisitBeanCompetitorsData == null || storeVisitBean == null) {
            finish();
            return;
        }
        this.storeVisitBeanCompetitors = DataModel.getInstance().getCurrentStoreCompetitors(activity);
        this.competitorsCountryRequired = storeVisitBeanCompetitorsData.isCompetitorsCountryRequired();
        this.competitorsSupplierRequired = storeVisitBeanCompetitorsData.isCompetitorsSupplierRequired();
        this.competitorsActivityRequired = storeVisitBeanCompetitorsData.isCompetitorsActivityRequired();
        this.promotionTypeList = storeVisitBeanCompetitorsData.getPromotionTypeList();
        this.countryList = storeVisitBeanCompetitorsData.getCountryList();
        this.supplierList = storeVisitBeanCompetitorsData.getSupplierList();
        this.activityList = storeVisitBeanCompetitorsData.getActivityList();
        this.visitCompetitorBeanMap = storeVisitBean.getVisitCompetitorBeanMap();
        // The list follows the map's insertion order, which initAdapter then reverses.
        this.arrayList = new ArrayList<>(visitCompetitorBeanMap.values());

        initRecycleView();
        // The list passed in is ignored; initAdapter builds the adapter from this.arrayList filled
        // above.
        initAdapter(new ArrayList<>());
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The no-data area doubles as the add button holder, so an empty list still offers a way
        // to add a competitor.
        linearNoData = findViewById(R.id.linearNoData);
        linearNoData.removeAllViews();
        View addNewItemButton = LayoutInflater.from(activity).inflate(R.layout.add_new_competitor_btn, linearNoData);
        Button addCompetitorButton = addNewItemButton.findViewById(R.id.btnAddCompetitor);
        addCompetitorButton.setTypeface(AppHelper.getTypefaceMedium(activity));
        addCompetitorButton.setOnClickListener(v -> addNewCompetitor());
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.competitor_promotions));
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> arrayList) {
        // A null or empty list only makes the no-data area with its add button visible; no adapter
        // is created.
        if (this.arrayList != null && this.arrayList.size() > 0) {
            // Reversing puts the last entry of the map first, for example map order A, B, C is
            // shown as C, B, A.
            Collections.reverse(this.arrayList);
            adapter = new CompetitorsAdapter(activity, isDefaultLanguage, this.arrayList);
            this.mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new CompetitorsAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer pos, VisitCompetitorBean item) {
                    confirmationDeleteItem(pos, item);
                }

                @Override
                public void onClick(Integer pos, VisitCompetitorBean item) {
                    editCompetitor(item);
                }

                @Override
                public void onImageClick(Integer pos, VisitCompetitorBean item) {
                    displayImage(item);
                }
            });

            linearNoData.setVisibility(View.GONE);
        } else
            linearNoData.setVisibility(View.VISIBLE);
    }


    private void editCompetitor(VisitCompetitorBean onItem) {
        if (this.storeVisitBeanCompetitors != null && onItem != null) {
            try {
                // The clone becomes the current bean, so the edit screen works on a copy and the
                // listed item is not changed through this call; if cloning throws, the trace is
                // printed and nothing starts.
                this.storeVisitBeanCompetitors.setCurrentCompetitorBean((VisitCompetitorBean) onItem.clone());

                //start activity
                Intent intent = new Intent(activity, AddCompetitorsActivity.class);
                // isNew false and deleteFileRemoveDb false tell the edit screen this item already
                // exists.
                intent.putExtra("isNew", false);
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void displayImage(VisitCompetitorBean onItem) {
        if (this.storeVisitBeanCompetitors != null && onItem != null) {
            try {
                Intent intent = new Intent(activity, DisplayImagesActivity.class);
                // The image references and image map are passed as Serializable extras, so both
                // must be serializable at runtime or the cast fails and is caught below.
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) onItem.getImageRef());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) onItem.getImageMap());
                activity.startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * add a new competitor
     */
    private void addNewCompetitor() {
        // Nothing happens unless the visit bean is loaded and the required setup data is present.
        if (this.storeVisitBeanCompetitors != null && canAddCompetitor()) {
            //clear the current competitor bean
            this.storeVisitBeanCompetitors.setCurrentCompetitorBean(null);

            //start activity
            Intent intent = new Intent(this.activity, AddCompetitorsActivity.class);
            // isNew and deleteFileRemoveDb set true mark a fresh entry for the add screen, whose
            // current bean was just cleared.
            intent.putExtra("isNew", true);
            intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), true);
            startActivity(intent);
        }
    }

    /**
     * Collects the label of each missing setup list, joined with ", ", and shows them in one
     * popup. For example, with no promotion types and country required but no countries, the
     * message ends with the promotion type label, a comma and the country label, and the result is
     * false.
     */
    private boolean canAddCompetitor() {
        boolean result = true;
        StringBuilder setupData = new StringBuilder();
        //promotion type is required
        if (this.promotionTypeList == null || this.promotionTypeList.size() <= 0) {
            result = false;
            setupData.append(this.activity.getResources().getString(R.string.promotionType));
        }
        //if country is required on competitors setup, check country settings
        if (this.competitorsCountryRequired) {
            if (this.countryList == null || this.countryList.size() <= 0) {
                result = false;
                if (setupData.length() > 0)
                    setupData.append(", ");
                setupData.append(this.activity.getResources().getString(R.string.country));
            }
        }
        //if supplier is required on competitors setup, check supplier settings
        if (this.competitorsSupplierRequired) {
            if (this.supplierList == null || this.supplierList.size() <= 0) {
                result = false;
                if (setupData.length() > 0)
                    setupData.append(", ");
                setupData.append(this.activity.getResources().getString(R.string.supplier));
            }
        }

        //if activity is required on competitors setup, check activity settings
        if (this.competitorsActivityRequired) {
            if (this.activityList == null || this.activityList.size() <= 0) {
                result = false;
                if (setupData.length() > 0)
                    setupData.append(", ");
                setupData.append(this.activity.getResources().getString(R.string.activity));
            }
        }

        //if missing settings, popup message
        if(!result){
            AppHelper.popupHelper(this.activity, this.activity.getResources().getString(R.string.competitorMissingSetupData) + " " + setupData);
        }

        return result;
    }

    private void confirmationDeleteItem(final int position, final VisitCompetitorBean item) {
        // The message ends with the competitor's display name in the current language followed by
        // a question mark.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + item.getDisplayCompetitorName(isDefaultLanguage) + " ?", null, null,
                null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // The no button only closes the dialog.
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        //remove from list, map and adapter
                        if (adapter != null) {
                            //delete pictures associated with that competitor
                            FilesHelper.delete_files(item.getImageMap());

                            // The position indexes the reversed list, which matches the adapter;
                            // the map is cleared by id so the persisted visit no longer holds the
                            // entry.
                            arrayList.remove(position);
                            visitCompetitorBeanMap.remove(item.getCompetitorId());
                            adapter.deleteItemByPos(position);

                            // When the last item is removed the add button area returns and the
                            // menu is rebuilt so the add action hides.
                            if (arrayList == null || arrayList.size() <= 0) {
                                linearNoData.setVisibility(View.VISIBLE);
                                invalidateOptionsMenu();
                            } else {
                                linearNoData.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }
                }, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The add action shows only when items exist; with an empty list the add button in the
        // no-data area takes its place.
        this.action_addNew.setVisible(arrayList != null && arrayList.size() > 0);
        action_addNew.setOnMenuItemClickListener(menuItem -> {
            addNewCompetitor();
            return false;
        });

        return true;
    }

    @Override
    protected void addItem(ItemBean item) {
        //not used
    }

    @Override
    protected int getItemPosition(Long itemId) {
        return 0; //not used
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getData();
        // The menu is rebuilt after reloading so the add action matches the new list size.
        invalidateOptionsMenu();
    }

    @Override
    protected void updateData() {
        // Persists the visit bean, including its competitor map as changed by deletions here.
        if (this.storeVisitBeanCompetitors != null) {
            UpdateData.updateCompetitorsVisitBean(this.storeVisitBeanCompetitors);
        }
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void back() {
        // Clears the current competitor so a later screen does not reuse a leftover edit copy;
        // this assumes getData loaded the visit bean.
        this.storeVisitBeanCompetitors.setCurrentCompetitorBean(null);
        finish();
    }
}
