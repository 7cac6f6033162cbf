/*
 * Builds the promotions screen for the current store visit. getData reads the visit's promotion
 * catalogue, its saved promotionsMap of VisitPromotionBean entries and its reason list from
 * DataModel. It then splits promotion ids into d_items, the rows PromotionAdapter shows, and
 * s_items, the non-required promotions still offered in the selection spinner. promotionsMap is
 * shared with the adapter and the reason and missing-items dialogs, which write their results into
 * the map entry and refresh one row. Photos are taken in ImagesActivity, and the results come back
 * through update(). "Delete all" removes image files, empties the map and runs getData again.
 */
package com.ixrivex.fieldForce.activities.promotions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.promotions.PromotionAdapter;
import com.ixrivex.fieldForce.adapters.promotions.promotionItemsSpinnerAdapter.ItemsPromotionDialog;
import com.ixrivex.fieldForce.adapters.promotions.promotionReasonsSpinnerAdapter.ReasonsPromotionDialog;
import com.ixrivex.fieldForce.adapters.spinner.searchablePromotionSpinner.PromotionSpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionItemsBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.RequiredComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomRequiredEditText;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromotionActivity extends ItemParentActivity implements IObserver {

    /**
     * Root layout, used as the anchor view when the reason and missing-items popups are shown.
     */
    private LinearLayout linearActivity;

    /**
     * Row holding the promotion selector; it is shown only when the visit allows selecting
     * promotions.
     */
    private RelativeLayout relativeSelectPromotion;
    private CustomRequiredEditText sp_promotion;
    private View vsp_promotion;
    private PromotionSpinnerDialog promotionSpinnerDialog;

    private ReasonsPromotionDialog reasonsPromotionDialog;
    private ItemsPromotionDialog itemsPromotionDialog;

    private PromotionAdapter adapter;

    /**
     * Promotion catalogue for the visit, sorted with RequiredComparator in getData before it is
     * split into d_items and s_items.
     */
    private List<CompanyPromotionBean> promotions;
    /**
     * Promotion ids the adapter displays, in row order. The adapter gets this list, and its delete
     * callback hands a list back that replaces this field.
     */
    private List<Integer> d_items;
    /**
     * Non-required promotions that have no entry in promotionsMap yet, offered in the searchable
     * spinner. Picking one moves it to d_items, and deleting a row moves it back here.
     */
    private List<CompanyPromotionBean> s_items;
    private List<ReasonPromotionBean> reasonList;

    private StoreVisitBeanPromotions storeVisitBeanPromotions;
    /**
     * Visit answers keyed by promotion id. In selection mode, a non-required promotion having an
     * entry here is what marks it as already chosen.
     */
    private LinkedHashMap<Integer, VisitPromotionBean> promotionsMap;
    /**
     * Promotion whose image button was tapped last. update() writes the returned images into it
     * and then clears it.
     */
    private VisitPromotionBean currentPromotion;

    private boolean hasSelectPromotions = false;
    private boolean hasRequiredImagesAuditYesPromotions = false;

    /**
     * Image result subject. getData registers this activity on it and onDestroy removes it.
     */
    private ISubject imagesISubject;
    /**
     * Widget setting read in getData and passed to ImagesActivity as the gettingLocation extra.
     */
    private boolean gettingImageLocation = false;

    @Override
    protected int inflateLayout() { return R.layout.activity_promotion; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    private void getData() {
        // Views must be bound first, because the branch below sets the visibility of
        // relativeSelectPromotion.
        initUI_();

        // If the visit bean is null, or any of its lists is null, the code below falls back to
        // empty collections, so the screen opens with no rows.
        storeVisitBeanPromotions = DataModel.getInstance().getCurrentStorePromotions(activity);
        if (storeVisitBeanPromotions != null) {
            hasSelectPromotions = storeVisitBeanPromotions.isHasSelectPromotions();
            hasRequiredImagesAuditYesPromotions = storeVisitBeanPromotions.isHasRequiredImagesAuditYesPromotions();

            promotions = storeVisitBeanPromotions.getPromotionList();
            promotionsMap = storeVisitBeanPromotions.getPromotionsMap();

            reasonList = storeVisitBeanPromotions.getReasonPromotionList();
        }

        if (promotions == null) { promotions = new ArrayList<>(); }
        // Sorting happens before the split, so both d_items and s_items follow the comparator's
        // order (d_items is reversed afterwards in selection mode).
        Collections.sort(promotions, new RequiredComparator());

        if (promotionsMap == null) { promotionsMap = new LinkedHashMap<>(); }

        if (reasonList == null) { reasonList = new ArrayList<>(); }

        // s_items is rebuilt on every call, so after a reset the spinner offers every non-required
        // promotion again.
        s_items = new ArrayList<>();

        if (hasSelectPromotions) {
            relativeSelectPromotion.setVisibility(View.VISIBLE);

            // initialising d_items
            d_items = new ArrayList<>();

            // Example: A is required, B is not required but has a map entry, and C is not required
            // with no entry. Then d_items becomes [A, B], reversed to [B, A], s_items becomes [C],
            // and A gets a new map entry if it had none.
            for (CompanyPromotionBean companyPromotionBean : promotions) {
                /**
                 * required promotions are always shown; non-required ones are shown
                 * only if already selected, otherwise offered in the selection spinner
                 */
                if (companyPromotionBean.getIsRequired()) {
                    d_items.add(companyPromotionBean.getId());

                    // adding the required promotion to the map if missing
                    if (promotionsMap.get(companyPromotionBean.getId()) == null) {
                        promotionsMap.put(companyPromotionBean.getId(), new VisitPromotionBean(
                                companyPromotionBean.getId(), companyPromotionBean.getName(), companyPromotionBean.getAltName(),
                                companyPromotionBean.getIsRequired(), companyPromotionBean.getIsReasonRequired(),
                                companyPromotionBean.getIsReasonSingleSelect(), companyPromotionBean.getImageUrls(),
                                companyPromotionBean.getItemIds()
                        ));
                    }

                } else {
                    // The two conditions are exact opposites, so each non-required promotion ends
                    // up in exactly one of d_items or s_items.
                    if (promotionsMap.get(companyPromotionBean.getId()) != null) {
                        // non required but previously selected items
                        d_items.add(companyPromotionBean.getId());
                    } else if (promotionsMap.get(companyPromotionBean.getId()) == null) {
                        // non required items not selected yet, offered in the spinner
                        s_items.add(companyPromotionBean);
                    }
                }
            }
            // reversing the displayed list order
            Collections.reverse(d_items);

        } else {

            // Without selection mode, every promotion is displayed and given a map entry, and the
            // spinner row is hidden.
            relativeSelectPromotion.setVisibility(View.GONE);
            d_items = new ArrayList<>();

            for (CompanyPromotionBean companyPromotionBean : promotions) {
                d_items.add(companyPromotionBean.getId());

                // adding every promotion to the map if missing
                if (promotionsMap.get(companyPromotionBean.getId()) == null) {
                    promotionsMap.put(companyPromotionBean.getId(), new VisitPromotionBean(
                            companyPromotionBean.getId(), companyPromotionBean.getName(), companyPromotionBean.getAltName(),
                            companyPromotionBean.getIsRequired(), companyPromotionBean.getIsReasonRequired(),
                            companyPromotionBean.getIsReasonSingleSelect(), companyPromotionBean.getImageUrls(),
                            companyPromotionBean.getItemIds()
                    ));
                }
            }
        }

        // The dialogs are recreated on each getData, so a reset also starts from fresh popups.
        promotionSpinnerDialog = new PromotionSpinnerDialog();
        reasonsPromotionDialog = new ReasonsPromotionDialog();
        itemsPromotionDialog = new ItemsPromotionDialog();

        imagesISubject = ImagesISubject.getInstance();
        // Registering here lets ImagesActivity results reach update() while this screen is alive.
        imagesISubject.registerObserver(this, new ArrayList<>());

        gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_PROMOTIONS_MODULE.getName());

        // adapter
        initRecycleView();
        // The argument is ignored; the adapter is built from promotionsMap and d_items instead.
        initAdapter(new ArrayList<>());

        initUX();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.companyPromotions));
    }

    private void initUI_() {
        linearActivity = findViewById(R.id.linearActivity);

        relativeSelectPromotion = findViewById(R.id.relativeSelectPromotion);
        sp_promotion = findViewById(R.id.sp_promotion);
        sp_promotion.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Resets the selector label to its placeholder text.
        sp_promotion.setText(activity.getResources().getString(R.string.select_promotion));
        vsp_promotion = findViewById(R.id.vsp_promotion);
    }

    private void initUX() {
        // Each tap builds the popup again from the current s_items, so promotions returned by a
        // row delete show up right away.
        vsp_promotion.setOnClickListener(view -> {

            // initialising the promotion dialog
            promotionSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, s_items);
            AppHelper.hideKeyboard(activity, vsp_promotion);
            promotionSpinnerDialog.showSendToPopUp(sp_promotion);

            // When a promotion is picked, it is taken out of s_items so it cannot be picked twice.
            // Its id goes to index 0, so the newest choice is the top row. It gets a fresh
            // VisitPromotionBean, and the adapter is rebuilt with the enlarged list.
            promotionSpinnerDialog.getAdapter().setOnItemClickListener(companyPromotionBean -> {
                promotionSpinnerDialog.getSt_pw().dismiss();
                promotionSpinnerDialog.getTxtSearch().setText("");
                sp_promotion.setText(activity.getResources().getString(R.string.select_promotion));
                AppHelper.hideKeyboard(activity, mRecyclerView);

                s_items.remove(companyPromotionBean);
                // insertion at the top
                d_items.add(0, companyPromotionBean.getId());

                // adding the selected promotion to the map
                promotionsMap.put(companyPromotionBean.getId(), new VisitPromotionBean(
                        companyPromotionBean.getId(), companyPromotionBean.getName(), companyPromotionBean.getAltName(),
                        companyPromotionBean.getIsRequired(), companyPromotionBean.getIsReasonRequired(),
                        companyPromotionBean.getIsReasonSingleSelect(), companyPromotionBean.getImageUrls(),
                        companyPromotionBean.getItemIds()
                ));

                // The adapter is rebuilt instead of notified, so the new adapter holds the current
                // map and d_items.
                initAdapter(new ArrayList<>());
            });
        });
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        // The adapter receives the activity's own map and id list, so row edits and these fields
        // share state.
        adapter = new PromotionAdapter(activity, isDefaultLanguage, hasSelectPromotions, hasRequiredImagesAuditYesPromotions, promotionsMap, reasonList, d_items);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PromotionAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(Integer item, LinkedHashMap<Integer, VisitPromotionBean> promotionsMap, List<Integer> d_items) {
                // The activity takes over the map and list the adapter passes back, so later
                // selections and updateData use the state after the delete. The deleted promotion
                // is then found by id in the catalogue and added back to the end of s_items; an id
                // that is not found adds nothing.
                PromotionActivity.this.promotionsMap = promotionsMap;
                PromotionActivity.this.d_items = d_items;

                for (CompanyPromotionBean companyPromotionBean : promotions) {
                    if (companyPromotionBean.getId().equals(item)) {
                        s_items.add(companyPromotionBean);
                        break;
                    }
                }
            }

            @Override
            public void onImgButtonClick(Integer item) {
                // The tapped promotion is remembered so update() knows which entry the returned
                // images belong to. Nothing opens when there is no entry or its availability id is
                // null.
                currentPromotion = promotionsMap.get(item);
                if (currentPromotion != null && currentPromotion.getAvailabilityId() != null) {

                    Intent intentImages = new Intent(activity, ImagesActivity.class);
                    // The existing image references and image map are passed along, so
                    // ImagesActivity starts from the promotion's earlier images.
                    intentImages.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPromotions.getId());
                    intentImages.putExtra(ImagesExtraFields.imageName.getName(), "promotion");
                    intentImages.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                    // The Serializable casts select the Intent.putExtra overload that accepts
                    // collection values.
                    intentImages.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentPromotion.getImageRef());
                    intentImages.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentPromotion.getImageRefMobileParams());
                    intentImages.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentPromotion.getImageMap());
                    startActivity(intentImages);
                }
            }

            @Override
            public void onReasonClick(Integer item, int position) {
                // The reason popup opens only for a promotion with an availability answer. Null
                // reason id lists and null reason lists are replaced with empty ones before they
                // reach the dialog.
                VisitPromotionBean visitPromotionBean = promotionsMap.get(item);
                if (visitPromotionBean != null && visitPromotionBean.getAvailabilityId() != null) {
                    List<Integer> promotion_reasons = visitPromotionBean.getReasonIds();

                    if (promotion_reasons == null) { promotion_reasons = new ArrayList<>(); }

                    List<ReasonPromotionBean> visitReasonList = visitPromotionBean.getReasonList();
                    if (visitReasonList == null) { visitReasonList = new ArrayList<>(); }

                    // initialising the reasons dialog
                    reasonsPromotionDialog.initiateProductPopUp(activity, isDefaultLanguage, visitPromotionBean.getIsSingleSelection(),
                            activity.getResources().getString(R.string.select_reason), item, promotion_reasons, visitPromotionBean.getReasonName(), visitReasonList);

                    reasonsPromotionDialog.showSendToPopUp(linearActivity);

                    // On Done, the promotion id is read back from the dialog rather than the
                    // captured item. The chosen reason ids and display name are written into that
                    // map entry, and only the row at position is refreshed.
                    reasonsPromotionDialog.getBtnDone().setOnClickListener(view -> {
                        Integer promo_id = reasonsPromotionDialog.getPromotionId();
                        List<Integer> reasons = reasonsPromotionDialog.getPromotionReasons();
                        String promotionReasonName = reasonsPromotionDialog.getPromotionReasonName();

                        VisitPromotionBean visitPromo = promotionsMap.get(promo_id);
                        if (visitPromo != null) {
                            visitPromo.setReasonName(promotionReasonName);
                            visitPromo.setReasonIds(reasons);
                        }
                        promotionsMap.put(promo_id, visitPromo);

                        reasonsPromotionDialog.getSt_pw().dismiss();
                        adapter.notifyItemChanged(position);
                    });
                }
            }

            @Override
            public void onMissingItemsClick(Integer item, int position) {
                // The missing-items popup follows the same rule as reasons: it opens only for an
                // answered promotion, and a null item map is replaced with an empty LinkedHashMap.
                VisitPromotionBean visitPromotionBean = promotionsMap.get(item);
                if (visitPromotionBean != null && visitPromotionBean.getAvailabilityId() != null) {

                    Map<Long, VisitPromotionItemsBean> visitPromotionItemMap = visitPromotionBean.getPromotionItemMap();
                    if (visitPromotionItemMap == null) { visitPromotionItemMap = new LinkedHashMap<>(); }

                    itemsPromotionDialog.initiateProductPopUp(activity, isDefaultLanguage,
                            activity.getResources().getString(R.string.missingItems),
                            item, visitPromotionItemMap, visitPromotionBean.getItemName(),
                            visitPromotionBean.getItemIds());

                    itemsPromotionDialog.showSendToPopUp(linearActivity);

                    itemsPromotionDialog.getBtnDone().setOnClickListener(view -> {
                        Integer promo_id = itemsPromotionDialog.getPromotionId();
                        Map<Long, VisitPromotionItemsBean> items = itemsPromotionDialog.getPromotionItemMap();
                        String promotionItemName = itemsPromotionDialog.getPromotionItemName();

                        VisitPromotionBean visitPromo = promotionsMap.get(promo_id);
                        if (visitPromo != null) {
                            visitPromo.setItemName(promotionItemName);
                            visitPromo.setPromotionItemMap(items);
                            // productAudits is rebuilt from the chosen items, in the map's
                            // iteration order, each time Done is pressed.
                            visitPromo.setProductAudits(new ArrayList<>(items.values()));
                        }
                        promotionsMap.put(promo_id, visitPromo);
                        itemsPromotionDialog.getSt_pw().dismiss();
                        adapter.notifyItemChanged(position);
                    });
                }
            }
        });
    }

    @Override
    public void update(Object o) {
        // Only notifications from ImagesISubject are used, and only after an image-button tap has
        // set currentPromotion.
        if (o instanceof ImagesISubject) {
            if (storeVisitBeanPromotions != null && currentPromotion != null) {
                ImagesISubject iSubject = (ImagesISubject) o;

                currentPromotion.setImageMap(iSubject.getImageMap());
                currentPromotion.setImageRef(iSubject.getItems());
                currentPromotion.setImageRefMobileParams(iSubject.getImagesRef());

                promotionsMap.put(currentPromotion.getId(), currentPromotion);

                // The whole map, now holding the new image data, is written to the visit bean and
                // handed on.
                updateData();

                // Clearing this means a later notification that does not follow a tap changes
                // nothing.
                currentPromotion = null;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Turns on the search and delete-all actions from the parent's menu.
        action_search.setVisible(true);
        action_delete_s.setVisible(true);

        action_delete_s.setTitle(ProgressDialogView.getSpannableMenu(activity,
                getResources().getString(R.string.DeleteAllPromotions)));
        action_delete_s.setOnMenuItemClickListener(item -> {
            confirmationResetModule();
            return false;
        });

        return true;
    }

    @Override
    protected void actionSearch(String query) {
        if (adapter != null) { adapter.filter(query); }
    }

    /**
     * The right-center callback only dismisses the dialog, while the right callback performs the
     * reset.
     */
    private void confirmationResetModule() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.DeleteAllPromotions), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();

                try {
                    // The image files of every saved promotion entry are deleted. Any exception is
                    // logged, so the map is still cleared and the screen rebuilt.
                    if (storeVisitBeanPromotions != null && storeVisitBeanPromotions.getPromotionsMap() != null && storeVisitBeanPromotions.getPromotionsMap().size() > 0) {
                        for (Map.Entry<Integer, VisitPromotionBean> entry : storeVisitBeanPromotions.getPromotionsMap().entrySet()) {
                            FilesHelper.delete_files(entry.getValue().getImageMap());
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Exception", "Exception : " + ex);
                }

                // With the map emptied, getData creates fresh entries again for required
                // promotions (or for all of them when selection is off) and refills s_items.
                if (storeVisitBeanPromotions != null) { storeVisitBeanPromotions.setPromotionsMap(new LinkedHashMap<>()); }
                getData();
            }
        }, false);
    }

    /**
     * Refreshes every row on return, which covers image changes made while ImagesActivity was in
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // notifying adapter changes
        if (adapter != null) { adapter.notifyDataSetChanged(); }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the observer so the subject stops calling this activity after it is
        // destroyed.
        if (imagesISubject != null) { imagesISubject.removeObserver(this, new ArrayList<>()); }
    }

    @Override
    public void finishObserver() { }

    /**
     * Copies the shared map into the visit bean and passes the bean to UpdateData; it does nothing
     * if the visit bean is null.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanPromotions != null) {
            storeVisitBeanPromotions.setPromotionsMap(promotionsMap);
            UpdateData.updatePromotionsVisitBean(storeVisitBeanPromotions);
        }
    }

    @Override
    public void finishSubject() { }

    /**
     * Parent hooks that this screen does not use; getItemPosition always returns 0.
     */
    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {}

    @Override
    protected void actionScan() {}

    @Override
    protected void actionAutomatedScan() {}

    @Override
    protected int getItemPosition(Long itemId) { return 0; }

    @Override
    protected void addItem(ItemBean item) {}
}
