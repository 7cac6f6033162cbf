/*
 * Renders a list of products for recording expiry dates and quantities. Each product can hold one
 * main ExpiryParam in the shared expiriesMap, keyed by item id, plus a list of child entries for
 * further dates, and any entry can be split into per-unit quantities. onBindViewHolder resolves
 * the product from DataModel and draws the main entry, then inflates child rows through addChild
 * and unit rows through bindUOMChild and addUOM. Every edit (picking a date, typing a quantity,
 * adding or deleting a row) changes expiriesMap in place and then calls
 * OnClickListener.updateExpiriesMap with the whole map. The checkQtyBackground overloads share one
 * routine that turns a field red when a required date or quantity is missing, and filter rebuilds
 * the visible subset from the full list.
 */
package com.ixrivex.fieldForce.adapters.expires;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.expires.ExpiryHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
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
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps the caller's expiriesMap reference rather than a copy, so entries it creates,
 * promotes or removes are seen by whoever passed the map in. Adapter positions index
 * mDisplayedValues, not arrayList.
 */
public class ExpiresAdapter extends RecyclerView.Adapter<ExpiresAdapter.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final List<ItemBean> arrayList;
    private final Activity activity;
    private final FragmentManager manager;
    /**
     * Key is the item id; the value is the product's main entry, whose child list holds any
     * further dated entries.
     */
    private final Map<Long, ExpiryParam> expiriesMap;
    private final ImagePopup imagePopup;
    private final boolean isDefaultLanguage;
    private final boolean showSkuImageInExpiry;
    private final boolean expiryHasDecimalQty;
    private final Integer branchCompanyId;
    private final Integer placementId;
    /**
     * These three month values and expiryCalendarFormat are passed unchanged to
     * DatePicker.showDatePicker for both main and child date buttons.
     */
    private final Integer expiryMonthBefore;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthAhead;
    private final String expiryCalendarFormat;
    private final Integer expiryTrackingPeriod;
    /**
     * Full list that filter searches; mDisplayedValues is the subset currently shown, and every
     * position lookup goes through it.
     */
    private final List<ItemBean> mOriginalValues;
    private final List<ItemBean> mDisplayedValues;
    /**
     * When true, a main entry or child row is shown only if
     * StoreVisitBeanTrackingExpires.check_isNearestExpiry accepts it.
     */
    private final Boolean showNearestExpiry;
    /**
     * Set through setOnItemClickListener. The edit callbacks call it without a null check, so it
     * must be set before the user can interact with any row.
     */
    private OnClickListener onClickListener;

    /**
     * Both incoming lists are copied into new ArrayLists, so later changes to the caller's lists
     * do not reach the adapter. Display starts from originalValues, while listItem only backs
     * getArrayList.
     */
    public ExpiresAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, boolean showSkuImageInExpiry, ImagePopup imagePopup, boolean expiryHasDecimalQty,
                          Integer expiryMonthBefore, Integer expiryMonthBuffer, Integer expiryMonthAhead, String expiryCalendarFormat, Integer expiryTrackingPeriod, List<ItemBean> listItem, List<ItemBean> originalValues, Map<Long, ExpiryParam> expiriesMap, Integer branchCompanyId, Integer placementId, Boolean showNearestExpiry) {
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showSkuImageInExpiry = showSkuImageInExpiry;
        this.imagePopup = imagePopup;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthAhead = expiryMonthAhead;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.expiryTrackingPeriod = expiryTrackingPeriod;
        this.expiriesMap = expiriesMap;
        this.branchCompanyId = branchCompanyId;
        this.placementId = placementId;
        this.showNearestExpiry = showNearestExpiry;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(originalValues);
        mDisplayedValues.addAll(originalValues);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(listItem);
    }

    /**
     * The id is the slot position, so after filtering the same id can refer to a different
     * product.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.expiry_list_item_, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is relative to the filtered list, not to arrayList.
        final ItemBean item = mDisplayedValues.get(position);
        // Nothing is bound when the item, its id or the product catalogue is missing.
        if (item == null || item.getId() == null || DataModel.getInstance().getProducts(activity) == null)
            return;
        // The product is looked up in the DataModel singleton's catalogue using the item id as the
        // key.
        final ProductObj product = DataModel.getInstance().getProducts(activity).get(item.getId());
        if (product == null)
            return;
        // Tags let the recycled listeners resolve the currently bound item
        holder.card_view.setTag(item);
        holder.lblTitle.setTag(product);
        holder.lblTitle.setText(product.getDisplayName(isDefaultLanguage));
        ProductHelper.showProductImage(activity, showSkuImageInExpiry, holder.linearImg, imagePopup, product.getThumbnailUrl(), product.getImageUrl());
        // Placeholder text; it is replaced further down when the entry's stored date parses.
        holder.btnDate.setText(activity.getResources().getString(R.string.select_date));
        holder.btnDate.setOnClickListener(v -> {
            // The picker opens only when DateTimeHelper.checkAutoDateTime passes; otherwise the
            // tap does nothing here.
            if (DateTimeHelper.checkAutoDateTime(activity))
                DatePicker.showDatePicker(activity, manager, expiryCalendarFormat, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, new DatePicker.dateListener() {
                    @Override
                    public void monthPicker(Calendar calendar) {
                        // monthPicker and datePicker perform the same steps. The first receives a
                        // Calendar and formats it itself, and the second receives ready-made
                        // display and storage strings.
                        if (calendar == null)
                            return;
                        // Item and product are read back from the view tags instead of captured
                        // locals, so the result applies to whatever the holder is bound to when
                        // the picker returns, even if the row was recycled while it was open.
                        ItemBean item = (ItemBean) holder.card_view.getTag();
                        ProductObj product = (ProductObj) holder.lblTitle.getTag();
                        if (item == null || item.getId() == null || product == null || expiriesMap == null)
                            return;
                        ExpiryParam expiry = expiriesMap.get(item.getId());
                        // The first date picked for a product creates its main entry through
                        // ExpiryHelper.addItem.
                        if (expiry == null)
                            expiry = ExpiryHelper.addItem(activity, branchCompanyId, expiryTrackingPeriod, placementId, expiriesMap, item, product);
                        // The stored value uses DateUtils.getDefaultDate's format, and the button
                        // text uses the separate display format. onBindViewHolder later parses the
                        // stored form back with parseDefault_dd_mmm_yyyyToDate.
                        expiry.setDate(DateUtils.getDefaultDate(calendar.getTime()));
                        // The put guarantees the map holds this entry for the item whether the
                        // entry was just created or already present.
                        expiriesMap.put(item.getId(), expiry);
                        holder.btnDate.setText(DateUtils.getDisplayedDate(calendar.getTime()));
                        // With isMainEntry true, the date button turns red only when the main
                        // entry has no date but already has children.
                        checkQtyBackground(holder.btnDate, expiry, true);
                        // Once a date exists, the add-child and delete buttons appear and the
                        // quantity inputs are built for the entry.
                        holder.relativeAdd.setVisibility(View.VISIBLE);
                        holder.image_x_button.setVisibility(View.VISIBLE);
                        bindUOMChild(holder.uomLinear, holder.txtQty, expiry);
                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }

                    @Override
                    public void datePicker(Date date, String strDate, String defaultDate) {
                        ItemBean item = (ItemBean) holder.card_view.getTag();
                        ProductObj product = (ProductObj) holder.lblTitle.getTag();
                        if (item == null || item.getId() == null || product == null || expiriesMap == null)
                            return;
                        ExpiryParam expiry = expiriesMap.get(item.getId());
                        if (expiry == null)
                            expiry = ExpiryHelper.addItem(activity, branchCompanyId, expiryTrackingPeriod, placementId, expiriesMap, item, product);
                        expiry.setDate(defaultDate);
                        expiriesMap.put(item.getId(), expiry);
                        holder.btnDate.setText(strDate);
                        checkQtyBackground(holder.btnDate, expiry, true);
                        holder.relativeAdd.setVisibility(View.VISIBLE);
                        holder.image_x_button.setVisibility(View.VISIBLE);
                        bindUOMChild(holder.uomLinear, holder.txtQty, expiry);
                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }
                });
        });

        // Adds an empty dated slot under the main entry. It does nothing until the main entry
        // exists, which happens on the first date pick.
        holder.relativeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemBean item = (ItemBean) holder.card_view.getTag();
                if (item == null || item.getId() == null || expiriesMap == null)
                    return;
                ExpiryParam expiry = expiriesMap.get(item.getId());
                if (expiry == null)
                    return;
                List<ExpiryParam> expiryChild = expiry.getExpiryChild();
                if (expiryChild == null)
                    expiryChild = new ArrayList<>();
                ExpiryParam child = new ExpiryParam();
                // The child id joins the current time in milliseconds and a random reference with
                // a hyphen, so children created in the same millisecond still differ.
                child.setVisitProductExpiryBeanId(DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef());
                // The child copies the main entry's identity and classification fields and starts
                // with no quantity, no date and isRemaining false.
                child.setBranchCompanyId(expiry.getBranchCompanyId());
                child.setCompanyId(expiry.getCompanyId());
                child.setItem(expiry.getItem());
                child.setProductName(expiry.getProductName());
                child.setAltProductName(expiry.getAltProductName());
                child.setQuantity(null);
                child.setDate(null);
                child.setIsRemaining(false);
                child.setAlertDays(expiry.getAlertDays());
                child.setPlacementId(expiry.getPlacementId());
                child.setCategoryId(expiry.getCategoryId());
                child.setSubCategoryId(expiry.getSubCategoryId());
                child.setBrandId(expiry.getBrandId());
                child.setBrandName(expiry.getBrandName());
                child.setAltBrandName(expiry.getAltBrandName());
                // The child receives the main entry's unit map through addNewExpiryUOMMap, so it
                // offers the same units.
                child.addNewExpiryUOMMap(expiry.getExpiryUOMMap());
                expiryChild.add(child);
                // Setting the list back is needed when the main entry had no child list and a new
                // one was created above.
                expiry.setExpiryChild(expiryChild);
                // The new row is appended straight into holder.childLinear without rebinding the
                // whole row.
                addChild(holder, expiry, child, expiryChild);
            }
        });

        // Deletes the main entry. Entries marked as remaining are left untouched and the row is
        // only redrawn and the listener notified.
        holder.image_x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductObj product = (ProductObj) holder.lblTitle.getTag();
                ExpiryParam expiry = expiriesMap.get(product.getId());
                if (expiry == null)
                    return;
                if (!expiry.getIsRemaining()) {
                    // Image files attached to each unit are deleted from storage before the entry
                    // is discarded.
                    if (expiry.getExpiryUOMMap() != null && expiry.getExpiryUOMMap().size() > 0) {
                        for (Map.Entry<Integer, ExpiryUOM> entry : expiry.getExpiryUOMMap().entrySet()) {
                            ExpiryUOM expiryUOM = entry.getValue();
                            if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0)
                                FilesHelper.delete_files(expiryUOM.getImageMap());
                        }
                    }
                    // Promote the first child to be the new main entry
                    if (expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0) {
                        // The first child is taken out of the list, inherits the remaining
                        // children and replaces the main entry under the same key. For example, a
                        // main entry with children [A, B] becomes A with child [B].
                        ExpiryParam child = expiry.getExpiryChild().get(0);
                        expiry.getExpiryChild().remove(child);
                        child.setExpiryChild(expiry.getExpiryChild());
                        expiriesMap.put(expiry.getItem(), child);
                        // If the promoted child has no date and no children of its own, the
                        // product is dropped from the map. For example, a main entry with one
                        // undated child disappears entirely.
                        ExpiryParam expiryParam = expiriesMap.get(expiry.getItem());
                        if (expiryParam != null)
                            if (expiryParam.getDate() == null && (expiryParam.getExpiryChild() == null || expiryParam.getExpiryChild().size() <= 0))
                                expiriesMap.remove(expiry.getItem());
                    } else
                        expiriesMap.remove(expiry.getItem());
                }
                // The whole row is rebound so the main and child views reflect the new structure.
                notifyItemChanged(holder.getBindingAdapterPosition());
                onClickListener.updateExpiriesMap(placementId, expiriesMap);
            }
        });

        // Holders are recycled, so the previous binding's watcher is removed first. Otherwise
        // every earlier binding would also write into the map on each keystroke.
        if (holder.qtyWatcher != null)
            holder.txtQty.removeTextChangedListener(holder.qtyWatcher);
        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check makes the watcher ignore setText calls made while binding, so
                // only typing by the user updates the entry.
                if (holder.txtQty.isFocused()) {
                    ProductObj product = (ProductObj) holder.lblTitle.getTag();
                    ExpiryParam expiry = expiriesMap.get(product.getId());
                    if (expiry == null)
                        return;
                    // The trimmed text is parsed with BigDecimalHelper.GetNumber, and the result
                    // replaces the main entry's quantity.
                    expiry.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    expiriesMap.put(product.getId(), expiry);
                    checkQtyBackground(holder.txtQty, expiry);
                    onClickListener.updateExpiriesMap(placementId, expiriesMap);
                }
            }
        };
        holder.txtQty.addTextChangedListener(holder.qtyWatcher);
        // Visibility is reset to defaults before the entry's state is applied, because a recycled
        // holder keeps whatever the last product showed.
        holder.relativeAdd.setVisibility(View.GONE);
        holder.linearBody.setVisibility(View.VISIBLE);
        holder.image_x_button.setVisibility(View.GONE);
        holder.lblRemainingQty.setVisibility(View.GONE);
        holder.txtQty.setVisibility(View.GONE);
        // With decimal quantities enabled the keyboard also accepts a decimal point; otherwise it
        // accepts whole numbers only.
        if (expiryHasDecimalQty)
            holder.txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            holder.txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Unit and child rows are inflated on each bind, so the previous binding's rows are
        // cleared first.
        holder.uomLinear.removeAllViews();
        holder.childLinear.removeAllViews();
        ExpiryParam expiry = expiriesMap.get(item.getId());
        if (expiry != null) {
            // Main-entry rule: the date button turns red only when there is no date but children
            // already exist.
            checkQtyBackground(holder.btnDate, expiry, true);
            holder.relativeAdd.setVisibility(View.VISIBLE);
            // Quantity inputs are built only when the stored date parses. An unparseable date
            // leaves the placeholder text and no quantity input, and the exception is logged and
            // dropped.
            if (expiry.getDate() != null) {
                try {
                    Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(expiry.getDate());
                    if (date != null) {
                        holder.btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                        holder.image_x_button.setVisibility(View.VISIBLE);
                        bindUOMChild(holder.uomLinear, holder.txtQty, expiry);
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
            // Remaining entries are locked: the date and delete handlers are cleared and the
            // delete button is hidden. The remaining-quantity label appears only when there is no
            // unit map, because unit rows show their own remaining quantity.
            if (expiry.getIsRemaining()) {
                holder.btnDate.setOnClickListener(null);
                holder.image_x_button.setOnClickListener(null);
                holder.image_x_button.setVisibility(View.GONE);
                if (expiry.getRemainingQty() != null && (expiry.getExpiryUOMMap() == null || expiry.getExpiryUOMMap().size() <= 0)) {
                    String str = activity.getResources().getString(R.string.remainingQty) + ": " + expiry.getRemainingQty();
                    holder.lblRemainingQty.setText(str);
                    holder.lblRemainingQty.setVisibility(View.VISIBLE);
                }
            }
            checkQtyBackground(holder.txtQty, expiry);
            // The text is set after the watcher is attached; the watcher's focus check keeps this
            // from writing back.
            if (expiry.getQuantity() != null)
                holder.txtQty.setText("" + expiry.getQuantity());
            else
                holder.txtQty.setText("");
            // Child rows are drawn beneath the main entry. With showNearestExpiry on, only
            // children that pass check_isNearestExpiry get a row.
            if (expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0) {
                List<ExpiryParam> expiryChild = expiry.getExpiryChild();
                for (ExpiryParam child : expiryChild) {
                    if (showNearestExpiry) {
                        if (StoreVisitBeanTrackingExpires.check_isNearestExpiry(child))
                            addChild(holder, expiry, child, expiryChild);
                    } else
                        addChild(holder, expiry, child, expiryChild);
                }
            }
            // The body is hidden when the main entry fails the nearest-expiry check.
            if (showNearestExpiry) {
                if (!StoreVisitBeanTrackingExpires.check_isNearestExpiry(expiry))
                    holder.linearBody.setVisibility(View.GONE);
            }
        } else {
            holder.txtQty.setText("");
            if (showNearestExpiry)
                holder.linearBody.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by main and child rows. With a non-empty unit map it shows one row per unit, sorted
     * with IntegerComparator, and hides the single quantity field. Otherwise it shows the single
     * field and checks it.
     */
    private void bindUOMChild(final LinearLayout linearUOM, final EditText txtQty, ExpiryParam expiry) {
        linearUOM.removeAllViews();
        // A null expiry takes the else branch, which shows the plain field and skips any red
        // marking.
        if (expiry != null && expiry.getExpiryUOMMap() != null && expiry.getExpiryUOMMap().size() > 0) {
            txtQty.setVisibility(View.GONE);
            linearUOM.setVisibility(View.VISIBLE);
            List<ExpiryUOM> uomList = new ArrayList<>(expiry.getExpiryUOMMap().values());
            Collections.sort(uomList, new IntegerComparator());
            for (ExpiryUOM uom : uomList)
                addUOM(linearUOM, expiry, uom);
        } else {
            linearUOM.setVisibility(View.GONE);
            txtQty.setVisibility(View.VISIBLE);
            checkQtyBackground(txtQty, expiry);
        }
    }

    private void addUOM(final LinearLayout linearUOM, ExpiryParam parentExpiry, ExpiryUOM expiryUOM) {
        // Inflated without a parent; the row is attached by addView at the end of this method.
        View addView = LayoutInflater.from(activity).inflate(R.layout.expiry_uom_item_, null);
        LinearLayout linearItem = addView.findViewById(R.id.linearItem);
        // The tags hold the parent entry and the unit, so the watcher and image button read the
        // objects this row was built for.
        linearItem.setTag(parentExpiry);
        LinearLayout itemLinear = addView.findViewById(R.id.itemLinear);
        itemLinear.setTag(expiryUOM);
        TextView lblRemainingQty = addView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblUOM = addView.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));
        EditText txtQty = addView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        RelativeLayout relativeImg = addView.findViewById(R.id.relativeImg);
        ImageView ImgUnselected = addView.findViewById(R.id.ImgUnselected);
        ImageView ImgSelected = addView.findViewById(R.id.ImgSelected);
        String unit = expiryUOM.getDisplayUnitName(isDefaultLanguage);
        lblUOM.setText(unit);
        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);
        // A unit's remaining quantity, when set, is shown as a label above its input.
        if (expiryUOM.getRemainingQty() != null) {
            String str = activity.getResources().getString(R.string.remainingQty) + ": " + expiryUOM.getRemainingQty();
            lblRemainingQty.setText(str);
            lblRemainingQty.setVisibility(View.VISIBLE);
        }
        if (expiryHasDecimalQty)
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The initial check is given the parent's whole unit map, because whether an empty unit is
        // red depends on the other units.
        checkQtyBackground(txtQty, parentExpiry.getExpiryUOMMap(), expiryUOM);
        // The text is filled before the watcher is added, so this initial value does not fire it.
        if (expiryUOM.getQuantity() != null)
            txtQty.setText("" + expiryUOM.getQuantity());
        else
            txtQty.setText("");

        // No watcher is removed here: bindUOMChild clears linearUOM first and each call inflates a
        // new view, so watchers do not pile up on one field.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Map<Integer, ExpiryUOM> expiryUOMMap = ((ExpiryParam) linearItem.getTag()).getExpiryUOMMap();
                final ExpiryUOM expiryUOM = (ExpiryUOM) itemLinear.getTag();
                expiryUOM.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                if (expiryUOM.getQuantity() != null) {
                    if (expiryUOM.getImageRef() == null || expiryUOM.getImageRef().size() == 0) {
                        // A unit with no image turns its image circle red once the quantity
                        // reaches expiryImageRequired. For example, with a threshold of 5, a
                        // quantity of 5 gives red and 4 gives blue.
                        if (expiryUOM.getExpiryImageRequired() != null && expiryUOM.getQuantity().compareTo(new BigDecimal(expiryUOM.getExpiryImageRequired())) >= 0)
                            relativeImg.setBackgroundResource(R.drawable.border_circle_red);
                        else
                            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                    }
                    // Once one unit has a quantity, the other empty units default to zero
                    if (expiryUOMMap != null) {
                        // Each unit whose quantity is still null is set to zero, and the row with
                        // the same unitId has its text refreshed. For example, typing 3 for one
                        // unit sets an untouched second unit to 0 and its field shows "0".
                        for (Map.Entry<Integer, ExpiryUOM> entry : expiryUOMMap.entrySet()) {
                            if (entry.getValue() != null) {
                                if (entry.getValue().getQuantity() == null) {
                                    Integer UOMId = entry.getValue().getUnitId();
                                    entry.getValue().setQuantity(BigDecimal.ZERO);
                                    int childCount = linearUOM.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View addView = linearUOM.getChildAt(i);
                                        LinearLayout itemLinear = addView.findViewById(R.id.itemLinear);
                                        ExpiryUOM otherUOM = (ExpiryUOM) itemLinear.getTag();
                                        if (otherUOM.getUnitId().equals(UOMId)) {
                                            EditText txtQty = addView.findViewById(R.id.txtQty);
                                            if (otherUOM.getQuantity() != null)
                                                txtQty.setText("" + otherUOM.getQuantity());
                                            else
                                                txtQty.setText("");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // When the quantity is cleared, the circle returns to blue unless an image is
                    // attached. Zeros already filled into other units stay.
                    if (expiryUOM.getImageRef() == null || expiryUOM.getImageRef().size() == 0)
                        relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                }
                // This field is rechecked against the updated map and then the whole map is
                // reported.
                checkQtyBackground(txtQty, expiryUOMMap, expiryUOM);
                onClickListener.updateExpiriesMap(placementId, expiriesMap);
            }
        });

        // A unit with an attached image shows a filled circle and the selected icon instead of the
        // threshold colouring.
        if (expiryUOM.getImageRef() != null && expiryUOM.getImageRef().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            if (expiryUOM.getQuantity() != null && expiryUOM.getExpiryImageRequired() != null && expiryUOM.getQuantity().compareTo(new BigDecimal(expiryUOM.getExpiryImageRequired())) >= 0)
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            else
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
        // The listener receives the parent entry and the unit so it can attach an image to that
        // unit.
        relativeImg.setOnClickListener(v -> {
            ExpiryParam expiryParam = (ExpiryParam) linearItem.getTag();
            ExpiryUOM expiryUOM1 = (ExpiryUOM) itemLinear.getTag();
            if (expiryParam != null && expiryUOM1 != null)
                onClickListener.onChildImgButtonClick(placementId, expiryParam, expiryUOM1);
        });
        // Rows are appended in the sorted order produced by bindUOMChild.
        linearUOM.addView(addView);
    }

    /**
     * Builds one child row in holder.childLinear. The main entry, the child and the shared child
     * list are stored as view tags so every callback reads the objects this row was built for.
     */
    private void addChild(final ViewHolder holder, final ExpiryParam expiry, final ExpiryParam child, List<ExpiryParam> expiryChild) {
        View addView = LayoutInflater.from(activity).inflate(R.layout.expiry_child_item_, null);
        final LinearLayout linearItem = addView.findViewById(R.id.linearItem);
        linearItem.setTag(expiry);
        LinearLayout itemLinear = addView.findViewById(R.id.itemLinear);
        itemLinear.setTag(child);
        final TextView btnDate = addView.findViewById(R.id.btnDate);
        btnDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblRemainingQty = addView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRemainingQty.setVisibility(View.GONE);
        final EditText txtQty = addView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView image_x_button = addView.findViewById(R.id.image_x_button);
        image_x_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The delete button carries the parent's child list
        image_x_button.setTag(expiryChild);
        image_x_button.setVisibility(View.VISIBLE);
        final LinearLayout uomLinear = addView.findViewById(R.id.uomLinear);
        btnDate.setText(activity.getResources().getString(R.string.select_date));
        btnDate.setOnClickListener(v -> {
            if (DateTimeHelper.checkAutoDateTime(activity))
                DatePicker.showDatePicker(activity, manager, expiryCalendarFormat, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, new DatePicker.dateListener() {
                    @Override
                    public void monthPicker(Calendar calendar) {
                        if (calendar == null)
                            return;
                        ExpiryParam expiry = (ExpiryParam) linearItem.getTag();
                        List<ExpiryParam> expiryChild = (List) image_x_button.getTag();
                        ExpiryParam child = (ExpiryParam) itemLinear.getTag();
                        // The child is removed and then appended, so an edited child moves to the
                        // end of the list. For example, editing A in [A, B] leaves [B, A].
                        expiryChild.remove(child);
                        child.setDate(DateUtils.getDefaultDate(calendar.getTime()));
                        expiryChild.add(child);
                        expiry.setExpiryChild(expiryChild);
                        btnDate.setText(DateUtils.getDisplayedDate(calendar.getTime()));
                        // With isMainEntry false, a child's date button is red whenever the child
                        // has no date.
                        checkQtyBackground(btnDate, child, false);
                        // The unit or plain quantity inputs are rebuilt now that the child has a
                        // date.
                        bindUOMChild(uomLinear, txtQty, child);
                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }

                    @Override
                    public void datePicker(Date date, String strDate, String defaultDate) {
                        ExpiryParam expiry = (ExpiryParam) linearItem.getTag();
                        List<ExpiryParam> expiryChild = (List) image_x_button.getTag();
                        ExpiryParam child = (ExpiryParam) itemLinear.getTag();
                        expiryChild.remove(child);
                        child.setDate(defaultDate);
                        expiryChild.add(child);
                        expiry.setExpiryChild(expiryChild);
                        btnDate.setText(strDate);
                        checkQtyBackground(btnDate, child, false);
                        bindUOMChild(uomLinear, txtQty, child);
                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }
                });
        });
        if (expiryHasDecimalQty)
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        checkQtyBackground(txtQty, child);
        if (child.getQuantity() != null)
            txtQty.setText("" + child.getQuantity());
        else
            txtQty.setText("");
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ExpiryParam expiry = (ExpiryParam) linearItem.getTag();
                List<ExpiryParam> expiryChild = (List) image_x_button.getTag();
                ExpiryParam child = (ExpiryParam) itemLinear.getTag();
                // The same remove-and-append as the date callbacks, so typing also moves the child
                // to the end of the list.
                expiryChild.remove(child);
                if (child != null) {
                    child.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    expiryChild.add(child);
                    expiry.setExpiryChild(expiryChild);
                    checkQtyBackground(txtQty, child);
                    onClickListener.updateExpiriesMap(placementId, expiriesMap);
                }
            }
        });
        // Inputs are built first and then hidden when the child has no date or its date does not
        // parse, so a quantity can be entered only after a date is chosen.
        bindUOMChild(uomLinear, txtQty, child);
        checkQtyBackground(btnDate, child, false);
        if (child.getDate() != null) {
            try {
                Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(child.getDate());
                if (date != null)
                    btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                else {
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
        // Deletes this child: unit image files are deleted from storage, the child is removed from
        // the shared list, and the product leaves the map when no children remain and the main
        // entry has no date.
        image_x_button.setOnClickListener(v -> {
            try {
                ExpiryParam child1 = (ExpiryParam) itemLinear.getTag();
                if (child1 == null)
                    return;
                if (child1.getExpiryUOMMap() != null && child1.getExpiryUOMMap().size() > 0) {
                    for (Map.Entry<Integer, ExpiryUOM> entry : child1.getExpiryUOMMap().entrySet()) {
                        ExpiryUOM expiryUOM = entry.getValue();
                        if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0)
                            FilesHelper.delete_files(expiryUOM.getImageMap());
                    }
                }
                List<ExpiryParam> expiryChild1 = (List) image_x_button.getTag();
                expiryChild1.remove(child1);
                ExpiryParam expiry1 = (ExpiryParam) linearItem.getTag();
                expiry1.setExpiryChild(expiryChild1);
                if (expiryChild1.size() == 0 && expiry1.getDate() == null)
                    expiriesMap.remove(expiry1.getItem());
                // The row's contents are cleared at once and the holder is rebound to redraw the
                // remaining children. Any exception is logged and dropped.
                linearItem.removeAllViews();
                notifyItemChanged(holder.getBindingAdapterPosition());
                onClickListener.updateExpiriesMap(placementId, expiriesMap);
            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        });
        // Remaining children are locked in the same way as a remaining main entry.
        if (child.getIsRemaining()) {
            btnDate.setOnClickListener(null);
            image_x_button.setOnClickListener(null);
            image_x_button.setVisibility(View.GONE);
            if (child.getRemainingQty() != null && (child.getExpiryUOMMap() == null || child.getExpiryUOMMap().size() <= 0)) {
                String str = activity.getResources().getString(R.string.remainingQty) + ": " + child.getRemainingQty();
                lblRemainingQty.setText(str);
                lblRemainingQty.setVisibility(View.VISIBLE);
            }
        }
        holder.childLinear.addView(addView);
    }

    /**
     * Date check. isMainEntry selects the main-entry rule instead of the child rule.
     */
    private void checkQtyBackground(final TextView view, ExpiryParam expiry, boolean isMainEntry) {
        // Routes to the shared routine in date mode, with no edit text and no unit data.
        checkQtyBackground(true, view, null, expiry, isMainEntry, null, null);
    }

    /**
     * Plain quantity field check: red when the entry has no quantity and is not marked remaining.
     */
    private void checkQtyBackground(final EditText view, ExpiryParam expiry) {
        checkQtyBackground(false, null, view, expiry, false, null, null);
    }

    /**
     * Unit field check: the parent's unit map is passed along because the rule looks at every
     * unit.
     */
    private void checkQtyBackground(final EditText view, Map<Integer, ExpiryUOM> expiryUOMMap, final ExpiryUOM expiryUOM) {
        checkQtyBackground(false, null, view, null, false, expiryUOMMap, expiryUOM);
    }

    /**
     * First resets the field to the normal background, then applies red only when a rule matches,
     * so a field that has become valid goes back to normal.
     */
    private void checkQtyBackground(boolean isDateValidation, final TextView textView, final EditText editText, ExpiryParam expiry, boolean isMainEntry, Map<Integer, ExpiryUOM> expiryUOMMap, final ExpiryUOM expiryUOM) {
        if (isDateValidation) {
            if (textView != null) {
                textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
                if (isMainEntry) {
                    if (expiry != null && expiry.getDate() == null && expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0)
                        textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                } else {
                    if (expiry != null && expiry.getDate() == null)
                        textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                }
            }
        } else {
            if (editText != null) {
                editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
                if (expiryUOM != null) {
                    // An empty unit is red when no unit has a remaining quantity, or when some
                    // unit has a remaining quantity and some unit already has a quantity. For
                    // example, with units A and B where A has a remaining quantity and nothing is
                    // typed, neither field is red.
                    if (ifNoneOfUomHasRemainingQty(expiryUOMMap) && expiryUOM.getQuantity() == null)
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    else if (!ifNoneOfUomHasRemainingQty(expiryUOMMap) && !ifNoneOfUomHasQty(expiryUOMMap) && expiryUOM.getQuantity() == null)
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                } else if (expiry != null && expiry.getQuantity() == null && !expiry.getIsRemaining())
                    editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }
        }
    }

    /**
     * Returns true for a null or empty map. Map values are read without a null check, so every
     * entry must be non-null.
     */
    private boolean ifNoneOfUomHasRemainingQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        if (expiryUOMMap != null && expiryUOMMap.size() > 0)
            for (Map.Entry<Integer, ExpiryUOM> entry : expiryUOMMap.entrySet()) {
                if (entry.getValue().getRemainingQty() != null)
                    return false;
            }
        return true;
    }

    /**
     * Returns true for a null or empty map, and otherwise true only when every unit's quantity is
     * null.
     */
    private boolean ifNoneOfUomHasQty(Map<Integer, ExpiryUOM> expiryUOMMap) {
        if (expiryUOMMap != null && expiryUOMMap.size() > 0)
            for (Map.Entry<Integer, ExpiryUOM> entry : expiryUOMMap.entrySet()) {
                if (entry.getValue().getQuantity() != null)
                    return false;
            }
        return true;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count changes with filter.
        return mDisplayedValues == null || mDisplayedValues.size() == 0 ? 0 : mDisplayedValues.size();
    }

    /**
     * An inner class so the constructor can use the adapter's activity to load typefaces.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView card_view;
        private final LinearLayout linearImg;
        private final TextView lblTitle;
        private final RelativeLayout relativeAdd;
        private final LinearLayout linearBody;
        private final TextView btnDate;
        private final TextView lblRemainingQty;
        private final EditText txtQty;
        private final LinearLayout uomLinear;
        private final TextView image_x_button;
        private final LinearLayout childLinear;
        /**
         * Kept so the next binding of this holder can detach the previous watcher.
         */
        private TextWatcher qtyWatcher;

        ViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            linearImg = view.findViewById(R.id.linearImg);
            lblTitle = view.findViewById(R.id.lblTitle);
            lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            relativeAdd = view.findViewById(R.id.relativeAdd);
            linearBody = view.findViewById(R.id.linearBody);
            btnDate = view.findViewById(R.id.btnDate);
            btnDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblRemainingQty = view.findViewById(R.id.lblRemainingQty);
            lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtQty = view.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            uomLinear = view.findViewById(R.id.uomLinear);
            image_x_button = view.findViewById(R.id.image_x_button);
            childLinear = view.findViewById(R.id.childLinear);
        }
    }

    /**
     * Searches the filtered list. It returns 0 both for a match at the first position and for no
     * match, so callers cannot tell the two apart; null entries are skipped.
     */
    public int getItemPosition(Long productId) {
        if (mDisplayedValues == null || productId == null)
            return 0;
        for (int i = 0; i < mDisplayedValues.size(); i++) {
            if (mDisplayedValues.get(i) == null)
                continue;
            if (mDisplayedValues.get(i).getId().equals(productId))
                return i;
        }
        return 0;
    }

    public List<ItemBean> getArrayList() {
        // Returns the adapter's own list rather than a copy, so changes made by the caller affect
        // it.
        return this.arrayList;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * An empty needle restores every product; otherwise ToolbarActivity.addProduct decides for
     * each product. textNeedle must be non-null, and the full redraw resets every visible row.
     */
    public void filter(String textNeedle) {
        mDisplayedValues.clear();
        if (textNeedle.length() == 0)
            mDisplayedValues.addAll(mOriginalValues);
        else {
            if (mOriginalValues != null)
                for (ItemBean item : mOriginalValues)
                    if (ToolbarActivity.addProduct(textNeedle, item))
                        mDisplayedValues.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * The host receives image requests for a unit and the whole expiries map after every change,
     * tagged with this adapter's placementId.
     */
    public interface OnClickListener {
        void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM);

        void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> expiriesMap);
    }
}
