/*
 * Binds one product row of a pre-audit summary list, showing Yes, No and Low availability toggles
 * plus a stock entry, and writing each edit back into a map of products keyed by "sectionId-id".
 * The constructor caches views and applies fixed settings; bind then looks the product up in the
 * map, tags txtTitle with it, paints the saved state and attaches listeners. Every listener reads
 * the product from a view tag rather than capturing it, so a reused holder acts on whatever
 * product it is currently bound to. Products with units of measure get one inflated row per
 * PreAuditUOMQtyBean instead of the single stock field; updateData puts the edited bean back into
 * the map and removeSavingData drops it.
 */
package com.ixrivex.fieldForce.adapters.audit.preAuditSummaryAdapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.uom.UOMSpinnerDialog;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.PreAuditUOMQtyBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class PreAuditSummaryChildViewHolder extends ChildViewHolder {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * When true, Yes is a quantity field that is selected by focusing it; when false, it acts as a
     * plain click toggle.
     */
    private final boolean hasYesQtyAudit;
    private final boolean showSkuImageInAudit;
    private final ImagePopup imagePopup;
    /**
     * Bind reads products from this map, and the listeners put entries into it or remove them,
     * using the key sectionId + "-" + id.
     */
    private final TreeMap<String, ProductBean> productAuditMap;

    private final TextView txtTitle;
    private final LinearLayout linearImg;

    private final RelativeLayout relativeYes;
    private final EditText btnYes;
    private final RelativeLayout relativeNo;
    private final TextView btnNo;
    private final RelativeLayout relativeLow;
    private final EditText btnLow;

    private final RelativeLayout relativeStock;
    private final EditText txtStock;
    private final Button btnStock;

    private final LinearLayout linearQty;
    private final LinearLayout linearUOM;
    /**
     * Kept so the next bind can detach it before setStock writes the saved quantity; the other
     * watchers in bind are added without being kept.
     */
    private TextWatcher stockWatcher;

    /**
     * Only settings that are the same for every row are applied here; per-product state is set in
     * bind.
     */
    PreAuditSummaryChildViewHolder(View itemView,
                                   Activity activity, boolean isDefaultLanguage, ImagePopup imagePopup,
                                   boolean hasYesQtyAudit, boolean isLowHidden, boolean showSkuImageInAudit, TreeMap<String, ProductBean> productAuditMap) {
        super(itemView);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.imagePopup = imagePopup;
        this.hasYesQtyAudit = hasYesQtyAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        this.productAuditMap = productAuditMap;

        linearImg = itemView.findViewById(R.id.linearImg);
        // Hidden here; bind passes this container to ProductHelper.showProductImage for each
        // product.
        linearImg.setVisibility(View.GONE);

        txtTitle = itemView.findViewById(R.id.txtTitlePA);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtPrice = itemView.findViewById(R.id.txtPricePA);
        txtPrice.setVisibility(View.GONE);

        relativeYes = itemView.findViewById(R.id.relativeYesPA);
        btnYes = itemView.findViewById(R.id.btnYesPA);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
        // In quantity mode, Yes must take focus so the user can type and so the focus listener in
        // bind can select it; otherwise it only handles clicks.
        if (hasYesQtyAudit){
            btnYes.setFocusable(true);
            btnYes.setClickable(false);
        }else{
            btnYes.setFocusable(false);
            btnYes.setClickable(true);
        }

        relativeNo = itemView.findViewById(R.id.relativeNoPA);
        btnNo = itemView.findViewById(R.id.btnNoPA);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

        LinearLayout linearLow = itemView.findViewById(R.id.linearLowPA);
        relativeLow = itemView.findViewById(R.id.relativeLowPA);
        btnLow = itemView.findViewById(R.id.btnLowPA);
        btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The whole Low column is removed from the layout, not just hidden, when isLowHidden is
        // set.
        if (isLowHidden)
            linearLow.setVisibility(View.GONE);
        else
            linearLow.setVisibility(View.VISIBLE);

        linearQty = itemView.findViewById(R.id.linearQty);
        relativeStock = itemView.findViewById(R.id.relativeQty);
        txtStock = itemView.findViewById(R.id.txtQty);
        txtStock.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnStock = itemView.findViewById(R.id.btnQty);
        btnStock.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearUOM = itemView.findViewById(R.id.linearUOM);
    }

    /**
     * The passed bean only supplies the key; the bean stored in the map is the one shown and
     * edited. If the map is null or has no entry, the method returns before touching any view.
     */
    void bind(ProductBean productBeanPos) {
        if (productAuditMap==null)
            return;
        ProductBean productBean = productAuditMap.get(productBeanPos.getSectionId()+"-"+productBeanPos.getId());
        if (productBean == null)
            return;
        // The tag is set before any listener is attached, because every listener resolves its
        // product through this tag.
        txtTitle.setTag(productBean);
        btnLow.clearFocus();
        btnStock.clearFocus();

        txtTitle.setText(productBean.getDisplayName(isDefaultLanguage));

        ProductHelper.showProductImage(activity, showSkuImageInAudit, linearImg, imagePopup, productBean.getThumbnailUrl(), productBean.getImgUrl());

        // Availability is chosen in the order No, then Low, then Yes, so Yes is the fallback when
        // neither flag is set. For a Low product, setDefaultValue(true, false) resets Yes and No
        // but keeps Low's text, and then setLow paints Low and fills in its saved quantity.
        if (productBean.getNo()) {
            setDefaultValue(true, true);
            setNo();
        } else if (productBean.getLow()) {
            setDefaultValue(true, false);
            setLow(productBean,true);
        } else {
            setDefaultValue(false, true);
            setYes(productBean,true);
        }
        // Removing the watcher first means the text written by setStock does not run it and so
        // does not update the map.
        if (stockWatcher != null)
            txtStock.removeTextChangedListener(stockWatcher);
        setStock(productBean);

        if (hasYesQtyAudit){
            // DataModel.isCurrentModify is set on every focus change, including losing focus. Only
            // gaining focus switches the product to Yes.
            btnYes.setOnFocusChangeListener((v, hasFocus) -> {
                DataModel.isCurrentModify = true;
                if (hasFocus) {
                    ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                    if (productBeanTag != null) {
                        setDefaultValue(false, true);
                        setYes(productBeanTag,false);
                        productBeanTag.updateProductBean(Availability.availabilityYES);
                        updateData(productBeanTag);
                    }
                }
            });

            // Empty text is stored as a null quantity, and anything else is parsed with new
            // BigInteger. The getYes check stops text cleared by setDefaultValue, after the user
            // switches to No or Low, from writing a Yes quantity.
            btnYes.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                    if (productBeanTag != null && productBeanTag.getYes()) {
                        BigInteger incomingQty = ("".equals(s.toString().trim())) ? null : new BigInteger(s.toString());
                        productBeanTag.updateProductQty(Availability.availabilityYES,incomingQty);
                        updateData(productBeanTag);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        }else{
            btnYes.setOnClickListener(v -> {

                AppHelper.closeKeyboard(activity);
                DataModel.isCurrentModify = true;
                ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                if (productBeanTag != null) {
                    setDefaultValue(false, true);
                    setYes(productBeanTag,false);
                    productBeanTag.updateProductBean(Availability.availabilityYES);
                    updateData(productBeanTag);
                }

            });
        }

        // The views are reset before updateProductBean(NO) runs. Any watcher fired by
        // setDefaultValue clearing the Low text therefore still sees the earlier availability.
        relativeNo.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            DataModel.isCurrentModify = true;
            setDefaultValue(true, true);
            setNo();
            ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
            if (productBeanTag != null) {
                productBeanTag.updateProductBean(Availability.availabilityNO);
                updateData(productBeanTag);
            }

        });

        // Focusing Low keeps Yes text cleared but leaves Low's own text (second argument false),
        // so the user can type a Low quantity straight away.
        btnLow.setOnFocusChangeListener((v, hasFocus) -> {
            DataModel.isCurrentModify = true;
            if (hasFocus) {
                ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                if (productBeanTag != null) {
                    setDefaultValue(true, false);
                    setLow(productBeanTag,false);
                    productBeanTag.updateProductBean(Availability.availabilityLOW);
                    updateData(productBeanTag);
                }
            }
        });

        // Runs only while the product is Low. It parses the same way as the Yes watcher, so empty
        // text becomes a null Low quantity.
        btnLow.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                if (productBeanTag != null && productBeanTag.getLow()) {
                    BigInteger incomingQty = ("".equals(s.toString().trim())) ? null : new BigInteger(s.toString());
                    productBeanTag.updateProductQty(Availability.availabilityLOW,incomingQty);
                    updateData(productBeanTag);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // The unit rows and both stock controls are reset on every bind because the holder may
        // have shown a different product before.
        linearUOM.removeAllViews();
        txtStock.setVisibility(View.GONE);
        btnStock.setVisibility(View.GONE);

        // A product with a unit list gets per-unit rows and an add button; one without gets the
        // single stock field.
        if (productBean.getUomList() != null && productBean.getUomList().size()>0) {
            btnStock.setVisibility(View.VISIBLE);

            // One dialog is shared by all unit rows of this product. Its adapter is filtered with
            // the unit ids already chosen, so the picker reflects the current selection.
            UOMSpinnerDialog dialog = new UOMSpinnerDialog();
            if (productBean.getUomList() != null && productBean.getUomList().size()>0){
                dialog.initiateProductPopUp(activity,isDefaultLanguage,productBean.getUomList());
                dialog.getAdapter().filter(productBean.getUomIdSelected());
            }
            updateAddBtn(productBean);

            if (productBean.getUomQtyStock()!=null && productBean.getUomQtyStock().size()>0) {
                for (PreAuditUOMQtyBean uom : productBean.getUomQtyStock())
                    initRow(dialog,productBean,uom);
            }

            // A blank row bean is appended to the product's list before its view is built.
            // updateAddBtn runs first, so adding the last free unit hides the add button at once.
            // Failures, such as a null list, are logged and ignored.
            btnStock.setOnClickListener(view -> {
                try {
                    ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                    PreAuditUOMQtyBean preAuditUOMQtyBean = new PreAuditUOMQtyBean();
                    productBeanTag.getUomQtyStock().add(preAuditUOMQtyBean);
                    updateAddBtn(productBeanTag);
                    initRow(dialog,productBeanTag,preAuditUOMQtyBean);
                } catch (Exception e) {
                    Log.d("Exception", "Exception");
                }
            });
        }else{
            // Single-quantity mode: the stock field is shown and styled as a toggle-like circle.
            linearQty.setVisibility(View.VISIBLE);

            txtStock.setVisibility(View.VISIBLE);
            // The field is filled blue while focused. On losing focus it returns to the outline
            // style only if it is empty, so a typed value stays highlighted.
            txtStock.setOnFocusChangeListener((v, hasFocus) -> {
                DataModel.isCurrentModify = true;
                if (hasFocus) {
                    relativeStock.setBackgroundResource(R.drawable.circle_blue);
                    txtStock.setHintTextColor(Color.WHITE);
                    txtStock.setTextColor(Color.WHITE);
                } else if (txtStock.getText().toString().equals("")) {
                    relativeStock.setBackgroundResource(R.drawable.border_circle_blue);
                    txtStock.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
                    txtStock.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                }
            });

            // The stock text is parsed with BigDecimalHelper.GetNumber. If the product has no
            // availability chosen and the stock parses to null, its map entry is removed;
            // otherwise it is put. For example, typing 5 on an untouched product adds it, and
            // clearing the field again removes it.
            stockWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    ProductBean productBeanTag = (ProductBean) txtTitle.getTag();
                    if (productBeanTag != null) {
                        productBeanTag.setQtyStock(BigDecimalHelper.GetNumber(s.toString().trim()));
                        if (!productBeanTag.getYes() && !productBeanTag.getNo() && !productBeanTag.getLow() && productBeanTag.getQtyStock()==null){
                            removeSavingData(productBeanTag);
                        }else
                            updateData(productBeanTag);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            };
            txtStock.addTextChangedListener(stockWatcher);
        }
    }

    /**
     * The add button is made INVISIBLE rather than GONE, so the layout keeps its space. With 2
     * units, 2 rows hide it and 1 row shows it. This needs getUomList to be non-null whenever rows
     * exist.
     */
    public void updateAddBtn(ProductBean productBean){
        if ((productBean.getUomQtyStock()!=null && productBean.getUomQtyStock().size()>0) && productBean.getUomQtyStock().size()>=productBean.getUomList().size())
            linearQty.setVisibility(View.INVISIBLE);
        else
            linearQty.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one unit row and appends it to linearUOM. The product and the row bean are stored as
     * tags on linearItem and childLinear, and the row's listeners read them back from there.
     */
    private void initRow(UOMSpinnerDialog dialog, ProductBean productBean,PreAuditUOMQtyBean preAuditUOMQtyBean) {
        LayoutInflater lInflater = LayoutInflater.from(activity);
        View view = lInflater.inflate(R.layout.pre_audit_uom_item, null);
        LinearLayout linearItem = view.findViewById(R.id.linearItem);
        linearItem.setTag(productBean);
        // childLinear
        LinearLayout childLinear = view.findViewById(R.id.itemLinear);
        childLinear.setTag(preAuditUOMQtyBean);

        EditText txtStock = view.findViewById(R.id.txtQty);
        txtStock.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Decimal quantities are allowed by default; a base unit narrows the field to whole
        // numbers below.
        txtStock.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        RelativeLayout uomRelative = linearItem.findViewById(R.id.uomRelative);
        TextView uomSpinner = linearItem.findViewById(R.id.uomSpinner);
        uomSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        uomSpinner.setBackground(ContextCompat.getDrawable(activity,R.drawable.spinner_selector_g_border_g));
        uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
        ImageView uomClear = linearItem.findViewById(R.id.uomClear);

        TextView btnDeleteRow = view.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));

        List<UnitOfMeasureObj> uomList = productBean.getUomList();
        if (uomList != null && uomList.size() > 0) {
            boolean check=false;
            uomRelative.setVisibility(View.VISIBLE);
            uomClear.setVisibility(View.GONE);
            // Restores the saved unit's name and input type. If the saved unit id matches no unit
            // in the list, the row's id is set to null, but the product's selected-id list is left
            // unchanged.
            if (preAuditUOMQtyBean.getUomId() != null){
                for (int i = 0; i < uomList.size(); i++) {
                    if (preAuditUOMQtyBean.getUomId().equals(uomList.get(i).getUnitId())){
                        check=true;
                        uomSpinner.setText(productBean.getUomList().get(i).getDisplayUnitName(isDefaultLanguage));
                        uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                        uomClear.setVisibility(View.VISIBLE);
                        if (uomList.get(i).getIsBaseUnit()){
                            txtStock.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        break;
                    }
                }
                if (!check){
                    preAuditUOMQtyBean.setUomId(null);
                }
            }

            // The picker opens only while fewer units are selected than exist, or while no
            // selection list exists. With 3 units and 3 selected, a click does nothing. The
            // dialog's item listener is replaced on each open, so a choice goes to the row that
            // opened the dialog last.
            uomSpinner.setOnClickListener(v -> {
                ProductBean productBeanUOM = (ProductBean) linearItem.getTag();
                PreAuditUOMQtyBean uomBean = (PreAuditUOMQtyBean) childLinear.getTag();
                if (productBeanUOM.getUomIdSelected()==null || productBeanUOM.getUomIdSelected().size()<productBeanUOM.getUomList().size()) {
                    dialog.showPopUp();
                    dialog.setOnItemClickListener(obj -> {
                        // A null unit, or the unit the row already has, is ignored, so picking the
                        // same unit leaves the selection list as it is.
                        if (obj != null && obj.getUnitId() != null && (uomBean.getUomId()==null || !obj.getUnitId().equals(uomBean.getUomId()) )) {

                            // The old unit is swapped for the new one in the selected set, so the
                            // old unit is offered again to other rows. A missing set is created.
                            if (productBeanUOM.getUomIdSelected() == null)
                                productBeanUOM.setUomIdSelected(new ArrayList<>());
                            productBeanUOM.getUomIdSelected().remove(uomBean.getUomId());
                            productBeanUOM.getUomIdSelected().add(obj.getUnitId());

                            uomBean.setUomId(obj.getUnitId());
                            uomSpinner.setText(obj.getDisplayUnitName(isDefaultLanguage));
                            uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                            uomClear.setVisibility(View.VISIBLE);
                            // Switching to a base unit truncates a fractional quantity through
                            // toBigInteger().intValue(). For example, 2.5 becomes "2", and the
                            // row's text watcher then stores 2. A popup tells the user that the
                            // fraction was removed.
                            if (obj.getIsBaseUnit()){
                                txtStock.setInputType(InputType.TYPE_CLASS_NUMBER);
                                if (uomBean.getRequestedQuantity()!=null){
                                    if (!isIntegerValue(uomBean.getRequestedQuantity())) {
                                        txtStock.setText(String.valueOf(uomBean.getRequestedQuantity().toBigInteger().intValue()));
                                        AppHelper.popupHelper(activity,activity.getResources().getString(R.string.TheDecimalFractionHasBeenRemoved));
                                    }
                                }
                            }else{
                                txtStock.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }

                            // The filter is reapplied after the selected list changes, so the next
                            // opening of the picker reflects the new choice.
                            dialog.closePopUp();
                            dialog.getAdapter().filter(productBeanUOM.getUomIdSelected());

                            updateData(productBeanUOM);
                        }
                    });
                }
            });

            // Clearing frees the unit for other rows and resets the label. The input type is left
            // as it was, so a row that had a base unit still accepts only whole numbers.
            uomClear.setOnClickListener(v -> {
                ProductBean productBeanUOM = (ProductBean) linearItem.getTag();
                PreAuditUOMQtyBean uomBean = (PreAuditUOMQtyBean) childLinear.getTag();

                productBeanUOM.getUomIdSelected().remove(uomBean.getUomId());

                dialog.getAdapter().filter(productBeanUOM.getUomIdSelected());

                uomBean.setUomId(null);
                uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
                uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.GONE);
                updateData(productBeanUOM);
            });

            uomSpinner.setEnabled(true);
        }else{
            uomRelative.setVisibility(View.GONE);
        }

        // The saved quantity is written before the watcher is attached, so filling the field here
        // does not run the watcher.
        if (preAuditUOMQtyBean.getRequestedQuantity()!=null)
            txtStock.setText(String.valueOf(preAuditUOMQtyBean.getRequestedQuantity()));
        else
            txtStock.setText("");

        // Each edit stores the parsed quantity on this row's bean and re-puts the product, so the
        // product stays in the map even after all its quantities are cleared.
        txtStock.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                ProductBean productBeanTag = (ProductBean) linearItem.getTag();
                PreAuditUOMQtyBean uomBean = (PreAuditUOMQtyBean) childLinear.getTag();
                if (productBeanTag != null && uomBean!=null) {
                    uomBean.setRequestedQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    updateData(productBeanTag);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Delete frees the row's unit, removes its bean from the product's list and refilters the
        // picker. It empties linearItem rather than removing the inflated view from linearUOM, and
        // updateAddBtn can then show the add button again.
        btnDeleteRow.setOnClickListener(v -> {
            try {
                ProductBean productBeanUOM = (ProductBean) linearItem.getTag();
                PreAuditUOMQtyBean uomBean = (PreAuditUOMQtyBean) childLinear.getTag();

                productBeanUOM.getUomIdSelected().remove(uomBean.getUomId());

                productBeanUOM.getUomQtyStock().remove(uomBean);
                dialog.getAdapter().filter(productBeanUOM.getUomIdSelected());

                linearItem.removeAllViews();
                updateAddBtn(productBeanUOM);

                updateData(productBeanUOM);

            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        });

        linearUOM.addView(view);
    }

    /**
     * Removes the product's entry from the map but keeps it as the tag, so later edits in this row
     * can put it back through updateData.
     */
    private void removeSavingData(ProductBean productBean) {
        productAuditMap.remove(productBean.getSectionId()+"-"+productBean.getId());
        txtTitle.setTag(productBean);
    }

    /**
     * Re-tagging keeps txtTitle pointing at the same bean the map now holds.
     */
    private void updateData(ProductBean productBean){

        // The entry is written back, re-adding a product that was dropped from the map
        productAuditMap.put(productBean.getSectionId()+"-"+productBean.getId(), productBean);

        txtTitle.setTag(productBean);
    }

    /**
     * isYes resets Yes to the outline style with empty text, and clearEdittextFocus does the same
     * for Low; No is reset every time. Because text is cleared with setText, the Yes and Low
     * watchers attached in bind can fire during this reset.
     */
    private void setDefaultValue(boolean isYes, boolean clearEdittextFocus){
        if (isYes) {
            relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
            btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            btnYes.setText("");
            btnYes.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            btnYes.setHint(activity.getResources().getString(R.string.yes));
            btnYes.clearFocus();
        }
        relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        if (clearEdittextFocus){
            relativeLow.setBackgroundResource(R.drawable.border_circle_blue);
            btnLow.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            btnLow.setText("");
            btnLow.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            btnLow.setHint(activity.getResources().getString(R.string.Low));
            btnLow.clearFocus();
        }
    }

    /**
     * isVm is true only when called from bind. It then shows the saved Yes quantity if that
     * quantity is positive, so a null or zero quantity shows an empty field. Calls from the
     * listeners pass false and leave the typed text alone.
     */
    private void setYes(ProductBean productBean, boolean isVm){
        relativeYes.setBackgroundResource(R.drawable.circle_blue);
        btnYes.setHintTextColor(Color.WHITE);
        btnYes.setTextColor(Color.WHITE);

        if (isVm){
            if (productBean.getQtyYes()!=null && 1==productBean.getQtyYes().signum()){
                btnYes.setText(String.valueOf(productBean.getQtyYes()));
            }else{
                btnYes.setText("");
            }
        }
    }

    private void setNo(){
        relativeNo.setBackgroundResource(R.drawable.circle_blue);
        btnNo.setTextColor(Color.WHITE);
    }

    /**
     * This is the same as setYes but for Low: a saved Low quantity is shown only when it is
     * greater than zero.
     */
    private void setLow(ProductBean productBean, boolean isVm){
        relativeLow.setBackgroundResource(R.drawable.circle_blue);
        btnLow.setHintTextColor(Color.WHITE);
        btnLow.setTextColor(Color.WHITE);
        if (isVm){
            if (productBean.getQtyLow()!=null && 1==productBean.getQtyLow().signum()){
                btnLow.setText(String.valueOf(productBean.getQtyLow()));
            }else{
                btnLow.setText("");
            }
        }
    }

    /**
     * Only a positive stock is shown with the filled style. A zero or null stock leaves the field
     * empty and outlined, so a saved 0 is not shown.
     */
    private void setStock(ProductBean productBean){

        if (productBean.getQtyStock()!=null && 1==productBean.getQtyStock().signum()){
            relativeStock.setBackgroundResource(R.drawable.circle_blue);
            txtStock.setHintTextColor(Color.WHITE);
            txtStock.setTextColor(Color.WHITE);
            txtStock.setText(String.valueOf(productBean.getQtyStock()));
        } else {
            relativeStock.setBackgroundResource(R.drawable.border_circle_blue);
            txtStock.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            txtStock.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            txtStock.setText("");
        }
    }

    /**
     * stripTrailingZeros drops zero decimals before the scale check. For example, 3.00 becomes 3
     * with scale 0, which is true; 2.50 becomes 2.5 with scale 1, which is false; and 100 becomes
     * 1E+2 with scale -2, which is true.
     */
    private boolean isIntegerValue(BigDecimal bgd) {
        return bgd.stripTrailingZeros().scale() <= 0;
    }
}
