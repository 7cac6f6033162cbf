/*
 * Binds one product row of a stock count, grouped by placement, to editable quantity fields and,
 * for expiry-tracked items, to a nested list of expiry entries with a date, a quantity and
 * optional per-unit quantities. The row reads and writes shared maps handed in by its creator: the
 * placement's stock map of VisitStockBean keyed by product id, and update_placement_expiriesMap of
 * ExpiryParam keyed by placement and then by product. bind must run first. It resolves the
 * product, stores it and the positions in view tags, then builds the stock fields through
 * bindUOMChild and the expiry rows through bindExpiriesChild. Text watchers and click handlers
 * read those tags back when they fire, change the shared maps, repaint empty required fields red
 * through the checkQtyBackground overloads, and report changes through OnClickListener.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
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
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SummaryStockChildViewHolder extends ChildViewHolder {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final boolean showSkuImageInStock;
    private final ImagePopup imagePopup;
    private final boolean displayAllItems;
    private final boolean hasDecimalQty;
    private final boolean hasSysStockAudit;
    private final boolean hasStockExpiry;
    private final boolean hasStockExpiryRequired;
    private final LinearLayout linearImg;
    private final View helpView1;
    private final View helpView2;
    private final LinearLayout linearItem;
    private final LinearLayout LinearItem_text;
    private final TextView item_text;
    private final TextView lblRemainingQty;
    private final LinearLayout linearTxt;
    private final EditText item_qty_text;
    private final EditText item_sys_qty_text;
    /**
     * Set on every bind to this placement's entry in placement_stockMap, so the watchers write
     * straight into the shared map rather than a copy. If the placement has no entry, bind skips
     * bindUOMChild and the quantity fields are left as they were.
     */
    private Map<Long, VisitStockBean> stockMap;
    private final LinearLayout uomLinear;
    private final RelativeLayout relativeAdd;
    private final LinearLayout childLinear;
    private final ImageButton deleteButton;
    private OnClickListener onClickListener;
    /**
     * For each product id, the expiry quantity fields this holder has created, each tagged with
     * its ExpiryParam. checkQtyBackground walks this list so that an edit to the stock quantity
     * also repaints the expiry inputs whose colour depends on it. This class only appends to these
     * lists.
     */
    private Map<Long, List<EditText>> observabaleMap;
    private final Map<Long, ProductObj> skuStockGroup;
    /**
     * Text to show after the "remaining" label. Keys are "placementId-productId" for
     * single-quantity products and "placementId-productId-unitId" for unit rows.
     */
    private final Map<String, String> remaining_stockMap;
    /**
     * Placement id to that placement's product-id-to-VisitStockBean map. This holder only reads
     * the outer map and writes into the inner maps.
     */
    private final Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap;
    private final boolean hasTrackingExpiresModule;
    private final boolean expiryHasDecimalQty;
    private final Integer expiryMonthAhead;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthBefore;
    private final String expiryCalendarFormat;
    private final Integer expiryTrackingPeriod;
    private final Integer branchCompanyId;
    /**
     * Placement id to product id to the product's first ("parent") ExpiryParam. Any further expiry
     * entries for the same product hang off the parent in its expiryChild list, so one map entry
     * holds all of a product's expiry rows.
     */
    private final Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap;
    private final FragmentManager manager;
    /**
     * Kept so that the next bind can detach the previous watcher before adding a new one. Without
     * this, a recycled row would collect one more watcher on every bind.
     */
    private TextWatcher qtyWatcher;
    private TextWatcher sysQtyWatcher;

    /**
     * Stores the configuration flags and shared maps and looks up the row's views once, so each
     * bind only fills them in. The medium typeface is also applied here for the same reason. The
     * observabaleMap starts empty for each holder.
     */
    SummaryStockChildViewHolder(View itemView,
                                Activity activity,
                                FragmentManager manager,
                                boolean isDefaultLanguage,
                                boolean showSkuImageInStock,
                                ImagePopup imagePopup,
                                boolean displayAllItems,
                                boolean hasSysStockAudit,
                                boolean hasDecimalQty,
                                boolean hasStockExpiry,
                                boolean hasStockExpiryRequired,
                                Map<Long, ProductObj> skuStockGroup,
                                Map<String, String> remaining_stockMap,
                                Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap,
                                boolean hasTrackingExpiresModule,
                                boolean expiryHasDecimalQty,
                                Integer expiryMonthAhead,
                                Integer expiryMonthBuffer,
                                Integer expiryMonthBefore,
                                String expiryCalendarFormat,
                                Integer expiryTrackingPeriod,
                                Integer branchCompanyId,
                                Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap,
                                OnClickListener onClickListener) {
        super(itemView);
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showSkuImageInStock = showSkuImageInStock;
        this.imagePopup = imagePopup;
        this.displayAllItems = displayAllItems;
        this.hasDecimalQty = hasDecimalQty;
        this.hasSysStockAudit = hasSysStockAudit;
        this.hasStockExpiry = hasStockExpiry;
        this.hasStockExpiryRequired = hasStockExpiryRequired;
        this.skuStockGroup = skuStockGroup;
        this.remaining_stockMap = remaining_stockMap;
        this.placement_stockMap = placement_stockMap;
        this.hasTrackingExpiresModule = hasTrackingExpiresModule;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthAhead = expiryMonthAhead;
        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.expiryTrackingPeriod = expiryTrackingPeriod;
        this.branchCompanyId = branchCompanyId;
        this.update_placement_expiriesMap = update_placement_expiriesMap;

        this.onClickListener = onClickListener;

        helpView1 = itemView.findViewById(R.id.helpView1);
        helpView2 = itemView.findViewById(R.id.helpView2);

        linearItem = itemView.findViewById(R.id.linearItem);

        linearImg = itemView.findViewById(R.id.linearImg);

        LinearItem_text = itemView.findViewById(R.id.LinearItem_text);
        item_text = itemView.findViewById(R.id.item_text);
        item_text.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearTxt = itemView.findViewById(R.id.linearTxt);
        lblRemainingQty = itemView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        item_qty_text = itemView.findViewById(R.id.item_qty_text);
        item_qty_text.setTypeface(AppHelper.getTypefaceMedium(activity));

        item_sys_qty_text = itemView.findViewById(R.id.item_sys_qty_text);
        item_sys_qty_text.setTypeface(AppHelper.getTypefaceMedium(activity));

        uomLinear = itemView.findViewById(R.id.uomLinear);

        relativeAdd = itemView.findViewById(R.id.relativeAdd);

        childLinear = itemView.findViewById(R.id.ChildLinear);

        deleteButton = itemView.findViewById(R.id.image_x_button);

        observabaleMap = new LinkedHashMap<>();
    }

    /**
     * Points a recycled row at one product in one placement. position and itemPosition are only
     * stored for the delete callback. The product name, image and stock fields are refreshed, and
     * the expiry section is rebuilt when hasStockExpiry is on and the product is of the ITEM
     * family type.
     */
    void bind(int position,
              int itemPosition,
              final Integer placementId,
              final Long skuId) {
        // With a null id the method returns at once, and the row keeps whatever an earlier bind
        // put in it.
        if (placementId == null || skuId == null)
            return;

        // The DataModel product catalogue is checked first, and skuStockGroup is only used for
        // products the catalogue lacks. A product found in neither source ends the bind early,
        // with the row unchanged.
        ProductObj product = null;
        if (DataModel.getInstance().getProducts(activity) != null)
            product = DataModel.getInstance().getProducts(activity).get(skuId);
        if (product == null && skuStockGroup != null)
            product = skuStockGroup.get(skuId);

        if (product == null)
            return;

        // Listeners read these tags when they fire instead of relying on values captured at
        // creation, so a listener always acts on the row's current binding.
        helpView1.setTag(position);
        helpView2.setTag(itemPosition);

        linearItem.setTag(placementId);

        item_text.setTag(product);

        // The label is the display name, then " - ", then the brand name, both in the language
        // chosen by isDefaultLanguage. For example a name "Cola" and brand "Fizz" give "Cola -
        // Fizz".
        String display = "";
        display += product.getDisplayName(isDefaultLanguage) + " - " + product.getDisplayBrandName(isDefaultLanguage);
        item_text.setText(display);

        ProductHelper.showProductImage(activity,
                showSkuImageInStock,
                linearImg,
                imagePopup,
                product.getThumbnailUrl(),
                product.getImageUrl());

        // The stored map is the same instance as in placement_stockMap, so later puts and removes
        // are visible to the owner of that map.
        stockMap = placement_stockMap.get(placementId);
        if (stockMap != null)
            bindUOMChild(placementId, product, stockMap.get(product.getId()));

        // Replaces any earlier delete listener. It closes the keyboard and then asks for
        // confirmation, using whatever ids and positions are tagged on the row at click time.
        deleteButton.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            Integer placementIdHolder = (Integer) linearItem.getTag();
            ProductObj productHolder = (ProductObj) item_text.getTag();
            int positionHolder = (int) helpView1.getTag();
            int itemPositionHolder = (int) helpView2.getTag();
            confirmationDeleteItem(positionHolder, itemPositionHolder, placementIdHolder, productHolder);
        });

        // The expiry section appears only for ITEM-family products while hasStockExpiry is on.
        // Every other case clears any expiry rows left over from a previous bind and hides the add
        // button.
        if (hasStockExpiry &&
                product.getFamilyType().equals(FamilyItemType.ITEM.getId())) {
            // Rebuilds every expiry row this product already has before the add button is wired,
            // so new rows from the button are appended after them.
            bindExpiriesChild(placementId, product);

            // Each tap adds one empty expiry entry for the product. If the product already has a
            // parent entry, the new entry becomes its child; otherwise it becomes the parent and
            // is stored in the product map.
            relativeAdd.setOnClickListener(view -> {
                AppHelper.closeKeyboard(activity);
                Integer placementIdHolder = (Integer) linearItem.getTag();
                ProductObj productHolder = (ProductObj) item_text.getTag();
                if (productHolder == null || placementIdHolder == null)
                    return;

                // Holds the unit list that bindUOMChild tagged, or null when the product is
                // counted without units. It seeds the units of a brand-new parent entry.
                List uomList = (List) LinearItem_text.getTag();
                Map<Long, ExpiryParam> expiries_productMap = update_placement_expiriesMap.get(placementIdHolder);
                // A placement without expiries gets a new map here. The map is stored back into
                // update_placement_expiriesMap only in the parent-creating branch, where the new
                // entry is added to it.
                if (expiries_productMap == null)
                    expiries_productMap = new LinkedHashMap<>();
                // The entry id joins the current time in milliseconds and a random reference with
                // "-", so two taps in the same millisecond still get different ids.
                String visitProductExpiryBeanId = DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef();

                // A child copies the parent's company, product, naming, alert, placement and
                // classification fields. Quantity and date start empty and isRemaining is false,
                // so the new row paints red until the user fills it in.
                ExpiryParam parentExpiry = expiries_productMap.get(productHolder.getId());
                if (parentExpiry != null) {
                    List<ExpiryParam> expiryChild = parentExpiry.getExpiryChild();
                    if (expiryChild == null)
                        expiryChild = new ArrayList<>();

                    ExpiryParam newExpiry = new ExpiryParam();
                    newExpiry.setVisitProductExpiryBeanId(visitProductExpiryBeanId);
                    newExpiry.setBranchCompanyId(parentExpiry.getBranchCompanyId());
                    newExpiry.setCompanyId(parentExpiry.getCompanyId());
                    newExpiry.setItem(parentExpiry.getItem());
                    newExpiry.setProductName(parentExpiry.getProductName());
                    newExpiry.setAltProductName(parentExpiry.getAltProductName());
                    newExpiry.setQuantity(null);
                    newExpiry.setDate(null);
                    newExpiry.setIsRemaining(false);
                    newExpiry.setAlertDays(parentExpiry.getAlertDays());
                    newExpiry.setPlacementId(parentExpiry.getPlacementId());
                    newExpiry.setCategoryId(parentExpiry.getCategoryId());
                    newExpiry.setSubCategoryId(parentExpiry.getSubCategoryId());
                    newExpiry.setBrandId(parentExpiry.getBrandId());
                    newExpiry.setBrandName(parentExpiry.getBrandName());
                    newExpiry.setAltBrandName(parentExpiry.getAltBrandName());
                    // The child's units are seeded from the parent's unit map rather than the
                    // product's unit list, so parent and children offer the same units.
                    newExpiry.addNewExpiryUOMMap(parentExpiry.getExpiryUOMMap());

                    expiryChild.add(newExpiry);

                    // Set back on the parent even when the list already belonged to it, which
                    // covers the case where the parent had no list and a new one was made above.
                    parentExpiry.setExpiryChild(expiryChild);

                    update_placement_expiriesMap.put(placementIdHolder, expiries_productMap);

                    // Only addExpiryChild appends a view here, for the new entry alone, so the
                    // existing rows and their typed text stay as they are.
                    relativeAdd.setTag(expiries_productMap);

                    addExpiryChild(placementIdHolder, expiries_productMap, parentExpiry, newExpiry, expiryChild);
                } else {
                    // Works out the category and subcategory from the product's parent item. If
                    // the parent item is a known subcategory, it becomes the subCategory, and the
                    // subcategory's own parent becomes the category when it is a known category.
                    // If it is instead a known category, it becomes the category and subCategory
                    // stays null. Example: parent item 7 is subcategory 7, whose parent is
                    // category 2, which gives category 2 and subCategory 7.
                    Long category = null;
                    Long subCategory = null;
                    Long brand = productHolder.getBrand();
                    if (productHolder.getParentItem() != null) {
                        ItemType subcategories = DataModel.getInstance().getSubcategories(activity).get(productHolder.getParentItem());
                        if (subcategories != null) {
                            subCategory = productHolder.getParentItem();
                            if (subcategories.getParentItem() != null) {
                                ItemType categories = DataModel.getInstance().getCategories(activity).get(subcategories.getParentItem());
                                if (categories != null)
                                    category = categories.getId();
                            }
                        } else {
                            ItemType categories = DataModel.getInstance().getCategories(activity).get(productHolder.getParentItem());
                            if (categories != null)
                                category = productHolder.getParentItem();
                        }
                    }

                    // Built with the product's identity, company and codes, the product's own and
                    // the configured tracking periods, the placement, and the category,
                    // subcategory and brand worked out above.
                    ExpiryParam newExpiry = StoreVisitBeanTrackingExpires.addNewExpiry(
                            visitProductExpiryBeanId,
                            null, branchCompanyId, productHolder.getCompany(),
                            productHolder.getId(), productHolder.getName(), productHolder.getAltname(),
                            productHolder.getCode(), productHolder.getCompanyCode(),
                            null, null, productHolder.getExpiryTrackingPeriod(), expiryTrackingPeriod,
                            placementIdHolder, category, subCategory, brand, productHolder.getBrandName(), productHolder.getAltbrandName(),
                            false, null, null);
                    // Units are taken from the stock unit list tagged on LinearItem_text, which is
                    // null for products counted without units.
                    newExpiry.addNewExpiryUOMMap(productHolder.getId(), uomList);

                    // Keyed by the entry's item, the same key the delete handler later uses to
                    // remove or replace the product's entry.
                    expiries_productMap.put(newExpiry.getItem(), newExpiry);

                    update_placement_expiriesMap.put(placementIdHolder, expiries_productMap);

                    relativeAdd.setTag(expiries_productMap);

                    // Passing no parent and no child list marks this as the parent row, which
                    // gives it the parent-specific delete handling.
                    addExpiryChild(placementIdHolder, expiries_productMap, null, newExpiry, null);
                }

                // The listener is told about the changed product map after every add, in both
                // branches.
                onClickListener.updateExpiriesMap(placementIdHolder, expiries_productMap);
            });
            relativeAdd.setVisibility(View.VISIBLE);

        } else {
            // Without this, expiry views from a product bound earlier on this recycled row would
            // stay visible.
            childLinear.removeAllViews();

            relativeAdd.setVisibility(View.GONE);

        }
    }

    /**
     * Chooses between two layouts. When the bean has both a unit list and a stock-unit map, one
     * row per unit is built; otherwise the single quantity and system-quantity pair is shown. A
     * null bean, meaning nothing has been counted yet, only clears the text and the unit tag.
     */
    private void bindUOMChild(Integer placementId, ProductObj product, VisitStockBean visitStockBean) {
        // Unit rows from a previous bind are dropped first, so each bind rebuilds them from the
        // current bean.
        uomLinear.removeAllViews();
        if (visitStockBean == null) {
            LinearItem_text.setTag(null);
            item_qty_text.setText("");
            item_sys_qty_text.setText("");
            lblRemainingQty.setText("");
            lblRemainingQty.setVisibility(View.GONE);
            return;
        }

        if (visitStockBean.getUomList() != null &&
                visitStockBean.getUomList().size() > 0 &&
                visitStockBean.getStockUOMMap() != null &&
                visitStockBean.getStockUOMMap().size() > 0) {
            // Tagged so that the watchers can pass the units on when they must create a missing
            // bean for this product.
            LinearItem_text.setTag(visitStockBean.getUomList());

            // Sorts the bean's own unit list in place with IntegerComparator, which fixes the
            // order in which the unit rows are added.
            Collections.sort(visitStockBean.getUomList(), new IntegerComparator());

            linearTxt.setVisibility(View.GONE);

            uomLinear.setVisibility(View.VISIBLE);

            Map<Integer, StockUOM> stockUOMMap = visitStockBean.getStockUOMMap();
            for (UnitOfMeasureObj unit : visitStockBean.getUomList()) {
                addUOM(placementId, product, unit, stockUOMMap);
            }

        } else {
            // The null tag tells the watchers and the expiry add button that this product has no
            // units.
            LinearItem_text.setTag(null);
            linearTxt.setVisibility(View.VISIBLE);
            uomLinear.setVisibility(View.GONE);

            lblRemainingQty.setText("");
            lblRemainingQty.setVisibility(View.GONE);
            if (remaining_stockMap != null && remaining_stockMap.size() > 0) {
                // Key for a product without units, for example placement 3 and product 42 give
                // "3-42".
                String remaining_uom_placement_product = placementId + "-" + visitStockBean.getProductId();
                if (remaining_stockMap.get(remaining_uom_placement_product) != null) {
                    lblRemainingQty.setText(
                            activity.getResources().getString(R.string.remaining) + " "
                                    + remaining_stockMap.get(remaining_uom_placement_product));
                    lblRemainingQty.setVisibility(View.VISIBLE);
                }
            }

            // Both fields take digits only, with a decimal point allowed only when hasDecimalQty
            // is set.
            if (hasDecimalQty) {
                item_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item_sys_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                item_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                item_sys_qty_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Colours the fields before the text is set. The watcher left from the previous bind
            // is still attached during this setText, and its focus check keeps the programmatic
            // text from being written into stockMap.
            checkQtyBackground(item_qty_text, item_sys_qty_text, visitStockBean.getQuantity(), visitStockBean.getSysQuantity());
            if (visitStockBean.getQuantity() != null)
                item_qty_text.setText(String.valueOf(visitStockBean.getQuantity()));
            else
                item_qty_text.setText("");
            // Detached before the new watcher is added, so the field never has two watchers
            // writing the same value.
            if (qtyWatcher != null)
                item_qty_text.removeTextChangedListener(qtyWatcher);
            qtyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a change made while the field has focus, that is by the user, is
                    // written back. Text set during bind or by other code is ignored.
                    if (item_qty_text.isFocused()) {
                        ProductObj productHolder = (ProductObj) item_text.getTag();
                        // Looked up again on each edit, because another watcher or a delete may
                        // have added or removed the product's bean since bind.
                        VisitStockBean visitStockBean = stockMap.get(productHolder.getId());
                        List taskUOMBeans = (List) LinearItem_text.getTag();
                        if (visitStockBean == null) {
                            // Created lazily, so a product gets a bean only once a value is typed
                            // for it.
                            visitStockBean = VisitStockBean.newVisitStockBean(
                                    productHolder,
                                    placementId,
                                    taskUOMBeans,
                                    false);
                        }

                        visitStockBean.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));

                        // A value keeps the bean in the map. An empty value removes the product
                        // only when displayAllItems is on and the system quantity is empty too;
                        // otherwise the bean stays with a null quantity. For example, clearing "5"
                        // while the system quantity is 4 keeps the bean, and the field turns red
                        // because the system quantity is set.
                        if (visitStockBean.getQuantity() != null)
                            stockMap.put(productHolder.getId(), visitStockBean);
                        else if (displayAllItems && visitStockBean.getSysQuantity() == null)
                            stockMap.remove(productHolder.getId());
                        else
                            stockMap.put(productHolder.getId(), visitStockBean);

                        checkQtyBackground(item_qty_text, item_sys_qty_text, visitStockBean.getQuantity(), visitStockBean.getSysQuantity());
                    }
                }
            };
            item_qty_text.addTextChangedListener(qtyWatcher);

            // The system-quantity field exists only for system stock audits; without them it is
            // hidden and no sys watcher is added.
            if (hasSysStockAudit) {
                item_sys_qty_text.setVisibility(View.VISIBLE);
                if (visitStockBean.getSysQuantity() != null)
                    item_sys_qty_text.setText(String.valueOf(visitStockBean.getSysQuantity()));
                else
                    item_sys_qty_text.setText("");
                // Detached for the same reason as qtyWatcher, so at most one sys watcher writes to
                // the field.
                if (sysQtyWatcher != null)
                    item_sys_qty_text.removeTextChangedListener(sysQtyWatcher);
                sysQtyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same focus rule as the quantity watcher: only the user's own typing is
                        // saved.
                        if (item_sys_qty_text.isFocused()) {
                            ProductObj productHolder = (ProductObj) item_text.getTag();
                            VisitStockBean visitStockBean = stockMap.get(productHolder.getId());
                            List taskUOMBeans = (List) LinearItem_text.getTag();
                            if (visitStockBean == null) {
                                visitStockBean = VisitStockBean.newVisitStockBean(
                                        productHolder,
                                        placementId,
                                        taskUOMBeans,
                                        false);
                            }

                            visitStockBean.setSysQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));

                            // Mirrors the quantity rule with the roles swapped: an empty system
                            // quantity removes the product only when displayAllItems is on and the
                            // quantity is also empty.
                            if (visitStockBean.getSysQuantity() != null)
                                stockMap.put(productHolder.getId(), visitStockBean);
                            else if (displayAllItems && visitStockBean.getQuantity() == null)
                                stockMap.remove(productHolder.getId());
                            else
                                stockMap.put(productHolder.getId(), visitStockBean);

                            checkQtyBackground(item_qty_text, item_sys_qty_text, visitStockBean.getQuantity(), visitStockBean.getSysQuantity());
                        }
                    }
                };
                item_sys_qty_text.addTextChangedListener(sysQtyWatcher);
            } else {
                item_sys_qty_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shorthand for a product counted without units, with no unit map.
     */
    private void checkQtyBackground(EditText etxt,
                                    EditText etxtSys,
                                    BigDecimal qty,
                                    BigDecimal sysQty) {
        checkQtyBackground(etxt, etxtSys, false, qty, sysQty, null);
    }

    /**
     * Resets both fields to the normal background, then paints the empty ones red. In unit mode a
     * field turns red when it is empty and either displayAllItems is off or some unit of the
     * product holds a quantity or system quantity. Example: with displayAllItems on and every unit
     * empty, nothing is red; after 2 is typed into one unit, empty fields of the other units turn
     * red.
     */
    private void checkQtyBackground(EditText etxt,
                                    EditText etxtSys,
                                    boolean isUOM,
                                    BigDecimal qty,
                                    BigDecimal sysQty,
                                    Map<Integer, StockUOM> stockUOMMap) {

        etxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        etxtSys.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

        if (isUOM) {
            // A null unit map skips the red check entirely, so both fields keep the normal
            // background.
            if (stockUOMMap != null) {
                boolean hasUOMValue = false;
                for (Map.Entry<Integer, StockUOM> item : stockUOMMap.entrySet()) {
                    StockUOM stock = item.getValue();
                    if (stock != null && (stock.getQuantity() != null || stock.getSysQuantity() != null)) {
                        hasUOMValue = true;
                        break;
                    }
                }

                if (!displayAllItems || hasUOMValue) {
                    if (qty == null)
                        etxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    if (sysQty == null)
                        etxtSys.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                }

            }

            // The expiry fields are then repainted as well, because their rule depends on whether
            // the product's stock now holds a value, as checked by ifParentHasQty.
            ProductObj productObj = (ProductObj) item_text.getTag();
            if (observabaleMap.get(productObj.getId()) != null) {
                List<EditText> edit_list = observabaleMap.get(productObj.getId());
                if (edit_list != null) {
                    for (EditText edt : edit_list) {
                        ExpiryParam expiry = (ExpiryParam) edt.getTag();
                        // Copied out of the entry's unit map and sorted with IntegerComparator, so
                        // the units are visited in the same order as their rows.
                        List<ExpiryUOM> expiryUOMList = new ArrayList<>(expiry.getExpiryUOMMap().values());
                        Collections.sort(expiryUOMList, new IntegerComparator());
                        for (ExpiryUOM expiryUOM : expiryUOMList) {
                            checkQtyBackground(edt, expiry.getExpiryUOMMap(), expiryUOM);
                        }
                    }
                }
            }

        } else {
            // Quantity is red when it is empty and either displayAllItems is off or the audit is
            // on with a system quantity entered. For example, with displayAllItems on, an empty
            // quantity and a system quantity of 3, the quantity turns red.
            if ((!displayAllItems && qty == null) ||
                    (qty == null && hasSysStockAudit && sysQty != null))
                etxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            // System quantity is red when it is empty and either displayAllItems is off or a
            // quantity has been entered. This holds even when the field is hidden because the
            // audit is off.
            if ((!displayAllItems && sysQty == null) ||
                    (qty != null && sysQty == null))
                etxtSys.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

            ProductObj productObj = (ProductObj) item_text.getTag();
            if (observabaleMap.get(productObj.getId()) != null) {
                List<EditText> edit_list = observabaleMap.get(productObj.getId());
                if (edit_list != null) {
                    for (EditText edt : edit_list) {
                        ExpiryParam expiry = (ExpiryParam) edt.getTag();
                        // Single-quantity products repaint each registered expiry field with the
                        // rule for one expiry entry.
                        checkQtyBackground(edt, expiry);
                    }
                }
            }
        }
    }

    /**
     * Inflates one unit row and appends it to uomLinear. The product and unit are tagged on the
     * row's own views, so its watchers and updateStockMap can match rows to units by unit id.
     */
    private void addUOM(final Integer placementId,
                        ProductObj product,
                        UnitOfMeasureObj unitObj,
                        Map<Integer, StockUOM> stockUOMMap) {
        View v_child = LayoutInflater.from(activity).inflate(R.layout.stock_uom_item, null);

        LinearLayout linearItem = v_child.findViewById(R.id.linearItem);
        linearItem.setTag(product);

        LinearLayout itemLinear = v_child.findViewById(R.id.itemLinear);
        itemLinear.setTag(unitObj);

        TextView lblUOM = v_child.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblRemainingQty = v_child.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtQty = v_child.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtSysQty = v_child.findViewById(R.id.txtSysQty);
        txtSysQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblUOM.setText(unitObj.getDisplayUnitName(isDefaultLanguage));

        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);
        if (remaining_stockMap != null && remaining_stockMap.size() > 0) {
            // Unit key, for example placement 3, product 42 and unit 2 give "3-42-2".
            String remaining_uom_placement_product = placementId + "-" + product.getId() + "-" + unitObj.getUnitId();
            if (remaining_stockMap.get(remaining_uom_placement_product) != null) {
                lblRemainingQty.setText(
                        activity.getResources().getString(R.string.remaining) + " "
                                + remaining_stockMap.get(remaining_uom_placement_product));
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

        // The system-quantity field follows the audit flag here, just as in the layout without
        // units.
        if (hasSysStockAudit) txtSysQty.setVisibility(View.VISIBLE);
        else txtSysQty.setVisibility(View.GONE);


        // Painted first as if both values were empty. When the unit has a StockUOM, the call below
        // repaints with its real values.
        checkQtyBackground(txtQty, txtSysQty, true, null, null, stockUOMMap);
        if (stockUOMMap != null) {
            StockUOM stockUOM = stockUOMMap.get(unitObj.getUnitId());
            if (stockUOM != null) {
                // The text is set before the watchers are attached, so these values are not
                // written back.
                if (stockUOM.getQuantity() != null)
                    txtQty.setText(String.valueOf(stockUOM.getQuantity()));
                else
                    txtQty.setText("");

                if (stockUOM.getSysQuantity() != null)
                    txtSysQty.setText(String.valueOf(stockUOM.getSysQuantity()));
                else
                    txtSysQty.setText("");

                checkQtyBackground(txtQty, txtSysQty, true, stockUOM.getQuantity(), stockUOM.getSysQuantity(), stockUOMMap);
            } else {
                txtQty.setText("");
                txtSysQty.setText("");
            }
        } else {
            txtQty.setText("");
            txtSysQty.setText("");
        }

        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same focus gate as the layout without units: only the user's typing is written.
                if (txtQty.isFocused()) {
                    ProductObj productHolder = (ProductObj) linearItem.getTag();
                    UnitOfMeasureObj unitHolder = (UnitOfMeasureObj) itemLinear.getTag();
                    VisitStockBean visitStockBean = stockMap.get(productHolder.getId());
                    List taskUOMBeans = (List) LinearItem_text.getTag();
                    if (visitStockBean == null) {
                        visitStockBean = VisitStockBean.newVisitStockBean(
                                productHolder,
                                placementId,
                                taskUOMBeans,
                                false);
                    }

                    Map<Integer, StockUOM> stockUOMMap = visitStockBean.getStockUOMMap();
                    // A unit missing from the bean's stock-unit map is ignored, so nothing is
                    // saved for that keystroke. A bean created just above gets its map from
                    // newVisitStockBean and the tagged unit list.
                    StockUOM stockUOM = stockUOMMap.get(unitHolder.getUnitId());
                    if (stockUOM != null) {
                        stockUOM.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                        // updateStockMap decides whether the product stays in stockMap and fills
                        // the other units.
                        updateStockMap(productHolder, visitStockBean, true, stockUOM.getQuantity(), stockUOMMap);
                        // The edited row is repainted with the whole unit map, since its colour
                        // depends on whether any unit holds a value.
                        checkQtyBackground(txtQty, txtSysQty, true, stockUOM.getQuantity(), stockUOM.getSysQuantity(), stockUOMMap);
                    }

                }
            }
        });

        txtSysQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtSysQty.isFocused()) {
                    ProductObj productHolder = (ProductObj) linearItem.getTag();
                    UnitOfMeasureObj unitHolder = (UnitOfMeasureObj) itemLinear.getTag();
                    VisitStockBean visitStockBean = stockMap.get(productHolder.getId());
                    List taskUOMBeans = (List) LinearItem_text.getTag();
                    if (visitStockBean == null) {
                        visitStockBean = VisitStockBean.newVisitStockBean(
                                productHolder,
                                placementId,
                                taskUOMBeans,
                                false);
                    }

                    Map<Integer, StockUOM> stockUOMMap = visitStockBean.getStockUOMMap();
                    StockUOM stockUOM = stockUOMMap.get(unitHolder.getUnitId());
                    if (stockUOM != null) {
                        stockUOM.setSysQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                        // Passes false so updateStockMap fills and redisplays the other units'
                        // system quantities rather than their quantities.
                        updateStockMap(productHolder, visitStockBean, false, stockUOM.getSysQuantity(), stockUOMMap);
                        checkQtyBackground(txtQty, txtSysQty, true, stockUOM.getQuantity(), stockUOM.getSysQuantity(), stockUOMMap);
                    }
                }
            }
        });

        uomLinear.addView(v_child);
    }

    /**
     * Applies a unit edit to the product's record. A non-null value fills every other unit's empty
     * value of the same kind with zero, shows it, and keeps the bean. For example, typing 2 into
     * the box quantity turns an empty piece quantity into 0. A cleared value with displayAllItems
     * on repaints all rows and drops the product once every unit is empty in both kinds. Otherwise
     * the bean is kept as it is.
     */
    private void updateStockMap(ProductObj productHolder,
                                VisitStockBean visitStockBean,
                                boolean isQty,
                                BigDecimal qty,
                                Map<Integer, StockUOM> stockUOMMap) {
        boolean allNullItem_UOM = true;
        if (qty != null) {
            // once one unit has a value, empty units of the same kind are filled with zero
            for (Map.Entry<Integer, StockUOM> item : stockUOMMap.entrySet()) {
                StockUOM stock = item.getValue();
                if (stock != null) {
                    boolean updateQty = false;
                    if (isQty && stock.getQuantity() == null) {
                        stock.setQuantity(BigDecimal.ZERO);
                        updateQty = true;
                    } else if (!isQty && stock.getSysQuantity() == null) {
                        stock.setSysQuantity(BigDecimal.ZERO);
                        updateQty = true;
                    }
                    if (updateQty) {
                        // Finds the visible row for the unit by the UnitOfMeasureObj tagged on it.
                        // The other row is not focused, so its own watcher ignores the zero set
                        // here.
                        int count = uomLinear.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View inflate = uomLinear.getChildAt(i);
                            LinearLayout itemLinear = inflate.findViewById(R.id.itemLinear);
                            UnitOfMeasureObj unitHolder = (UnitOfMeasureObj) itemLinear.getTag();
                            if (unitHolder.getUnitId().equals(stock.getUnitId())) {
                                EditText txtQty = inflate.findViewById(R.id.txtQty);
                                EditText txtSysQty = inflate.findViewById(R.id.txtSysQty);
                                if (isQty) {
                                    if (stock.getQuantity() != null)
                                        txtQty.setText(String.valueOf(stock.getQuantity()));
                                    else
                                        txtQty.setText("");
                                } else {
                                    if (stock.getSysQuantity() != null)
                                        txtSysQty.setText(String.valueOf(stock.getSysQuantity()));
                                    else
                                        txtSysQty.setText("");
                                }
                                checkQtyBackground(txtQty, txtSysQty, true, stock.getQuantity(), stock.getSysQuantity(), stockUOMMap);
                            }
                        }
                    }
                }
            }
            // Stored even if the bean was just created, so the first value typed for a product
            // adds it to the placement.
            stockMap.put(productHolder.getId(), visitStockBean);

        } else if (displayAllItems) {
            // Every unit row is repainted because removing the last value can lift the red marking
            // from the remaining empty fields.
            for (Map.Entry<Integer, StockUOM> item : stockUOMMap.entrySet()) {
                StockUOM stock = item.getValue();
                int count = uomLinear.getChildCount();
                for (int i = 0; i < count; i++) {
                    View inflate = uomLinear.getChildAt(i);
                    LinearLayout itemLinear = inflate.findViewById(R.id.itemLinear);
                    UnitOfMeasureObj unitHolder = (UnitOfMeasureObj) itemLinear.getTag();
                    if (unitHolder.getUnitId().equals(stock.getUnitId())) {
                        EditText txtQty = inflate.findViewById(R.id.txtQty);
                        EditText txtSysQty = inflate.findViewById(R.id.txtSysQty);
                        checkQtyBackground(txtQty, txtSysQty, true, stock.getQuantity(), stock.getSysQuantity(), stockUOMMap);
                    }
                }

                if (stock != null && (stock.getQuantity() != null || stock.getSysQuantity() != null))
                    allNullItem_UOM = false;
            }

            // Example: two units with only the box quantity set; after it is cleared, both kinds
            // are null for every unit, so the product leaves stockMap.
            if (allNullItem_UOM)
                stockMap.remove(productHolder.getId());
            else
                stockMap.put(productHolder.getId(), visitStockBean);

        } else {
            // With displayAllItems off the bean is kept even when fully empty, and its empty
            // fields stay red.
            stockMap.put(productHolder.getId(), visitStockBean);
        }
    }

    /**
     * Clears and rebuilds the product's expiry rows from update_placement_expiriesMap, parent
     * first and then each child in list order. A product without a parent entry shows no rows.
     */
    private void bindExpiriesChild(Integer placementId, ProductObj product) {
        childLinear.removeAllViews();

        Map<Long, ExpiryParam> expiries_productMap = update_placement_expiriesMap.get(placementId);
        if (expiries_productMap == null)
            expiries_productMap = new LinkedHashMap<>();

        ExpiryParam parentExpiries = expiries_productMap.get(product.getId());
        if (parentExpiries != null) {
            // The parent row gets no parent and no child list, which is how its handlers tell it
            // apart from a child row.
            addExpiryChild(placementId, expiries_productMap, null, parentExpiries, null);

            List<ExpiryParam> expiryChild = parentExpiries.getExpiryChild();
            if (expiryChild != null && expiryChild.size() > 0) {
                for (ExpiryParam expiry : expiryChild) {
                    addExpiryChild(placementId, expiries_productMap, parentExpiries, expiry, expiryChild);
                }
            }
        }
    }

    /**
     * Inflates one expiry row into childLinear. A parent row has null tags for its parent and its
     * child list; a child row carries the parent and the shared child list, so its handlers update
     * the list the parent holds. The date button, quantity field, unit fields and delete button
     * all read these tags when they fire.
     */
    private void addExpiryChild(final Integer placementId,
                                Map<Long, ExpiryParam> expiries_productMap,
                                final ExpiryParam parentExpiry,
                                ExpiryParam expiry,
                                List<ExpiryParam> expiryChild) {
        View v_child = LayoutInflater.from(activity).inflate(R.layout.expiry_child_item_, null);


        LinearLayout linearItem = v_child.findViewById(R.id.linearItem);
        linearItem.setTag(parentExpiry);

        LinearLayout itemLinear = v_child.findViewById(R.id.itemLinear);
        itemLinear.setTag(expiry);

        View helpView1 = v_child.findViewById(R.id.helpView1);
        helpView1.setTag(placementId);
        View helpView2 = v_child.findViewById(R.id.helpView2);
        helpView2.setTag(expiries_productMap);


        TextView btnDate = v_child.findViewById(R.id.btnDate);
        btnDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblRemainingQty = v_child.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRemainingQty.setVisibility(View.GONE);

        EditText txtQty = v_child.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txt_x = v_child.findViewById(R.id.image_x_button);
        txt_x.setTypeface(AppHelper.getTypefaceMedium(activity));
        txt_x.setTag(expiryChild);
        txt_x.setVisibility(View.VISIBLE);

        LinearLayout uomLinear = v_child.findViewById(R.id.uomLinear);

        btnDate.setText(activity.getResources().getString(R.string.select_date));

        // If the device's automatic date-time check fails, no picker opens and the entry keeps its
        // date.
        btnDate.setOnClickListener(v -> {
            if (!DateTimeHelper.checkAutoDateTime(activity))
                return;

            DatePicker.showDatePicker(activity,
                    manager,
                    expiryCalendarFormat,
                    expiryMonthAhead,
                    expiryMonthBuffer,
                    expiryMonthBefore,
                    new DatePicker.dateListener() {
                        @Override
                        public void monthPicker(Calendar date) {
                            // A child is removed and added again after its date is set, so it
                            // moves to the end of the parent's child list. A parent is updated in
                            // place.
                            if (date != null) {
                                Integer placementIdHolder = (Integer) helpView1.getTag();
                                Map<Long, ExpiryParam> expiries_productMapHolder = (Map<Long, ExpiryParam>) helpView2.getTag();
                                ExpiryParam expiryHolder = (ExpiryParam) itemLinear.getTag();
                                ExpiryParam parentExpiryHolder = (ExpiryParam) linearItem.getTag();
                                List<ExpiryParam> expiryChildHolder = (List<ExpiryParam>) txt_x.getTag();
                                if (parentExpiryHolder != null && expiryChildHolder != null) {
                                    expiryChildHolder.remove(expiryHolder);
                                    expiryHolder.setDate(DateUtils.getDefaultDate(date.getTime()));
                                    expiryChildHolder.add(expiryHolder);
                                    parentExpiryHolder.setExpiryChild(expiryChildHolder);
                                } else {
                                    expiryHolder.setDate(DateUtils.getDefaultDate(date.getTime()));
                                }

                                // Once a date is set, the row rebuilds its unit fields, which also
                                // makes the quantity input visible again, and the listener is told
                                // about the changed product map.
                                btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));

                                checkQtyBackground(btnDate, expiryHolder, false);
                                bindExpiryUOMChild(placementIdHolder, expiries_productMapHolder, uomLinear, txtQty, expiryHolder);

                                onClickListener.updateExpiriesMap(placementIdHolder, expiries_productMapHolder);
                            }
                        }

                        // The full date picker stores formatTimeStamp in the entry and shows
                        // formatDateTime, while the month picker above formats the Calendar
                        // through DateUtils.
                        @Override
                        public void datePicker(Date date, String formatDateTime, String formatTimeStamp) {
                            Integer placementIdHolder = (Integer) helpView1.getTag();
                            Map<Long, ExpiryParam> expiries_productMapHolder = (Map<Long, ExpiryParam>) helpView2.getTag();
                            ExpiryParam expiryHolder = (ExpiryParam) itemLinear.getTag();
                            ExpiryParam parentExpiryHolder = (ExpiryParam) linearItem.getTag();
                            List<ExpiryParam> expiryChildHolder = (List<ExpiryParam>) txt_x.getTag();
                            if (parentExpiryHolder != null && expiryChildHolder != null) {
                                expiryChildHolder.remove(expiryHolder);
                                expiryHolder.setDate(formatTimeStamp);
                                expiryChildHolder.add(expiryHolder);
                                parentExpiryHolder.setExpiryChild(expiryChildHolder);
                            } else {
                                expiryHolder.setDate(formatTimeStamp);
                            }

                            btnDate.setText(formatDateTime);

                            checkQtyBackground(btnDate, expiryHolder, false);
                            bindExpiryUOMChild(placementIdHolder, expiries_productMapHolder, uomLinear, txtQty, expiryHolder);

                            onClickListener.updateExpiriesMap(placementIdHolder, expiries_productMapHolder);
                        }
                    }
            );
        });

        // Expiry quantities have their own decimal flag, separate from the stock-quantity one.
        if (expiryHasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // The initial value is painted and set before the watcher is attached, so it is not
        // written back.
        checkQtyBackground(txtQty, expiry);
        if (expiry.getQuantity() != null)
            txtQty.setText(String.valueOf(expiry.getQuantity()));
        else
            txtQty.setText("");
        // Unlike the stock watchers, this one has no focus check and runs on every change. It does
        // not notify the listener; the date and unit handlers do.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ExpiryParam parentExpiry = (ExpiryParam) linearItem.getTag();
                List<ExpiryParam> expiryChildHolder = (List<ExpiryParam>) txt_x.getTag();
                ExpiryParam expiry = (ExpiryParam) itemLinear.getTag();
                // A child is taken out and added again, so after a quantity edit it sits last in
                // the parent's child list.
                if (parentExpiry != null && expiryChildHolder != null) {
                    expiryChildHolder.remove(expiry);
                    expiry.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    expiryChildHolder.add(expiry);
                    parentExpiry.setExpiryChild(expiryChildHolder);
                } else {
                    // For a parent, empty text stores null directly, without going through the
                    // number parser.
                    if (!s.toString().equals(""))
                        expiry.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    else
                        expiry.setQuantity(null);
                }

                checkQtyBackground(txtQty, expiry);
            }
        });

        // Every call in this class passes false, so an empty date paints red on parents and
        // children alike.
        checkQtyBackground(btnDate, expiry, false);

        bindExpiryUOMChild(placementId, expiries_productMap, uomLinear, txtQty, expiry);

        // The stored date is parsed back for display. A null, unparsable or failing date hides
        // both quantity inputs until a date is picked.
        if (expiry.getDate() != null) {
            try {
                Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(expiry.getDate());
                if (date != null)
                    btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                else {
                    uomLinear.setVisibility(View.GONE);
                    txtQty.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {
                uomLinear.setVisibility(View.GONE);
                txtQty.setVisibility(View.GONE);
            }
        } else {
            uomLinear.setVisibility(View.GONE);
            txtQty.setVisibility(View.GONE);
        }

        // Removes the entry after deleting any image files attached to its units. A child leaves
        // its parent's list, and the whole product entry goes once the list is empty and the
        // parent has no date. A parent with children is replaced by its first child, which takes
        // over the rest of the list. A parent alone is removed. The row view is not removed here;
        // the listener is told through updateExpiriesMap and deleteExpiryItem.
        txt_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ExpiryParam expiryHolder = (ExpiryParam) itemLinear.getTag();
                    if (expiryHolder != null) {
                        //delete uomFile
                        if (expiryHolder.getExpiryUOMMap() != null && expiryHolder.getExpiryUOMMap().size() > 0) {
                            for (Map.Entry<Integer, ExpiryUOM> item : expiryHolder.getExpiryUOMMap().entrySet()) {
                                ExpiryUOM expiryUOM = item.getValue();
                                if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0)
                                    FilesHelper.delete_files(expiryUOM.getImageMap());
                            }
                        }

                        Integer placementIdHolder = (Integer) helpView1.getTag();
                        Map<Long, ExpiryParam> expiries_productMapHolder = (Map<Long, ExpiryParam>) helpView2.getTag();
                        List<ExpiryParam> expiryChildHolder = (List<ExpiryParam>) txt_x.getTag();
                        ExpiryParam parentExpiryHolder = (ExpiryParam) linearItem.getTag();
                        if (parentExpiryHolder != null && expiryChildHolder != null && expiryChildHolder.size() > 0) {
                            expiryChildHolder.remove(expiryHolder);
                            parentExpiryHolder.setExpiryChild(expiryChildHolder);

                            // Example: a parent with no date and one child; deleting the child
                            // empties the list, so the product's expiry entry is removed
                            // altogether.
                            if (expiryChildHolder.size() == 0 && parentExpiryHolder.getDate() == null)
                                expiries_productMapHolder.remove(parentExpiryHolder.getItem());

                        } else if (expiryHolder.getExpiryChild() != null && expiryHolder.getExpiryChild().size() > 0) {
                            // The first child is promoted and keeps the other children, so no
                            // other entry loses its place in the map.
                            ExpiryParam newParent = expiryHolder.getExpiryChild().get(0);
                            expiryHolder.getExpiryChild().remove(newParent);
                            newParent.setExpiryChild(expiryHolder.getExpiryChild());
                            expiries_productMapHolder.put(expiryHolder.getItem(), newParent);
                        } else {
                            expiries_productMapHolder.remove(expiryHolder.getItem());
                        }

                        onClickListener.updateExpiriesMap(placementIdHolder, expiries_productMapHolder);
                        onClickListener.deleteExpiryItem();

                    }
                } catch (Exception ignore) {
                    // Any exception in the delete path is swallowed after a debug log, leaving
                    // whatever changes were already made.
                    Log.d("Exception", "Exception");
                }
            }
        });

        // Remaining entries are read-only: the date button and the delete button are disabled and
        // the delete button is hidden. The remaining-quantity label shows here only when the entry
        // has no units, because unit rows show their own remaining amount.
        if (expiry.getIsRemaining()) {
            btnDate.setOnClickListener(null);

            txt_x.setOnClickListener(null);
            txt_x.setVisibility(View.GONE);

            if (expiry.getRemainingQty() != null &&
                    (expiry.getExpiryUOMMap() == null || expiry.getExpiryUOMMap().size() <= 0)) {
                lblRemainingQty.setText(
                        activity.getResources().getString(R.string.remainingQty)
                                + ": "
                                + expiry.getRemainingQty());
                lblRemainingQty.setVisibility(View.VISIBLE);
            }
        }
        childLinear.addView(v_child);
    }

    /**
     * Shows one row per unit when the expiry has units, hiding the single quantity field.
     * Otherwise it shows the single field, tags it with the expiry, and registers it in
     * observabaleMap so stock edits repaint it.
     */
    private void bindExpiryUOMChild(Integer placementId,
                                    Map<Long, ExpiryParam> expiries_productMap,
                                    LinearLayout uomLayout,
                                    EditText txtQty,
                                    ExpiryParam expiry) {
        // Called again after each date change, so old unit rows are dropped first.
        uomLayout.removeAllViews();

        if (expiry != null && expiry.getExpiryUOMMap() != null && expiry.getExpiryUOMMap().size() > 0) {
            txtQty.setVisibility(View.GONE);
            uomLayout.setVisibility(View.VISIBLE);

            // The unit map's values are copied before sorting, so the map itself is not reordered.
            List<ExpiryUOM> expiryUOMList = new ArrayList<>(expiry.getExpiryUOMMap().values());
            Collections.sort(expiryUOMList, new IntegerComparator());
            for (ExpiryUOM expiryUOM : expiryUOMList) {
                addExpiryUOM(placementId, expiries_productMap, uomLayout, expiry, expiryUOM);
            }
        } else {
            uomLayout.setVisibility(View.GONE);
            txtQty.setVisibility(View.VISIBLE);

            txtQty.setTag(expiry);
            ProductObj productObj = (ProductObj) item_text.getTag();
            if (observabaleMap.get(productObj.getId()) == null)
                observabaleMap.put(productObj.getId(), new ArrayList<>());
            observabaleMap.get(productObj.getId()).add(txtQty);
        }
    }

    private void addExpiryUOM(Integer placementId,
                              Map<Long, ExpiryParam> expiries_productMap,
                              LinearLayout uomLinear,
                              ExpiryParam expiry,
                              ExpiryUOM expiryUOM) {
        // Inflates one expiry-unit row. The owning expiry, the unit, the placement and the product
        // map are tagged on the row's views so that its watcher and image click can read them.
        View v_child = LayoutInflater.from(activity).inflate(R.layout.expiry_uom_item_, null);

        LinearLayout linearItem = v_child.findViewById(R.id.linearItem);
        linearItem.setTag(expiry);

        LinearLayout itemLinear = v_child.findViewById(R.id.itemLinear);
        itemLinear.setTag(expiryUOM);

        View helpView1 = v_child.findViewById(R.id.helpView1);
        helpView1.setTag(placementId);
        View helpView2 = v_child.findViewById(R.id.helpView2);
        helpView2.setTag(expiries_productMap);

        TextView lblRemainingQty = v_child.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblUOM = v_child.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtQtyUOM = v_child.findViewById(R.id.txtQty);
        txtQtyUOM.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The expiry tag lets the stock-side repaint in checkQtyBackground find the entry and its
        // unit map for this field.
        txtQtyUOM.setTag(expiry);

        // Every unit field is registered under the product, so a change to the stock quantity
        // repaints it.
        ProductObj productObj = (ProductObj) item_text.getTag();
        if (observabaleMap.get(productObj.getId()) == null)
            observabaleMap.put(productObj.getId(), new ArrayList<>());
        observabaleMap.get(productObj.getId()).add(txtQtyUOM);

        RelativeLayout imgLinear = v_child.findViewById(R.id.relativeImg);
        ImageView imgUnselected = v_child.findViewById(R.id.ImgUnselected);
        ImageView imgSelected = v_child.findViewById(R.id.ImgSelected);

        lblUOM.setText(expiryUOM.getDisplayUnitName(isDefaultLanguage));

        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);
        // Each unit shows its own remaining quantity when it has one.
        if (expiryUOM.getRemainingQty() != null) {
            lblRemainingQty.setText(
                    activity.getResources().getString(R.string.remainingQty)
                            + ": "
                            + expiryUOM.getRemainingQty());
            lblRemainingQty.setVisibility(View.VISIBLE);
        }

        if (expiryHasDecimalQty) {
            txtQtyUOM.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtQtyUOM.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        checkQtyBackground(txtQtyUOM, expiry.getExpiryUOMMap(), expiryUOM);
        if (expiryUOM.getQuantity() != null)
            txtQtyUOM.setText(String.valueOf(expiryUOM.getQuantity()));
        else
            txtQtyUOM.setText("");
        txtQtyUOM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The linearItem tag here is the expiry that owns this unit, so this map is the
                // set of sibling units.
                ExpiryParam parentExpiryHolder = (ExpiryParam) linearItem.getTag();
                Map<Integer, ExpiryUOM> expiryUOMMap = parentExpiryHolder.getExpiryUOMMap();
                ExpiryUOM expiryUOMHolder = (ExpiryUOM) itemLinear.getTag();

                expiryUOMHolder.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                // While no image is attached, the image button's border warns when the quantity
                // reaches the unit's expiryImageRequired threshold. For example, a threshold of 10
                // turns the border red at 12 and leaves it blue at 5.
                if (expiryUOMHolder.getQuantity() != null) {
                    if (expiryUOMHolder.getImageRef() == null || expiryUOMHolder.getImageRef().size() == 0) {
                        if (expiryUOMHolder.getExpiryImageRequired() != null &&
                                expiryUOMHolder.getQuantity().compareTo(new BigDecimal(expiryUOMHolder.getExpiryImageRequired())) >= 0)
                            imgLinear.setBackgroundResource(R.drawable.border_circle_red);
                        else
                            imgLinear.setBackgroundResource(R.drawable.border_circle_blue);
                    }

                    // As with stock units, any sibling unit still empty is set to zero and its
                    // field redisplayed. Because these watchers have no focus check, the sibling's
                    // own watcher then runs for that new text.
                    if (expiryUOMMap != null) {
                        for (Map.Entry<Integer, ExpiryUOM> item : expiryUOMMap.entrySet()) {
                            if (item.getValue() != null && item.getValue().getQuantity() == null) {
                                Integer unitIdHolder = item.getValue().getUnitId();
                                item.getValue().setQuantity(BigDecimal.ZERO);

                                int childCount = uomLinear.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View inflate = uomLinear.getChildAt(i);
                                    LinearLayout itemLinear = inflate.findViewById(R.id.itemLinear);
                                    ExpiryUOM expiryUOMChild = (ExpiryUOM) itemLinear.getTag();
                                    if (expiryUOMChild.getUnitId().equals(unitIdHolder)) {
                                        EditText txtQtyChild = inflate.findViewById(R.id.txtQty);

                                        if (expiryUOMChild.getQuantity() != null)
                                            txtQtyChild.setText(String.valueOf(expiryUOMChild.getQuantity()));
                                        else
                                            txtQtyChild.setText("");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A cleared quantity with no image returns the border to blue.
                    if (expiryUOMHolder.getImageRef() == null || expiryUOMHolder.getImageRef().size() == 0)
                        imgLinear.setBackgroundResource(R.drawable.border_circle_blue);
                }

                Integer placementIdHolder = (Integer) helpView1.getTag();
                Map<Long, ExpiryParam> expiries_productMapHolder = (Map<Long, ExpiryParam>) helpView2.getTag();
                // The edited field is repainted and the listener notified on every change, whether
                // it came from typing or from a sibling's zero fill.
                checkQtyBackground(txtQtyUOM, expiryUOMMap, expiryUOMHolder);
                onClickListener.updateExpiriesMap(placementIdHolder, expiries_productMapHolder);
            }
        });

        // An attached image shows the filled blue circle and the selected icon. Otherwise the
        // border follows the same red or blue threshold rule as the watcher.
        if (expiryUOM.getImageRef() != null && expiryUOM.getImageRef().size() > 0) {
            imgLinear.setBackgroundResource(R.drawable.circle_blue);

            imgUnselected.setVisibility(View.GONE);
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            if (expiryUOM.getQuantity() != null &&
                    expiryUOM.getExpiryImageRequired() != null &&
                    expiryUOM.getQuantity().compareTo(new BigDecimal(expiryUOM.getExpiryImageRequired())) >= 0)
                imgLinear.setBackgroundResource(R.drawable.border_circle_red);
            else
                imgLinear.setBackgroundResource(R.drawable.border_circle_blue);

            imgUnselected.setVisibility(View.VISIBLE);
            imgSelected.setVisibility(View.GONE);
        }

        // Image handling is left to the listener, which gets the placement, the owning expiry and
        // the unit as tagged at click time.
        imgLinear.setOnClickListener(v -> {
            ExpiryParam expiryParam = (ExpiryParam) linearItem.getTag();
            ExpiryUOM expiryUOMHolder = (ExpiryUOM) itemLinear.getTag();
            Integer placementIdHolder = (Integer) helpView1.getTag();
            onClickListener.onChildImgButtonClick(placementIdHolder, expiryParam, expiryUOMHolder);
        });

        uomLinear.addView(v_child);
    }

    /**
     * Asks before removing a product from the placement. When expiry tracking is on and the
     * product has an expiry entry, the dialog uses the delete-stock title and offers to delete
     * stock with expiries or cancel; otherwise it asks yes or no. Both deleting callbacks remove
     * the product from stockMap before telling the listener, and they differ only in the
     * isDeleteStockExpiry flag.
     */
    private void confirmationDeleteItem(int position,
                                        int itemPosition,
                                        Integer placementId,
                                        ProductObj bean) {
        Integer title = null;
        Integer deleteWithExpiry = R.string.yes;
        Integer onlyDelete = R.string.no;
        if (hasTrackingExpiresModule && update_placement_expiriesMap.get(placementId) != null &&
                update_placement_expiriesMap.get(placementId).get(bean.getId()) != null) {
            title = R.string.deleteStock;
            deleteWithExpiry = R.string.deleteStockExpiries;
            onlyDelete = R.string.cancel;
        }

        CustomDialog.dialog(activity,
                activity.getResources().getString(R.string.confDelete)
                        + " " + bean.getDisplayName(isDefaultLanguage)
                        + " ?",
                null, null,
                title,
                deleteWithExpiry,
                onlyDelete,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        stockMap.remove(bean.getId());

                        onClickListener.deleteStockItem(position, itemPosition, placementId, bean, true);
                    }

                    // The left-side buttons do nothing, not even dismiss the dialog.
                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        stockMap.remove(bean.getId());

                        onClickListener.deleteStockItem(position, itemPosition, placementId, bean, false);
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    // This button only dismisses the dialog and changes nothing.
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, false);
    }

    /**
     * Date overload; with ifParent set, an empty date turns red only when the entry has children.
     */
    private void checkQtyBackground(TextView date,
                                    ExpiryParam expiry,
                                    boolean ifParent) {
        checkQtyBackground(true, date, null, expiry, ifParent, null, null);
    }

    /**
     * Overload for a single expiry quantity field without units.
     */
    private void checkQtyBackground(EditText qty,
                                    ExpiryParam expiry) {
        checkQtyBackground(false, null, qty, expiry, false, null, null);
    }

    /**
     * Overload for one unit field, judged against all units of the same expiry.
     */
    private void checkQtyBackground(EditText qty,
                                    Map<Integer, ExpiryUOM> expiryUOMMap,
                                    ExpiryUOM uom) {
        checkQtyBackground(false, null, qty, null, false, expiryUOMMap, uom);
    }

    /**
     * Resets the field to the normal background, then decides on red. A unit field is red when
     * empty and either expiry entry is required while the product's stock has a value, or no unit
     * has a remaining quantity. Otherwise it is red when empty while some unit has a remaining
     * quantity and some unit has a quantity. A single expiry field is red when empty and either
     * the same required rule holds or the entry is not a remaining one.
     */
    private void checkQtyBackground(boolean isDate,
                                    TextView date,
                                    EditText qty,
                                    ExpiryParam expiry,
                                    boolean ifParent,
                                    Map<Integer, ExpiryUOM> expiryUOMMap,
                                    ExpiryUOM uom) {
        if (isDate) {
            if (date != null) {
                date.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
                if (ifParent) {
                    if (expiry != null && expiry.getDate() == null &&
                            expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0)
                        date.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                } else {
                    if (expiry != null && expiry.getDate() == null)
                        date.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                }
            }
        } else {
            if (qty != null) {
                qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
                if (uom != null) {
                    if (((hasStockExpiryRequired && ifParentHasQty()) || ifNoneOfUomHasRemainingQty(expiryUOMMap)) &&
                            uom.getQuantity() == null)
                        qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    else if (!ifNoneOfUomHasRemainingQty(expiryUOMMap) && !ifNoneOfUomHasQty(expiryUOMMap) && uom.getQuantity() == null)
                        qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

                } else {
                    // Example: a remaining entry with an empty quantity stays normal unless
                    // hasStockExpiryRequired is set and the product's stock holds a value.
                    if (expiry != null && expiry.getQuantity() == null && (
                            (hasStockExpiryRequired && ifParentHasQty())
                                    || !expiry.getIsRemaining()))
                        qty.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                }
            }
        }
    }

    /**
     * Returns true for a null or empty map, and false as soon as one unit has a remaining
     * quantity. Every unit value in the map is expected to be non-null.
     */
    private boolean ifNoneOfUomHasRemainingQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        boolean allAreEmpty = true;

        if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
            for (Map.Entry<Integer, ExpiryUOM> item : expiryUOMMap.entrySet()) {
                if (item.getValue().getRemainingQty() != null) {
                    allAreEmpty = false;
                    break;
                }
            }
        }

        return allAreEmpty;
    }

    /**
     * Returns true for a null or empty map, and false as soon as one unit has a quantity.
     */
    private boolean ifNoneOfUomHasQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        boolean allAreEmpty = true;

        if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
            for (Map.Entry<Integer, ExpiryUOM> item : expiryUOMMap.entrySet()) {
                if (item.getValue().getQuantity() != null) {
                    allAreEmpty = false;
                    break;
                }
            }
        }

        return allAreEmpty;
    }

    /**
     * Checks the current product's stock bean in stockMap. With units, any unit holding a quantity
     * or system quantity counts; without units, the bean's own two values count. A product with no
     * bean counts as empty.
     */
    private boolean ifParentHasQty() {
        boolean isParentHasQty = false;
        ProductObj productObj = (ProductObj) item_text.getTag();
        VisitStockBean visitStockBean = stockMap.get(productObj.getId());
        if (visitStockBean != null) {
            if (visitStockBean.getStockUOMMap() != null && visitStockBean.getStockUOMMap().size() > 0) {
                for (Map.Entry<Integer, StockUOM> item : visitStockBean.getStockUOMMap().entrySet()) {
                    if (item.getValue().getQuantity() != null || item.getValue().getSysQuantity() != null) {
                        isParentHasQty = true;
                        break;
                    }
                }
            } else if (visitStockBean.getQuantity() != null || visitStockBean.getSysQuantity() != null)
                isParentHasQty = true;
        }

        return isParentHasQty;
    }

    /**
     * Replaces the listener given to the constructor, and all handlers use the new one from then
     * on.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks to the owner of the shared maps: image selection for an expiry unit, product
     * deletion, a changed product-expiry map after any expiry edit, and deletion of an expiry
     * entry.
     */
    public interface OnClickListener {
        void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM);

        /**
         * isDeleteStockExpiry tells which of the two deleting dialog buttons was chosen, that is
         * whether the product's expiries go with its stock.
         */
        void deleteStockItem(int position, int itemPosition, Integer placementId, ProductObj bean, boolean isDeleteStockExpiry);

        void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> expiries_productMap);

        void deleteExpiryItem();
    }
}
