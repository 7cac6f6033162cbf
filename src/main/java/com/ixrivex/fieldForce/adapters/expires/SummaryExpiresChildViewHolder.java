/*
 * Shows one product's expiry entry for one placement in an expandable list, and turns the user's
 * edits into changes on the shared placement-to-product expiry map. bind looks up the product's
 * ExpiryParam and fills the row. It stores the current placement, product, map and list positions
 * in view tags, so every listener reads the row's present binding when it fires. Picking a date,
 * typing a quantity, adding or removing child entries and editing per-unit quantities each mutate
 * the ExpiryParam objects in place and then report through OnClickListener.updateExpiriesMap.
 * Entries flagged as remaining are drawn read-only, and red backgrounds mark dates or quantities
 * the user still has to fill.
 */
package com.ixrivex.fieldForce.adapters.expires;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder;
import com.ixrivex.fieldForce.objects.DataModel;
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
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Child row holder: one instance is reused for different products, so bind resets visibility and
 * content before it applies the new entry, and the listeners never rely on captured bind
 * arguments.
 */
class SummaryExpiresChildViewHolder extends ChildViewHolder {

    /**
     * The tags of these two views carry the group and child positions from the last bind; the
     * remove handlers unbox them to tell the listener which list row to drop.
     */
    private final View helpView1;
    private final View helpView2;
    /**
     * Its tag holds the placement id. addUOM and addChild declare local views of the same name, so
     * their listeners reach this field through SummaryExpiresChildViewHolder.this.linearItem.
     */
    private final LinearLayout linearItem;
    private final LinearLayout linearImg;
    /**
     * Its tag holds the bound ProductObj, whose getId is the key into the expiries map.
     */
    private final TextView lblTitle;
    /**
     * Button that appends an extra child entry; it is shown only while the product has an entry in
     * the map.
     */
    private final RelativeLayout relativeAdd;
    private final LinearLayout linearBody;
    /**
     * Besides showing the parent's date, its tag holds the placement's product-to-entry map that
     * every listener mutates and reports.
     */
    private final TextView btnDate;
    private final TextView lblRemainingQty;
    /**
     * Single quantity field, used only when the entry has no unit map; bindUOMChild switches
     * between it and uomLinear.
     */
    private final EditText txtQty;
    private final LinearLayout uomLinear;
    private final TextView image_x_button;
    /**
     * Container for the inflated child-entry rows that addChild appends.
     */
    private final LinearLayout childLinear;
    private final boolean isDefaultLanguage;
    private final boolean showSkuImageInExpiry;
    private final boolean expiryHasDecimalQty;
    /**
     * These three values and the calendar format are only passed through to
     * DatePicker.showDatePicker.
     */
    private final Integer expiryMonthAhead;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthBefore;
    private final String expiryCalendarFormat;
    private final Activity activity;
    private final FragmentManager manager;
    private final ImagePopup imagePopup;
    /**
     * Maps placement id to a map from product id to ExpiryParam. bind reads the inner map from
     * here, and every edit mutates that inner map and its entries in place before reporting it.
     */
    private final Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;

    /**
     * Not final, so setOnItemClickListener can replace it. It is called without a null check, so
     * it must be set before the user touches the row.
     */
    private OnClickListener onClickListener;


    /**
     * Caches every view the row uses and applies the medium typeface to the text views. Binding
     * data is left to bind.
     */
    SummaryExpiresChildViewHolder(View itemView, final Activity activity, final FragmentManager manager,
                                  final boolean isDefaultLanguage, final boolean showSkuImageInExpiry,
                                  final ImagePopup imagePopup,final boolean expiryHasDecimalQty,
                                  final Integer expiryMonthAhead, final Integer expiryMonthBuffer,
                                  final Integer expiryMonthBefore, final String expiryCalendarFormat,
                                  final Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap,
                                  final OnClickListener onClickListener) {

        super(itemView);

        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showSkuImageInExpiry = showSkuImageInExpiry;
        this.imagePopup = imagePopup;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthAhead = expiryMonthAhead;
        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.placement_expiriesMap = placement_expiriesMap;
        this.onClickListener = onClickListener;

        helpView1 = itemView.findViewById(R.id.helpView1);
        helpView2 = itemView.findViewById(R.id.helpView2);

        linearItem = itemView.findViewById(R.id.linearItem);

        linearImg = itemView.findViewById(R.id.linearImg);
        // Hidden by default; bind passes it to ProductHelper.showProductImage together with
        // showSkuImageInExpiry and the product's image URLs.
        linearImg.setVisibility(View.GONE);

        lblTitle = itemView.findViewById(R.id.lblTitle);
        lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeAdd = itemView.findViewById(R.id.relativeAdd);

        linearBody = itemView.findViewById(R.id.linearBody);

        btnDate = itemView.findViewById(R.id.btnDate);
        btnDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblRemainingQty = itemView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtQty = itemView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        uomLinear = itemView.findViewById(R.id.uomLinear);

        image_x_button = itemView.findViewById(R.id.image_x_button);

        childLinear = itemView.findViewById(R.id.childLinear);
    }

