/*
 * Binds one product row of an audit summary list: it looks up the product's working ProductBean in
 * a shared TreeMap keyed "sectionId-productId", paints the availability controls (Yes, No, NL,
 * Low, OVS) and an optional shelf capacity field, and wires listeners that write the user's
 * choices back to that bean. State moves through the tag on txtTitle: bind stores the bean there,
 * and the click, focus and text listeners read it back instead of keeping their own reference.
 * Each selection follows the same order: setDefaultValue restores the other controls, a setX
 * method paints the chosen one, the bean is updated, and updateData re-stores it in the map. The
 * unavailability reason row appears only with No, and only when reasons are mandatory and a
 * non-empty reason list was supplied.
 */
package com.ixrivex.fieldForce.adapters.audit.productAuditSummaryAdapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Configuration flags are fixed when the holder is built, while the product shown changes with
 * each bind call; the per-product state kept here is the tag on txtTitle and the reason dialog.
 */
class ProductAuditSummaryChildViewHolder extends ChildViewHolder {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final boolean disableDefaultSelected;
    private final boolean hasYesQtyAudit;
    private final boolean removeNLAudit;
    private final boolean hasOverStockAudit;
    private final boolean showLatestAudit;
    private final boolean showShelfCapacity;
    private final boolean showSellingPriceAudit;
    private final boolean showSkuImageInAudit;
    private final boolean hasUnavailabilityReasonMandatory;
    private final List<ReasonBean> unavailabilityReasons;
    private final ImagePopup imagePopup;
    private final LinearLayout linearImg, linearShelfCapacity;
    private final TextView txtTitle;
    private final EditText txtShelfCapacity;
    private final RelativeLayout relativeYes;
    private final RelativeLayout relativeNl;
    private final RelativeLayout relativeLow;
    private final RelativeLayout relativeOvs;
    private final TextView btnNo;
    private final TextView btnNL;
    private final EditText btnYes;
    private final EditText btnLow;
    private final EditText btnOvs;
    private final RelativeLayout reasonRelative;
    private final TextView reasonSpinner;
    private final LinearLayout linearNL;
    private final LinearLayout linearLow;
    private final LinearLayout linearOvs;
    private final RelativeLayout relativeNo;
    private final ImageView reasonClear;
    /**
     * Built in bind only when reasons are mandatory and the list is non-empty. Both conditions
     * rest on final fields, so a holder either builds a fresh dialog on every bind or never builds
     * one, and setNo checks for null before showing the reason row.
     */
    private SpinnerDialog unavailabilityReasonDialog = null;
    /**
     * Shared with the caller and keyed "sectionId-productId"; bind reads the bean from it and
     * updateData writes back only to keys it already holds.
     */
    private TreeMap<String, ProductBean> productAuditMap;

