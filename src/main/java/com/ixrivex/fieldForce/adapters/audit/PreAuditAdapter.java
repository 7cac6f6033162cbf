/*
 * Shows a list of products for a pre-audit, where each row records whether a product is available
 * (No, Low or Yes, some with a quantity) and how much stock it has, either as one quantity or as
 * one quantity per unit of measure. Each bound row keeps its current ProductBean as the tag of its
 * title view, and every listener reads that tag when it fires rather than capturing the bean.
 * Edits change that bean in place, and updateData then registers it in the shared preAuditMap
 * under its "sectionId-id" key. Binding prefers the map's bean over the list's bean, so earlier
 * edits come back when a row is rebound. Most user actions also set the shared
 * DataModel.isCurrentModify flag.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.uom.UOMSpinnerDialog;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.PreAuditUOMQtyBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The class also supplies the fast scroller's bubble letter through getTextToShowInBubble.
 */
public class PreAuditAdapter extends RecyclerView.Adapter<PreAuditAdapter.DataObjectHolder>implements RecyclerViewFastScroller.BubbleTextGetter {
    private final boolean isDefaultLanguage;
    /**
     * Holds the full product list. Both filter methods rebuild the displayed list from it and
     * never change it.
     */
    private final List<ProductBean> mOriginalValues;
    /**
     * Holds the products currently shown, in list order. Positions passed to the adapter callbacks
     * index into this list.
     */
    private final List<ProductBean> mDisplayedValues;
    /**
     * Maps "sectionId-id" to the edited bean; for example, section 3 and id 17 give the key
     * "3-17". It is shared with the caller by reference, so the caller sees entries that
     * updateData adds and removeSavingData removes.
     */
    private final TreeMap<String, ProductBean> preAuditMap;
    private final List<CurrenciesObj> currencies;
    private final boolean hasYesQtyAudit;
    private final boolean removeLowAudit;
    private final boolean showSellingPriceAudit;
    private final boolean showSkuImageInAudit;
    private final ImagePopup imagePopup;
    private final Activity activity;

