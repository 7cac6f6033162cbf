/*
 * Backs an invoice collection form in a RecyclerView: each card shows one product, and under it
 * one inflated row per child entry with unit, quantity, price, total, discount percent, net amount
 * and consumer price. Typing writes straight into the item and child beans, while totals and
 * discounts are recomputed, and price flags re-checked, when a field loses focus, the back key is
 * pressed or Done is hit. Each card shares one unit dialog among its rows, and the item's list of
 * selected unit ids is kept in step with the rows' unit ids so each unit is taken by at most one
 * row. Deletions go through a confirmation dialog and end in the OnClickListener callback.
 */
package com.ixrivex.fieldForce.adapters.invoiceCollection;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.uom.UOMSpinnerDialog;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.ChatEditText;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DecimalDigitsInputFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All feature switches, the shelf price map and the currency are set once in the constructor and
 * never reassigned, so field visibility and the price checks stay fixed for the adapter's life.
 */
public class InvoiceCollectionItemAdapter extends RecyclerView.Adapter<InvoiceCollectionItemAdapter.ViewHolder>  {
    private final Activity activity;
    private final boolean hasConsumerPriceRequired;
    /**
     * Both lists start as separate copies holding the same bean objects; only mDisplayedValues
     * drives binding and the item count, and a confirmed delete removes the bean from both.
     */
    private final List<InvoiceCollectionItemBean> mOriginalValues;
    private final List<InvoiceCollectionItemBean> mDisplayedValues;
    private final boolean isDefaultLanguage;
    /**
     * Percentage applied on both sides of a reference price to form an accepted band; for example
     * 10 around a price of 50 with 2 currency decimals gives a variance of 5.00 and the band 45.00
     * to 55.00.
     */
    private final Integer allowedPriceVariance;
    private final boolean invoiceCollectionValidateSellingPrice;
    private final boolean invoiceCollectionRemoveConsumerPrice;
    private final boolean invoiceCollectionValidateShelfPrice;
    private final boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice;
    /**
     * Keyed by the child's item id; a value is either a single shelf price, widened by
     * allowedPriceVariance, or a "low-high" pair whose two parts are used as the band directly.
     */
    private final Map<Long, String> shelfPriceMap;
    /**
     * Must be set through setOnItemClickListener before any delete is confirmed, because the
     * confirmation calls it without a null check.
     */
    private OnClickListener onClickListener;
    /**
     * Its decimal count drives the input filters, rounding and display everywhere below, and its
     * currency group decides whether a price band has to be converted before comparing.
     */
    private final CurrenciesObj selectedCurrency;
    private final List<CurrenciesObj> currenciesList;