    /**
     * Binding needs the placement in placement_expiriesMap, the product in DataModel's product map
     * and a non-null inner map. If any of these is missing the method returns without touching the
     * views, so they keep the previous binding. Listeners are attached before the entry's state is
     * applied.
     */
    void bind(final int groupPosition, final int childPosition, final Integer placementId, final Long productId) {

        if (placementId != null && placement_expiriesMap != null && placement_expiriesMap.get(placementId) != null) {

            if (productId != null && DataModel.getInstance().getProducts(activity) != null) {

                ProductObj productObj = DataModel.getInstance().getProducts(activity).get(productId);

                if (productObj != null) {

                    final Map<Long, ExpiryParam> expiriesMap = placement_expiriesMap.get(placementId);

                    if (expiriesMap != null) {

                        // The positions, placement, product and map go into tags so that listeners
                        // created here read the row's current binding when they fire, even after
                        // the holder has been rebound.
                        helpView1.setTag(groupPosition);
                        helpView2.setTag(childPosition);

                        linearItem.setTag(placementId);
                        lblTitle.setTag(productObj);

                        // The title is the display name and display brand name joined by " - ",
                        // for example "Milk 1L - Farm"; isDefaultLanguage picks which names are
                        // used.
                        String lblTitleStr = productObj.getDisplayName(isDefaultLanguage)+ " - " + productObj.getDisplayBrandName(isDefaultLanguage);
                        lblTitle.setText(lblTitleStr);

                        ProductHelper.showProductImage(activity, showSkuImageInExpiry, linearImg, imagePopup, productObj.getThumbnailUrl(), productObj.getImageUrl());

                        // Placeholder text; it is replaced further down only when the entry has a
                        // date that parses.
                        btnDate.setText(activity.getResources().getString(R.string.select_date));

                        btnDate.setTag(expiriesMap);

                        // The picker opens only when DateTimeHelper.checkAutoDateTime returns
                        // true; otherwise the tap does nothing.
                        btnDate.setOnClickListener(view -> {

                            if (DateTimeHelper.checkAutoDateTime(activity)) {

                                DatePicker.showDatePicker(activity, manager, expiryCalendarFormat, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, new DatePicker.dateListener() {

                                    // The picker passes back a Calendar. Its time is stored in the
                                    // default date format and shown in the display format.
                                    public void monthPicker(Calendar cal) {
                                        if (cal != null) {

                                            // Values come from the tags rather than from bind's
                                            // parameters, so a rebound holder updates the product
                                            // it shows now.
                                            Integer placementId = (Integer)linearItem.getTag();
                                            ProductObj productObj = (ProductObj) lblTitle.getTag();
                                            Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                                            if (placementId != null && productObj != null && expiriesMap != null) {

                                                ExpiryParam expiryParam = expiriesMap.get(productObj.getId());
                                                if (expiryParam != null) {

                                                    // The entry is changed in place; the put writes back
                                                    // the same object under the same key.
                                                    expiryParam.setDate(DateUtils.getDefaultDate(cal.getTime()));
                                                    expiriesMap.put(productObj.getId(), expiryParam);

                                                    btnDate.setText(DateUtils.getDisplayedDate(cal.getTime()));

                                                    // checkChild is true, so the date button turns red
                                                    // only when the date is missing and children exist.
                                                    // After a date is set it returns to the normal
                                                    // background.
                                                    checkQtyBackground(btnDate, expiryParam, true);

                                                    // A dated entry gets the add and remove controls,
                                                    // and bindUOMChild shows either per-unit rows or the
                                                    // single quantity field.
                                                    relativeAdd.setVisibility(View.VISIBLE);

                                                    image_x_button.setVisibility(View.VISIBLE);

                                                    bindUOMChild(uomLinear, txtQty, expiryParam);

                                                    onClickListener.updateExpiriesMap(placementId, expiriesMap);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void datePicker(Date date, String displayedDate, String defaultDate) {
                                        Integer placementId = (Integer)linearItem.getTag();
                                        ProductObj productObj = (ProductObj) lblTitle.getTag();
                                        Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                                        if (placementId != null && productObj != null && expiriesMap != null) {

                                            ExpiryParam expiryParam = expiriesMap.get(productObj.getId());
                                            if (expiryParam != null) {

                                                expiryParam.setDate(defaultDate);
                                                expiriesMap.put(productObj.getId(), expiryParam);

                                                btnDate.setText(displayedDate);

                                                checkQtyBackground(btnDate, expiryParam, true);

                                                relativeAdd.setVisibility(View.VISIBLE);

                                                image_x_button.setVisibility(View.VISIBLE);

                                                bindUOMChild(uomLinear, txtQty, expiryParam);

                                                onClickListener.updateExpiriesMap(placementId, expiriesMap);
                                            }
                                        }
                                    }
                                });
                            }
                        });

                        // Builds a new child entry that copies the parent's company, item,
                        // product, category, brand and placement fields. Quantity and date start
                        // empty and the child is not marked remaining.
                        relativeAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Integer placementId = (Integer)linearItem.getTag();
                                ProductObj productObj = (ProductObj) lblTitle.getTag();
                                Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                                if (placementId != null && productObj != null && expiriesMap != null) {

                                    ExpiryParam parent = expiriesMap.get(productObj.getId());
                                    if (parent != null) {

                                        // The parent may have no child list yet; a new list is
                                        // created and attached through setExpiryChild below.
                                        List<ExpiryParam> expiryChild = parent.getExpiryChild();

                                        if (expiryChild == null) {
                                            expiryChild = new ArrayList<>();
                                        }

                                        ExpiryParam child = new ExpiryParam();

                                        // The child id is the current time in millis, a dash and a
                                        // random reference, e.g. "1700000000000-ab12".
                                        child.setVisitProductExpiryBeanId(DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef());
                                        child.setBranchCompanyId(parent.getBranchCompanyId());
                                        child.setCompanyId(parent.getCompanyId());
                                        child.setItem(parent.getItem());
                                        child.setProductName(parent.getProductName());
                                        child.setAltProductName(parent.getAltProductName());
                                        child.setQuantity(null);
                                        child.setDate(null);
                                        child.setIsRemaining(false);
                                        child.setAlertDays(parent.getAlertDays());
                                        child.setPlacementId(parent.getPlacementId());
                                        child.setCategoryId(parent.getCategoryId());
                                        child.setSubCategoryId(parent.getSubCategoryId());
                                        child.setBrandId(parent.getBrandId());
                                        child.setBrandName(parent.getBrandName());
                                        child.setAltBrandName(parent.getAltBrandName());
                                        // The child's unit map is seeded from the parent's unit
                                        // map through addNewExpiryUOMMap.
                                        child.addNewExpiryUOMMap(parent.getExpiryUOMMap());

                                        expiryChild.add(child);

                                        parent.setExpiryChild(expiryChild);

                                        // The child row is appended to childLinear straight away,
                                        // without rebinding the holder.
                                        addChild(parent, child,  expiryChild);

                                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                                    }
                                }
                            }
                        });

                        // Removes the parent entry. Non-remaining entries lose their unit image
                        // files; then either the first child is promoted or the product is
                        // dropped.
                        image_x_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AppHelper.closeKeyboard(activity);

                                // Placement id and both positions are unboxed from tags, so those
                                // tags must hold values set by bind.
                                int placementId = (Integer)linearItem.getTag();
                                ProductObj productObj = (ProductObj) lblTitle.getTag();
                                int groupPosition = (Integer) helpView1.getTag();
                                int childPosition = (Integer) helpView2.getTag();
                                Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                                if (expiriesMap != null) {
                                    ExpiryParam expiryParam = expiriesMap.get(productObj.getId());
                                    if (expiryParam != null) {

                                        // For a remaining entry nothing is removed here, but the
                                        // map update and deleteExpiryItem below still run.
                                        if (!expiryParam.getIsRemaining()) {

                                            // Files referenced by each unit's image map are
                                            // deleted before the entry leaves the map.
                                            if (expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                                                for (Map.Entry<Integer, ExpiryUOM> entry : expiryParam.getExpiryUOMMap().entrySet()) {
                                                    ExpiryUOM uomObj = entry.getValue();
                                                    if (uomObj != null) {

                                                        if (uomObj.getImageMap() != null && uomObj.getImageMap().size() > 0) {
                                                            FilesHelper.delete_files(uomObj.getImageMap());
                                                        }
                                                    }
                                                }
                                            }


                                            // Promote the first child entry to take the parent's place
                                            if (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0) {

                                                // The first child is taken out of the list, inherits
                                                // the rest of it and is stored under the parent's
                                                // item key. Example: parent P with children [A, B]
                                                // becomes entry A with children [B].
                                                ExpiryParam child = expiryParam.getExpiryChild().get(0);
                                                expiryParam.getExpiryChild().remove(child);
                                                child.setExpiryChild(expiryParam.getExpiryChild());
                                                expiriesMap.put(expiryParam.getItem(), child);

                                                // The promoted entry is read back by product id. If
                                                // it has no date and no children of its own, the
                                                // product is dropped from the map and its list row
                                                // removed. Example: P with one dateless child A
                                                // leaves nothing to show.
                                                ExpiryParam expiryParam_ = expiriesMap.get(productObj.getId());
                                                if (expiryParam_ != null && expiryParam_.getDate() == null && (expiryParam_.getExpiryChild() == null || expiryParam_.getExpiryChild().size() <= 0)) {

                                                    expiriesMap.remove(productObj.getId());

                                                    onClickListener.removeItem(groupPosition, childPosition);
                                                }

                                            }
                                            else {

                                                // With no children to promote, the whole product
                                                // entry and its list row go.
                                                expiriesMap.remove(expiryParam.getItem());

                                                onClickListener.removeItem(groupPosition, childPosition);
                                            }

                                        }

                                        // For any entry found, the map is reported first and
                                        // deleteExpiryItem follows.
                                        onClickListener.updateExpiriesMap(placementId, expiriesMap);

                                        onClickListener.deleteExpiryItem();
                                    }
                                }
                            }
                        });

                        // Writes the parent quantity field back into the entry.
                        txtQty.addTextChangedListener(new TextWatcher() {

                            public void afterTextChanged(Editable s) {

                                // Only edits made while the field has focus are written back, so
                                // programmatic setText calls during bind do not change the model
                                // or report it.
                                if (txtQty.isFocused()) {

                                    Integer placementId = (Integer)linearItem.getTag();
                                    ProductObj productObj = (ProductObj) lblTitle.getTag();
                                    Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();
                                    ExpiryParam expiryParam = expiriesMap.get(productObj.getId());
                                    if (expiryParam != null) {

                                        // The trimmed text is parsed with
                                        // BigDecimalHelper.GetNumber and stored on the entry in
                                        // place.
                                        expiryParam.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                                        expiriesMap.put(productObj.getId(), expiryParam);

                                        checkQtyBackground(txtQty, expiryParam);

                                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                                    }
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                            }
                        });

                        // Reset to the empty-row state first, because the holder may still show a
                        // previous product's entry.
                        relativeAdd.setVisibility(View.GONE);
                        linearBody.setVisibility(View.VISIBLE);
                        image_x_button.setVisibility(View.GONE);
                        lblRemainingQty.setVisibility(View.GONE);

                        // Stays hidden until bindUOMChild decides between the single field and the
                        // unit rows, which happens only for a dated entry.
                        txtQty.setVisibility(View.GONE);

                        if (expiryHasDecimalQty) {
                            // TYPE_CLASS_NUMBER and TYPE_NUMBER_FLAG_DECIMAL are separate bits, so
                            // adding them is the same as OR-ing them and allows a decimal point.
                            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        else {
                            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // Clears unit and child rows left from the previous binding before new
                        // ones are inflated.
                        uomLinear.removeAllViews();
                        childLinear.removeAllViews();

                        ExpiryParam item = expiriesMap.get(productId);
                        if (item != null) {

                            // Red only when the entry has children but no date of its own.
                            checkQtyBackground(btnDate, item, true);

                            // The add button appears whenever the product has an entry, even
                            // before a date is chosen.
                            relativeAdd.setVisibility(View.VISIBLE);

                            // The stored date is parsed with parseDefault_dd_mmm_yyyyToDate. Only
                            // a successful parse shows the date, the remove button and the
                            // quantity inputs. A parse failure is caught, which leaves the
                            // placeholder and hidden inputs.
                            if (item.getDate() != null) {
                                try {
                                    Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(item.getDate());
                                    if (date != null) {
                                        btnDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                                        image_x_button.setVisibility(View.VISIBLE);

                                        bindUOMChild(uomLinear, txtQty, item);
                                    }
                                }
                                catch (Exception e) {
                                    Log.d("", "");
                                }
                            }

                            // A remaining entry is read-only: its date and remove listeners are
                            // cleared and the remove button hidden.
                            if (item.getIsRemaining()) {
                                btnDate.setOnClickListener(null);
                                image_x_button.setOnClickListener(null);
                                image_x_button.setVisibility(View.GONE);

                                if (item.getRemainingQty() != null) {

                                    // The entry-level remaining quantity is shown only when there
                                    // is no unit map; with units, addUOM shows each unit's
                                    // remaining quantity on its own row.
                                    if (item.getExpiryUOMMap() == null || item.getExpiryUOMMap().size() <= 0) {

                                        String remainingQty = activity.getResources().getString(R.string.remainingQty) + ": " + item.getRemainingQty();
                                        lblRemainingQty.setText(remainingQty);
                                        lblRemainingQty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // Red when the quantity is null and the entry is not remaining.
                            checkQtyBackground(txtQty, item);

                            if (item.getQuantity() != null) {
                                // The BigDecimal is shown through String.valueOf, e.g. 2.50 shows
                                // as "2.50".
                                txtQty.setText(String.valueOf(item.getQuantity()));
                            }
                            else {
                                txtQty.setText("");
                            }

                            if (item.getExpiryChild() != null && item.getExpiryChild().size() > 0) {

                                final List<ExpiryParam> expiryChilds = item.getExpiryChild();
                                for (ExpiryParam child : expiryChilds) {

                                    // Remaining entries are shown only when they carry a quantity or an image
                                    if (child.getIsRemaining()) {

                                        // A remaining child is drawn only if some unit has a
                                        // quantity or at least one image reference. The break
                                        // keeps it from being added once per matching unit.
                                        Map<Integer, ExpiryUOM> map = child.getExpiryUOMMap();

                                        if (map != null && map.size() > 0) {
                                            for (Map.Entry<Integer, ExpiryUOM> entry : map.entrySet()) {

                                                ExpiryUOM uomObj = entry.getValue();
                                                if (uomObj != null && (uomObj.getQuantity() != null || (uomObj.getImageRef() != null && uomObj.getImageRef().size() > 0))) {

                                                    addChild(item, child,  expiryChilds);

                                                    break;
                                                }
                                            }
                                        }
                                        else if (child.getQuantity() != null) {

                                            addChild(item, child,  expiryChilds);
                                        }
                                    }
                                    else {

                                        // Children that are not remaining are always drawn.
                                        addChild(item, child,  expiryChilds);
                                    }
                                }
                            }

                            // The body of a remaining parent follows the same rule as remaining
                            // children: it is hidden unless a unit has a quantity or image, or,
                            // with no units, the entry has a quantity.
                            if (item.getIsRemaining()) {

                                linearBody.setVisibility(View.GONE);

                                Map<Integer, ExpiryUOM> map = item.getExpiryUOMMap();

                                if (map != null && map.size() > 0) {

                                    for (Map.Entry<Integer, ExpiryUOM> entry : map.entrySet()) {

                                        ExpiryUOM uomObj = entry.getValue();
                                        if (uomObj != null && (uomObj.getQuantity() != null || (uomObj.getImageRef() != null && uomObj.getImageRef().size() > 0))) {

                                            linearBody.setVisibility(View.VISIBLE);

                                            break;
                                        }
                                    }
                                }
                                else if (item.getQuantity() != null) {

                                    linearBody.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else {
                            // No entry for this product: only the quantity text is cleared. The
                            // reset above already hid the add, remove and input controls.
                            txtQty.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows per-unit rows when the entry has a non-empty unit map and the single quantity field
     * otherwise. removeAllViews first lets it be called again after each date pick without
     * duplicating rows.
     */
    private void bindUOMChild(final LinearLayout uomLinear, final EditText txtQty, final ExpiryParam expiryParam) {

        uomLinear.removeAllViews();

        if (expiryParam != null && expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {

            txtQty.setVisibility(View.GONE);
            uomLinear.setVisibility(View.VISIBLE);

            List<ExpiryUOM> lstUOM = new ArrayList<>(expiryParam.getExpiryUOMMap().values());
            // Units are copied to a list and ordered by IntegerComparator before their rows are
            // inflated.
            Collections.sort(lstUOM, new IntegerComparator());

            for (ExpiryUOM uomObj : lstUOM) {

                addUOM(uomLinear, expiryParam, uomObj);
            }
        }
        else {

            uomLinear.setVisibility(View.GONE);
            txtQty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one unit row. The entry goes on linearItem's tag and the unit on itemLinear's tag,
     * so the row's listeners read them when they fire.
     */
    private void addUOM(final LinearLayout uomLinear, final ExpiryParam expiryParam, final ExpiryUOM uomObj) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View parentView = inflater.inflate(R.layout.expiry_uom_item_, null);

        // This local view shadows the field of the same name; here it carries the ExpiryParam, not
        // the placement id.
        final LinearLayout linearItem = parentView.findViewById(R.id.linearItem);
        linearItem.setTag(expiryParam);

        final LinearLayout itemLinear = parentView.findViewById(R.id.itemLinear);
        itemLinear.setTag(uomObj);

        final TextView lblRemainingQty = parentView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView lblUOM = parentView.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        final EditText txtQty = parentView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final RelativeLayout relativeImg = parentView.findViewById(R.id.relativeImg);

        final ImageView ImgUnselected = parentView.findViewById(R.id.ImgUnselected);
        final ImageView ImgSelected = parentView.findViewById(R.id.ImgSelected);

        lblUOM.setText(uomObj.getDisplayUnitName(isDefaultLanguage));
        lblRemainingQty.setText("");
        lblRemainingQty.setVisibility(View.GONE);

        // A unit's remaining quantity is shown on its own row, e.g. "Remaining: 4" with the
        // localized label.
        if (uomObj.getRemainingQty() != null) {
            lblRemainingQty.setText(activity.getResources().getString(R.string.remainingQty) + ": " + uomObj.getRemainingQty());
            lblRemainingQty.setVisibility(View.VISIBLE);
        }

        if (expiryHasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Initial colour; the rules for unit fields are in the seven-argument checkQtyBackground.
        checkQtyBackground(txtQty, expiryParam.getExpiryUOMMap(), uomObj);

        if (uomObj.getQuantity() != null) {
            // The text is set before the watcher is attached, so filling the field does not fire
            // it.
            txtQty.setText(String.valueOf(uomObj.getQuantity()));
        }
        else {
            txtQty.setText("");
        }

        // Unlike the parent field there is no focus guard, so any text change, including the
        // zero-fill from a sibling row, writes back and reports.
        txtQty.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();
                Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();
                ExpiryParam expiryParam = (ExpiryParam) linearItem.getTag();
                Map<Integer, ExpiryUOM> expiryUOMMap = expiryParam.getExpiryUOMMap();
                ExpiryUOM uomObj = (ExpiryUOM) itemLinear.getTag();
                // The parsed value is stored directly on the unit object, which is the same object
                // held in the entry's unit map.
                uomObj.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));

                if (uomObj.getQuantity() != null) {

                    // With no image attached, the circle turns red once the quantity reaches
                    // expiryImageRequired. Example: threshold 5, quantity 5 gives compareTo 0, so
                    // red; quantity 4 stays blue.
                    if (uomObj.getImageRef() == null || uomObj.getImageRef().size() == 0) {

                        if (uomObj.getExpiryImageRequired() != null && uomObj.getQuantity().compareTo(new BigDecimal(uomObj.getExpiryImageRequired())) >= 0) {
                            relativeImg.setBackgroundResource(R.drawable.border_circle_red);
                        }
                        else {
                            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                        }
                    }

                    // Once one unit has a quantity, empty units are set to zero and their fields refreshed
                    if (expiryUOMMap != null) {
                        for (Map.Entry<Integer, ExpiryUOM> entry : expiryUOMMap.entrySet()) {

                            if (entry.getValue() != null && entry.getValue().getQuantity() == null) {

                                // Each unit still null is set to zero, and the rows are searched
                                // by unitId for that unit's field.
                                Integer unitId = entry.getValue().getUnitId();
                                entry.getValue().setQuantity(BigDecimal.ZERO);

                                // Example: with units box and piece both empty, typing 3 for box
                                // sets piece to 0. Piece's field then shows "0", which fires
                                // piece's own watcher and reports again.
                                int childCount = uomLinear.getChildCount();
                                for (int i = 0; i < childCount; i++) {

                                    View child = uomLinear.getChildAt(i);
                                    LinearLayout itemLinear = (LinearLayout) child.findViewById(R.id.itemLinear);
                                    ExpiryUOM childUomObj = (ExpiryUOM) itemLinear.getTag();

                                    if (childUomObj.getUnitId().equals(unitId)) {

                                        EditText txtUOMQty = (EditText) child.findViewById(R.id.txtQty);

                                        if (childUomObj.getQuantity() != null) {
                                            txtUOMQty.setText(String.valueOf(childUomObj.getQuantity()));
                                        } else {
                                            txtUOMQty.setText("");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // A cleared quantity turns the circle back to blue unless an image is already
                    // attached.
                    if (uomObj.getImageRef() == null || uomObj.getImageRef().size() == 0) {

                        relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                    }
                }

                // The colour is recomputed after the zero-fill, so it reflects the final unit map.
                checkQtyBackground(txtQty, expiryUOMMap, uomObj);

                onClickListener.updateExpiriesMap(placementId, expiriesMap);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // An attached image shows as a filled blue circle with the selected icon, whatever the
        // quantity.
        if (uomObj.getImageRef() != null && uomObj.getImageRef().size() > 0) {

            relativeImg.setBackgroundResource(R.drawable.circle_blue);

            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        }
        else {

            // Same threshold rule as in the watcher: red when quantity is at least
            // expiryImageRequired.
            if (uomObj.getQuantity() != null && uomObj.getExpiryImageRequired() != null && uomObj.getQuantity().compareTo(new BigDecimal(uomObj.getExpiryImageRequired())) >= 0) {
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            }
            else {
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }

            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }

        // The entry and unit are read from the row tags and passed on with the placement id; image
        // handling itself is left to the listener.
        relativeImg.setOnClickListener(view -> {

            ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
            ExpiryUOM uomObj_ = (ExpiryUOM) itemLinear.getTag();
            Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();

            onClickListener.onChildImgButtonClick(placementId, expiryParam_, uomObj_);
        });

        uomLinear.addView(parentView);
    }

    /**
     * Inflates one child-entry row. The parent goes on linearItem, the child on itemLinear and the
     * shared child list on imageButton. The list is the parent's own child list, so changes made
     * through the tag reach the parent directly.
     */
    private void addChild(final ExpiryParam item, final ExpiryParam expiryParam, final List<ExpiryParam> expiryChilds) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View parentView = inflater.inflate(R.layout.expiry_child_item_, null);

        final LinearLayout linearItem = parentView.findViewById(R.id.linearItem);
        linearItem.setTag(item);

        final LinearLayout itemLinear = parentView.findViewById(R.id.itemLinear);
        itemLinear.setTag(expiryParam);

        final TextView btnChildDate = parentView.findViewById(R.id.btnDate);
        btnChildDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView lblRemainingQty = parentView.findViewById(R.id.lblRemainingQty);
        lblRemainingQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRemainingQty.setVisibility(View.GONE);

        final EditText txtQty = parentView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView imageButton = parentView.findViewById(R.id.image_x_button);
        imageButton.setTypeface(AppHelper.getTypefaceMedium(activity));
        imageButton.setTag(expiryChilds);
        imageButton.setVisibility(View.VISIBLE);

        final LinearLayout uomLinear = parentView.findViewById(R.id.uomLinear);

        // Placeholder; it is replaced further down only if the child's date parses.
        btnChildDate.setText(activity.getResources().getString(R.string.select_date));

        // Like the parent date button, this opens the picker only when checkAutoDateTime returns
        // true.
        btnChildDate.setOnClickListener(view -> {

            if (DateTimeHelper.checkAutoDateTime(activity)) {

                DatePicker.showDatePicker(activity, manager, expiryCalendarFormat, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, new DatePicker.dateListener() {

                    @Override
                    public void monthPicker(Calendar cal) {

                        if (cal != null) {

                            Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();
                            Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                            ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                            List<ExpiryParam> expiryChilds_ = (List<ExpiryParam>) imageButton.getTag();
                            ExpiryParam expiryChild_ = (ExpiryParam) itemLinear.getTag();

                            // Removing and re-adding moves the edited child to the end of the
                            // list. Example: setting a date on A in [A, B, C] leaves [B, C, A].
                            expiryChilds_.remove(expiryChild_);

                            expiryChild_.setDate(DateUtils.getDefaultDate(cal.getTime()));

                            expiryChilds_.add(expiryChild_);

                            expiryParam_.setExpiryChild(expiryChilds_);

                            btnChildDate.setText(DateUtils.getDisplayedDate(cal.getTime()));

                            // checkChild is false, so a child's date button is red whenever its
                            // date is null.
                            checkQtyBackground(btnChildDate, expiryChild_, false);

                            // Once the child has a date, its quantity inputs are bound and shown.
                            bindUOMChild(uomLinear, txtQty, expiryChild_);

                            onClickListener.updateExpiriesMap(placementId, expiriesMap);
                        }
                    }

                    @Override
                    public void datePicker(Date date, String displayedDate, String defaultDate) {

                        Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();
                        Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                        ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                        List<ExpiryParam> expiryChilds_ = (List<ExpiryParam>) imageButton.getTag();
                        ExpiryParam expiryChild_ = (ExpiryParam) itemLinear.getTag();

                        expiryChilds_.remove(expiryChild_);

                        expiryChild_.setDate(defaultDate);

                        expiryChilds_.add(expiryChild_);

                        expiryParam_.setExpiryChild(expiryChilds_);

                        btnChildDate.setText(displayedDate);

                        checkQtyBackground(btnChildDate, expiryChild_, false);

                        bindUOMChild(uomLinear, txtQty, expiryChild_);

                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }
                });
            }
        });

        if (expiryHasDecimalQty) {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Red when the child's quantity is null and it is not remaining.
        checkQtyBackground(txtQty, expiryParam);

        if (expiryParam.getQuantity() != null) {
            txtQty.setText(String.valueOf(expiryParam.getQuantity()));
        }
        else {
            txtQty.setText("");
        }

        // Each keystroke also moves the child to the end of the list by removing and re-adding it.
        txtQty.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();
                Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                List<ExpiryParam> expiryChilds_ = (List<ExpiryParam>) imageButton.getTag();
                ExpiryParam expiryChild_ = (ExpiryParam) itemLinear.getTag();

                // The remove happens before the null check; the child is re-added only when it is
                // non-null.
                expiryChilds_.remove(expiryChild_);

                if (expiryChild_ != null) {

                    expiryChild_.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));

                    expiryChilds_.add(expiryChild_);

                    expiryParam_.setExpiryChild(expiryChilds_);

                    checkQtyBackground(txtQty, expiryChild_);

                    onClickListener.updateExpiriesMap(placementId, expiriesMap);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // bindUOMChild runs first and can make inputs visible; the branches below hide them again
        // when the date is missing or does not parse, so the order matters.
        bindUOMChild(uomLinear, txtQty, expiryParam);

        checkQtyBackground(btnChildDate, expiryParam, false);

        if (expiryParam.getDate() != null) {

            try {

                Date date = DateUtils.parseDefault_dd_mmm_yyyyToDate(expiryParam.getDate());
                if (date != null) {
                    btnChildDate.setText(DateUtils.getDisplayedDate(date.getTime()));
                }
                else {

                    uomLinear.setVisibility(View.GONE);

                    txtQty.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {

                uomLinear.setVisibility(View.GONE);

                txtQty.setVisibility(View.GONE);
            }
        }
        else {

            uomLinear.setVisibility(View.GONE);

            txtQty.setVisibility(View.GONE);
        }

        // Deletes the child's unit image files and removes it from the shared list. If that
        // empties the list and the parent has no date, it also drops the product from the map and
        // removes the row. Example: parent with a date keeps its entry after its last child goes.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Any exception from the tag casts or map calls is caught and logged.
                    int groupPosition = (Integer) helpView1.getTag();
                    int childPosition = (Integer) helpView2.getTag();
                    Integer placementId = (Integer) SummaryExpiresChildViewHolder.this.linearItem.getTag();
                    Map<Long, ExpiryParam> expiriesMap = (Map<Long, ExpiryParam>) btnDate.getTag();

                    ExpiryParam expiryChild = (ExpiryParam) itemLinear.getTag();

                    if (expiryChild != null) {

                        if (expiryChild.getExpiryUOMMap() != null && expiryChild.getExpiryUOMMap().size() > 0) {
                            for (Map.Entry<Integer, ExpiryUOM> entry : expiryChild.getExpiryUOMMap().entrySet()) {

                                ExpiryUOM uomObj = entry.getValue();
                                if (uomObj != null) {

                                    if (uomObj.getImageMap() != null && uomObj.getImageMap().size() > 0) {
                                        FilesHelper.delete_files(uomObj.getImageMap());
                                    }
                                }
                            }
                        }

                        List<ExpiryParam> expiryChilds_ = (List<ExpiryParam>) imageButton.getTag();
                        expiryChilds_.remove(expiryChild);

                        ExpiryParam expiryParam_ = (ExpiryParam) linearItem.getTag();
                        expiryParam_.setExpiryChild(expiryChilds_);

                        if (expiryChilds_.size() == 0) {

                            if (expiryParam_.getDate() == null) {

                                expiriesMap.remove(expiryParam_.getItem());

                                onClickListener.removeItem(groupPosition, childPosition);
                            }
                        }

                        // This empties the content of this child's row in place rather than
                        // rebinding the holder.
                        linearItem.removeAllViews();

                        onClickListener.updateExpiriesMap(placementId, expiriesMap);
                    }
                }
                catch (Exception e) {
                    Log.d("Exception", "Exception");
                }
            }
        });

        // Remaining children are read-only: no date picking or removal.
        if (expiryParam.getIsRemaining()) {

            btnChildDate.setOnClickListener(null);
            imageButton.setOnClickListener(null);
            imageButton.setVisibility(View.GONE);

            if (expiryParam.getRemainingQty() != null) {

                // The entry-level remaining quantity is shown only for children without units,
                // matching the parent row.
                if (expiryParam.getExpiryUOMMap() == null || expiryParam.getExpiryUOMMap().size() <= 0) {

                    lblRemainingQty.setText(activity.getResources().getString(R.string.remainingQty) + ": " + expiryParam.getRemainingQty());
                    lblRemainingQty.setVisibility(View.VISIBLE);
                }
            }
        }

        childLinear.addView(parentView);
    }

    /**
     * Date-button variant. checkChild true means red only when the date is null and children
     * exist; false means red whenever the date is null.
     */
    private void checkQtyBackground(final TextView editText, final ExpiryParam expiryParam, boolean checkChild) {

        checkQtyBackground(true, editText, null, expiryParam, checkChild, null, null);
    }

    /**
     * Quantity variant for a whole entry without units.
     */
    private void checkQtyBackground(final EditText editText, final ExpiryParam expiryParam) {

        checkQtyBackground(false, null, editText, expiryParam, false, null, null);
    }

    /**
     * Quantity variant for one unit; the full unit map is needed to decide whether an empty unit
     * counts as missing.
     */
    private void checkQtyBackground(final EditText editText, final  Map<Integer, ExpiryUOM> map, final ExpiryUOM uomObj) {

        checkQtyBackground(false, null, editText, null, false, map, uomObj);
    }

    /**
     * Always resets the default background first, so a field that is no longer missing loses its
     * red. isDate picks which of the two view arguments is used.
     */
    private void checkQtyBackground(boolean isDate, final TextView editText_, final EditText editText, final ExpiryParam item, final boolean checkChild, final Map<Integer, ExpiryUOM> map, final ExpiryUOM uomObj) {

        if (isDate) {

            if (editText_ != null) {

                editText_.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

                if (checkChild) {

                    if (item != null && item.getDate() == null) {

                        if (item.getExpiryChild() != null && item.getExpiryChild().size() > 0) {

                            editText_.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                        }
                    }
                }
                else {
                    if (item != null && item.getDate() == null) {

                        editText_.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
            }
        }
        else {
            if (editText != null) {

                editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));

                if (uomObj != null) {

                    // If no unit has a remaining quantity, any empty unit is red. If some do, an
                    // empty unit is red only once another unit has a quantity. Example: A has
                    // remaining 4 and A and B are empty, so neither is red; give B 2 and A turns
                    // red.
                    if ((ifNoneOfUomHasRemainingQty(map) && uomObj.getQuantity() == null) || (!ifNoneOfUomHasRemainingQty(map) && !ifNoneOfUomHasQty(map) && uomObj.getQuantity() == null)) {
                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
                else {
                    // Remaining entries are never marked red for a missing quantity.
                    if (item != null && item.getQuantity() == null && !item.getIsRemaining()) {

                        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                    }
                }
            }
        }
    }

    /**
     * True for a null or empty map. Map values must be non-null because each one is dereferenced.
     */
    private boolean ifNoneOfUomHasRemainingQty(final Map<Integer, ExpiryUOM> map) {

        if (map != null && map.size() > 0) {

            for (Map.Entry<Integer, ExpiryUOM> entry : map.entrySet()) {

                if (entry.getValue().getRemainingQty() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True for a null or empty map, or when every unit's quantity is null.
     */
    private boolean ifNoneOfUomHasQty(final Map<Integer, ExpiryUOM> map) {

        if (map != null && map.size() > 0) {

            for (Map.Entry<Integer, ExpiryUOM> entry : map.entrySet()) {

                if (entry.getValue().getQuantity() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replaces the listener passed to the constructor; every handler reads the field when it
     * fires, so the change applies to listeners already attached.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Callbacks: removeItem drops a list row by position, deleteExpiryItem follows a parent
     * removal, updateExpiriesMap follows every edit, and onChildImgButtonClick hands a unit's
     * image action to the host.
     */
    public interface OnClickListener {
        void removeItem(final int groupPosition, final int childPosition);
        void deleteExpiryItem();
        void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> expiriesMap);
        void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM uomObj);
    }

}
