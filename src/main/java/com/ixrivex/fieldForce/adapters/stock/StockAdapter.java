/*
 * Renders a list of stock items as cards. Each card records a counted quantity and, when system
 * stock audit is on, a system quantity, either as one pair of fields or as one pair per unit of
 * measure, plus optional expiry entries with dates, per-unit quantities and image indicators.
 * Typing flows from TextWatchers straight into the shared stockMap, which is mirrored into
 * placement_stockMap under PLACEMENT_ID, and into updated_expiriesMap, which goes back to the host
 * through updateExpiriesMap. Listeners read their item, product, unit or expiry entry back from
 * view tags, so a recycled row works on the data last bound to it. The checkQtyBackground
 * overloads turn fields red where a needed value is missing, and observabaleMap lets stock edits
 * re-check the expiry fields of the same product.
 */
package com.ixrivex.fieldForce.adapters.stock;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BubbleTextGetter for the fast scroller, but getTextToShowInBubble returns null, so
 * this adapter supplies no bubble text.
 */
public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    private final boolean DISPLAY_ITEMS_IN_DROPDOWNS;
    private final boolean showSkuImageInStock;
    private final ImagePopup imagePopup;
    private final boolean isDelistedItem;
    private final boolean hasSysStockAudit;
    private final boolean hasDecimalQty;
    private final boolean hasStockExpiry;
    private final boolean hasStockExpiryRequired;
    private final boolean hasTrackingExpiresModule;
    private final boolean expiryHasDecimalQty;
    /**
     * expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore and expiryCalendarFormat are only
     * forwarded to DatePicker.showDatePicker when the date button of an expiry row is tapped.
     */
    private final Integer expiryMonthAhead;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthBefore;
    private final String expiryCalendarFormat;
    /**
     * Passed to StoreVisitBeanTrackingExpires.addNewExpiry, next to the product's own tracking
     * period, when the first expiry entry of a product is created. branchCompanyId goes to the
     * same call.
     */
    private final Integer expiryTrackingPeriod;
    private final Integer branchCompanyId;
    /**
     * Keyed by the entry's getItem(). Each value is the first expiry entry of a product, and its
     * expiryChild list holds any further entries. The constructor stores the caller's map itself,
     * so every put and remove here changes the caller's map. The whole map is handed back through
     * updateExpiriesMap after each change.
     */
    private final Map<Long, ExpiryParam> updated_expiriesMap;
    /**
     * Used as the key of stockMap inside placement_stockMap, as the prefix of remaining_stockMap
     * keys, and as the first argument of every listener callback.
     */
    private final Integer PLACEMENT_ID;
    /**
     * Fallback product lookup, used in onBindViewHolder only when DataModel's product map has no
     * entry for the item id.
     */
    private final Map<Long, ProductObj> skuStockGroup;
    /**
     * Stock entries of this placement, keyed by product id. Outside dropdown mode an entry is
     * removed once all its quantities are cleared. This same instance is what gets stored into
     * placement_stockMap.
     */
    private final LinkedHashMap<Long, VisitStockBean> stockMap;
    /**
     * Holds stockMap under PLACEMENT_ID while stockMap is non-empty. Every save path removes that
     * key once stockMap becomes empty.
     */
    private final Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap;
    /**
     * Remaining quantities as display strings. The key is "PLACEMENT_ID-productId" for items
     * without units and "PLACEMENT_ID-productId-unitId" per unit. For example, placement 3,
     * product 42 and unit 7 give the key "3-42-7".
     */
    private final Map<String, String> remaining_stockMap;
    /**
     * Full item list. mDisplayedValues is the subset shown after filter. Both are separate copies
     * of the constructor's list, and a delete removes the item from both.
     */
    private final List<ItemBean> mOriginalValues;
    private final List<ItemBean> mDisplayedValues;
    /**
     * Stays null until setOnItemClickListener runs. The expiry, image and delete paths call it
     * without a null check.
     */
    private OnClickListener onClickListener;
    /**
     * Per product id, the expiry quantity EditTexts registered by bindExpiryUOMChild and
     * addExpiryUOM. Each carries its ExpiryParam as a tag, so the stock checkQtyBackground can
     * re-check them when stock quantities change.
     */
    private Map<Long, List<EditText>> observabaleMap;

    /**
     * Callbacks to the hosting screen. Every method receives PLACEMENT_ID first.
     */
    public interface OnClickListener {
        /**
         * Called only from the right-centre button of the delete and reset dialogs, after the
         * product's stock entry has been removed.
         */
        void onDeleteButtonClick(Integer placementId, Long id);

        /**
         * Called after any change to expiry entries: add, date pick, unit quantity edit or delete.
         * It passes the whole updated_expiriesMap.
         */
        void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> updated_expiriesMap);

        /**
         * Called when the image indicator of an expiry unit row is tapped, with that row's entry
         * and unit.
         */
        void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM);
    }

    /**
     * Stores every flag and shared map by reference; only the item list is copied, into two new
     * ArrayLists, so filtering and deleting never change the list the caller passed in.
     */
    public StockAdapter(Activity activity, FragmentManager fragmentManager,
                        boolean isDefaultLanguage, boolean DISPLAY_ITEMS_IN_DROPDOWNS, boolean showSkuImageInStock, ImagePopup imagePopup,
                        boolean isDelistedItem, boolean hasSysStockAudit, boolean hasDecimalQty, boolean hasStockExpiry, boolean hasStockExpiryRequired,
                        boolean hasTrackingExpiresModule, boolean expiryHasDecimalQty, Integer expiryMonthAhead, Integer expiryMonthBuffer,
                        Integer expiryMonthBefore, String expiryCalendarFormat, Integer expiryTrackingPeriod, Integer branchCompanyId,
                        Map<Long, ExpiryParam> updated_expiriesMap, Integer PLACEMENT_ID, Map<Long, ProductObj> skuStockGroup,
                        LinkedHashMap<Long, VisitStockBean> stockMap, Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap,
                        Map<String, String> remaining_stockMap, List<ItemBean> list) {
        this.activity = activity;
        this.manager = fragmentManager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.DISPLAY_ITEMS_IN_DROPDOWNS = DISPLAY_ITEMS_IN_DROPDOWNS;
        this.showSkuImageInStock = showSkuImageInStock;
        this.imagePopup = imagePopup;
        this.isDelistedItem = isDelistedItem;
        this.hasSysStockAudit = hasSysStockAudit;
        this.hasDecimalQty = hasDecimalQty;
        this.hasStockExpiry = hasStockExpiry;

        this.hasStockExpiryRequired = hasStockExpiryRequired;
        this.hasTrackingExpiresModule = hasTrackingExpiresModule;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthAhead = expiryMonthAhead;

        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.expiryTrackingPeriod = expiryTrackingPeriod;

        this.branchCompanyId = branchCompanyId;
        this.updated_expiriesMap = updated_expiriesMap;
        this.PLACEMENT_ID = PLACEMENT_ID;
        this.skuStockGroup = skuStockGroup;

        this.stockMap = stockMap;
        this.placement_stockMap = placement_stockMap;
        this.remaining_stockMap = remaining_stockMap;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(list);
        this.mDisplayedValues.addAll(list);

        observabaleMap = new LinkedHashMap<>();
    }

    @Override
    public StockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView keeps control of attaching the view.
        View v = LayoutInflater.from(activity).inflate(R.layout.stock_list_item, parent, false);
        return new StockAdapter.ViewHolder(v);
    }

    /**
     * Finds the product, tags the card with the item and the title with the product, then builds
     * one of two input sets: per-unit rows or the single quantity fields. It also sets up either
     * the delete or the reset button, and the expiry section for ITEM-family products when
     * hasStockExpiry is on. Rows with a null item, a null id or no matching product are left
     * exactly as the recycled holder had them.
     */
    @Override
    public void onBindViewHolder(final StockAdapter.ViewHolder holder, int position) {
        final ItemBean item = mDisplayedValues.get(position);

        if (item != null && item.getId() != null) {
            ProductObj product = null;

            // DataModel's product map is looked up first; skuStockGroup is tried only when that
            // lookup gives nothing.
            if (DataModel.getInstance().getProducts(activity) != null)
                product = DataModel.getInstance().getProducts(activity).get(item.getId());

            if (product == null && skuStockGroup != null)
                product = skuStockGroup.get(item.getId());

            if (product != null) {
                // These two tags are where every listener below reads the row's item and product.
                // The listeners survive this bind when the holder is recycled, so captured locals
                // would point at an earlier product.
                holder.card_view.setTag(item);
                holder.item_text.setTag(product);
                holder.item_text.setText(product.getDisplayName(isDefaultLanguage));

                //loading thumbnails
                ProductHelper.showProductImage(activity, showSkuImageInStock, holder.linearImg, imagePopup, product.getThumbnailUrl(), product.getImageUrl());

                // visitStockBean is null when the product has nothing stored yet, and bindUOMChild
                // then shows empty fields.
                if (stockMap != null) {
                    VisitStockBean visitStockBean = stockMap.get(product.getId());

                    bindUOMChild(holder, item, product, visitStockBean);
                }

                // In dropdown mode a product can be removed from the list entirely. Otherwise it
                // stays, and only its entered values can be reset.
                if (DISPLAY_ITEMS_IN_DROPDOWNS) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(v -> {
                        AppHelper.closeKeyboard(activity);

                        ItemBean item1 = (ItemBean) holder.card_view.getTag();
                        ProductObj product1 = (ProductObj) holder.item_text.getTag();

                        confirmationDeleteItem(holder, item1, product1);
                    });

                    holder.btnReset.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);

                    // Shows the reset button only while stockMap has an entry for this product.
                    bindResetBtn(holder, product.getId());

                    holder.btnReset.setOnClickListener(v -> {
                        AppHelper.closeKeyboard(activity);

                        ItemBean item1 = (ItemBean) holder.card_view.getTag();
                        ProductObj product1 = (ProductObj) holder.item_text.getTag();

                        confirmationResetItem(holder, item1, product1);
                    });
                }

                // Expiry entries apply only to products whose family type equals
                // FamilyItemType.ITEM's id. The else branch empties childLinear, so expiry views
                // from a product bound earlier to this holder do not stay visible.
                if (hasStockExpiry && product.getFamilyType().equals(FamilyItemType.ITEM.getId())) {
                    bindExpiriesChild(holder, product);

                    holder.relativeAdd.setOnClickListener(v -> {
                        AppHelper.closeKeyboard(activity);

                        ItemBean item1 = (ItemBean) holder.card_view.getTag();
                        ProductObj product1 = (ProductObj) holder.item_text.getTag();

                        if (item1 != null && product1 != null) {
                            // Id of the new expiry entry: the current time in millis and a random
                            // reference, joined by a hyphen.
                            String visitProductExpiryBeanId = DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef();

                            ExpiryParam expiryParamMap = updated_expiriesMap.get(item1.getId());
                            //until first gen key of every product get generated, it doesnt enter the block
                            if (expiryParamMap != null) {
                                // A further entry copies the first entry's company, product,
                                // category, brand, alert days and placement fields. Its quantity
                                // and date start as null and it is not marked remaining. It is
                                // appended to the first entry's expiryChild list.
                                List<ExpiryParam> expiryChild = expiryParamMap.getExpiryChild();
                                if (expiryChild == null)
                                    expiryChild = new ArrayList<>();

                                ExpiryParam expiryParam1 = new ExpiryParam();
                                expiryParam1.setVisitProductExpiryBeanId(visitProductExpiryBeanId);
                                expiryParam1.setBranchCompanyId(expiryParamMap.getBranchCompanyId());
                                expiryParam1.setCompanyId(expiryParamMap.getCompanyId());
                                expiryParam1.setItem(expiryParamMap.getItem());
                                expiryParam1.setProductName(expiryParamMap.getProductName());
                                expiryParam1.setAltProductName(expiryParamMap.getAltProductName());
                                expiryParam1.setQuantity(null);
                                expiryParam1.setDate(null);
                                expiryParam1.setIsRemaining(false);
                                expiryParam1.setAlertDays(expiryParamMap.getAlertDays());
                                expiryParam1.setPlacementId(expiryParamMap.getPlacementId());
                                expiryParam1.setCategoryId(expiryParamMap.getCategoryId());
                                expiryParam1.setSubCategoryId(expiryParamMap.getSubCategoryId());
                                expiryParam1.setBrandId(expiryParamMap.getBrandId());
                                expiryParam1.setBrandName(expiryParamMap.getBrandName());
                                expiryParam1.setAltBrandName(expiryParamMap.getAltBrandName());

                                // The new entry's units are built from the first entry's unit map
                                // through addNewExpiryUOMMap.
                                Map<Integer, ExpiryUOM> uom_map = expiryParamMap.getExpiryUOMMap();
                                expiryParam1.addNewExpiryUOMMap(uom_map);

                                expiryChild.add(expiryParam1);
                                expiryParamMap.setExpiryChild(expiryChild);

                                // Passing the first entry and the child list makes this row's
                                // listeners treat it as a child entry.
                                addExpiryChild(holder, expiryParamMap, expiryParam1, expiryChild);
                            } else {
                                // First expiry entry for this product. Category and subcategory
                                // ids are worked out from the product's parent item before the
                                // entry is built.
                                Long category_id = null;
                                Long subcategory_id = null;
                                Long brand_id = product1.getBrand();

                                //getting category_id and sub_category_id
                                if (product1.getParentItem() != null) {
                                    // If the parent item is a known subcategory, it becomes
                                    // subcategory_id, and its own parent, if a known category,
                                    // becomes category_id. Otherwise the parent item is looked up
                                    // directly as a category. For example, a parent item 12 that
                                    // is a subcategory under category 5 gives subcategory 12 and
                                    // category 5.
                                    ItemType subcategory = DataModel.getInstance().getSubcategories(activity).get(product1.getParentItem());
                                    if (subcategory != null) {
                                        subcategory_id = product1.getParentItem();

                                        if (subcategory.getParentItem() != null) {
                                            ItemType category = DataModel.getInstance().getCategories(activity).get(subcategory.getParentItem());
                                            if (category != null)
                                                category_id = category.getId();
                                        }
                                    } else {
                                        ItemType category = DataModel.getInstance().getCategories(activity).get(product1.getParentItem());
                                        if (category != null)
                                            category_id = product1.getParentItem();
                                    }
                                }

                                ExpiryParam expiryParam1 = StoreVisitBeanTrackingExpires.addNewExpiry(visitProductExpiryBeanId, null, branchCompanyId,
                                        product1.getCompany(), product1.getId(), product1.getName(), product1.getAltname(), product1.getCode(), product1.getCompanyCode(),
                                        null, null, product1.getExpiryTrackingPeriod(), expiryTrackingPeriod, PLACEMENT_ID, category_id,
                                        subcategory_id, brand_id, product1.getBrandName(), product1.getAltbrandName(), false, null, null);

                                // Units come from the item's unit list. The entry then becomes the
                                // product's first entry in updated_expiriesMap, keyed by its
                                // getItem().
                                expiryParam1.addNewExpiryUOMMap(product1.getId(), item1.getUomList());
                                updated_expiriesMap.put(expiryParam1.getItem(), expiryParam1);
                                // A null parent and a null list mark this row as the first entry,
                                // which selects the first-entry branches of its date, quantity and
                                // delete listeners.
                                addExpiryChild(holder, null, expiryParam1, null);
                            }

                            // Reached in both branches, so the host receives the map every time an
                            // entry is added.
                            onClickListener.updateExpiriesMap(PLACEMENT_ID, updated_expiriesMap);
                        }
                    });

                    holder.relativeAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.childLinear.removeAllViews();

                    holder.relativeAdd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Visibility is reset to GONE first because the holder may have shown the button for another
     * product. It becomes visible only outside dropdown mode, and only while stockMap holds an
     * entry for productId.
     */
    private void bindResetBtn(StockAdapter.ViewHolder holder, Long productId) {
        holder.btnReset.setVisibility(View.GONE);

        if (!DISPLAY_ITEMS_IN_DROPDOWNS && stockMap != null && stockMap.get(productId) != null) {
            holder.btnReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Products with units get one input row per unit. Products without units use the card's own
     * quantity and system quantity fields, whose watchers write straight into stockMap and
     * placement_stockMap.
     */
    private void bindUOMChild(StockAdapter.ViewHolder holder, ItemBean item, ProductObj product, VisitStockBean visitStockBean) {
        // Clears unit rows left by the previous product bound to this recycled holder.
        holder.uomLinear.removeAllViews();

        if (item != null && product != null) {
            if (item.getUomList() != null && item.getUomList().size() > 0) {
                // Sorts the item's unit list with IntegerComparator before rows are added, so the
                // rows appear in that order.
                Collections.sort(item.getUomList(), new IntegerComparator());

                holder.linearTxt.setVisibility(View.GONE);
                holder.uomLinear.setVisibility(View.VISIBLE);

                Map<Integer, StockUOM> visitStockUOM = null;

                if (visitStockBean != null) {
                    visitStockUOM = visitStockBean.getStockUOMMap();
                }

                for (UnitOfMeasureObj uom : item.getUomList()) {
                    addUOM(holder, item, product, uom, visitStockUOM);
                }
            } else {
                holder.linearTxt.setVisibility(View.VISIBLE);
                holder.uomLinear.setVisibility(View.GONE);

                if (hasDecimalQty) {
                    holder.item_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    holder.item_sys_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.item_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.item_sys_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                holder.lblRemainingQty.setText("");
                holder.lblRemainingQty.setVisibility(View.GONE);

                // Key has no unit part here. For example, placement 3 and product 42 look up
                // "3-42", and the label reads the remaining string, a space and the stored value.
                if (remaining_stockMap != null && remaining_stockMap.size() > 0) {
                    String key = PLACEMENT_ID + "-" + product.getId();

                    String remaining_qty;
                    if (remaining_stockMap.get(key) != null) {
                        remaining_qty = activity.getResources().getString(R.string.remaining) + " " + remaining_stockMap.get(key);

                        holder.lblRemainingQty.setText(remaining_qty);
                        holder.lblRemainingQty.setVisibility(View.VISIBLE);
                    }
                }

                // The first call judges the row as if nothing were entered, which also re-checks
                // this product's registered expiry fields. The second call runs only when an entry
                // exists and repaints from its saved quantities.
                checkQtyBackground(holder, holder.item_qty_text, holder.item_sys_qty_text, null, null);

                if (visitStockBean != null) {
                    checkQtyBackground(holder, holder.item_qty_text, holder.item_sys_qty_text, visitStockBean.getQuantity(), visitStockBean.getSysQuantity());
                }

                if (visitStockBean != null && visitStockBean.getQuantity() != null) {
                    holder.item_qty_text.setText(String.valueOf(visitStockBean.getQuantity()));
                } else {
                    holder.item_qty_text.setText("");
                }

                // The isFocused check below means programmatic setText calls, including ones made
                // during later binds of this recycled holder, do not write to stockMap. Only
                // typing in the focused field does.
                holder.item_qty_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable qty_text) {
                        if (holder.item_qty_text.isFocused()) {
                            ItemBean item1 = (ItemBean) holder.card_view.getTag();
                            ProductObj product1 = (ProductObj) holder.item_text.getTag();

                            if (item1 != null && product1 != null && stockMap != null) {
                                VisitStockBean visitStockBean1 = stockMap.get(product1.getId());
                                if (visitStockBean1 == null) {
                                    // A missing entry is created here and is stored only if the
                                    // outcome below keeps it.
                                    visitStockBean1 = VisitStockBean.newVisitStockBean(product1, PLACEMENT_ID, item1.getUomList(), isDelistedItem);
                                }

                                // A null result from GetNumber is treated as "no quantity" in
                                // every branch that follows.
                                visitStockBean1.setQuantity(BigDecimalHelper.GetNumber(qty_text.toString().trim()));

                                // A quantity keeps the entry. A cleared quantity drops it only
                                // outside dropdown mode and only when the system quantity is also
                                // null. In dropdown mode the entry is kept even with both values
                                // empty.
                                if (visitStockBean1.getQuantity() != null) {
                                    stockMap.put(product1.getId(), visitStockBean1);
                                } else {
                                    if (!DISPLAY_ITEMS_IN_DROPDOWNS && visitStockBean1.getSysQuantity() == null) {
                                        stockMap.remove(product1.getId());
                                    } else {
                                        stockMap.put(product1.getId(), visitStockBean1);
                                    }
                                }

                                // Keeps placement_stockMap in line with stockMap: it holds the map
                                // while the map is non-empty and drops the key once the map is
                                // empty.
                                if (stockMap.size() > 0)
                                    placement_stockMap.put(PLACEMENT_ID, stockMap);
                                else
                                    placement_stockMap.remove(PLACEMENT_ID);

                                // The reset button appears or disappears as the entry is created
                                // or removed by this edit.
                                bindResetBtn(holder, product1.getId());

                                checkQtyBackground(holder, holder.item_qty_text, holder.item_sys_qty_text, visitStockBean1.getQuantity(), visitStockBean1.getSysQuantity());
                            }
                        }
                    }
                });

                // The system quantity field is shown only when stock audit is on. Its watcher
                // mirrors the quantity watcher, with the roles of quantity and system quantity
                // swapped.
                if (hasSysStockAudit) {
                    holder.item_sys_qty_text.setVisibility(View.VISIBLE);

                    if (visitStockBean != null && visitStockBean.getSysQuantity() != null) {
                        holder.item_sys_qty_text.setText(String.valueOf(visitStockBean.getSysQuantity()));
                    } else {
                        holder.item_sys_qty_text.setText("");
                    }

                    holder.item_sys_qty_text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable sys_qty_text) {
                            if (holder.item_sys_qty_text.isFocused()) {
                                ItemBean item1 = (ItemBean) holder.card_view.getTag();
                                ProductObj product1 = (ProductObj) holder.item_text.getTag();

                                if (item1 != null && product1 != null && stockMap != null) {
                                    VisitStockBean visitStockBean1 = stockMap.get(product1.getId());
                                    if (visitStockBean1 == null) {
                                        visitStockBean1 = VisitStockBean.newVisitStockBean(product1, PLACEMENT_ID, item1.getUomList(), isDelistedItem);
                                    }

                                    // A null system quantity is handled like a null quantity
                                    // above: the entry is removed only outside dropdown mode and
                                    // only when the quantity is also null.
                                    visitStockBean1.setSysQuantity(BigDecimalHelper.GetNumber(sys_qty_text.toString().trim()));

                                    if (visitStockBean1.getSysQuantity() != null) {
                                        stockMap.put(product1.getId(), visitStockBean1);
                                    } else {
                                        if (!DISPLAY_ITEMS_IN_DROPDOWNS && visitStockBean1.getQuantity() == null) {
                                            stockMap.remove(product1.getId());
                                        } else {
                                            stockMap.put(product1.getId(), visitStockBean1);
                                        }
                                    }

                                    if (stockMap.size() > 0)
                                        placement_stockMap.put(PLACEMENT_ID, stockMap);
                                    else
                                        placement_stockMap.remove(PLACEMENT_ID);

                                    bindResetBtn(holder, product1.getId());

                                    checkQtyBackground(holder, holder.item_qty_text, holder.item_sys_qty_text, visitStockBean1.getQuantity(), visitStockBean1.getSysQuantity());
                                }
                            }
                        }
                    });
                } else {
                    holder.item_sys_qty_text.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Variant for products without units: hasUOM is false and no unit map is passed.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, EditText et_qty, EditText et_sys_qty, BigDecimal qty, BigDecimal sys_qty) {
        checkQtyBackground(holder, et_qty, et_sys_qty, false, qty, sys_qty, null);
    }

    /**
     * Resets both fields to the normal background, then turns them red by the unit or no-unit
     * rule. Afterwards it re-checks every expiry field registered for the row's product in
     * observabaleMap, because those fields' rules depend on whether the product has stock
     * quantities.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, EditText et_qty, EditText et_sys_qty, boolean hasUOM,
                                    BigDecimal qty, BigDecimal sys_qty, Map<Integer, StockUOM> uomMap) {
        et_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        et_sys_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

        if (hasUOM) {
            // ========================================================================================
            // if at least one UOM input is filled,
            // ensure that the other uom input fields cant be empty
            // ========================================================================================
            if (uomMap != null) {
                Iterator<Map.Entry<Integer, StockUOM>> uomFilterItr = uomMap.entrySet().iterator();

                //will check that if any of the UOM inputfield assigned qty or not
                //whether it is stock or sysstock
                boolean atleast_one_uom_qty = false;

                // Stops at the first unit that has either a quantity or a system quantity.
                while (uomFilterItr.hasNext()) {
                    Map.Entry<Integer, StockUOM> pair = uomFilterItr.next();
                    StockUOM uom = pair.getValue();

                    if (uom != null && (uom.getQuantity() != null || uom.getSysQuantity() != null)) {
                        atleast_one_uom_qty = true;
                        break;
                    }
                }

                //validate when items come from dropdowns or at least one UOM has a qty
                if (DISPLAY_ITEMS_IN_DROPDOWNS || atleast_one_uom_qty) {
                    //turn uom qty background red if it has no qty
                    if (qty == null) {
                        et_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }

                    //turn uom sys_qty background red if it has no sys_qty
                    if (sys_qty == null) {
                        et_sys_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
            }

            // The product comes from the row tag, so this method needs the row to be bound before
            // it runs.
            ProductObj product = (ProductObj) holder.item_text.getTag();

            if (observabaleMap.get(product.getId()) != null) {
                List<EditText> list = observabaleMap.get(product.getId());

                if (list != null) {
                    for (EditText editText : list) {
                        ExpiryParam expiryParam = (ExpiryParam) editText.getTag();
                        Map<Integer, ExpiryUOM> map = expiryParam.getExpiryUOMMap();

                        // Units are re-checked in IntegerComparator order, and each check is given
                        // the entry's whole unit map.
                        List<ExpiryUOM> expiryUOMList = new ArrayList<>(map.values());
                        Collections.sort(expiryUOMList, new IntegerComparator());

                        for (ExpiryUOM expiryUOM : expiryUOMList) {
                            checkQtyBackground(holder, editText, expiryParam.getExpiryUOMMap(), expiryUOM);
                        }
                    }
                }
            }
        } else {
            // Without units, the quantity turns red when it is empty in dropdown mode, or when it
            // is empty while audit is on and a system quantity exists. The system quantity turns
            // red when it is empty in dropdown mode, or when a quantity exists without it. For
            // example, outside dropdown mode, qty 5 with an empty system quantity turns only the
            // system field red.
            if ((DISPLAY_ITEMS_IN_DROPDOWNS && qty == null) || (qty == null && hasSysStockAudit && sys_qty != null)) {
                et_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }

            if ((DISPLAY_ITEMS_IN_DROPDOWNS && sys_qty == null) || (qty != null && sys_qty == null)) {
                et_sys_qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }

            ProductObj product = (ProductObj) holder.item_text.getTag();

            if (observabaleMap.get(product.getId()) != null) {
                List<EditText> list = observabaleMap.get(product.getId());

                if (list != null) {
                    for (EditText editText : list) {
                        ExpiryParam expiryParam = (ExpiryParam) editText.getTag();

                        // Expiry entries without units register a single quantity field, which is
                        // checked by the entry-level rule.
                        checkQtyBackground(holder, editText, expiryParam);
                    }
                }
            }
        }
    }

    /**
     * Inflates one unit row, tags it with the item, product and unit so its listeners read that
     * row's current data, fills it from stockUOMMap, and appends it to holder.uomLinear.
     */
    private void addUOM(StockAdapter.ViewHolder holder, final ItemBean item, final ProductObj product, final UnitOfMeasureObj uom, Map<Integer, StockUOM> stockUOMMap) {
        // Inflated without a parent. The row only gets its layout params when addView attaches it
        // at the end.
        View v = LayoutInflater.from(activity).inflate(R.layout.stock_uom_item, null);

        final LinearLayout linearItem = v.findViewById(R.id.linearItem);
        linearItem.setTag(item);
        final LinearLayout itemLinear = v.findViewById(R.id.itemLinear);
        itemLinear.setTag(product);
        final TextView lblUOM = v.findViewById(R.id.lblUOM);
        lblUOM.setTag(uom);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView lblRemainingQty = v.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final EditText txtQty = v.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final EditText txtSysQty = v.findViewById(R.id.txtSysQty);
        txtSysQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblUOM.setText(uom.getDisplayUnitName(isDefaultLanguage));

        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);

        if (remaining_stockMap != null && remaining_stockMap.size() > 0) {
            // Per-unit key. For example, placement 3, product 42 and unit 7 look up "3-42-7".
            String key = PLACEMENT_ID + "-" + product.getId() + "-" + uom.getUnitId();

            if (remaining_stockMap.get(key) != null) {
                String remaningStr = activity.getResources().getString(R.string.remaining) + " " + remaining_stockMap.get(key);

                lblRemainingQty.setText(remaningStr);
                lblRemainingQty.setVisibility(View.VISIBLE);
            }
        }

        if (hasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtSysQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtSysQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (hasSysStockAudit) {
            txtSysQty.setVisibility(View.VISIBLE);
        } else {
            txtSysQty.setVisibility(View.GONE);
        }

        // Saved values are shown only when the bean has a StockUOM for this unit id. Otherwise
        // both fields start empty and keep the normal background.
        if (stockUOMMap != null) {
            StockUOM uomStock = stockUOMMap.get(uom.getUnitId());
            if (uomStock != null) {
                if (uomStock.getQuantity() != null) {
                    txtQty.setText(String.valueOf(uomStock.getQuantity()));
                } else {
                    txtQty.setText("");
                }

                if (uomStock.getSysQuantity() != null) {
                    txtSysQty.setText(String.valueOf(uomStock.getSysQuantity()));
                } else {
                    txtSysQty.setText("");
                }

                checkQtyBackground(holder, txtQty, txtSysQty, true, uomStock.getQuantity(), uomStock.getSysQuantity(), stockUOMMap);
            } else {
                txtQty.setText("");
                txtSysQty.setText("");
            }
        } else {
            txtQty.setText("");
            txtSysQty.setText("");
        }

        // When focus leaves the field, the row is re-checked from the stockUOMMap captured at bind
        // time. Nothing happens if that map was null or lacks this unit.
        txtQty.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus && stockUOMMap != null) {
                StockUOM uomStock = stockUOMMap.get(uom.getUnitId());
                if (uomStock != null) {
                    checkQtyBackground(holder, txtQty, txtSysQty, true, uomStock.getQuantity(), uomStock.getSysQuantity(), stockUOMMap);
                }
            }
        });

        TextWatcher watchQtyET = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable qty_et) {
                // Only typing in the focused field is saved. The zeros written into other rows by
                // updateStockMap arrive while those rows are unfocused, so their watchers skip
                // them.
                if (txtQty.isFocused()) {

                    ItemBean item_ = (ItemBean) linearItem.getTag();
                    ProductObj product_ = (ProductObj) itemLinear.getTag();
                    UnitOfMeasureObj uom_ = (UnitOfMeasureObj) lblUOM.getTag();

                    if (item_ != null && product_ != null) {
                        VisitStockBean visitStockBean_ = stockMap.get(product_.getId());
                        if (visitStockBean_ == null) {
                            visitStockBean_ = VisitStockBean.newVisitStockBean(product_, PLACEMENT_ID, item_.getUomList(), isDelistedItem);
                        }

                        // Edits go into the bean's own unit map. If that map has no StockUOM for
                        // the unit id, the edit is not stored.
                        Map<Integer, StockUOM> stockUOMMap = visitStockBean_.getStockUOMMap();

                        StockUOM uomStock = stockUOMMap.get(uom_.getUnitId());
                        if (uomStock != null) {
                            uomStock.setQuantity(BigDecimalHelper.GetNumber(qty_et.toString().trim()));

                            // isQty true makes updateStockMap fill the other units' empty
                            // quantities, not their system quantities.
                            updateStockMap(
                                    product_,
                                    visitStockBean_,
                                    uomStock.getQuantity(),
                                    true,
                                    stockUOMMap,
                                    holder
                            );

                            bindResetBtn(holder, product_.getId());

                            checkQtyBackground(holder, txtQty, txtSysQty, true, uomStock.getQuantity(), uomStock.getSysQuantity(), stockUOMMap);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        txtQty.addTextChangedListener(watchQtyET);

        // Same focus-loss re-check as the quantity field, using the map captured at bind time.
        txtSysQty.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus && stockUOMMap != null) {
                StockUOM uomStock = stockUOMMap.get(uom.getUnitId());
                if (uomStock != null) {
                    checkQtyBackground(holder, txtQty, txtSysQty, true, uomStock.getQuantity(), uomStock.getSysQuantity(), stockUOMMap);
                }
            }
        });

        txtSysQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable sys_qty_et) {
                if (txtSysQty.isFocused()) {
                    ItemBean item_ = (ItemBean) linearItem.getTag();
                    ProductObj product_ = (ProductObj) itemLinear.getTag();
                    UnitOfMeasureObj uom_ = (UnitOfMeasureObj) lblUOM.getTag();

                    VisitStockBean visitStockBean_ = stockMap.get(product_.getId());
                    if (visitStockBean_ == null) {
                        visitStockBean_ = VisitStockBean.newVisitStockBean(product_, PLACEMENT_ID, item_.getUomList(), isDelistedItem);
                    }

                    Map<Integer, StockUOM> stockUOMMap = visitStockBean_.getStockUOMMap();

                    // Mirrors the quantity watcher, storing a system quantity and calling
                    // updateStockMap with isQty false.
                    StockUOM uomStock = stockUOMMap.get(uom_.getUnitId());
                    if (uomStock != null) {
                        uomStock.setSysQuantity(BigDecimalHelper.GetNumber(sys_qty_et.toString().trim()));

                        updateStockMap(
                                product_,
                                visitStockBean_,
                                uomStock.getSysQuantity(),
                                false,
                                stockUOMMap,
                                holder
                        );

                        bindResetBtn(holder, product_.getId());

                        checkQtyBackground(holder, txtQty, txtSysQty, true, uomStock.getQuantity(), uomStock.getSysQuantity(), stockUOMMap);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        holder.uomLinear.addView(v);
    }

    /**
     * Stores a unit edit. A non-null value fills every unit's empty field of the same kind with
     * zero, shows that zero in its row, and keeps the bean. A null value keeps the bean in
     * dropdown mode; otherwise the bean is kept only while some unit still has a quantity or
     * system quantity. For example, with box and piece units, typing 2 in the box quantity sets
     * the piece quantity to 0 and writes "0" into the piece row.
     */
    private void updateStockMap(ProductObj product_, VisitStockBean visitStockBean_, BigDecimal qty, boolean isQty,
                                Map<Integer, StockUOM> stockUOMMap, StockAdapter.ViewHolder holder) {
        if (qty != null) {
            Iterator<Map.Entry<Integer, StockUOM>> itr = stockUOMMap.entrySet().iterator();
            while (itr.hasNext()) {
                // Reset for each unit, so only units that were actually filled with zero have
                // their row text rewritten.
                boolean auto_setZero = false;

                Map.Entry<Integer, StockUOM> pair = itr.next();
                StockUOM uom = pair.getValue();

                //replace null values with 0 from qty etMap
                if (isQty && uom.getQuantity() == null) {
                    uom.setQuantity(BigDecimal.ZERO);
                    auto_setZero = true;
                }
                //replace null values with 0 from sys_qty etMap
                else if (!isQty && uom.getSysQuantity() == null) {
                    uom.setSysQuantity(BigDecimal.ZERO);
                    auto_setZero = true;
                }

                if (auto_setZero) {
                    //running on each child_linearLayout to get filtered items
                    int childcount = holder.uomLinear.getChildCount();

                    // Finds the row whose unit tag has the same unit id. That row's field is
                    // unfocused, so the setText below does not re-enter the save path.
                    for (int k = 0; k < childcount; k++) {
                        View childlay = holder.uomLinear.getChildAt(k);
                        TextView uomLabel_in = childlay.findViewById(R.id.lblUOM);
                        UnitOfMeasureObj uomObj = (UnitOfMeasureObj) uomLabel_in.getTag();

                        if (uomObj.getUnitId().equals(uom.getUnitId())) {
                            EditText txtQty_in = childlay.findViewById(R.id.txtQty);
                            EditText txtSysQty_in = childlay.findViewById(R.id.txtSysQty);

                            if (isQty) {
                                if (uom.getQuantity() != null) {
                                    txtQty_in.setText(String.valueOf(uom.getQuantity()));
                                } else {
                                    txtQty_in.setText("");
                                }
                            } else {
                                if (uom.getSysQuantity() != null) {
                                    txtSysQty_in.setText(String.valueOf(uom.getSysQuantity()));
                                } else {
                                    txtSysQty_in.setText("");
                                }
                            }

                            // Repaints the rewritten row, since its value went from empty to zero.
                            checkQtyBackground(holder, txtQty_in, txtSysQty_in, true, uom.getQuantity(), uom.getSysQuantity(), stockUOMMap);
                        }
                    }
                }
            }

            // The bean is stored even if it was just created, so the first typed value creates the
            // product's entry.
            stockMap.put(product_.getId(), visitStockBean_);
        } else {
            if (DISPLAY_ITEMS_IN_DROPDOWNS) {
                stockMap.put(product_.getId(), visitStockBean_);
            } else {
                boolean removeProduct = true;

                Iterator<Map.Entry<Integer, StockUOM>> itr = stockUOMMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<Integer, StockUOM> pair = itr.next();
                    StockUOM uom = pair.getValue();

                    //running on each child_linearLayout to get filtered items
                    int childcount = holder.uomLinear.getChildCount();

                    // Every row is repainted on a clear, because emptying one unit can change
                    // whether the others must be filled.
                    for (int k = 0; k < childcount; k++) {
                        View childlay = holder.uomLinear.getChildAt(k);
                        TextView uomLabel_in = childlay.findViewById(R.id.lblUOM);
                        UnitOfMeasureObj uomObj = (UnitOfMeasureObj) uomLabel_in.getTag();

                        if (uomObj.getUnitId().equals(uom.getUnitId())) {
                            EditText txtQty_in = childlay.findViewById(R.id.txtQty);
                            EditText txtSysQty_in = childlay.findViewById(R.id.txtSysQty);

                            checkQtyBackground(holder, txtQty_in, txtSysQty_in, true, uom.getQuantity(), uom.getSysQuantity(), stockUOMMap);
                        }
                    }

                    // A single unit with either value is enough to keep the product's entry.
                    if (uom != null && (uom.getQuantity() != null || uom.getSysQuantity() != null)) {
                        removeProduct = false;
                    }
                }

                if (removeProduct) {
                    stockMap.remove(product_.getId());
                } else {
                    stockMap.put(product_.getId(), visitStockBean_);
                }
            }
        }

        // Same sync as in the single-field watchers: placement_stockMap holds stockMap only while
        // stockMap is non-empty.
        if (stockMap.size() > 0)
            placement_stockMap.put(PLACEMENT_ID, stockMap);
        else
            placement_stockMap.remove(PLACEMENT_ID);
    }

    /**
     * Rebuilds the expiry rows from updated_expiriesMap. The first entry is added with no parent
     * and no list. Each child is then added with the first entry and the child list, which decides
     * what its listeners update.
     */
    private void bindExpiriesChild(StockAdapter.ViewHolder holder, ProductObj product) {
        holder.childLinear.removeAllViews();

        ExpiryParam expiryParam = updated_expiriesMap.get(product.getId());

        if (expiryParam != null) {
            addExpiryChild(holder, null, expiryParam, null);

            List<ExpiryParam> expiryChild = expiryParam.getExpiryChild();

            if (expiryChild != null && expiryChild.size() > 0) {
                for (ExpiryParam expiryParam1 : expiryChild) {
                    addExpiryChild(holder, expiryParam, expiryParam1, expiryChild);
                }
            }
        }
    }

    /**
     * Inflates one expiry entry row and appends it to holder.childLinear. Three tags carry the
     * state every listener reads. linearItem holds the parent first entry, or null for the first
     * entry itself. itemLinear holds this entry. The delete button holds the child list, or null
     * for the first entry.
     */
    private void addExpiryChild(StockAdapter.ViewHolder holder, ExpiryParam expiryParam, ExpiryParam expiryParam1, List<ExpiryParam> expiryChild) {
        View v = LayoutInflater.from(activity).inflate(R.layout.expiry_child_item_, null);
        final LinearLayout linearItem = v.findViewById(R.id.linearItem);
        linearItem.setTag(expiryParam);

        final LinearLayout itemLinear = v.findViewById(R.id.itemLinear);
        itemLinear.setTag(expiryParam1);

        final TextView btnDate = v.findViewById(R.id.btnDate);
        btnDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView lblRemainingQty = v.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRemainingQty.setVisibility(View.GONE);

        final EditText txtQty = v.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView deleteButton = v.findViewById(R.id.image_x_button);
        deleteButton.setTypeface(AppHelper.getTypefaceMedium(activity));
        deleteButton.setTag(expiryChild);
        deleteButton.setVisibility(View.VISIBLE);

        final LinearLayout uomLinear = v.findViewById(R.id.uomLinear);

        // Placeholder label. It is replaced below when the entry's date parses.
        btnDate.setText(activity.getResources().getString(R.string.select_date));
        btnDate.setOnClickListener(v1 -> {
            // The picker opens only when checkAutoDateTime returns true; otherwise the tap does
            // nothing.
            boolean checkAutoDateTime = DateTimeHelper.checkAutoDateTime(activity);

            if (checkAutoDateTime) {
                DatePicker.showDatePicker(activity, manager, expiryCalendarFormat, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, new DatePicker.dateListener() {
                    @Override
                    public void monthPicker(Calendar cal) {
                        // A null calendar is ignored. A month pick stores DateUtils.getDefaultDate
                        // of the chosen time as the entry's date.
                        if (cal != null) {
                            ExpiryParam expiryParam1_ = (ExpiryParam) itemLinear.getTag();
                            ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                            List<ExpiryParam> expiryChild_ = (List<ExpiryParam>) deleteButton.getTag();

                            // A child entry is removed and appended again, which moves it to the
                            // end of the child list. The first entry is just updated in place.
                            if (expiryParam_ != null && expiryChild_ != null) {
                                expiryChild_.remove(expiryParam1_);

                                expiryParam1_.setDate(DateUtils.getDefaultDate(cal.getTime()));

                                expiryChild_.add(expiryParam1_);
                                expiryParam_.setExpiryChild(expiryChild_);
                            } else {
                                expiryParam1_.setDate(DateUtils.getDefaultDate(cal.getTime()));
                            }

                            btnDate.setText(DateUtils.getDisplayedDate(cal.getTime()));

                            // Turns the date button red only while the date is null. Rebinding the
                            // unit inputs makes them visible again after they were hidden for
                            // having no date.
                            checkQtyBackground(holder, btnDate, expiryParam1_, false);

                            bindExpiryUOMChild(holder, uomLinear, txtQty, expiryParam1_);

                            onClickListener.updateExpiriesMap(PLACEMENT_ID, updated_expiriesMap);
                        }
                    }

                    @Override
                    public void datePicker(Date finalDate, String displayedDate, String defaultDate) {
                        // Same flow as monthPicker, except the stored and displayed strings come
                        // straight from the picker.
                        ExpiryParam expiryParam1_ = (ExpiryParam) itemLinear.getTag();
                        ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                        List<ExpiryParam> expiryChild_ = (List<ExpiryParam>) deleteButton.getTag();

                        if (expiryParam_ != null && expiryChild_ != null) {
                            expiryChild_.remove(expiryParam1_);

                            expiryParam1_.setDate(defaultDate);

                            expiryChild_.add(expiryParam1_);
                            expiryParam_.setExpiryChild(expiryChild_);
                        } else {
                            expiryParam1_.setDate(defaultDate);
                        }

                        btnDate.setText(displayedDate);

                        checkQtyBackground(holder, btnDate, expiryParam1_, false);

                        bindExpiryUOMChild(holder, uomLinear, txtQty, expiryParam1_);

                        onClickListener.updateExpiriesMap(PLACEMENT_ID, updated_expiriesMap);
                    }
                });
            }
        });

        if (expiryHasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Checked before the initial setText. The watcher below is added afterwards, so the
        // initial value is not saved back.
        checkQtyBackground(holder, txtQty, expiryParam1);

        if (expiryParam1.getQuantity() != null) {
            txtQty.setText(String.valueOf(expiryParam1.getQuantity()));
        } else {
            txtQty.setText("");
        }

        // No focus check here. The row is inflated fresh on every bind and the watcher is attached
        // after the initial setText, so only later edits reach it.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable qty_et) {
                ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                List<ExpiryParam> expiryChild_ = (List<ExpiryParam>) deleteButton.getTag();
                ExpiryParam expiryParam1_ = (ExpiryParam) itemLinear.getTag();

                // Like the date listener, a child entry is moved to the end of its list when its
                // quantity changes.
                if (expiryParam_ != null && expiryChild_ != null) {
                    expiryChild_.remove(expiryParam1_);

                    BigDecimal qty = BigDecimalHelper.GetNumber(qty_et.toString().trim());
                    expiryParam1_.setQuantity(qty);

                    expiryChild_.add(expiryParam1_);
                    expiryParam_.setExpiryChild(expiryChild_);
                } else {
                    BigDecimal qty = BigDecimalHelper.GetNumber(qty_et.toString().trim());
                    expiryParam1_.setQuantity(qty);
                }

                checkQtyBackground(holder, txtQty, expiryParam1_);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // isParent is false, so every entry, first or child, shows a red date button while it has
        // no date.
        checkQtyBackground(holder, btnDate, expiryParam1, false);

        bindExpiryUOMChild(holder, uomLinear, txtQty, expiryParam1);

        // An entry without a parseable date hides both quantity inputs, so a date has to be chosen
        // before quantities can be entered. A parse exception is handled the same way as a null
        // result. This runs after bindExpiryUOMChild, so the hiding here overrides the visibility
        // set there.
        if (expiryParam1.getDate() != null) {
            try {
                Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(expiryParam1.getDate());

                if (date != null) {
                    btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                } else {
                    uomLinear.setVisibility(View.GONE);
                    txtQty.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                uomLinear.setVisibility(View.GONE);
                txtQty.setVisibility(View.GONE);
            }
        } else {
            uomLinear.setVisibility(View.GONE);
            txtQty.setVisibility(View.GONE);
        }

        // Deletes the images of this entry's units, then removes the entry from the model in one
        // of three ways, depending on whether it is a child, a first entry with children, or a
        // first entry alone.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ExpiryParam expiryParam1_ = (ExpiryParam) itemLinear.getTag();

                    if (expiryParam1_ != null) {
                        //delete the images of every UOM
                        if (expiryParam1_.getExpiryUOMMap() != null && expiryParam1_.getExpiryUOMMap().size() > 0) {
                            Iterator<Map.Entry<Integer, ExpiryUOM>> total = expiryParam1_.getExpiryUOMMap().entrySet().iterator();
                            while (total.hasNext()) {
                                Map.Entry<Integer, ExpiryUOM> pair = total.next();
                                ExpiryUOM expiryUOM = pair.getValue();

                                if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0) {
                                    FilesHelper.delete_files(expiryUOM.getImageMap());
                                }
                            }
                        }

                        List<ExpiryParam> expiryChild_ = (List<ExpiryParam>) deleteButton.getTag();
                        ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();

                        // Child entry: it is removed from the parent's list. If that leaves no
                        // children and the first entry has no date, the product's key is dropped
                        // from the map.
                        if (expiryParam_ != null && expiryChild_ != null && expiryChild_.size() > 0) {
                            expiryChild_.remove(expiryParam1_);
                            expiryParam_.setExpiryChild(expiryChild_);

                            if (expiryChild_.size() == 0 && expiryParam_.getDate() == null) {
                                updated_expiriesMap.remove(expiryParam_.getItem());
                            }
                        } else if (expiryParam1_.getExpiryChild() != null && expiryParam1_.getExpiryChild().size() > 0) {
                            //deleting the first entry: its first child takes its place
                            ExpiryParam expiryParam0_ = expiryParam1_.getExpiryChild().get(0);
                            // For example, with first entry A and children B and C, B is taken out
                            // of A's list, given A's remaining list [C] as its own, and stored as
                            // the product's first entry. The rows are then rebuilt from the map.
                            expiryParam1_.getExpiryChild().remove(expiryParam0_);
                            expiryParam0_.setExpiryChild(expiryParam1_.getExpiryChild());

                            updated_expiriesMap.put(expiryParam1_.getItem(), expiryParam0_);

                            // The promoted entry is dropped as well when it has no date and no
                            // children left.
                            ExpiryParam expiryParam = updated_expiriesMap.get(expiryParam1_.getItem());
                            if (expiryParam != null && expiryParam.getDate() == null
                                    && (expiryParam.getExpiryChild() == null || expiryParam.getExpiryChild().size() <= 0)) {
                                updated_expiriesMap.remove(expiryParam1_.getItem());
                            }

                            bindExpiriesChild(holder, (ProductObj) holder.item_text.getTag());
                        } else {
                            // First entry with no children: the product's key is removed from the
                            // map.
                            updated_expiriesMap.remove(expiryParam1_.getItem());
                        }

                        // Empties linearItem's children rather than detaching the whole inflated
                        // row from childLinear.
                        linearItem.removeAllViews();


                        onClickListener.updateExpiriesMap(PLACEMENT_ID, updated_expiriesMap);
                    }
                } catch (Exception e) {
                    Log.d("Exception", "Exception");
                }
            }
        });

        // An entry marked as remaining cannot change its date or be deleted. If it has no units,
        // its remaining quantity is shown on the row.
        if (expiryParam1.getIsRemaining()) {
            btnDate.setOnClickListener(null);
            deleteButton.setOnClickListener(null);

            deleteButton.setVisibility(View.GONE);

            if (expiryParam1.getRemainingQty() != null && (expiryParam1.getExpiryUOMMap() == null || expiryParam1.getExpiryUOMMap().size() <= 0)) {
                String str = activity.getResources().getString(R.string.remainingQty) + ": " + expiryParam1.getRemainingQty();

                lblRemainingQty.setText(str);
                lblRemainingQty.setVisibility(View.VISIBLE);
            }
        }

        holder.childLinear.addView(v);
    }

    /**
     * With units, the single quantity field is hidden and one row per unit is added in
     * IntegerComparator order. Without units, the single field is shown, tagged with the entry,
     * and registered in observabaleMap so stock edits re-check it.
     */
    private void bindExpiryUOMChild(StockAdapter.ViewHolder holder, LinearLayout uomLinear, EditText txtQty, ExpiryParam expiryParam1) {
        uomLinear.removeAllViews();

        if (expiryParam1 != null && expiryParam1.getExpiryUOMMap() != null && expiryParam1.getExpiryUOMMap().size() > 0) {
            txtQty.setVisibility(View.GONE);
            uomLinear.setVisibility(View.VISIBLE);

            Map<Integer, ExpiryUOM> uomMap = expiryParam1.getExpiryUOMMap();

            List<ExpiryUOM> expiryUOMList = new ArrayList<>(uomMap.values());
            Collections.sort(expiryUOMList, new IntegerComparator());

            for (ExpiryUOM uom : expiryUOMList) {
                addExpiryUOM(holder, uomLinear, expiryParam1, uom);
            }
        } else {
            uomLinear.setVisibility(View.GONE);
            txtQty.setVisibility(View.VISIBLE);

            txtQty.setTag(expiryParam1);

            ProductObj product = (ProductObj) holder.item_text.getTag();

            // The list for a product is created on first use and then appended to.
            if (observabaleMap.get(product.getId()) == null) {
                observabaleMap.put(product.getId(), new ArrayList<EditText>());
            }

            observabaleMap.get(product.getId()).add(txtQty);
        }
    }

    /**
     * Inflates one unit row of an expiry entry. It shows the remaining quantity and the image
     * indicator, saves typed quantities into the ExpiryUOM, and appends the row to
     * parent_uomLinear.
     */
    private void addExpiryUOM(StockAdapter.ViewHolder holder, LinearLayout parent_uomLinear, ExpiryParam expiryParam1, ExpiryUOM uom) {
        View v = LayoutInflater.from(activity).inflate(R.layout.expiry_uom_item_, null);
        final LinearLayout linearItem = v.findViewById(R.id.linearItem);
        linearItem.setTag(expiryParam1);

        final LinearLayout itemLinear = v.findViewById(R.id.itemLinear);
        itemLinear.setTag(uom);

        final TextView lblRemainingQty = v.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView lblUOM = v.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        final EditText txtQty = v.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        //kept so the field can be re-validated when the stock quantities change
        txtQty.setTag(expiryParam1);

        ProductObj product = (ProductObj) holder.item_text.getTag();

        if (observabaleMap.get(product.getId()) == null) {
            observabaleMap.put(product.getId(), new ArrayList<EditText>());
        }

        observabaleMap.get(product.getId()).add(txtQty);

        final RelativeLayout relativeImg = v.findViewById(R.id.relativeImg);
        final ImageView ImgUnselected = v.findViewById(R.id.ImgUnselected);
        final ImageView ImgSelected = v.findViewById(R.id.ImgSelected);

        lblUOM.setText(uom.getDisplayUnitName(isDefaultLanguage));

        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);

        // A unit's own remaining quantity is shown whenever it is set, regardless of the entry's
        // remaining flag.
        if (uom.getRemainingQty() != null) {
            String str = activity.getResources().getString(R.string.remainingQty) + ": " + uom.getRemainingQty();

            lblRemainingQty.setText(str);
            lblRemainingQty.setVisibility(View.VISIBLE);
        }

        if (expiryHasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Checked before the initial setText. The watcher is added afterwards, so the initial
        // value is not saved.
        checkQtyBackground(holder, txtQty, expiryParam1.getExpiryUOMMap(), uom);

        if (uom.getQuantity() != null) {
            txtQty.setText(String.valueOf(uom.getQuantity()));
        } else {
            txtQty.setText("");
        }

        // No focus check. Zeros written into other rows below also run those rows' watchers, which
        // then store their zero and notify the host again.
        TextWatcher watchQtyET = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable qty_et) {
                Map<Integer, ExpiryUOM> expiryUOMMap_ = ((ExpiryParam) linearItem.getTag()).getExpiryUOMMap();
                ExpiryUOM uom_ = (ExpiryUOM) itemLinear.getTag();

                BigDecimal qty = BigDecimalHelper.GetNumber(qty_et.toString().trim());
                uom_.setQuantity(qty);

                if (uom_.getQuantity() != null) {
                    // The indicator is recoloured only while the unit has no image refs. It turns
                    // red once the quantity reaches expiryImageRequired, compared with compareTo
                    // so scale is ignored. For example, with 10 required, 10 or 12.5 give red and
                    // 9 gives blue.
                    if ((uom_.getImageRef() == null || uom_.getImageRef().size() == 0)) {
                        if (uom_.getExpiryImageRequired() != null && uom_.getQuantity().compareTo(new BigDecimal(uom_.getExpiryImageRequired())) >= 0) {
                            relativeImg.setBackgroundResource(R.drawable.border_circle_red);
                        } else {
                            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                        }
                    }

                    // Once one unit has a quantity, every other unit of the entry with no quantity
                    // gets zero, and its row shows 0.
                    if (expiryUOMMap_ != null) {
                        Iterator<Map.Entry<Integer, ExpiryUOM>> total = expiryUOMMap_.entrySet().iterator();
                        while (total.hasNext()) {
                            Map.Entry<Integer, ExpiryUOM> pair = total.next();

                            if (pair.getValue() != null) {
                                ExpiryUOM expiryUOM = pair.getValue();

                                if (expiryUOM.getQuantity() == null) {
                                    Integer unitId = expiryUOM.getUnitId();

                                    expiryUOM.setQuantity(BigDecimal.ZERO);

                                    //running on each child_linearLayout to get filtered items
                                    int childcount = parent_uomLinear.getChildCount();

                                    // The matching row is found by the unit id of the ExpiryUOM
                                    // tag on its itemLinear.
                                    for (int k = 0; k < childcount; k++) {
                                        View childlay = parent_uomLinear.getChildAt(k);
                                        LinearLayout itemLinear_ = childlay.findViewById(R.id.itemLinear);
                                        ExpiryUOM uomObj = (ExpiryUOM) itemLinear_.getTag();

                                        if (uomObj.getUnitId().equals(unitId)) {
                                            EditText txtQty_in = childlay.findViewById(R.id.txtQty);

                                            if (uomObj.getQuantity() != null) {
                                                txtQty_in.setText(String.valueOf(uomObj.getQuantity()));
                                            } else {
                                                txtQty_in.setText("");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A cleared quantity never requires an image, so the indicator goes back to
                    // blue unless images exist.
                    if ((uom_.getImageRef() == null || uom_.getImageRef().size() == 0)) {
                        relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                    }
                }

                // Re-checks this field against the whole unit map and notifies the host even when
                // only the colours changed.
                checkQtyBackground(holder, txtQty, expiryUOMMap_, uom_);

                onClickListener.updateExpiriesMap(PLACEMENT_ID, updated_expiriesMap);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        txtQty.addTextChangedListener(watchQtyET);

        //image indicator: filled when images exist, red border when an image is required for the qty
        if (uom.getImageRef() != null && uom.getImageRef().size() > 0) {
            // Existing images fill the indicator, whatever the quantity.
            relativeImg.setBackgroundResource(R.drawable.circle_blue);

            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            if (uom.getQuantity() != null && uom.getExpiryImageRequired() != null && uom.getQuantity().compareTo(new BigDecimal(uom.getExpiryImageRequired())) >= 0) {
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }

            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }

        // Reads the entry and unit from the tags at tap time and forwards them to the host.
        relativeImg.setOnClickListener(v2 -> {
            ExpiryParam expiryParam = (ExpiryParam) linearItem.getTag();
            ExpiryUOM expiryUOM_ = (ExpiryUOM) itemLinear.getTag();

            if (expiryParam != null && expiryUOM_ != null) {
                onClickListener.onChildImgButtonClick(PLACEMENT_ID, expiryParam, expiryUOM_);
            }
        });

        parent_uomLinear.addView(v);
    }

    /**
     * Variant for the date button. isParent selects the first-entry rule inside the core check.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, TextView textView, ExpiryParam expiryParam, boolean isParent) {
        checkQtyBackground(holder, true, textView, null, expiryParam,
                isParent, null, null);
    }

    /**
     * Variant for the single quantity field of an expiry entry without units.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, EditText editText, ExpiryParam expiryParam) {
        checkQtyBackground(holder, false, null, editText, expiryParam,
                false, null, null);
    }

    /**
     * Variant for one unit's quantity field, judged against the whole unit map of its entry.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, EditText editText, Map<Integer, ExpiryUOM> expiryUOMMap, ExpiryUOM expiryUOM) {
        checkQtyBackground(holder, false, null, editText,
                null, false, expiryUOMMap, expiryUOM);
    }

    /**
     * Resets the view to the normal background, then turns it red by one of four rules: date with
     * isParent, date without, unit quantity, or single quantity. Unit and single quantity rules
     * consult ifParentHasQty, so their result changes with stockMap.
     */
    private void checkQtyBackground(StockAdapter.ViewHolder holder, boolean isTextView, TextView textView, EditText editText,
                                    ExpiryParam expiryParam, boolean isParent, Map<Integer, ExpiryUOM> expiryUOMMap, ExpiryUOM uom) {
        if (isTextView) {
            if (textView != null) {
                textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

                if (isParent) {
                    // With isParent, the date is red only when it is missing and the entry has
                    // children. Without isParent, a missing date alone is enough.
                    if (expiryParam != null && expiryParam.getDate() == null && expiryParam.getExpiryChild() != null &&
                            expiryParam.getExpiryChild().size() > 0) {
                        textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                } else {
                    if (expiryParam != null && expiryParam.getDate() == null) {
                        textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
            }
        } else {
            if (editText != null) {
                editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

                if (uom != null) {
                    // A unit field is red when it is empty and either hasStockExpiryRequired holds
                    // with stock present, or no unit has a remaining quantity. Otherwise it is red
                    // when empty while some unit has a remaining quantity and some unit has a
                    // quantity. For example, with the flag off and no remaining quantities, every
                    // empty unit field is red.
                    if ((hasStockExpiryRequired && ifParentHasQty(holder) || ifNoneOfUomHasRemainingQty(expiryUOMMap)) && uom.getQuantity() == null) {
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    } else if (!ifNoneOfUomHasRemainingQty(expiryUOMMap) && !ifNoneOfUomHasQty(expiryUOMMap) && uom.getQuantity() == null) {
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                } else {
                    // A single field is red when it is empty and either hasStockExpiryRequired
                    // holds with stock present, or the entry is not a remaining one.
                    if (expiryParam != null && expiryParam.getQuantity() == null &&
                            (hasStockExpiryRequired && ifParentHasQty(holder) || !expiryParam.getIsRemaining())) {
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
            }
        }
    }

    /**
     * Returns true for a null or empty map, and false as soon as any unit has a remaining
     * quantity.
     */
    private boolean ifNoneOfUomHasRemainingQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
            Iterator<Map.Entry<Integer, ExpiryUOM>> total = expiryUOMMap.entrySet().iterator();
            while (total.hasNext()) {
                Map.Entry<Integer, ExpiryUOM> pair = total.next();

                if (pair.getValue().getRemainingQty() != null)
                    return false;
            }
        }

        return true;
    }

    /**
     * Returns true for a null or empty map, and false as soon as any unit has a quantity.
     */
    private boolean ifNoneOfUomHasQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
            Iterator<Map.Entry<Integer, ExpiryUOM>> total = expiryUOMMap.entrySet().iterator();
            while (total.hasNext()) {
                Map.Entry<Integer, ExpiryUOM> pair = total.next();

                if (pair.getValue().getQuantity() != null)
                    return false;
            }
        }

        return true;
    }

    /**
     * True when the row's product has a stock entry with any quantity or system quantity. That is
     * checked per unit when its unit map is non-empty, and on the bean itself otherwise. A
     * non-empty unit map with nothing filled gives false.
     */
    private boolean ifParentHasQty(StockAdapter.ViewHolder holder) {
        ProductObj product = (ProductObj) holder.item_text.getTag();

        VisitStockBean visitStockBean = stockMap.get(product.getId());

        if (visitStockBean != null) {
            if (visitStockBean.getStockUOMMap() != null && visitStockBean.getStockUOMMap().size() > 0) {
                Iterator<Map.Entry<Integer, StockUOM>> itr = visitStockBean.getStockUOMMap().entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<Integer, StockUOM> pair = itr.next();
                    StockUOM uom = pair.getValue();

                    if (uom.getQuantity() != null || uom.getSysQuantity() != null)
                        return true;
                }
            } else if (visitStockBean.getQuantity() != null || visitStockBean.getSysQuantity() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * When tracking expiries is on and the product has an expiry entry, the dialog gets a title, a
     * delete-with-expiries label and cancel; otherwise it shows yes and no. The centre callback
     * removes the product from stockMap and from both lists. The right-centre callback does the
     * same and also calls onDeleteButtonClick.
     */
    private void confirmationDeleteItem(final StockAdapter.ViewHolder holder, final ItemBean item, final ProductObj product) {
        Integer title, btnString, thirdBtnString;

        if (hasTrackingExpiresModule && updated_expiriesMap != null && updated_expiriesMap.get(item.getId()) != null) {
            title = R.string.deleteStock;
            btnString = R.string.deleteStockExpiries;
            thirdBtnString = R.string.cancel;
        } else {
            title = null;
            btnString = R.string.yes;
            thirdBtnString = R.string.no;
        }

        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + product.getDisplayName(isDefaultLanguage) + " ?",
                null, null, title, btnString, thirdBtnString,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        //delete product from Stock
                        stockMap.remove(item.getId());
                        // The item is removed from both the displayed and the original lists.
                        mOriginalValues.remove(item);
                        mDisplayedValues.remove(item);
                        // The position is read from the holder when the button is pressed, so it
                        // reflects moves since the row was bound.
                        notifyItemRemoved(holder.getBindingAdapterPosition());
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        //delete product from Stock
                        stockMap.remove(item.getId());
                        mOriginalValues.remove(item);
                        mDisplayedValues.remove(item);
                        notifyItemRemoved(holder.getBindingAdapterPosition());

                        onClickListener.onDeleteButtonClick(PLACEMENT_ID, item.getId());
                    }
                }, false);
    }

    /**
     * Uses the same dialog choice as delete, but the product stays in the list. Its stock entry is
     * removed and the row is rebound, which shows empty fields and hides the reset button.
     */
    private void confirmationResetItem(final StockAdapter.ViewHolder holder, final ItemBean item, final ProductObj product) {
        Integer title, btnString, thirdBtnString;

        if (hasTrackingExpiresModule && updated_expiriesMap != null && updated_expiriesMap.get(item.getId()) != null) {
            title = R.string.deleteStock;
            btnString = R.string.deleteStockExpiries;
            thirdBtnString = R.string.cancel;
        } else {
            title = null;
            btnString = R.string.yes;
            thirdBtnString = R.string.no;
        }

        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confReset) + " " + product.getDisplayName(isDefaultLanguage) + " ?",
                null, null, title, btnString, thirdBtnString,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        //delete product from Stock
                        stockMap.remove(item.getId());
                        notifyItemChanged(holder.getBindingAdapterPosition());
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        //delete product from Stock
                        stockMap.remove(item.getId());
                        notifyItemChanged(holder.getBindingAdapterPosition());

                        onClickListener.onDeleteButtonClick(PLACEMENT_ID, item.getId());
                    }
                }, false);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever filtering or deleting shifts it.
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty displayed list gives 0, the same as its size.
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }

        return mDisplayedValues.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returning null means the fast scroller bubble gets no text.
        return null;
    }

    /**
     * Linear search of the displayed list. Returns the first index whose item id equals productId,
     * or 0 when productId is null or no item matches.
     */
    public int getItemPosition(Long productId) {
        if (mDisplayedValues != null && productId != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getId().equals(productId)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Returns the unfiltered list itself rather than a copy, so callers see deletions made later.
     */
    public List<ItemBean> getArrayList() {
        return mOriginalValues;
    }

    /**
     * Empty text restores every item. Otherwise it keeps the items ToolbarActivity.addProduct
     * accepts, in their original order, and rebinds all rows.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            if (mOriginalValues != null) {
                for (ItemBean item : mOriginalValues) {
                    if (ToolbarActivity.addProduct(charText, item)) {
                        mDisplayedValues.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Inner class, so its constructor can use the adapter's activity for typefaces. It holds the
     * card's fixed views; unit and expiry rows are added into uomLinear and childLinear on each
     * bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView card_view;

        private final LinearLayout linearImg;
        private final TextView item_text;
        private final LinearLayout linearTxt;

        private final TextView lblRemainingQty;
        private final EditText item_qty_text;
        private final EditText item_sys_qty_text;
        private final LinearLayout uomLinear;

        private final RelativeLayout relativeAdd;
        private final LinearLayout childLinear;

        private final TextView btnReset;
        private final ImageButton deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);

            this.linearImg = itemView.findViewById(R.id.linearImg);
            this.item_text = itemView.findViewById(R.id.item_text);
            this.item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.linearTxt = itemView.findViewById(R.id.linearTxt);

            this.lblRemainingQty = itemView.findViewById(R.id.lblRemainingQty);
            this.lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.item_qty_text = itemView.findViewById(R.id.item_qty_text);
            this.item_qty_text.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.item_sys_qty_text = itemView.findViewById(R.id.item_sys_qty_text);
            this.item_sys_qty_text.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.uomLinear = itemView.findViewById(R.id.uomLinear);

            this.relativeAdd = itemView.findViewById(R.id.relativeAdd);
            this.childLinear = itemView.findViewById(R.id.ChildLinear);

            this.btnReset = itemView.findViewById(R.id.btnReset);
            this.btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The card's delete button, shown only in dropdown mode.
            this.deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }
}
