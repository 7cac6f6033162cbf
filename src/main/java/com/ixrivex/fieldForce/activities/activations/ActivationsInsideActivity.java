/*
 * Lets the promoter record sell-out items and their offers for the one activation chosen on the
 * previous screen. getData reads the promoter's current activation bean and copies its sell-out
 * map into a list. It fills the item dropdown with the products named in that activation's
 * packages. Each picked item becomes a row kept both in the map by item id and in the list the
 * adapter shows. Clicking a row with a quantity attaches offers from the first qualifying package,
 * directly for a single offer or through a popup for several, or else adds a time-keyed other
 * offer. updateData writes the map and list back into the bean and registers it in the promoter's
 * sell-out map.
 */
package com.ixrivex.fieldForce.activities.activations;

import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.activations.ActivationSellOutAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableOfferSpinner.OffersSpinnerDialog;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.activations.ActivationBean;
import com.ixrivex.fieldForce.objects.activations.ActivationOfferBean;
import com.ixrivex.fieldForce.objects.activations.ActivationOfferItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationPackageBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutOfferItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.BigDecimalComparator;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivationsInsideActivity extends ItemParentActivity {

    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    private ActivationSellOutVisitBean currentActivationBean;
    /**
     * Keyed by item id and used to refuse duplicates. It must stay in step with sellOutItems,
     * which is what the adapter shows.
     */
    private LinkedHashMap<Long, ActivationSellOutItemBean> sellOutItemsHashMap;
    /**
     * Built from the map's values in getData. Afterwards, each add and delete touches both
     * collections.
     */
    private List<ActivationSellOutItemBean> sellOutItems;

    private OffersSpinnerDialog offersSpinnerDialog;
    private ActivationSellOutAdapter adapter;

    private List<ActivationBean> activationBeanList;
    /**
     * Passed unchanged to the adapter, and empty when the promoter has none.
     */
    private List<Integer> activationItemOfferIds;

    /**
     * getData overwrites this with the promoter's setting. When false, a row that already has
     * offers cannot get an extra other offer.
     */
    private boolean canAddOtherOffers = true;


    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }


    private void getData(){
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);

        if(storeVisitBeanPromoter != null){
            currentActivationBean = storeVisitBeanPromoter.getCurrentActivationBean();

            // A null bean or a null activation id closes the screen, because every later lookup
            // matches on that id.
            if(currentActivationBean != null && currentActivationBean.getActivationId() != null){
                sellOutItemsHashMap = currentActivationBean.getSellOutItemsHashMap();
                canAddOtherOffers = storeVisitBeanPromoter.isCanAddOtherOffers();

                activationBeanList = storeVisitBeanPromoter.getActivationsList();
                if(activationBeanList == null) activationBeanList = new ArrayList<>();

                activationItemOfferIds = storeVisitBeanPromoter.getActivationItemOfferIds();
                if(activationItemOfferIds == null) activationItemOfferIds = new ArrayList<>();

                // get the products
                allItems = DataModel.getInstance().getProducts(activity);
                // allItems maps product ids to products. getNewOfferItemBean also reads it, so it
                // must never be null.
                if(allItems == null) allItems = new LinkedHashMap<>();

                if(sellOutItemsHashMap == null) sellOutItemsHashMap = new LinkedHashMap<>();
                // A new list of the map's values, taken once; later changes go to both collections
                // by hand.
                sellOutItems = new ArrayList<>(sellOutItemsHashMap.values());


                // get the items in the current activation
                List<ItemBean> items = new ArrayList<>();
                List<Long> addedItemIds = new ArrayList<>();

                // Only the activation whose id matches the current bean contributes items, and its
                // packages supply the product ids.
                for(ActivationBean activationBean : activationBeanList){
                    if(activationBean.getId() != null
                            && activationBean.getId().equals(currentActivationBean.getActivationId())
                            && activationBean.getPackages() != null
                            && activationBean.getPackages().size() > 0)

                        for(ActivationPackageBean activationPackageBean : activationBean.getPackages()){
                            // The Integer item id is cast to long so that it boxes to a Long key;
                            // for example item 42 is looked up as 42L. An Integer key would never
                            // equal a Long key in this map.
                            if(activationPackageBean != null
                                    && activationPackageBean.getItemId() != null
                                    && allItems.get(((long) activationPackageBean.getItemId())) != null
                                    && !addedItemIds.contains((long) activationPackageBean.getItemId())){

                                // Records the id so a product shared by several packages appears
                                // only once in the dropdown.
                                addedItemIds.add((long) activationPackageBean.getItemId());
                                ProductObj productObj = allItems.get(((long) activationPackageBean.getItemId()));

                                if(productObj != null && productObj.getId() != null)
                                    items.add(new ItemBean(productObj.getId(), productObj.getName(), productObj.getAltname()));
                            }
                        }
                }


                initRecycleView();

                DISPLAY_ITEMS_IN_DROPDOWNS = true;
                initItemsDropdown();

                // The dropdown gets the activation's products, while the adapter below starts from
                // sellOutItems rather than its argument.
                initItems(items, new ArrayList<>());
                initAdapter(new ArrayList<>());
            }
            else finish();
        }
        else finish();
    }


    @Override
    protected void setTitle() {
        if(currentActivationBean != null)
            title.setText(currentActivationBean.getActName());
    }


    @Override
    protected void initAdapter(List<? extends ItemBean> data) {
        // The data argument is ignored and sellOutItems is sorted in place. This also puts rows
        // that addItem placed at the top back into name order whenever the adapter is rebuilt.
        Collections.sort(sellOutItems, new NameComparator(isDefaultLanguage));

        adapter = new ActivationSellOutAdapter(activity, isDefaultLanguage, sellOutItems, activationItemOfferIds);
        mRecyclerView.setAdapter(adapter);

        setDataListener();
        checkNoData();
    }

    /**
     * Reads sellOutItems, so it must run after any add or delete on that list.
     */
    private void checkNoData(){
        if (sellOutItems.size() > 0) txtNoDATA.setVisibility(View.GONE);
        else txtNoDATA.setVisibility(View.VISIBLE);
    }

    private void setDataListener(){
        if(adapter != null)
            adapter.setOnItemClickListener(new ActivationSellOutAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, Integer qty, ActivationSellOutItemBean activationSellOutItemBean) {
                    // Both the clicked value and the row's own quantity must be non-null, or the
                    // user is asked to adjust the quantity. The clicked value is passed as-is to
                    // updateItemByPos.
                    if(qty != null && activationSellOutItemBean.getQuantity() != null){
                        // A row with no offers goes through the package lookup. A row that already
                        // has offers can only gain an extra other offer, and only when
                        // canAddOtherOffers is true.
                        if(activationSellOutItemBean.getOfferItemHashMap() == null || activationSellOutItemBean.getOfferItemHashMap().size() == 0)
                            getOffers(view, qty, activationSellOutItemBean);

                        else if(canAddOtherOffers){
                            addOtherOffer(activationSellOutItemBean);
                            adapter.updateItemByPos(qty, activationSellOutItemBean);
                        }
                        else AppHelper.popupHelper(activity, activity.getResources().getString(R.string.offersAlreadyAdded));
                    }
                    else AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustQtyValue));
                }

                @Override
                public void onDeleteButtonClick(ActivationSellOutItemBean activationSellOutItemBean) {
                    // Removes the row from both collections so a later addItem of the same product
                    // is not refused.
                    sellOutItems.remove(activationSellOutItemBean);
                    sellOutItemsHashMap.remove(activationSellOutItemBean.getId());
                }
            });
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionSearch(String cs) {

    }

    @Override
    protected void addItem(ItemBean itemBean) {
        // Duplicates are detected by item id against the map, and a second pick only shows a
        // message.
        if(itemBean != null && itemBean.getId() != null){
            if(sellOutItemsHashMap != null && sellOutItemsHashMap.get(itemBean.getId()) != null)
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.itemAlreadySelected));

            else {
                ActivationSellOutItemBean activationSellOutItemBean = new ActivationSellOutItemBean();
                activationSellOutItemBean.setId(itemBean.getId());
                activationSellOutItemBean.setName(itemBean.getName());
                activationSellOutItemBean.setAltName(itemBean.getAltName());

                activationSellOutItemBean.setOfferItems(new ArrayList<>());
                activationSellOutItemBean.setOfferItemHashMap(new LinkedHashMap<>());

                if(sellOutItemsHashMap == null) sellOutItemsHashMap = new LinkedHashMap<>();
                if(sellOutItems == null) sellOutItems = new ArrayList<>();

                sellOutItemsHashMap.put(itemBean.getId(), activationSellOutItemBean);
                // Index 0 shows the newest row on top until the next initAdapter sorts by name.
                sellOutItems.add(0, activationSellOutItemBean);

                // If there is no adapter yet, one is built over sellOutItems; otherwise the single
                // row is added and the no-data label refreshed.
                if(adapter == null) initAdapter(new ArrayList<>());
                else {
                    adapter.addItem(activationSellOutItemBean);
                    checkNoData();
                }
            }
        }
    }

    @Override
    protected int getItemPosition(Long aLong) {
        return 0;
    }


    private void addOtherOffer(ActivationSellOutItemBean activationSellOutItemBean){
        // The current time in milliseconds is both the map key and the offer id. A second call
        // within the same millisecond reuses the key and replaces the earlier entry.
        Long otherOfferId = DateTimeHelper.getCurrentDateInMillis();

        // Passed the time value as an item id, so the name comes from allItems if a product has
        // that id, and is otherwise "N/A " followed by the id. The false flag marks it as not an
        // item offer.
        ActivationSellOutOfferItemBean offerItemBean = getNewOfferItemBean(otherOfferId, BigDecimal.ONE, false);

        if(offerItemBean != null){
            // The item id is cleared and the time value becomes the offer id, so this entry is
            // told apart by offer id alone.
            offerItemBean.setItemId(null);
            offerItemBean.setOfferId(otherOfferId);

            if(activationSellOutItemBean.getOfferItemHashMap() == null) activationSellOutItemBean.setOfferItemHashMap(new LinkedHashMap<>());
            activationSellOutItemBean.getOfferItemHashMap().put(otherOfferId, offerItemBean);

            // The list is rebuilt from the map so both hold the same entries in insertion order.
            activationSellOutItemBean.setOfferItems(new ArrayList<>());
            activationSellOutItemBean.getOfferItems().addAll(activationSellOutItemBean.getOfferItemHashMap().values());
        }
    }

    private void getOffers(View view, Integer qty, ActivationSellOutItemBean activationSellOutItemBean){
        if(activationSellOutItemBean != null && activationSellOutItemBean.getId() != null){
            ActivationBean activationBean;

            if(activationBeanList != null && activationBeanList.size() > 0)
                for(int x = 0; x < activationBeanList.size(); x++){
                    activationBean = activationBeanList.get(x);

                    if(activationBean.getId() != null
                            && currentActivationBean.getActivationId() != null
                            && activationBean.getId().equals(currentActivationBean.getActivationId())
                            && activationBean.getPackages() != null
                            && activationBean.getPackages().size() > 0){

                        // Sorts the activation's package list in place with BigDecimalComparator.
                        // Since the loop takes the first qualifying package, this order decides
                        // which one wins when the quantity meets several minimums. For example,
                        // with minimums 5 and 10 and a quantity of 12, both packages qualify and
                        // the earlier one is used.
                        Collections.sort(activationBean.getPackages(), new BigDecimalComparator());
                        for(ActivationPackageBean activationPackageBean : activationBean.getPackages()){
                            // The package qualifies only if its minimum is at most the row
                            // quantity. A minimum of 5 with a quantity of 3 is skipped.
                            if(activationPackageBean.getItemId() != null
                                    && Long.valueOf(activationPackageBean.getItemId()).equals(activationSellOutItemBean.getId())
                                    && activationPackageBean.getOffers() != null
                                    && activationPackageBean.getOffers().size() > 0
                                    && activationPackageBean.getMinimumQuantity() != null
                                    && activationSellOutItemBean.getQuantity() != null
                                    && activationPackageBean.getMinimumQuantity().compareTo(activationSellOutItemBean.getQuantity()) <= 0){

                                // A single non-null offer is applied at once. Otherwise the offer
                                // list is shown in a popup for the user to choose.
                                if(activationPackageBean.getOffers().size() == 1 && activationPackageBean.getOffers().get(0) != null){
                                    AddOffers(activationSellOutItemBean, activationPackageBean.getOffers().get(0));
                                    adapter.updateItemByPos(qty, activationSellOutItemBean);
                                } else initOffers(view, qty, activationSellOutItemBean, activationPackageBean.getOffers());

                                // Returning after the first matching package skips the other-offer
                                // fallback below.
                                return;
                            }
                        }
                    }
                }

            // If no package qualified and the row still has no offers, a time-keyed other offer is
            // added so the row is not left empty.
            if(activationSellOutItemBean.getOfferItemHashMap() == null || activationSellOutItemBean.getOfferItemHashMap().size() == 0){
                addOtherOffer(activationSellOutItemBean);
                adapter.updateItemByPos(qty, activationSellOutItemBean);
            }
        }
    }


    /**
     * Builds a new map that replaces any offers the row had, keyed by each offer item's item id.
     * If an offer lists the same item twice, only the last entry is kept.
     */
    private void AddOffers(ActivationSellOutItemBean activationSellOutItemBean, ActivationOfferBean offer){
        LinkedHashMap<Long, ActivationSellOutOfferItemBean> offerItemHashMap = new LinkedHashMap<>();
        ActivationSellOutOfferItemBean sellOutOfferItemBean;

        if(offer.getOfferItems() != null && offer.getOfferItems().size() > 0)

            for(ActivationOfferItemBean activationOfferItemBean : offer.getOfferItems())
                if(activationOfferItemBean.getItemId() != null){
                    // The true flag marks an item offer, and the quantity comes from the offer
                    // item. A null quantity is stored as-is.
                    sellOutOfferItemBean = getNewOfferItemBean(activationOfferItemBean.getItemId(), activationOfferItemBean.getQuantity(), true);
                    if(sellOutOfferItemBean != null) offerItemHashMap.put(activationOfferItemBean.getItemId(), sellOutOfferItemBean);
                }

        // Records which package the chosen offer belongs to, alongside its items.
        activationSellOutItemBean.setPackageId(offer.getActivationPackageId());
        activationSellOutItemBean.setOfferItemHashMap(offerItemHashMap);

        activationSellOutItemBean.setOfferItems(new ArrayList<>());
        activationSellOutItemBean.getOfferItems().addAll(offerItemHashMap.values());
    }


    private void initOffers(View view, Integer qty, ActivationSellOutItemBean activationSellOutItemBean, List<ActivationOfferBean> offers){
        // A new dialog is made per request and kept in the field so the listener can dismiss its
        // popup.
        offersSpinnerDialog = new OffersSpinnerDialog();

        offersSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, view, qty, activationSellOutItemBean, offers);
        // Choosing an offer takes the same AddOffers path as the single-offer case, then refreshes
        // the row, closes the popup and hides the keyboard.
        offersSpinnerDialog.getAdapter().setOnItemClickListener((view1, qty1, activationSellOutItemBean1, activationOfferBean) -> {
            AddOffers(activationSellOutItemBean1, activationOfferBean);

            adapter.updateItemByPos(qty1, activationSellOutItemBean1);
            offersSpinnerDialog.getSt_pw().dismiss();

            AppHelper.hideKeyboard(activity, view1);
        });

        AppHelper.hideKeyboard(activity, view);
        offersSpinnerDialog.showSendToPopUp(view);
    }


    /**
     * Returns null only when itemId is null. The offer id is left null for callers to set, as
     * addOtherOffer does.
     */
    private ActivationSellOutOfferItemBean getNewOfferItemBean(Long itemId, BigDecimal qty, boolean isItemOffer){
        if(itemId != null){
            ActivationSellOutOfferItemBean activationSellOutOfferItemBean = new ActivationSellOutOfferItemBean();
            activationSellOutOfferItemBean.setItemId(itemId);
            activationSellOutOfferItemBean.setOfferId(null);

            ProductObj productObj = allItems.get(itemId);
            if(productObj != null){
                activationSellOutOfferItemBean.setItem_name(productObj.getName());
                activationSellOutOfferItemBean.setAltItem_name(productObj.getAltname());
            }
            else activationSellOutOfferItemBean.setItem_name("N/A " + itemId);

            activationSellOutOfferItemBean.setQuantity(qty);
            activationSellOutOfferItemBean.setIfItemOffer(isItemOffer);

            return activationSellOutOfferItemBean;
        }

        return null;
    }


    /**
     * The put below assumes the promoter's sell-out map exists, which ActivationsActivity ensures
     * before opening this screen. The put registers a newly created bean so it is found when the
     * activation is opened again.
     */
    protected void updateData(){
        if(storeVisitBeanPromoter != null
                && currentActivationBean != null
                && currentActivationBean.getActivationId() != null){

            currentActivationBean.setSellOutItemsHashMap(sellOutItemsHashMap);
            currentActivationBean.setSellOutItems(sellOutItems);

            storeVisitBeanPromoter.getActivationSellOutHashMap().put(currentActivationBean.getActivationId(), currentActivationBean);
        }

        // Runs even when the guard above fails, so the promoter is passed to UpdateData either
        // way.
        UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }
}