    public InvoiceCollectionItemAdapter(Activity activity, boolean isDefaultLanguage, Integer allowedPriceVariance, boolean invoiceCollectionValidateSellingPrice, boolean invoiceCollectionRemoveConsumerPrice, boolean invoiceCollectionValidateShelfPrice, boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice, boolean hasConsumerPriceRequired, Map<Long, String> shelfPriceMap, CurrenciesObj selectedCurrency, List<CurrenciesObj> currenciesList, List<InvoiceCollectionItemBean> items) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.allowedPriceVariance = allowedPriceVariance;
        this.invoiceCollectionValidateSellingPrice = invoiceCollectionValidateSellingPrice;
        this.invoiceCollectionRemoveConsumerPrice = invoiceCollectionRemoveConsumerPrice;
        this.invoiceCollectionValidateShelfPrice = invoiceCollectionValidateShelfPrice;
        this.invoiceCollectionValidateConsumerPriceVsBaseUnitPrice = invoiceCollectionValidateConsumerPriceVsBaseUnitPrice;
        this.hasConsumerPriceRequired = hasConsumerPriceRequired;
        this.shelfPriceMap = shelfPriceMap;
        this.selectedCurrency = selectedCurrency;
        this.currenciesList = currenciesList;
        // New lists are filled from the caller's list, so removals here leave the caller's list
        // itself untouched, though the beans are shared and edited in place.
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(items);
        mDisplayedValues.addAll(items);
    }

    /**
     * Binds only the card frame; the child rows are inflated into childLinear by initRow on every
     * bind rather than held by the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final ImageButton deleteButton;
        private final RelativeLayout relativeAdd;
        private final LinearLayout childLinear;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = view.findViewById(R.id.image_x_button);
            relativeAdd = (RelativeLayout) view.findViewById(R.id.relativeAdd);
            childLinear = (LinearLayout) view.findViewById(R.id.childLinear);
        }
    }

    @NonNull
    @Override
    public InvoiceCollectionItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceCollectionItemAdapter.ViewHolder holder, final int index) {
        final InvoiceCollectionItemBean item = mDisplayedValues.get(index);
        if (item != null){
            // The bean is kept as the title's tag so the delete and add listeners read the item
            // bound at click time rather than one from an earlier bind of this recycled holder.
            holder.txtTitle.setTag(item);
            holder.txtTitle.setText(item.getDisplayName(isDefaultLanguage));
            // A fresh unit dialog is made on each bind and shared by all rows of this card; it is
            // only initiated when the product has units, and the ids already selected are passed
            // to its adapter's filter so later picks take them into account.
            UOMSpinnerDialog modelDialog = new UOMSpinnerDialog();
            if (item.getUnitOfMeasures() != null && item.getUnitOfMeasures().size() > 0) {
                modelDialog.initiateProductPopUp(activity, isDefaultLanguage, item.getUnitOfMeasures());
                modelDialog.getAdapter().filter(item.getUnitIdSelected());
            }
            // A recycled holder still carries the previous product's rows, so they are removed
            // before each child bean is turned into a row again, in list order.
            holder.childLinear.removeAllViews();
            if (item.getInvoiceCollectionChildItemBeans() != null && item.getInvoiceCollectionChildItemBeans().size() > 0){
                for (InvoiceCollectionChildItemBean child : item.getInvoiceCollectionChildItemBeans()){
                    initRow(holder, modelDialog, item, child);
                }
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The delete click reads the item from the title's tag and only asks for confirmation;
            // nothing is removed until the dialog's confirming button is pressed.
            holder.deleteButton.setOnClickListener(view -> {
                try {
                    InvoiceCollectionItemBean removeItem = (InvoiceCollectionItemBean) holder.txtTitle.getTag();
                    confirmationDeleteItem(holder, removeItem);
                } catch (Exception ignored) {
                    Log.d("Exception", "Exception");
                }
            });
            if (item.getUnitOfMeasures() != null && item.getUnitOfMeasures().size() > 0) {
                updateAddBtn(holder, item);
                // A new child bean is created from the product id and appended to the item's list
                // before the add button is re-evaluated, so the button hides as soon as the row
                // count reaches the unit count; only then is the row inflated.
                holder.relativeAdd.setOnClickListener(view -> {
                    try {
                        InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) holder.txtTitle.getTag();
                        if (item1.getInvoiceCollectionChildItemBeans() == null){
                            item1.setInvoiceCollectionChildItemBeans(new ArrayList<>());
                        }
                        InvoiceCollectionChildItemBean child = InvoiceCollectionChildItemBean.setNewInvoiceCollectionChildItemBean(item1.getProductId());
                        item1.getInvoiceCollectionChildItemBeans().add(child);
                        updateAddBtn(holder, item1);
                        initRow(holder, modelDialog, item1, child);
                    } catch (Exception ignored) {
                        Log.d("Exception", "Exception");
                    }
                });
            }else {
                // Products without units never get an add button, so their rows come only from the
                // child list already on the bean.
                holder.relativeAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the add button once the card has at least as many rows as the product has units, since
     * each row needs a distinct unit; with 3 units and 3 rows it is gone, and deleting one row
     * shows it again. It reads the unit list's size whenever rows exist, so that list must be
     * non-null then.
     */
    public void updateAddBtn(ViewHolder holder, InvoiceCollectionItemBean item){
        if (item.getInvoiceCollectionChildItemBeans() != null && item.getInvoiceCollectionChildItemBeans().size() > 0 && item.getInvoiceCollectionChildItemBeans().size() >= item.getUnitOfMeasures().size()){
            holder.relativeAdd.setVisibility(View.GONE);
        }else {
            holder.relativeAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a two-choice confirmation naming the product; only onRightButtonClicked changes data,
     * onRightCenterButtonClicked just dismisses and the other three callbacks do nothing.
     */
    private void confirmationDeleteItem(ViewHolder holder, InvoiceCollectionItemBean item) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + item.getDisplayName(isDefaultLanguage) + " ?", null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        // Removes by the holder's current position from the displayed list and by
                        // equals from the original list, then notifies the RecyclerView and hands
                        // the removed bean to the listener.
                        mDisplayedValues.remove(holder.getBindingAdapterPosition());
                        mOriginalValues.remove(item);
                        notifyItemRemoved(holder.getBindingAdapterPosition());
                        onClickListener.onDeleteButtonClick(item);
                    }
                }, false);
    }
    /**
     * Inflates one child row, configures each field for the currency and feature switches, fills
     * it from the child bean and wires listeners that write back into it. The row's outer layout
     * carries the item as its tag and the inner layout carries the child, and the listeners read
     * those tags at event time. The finished row is appended to the card's childLinear at the end.
     */
    private void initRow(ViewHolder holder, UOMSpinnerDialog modelDialog, InvoiceCollectionItemBean item, InvoiceCollectionChildItemBean child){
        // Inflated without a parent; it is attached only by the addView call at the end of this
        // method.
        final View view = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_list_child_item, null);
        LinearLayout linear = view.findViewById(R.id.linearItem);
        linear.setTag(item);
        LinearLayout itemLinear = view.findViewById(R.id.itemLinear);
        itemLinear.setTag(child);

        TextView lblBtnDelete = view.findViewById(R.id.btnDeleteRow);
        lblBtnDelete.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblBtnDelete.setVisibility(View.GONE);
        // Row delete is offered only for products with units; a product without units can only be
        // removed as a whole card.
        if (item.getUnitOfMeasures() != null && item.getUnitOfMeasures().size() > 0){
            lblBtnDelete.setVisibility(View.VISIBLE);
        }
        TextView lblQty = view.findViewById(R.id.lblQty);
        lblQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblUOM = view.findViewById(R.id.lblUOM);
        lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));
        ImageView flagValidatePriceImage = view.findViewById(R.id.imgFlagUP);
        flagValidatePriceImage.setVisibility(View.GONE);
        TextView lblPrice = view.findViewById(R.id.lblPrice);
        lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblTotalPrice = view.findViewById(R.id.lblTotalPrice);
        lblTotalPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblDiscount = view.findViewById(R.id.lblDiscount);
        lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblAmountDiscounted = view.findViewById(R.id.lblDiscountedPrice);
        lblAmountDiscounted.setTypeface(AppHelper.getTypefaceMedium(activity));

        LinearLayout linearConsumerPrice = view.findViewById(R.id.linearConsumerPrice);
        // Consumer price is shown by default and hidden only when the remove switch is on; its
        // watcher and checks are still wired either way.
        linearConsumerPrice.setVisibility(View.VISIBLE);
        if (invoiceCollectionRemoveConsumerPrice) {
            linearConsumerPrice.setVisibility(View.GONE);
        }

        ImageView flagImage = view.findViewById(R.id.imgFlagCP);
        flagImage.setVisibility(View.GONE);
        ImageView flagUnitPriceImage = view.findViewById(R.id.imgFlagCPUP);
        flagUnitPriceImage.setVisibility(View.GONE);
        TextView lblConsumerPrice = view.findViewById(R.id.lblConsumerPrice);
        lblConsumerPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblConsumerPrice.setText(activity.getResources().getText(R.string.consumer_price));

        TextView lblUnitConsumerPrice = view.findViewById(R.id.lblUnitConsumerPrice);
        lblUnitConsumerPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The label beside the consumer price names the base unit, because the consumer price is
        // compared against the selling price per base unit.
        if (item.getBaseUOM() != null){
            lblUnitConsumerPrice.setText(item.getBaseUOM().getDisplayUnitName(isDefaultLanguage));
        }

        ChatEditText txtQty = view.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        ChatEditText txtPrice = view.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        // With decimals the field gets a decimal keyboard and a DecimalDigitsInputFilter built
        // from 20 and the currency's decimal count; with zero decimals only whole numbers can be
        // typed. The same pattern repeats for the total, net amount and consumer price fields.
        if (selectedCurrency.getDecimalPoints() > 0){
            txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtPrice.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints())});
        }else {
            txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        EditText txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
        txtTotalPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (selectedCurrency.getDecimalPoints() > 0){
            txtTotalPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtTotalPrice.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints())});
        }else {
            txtTotalPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The total is never typed; updateAmount fills it from quantity times price.
        txtTotalPrice.setEnabled(false);
        // The discount percent field gets no currency filter; its 0 to 100 range is enforced in
        // its watcher and it is displayed with 2 decimals.
        ChatEditText txtDiscountPercentage = view.findViewById(R.id.txtDiscount);
        txtDiscountPercentage.setTypeface(AppHelper.getTypefaceMedium(activity));
        ChatEditText txtDiscountedPrice = view.findViewById(R.id.txtDiscountedPrice);
        txtDiscountedPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (selectedCurrency.getDecimalPoints() > 0){
            txtDiscountedPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtDiscountedPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints())});
        }else {
            txtDiscountedPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        ChatEditText txtConsumerPrice = view.findViewById(R.id.txtConsumerPrice);
        txtConsumerPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        if (hasConsumerPriceRequired){
            // The red background marks the consumer price as required; it is only a visual cue and
            // does not block saving here.
            txtConsumerPrice.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        }else {
            txtConsumerPrice.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        }
        if (selectedCurrency.getDecimalPoints() > 0){
            txtConsumerPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtConsumerPrice.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints())});
        }else {
            txtConsumerPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        LinearLayout uomLinear = view.findViewById(R.id.lblQtyUOM);
        RelativeLayout uomRelative = uomLinear.findViewById(R.id.uomRelative);
        TextView uomTxt = uomLinear.findViewById(R.id.uomSpinner);
        uomTxt.setTypeface(AppHelper.getTypefaceMedium(activity));
        uomTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));
        // Placeholder text stays until a row has a unit; a row restored with a unit overwrites it
        // just below.
        uomTxt.setText(activity.getResources().getString(R.string.select_unit));
        ImageView uomClear = uomLinear.findViewById(R.id.uomClear);
        List<UnitOfMeasureObj> unitOfMeasures = item.getUnitOfMeasures();
        if (unitOfMeasures != null && unitOfMeasures.size() > 0) {
            uomRelative.setVisibility(View.VISIBLE);
            uomClear.setVisibility(View.GONE);
            lblUOM.setVisibility(View.VISIBLE);
            // A row with both a unit id and a unit object shows that unit and its clear icon.
            if (child.getUnitId() != null && child.getSelectedUnit() != null) {
                uomTxt.setText(child.getSelectedUnit().getDisplayUnitName(isDefaultLanguage));
                uomTxt.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.VISIBLE);
            } else {
                if (child.getUnitId() != null && item.getUnitIdSelected() != null) {
                    // A row with an id but no unit object gives its id back to the item's selected
                    // list and refilters the dialog before both are cleared, so the selected list
                    // only holds ids of rows that show a unit.
                    item.getUnitIdSelected().remove(child.getUnitId());
                    modelDialog.getAdapter().filter(item.getUnitIdSelected());
                }
                child.setUnitId(null);
                child.setSelectedUnit(null);
            }
            uomTxt.setOnClickListener(v -> {
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // The popup only opens while fewer units are taken than the product has; with 2 of
                // 3 taken it opens, with 3 of 3 tapping does nothing until another row's unit is
                // cleared.
                if (item1.getUnitIdSelected() == null || item1.getUnitIdSelected().size() < item1.getUnitOfMeasures().size()){
                    modelDialog.showPopUp();
                    // The dialog is shared by the card's rows, so its listener is replaced on
                    // every opening and a pick is applied to the row that opened it.
                    modelDialog.setOnItemClickListener(unit -> {
                        // Picks with no id, or the same unit the row already holds, are ignored,
                        // so the selected list never gets a duplicate from re-picking.
                        if (unit != null && unit.getUnitId() != null && (child1.getUnitId() == null || !unit.getUnitId().equals(child1.getUnitId()))) {
                            if (item1.getUnitIdSelected() == null) {
                                item1.setUnitIdSelected(new ArrayList<>());
                            }
                            // Swaps the row's old id for the new one in the selected list;
                            // removing is a no-op when the row had no unit yet. The base-unit
                            // check reruns because the per-base-unit price depends on the chosen
                            // unit.
                            item1.getUnitIdSelected().remove(child1.getUnitId());
                            item1.getUnitIdSelected().add(unit.getUnitId());
                            child1.setUnitId(unit.getUnitId());
                            child1.setSelectedUnit(unit);
                            uomTxt.setText(unit.getDisplayUnitName(isDefaultLanguage));
                            uomTxt.setTextColor(activity.getResources().getColor(R.color.black));
                            uomClear.setVisibility(View.VISIBLE);
                            modelDialog.closePopUp();
                            modelDialog.getAdapter().filter(item1.getUnitIdSelected());
                            validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
                        }
                    });
                }
            });

            // Clearing releases the row's id, refilters the dialog and empties the row's unit; the
            // base-unit check then compares the raw selling price, since no unit is set to divide
            // by.
            uomClear.setOnClickListener(v -> {
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                if (item1.getUnitIdSelected() == null) {
                    item1.setUnitIdSelected(new ArrayList<>());
                }
                item1.getUnitIdSelected().remove(child1.getUnitId());
                modelDialog.getAdapter().filter(item1.getUnitIdSelected());
                child1.setUnitId(null);
                child1.setSelectedUnit(null);
                validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
                uomTxt.setText(activity.getResources().getString(R.string.select_unit));
                uomTxt.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.GONE);
            });

            uomTxt.setEnabled(true);
        }else {
            // INVISIBLE rather than GONE keeps the unit column's space in the layout for products
            // without units.
            uomRelative.setVisibility(View.INVISIBLE);
            lblUOM.setVisibility(View.INVISIBLE);
        }

        if (child.getQuantity() != null){
            // The quantity is shown as the bean holds it; an empty field means no quantity yet.
            txtQty.setText(String.valueOf(child.getQuantity()));
        }else {
            txtQty.setText("");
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
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // Stores the parsed quantity on every keystroke but leaves totals alone; they are
                // recomputed on focus loss, the back key or Done.
                child1.setQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
            }
        });
        txtQty.setOnFocusChangeListener((v, hasFocus) -> {
            // code to execute when EditText loses focus
            if (!hasFocus) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // updateAmount must run first because updateAmountAfterDiscount reads the total it
                // has just stored.
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
            }
        });
        // After recomputing, focus is cleared, which fires the focus listener above and recomputes
        // the same values once more.
        txtQty.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
                txtQty.clearFocus();
            }
        });
        txtQty.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
            }
            // Returning false leaves the editor's own Done handling in place after the recompute.
            return false;
        });

        if (child.getPrice() != null){
            txtPrice.setText(String.valueOf(child.getPrice()));
            // A restored price is checked at once so a row shows its flags as soon as it is bound.
            validateSellingPrice(item, child, flagValidatePriceImage);
            validateShelfPriceVsBaseUnitPrice(item, child, flagUnitPriceImage);
        }else{
            txtPrice.setText("");
            flagValidatePriceImage.setVisibility(View.GONE);
        }
        txtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // Like quantity, the price is stored on each keystroke while totals and flags wait
                // for the field to be left.
                child1.setPrice(BigDecimalHelper.GetNumber(s.toString().trim()));
            }
        });
        txtPrice.setOnFocusChangeListener((v, hasFocus) -> {
            // code to execute when EditText loses focus
            if (!hasFocus) {
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
                // After the totals, the selling price is checked against the product's price band
                // and against the consumer price per base unit.
                validateSellingPrice(item1, child1, flagValidatePriceImage);
                validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
            }
        });
        // Unlike the quantity path, the back key here recomputes and validates but does not clear
        // focus.
        txtPrice.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
                validateSellingPrice(item1, child1, flagValidatePriceImage);
                validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
            }
        });
        txtPrice.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmount(child1, txtTotalPrice);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
                validateSellingPrice(item1, child1, flagValidatePriceImage);
                validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
            }
            return false;
        });

        if (child.getTotal() != null){
            // The stored total is shown formatted to the currency's decimal count, matching what
            // updateAmount writes.
            txtTotalPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(child.getTotal(), selectedCurrency.getDecimalPoints()));
        }else {
            txtTotalPrice.setText("");
        }
        if (child.getDiscountPercentage() != null) {
            // The percentage is always shown with 2 decimals, the same scale updateDiscount
            // produces.
            txtDiscountPercentage.setText(CurrencyHelper.setDecimalFormatWithoutComma(child.getDiscountPercentage(), 2));
        }else {
            txtDiscountPercentage.setText("");
        }
        txtDiscountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // Empty text is treated as zero rather than null before the range check.
                BigDecimal value = BigDecimalHelper.GetNumber(s.toString().trim());
                if (value == null) { value = BigDecimal.ZERO; }
                // Values up to 100 are stored; a zero or negative entry is turned into null when
                // there is no net amount or the total is below the net amount, so the next
                // recompute clears the net field.
                if (value.compareTo(new BigDecimal(100)) <= 0){
                    child1.setDiscountPercentage(value);
                    if (value.compareTo(BigDecimal.ZERO) <= 0 && (child1.getTotalDiscount() == null || (child1.getTotal() != null && child1.getTotal().compareTo(child1.getTotalDiscount()) < 0))) {
                        child1.setDiscountPercentage(null);
                    }
                }else if (child1.getDiscountPercentage() != null) {
                    // Above 100 the previous percentage is put back, which re-enters this watcher
                    // with the old value and stores it again; typing "150" over "15" leaves "15".
                    txtDiscountPercentage.setText(String.valueOf(child1.getDiscountPercentage()));
                }else {
                    txtDiscountPercentage.setText("");
                }
            }
        });
        txtDiscountPercentage.setOnFocusChangeListener((v, hasFocus) -> {
            // code to execute when EditText loses focus
            if (!hasFocus) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // Only the net amount is recomputed, since the total does not depend on the
                // percentage.
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
            }
        });
        txtDiscountPercentage.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
            }
        });
        txtDiscountPercentage.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateAmountAfterDiscount(child1, txtDiscountedPrice);
            }
            return false;
        });
        if (child.getTotalDiscount() != null){
            // The stored net amount is shown formatted to the currency's decimal count.
            txtDiscountedPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(child.getTotalDiscount(), selectedCurrency.getDecimalPoints()));
        }else {
            txtDiscountedPrice.setText("");
        }
        txtDiscountedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                // A typed net amount is stored as is; leaving the field then derives the
                // percentage from it, the reverse of the percentage-to-net path.
                child1.setTotalDiscount(BigDecimalHelper.GetNumber(s.toString().trim()));
            }
        });
        txtDiscountedPrice.setOnFocusChangeListener((v, hasFocus) -> {
            // code to execute when EditText loses focus
            if (!hasFocus) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                updateDiscount(child1, txtDiscountPercentage);
            }
        });
        txtDiscountedPrice.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateDiscount(child1, txtDiscountPercentage);
            }
        });
        txtDiscountedPrice.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                AppHelper.closeKeyboard(activity);
                updateDiscount(child1, txtDiscountPercentage);
            }
            return false;
        });

        if (child.getConsumerPrice() != null){
            txtConsumerPrice.setText(String.valueOf(child.getConsumerPrice()));
            // A restored consumer price is checked against the shelf band and against the selling
            // price per base unit straight away.
            validateShelfPrice(item, child, flagImage);
            validateShelfPriceVsBaseUnitPrice(item, child, flagUnitPriceImage);
        }else {
            txtConsumerPrice.setText("");
            flagImage.setVisibility(View.GONE);
            flagUnitPriceImage.setVisibility(View.GONE);
        }
        txtConsumerPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                    InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                    // Unlike the other fields, the consumer price is validated on every keystroke;
                    // when parsing yields null both flags are hidden.
                    BigDecimal consumerPrice = BigDecimalHelper.GetNumber(s.toString().trim());
                    child1.setConsumerPrice(consumerPrice);
                    if (consumerPrice != null) {
                        validateShelfPrice(item1, child1, flagImage);
                        validateShelfPriceVsBaseUnitPrice(item1, child1, flagUnitPriceImage);
                    }else {
                        flagImage.setVisibility(View.GONE);
                        flagUnitPriceImage.setVisibility(View.GONE);
                    }
                }
            });

        lblBtnDelete.setOnClickListener(v -> {
            try{
                InvoiceCollectionItemBean item1 = (InvoiceCollectionItemBean) linear.getTag();
                // Deleting the last remaining row asks to delete the whole product instead of
                // leaving an empty card.
                if (item1.getInvoiceCollectionChildItemBeans().size() == 1){
                    confirmationDeleteItem(holder, item1);
                }else {
                    InvoiceCollectionChildItemBean child1 = (InvoiceCollectionChildItemBean) itemLinear.getTag();
                    if (item1.getUnitIdSelected() == null){
                        item1.setUnitIdSelected(new ArrayList<>());
                    }
                    // Otherwise the row's unit id is released and its bean removed before
                    // refiltering, the row's linearItem container is emptied and the add button
                    // re-evaluated, since one unit is free again.
                    item1.getUnitIdSelected().remove(child1.getUnitId());
                    item1.getInvoiceCollectionChildItemBeans().remove(child1);
                    modelDialog.getAdapter().filter(item1.getUnitIdSelected());
                    linear.removeAllViews();
                    updateAddBtn(holder, item1);
                }
            }catch (Exception ignored){Log.d("Exception", "Exception");}
        });
        // Rows are appended in call order, which on bind follows the order of the child bean list.
        holder.childLinear.addView(view);
    }

    /**
     * Flags a row whose selling price, brought down to one base unit, is above the consumer price;
     * it hides the flag first and does nothing unless the switch is on and the item has a currency
     * and the child an item id.
     */
    private void validateShelfPriceVsBaseUnitPrice(InvoiceCollectionItemBean itemBean, InvoiceCollectionChildItemBean childItemBean, ImageView imageView){
        imageView.setVisibility(View.GONE);
        if (invoiceCollectionValidateConsumerPriceVsBaseUnitPrice && itemBean != null && itemBean.getCurrency() != null && childItemBean != null && childItemBean.getItemId() != null){
            BigDecimal sellingPrice = childItemBean.getPrice();
            UnitOfMeasureObj selectedUnitObj = childItemBean.getSelectedUnit();
            BigDecimal consumerPrice = childItemBean.getConsumerPrice();
            UnitOfMeasureObj baseUnitObj = itemBean.getBaseUOM();
            // With 2 decimals, a price of 120 for a unit whose base rate is 12 becomes 10.00 per
            // base unit, so a consumer price of 9 shows the flag and 10 does not.
            if (sellingPrice != null && selectedUnitObj != null && consumerPrice != null && baseUnitObj != null){
                // compare against the price of one base unit
                if (!selectedUnitObj.getUnitId().equals(baseUnitObj.getUnitId())){
                    sellingPrice = sellingPrice.divide(BigDecimal.valueOf(selectedUnitObj.getBaseUnitRate().doubleValue()), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
                }
                validatePrice(sellingPrice, consumerPrice, imageView);
            }else {
                // When a price, unit or base unit is missing, the raw values go to the two-value
                // check, which flags only when both prices exist and selling exceeds consumer.
                validatePrice(sellingPrice, consumerPrice, imageView);
            }
        }
    }

    /**
     * Flags a consumer price outside the shelf band for the child's item; it hides the flag first
     * and skips the check when the switch is off, the map is empty or the item has no shelf entry.
     */
    private void validateShelfPrice(InvoiceCollectionItemBean itemBean, InvoiceCollectionChildItemBean childItemBean, ImageView imageView){
        imageView.setVisibility(View.GONE);
        if (invoiceCollectionValidateShelfPrice && itemBean != null && itemBean.getCurrency() != null && childItemBean != null && childItemBean.getItemId() != null && shelfPriceMap != null && shelfPriceMap.size() > 0){
            String shelfPriceStr = shelfPriceMap.get(childItemBean.getItemId());
            if (shelfPriceStr != null && !shelfPriceStr.trim().equals("")) {
                if (shelfPriceStr.contains("-")){
                    // A "low-high" entry is split at the dash and each part parsed as the band's
                    // bound; for example "40-60" gives 40 to 60.
                    String[] prices = shelfPriceStr.split("-");
                    BigDecimal lowerBound = new BigDecimal(prices[0]);
                    BigDecimal upperBound = new BigDecimal(prices[1]);
                    validatePrice(itemBean.getCurrency(), lowerBound, upperBound, childItemBean.getConsumerPrice(), imageView);
                }else {
                    // A single shelf price is widened by the variance percentage; "50" with a
                    // variance of 10 and 2 decimals gives 5.00 and the band 45.00 to 55.00.
                    BigDecimal variance = new BigDecimal(shelfPriceStr).multiply(new BigDecimal(allowedPriceVariance)).divide(new BigDecimal(100), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
                    BigDecimal lowerBound = new BigDecimal(shelfPriceStr).subtract(variance);
                    BigDecimal upperBound = new BigDecimal(shelfPriceStr).add(variance);
                    validatePrice(itemBean.getCurrency(), lowerBound, upperBound, childItemBean.getConsumerPrice(), imageView);
                }
            }
        }
    }

    /**
     * Flags a child's selling price outside the band formed around the item's price by
     * allowedPriceVariance; it hides the flag first and needs the switch, a currency and an item
     * price.
     */
    private void validateSellingPrice(InvoiceCollectionItemBean itemBean, InvoiceCollectionChildItemBean childItemBean, ImageView imageView){
        imageView.setVisibility(View.GONE);
        if (invoiceCollectionValidateSellingPrice && itemBean != null && itemBean.getCurrency() != null && itemBean.getPrice() != null && childItemBean != null && childItemBean.getItemId() != null){
            BigDecimal variance = itemBean.getPrice().multiply(new BigDecimal(allowedPriceVariance)).divide(new BigDecimal(100), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
            BigDecimal lowerBound = itemBean.getPrice().subtract(variance);
            BigDecimal upperBound = itemBean.getPrice().add(variance);
            validatePrice(itemBean.getCurrency(), lowerBound, upperBound, childItemBean.getPrice(), imageView);
        }
    }

    private void validatePrice(Long currencyId, BigDecimal lowerBound, BigDecimal upperBound, BigDecimal retailerPrice, ImageView imageView){
        // When the item's currency differs from the selected currency's group, the item currency
        // is looked up by id and both bounds are converted with CurrencyHelper; if no match is
        // found the bounds are compared unconverted.
        if (!currencyId.equals(selectedCurrency.getCurrencyGroup())) {
            if (currenciesList != null) {
                CurrenciesObj currency = currenciesList.stream()
                        .filter(c -> c.getId().equals(currencyId))
                        .findFirst().orElse(null);
                if (currency != null){
                    lowerBound = CurrencyHelper.switchCurrencies(lowerBound, currency, selectedCurrency);
                    upperBound = CurrencyHelper.switchCurrencies(upperBound, currency, selectedCurrency);
                }
            }
        }
        // The band is inclusive: with 45 to 55, a price of 44 or 56 shows the flag while 45 and 55
        // do not; a missing bound or price hides it.
        if (lowerBound != null && upperBound != null && retailerPrice != null && (retailerPrice.compareTo(lowerBound) <0 || upperBound.compareTo(retailerPrice) <0)){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void validatePrice(BigDecimal sellingPrice, BigDecimal consumerPrice, ImageView imageView){
        // Equal prices do not flag; only a selling price strictly above the consumer price does.
        if (sellingPrice != null && consumerPrice != null && (sellingPrice.compareTo(consumerPrice) > 0)){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the unrounded product of price and quantity but shows it formatted to the currency's
     * decimal count; for example 3 at 12.5 stores 37.5. A missing quantity or price clears both
     * the total and the field.
     */
    private void updateAmount(InvoiceCollectionChildItemBean item, EditText amountTxt){
        if (item.getQuantity() != null && item.getPrice() != null){
            BigDecimal amount = item.getPrice().multiply(item.getQuantity());
            item.setTotal(amount);
            amountTxt.setText(CurrencyHelper.setDecimalFormatWithoutComma(amount, selectedCurrency.getDecimalPoints()));
        }else {
            item.setTotal(null);
            amountTxt.setText("");
        }
    }

    /**
     * Stores and shows the amount after discount, not the discount itself: with a total of 200 and
     * 15 percent at 2 decimals the discount is 30.00 and 170.00 is stored. A missing total or
     * percentage clears it.
     */
    private void updateAmountAfterDiscount(InvoiceCollectionChildItemBean child1, EditText amountDiscountedTxt){
        if (child1.getTotal() != null && child1.getDiscountPercentage() != null){
            BigDecimal discount = child1.getTotal().multiply(child1.getDiscountPercentage()).divide(new BigDecimal(100), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
            BigDecimal amountAfterDiscount = child1.getTotal().subtract(discount);
            child1.setTotalDiscount(amountAfterDiscount);
            amountDiscountedTxt.setText(CurrencyHelper.setDecimalFormatWithoutComma(amountAfterDiscount, selectedCurrency.getDecimalPoints()));
        }else {
            child1.setTotalDiscount(null);
            amountDiscountedTxt.setText("");
        }
    }

    /**
     * Derives the percentage from the typed net amount at 2 decimals: a total of 200 and net of
     * 170 gives 15.00. A missing value or a net above the total clears the percentage.
     */
    private void updateDiscount(InvoiceCollectionChildItemBean child1, EditText discountPercentageTxt){
        if (child1.getTotal() == null || child1.getTotalDiscount() == null || child1.getTotal().compareTo(child1.getTotalDiscount()) < 0){
            child1.setDiscountPercentage(null);
            discountPercentageTxt.setText("");
        }else {
            BigDecimal discount;
            // A net equal to the total gives zero directly, which also avoids dividing by a total
            // of zero when both are zero.
            if (child1.getTotal().compareTo(child1.getTotalDiscount()) == 0){
                discount = BigDecimal.ZERO;
            }else {
                discount = new BigDecimal(100).multiply(child1.getTotal().subtract(child1.getTotalDiscount())).divide(child1.getTotal(), 2, CurrencyHelper.ROUNDING);
            }
            child1.setDiscountPercentage(discount);
            discountPercentageTxt.setText(CurrencyHelper.setDecimalFormatWithoutComma(discount, 2));
        }
    }

    /**
     * Ids are the positions themselves, so an item's id changes when an earlier card is removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // An empty displayed list reports zero cards.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0)
            return mDisplayedValues.size();
        else
            return 0;
    }

    /**
     * Returns the first displayed position whose product id matches, skipping null entries; when
     * none matches it returns 0, the same value as the first position.
     */
    public int getItemPosition(Long productId) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) == null) {
                    continue;
                }
                if (mDisplayedValues.get(i).getProductId().equals(productId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Registers the single callback used after a confirmed delete; a later call replaces the
     * earlier listener.
     */
    public void setOnItemClickListener(final OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the bean that has just been removed from both lists, after the RecyclerView has
     * been notified.
     */
    public interface OnClickListener {
        void onDeleteButtonClick(InvoiceCollectionItemBean item);
    }
}