    /**
     * removeLowAudit is applied once below and not kept as a field, so Low visibility is never
     * changed by bind, unlike NL and OVS, which bind sets every time.
     */
    ProductAuditSummaryChildViewHolder(View view, final Activity activity
            , final boolean isDefaultLanguage
            , ImagePopup imagePopup
            , boolean disableDefaultSelected
            , final boolean hasYesQtyAudit, boolean removeLowAudit, boolean removeNLAudit, boolean hasOverStockAudit, boolean showLatestAudit, boolean showShelfCapacity, boolean showSellingPriceAudit, boolean showSkuImageInAudit, boolean hasUnavailabilityReasonMandatory, List<ReasonBean> unavailabilityReasons, TreeMap<String, ProductBean> productAuditMap) {
        super(view);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.imagePopup = imagePopup;
        this.disableDefaultSelected = disableDefaultSelected;
        this.hasYesQtyAudit = hasYesQtyAudit;
        this.removeNLAudit = removeNLAudit;
        this.hasOverStockAudit = hasOverStockAudit;
        this.showLatestAudit = showLatestAudit;
        this.showShelfCapacity = showShelfCapacity;
        this.showSellingPriceAudit = showSellingPriceAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        this.hasUnavailabilityReasonMandatory = hasUnavailabilityReasonMandatory;
        this.unavailabilityReasons = unavailabilityReasons;
        this.productAuditMap = productAuditMap;
        linearImg = view.findViewById(R.id.linearImg);
        // Starts hidden; bind hands it to ProductHelper.showProductImage together with
        // showSkuImageInAudit and the bean's image URLs.
        linearImg.setVisibility(View.GONE);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtPrice = view.findViewById(R.id.txtPrice);
        TextView txtLatestAudit = view.findViewById(R.id.txtLatestAudit);
        txtPrice.setVisibility(View.GONE);
        txtLatestAudit.setVisibility(View.GONE);
        linearShelfCapacity = view.findViewById(R.id.linearShelfCapacity);
        TextView lblShelfCapacity = view.findViewById(R.id.lblShelfCapacity);
        lblShelfCapacity.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtShelfCapacity = view.findViewById(R.id.txtShelfCapacity);
        txtShelfCapacity.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeYes = view.findViewById(R.id.relativeYes);
        btnYes = view.findViewById(R.id.btnYes);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));

        //  yes quantity is typed in only with qty yes audit, otherwise yes is a button
        if (hasYesQtyAudit) {
            // A focusable Yes field lets the focus listener set up in bind select Yes as soon as
            // the field is tapped; the non-focusable form sends taps to the click listener
            // instead.
            btnYes.setFocusable(true);
            btnYes.setClickable(false);
        } else {
            btnYes.setFocusable(false);
            btnYes.setClickable(true);
        }

        relativeNo = view.findViewById(R.id.relativeNo);
        btnNo = view.findViewById(R.id.btnNo);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearNL = view.findViewById(R.id.linearNL);
        relativeNl = view.findViewById(R.id.relativeNL);
        btnNL = view.findViewById(R.id.btnNL);
        btnNL.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearLow = view.findViewById(R.id.linearLow);
        relativeLow = view.findViewById(R.id.relativeLow);
        btnLow = view.findViewById(R.id.btnLow);
        btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (removeLowAudit) {
            linearLow.setVisibility(View.GONE);
        } else {
            linearLow.setVisibility(View.VISIBLE);
        }
        linearOvs = view.findViewById(R.id.linearOVS);
        relativeOvs = view.findViewById(R.id.relativeOVS);
        btnOvs = view.findViewById(R.id.btnOVS);
        btnOvs.setTypeface(AppHelper.getTypefaceMedium(activity));
        reasonRelative = view.findViewById(R.id.reasonRelative);
        reasonSpinner = view.findViewById(R.id.reasonSpinner);
        reasonSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        reasonClear = view.findViewById(R.id.reasonClear);
    }

    /**
     * Does nothing when the map has no entry for this product, so the views keep whatever the last
     * bound product left on them.
     */
    void bind(final ProductBean productBean, final Map<Long, ShelfCapacityBean> valueObjectMap) {
        // The key joins section id and product id with a dash; for section 3 and product 42 it is
        // "3-42", so the same product in two sections has two separate beans.
        ProductBean prodBean = productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId());
        if (prodBean != null) {

            // reuse tag
            txtTitle.setTag(prodBean);

            // unavailability reason spinner
            if (hasUnavailabilityReasonMandatory) {
                if (unavailabilityReasons != null && unavailabilityReasons.size() > 0) {
                    // The reason list is copied into a new ArrayList<ISpinner> so the dialog can
                    // take it as spinner items.
                    unavailabilityReasonDialog = new SpinnerDialog();
                    unavailabilityReasonDialog.initiateProductPopUp(activity, this.isDefaultLanguage, new ArrayList<ISpinner>(unavailabilityReasons));
                }
            }

            // NL remove
            if (removeNLAudit) {
                linearNL.setVisibility(View.GONE);
            } else {
                linearNL.setVisibility(View.VISIBLE);
            }

            // overstock audit
            if (hasOverStockAudit) {
                linearOvs.setVisibility(View.VISIBLE);
            } else {
                linearOvs.setVisibility(View.GONE);
            }

            // Clearing focus here runs any focus listener installed by an earlier bind with b
            // false; that listener still sets DataModel.isCurrentModify but selects nothing.
            btnLow.clearFocus();
            btnOvs.clearFocus();
            txtTitle.setText(prodBean.getDisplayName(this.isDefaultLanguage));
            ProductHelper.showProductImage(activity, showSkuImageInAudit, linearImg, imagePopup, prodBean.getThumbnailUrl(), prodBean.getImgUrl());

            // Shelf Capacity
            linearShelfCapacity.setVisibility(View.GONE);
            if (showShelfCapacity) {
                linearShelfCapacity.setVisibility(View.VISIBLE);
                // The hint shows the capacity from valueObjectMap for this product id, while
                // setShelfCapacity puts the bean's own value in the text, so an empty field still
                // shows the reference number.
                if (valueObjectMap != null && valueObjectMap.get(prodBean.getId()) != null && valueObjectMap.get(prodBean.getId()).getShelfCapacity() != null) {
                    txtShelfCapacity.setHint(String.format("%s", valueObjectMap.get(prodBean.getId()).getShelfCapacity()));
                } else {
                    txtShelfCapacity.setHint("");
                }
                setShelfCapacity(prodBean);
                txtShelfCapacity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The focus check stops programmatic setText calls, such as the one in
                        // setShelfCapacity, from being stored; only typing while the field is
                        // focused changes the bean.
                        if (txtShelfCapacity.isFocused()) {
                            ProductBean prodBean = (ProductBean) txtTitle.getTag();
                            if (prodBean != null && productAuditMap != null) {
                                try {
                                    // Typing "12" stores 12, clearing the field stores null, and
                                    // text that Integer.valueOf rejects leaves the stored value
                                    // unchanged.
                                    prodBean.updateProductShelfCapacity(("".equals(editable.toString().trim())) ? null : Integer.valueOf(editable.toString().trim()));
                                } catch (NumberFormatException ignored) {
                                    // text that does not parse as an int is not stored
                                }
                            }
                        }
                    }
                });
            }

            // reset availability
            if (prodBean.getNo()) {
                // Passing false for no keeps the stored reason. Every other branch passes true,
                // which clears the bean's unavailability reason during bind.
                setDefaultValue(true, false, true, true);
                setNo();
            } else if (prodBean.getNl()) {
                setDefaultValue(true, true, true, true);
                setNL();
            } else if (prodBean.getLow()) {
                setDefaultValue(true, true, false, true);
                // isQty true fills the field from the stored quantity; the listeners pass false so
                // text the user is typing is left alone.
                setLow(prodBean, true);
            } else if (prodBean.getOVS()) {
                setDefaultValue(true, true, true, false);
                setOVS(prodBean, true);
            } else if (this.disableDefaultSelected && !prodBean.getYes()) {
                setDefaultValue(true, true, true, true);
            } else {
                setDefaultValue(false, true, true, true);
                setYes(prodBean, true);
            }

            if (prodBean.getIsEnabled()) {
                // click
                btnYes.setEnabled(true);
                relativeNo.setEnabled(true);
                reasonSpinner.setEnabled(true);
                relativeNl.setEnabled(true);
                btnLow.setEnabled(true);
                btnOvs.setEnabled(true);
                txtShelfCapacity.setEnabled(true);

                // btnYes as pure EditText
                if (hasYesQtyAudit) {
                    // Gaining focus both paints Yes and marks the bean as Yes, so the watcher
                    // below, which writes only for a Yes bean, starts storing the typed quantity.
                    btnYes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            DataModel.isCurrentModify = true;
                            if (b) {
                                ProductBean prodBean = (ProductBean) txtTitle.getTag();
                                if (prodBean != null && productAuditMap != null) {
                                    // Setting DefaultValue
                                    setDefaultValue(false, true, true, true);
                                    setYes(prodBean, false);
                                    prodBean.updateProductBean(Availability.availabilityYES);
                                    updateData(prodBean);
                                }
                            }
                        }
                    });

                    // for Yes
                    btnYes.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            ProductBean prodBean = (ProductBean) txtTitle.getTag();
                            if (prodBean != null && prodBean.getYes() && productAuditMap != null) {
                                // Blank or all-space text gives null; "15" gives 15.
                                BigInteger qty = ("".equals(editable.toString().trim())) ? null : new BigInteger(editable.toString());
                                prodBean.updateProductQty(Availability.availabilityYES, qty);
                                updateData(prodBean);
                            }
                        }
                    });

                } else {
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.closeKeyboard(activity);
                            DataModel.isCurrentModify = true;
                            ProductBean prodBean = (ProductBean) txtTitle.getTag();
                            if (prodBean != null && productAuditMap != null) {
                                // Setting DefaultValue
                                setDefaultValue(false, true, true, true);
                                setYes(prodBean, false);
                                prodBean.updateProductBean(Availability.availabilityYES);
                                updateData(prodBean);
                            }
                        }
                    });
                }
                // Unlike Yes, this paints No before reading the bean, so the controls change even
                // when the tag or map is missing.
                relativeNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        AppHelper.closeKeyboard(activity);
                        DataModel.isCurrentModify = true;
                        // Setting DefaultValue
                        setDefaultValue(true, false, true, true);
                        setNo();
                        ProductBean prodBean = (ProductBean) txtTitle.getTag();
                        if (prodBean != null && productAuditMap != null) {
                            prodBean.updateProductBean(Availability.availabilityNO);
                            updateData(prodBean);
                        }
                    }
                });
                relativeNl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.closeKeyboard(activity);
                        DataModel.isCurrentModify = true;
                        // Setting DefaultValue
                        setDefaultValue(true, true, true, true);
                        setNL();
                        ProductBean prodBean = (ProductBean) txtTitle.getTag();
                        if (prodBean != null) {
                            prodBean.updateProductBean(Availability.availabilityNL);
                            updateData(prodBean);
                        }
                    }
                });

                // for Low
                btnLow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        DataModel.isCurrentModify = true;
                        if (b) {
                            ProductBean prodBean = (ProductBean) txtTitle.getTag();
                            if (prodBean != null && productAuditMap != null) {
                                // Setting DefaultValue
                                setDefaultValue(true, true, false, true);
                                setLow(prodBean, false);
                                prodBean.updateProductBean(Availability.availabilityLOW);
                                updateData(prodBean);
                            }
                        }
                    }
                });
                btnLow.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        ProductBean prodBean = (ProductBean) txtTitle.getTag();
                        if (prodBean != null && prodBean.getLow() && productAuditMap != null) {
                            // Blank text stores a null Low quantity; "7" stores 7.
                            BigInteger qty = ("".equals(editable.toString().trim())) ? null : new BigInteger(editable.toString());
                            prodBean.updateProductQty(Availability.availabilityLOW, qty);
                            updateData(prodBean);
                        }
                    }
                });

                // for OVS
                btnOvs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        DataModel.isCurrentModify = true;
                        if (b) {
                            ProductBean prodBean = (ProductBean) txtTitle.getTag();
                            if (prodBean != null && productAuditMap != null) {
                                // Setting DefaultValue
                                setDefaultValue(true, true, true, false);
                                setOVS(prodBean, false);
                                prodBean.updateProductBean(Availability.availabilityOVS);
                                updateData(prodBean);
                            }
                        }
                    }
                });
                btnOvs.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        ProductBean prodBean = (ProductBean) txtTitle.getTag();
                        if (prodBean != null && prodBean.getOVS() && productAuditMap != null) {
                            BigInteger qty = ("".equals(editable.toString().trim())) ? null : new BigInteger(editable.toString());
                            prodBean.updateProductQty(Availability.availabilityOVS, qty);
                            updateData(prodBean);
                        }
                    }
                });
            } else {
                // The setDefaultValue and setX calls above have already painted this row in blue;
                // this branch repaints every control with a gray outline and then fills only the
                // stored state in gray, keeping any quantity text already shown.
                btnYes.setEnabled(false);
                relativeNo.setEnabled(false);
                reasonSpinner.setEnabled(false);
                reasonClear.setVisibility(View.GONE);
                relativeNl.setEnabled(false);
                btnLow.setEnabled(false);
                btnOvs.setEnabled(false);
                txtShelfCapacity.setEnabled(false);

                relativeYes.setBackgroundResource(R.drawable.border_circle_gray);
                btnYes.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
                btnYes.setHintTextColor(this.activity.getResources().getColor(R.color.light_gray));

                relativeNo.setBackgroundResource(R.drawable.border_circle_gray);
                btnNo.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
                reasonSpinner.setTextColor(this.activity.getResources().getColor(R.color.white));
                reasonSpinner.setBackgroundResource(R.drawable.rectangle_light_grayyyy);

                relativeNl.setBackgroundResource(R.drawable.border_circle_gray);
                btnNL.setTextColor(this.activity.getResources().getColor(R.color.light_gray));

                relativeLow.setBackgroundResource(R.drawable.border_circle_gray);
                btnLow.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
                btnLow.setHintTextColor(this.activity.getResources().getColor(R.color.light_gray));

                relativeOvs.setBackgroundResource(R.drawable.border_circle_gray);
                btnOvs.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
                btnOvs.setHintTextColor(this.activity.getResources().getColor(R.color.light_gray));

                txtShelfCapacity.setBackgroundResource(R.drawable.edit_text_background_light_gray);

                //  live/default value
                if (prodBean.getYes()) {
                    relativeYes.setBackgroundResource(R.drawable.circle_gray);
                    btnYes.setTextColor(this.activity.getResources().getColor(R.color.white));
                    btnYes.setHintTextColor(this.activity.getResources().getColor(R.color.white));
                } else if (prodBean.getNo()) {
                    relativeNo.setBackgroundResource(R.drawable.circle_gray);
                    btnNo.setTextColor(this.activity.getResources().getColor(R.color.white));
                } else if (prodBean.getNl()) {
                    relativeNl.setBackgroundResource(R.drawable.circle_gray);
                    btnNL.setTextColor(this.activity.getResources().getColor(R.color.white));
                } else if (prodBean.getLow()) {
                    relativeLow.setBackgroundResource(R.drawable.circle_gray);
                    btnLow.setTextColor(this.activity.getResources().getColor(R.color.white));
                } else if (prodBean.getOVS()) {
                    relativeOvs.setBackgroundResource(R.drawable.circle_gray);
                    btnOvs.setTextColor(this.activity.getResources().getColor(R.color.white));
                }
            }

        }
    }

    //  ui for shelf capacity
    private void setShelfCapacity(ProductBean prodBean) {
        // Runs in bind before the shelf watcher is added and while the field is unfocused, so the
        // value written here is not sent back to the bean. A null capacity shows an empty field,
        // which lets the hint appear.
        if (prodBean.getShelfCapacity() != null) {
            txtShelfCapacity.setText(String.valueOf(prodBean.getShelfCapacity()));
        } else {
            txtShelfCapacity.setText("");
        }
    }

    /**
     * The bean comes from the tag, which bind took from this same map, so the put normally stores
     * the same reference again. A bean whose key is missing is never added.
     */
    private void updateData(ProductBean prodBean) {
        if (productAuditMap.get(prodBean.getSectionId() + "-" + prodBean.getId()) != null) {
            productAuditMap.put(prodBean.getSectionId() + "-" + prodBean.getId(), prodBean);
        }
        txtTitle.setTag(prodBean);
    }

    /**
     * Each true flag restores one control to its unselected look: yes, no, low and overStock
     * (OVS), while NL is always restored. Callers pass false for the state being
     * selected so its text and focus survive; for example, (true, true, false, true) keeps Low.
     * Restoring No also clears the bean's unavailability reason and hides the reason row, so
     * selecting any state other than No drops a chosen reason.
     */
    private void setDefaultValue(boolean yes, boolean no, boolean low, boolean overStock) {
        if (yes) {
            relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
            btnYes.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            btnYes.setText("");
            btnYes.setHintTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            btnYes.setHint(this.activity.getResources().getString(R.string.yes));
            // Clearing focus runs the Yes focus listener with b false, so it selects nothing.
            btnYes.clearFocus();
        }
        if (no) {
            relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
            btnNo.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            // Needs the tag to hold a bean, because resetUnavailabilityReason reads the bean from
            // it.
            resetUnavailabilityReason();
            reasonRelative.setVisibility(View.GONE);
        }
        // NL has no flag because its look carries no text or focus; when NL is being selected,
        // setNL repaints it right after this call.
        relativeNl.setBackgroundResource(R.drawable.border_circle_blue);
        btnNL.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
        if (low) {
            relativeLow.setBackgroundResource(R.drawable.border_circle_blue);
            btnLow.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            // Setting empty text fires the Low watcher; if the bean is still Low, as when another
            // state is picked from Low, its Low quantity is recorded as null.
            btnLow.setText("");
            btnLow.setHintTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            btnLow.setHint(this.activity.getResources().getString(R.string.Low));
            btnLow.clearFocus();
        }
        if (overStock) {
            relativeOvs.setBackgroundResource(R.drawable.border_circle_blue);
            btnOvs.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            btnOvs.setText("");
            btnOvs.setHintTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            btnOvs.setHint(this.activity.getResources().getString(R.string.OVS));
            btnOvs.clearFocus();
        }

    }

    /**
     * Only a positive quantity is shown: 5 gives "5", while 0, a negative value or null gives an
     * empty field that shows the Yes hint.
     */
    private void setYes(ProductBean prodBean, boolean isQty) {
        relativeYes.setBackgroundResource(R.drawable.circle_blue);
        btnYes.setHintTextColor(Color.WHITE);
        btnYes.setTextColor(Color.WHITE);
        if (isQty) {
            if (prodBean.getQtyYes() != null && 1 == prodBean.getQtyYes().signum()) {
                btnYes.setText(String.valueOf(prodBean.getQtyYes()));
            } else {
                btnYes.setText("");
            }
        }
    }

    private void setNo() {
        relativeNo.setBackgroundResource(R.drawable.circle_blue);
        btnNo.setTextColor(Color.WHITE);
        // The reason row needs both the mandatory flag and a built dialog; with an empty reason
        // list, No is shown without a reason row.
        if (hasUnavailabilityReasonMandatory && unavailabilityReasonDialog != null) {
            reasonRelative.setVisibility(View.VISIBLE);
            initUnavailabilityReasons(unavailabilityReasonDialog);
        } else {
            reasonRelative.setVisibility(View.GONE);
        }
    }

    private void setNL() {
        relativeNl.setBackgroundResource(R.drawable.circle_blue);
        btnNL.setTextColor(Color.WHITE);
    }

    /**
     * Works like setYes, using the Low quantity: 3 gives "3" and 0 gives an empty field.
     */
    private void setLow(ProductBean prodBean, boolean isQty) {
        relativeLow.setBackgroundResource(R.drawable.circle_blue);
        btnLow.setHintTextColor(Color.WHITE);
        btnLow.setTextColor(Color.WHITE);
        if (isQty) {
            if (prodBean.getQtyLow() != null && 1 == prodBean.getQtyLow().signum()) {
                btnLow.setText(String.valueOf(prodBean.getQtyLow()));
            } else {
                btnLow.setText("");
            }
        }
    }

    /**
     * The OVS count is read from the audit quantity, matching what the OVS watcher stores.
     */
    private void setOVS(ProductBean prodBean, boolean isQty) {
        relativeOvs.setBackgroundResource(R.drawable.circle_blue);
        btnOvs.setHintTextColor(Color.WHITE);
        btnOvs.setTextColor(Color.WHITE);
        if (isQty) {
            if (prodBean.getQtyAudit() != null && 1 == prodBean.getQtyAudit().signum()) {
                btnOvs.setText(String.valueOf(prodBean.getQtyAudit()));
            } else {
                btnOvs.setText("");
            }
        }
    }

    //  UNAVAILABILITY REASON POP UP
    private void initUnavailabilityReasons(SpinnerDialog spinnerDialog) {
        // The bean is taken from the tag at call time, and the lambdas below keep that reference,
        // so they act on the product that was shown when No was painted.
        final ProductBean prodBean = (ProductBean) txtTitle.getTag();
        if (prodBean.getUnavailabilityReasonSelected() != null) {
            reasonSpinner.setText(prodBean.getUnavailabilityReasonSelected().getDisplayName(this.isDefaultLanguage));
            reasonSpinner.setTextColor(this.activity.getResources().getColor(R.color.gray));
            reasonClear.setVisibility(View.VISIBLE);
        } else {
            reasonSpinner.setText(this.activity.getResources().getString(R.string.select_reason));
            reasonSpinner.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            reasonClear.setVisibility(View.GONE);
        }
        // Setting new click listeners on reasonSpinner and reasonClear replaces the ones set by
        // earlier calls.
        reasonSpinner.setOnClickListener(view -> {
            spinnerDialog.showSendToPopUp(reasonSpinner);
            AppHelper.hideKeyboard(activity, reasonSpinner);
        });
        spinnerDialog.getAdapter().setOnItemClickListener(response -> {
            // Picking the reason that is already selected (same field id) leaves the bean and
            // label unchanged, but the popup is still dismissed and its search text cleared.
            if (prodBean.getUnavailabilityReasonSelected() == null || !response.getFieldId().equals(prodBean.getUnavailabilityReasonSelected().getFieldId())) {
                // The item comes back as an ISpinner and is cast to ReasonBean, because the dialog
                // was filled from the ReasonBean list in bind.
                prodBean.setUnavailabilityReasonSelected((ReasonBean) response);
                prodBean.setUnavailabilityReasonId(response.getFieldId());
                reasonSpinner.setText(prodBean.getUnavailabilityReasonSelected().getDisplayName(isDefaultLanguage));
                reasonSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                reasonClear.setVisibility(View.VISIBLE);
            }
            spinnerDialog.getSt_pw().dismiss();
            spinnerDialog.getTxtSearch().setText("");
            AppHelper.hideKeyboard(activity, reasonSpinner);
        });
        // Clearing the reason keeps No selected and the reason row visible; only the chosen reason
        // and its id are dropped.
        reasonClear.setOnClickListener(view -> resetUnavailabilityReason());
    }

    private void resetUnavailabilityReason() {
        // Clears both the selected reason object and its id, so the two stay consistent. It also
        // restores the spinner background that the disabled branch of bind grays out.
        final ProductBean prodBean = (ProductBean) txtTitle.getTag();
        prodBean.setUnavailabilityReasonSelected(null);
        prodBean.setUnavailabilityReasonId(null);
        reasonSpinner.setText(this.activity.getResources().getString(R.string.select_reason));
        reasonSpinner.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
        reasonSpinner.setBackgroundResource(R.drawable.spinner_selector_g_border_g);
        reasonClear.setVisibility(View.GONE);
    }

}
