/*
 * Shows invoice-history lines as selectable product rows, each with a checkbox, a quantity
 * stepper, a read-only unit price, an editable price and a description. productMap is shared state
 * keyed by item id: a row counts as selected exactly while its id is a key there, and selectItem
 * and removeItem add and drop entries. A full bind looks the item up in the DataModel product
 * catalog and works out its prices, converted into the selected currency. It stashes those values
 * in view tags, then attaches listeners and text watchers that push quantity, price and
 * description edits back into productMap. Typing a positive quantity selects a row, and a quantity
 * of zero or less deselects it. Payload binds show live quantity and last selling price on rows
 * that are already bound, and filter narrows the displayed list by search words.
 */
package com.ixrivex.fieldForce.adapters.saleOrder;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.LastSellingPriceBean;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryItemsAdapter extends RecyclerView.Adapter<InvoiceHistoryItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter{

    /**
     * Chooses which display name of a product and which currency symbol are shown.
     */
    private final boolean isDefaultLanguage;
    private final Activity activity;
    /**
     * Selected products by item id. It is the map passed in, not a copy, so every put, remove and
     * setter call here changes the caller's map.
     */
    private final Map<Long, ProductObj> productMap;
    /**
     * Full, unfiltered list that filter searches; it is a private copy of the constructor list.
     */
    private final List<InvoiceHItemBean> mOriginalValues;
    /**
     * Rows currently bound; filter clears and refills it from mOriginalValues.
     */
    private final List<InvoiceHItemBean> mDisplayedValues;
    /**
     * When true, selecting a row marks the product as waiting for a live quantity, shows the
     * spinner and calls the listener; rows without a value then read "N/A".
     */
    private final boolean getAvailableQuantity;
    /**
     * When true, selecting a row also calls the listener so the caller can fetch a last selling
     * price.
     */
    private final boolean getLastSellingPrice;
    /**
     * Optional price-list overrides by product id. These win over the product's own price when
     * both the net and the tax-inclusive values are present.
     */
    private final Map<Long, PriceObj> priceListMap;
    /**
     * Searched by currency group to find the source currency object needed for conversion.
     */
    private final List<CurrenciesObj> currencies;
    /**
     * Target currency: prices are converted into its group and formatted with its decimal points.
     * The watchers, reset button and removeItem read it without a null check, so it must be set
     * for rows that can be edited.
     */
    private final CurrenciesObj currencySelected;
    /**
     * Supplies the currency group when neither the product nor the price list gives one.
     */
    private final CurrenciesObj mainCurrency;
    /**
     * Nullable; null counts as VAT disabled everywhere, so net prices are used.
     */
    private final Boolean isVatEnabled;
    /**
     * Together with the product being found in the catalog, decides whether the edit-price row is
     * shown.
     */
    private final boolean canEditSOPrice;

    /**
     * Both lists are copied into new ArrayLists, so filter's clear never empties the caller's
     * lists. productMap, priceListMap and currencies are kept by reference.
     */
    public InvoiceHistoryItemsAdapter (Activity activity, boolean isDefaultLanguage, List<InvoiceHItemBean> mObjects, List<InvoiceHItemBean> mDObjects, Map<Long, ProductObj> productMap, Boolean isVatEnabled, boolean canEditSOPrice,
                                       boolean getAvailableQuantity, boolean getLastSellingPrice, Map<Long, PriceObj> priceListMap, List<CurrenciesObj> currencies, CurrenciesObj currencySelected, CurrenciesObj mainCurrency){
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(mObjects);
        mDisplayedValues.addAll(mDObjects);
        this.productMap = productMap;
        this.isVatEnabled = isVatEnabled;
        this.canEditSOPrice = canEditSOPrice;
        this.getAvailableQuantity = getAvailableQuantity;
        this.getLastSellingPrice = getLastSellingPrice;
        this.priceListMap = priceListMap;
        this.currencies = currencies;
        this.currencySelected = currencySelected;
        this.mainCurrency = mainCurrency;
    }

    /**
     * Uses the row position as the id, so an id follows the position and not the item when filter
     * changes the list.
     */
    public long getItemId (int position) {
        return position;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_item_child, parent, false);
        return new DataObjectHolder (view);
    }

    /**
     * Partial bind used for results that arrive after selection. A first payload that is neither a
     * String nor a BigDecimal is taken as a LastSellingPriceBean, while a String or BigDecimal is
     * a live quantity. With no payload it falls back to a full bind. Only the first payload is
     * read.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty() && !(payloads.get(0) instanceof String) && !(payloads.get(0) instanceof BigDecimal)) {
            // A payload of any other type fails the cast and lands in the catch, which just hides
            // the last-price text.
            try {
                LastSellingPriceBean lastSellingPriceBean = (LastSellingPriceBean) payloads.get(0);
                // Both the formatted price and the currency code must be non-empty, or the text is
                // hidden and its space kept (INVISIBLE).
                if (lastSellingPriceBean != null &&
                        lastSellingPriceBean.getUnitPriceFormatted() != null && !lastSellingPriceBean.getUnitPriceFormatted().equals("")
                        && lastSellingPriceBean.getCurrencyCode() != null && !lastSellingPriceBean.getCurrencyCode().equals("")) {
                    holder.txtLastSellingPrice.setText(activity.getResources().getString(R.string.lastSellingPrice) + " " + lastSellingPriceBean.getUnitPriceFormatted() + " " + lastSellingPriceBean.getCurrencyCode());
                    holder.txtLastSellingPrice.setVisibility(View.VISIBLE);
                }else{
                    holder.txtLastSellingPrice.setText("");
                    holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                }
                // The item id was tagged on txtProductId by the last full bind. The bean is saved
                // on the selected product so a later full bind can show it again.
                Long productId = (Long) holder.txtProductId.getTag();
                if(productId != null && productMap != null && productMap.get(productId) != null && lastSellingPriceBean != null){
                    productMap.get(productId).setLastSellingPriceBean(lastSellingPriceBean);
                }
            } catch (Exception e) {
                holder.txtLastSellingPrice.setText("");
                holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
            }
        } else if (!payloads.isEmpty())  {

            // The tag is cleared first, so a String payload (for example a message) is shown as
            // text but leaves no number behind. The quantity watcher then skips the red-colour
            // check against it.
            try {
                holder.txtLiveQty.setTag(null);
                holder.txtLiveQty.setText(String.valueOf(payloads.get(0)));
                holder.txtLiveQty.setVisibility(View.VISIBLE);
                holder.pgQty.setVisibility(View.GONE);
                Long productId = (Long) holder.txtProductId.getTag();
                if(productId != null && productMap != null && productMap.get(productId) != null){
                    // Only a BigDecimal is kept as the live quantity, both in the tag read by the
                    // quantity watcher and on the selected product.
                    if(payloads.get(0) != null && payloads.get(0) instanceof BigDecimal){

                        holder.txtLiveQty.setTag(payloads.get(0));
                        productMap.get(productId).setLiveQty((BigDecimal) payloads.get(0));
                        // Red when the entered quantity is greater than what is available. For
                        // example, ordered 5 against live 3 gives compareTo > 0, so the text turns
                        // red; ordered 3 against live 3 stays white.
                        if (productMap.get(productId).getProduct_qty() != null &&
                                productMap.get(productId).getProduct_qty().compareTo((BigDecimal) payloads.get(0)) > 0) {
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                        }else{
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                        }
                    }
                    // Clears the pending flag whether or not a number came back, so a later full
                    // bind stops showing the spinner for this product.
                    productMap.get(productId).setIsGetLiveQty(false);
                }
            } catch (Exception e) {
                // On any failure the live-quantity area is hidden rather than left spinning.
                holder.txtLiveQty.setTag(null);
                holder.txtLiveQty.setVisibility(View.GONE);
                holder.pgQty.setVisibility(View.GONE);
            }
        }else  {
            super.onBindViewHolder(holder, position,payloads);
        }

    }

    /**
     * Full bind. It resolves the product, works out and stores the prices, fills the inputs from
     * the selected copy if there is one, and re-attaches all listeners.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final InvoiceHItemBean invoiceHItemBean = mDisplayedValues.get(position);
        // Watchers from the row's previous bind are removed before any setText below. Otherwise
        // filling the fields would fire them with the new text and write quantities, prices or
        // descriptions into productMap, or even select the product.
        holder.txtProductQty.removeTextChangedListener(holder.qtyWatcher);
        holder.txtEditPrice.removeTextChangedListener(holder.editPriceWatcher);
        holder.txtDescription.removeTextChangedListener(holder.descriptionWatcher);

        if (invoiceHItemBean != null) {
            ProductObj productObj = null;
            // The catalog is keyed by the invoice line's item id. A line whose product is no
            // longer there is shown read-only.
            if(DataModel.getInstance().getProducts(activity) != null){
                productObj = DataModel.getInstance().getProducts(activity).get(invoiceHItemBean.getItemId());
            }
            boolean productObjFound = true;
            if (productObj == null) {
                productObjFound = false;
                holder.linearProduct.setOnClickListener(null);
                holder.itemCheckBox.setOnClickListener(null);
                holder.itemCheckBox.setVisibility(View.INVISIBLE);
                holder.txtPlus.setVisibility(View.INVISIBLE);
                holder.txtMin.setVisibility(View.INVISIBLE);
                holder.btnReset.setVisibility(View.INVISIBLE);
                holder.txtDescription.setEnabled(false);
                productObj = ProductObj.createNewProduct(invoiceHItemBean);
            } else {
                holder.txtPlus.setVisibility(View.VISIBLE);
                holder.txtMin.setVisibility(View.VISIBLE);
                holder.itemCheckBox.setVisibility(View.VISIBLE);
                holder.btnReset.setVisibility(View.VISIBLE);
                holder.txtDescription.setEnabled(true);
            }
            if (productObj != null) {
                // If the product is selected, its copy in productMap is used, so the quantity,
                // edit price, description and live data entered earlier survive rebinding and
                // scrolling.
                if (productMap.get(invoiceHItemBean.getItemId()) != null)
                    productObj = productMap.get(invoiceHItemBean.getItemId());
                // Listeners read the item id and the product back from these tags instead of
                // capturing them, since the holder is reused for other items.
                holder.txtProductId.setTag(invoiceHItemBean.getItemId());
                holder.txtProductName.setTag(productObj);
                holder.txtProductName.setText("");
                if (productObj.getDisplayName(isDefaultLanguage) != null)
                    holder.txtProductName.setText(productObj.getDisplayName(isDefaultLanguage).trim());
                // Joins company code and product code with a dash, skipping whichever is empty.
                // For example "AB" and "123" give "AB-123", only "123" gives "123", and neither
                // hides the code view.
                String code = "";
                if (productObj.getCompanyCode() != null && !productObj.getCompanyCode().equals("")) {
                    code += productObj.getCompanyCode().trim();
                }
                if (productObj.getCode() != null && !productObj.getCode().equals("")) {
                    if (code.equals("")) {
                        code += productObj.getCode().trim();
                    } else {
                        code += "-" + productObj.getCode().trim();
                    }
                }
                if (!code.equals("")) {
                    holder.txtCode.setText(code);
                    holder.txtCode.setVisibility(View.VISIBLE);
                }else{
                    holder.txtCode.setVisibility(View.GONE);
                }
                // The edit-price row needs both a catalog product and the canEditSOPrice
                // permission.
                if(!productObjFound || !canEditSOPrice) {
                    holder.linearEP.setVisibility(View.GONE);
                }else{
                    holder.linearEP.setVisibility(View.VISIBLE);
                }
                // The price and description inputs are enabled only while the product is selected.
                // This can re-enable a description that the not-found branch disabled, if that id
                // is in productMap.
                enableEditing(invoiceHItemBean.getItemId(), holder.txtEditPrice, holder.txtDescription);

                //region product price

                /* product */

                Long currency = productObj.getCurrency();
                // Price resolution order: the product's own values first, then a price-list
                // override, then defaults of the main currency and zero.
                BigDecimal price = productObj.getPrice();
                BigDecimal priceWithTax = productObj.getPriceWithTax();
                BigDecimal edit_price = productObj.getEdit_price();
                Long edit_currency = productObj.getEdit_currency();

                /* price list */

                if (priceListMap != null) {
                    PriceObj priceObj = priceListMap.get(productObj.getId());
                    // The override applies only when the entry has both prices. It replaces the
                    // currency too, which may then be null and fall to the main currency below.
                    if (priceObj != null && priceObj.getPrice() != null && priceObj.getPriceTTC() != null) {
                        currency = priceObj.getCurrency();
                        price = priceObj.getPrice();
                        priceWithTax = priceObj.getPriceTTC();
                    }
                }

                /* GENERAL */

                if (currency == null && mainCurrency != null && mainCurrency.getCurrencyGroup() != null) {
                    currency = mainCurrency.getCurrencyGroup();
                }
                // Zero defaults keep the conversion and formatting below from getting null prices.
                if (price == null) {
                    price = BigDecimal.ZERO;
                }
                if (priceWithTax == null) {
                    priceWithTax = BigDecimal.ZERO;
                }

                /* Edit Price */

                if (edit_price == null) {
                    if (isVatEnabled != null && isVatEnabled) {
                        edit_price = priceWithTax;
                    } else {
                        edit_price = price;
                    }
                    edit_currency = currency;
                }

                /* Transactional data */

                BigDecimal inv_unitPrice = price;
                BigDecimal inv_taxPrice = priceWithTax;
                if (currency != null && currencySelected != null && !currency.equals(currencySelected.getCurrencyGroup())) {
                    CurrenciesObj currenciesObj = null;
                    if (currencies != null) {
                        for (CurrenciesObj currencyObj : currencies) {
                            if (currencyObj.getCurrencyGroup().equals(currency)) {
                                currenciesObj = currencyObj;
                                break;
                            }
                        }
                    }
                    if (currenciesObj != null) {
                        inv_unitPrice = CurrencyHelper.switchCurrencies(price, currenciesObj, currencySelected);
                        inv_taxPrice = CurrencyHelper.switchCurrencies(priceWithTax, currenciesObj, currencySelected);
                    }
                }
                // The edit price is converted the same way, and its currency is moved to the
                // selected group only when a conversion happened.
                if (edit_currency != null && currencySelected != null && !edit_currency.equals(currencySelected.getCurrencyGroup())) {
                    CurrenciesObj currenciesObj = null;
                    if (currencies != null) {
                        for (CurrenciesObj currencyObj : currencies) {
                            if (currencyObj.getCurrencyGroup().equals(edit_currency)) {
                                currenciesObj = currencyObj;
                                break;
                            }
                        }
                    }
                    if (currenciesObj != null) {
                        edit_price = CurrencyHelper.switchCurrencies(edit_price, currenciesObj, currencySelected);
                        edit_currency = currencySelected.getCurrencyGroup();
                    }
                }

                // Hidden views hold the resolved and converted prices, so selectItem and
                // removeItem can read them later from a listener without redoing this work.
                holder.vPCurrency.setTag(currency);
                holder.vPNPrice.setTag(price);
                holder.vPTPrice.setTag(priceWithTax);
                holder.vInvNetPrice.setTag(inv_unitPrice);
                holder.vInvTaxPrice.setTag(inv_taxPrice);
                holder.vEditCurrency.setTag(edit_currency);
                holder.vEditPrice.setTag(edit_price);

                //endregion

                //region input

                holder.txtCurrency.setText("");
                holder.txtUnitPrice.setText("");
                holder.txtEditPrice.setText("");
                // This tag is the shown unit price (VAT-dependent). The reset button and the
                // edit-price watcher compare against it and restore it.
                if (isVatEnabled != null && isVatEnabled) {
                    holder.txtUnitPrice.setTag(inv_taxPrice);
                }else{
                    holder.txtUnitPrice.setTag(inv_unitPrice);
                }
                // Texts are filled only when a selected currency exists, since formatting needs
                // its decimal points.
                if (currencySelected != null) {
                    holder.txtCurrency.setText(currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage));

                    if (isVatEnabled != null && isVatEnabled) {
                        holder.txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(inv_taxPrice, currencySelected.getDecimalPoints()));
                    }else{
                        holder.txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(inv_unitPrice, currencySelected.getDecimalPoints()));
                    }
                    if (edit_price != null) {
                        holder.txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(edit_price, currencySelected.getDecimalPoints()));
                    }
                }
                //endregion

                //region ProductObj Quantity
                if (productMap.containsKey(invoiceHItemBean.getItemId())) {
                    BigDecimal liveQty = productObj.getLiveQty();
                    // The quantity watcher reads this tag for its red check, so it must match the
                    // live quantity of the product now shown.
                    holder.txtLiveQty.setTag(liveQty);
                    if(productObj.getProduct_qty() != null) {
                        holder.txtProductQty.setText(String.valueOf(productObj.getProduct_qty()));
                    }else{
                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                    }
                    if (liveQty != null && productObj.getProduct_qty() != null && productObj.getProduct_qty().compareTo(liveQty) > 0) {
                        holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                    }else{
                        holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                    }

                    holder.pgQty.setVisibility(View.GONE);
                    holder.txtLiveQty.setText("");
                    // Three states: a known live quantity is shown, a pending fetch shows the
                    // spinner, or else "N/A" (only when the feature is on), with blank text
                    // otherwise.
                    if(productObj.getLiveQty() != null) {
                        holder.txtLiveQty.setText(String.valueOf(productObj.getLiveQty()));
                        holder.txtLiveQty.setVisibility(View.VISIBLE);
                    }else if(productObj.getIsGetLiveQty()!=null && productObj.getIsGetLiveQty()) {
                        holder.pgQty.setVisibility(View.VISIBLE);
                        holder.txtLiveQty.setText("");
                        holder.txtLiveQty.setVisibility(View.GONE);
                    }else {
                        if (getAvailableQuantity) {
                            holder.txtLiveQty.setText("N/A");
                        }
                        holder.txtLiveQty.setVisibility(View.VISIBLE);
                    }

                    // Same rule as the payload bind: shown only when both the formatted price and
                    // the currency code are non-empty.
                    if (productObj.getLastSellingPriceBean() != null &&
                            productObj.getLastSellingPriceBean().getUnitPriceFormatted() != null && !productObj.getLastSellingPriceBean().getUnitPriceFormatted().equals("")
                            && productObj.getLastSellingPriceBean().getCurrencyCode() != null && !productObj.getLastSellingPriceBean().getCurrencyCode().equals("")) {
                        holder.txtLastSellingPrice.setText(activity.getResources().getString(R.string.lastSellingPrice) + " " + productObj.getLastSellingPriceBean().getUnitPriceFormatted() + " " + productObj.getLastSellingPriceBean().getCurrencyCode());
                        holder.txtLastSellingPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.txtLastSellingPrice.setText("");
                        holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    }

                    if(productObj.getExtraDescription() != null) {
                        holder.txtDescription.setText(productObj.getExtraDescription());
                    }else{
                        holder.txtDescription.setText("");
                    }

                    //region Checked
                    holder.itemCheckBox.setChecked(true);

                    // endregion
                } else {
                    holder.itemCheckBox.setChecked(false);
                    holder.txtDescription.setText("");
                    holder.txtLiveQty.setText("");
                    holder.txtLiveQty.setVisibility(View.GONE);
                    holder.pgQty.setVisibility(View.GONE);
                    holder.txtLastSellingPrice.setText("");
                    holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                }
                // Only catalog products get interaction. The not-found branch unhooked clicks
                // earlier, and this skip also leaves the quantity watcher off.
                if (productObjFound) {
                    // Tapping the row toggles selection only by writing the quantity text. A "1"
                    // makes the quantity watcher call selectItem, and a "0" makes it call
                    // removeItem.
                    holder.linearProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Long productId = (Long) holder.txtProductId.getTag();
                            //region Checked
                            if (!productMap.containsKey(productId)) {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }else{
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                            }
                            // endregion
                        }
                    });

                    //region Checked
                    holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Long productId = (Long) holder.txtProductId.getTag();
                            if (!productMap.containsKey(productId)) {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }else{
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                            }
                        }
                    });
                    // endregion

                    //region plus
                    holder.txtPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                            BigDecimal converted_maxQty = new BigDecimal("9999999");
                            BigDecimal enteredQuantity = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                            if (enteredQuantity != null) {
                                if (enteredQuantity.compareTo(converted_maxQty) < 0) {
                                    enteredQuantity = enteredQuantity.add(new BigDecimal(1));
                                    holder.txtProductQty.setText(String.valueOf(enteredQuantity));
                                } else if (enteredQuantity.compareTo(converted_maxQty) > 0) {
                                    holder.txtProductQty.setText(String.valueOf(converted_maxQty));
                                }
                            }else{
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });
                    //endregion

                    //region min
                    holder.txtMin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BigDecimal converted_maxQty = new BigDecimal("9999999");
                            BigDecimal enteredQuantity = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                            if (enteredQuantity != null) {
                                if (enteredQuantity.compareTo(BigDecimal.ZERO) > 0 && (enteredQuantity.compareTo(converted_maxQty) < 0 || enteredQuantity.equals(converted_maxQty))) {
                                    if (enteredQuantity.compareTo(BigDecimal.ONE) != 0) {
                                        enteredQuantity = enteredQuantity.add(new BigDecimal(-1));
                                        holder.txtProductQty.setText(String.valueOf(enteredQuantity));
                                        if (enteredQuantity.compareTo(BigDecimal.ZERO) == 0) {
                                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                        }
                                    }
                                } else if (enteredQuantity.compareTo(converted_maxQty) > 0) {
                                    holder.txtProductQty.setText(String.valueOf(converted_maxQty));
                                }
                            }else{
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });
                     //endregion

                    //region product quantity
                    holder.txtProductQty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            Long productId = (Long) holder.txtProductId.getTag();
                            BigDecimal live_qty = (BigDecimal) holder.txtLiveQty.getTag();
                            BigDecimal enteredQuantity = BigDecimalHelper.GetNumber(editable.toString().trim());
                            // Text that GetNumber cannot turn into a number counts as one, so
                            // clearing the field does not deselect the product.
                            if (enteredQuantity == null) {
                                enteredQuantity = BigDecimal.ONE;
                            }
                            // White by default, red only when a numeric live quantity is tagged
                            // and the entered amount is greater than it.
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                            if (live_qty != null && enteredQuantity.compareTo(live_qty) > 0) {
                                holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                            }
                            if (enteredQuantity.compareTo(BigDecimal.ZERO) > 0) {
                                // The tagged product is given the quantity first, and selectItem
                                // then builds the map entry from that same tagged product. For a
                                // selected row the map copy is updated directly as well.
                                ProductObj productObj = (ProductObj) holder.txtProductName.getTag();
                                productObj.setProduct_qty(enteredQuantity);

                                if(productMap.get(productId) != null){
                                    productMap.get(productId).setProduct_qty(enteredQuantity);
                                }
                                if (!productMap.containsKey(productId)) {
                                    selectItem(holder,
                                            holder.txtProductId,
                                            holder.txtProductName,
                                            holder.itemCheckBox,
                                            holder.pgQty,
                                            holder.vPCurrency,
                                            holder.vPNPrice,
                                            holder.vPTPrice,
                                            holder.vInvNetPrice,
                                            holder.vInvTaxPrice,
                                            holder.vEditCurrency,
                                            holder.vEditPrice,
                                            holder.txtEditPrice,
                                            holder.txtDescription);

                                }
                            } else if (productMap.containsKey(productId)) {
                                BigDecimal inv_unitPrice = (BigDecimal) holder.vInvNetPrice.getTag();
                                BigDecimal inv_taxPrice = (BigDecimal) holder.vInvTaxPrice.getTag();
                                removeItem(holder.itemCheckBox, holder.txtLiveQty, holder.pgQty, holder.txtLastSellingPrice, holder.vEditPrice, holder.txtEditPrice, holder.txtDescription, productId, inv_unitPrice, inv_taxPrice);
                            }
                        }
                    });
                    //endregion

                    //region product price
                    holder.txtEditPrice.addTextChangedListener(holder.editPriceWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                Long productId = (Long) holder.txtProductId.getTag();
                                BigDecimal unitPrice = (BigDecimal) holder.txtUnitPrice.getTag();
                                BigDecimal enteredPrice = BigDecimalHelper.GetNumber(editable.toString().trim());
                                // Text that GetNumber cannot turn into a number counts as zero,
                                // which is then stored as an edited price of zero.
                                if (enteredPrice == null) {
                                    enteredPrice = BigDecimal.ZERO;
                                }
                                // The unit price goes through the same formatter as the displayed
                                // text before being compared as a BigDecimal. Any failure here,
                                // such as a missing tag or currency, is caught and only logged.
                                if (enteredPrice.compareTo(new BigDecimal(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()))) != 0) {
                                    holder.txtEditPrice.setTag(enteredPrice);
                                    if (productMap.get(productId) != null) {
                                        productMap.get(productId).setEdit_price(enteredPrice);
                                    }
                                } else {
                                    holder.txtEditPrice.setTag(unitPrice);
                                    if (productMap.get(productId) != null) {
                                        productMap.get(productId).setEdit_price(unitPrice);
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("Exception", "Exception");
                            }
                        }
                    });
                    //endregion

                    //region product description
                    holder.txtDescription.addTextChangedListener(holder.descriptionWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            Long productId = (Long) holder.txtProductId.getTag();
                            if (productMap.get(productId) != null) {
                                productMap.get(productId).setExtraDescription(editable.toString());
                            }
                        }
                    });
                    //endregion

                    //region Reset Button
                    holder.btnReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BigDecimal unitPrice = (BigDecimal) holder.txtUnitPrice.getTag();
                            ProductObj productObj = (ProductObj) holder.txtProductName.getTag();
                            if (productObj != null) {
                                productObj.setEdit_price(unitPrice);
                                holder.txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()));
                                holder.txtEditPrice.setTag(unitPrice);
                                Long productId = (Long) holder.txtProductId.getTag();
                                if (productMap.get(productId) != null) {
                                    productMap.get(productId).setEdit_price(unitPrice);
                                }
                            }
                        }
                    });
                    //endregion
                }

            }
        }
    }


    /**
     * Price and description can be edited only while the product is in productMap, so their
     * watchers always have an entry to write to.
     */
    private void enableEditing (Long productId, EditText txtEditPrice, EditText txtDescription){
        if(productMap.get(productId) != null) {
            txtEditPrice.setEnabled(true);
            txtDescription.setEnabled(true);
        }else{
            txtEditPrice.setEnabled(false);
            txtDescription.setEnabled(false);
        }
    }


    /**
     * Builds the selected product from the values the full bind tagged on hidden views. It puts
     * the product in productMap, checks the box and, if a live quantity or last price is wanted,
     * tells the listener. A product that is already selected is left as it is.
     */
    private void selectItem(DataObjectHolder holder,View txtProductId, TextView txtProductName, CheckBox cx, ProgressBar pgQty, View vPCurrency, View vPNPrice, View vPTPrice, View vInvNetPrice, View vInvTaxPrice, View vEditCurrency, View vEditPrice, EditText txtEditPrice, EditText txtDescription) {
        Long productId = (Long) txtProductId.getTag();

        ProductObj productObj = (ProductObj) txtProductName.getTag();
        Long currency = (Long) vPCurrency.getTag();
        BigDecimal price = (BigDecimal) vPNPrice.getTag();
        BigDecimal priceWithTax = (BigDecimal) vPTPrice.getTag();

        BigDecimal inv_unitPrice = (BigDecimal) vInvNetPrice.getTag();
        BigDecimal inv_taxPrice = (BigDecimal) vInvTaxPrice.getTag();

        BigDecimal edit_price = (BigDecimal) vEditPrice.getTag();
        Long edit_currency = (Long) vEditCurrency.getTag();

        if(!productMap.containsKey(productId)) {
            // The new entry copies the tagged product and takes the resolved prices and
            // currencies. The converted invoice prices are also stored on it.
            ProductObj selectedProduct = ProductObj.createNewProduct(productId, productObj);
            selectedProduct.setCurrency(currency);
            selectedProduct.setPrice(price);
            selectedProduct.setPriceWithTax(priceWithTax);
            selectedProduct.setInv_netPrice(inv_unitPrice);
            selectedProduct.setInv_taxPrice(inv_taxPrice);

            selectedProduct.setEdit_price(edit_price);
            selectedProduct.setEdit_currency(edit_currency);
            // Marks the live quantity as pending so rebinding shows the spinner until the payload
            // bind clears it.
            if (getAvailableQuantity) {
                selectedProduct.setIsGetLiveQty(true);
                pgQty.setVisibility(View.VISIBLE);
            }
            productMap.put(productId, selectedProduct);
            cx.setChecked(true);

            // The listener must have been set when either feature flag is true. It receives the
            // current adapter position and product id, and the payload form of onBindViewHolder is
            // what shows such results on the row.
            if (getAvailableQuantity || getLastSellingPrice) {
                onClickListener.onAddItem(holder.getAdapterPosition(), selectedProduct.getId());
            }
        }
        enableEditing(productId, txtEditPrice, txtDescription);
    }

    /**
     * Resets the row's per-selection state and drops the product from productMap. The price and
     * description texts are reset while the entry still exists, so their watchers write into the
     * entry that is about to be removed.
     */
    private void removeItem(CheckBox cx, TextView txtLiveQty, ProgressBar pgQty, TextView txtLastSellingPrice, View vEditPrice, EditText txtEditPrice, EditText txtDescription, Long productId, BigDecimal inv_unitPrice, BigDecimal inv_taxPrice) {
        if (isVatEnabled != null && isVatEnabled) {
            vEditPrice.setTag(inv_taxPrice);
            txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(inv_taxPrice, currencySelected.getDecimalPoints()));
        }else{
            vEditPrice.setTag(inv_unitPrice);
            txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(inv_unitPrice, currencySelected.getDecimalPoints()));
        }
        txtDescription.setText("");
        productMap.remove(productId);
        cx.setChecked(false);
        txtLiveQty.setText("");
        txtLiveQty.setVisibility(View.GONE);
        pgQty.setVisibility(View.GONE);
        txtLastSellingPrice.setText("");
        txtLastSellingPrice.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns the size of the filtered list, or zero when it is null or empty.
     */
    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    /**
     * Keeps the items in which every space-separated word appears, case-insensitively, in the
     * name, item code or company code. For example "cola 33" keeps an item named "Cola Can" with
     * code "C33". Empty text restores the full list, and text must not be null.
     */
    public void filter(String text) {
        mDisplayedValues.clear();
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] searchWords = text.split(" ");
            for (InvoiceHItemBean invoiceHItemBean : mOriginalValues) {
                boolean add = true;
                for (String searchWord : searchWords) {
                    if (!add) {
                        break;
                    }
                    if ((invoiceHItemBean.getItemName() != null && invoiceHItemBean.getItemName().toLowerCase().contains(searchWord.toLowerCase()))
                            || (invoiceHItemBean.getItemCode() != null && invoiceHItemBean.getItemCode().toLowerCase().contains(searchWord.toLowerCase()))
                            || (invoiceHItemBean.getCompanyCode() != null && invoiceHItemBean.getCompanyCode().toLowerCase().contains(searchWord.toLowerCase()))) {
                        Log.d("", "");
                    } else {
                        add = false;
                    }
                }
                if (add) {
                    mDisplayedValues.add(invoiceHItemBean);
                }
            }
        }
        // A full refresh is used because any number of rows may appear or disappear.
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        String itemName = mDisplayedValues.get(pos).getItemName();
        return itemName == null || itemName.isEmpty() ? "" : Character.toString(itemName.charAt(0));
    }

    /******************************************** Click listener **********************************************/

    private OnClickListener onClickListener;

    /**
     * Called when a product is newly selected and live quantity or last selling price is enabled.
     */
    public interface OnClickListener {
        void onAddItem(int pos, Long productId);
    }

    /**
     * Needs to be called before any row can be selected while either feature flag is on.
     */
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    /******************************************** Inner Classes ***********************************************/

    class DataObjectHolder extends RecyclerView.ViewHolder {

        /**
         * Carries only the item id as its tag for the listeners.
         */
        View txtProductId;
        LinearLayout linearProduct;
        TextView txtProductName;
        TextView txtCode;
        CheckBox itemCheckBox;
        TextView txtUP;
        TextView txtUnitPrice;
        LinearLayout linearEP;
        TextView txtEP;
        EditText txtEditPrice;
        TextView btnReset;
        TextView txtCurrency;
        TextView txtLastSellingPrice;
        TextView txtQty;
        EditText txtProductQty;
        TextView txtMin;
        TextView txtPlus;
        EditText txtDescription;
        /**
         * Hidden views used as storage for the prices and currencies resolved in the full bind,
         * read back by selectItem and removeItem.
         */
        View vPCurrency;
        View vPNPrice;
        View vPTPrice;
        View vInvNetPrice;
        View vInvTaxPrice;
        View vEditCurrency;
        View vEditPrice;
        TextView txtLiveQty;
        ProgressBar pgQty;
        /**
         * Kept so the next bind can remove them before refilling the fields.
         */
        TextWatcher qtyWatcher;
        TextWatcher editPriceWatcher;
        TextWatcher descriptionWatcher;

        /**
         * Looks up each child view once and applies typefaces. The live-quantity spinner starts
         * hidden.
         */
        DataObjectHolder(View v) {
            super(v);
            txtProductId = v.findViewById(R.id.txtProductId);
            linearProduct = (LinearLayout) v.findViewById(R.id.linearProduct);
            txtProductName = (TextView) v.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceBold(activity));
            itemCheckBox = (CheckBox) v.findViewById(R.id.itemCheckBox);
            txtUP = (TextView) v.findViewById(R.id.txtUP);
            txtUP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtUnitPrice = (TextView) v.findViewById(R.id.txtUnitPrice);
            txtUnitPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            linearEP = (LinearLayout) v.findViewById(R.id.linearEP);
            txtEP = (TextView) v.findViewById(R.id.txtEP);
            txtEP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtEditPrice = (EditText) v.findViewById(R.id.txtEditPrice);
            txtEditPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            btnReset = (TextView) v.findViewById(R.id.btnReset);
            btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCurrency = (TextView) v.findViewById(R.id.txtCurrency);
            txtCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtLastSellingPrice = (TextView) v.findViewById(R.id.txtLastSellingPrice);
            txtLastSellingPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtQty = (TextView) v.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = (EditText) v.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            txtMin = (TextView) v.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPlus = (TextView) v.findViewById(R.id.txtPlus);
            txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDescription = (EditText) v.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

            vPCurrency = v.findViewById(R.id.vPCurrency);
            vPNPrice = v.findViewById(R.id.vPNPrice);
            vPTPrice = v.findViewById(R.id.vPTPrice);
            vInvNetPrice = v.findViewById(R.id.vInvNetPrice);
            vInvTaxPrice = v.findViewById(R.id.vInvTaxPrice);
            vEditCurrency = v.findViewById(R.id.vEditCurrency);
            vEditPrice = v.findViewById(R.id.vEditPrice);
            txtLiveQty = (TextView) v.findViewById(R.id.txtLiveQty);
            txtLiveQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            pgQty = (ProgressBar) v.findViewById(R.id.pgQty);
            pgQty.setVisibility(View.GONE);
        }

    }

}