    public PreAuditAdapter(Activity activity, boolean isDefaultLanguage, boolean hasYesQtyAudit, boolean removeLowAudit, boolean showSellingPriceAudit, boolean showSkuImageInAudit, List<ProductBean> originalValues, TreeMap<String, ProductBean> preAuditMap, List<CurrenciesObj> currencies, ImagePopup imagePopup) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.hasYesQtyAudit = hasYesQtyAudit;
        this.removeLowAudit = removeLowAudit;
        this.showSellingPriceAudit = showSellingPriceAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        // Both lists are new ArrayLists, so filter's clear and add calls never touch the caller's
        // list. The beans inside are still the same objects.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(originalValues);
        mDisplayedValues.addAll(originalValues);
        this.preAuditMap = preAuditMap;
        this.currencies = currencies;
        this.imagePopup = imagePopup;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_product_pre_audit_item, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        ProductBean productBean = mDisplayedValues.get(position);
        if (productBean != null) {
            // A bean already in the map replaces the list bean for this row. A product not in the
            // map gets availabilityNone on its list bean before it is shown.
            if (preAuditMap != null && preAuditMap.get(productBean.getSectionId() + "-" + productBean.getId()) != null)
                productBean = preAuditMap.get(productBean.getSectionId() + "-" + productBean.getId());
            else
                productBean.updateProductBean(Availability.availabilityNone);

            if (productBean != null) {
                // The tag is set before any setText below. Text watchers left on these recycled
                // views by earlier binds still fire on those setText calls, and they read this
                // tag, so they act on the bean being bound now.
                holder.txtTitle.setTag(productBean);
                holder.btnLow.clearFocus();
                holder.txtStock.clearFocus();
                holder.txtTitle.setText(productBean.getDisplayName(isDefaultLanguage));

                ProductHelper.showProductImage(activity, showSkuImageInAudit, holder.linearImg, imagePopup, productBean.getThumbnailUrl(), productBean.getImgUrl());

                // The price stays hidden unless the setting is on, currencies and the product's
                // price and currency are all present, and a currency group matches.
                holder.txtPrice.setVisibility(View.GONE);

                if (showSellingPriceAudit) {
                    if (currencies != null && currencies.size() > 0 && productBean.getPrice() != null && productBean.getCurrency() != null) {
                        CurrenciesObj currenciesObj = null;
                        // The first currency whose group equals the product's currency is used. If
                        // none matches, the price stays hidden.
                        for (CurrenciesObj currencyObj : currencies) {
                            if (currencyObj.getCurrencyGroup().equals(productBean.getCurrency())) {
                                currenciesObj = currencyObj;
                                break;
                            }
                        }
                        if (currenciesObj != null) {
                            // The amount is formatted to that currency's number of decimal places,
                            // followed by a space and the display symbol.
                            String amountTxt = CurrencyHelper.setDecimalFormat(productBean.getPrice(), currenciesObj.getDecimalPoints()) + " " + currenciesObj.getCurrencyDisplaySymbol(isDefaultLanguage);
                            holder.txtPrice.setText(amountTxt);
                            holder.txtPrice.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The flags are checked in the order No, then Low, then Yes, so the first flag
                // that is set decides the look. The two setDefaultValue arguments reset the Yes
                // and the Low control; No is always reset first and then repainted where needed.
                if (productBean.getNo()) {
                    setDefaultValue(holder, true, true);
                    setNo(holder);
                } else if (productBean.getLow()) {
                    setDefaultValue(holder, true, false);
                    setLow(holder, productBean);
                } else if (productBean.getYes()) {
                    setDefaultValue(holder, false, true);
                    setYes(holder, productBean);
                } else {
                    setDefaultValue(holder, true, true);
                }

                setStock(holder, productBean);

                // With quantity auditing, the Yes control is a focusable text field: gaining focus
                // selects Yes, and typing sets the Yes quantity. Otherwise it is a plain button
                // handled by a click listener, matching how DataObjectHolder made it focusable or
                // clickable.
                if (hasYesQtyAudit) {
                    holder.btnYes.setOnFocusChangeListener((view, hasFocus) -> {
                        DataModel.isCurrentModify = true;
                        if (hasFocus) {
                            ProductBean productBean1 = (ProductBean) holder.txtTitle.getTag();
                            if (productBean1 != null && preAuditMap != null) {
                                setDefaultValue(holder, false, true);
                                setYes(holder, productBean1);
                                productBean1.updateProductBean(Availability.availabilityYES);
                                updateData(holder, productBean1);
                            }
                        }
                    });

                    holder.btnYes.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            ProductBean productBean12 = (ProductBean) holder.txtTitle.getTag();
                            // Typed text counts only while the bean is marked Yes, so the clearing
                            // setText in setDefaultValue does not change a bean in another state.
                            if (productBean12 != null && productBean12.getYes() && preAuditMap != null) {
                                BigInteger quantityInBigInt = null;
                                // Blank text stores a null quantity. Any other text is parsed
                                // untrimmed as a whole number with BigInteger.
                                if (!"".equals(editable.toString().trim()))
                                    quantityInBigInt = new BigInteger(editable.toString());
                                productBean12.updateProductQty(Availability.availabilityYES, quantityInBigInt);
                                updateData(holder, productBean12);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //do nothing
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //do nothing
                        }
                    });
                } else {
                    // The keyboard is closed first because a click-only Yes gives no text field to
                    // type into.
                    holder.btnYes.setOnClickListener(view -> {
                        AppHelper.closeKeyboard(activity);
                        DataModel.isCurrentModify = true;
                        ProductBean productBean1 = (ProductBean) holder.txtTitle.getTag();
                        if (productBean1 != null && preAuditMap != null) {
                            setDefaultValue(holder, false, true);
                            setYes(holder, productBean1);
                            productBean1.updateProductBean(Availability.availabilityYES);
                            updateData(holder, productBean1);
                        }
                    });
                }

                // No carries no quantity, so a click resets all three controls, paints No and
                // records availabilityNO.
                holder.relativeNo.setOnClickListener(view -> {
                    AppHelper.closeKeyboard(activity);
                    DataModel.isCurrentModify = true;
                    setDefaultValue(holder, true, true);
                    setNo(holder);
                    ProductBean productBean1 = (ProductBean) holder.txtTitle.getTag();
                    if (productBean1 != null && preAuditMap != null) {
                        productBean1.updateProductBean(Availability.availabilityNO);
                        updateData(holder, productBean1);
                    }
                });

                // The flag is set on any focus change, gaining or losing. The Low state is applied
                // only on gain.
                holder.btnLow.setOnFocusChangeListener((view, hasFocus) -> {
                    DataModel.isCurrentModify = true;
                    if (hasFocus) {
                        ProductBean productBean1 = (ProductBean) holder.txtTitle.getTag();
                        if (productBean1 != null && preAuditMap != null) {
                            setDefaultValue(holder, true, false);
                            setLow(holder, productBean1);
                            productBean1.updateProductBean(Availability.availabilityLOW);
                            updateData(holder, productBean1);
                        }
                    }
                });

                holder.btnLow.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        ProductBean productBean13 = (ProductBean) holder.txtTitle.getTag();
                        // Like the Yes watcher, typed text updates only a bean already marked Low.
                        // Blank text gives a null quantity.
                        if (productBean13 != null && productBean13.getLow() && preAuditMap != null) {
                            BigInteger quantityInBigInt = null;
                            if (!"".equals(editable.toString().trim()))
                                quantityInBigInt = new BigInteger(editable.toString());
                            productBean13.updateProductQty(Availability.availabilityLOW, quantityInBigInt);
                            updateData(holder, productBean13);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //do nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //do nothing
                    }
                });

                // Unit rows from an earlier bind of this recycled holder are removed before this
                // product's rows are built.
                holder.linearUOM.removeAllViews();

                holder.txtStock.setVisibility(View.GONE);
                holder.btnStock.setVisibility(View.GONE);

                // With units of measure, stock is entered in unit rows added through btnStock.
                // Without units, the single txtStock field is used instead.
                if (productBean.getUomList() != null && productBean.getUomList().size() > 0) {
                    holder.btnStock.setVisibility(View.VISIBLE);

                    // One dialog is created per bind and shared by every unit row of this product.
                    // Filtering it with the already selected unit ids keeps it in step with the
                    // rows.
                    final UOMSpinnerDialog uomSpinnerDialog = new UOMSpinnerDialog();
                    if (productBean.getUomList() != null && productBean.getUomList().size() > 0) {
                        uomSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, productBean.getUomList());
                        uomSpinnerDialog.getAdapter().filter(productBean.getUomIdSelected());
                    }

                    // This decides whether linearQty, which holds the add-row button, is shown,
                    // before any rows exist.
                    updateAddBtn(holder, productBean);

                    if (productBean.getUomQtyStock() != null && productBean.getUomQtyStock().size() > 0) {
                        for (PreAuditUOMQtyBean preAuditUOMQtyBean : productBean.getUomQtyStock()) {
                            initRow(holder, uomSpinnerDialog, productBean, preAuditUOMQtyBean);
                        }
                    }

                    // The click adds an empty row bean to the product's list and then builds its
                    // view. Any exception here is only logged, and no row is added to the screen.
                    holder.btnStock.setOnClickListener(view -> {
                        try {
                            ProductBean productBean14 = (ProductBean) holder.txtTitle.getTag();
                            PreAuditUOMQtyBean preAuditUOMQtyBean2 = new PreAuditUOMQtyBean();
                            productBean14.getUomQtyStock().add(preAuditUOMQtyBean2);
                            updateAddBtn(holder, productBean14);
                            initRow(holder, uomSpinnerDialog, productBean14, preAuditUOMQtyBean2);
                        } catch (Exception ignored) {
                            Log.d("Exception", "Exception");
                        }
                    });

                } else {

                    // Without units, linearQty always shows the single stock field.
                    holder.linearQty.setVisibility(View.VISIBLE);
                    holder.txtStock.setVisibility(View.VISIBLE);
                    holder.txtStock.setOnFocusChangeListener((view, hasFocus) -> {
                        DataModel.isCurrentModify = true;
                        if (hasFocus) {
                            holder.relativeQty.setBackgroundResource(R.drawable.circle_blue);
                            holder.txtStock.setHintTextColor(Color.WHITE);
                            holder.txtStock.setTextColor(Color.WHITE);
                        } else if (holder.txtStock.getText().toString().equals("")) {
                            holder.relativeQty.setBackgroundResource(R.drawable.border_circle_blue);
                            holder.txtStock.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
                            holder.txtStock.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                        }
                    });

                    holder.txtStock.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            ProductBean productBean1 = (ProductBean) holder.txtTitle.getTag();
                            if (productBean1 != null && preAuditMap != null) {
                                // GetNumber turns the trimmed text into the stored stock quantity.
                                productBean1.setQtyStock(BigDecimalHelper.GetNumber(editable.toString().trim()));
                                // A product with no availability flag and no stock is taken out of
                                // the map so it no longer counts as audited. Anything else is
                                // registered through updateData.
                                if (!productBean1.getYes() && !productBean1.getNo() && !productBean1.getLow() && productBean1.getQtyStock() == null)
                                    removeSavingData(holder, productBean1);
                                else
                                    updateData(holder, productBean1);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //do nothing
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //do nothing
                        }
                    });
                }
            }
        }
    }

    /**
     * Hides linearQty once there are at least as many rows as units: with 3 units and 3 rows it is
     * hidden, with 2 rows it is shown again. INVISIBLE keeps its space in the layout. The
     * unit-list size is read only when rows exist, and every call here comes from a product that
     * has units.
     */
    public void updateAddBtn(DataObjectHolder holder, ProductBean productBean) {
        if (productBean.getUomQtyStock() != null &&
                productBean.getUomQtyStock().size() > 0 &&
                productBean.getUomQtyStock().size() >= productBean.getUomList().size()) {
            holder.linearQty.setVisibility(View.INVISIBLE);
        } else {
            holder.linearQty.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initRow(DataObjectHolder holder, UOMSpinnerDialog uomSpinnerDialog, ProductBean productBean, PreAuditUOMQtyBean preAuditUOMQtyBean) {

        // The row is inflated with no parent and attached at the end through
        // holder.linearUOM.addView.
        final View rowView = LayoutInflater.from(activity).inflate(R.layout.pre_audit_uom_item, null);

        final LinearLayout parentLinearItem = (LinearLayout) rowView.findViewById(R.id.linearItem);
        // The outer layout's tag holds the product and the inner layout's tag holds this row's
        // bean. Each listener below reads both tags when it fires.
        parentLinearItem.setTag(productBean);

        final LinearLayout childLinearItem = (LinearLayout) rowView.findViewById(R.id.itemLinear);
        childLinearItem.setTag(preAuditUOMQtyBean);

        final EditText txtQty = (EditText) rowView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        final RelativeLayout uomRelative = parentLinearItem.findViewById(R.id.uomRelative);
        final TextView uomSpinner = parentLinearItem.findViewById(R.id.uomSpinner);
        uomSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        uomSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));
        uomSpinner.setText(activity.getResources().getString(R.string.select_unit));

        final ImageView uomClear = parentLinearItem.findViewById(R.id.uomClear);

        final TextView btnDeleteRow = rowView.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));


        List<UnitOfMeasureObj> uomObjList = productBean.getUomList();

        if (uomObjList != null && uomObjList.size() > 0) {
            boolean display = true;
            uomRelative.setVisibility(View.VISIBLE);
            uomClear.setVisibility(View.GONE);
            // Decimal input is the default. It is narrowed to whole numbers only when the chosen
            // unit is the base unit.
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // A saved unit id is looked up in the product's units to show its name and the clear
            // icon. The first unit with an equal id wins.
            if (preAuditUOMQtyBean.getUomId() != null) {
                display = false;
                for (int i = 0; i < uomObjList.size(); i++) {

                    if (preAuditUOMQtyBean.getUomId().equals(uomObjList.get(i).getUnitId())) {
                        display = true;
                        uomSpinner.setText(productBean.getUomList().get(i).getDisplayUnitName(isDefaultLanguage));
                        uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                        uomClear.setVisibility(View.VISIBLE);

                        if (uomObjList.get(i).getIsBaseUnit()) {
                            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        break;
                    }
                }
                // A saved id that matches no unit is dropped from the row. The product's
                // selected-id set is not changed here.
                if (!display)
                    preAuditUOMQtyBean.setUomId(null);
            }

            uomSpinner.setOnClickListener(view -> {
                ProductBean productBeanRemove = (ProductBean) parentLinearItem.getTag();
                PreAuditUOMQtyBean preAuditUOMQtyBeanRemove = (PreAuditUOMQtyBean) childLinearItem.getTag();
                // The picker opens only while some unit is still free. For example, with 2 units
                // and both chosen, a click does nothing until one row is cleared or deleted.
                if (productBeanRemove.getUomIdSelected() == null || productBeanRemove.getUomIdSelected().size() < productBeanRemove.getUomList().size()) {
                    uomSpinnerDialog.showPopUp();
                    uomSpinnerDialog.setOnItemClickListener(uomObj -> {
                        // Picking nothing, a unit without an id, or the row's current unit changes
                        // nothing.
                        if (uomObj != null && uomObj.getUnitId() != null && (preAuditUOMQtyBeanRemove.getUomId() == null || !uomObj.getUnitId().equals(preAuditUOMQtyBeanRemove.getUomId()))) {

                            // The old id is released before the new one is claimed, so the old
                            // unit becomes selectable in other rows. When the row had no unit,
                            // null is removed, which leaves the set unchanged. A missing set is
                            // created.
                            if (productBeanRemove.getUomIdSelected() == null)
                                productBeanRemove.setUomIdSelected(new ArrayList<>());
                            productBeanRemove.getUomIdSelected().remove(preAuditUOMQtyBeanRemove.getUomId());
                            productBeanRemove.getUomIdSelected().add(uomObj.getUnitId());

                            preAuditUOMQtyBeanRemove.setUomId(uomObj.getUnitId());
                            uomSpinner.setText(uomObj.getDisplayUnitName(isDefaultLanguage));
                            uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                            uomClear.setVisibility(View.VISIBLE);

                            if (uomObj.getIsBaseUnit()) {
                                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);

                                // Switching to the base unit drops any fraction from a quantity
                                // already entered. For example, 2.5 becomes "2" through
                                // toBigInteger, and the quantity watcher then stores 2. 2.00 is
                                // already whole and stays as it is.
                                if (preAuditUOMQtyBeanRemove.getRequestedQuantity() != null && !isIntegerValue(preAuditUOMQtyBeanRemove.getRequestedQuantity())) {
                                    txtQty.setText(String.valueOf(preAuditUOMQtyBeanRemove.getRequestedQuantity().toBigInteger().intValue()));
                                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.TheDecimalFractionHasBeenRemoved));
                                }
                            } else
                                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                            // After the popup closes, the shared dialog is filtered again with the
                            // updated set, so other rows no longer offer the unit just taken.
                            uomSpinnerDialog.closePopUp();
                            uomSpinnerDialog.getAdapter().filter(productBeanRemove.getUomIdSelected());
                            updateData(holder, productBeanRemove);
                        }
                    });
                }
            });

            // Clearing frees the row's unit for other rows, shows the "select unit" prompt again
            // and restores decimal input. The row bean and its quantity stay.
            uomClear.setOnClickListener(view -> {
                ProductBean productBeanRemove = (ProductBean) parentLinearItem.getTag();
                PreAuditUOMQtyBean preAuditUOMQtyBeanRemove = (PreAuditUOMQtyBean) childLinearItem.getTag();

                productBeanRemove.getUomIdSelected().remove(preAuditUOMQtyBeanRemove.getUomId());
                uomSpinnerDialog.getAdapter().filter(productBeanRemove.getUomIdSelected());
                preAuditUOMQtyBeanRemove.setUomId(null);
                uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
                uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.GONE);
                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                updateData(holder, productBeanRemove);
            });

            uomSpinner.setEnabled(true);
        } else {
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            uomRelative.setVisibility(View.GONE);
        }

        // The saved quantity is written before the watcher below is attached, so loading it does
        // not write back into the bean or call updateData.
        if (preAuditUOMQtyBean.getRequestedQuantity() != null)
            txtQty.setText(String.valueOf(preAuditUOMQtyBean.getRequestedQuantity()));
        else
            txtQty.setText("");

        // GetNumber parses the trimmed text, and the result is stored as the row's requested
        // quantity. updateData then makes sure the product is in the map.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final ProductBean productBeanGet = (ProductBean) parentLinearItem.getTag();
                final PreAuditUOMQtyBean preAuditUOMQtyBeanGet = (PreAuditUOMQtyBean) childLinearItem.getTag();

                if (productBeanGet != null && preAuditUOMQtyBeanGet != null) {
                    preAuditUOMQtyBeanGet.setRequestedQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                    updateData(holder, productBeanGet);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //do nothing
            }
        });

        // Deleting frees the row's unit, drops its bean from the product's list and filters the
        // dialog again. updateAddBtn may then show the add-row button again. Exceptions are only
        // logged.
        btnDeleteRow.setOnClickListener(view -> {
            try {
                ProductBean productBeanRemove = (ProductBean) parentLinearItem.getTag();
                PreAuditUOMQtyBean preAuditUOMQtyBeanRemove = (PreAuditUOMQtyBean) childLinearItem.getTag();

                productBeanRemove.getUomIdSelected().remove(preAuditUOMQtyBeanRemove.getUomId());
                productBeanRemove.getUomQtyStock().remove(preAuditUOMQtyBeanRemove);

                uomSpinnerDialog.getAdapter().filter(productBeanRemove.getUomIdSelected());

                // Only the row's inner views are removed. The empty row view itself stays inside
                // linearUOM until the next bind clears it.
                parentLinearItem.removeAllViews();

                updateAddBtn(holder, productBeanRemove);
                updateData(holder, productBeanRemove);
            } catch (Exception ignored) {
                Log.d("Exception", "Exception");
            }
        });

        holder.linearUOM.addView(rowView);
    }

    /**
     * Returns true when the value has no fractional part. 2.50 strips to 2.5 with scale 1 and
     * gives false. 2.00 strips to 2 with scale 0 and gives true. 100 strips to 1E+2 with scale -2,
     * which is why the test is <= 0.
     */
    private boolean isIntegerValue(BigDecimal bd) {
        return bd.stripTrailingZeros().scale() <= 0;
    }

    /**
     * Callers must check that preAuditMap is not null first, as the stock watcher does.
     */
    private void removeSavingData(DataObjectHolder holder, ProductBean productBean) {
        preAuditMap.remove(productBean.getSectionId() + "-" + productBean.getId());
        holder.txtTitle.setTag(productBean);
    }

    /**
     * The bean is stored only when its key is absent, so an existing entry is kept. When the row
     * was bound from the map, that entry is this same bean.
     */
    private void updateData(DataObjectHolder holder, ProductBean productBean) {
        if (preAuditMap != null && preAuditMap.get(productBean.getSectionId() + "-" + productBean.getId()) == null)
            preAuditMap.put(productBean.getSectionId() + "-" + productBean.getId(), productBean);

        holder.txtTitle.setTag(productBean);
    }

    /**
     * The first flag resets the Yes control and the second resets the Low control: outline look,
     * empty text and their hint. No is always reset. Clearing the text fires any text watcher on
     * those fields.
     */
    private void setDefaultValue(DataObjectHolder holder, boolean defaultletYes, boolean defaultletLow) {
        if (defaultletYes) {
            holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            holder.btnYes.setText("");
            holder.btnYes.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnYes.setHint(activity.getResources().getString(R.string.yes));
        }

        holder.relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        if (defaultletLow) {
            holder.relativeLow.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnLow.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            holder.btnLow.setText("");
            holder.btnLow.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnLow.setHint(activity.getResources().getString(R.string.Low));
        }
    }

    /**
     * Only a positive quantity is shown. Zero, negative or null leaves the field empty so the hint
     * shows.
     */
    private void setYes(DataObjectHolder holder, ProductBean productBean) {
        holder.relativeYes.setBackgroundResource(R.drawable.circle_blue);

        holder.btnYes.setHintTextColor(Color.WHITE);
        holder.btnYes.setTextColor(Color.WHITE);

        if (productBean.getQtyYes() != null && 1 == (productBean.getQtyYes().signum()))
            holder.btnYes.setText(String.valueOf(productBean.getQtyYes()));
        else
            holder.btnYes.setText("");
    }

    private void setNo(DataObjectHolder holder) {
        holder.relativeNo.setBackgroundResource(R.drawable.circle_blue);
        holder.btnNo.setTextColor(Color.WHITE);
    }

    /**
     * Same rule as setYes: only a positive Low quantity is shown.
     */
    private void setLow(DataObjectHolder holder, ProductBean productBean) {
        holder.relativeLow.setBackgroundResource(R.drawable.circle_blue);
        holder.btnLow.setHintTextColor(Color.WHITE);
        holder.btnLow.setTextColor(Color.WHITE);
        if (productBean.getQtyLow() != null && 1 == (productBean.getQtyLow().signum()))
            holder.btnLow.setText(String.valueOf(productBean.getQtyLow()));
        else
            holder.btnLow.setText("");
    }

    /**
     * A positive stock quantity gets the filled look with its value. Zero, negative or null gets
     * the outline look and an empty field.
     */
    private void setStock(DataObjectHolder holder, ProductBean productBean) {
        if (productBean.getQtyStock() != null && 1 == (productBean.getQtyStock().signum())) {
            holder.relativeQty.setBackgroundResource(R.drawable.circle_blue);
            holder.txtStock.setHintTextColor(Color.WHITE);
            holder.txtStock.setTextColor(Color.WHITE);

            holder.txtStock.setText(String.valueOf(productBean.getQtyStock()));
        } else {
            holder.relativeQty.setBackgroundResource(R.drawable.border_circle_blue);
            holder.txtStock.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.txtStock.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            holder.txtStock.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() > 0)
            return mDisplayedValues.size();
        else
            return 0;
    }

    /**
     * The id is the position, so ids change whenever a filter changes the displayed list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An empty string shows every product. Otherwise ToolbarActivity.addProduct decides each
     * match. The filter must not be null, because its length is read first.
     */
    public void filter(final String filter) {
        mDisplayedValues.clear();
        if (filter.length() == 0)
            mDisplayedValues.addAll(mOriginalValues);
         else {
            for (ProductBean item : mOriginalValues) {
                if (ToolbarActivity.addProduct(filter, item))
                    mDisplayedValues.add(item);
            }
        }
        // The whole list is rebound, because any number of rows can appear or disappear.
        notifyDataSetChanged();
    }

    /**
     * true keeps only products not yet in preAuditMap, that is, not yet audited. false shows all.
     * With no map, every product counts as not yet audited.
     */
    public void filter(final boolean filter) {
        mDisplayedValues.clear();
        if (!filter) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ProductBean item : mOriginalValues) {
                if (preAuditMap == null || preAuditMap.get(item.getSectionId() + "-" + item.getId()) == null)
                    mDisplayedValues.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The bubble shows the first character of the display name, so that name must not be
        // empty.
        return Character.toString(mDisplayedValues.get(pos).getDisplayName(isDefaultLanguage).charAt(0));
    }

    /**
     * The getters return the adapter's own lists, so changes made by a caller change what the
     * adapter holds.
     */
    public List<ProductBean> getmOriginalValues() {
        return mOriginalValues;
    }

    public List<ProductBean> getmDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * The holder is an inner class so it can read activity and the audit flags when it sets up its
     * views.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final TextView txtPrice;
        private final EditText btnYes, btnLow;
        private final RelativeLayout relativeYes, relativeNo, relativeLow, relativeQty;
        private final LinearLayout linearImg, linearQty, linearUOM;
        private final EditText txtStock;
        private final TextView btnNo;
        private final Button btnStock;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearImg = itemView.findViewById(R.id.linearImg);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitlePA);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPrice = (TextView) itemView.findViewById(R.id.txtPricePA);
            txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeYes = (RelativeLayout) itemView.findViewById(R.id.relativeYesPA);
            btnYes = (EditText) itemView.findViewById(R.id.btnYesPA);
            btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));

            // This must match onBindViewHolder: focus and text listeners are used when quantities
            // are audited, a click listener otherwise.
            if (hasYesQtyAudit) {
                btnYes.setFocusable(true);
                btnYes.setClickable(false);
            } else {
                btnYes.setFocusable(false);
                btnYes.setClickable(true);
            }

            relativeNo = (RelativeLayout) itemView.findViewById(R.id.relativeNoPA);
            btnNo = (TextView) itemView.findViewById(R.id.btnNoPA);
            btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

            LinearLayout linearLowPA = (LinearLayout) itemView.findViewById(R.id.linearLowPA);
            relativeLow = (RelativeLayout) itemView.findViewById(R.id.relativeLowPA);
            btnLow = (EditText) itemView.findViewById(R.id.btnLowPA);
            btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));

            // With removeLowAudit the whole Low section is hidden. Its listeners are still
            // attached during binding.
            if (removeLowAudit) {
                linearLowPA.setVisibility(View.GONE);
            } else {
                linearLowPA.setVisibility(View.VISIBLE);
            }

            linearQty = itemView.findViewById(R.id.linearQty);
            relativeQty = itemView.findViewById(R.id.relativeQty);
            // These are the single stock field and the add-row button of the item layout, not the
            // txtQty inside each unit row.
            txtStock = (EditText) itemView.findViewById(R.id.txtQty);
            txtStock.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnStock = (Button) itemView.findViewById(R.id.btnQty);
            btnStock.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearUOM = itemView.findViewById(R.id.linearUOM);
        }
    }
}
