/*
 * Shows catalogue products as RecyclerView rows for building a sale order, and records the
 * selection in the shared productMap, keyed by product id. A product counts as selected when its
 * id is a key in productMap; the ProductObj stored there holds its quantity, edited price,
 * description, live quantity and last selling price. A full bind works out catalogue, invoice and
 * edit prices and stores them as tags on hidden views, so the click handlers and text watchers can
 * read them later through the holder alone. A positive quantity selects the product through
 * selectItem, which may call the listener to fetch data that comes back as partial-bind payloads;
 * a zero or negative quantity removes it through removeItem. filter rebuilds the shown rows from
 * the unfiltered list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.LastSellingPriceBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps the productMap reference it is given and puts, removes and changes entries in
 * it directly, so the caller sees every selection and edit as soon as it is made.
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.DataObjectHolder> {

    /**
     * Used to inflate rows, load resources and colours, and pick typefaces in the holder.
     */
    private final Activity activity;
    /**
     * The full list of rows; filter always starts again from this list.
     */
    private final List<ItemBean> mOriginalValues;
    /**
     * The rows now shown; every adapter position used by binding and getItemPosition is an index
     * into this list.
     */
    private final List<ItemBean> mDisplayedValues;
    /**
     * Catalogue lookup by item id. A row whose id has no entry here gets no binding, and filter
     * leaves it out.
     */
    private final Map<Long, ProductObj> allItems;
    /**
     * Selected products by id. Being a key here is what marks a row as selected, checks its box
     * and enables its edit fields.
     */
    private final Map<Long, ProductObj> productMap;
    /**
     * A boxed flag: null is treated the same as false wherever VAT decides between the net price
     * and the tax-inclusive price.
     */
    private final Boolean isVatEnabled;
    private OnClickListener onClickListener;
    /**
     * canEditSOPrice only shows or hides the edit-price row. getAvailableQuantity and
     * getLastSellingPrice decide whether selecting a product calls onAddItem, and whether a
     * spinner shows while the live quantity is pending.
     */
    private final boolean isDefaultLanguage, canEditSOPrice, getAvailableQuantity, getLastSellingPrice;
    /**
     * Price-list override keyed by product id. It replaces the catalogue currency and prices only
     * when both its price and its tax-inclusive price are non-null.
     */
    private final Map<Long, PriceObj> priceListMap;
    /**
     * currencySelected is the target of every conversion and of all formatting. mainCurrency only
     * supplies the currency group when a product has none.
     */
    private final CurrenciesObj currencySelected, mainCurrency;
    /**
     * Searched by currency group to find the source currency that CurrencyHelper.switchCurrencies
     * converts from.
     */
    private final List<CurrenciesObj> currencies;

    public ItemsAdapter(
            Activity activity,
            boolean isDefaultLanguage,
            List<ItemBean> object,
            Map<Long, ProductObj> allItems,
            Map<Long, ProductObj> productMap,
            Boolean isVatEnabled,
            boolean canEditSOPrice,
            boolean getAvailableQuantity,
            boolean getLastSellingPrice,
            Map<Long, PriceObj> priceListMap,
            List<CurrenciesObj> currencies,
            CurrenciesObj currencySelected,
            CurrenciesObj mainCurrency) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // The rows are copied into two new lists, so filter can clear and refill the shown list
        // without touching the list the caller passed in.
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(object);
        this.mDisplayedValues.addAll(object);
        this.allItems = allItems;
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

    @NonNull
    @Override
    public ItemsAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_item_child, parent, false);
        return new ItemsAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position, @NonNull List<Object> payloads) {

        // Only the first payload is read. With no payloads, the super call runs the full
        // two-argument bind below.
        if (!payloads.isEmpty()) {

            // String/BigDecimal payload: live quantity; Boolean: preselect; otherwise: last selling price
            if ((payloads.get(0) instanceof String)
                    || (payloads.get(0) instanceof BigDecimal)) {

                try {

                    // The tag is cleared first, so a String payload leaves no live quantity for
                    // qtyWatcher's red check. Only a BigDecimal is written back into the tag
                    // below.
                    holder.txtLiveQty.setTag(null);
                    holder.txtLiveQty.setText(String.valueOf(payloads.get(0)));
                    holder.txtLiveQty.setVisibility(View.VISIBLE);
                    holder.pgQty.setVisibility(View.GONE);

                    // The product id was tagged by the last full bind of this holder. Nothing is
                    // stored if that product is no longer selected.
                    Long productId = (Long) holder.txtProductId.getTag();
                    if (productId != null && productMap != null && productMap.get(productId) != null) {
                        if (payloads.get(0) != null && payloads.get(0) instanceof BigDecimal) {
                            holder.txtLiveQty.setTag(payloads.get(0));
                            productMap.get(productId).setLiveQty((BigDecimal) payloads.get(0));

                            // The quantity turns red when the ordered amount is above the live
                            // stock. For example, an ordered 5 against a live 3 is red, while 3
                            // against 3 is white.
                            if (productMap.get(productId).getProduct_qty() != null
                                    && productMap.get(productId).getProduct_qty().compareTo((BigDecimal) payloads.get(0)) > 0) {
                                holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                            } else {
                                holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                            }
                        }
                        // Clearing the pending flag makes later full binds show the stored value,
                        // or N/A, instead of the progress spinner.
                        productMap.get(productId).setIsGetLiveQty(false);
                    }
                } catch (Exception e) {
                    // Any failure here hides both the live quantity and its spinner, so the row is
                    // not left with a spinner that never stops.
                    holder.txtLiveQty.setTag(null);
                    holder.txtLiveQty.setVisibility(View.GONE);
                    holder.pgQty.setVisibility(View.GONE);
                }
            } else if (payloads.get(0) instanceof Boolean) {

                Long productId = (Long) holder.txtProductId.getTag();

                // For an unselected product, setting the quantity text to 1 fires qtyWatcher,
                // which selects the product. An already selected product keeps its quantity.
                if (!productMap.containsKey(productId)) {
                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                }
            } else {

                try {
                    // A payload of any other type makes this cast throw. The catch below then
                    // hides the label.
                    LastSellingPriceBean lastSellingPriceBean = (LastSellingPriceBean) payloads.get(0);

                    // The label shows only when both the formatted price and the currency code are
                    // non-empty. INVISIBLE rather than GONE keeps the row's layout height steady.
                    if (lastSellingPriceBean != null
                            && lastSellingPriceBean.getUnitPriceFormatted() != null
                            && !lastSellingPriceBean.getUnitPriceFormatted().equals("")
                            && lastSellingPriceBean.getCurrencyCode() != null
                            && !lastSellingPriceBean.getCurrencyCode().equals("")
                    ) {

                        holder.txtLastSellingPrice.setText(activity
                                .getResources()
                                .getString(R.string.lastSellingPrice)
                                + " " + lastSellingPriceBean.getUnitPriceFormatted() + " " + lastSellingPriceBean.getCurrencyCode());
                        holder.txtLastSellingPrice.setVisibility(View.VISIBLE);

                    } else {
                        holder.txtLastSellingPrice.setText("");
                        holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    }

                    Long productId = (Long) holder.txtProductId.getTag();
                    if (productId != null && productMap != null && productMap.get(productId) != null) {
                        if (lastSellingPriceBean != null) {
                            // Storing the result on the selected product lets later full binds,
                            // for example after scrolling, show it again from productMap.
                            productMap.get(productId).setLastSellingPriceBean(lastSellingPriceBean);
                        }
                    }

                } catch (Exception e) {

                    holder.txtLastSellingPrice.setText("");
                    holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);

                }

            }

        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsAdapter.DataObjectHolder holder, final int position) {

        // Rows are indexed in the filtered list, not the original one.
        final ItemBean itemBean = mDisplayedValues.get(position);

        if (itemBean != null) {

            if (allItems != null) {

                // Without a catalogue entry the method returns having bound nothing.
                ProductObj itemObj = allItems.get(itemBean.getId());

                if (itemObj != null) {

                    // A selected product's entry replaces the catalogue object, so the quantity,
                    // edit price and description it holds are what gets shown.
                    if (productMap.get(itemBean.getId()) != null) {
                        itemObj = productMap.get(itemBean.getId());
                    }

                    // The watchers are removed before any setText, so the texts of the new row do
                    // not run the previous row's watchers and write into productMap. They are
                    // added again near the end of this method.
                    holder.txtProductQty.removeTextChangedListener(holder.qtyWatcher);
                    holder.txtEditPrice.removeTextChangedListener(holder.editPriceWatcher);
                    holder.txtDescription.removeTextChangedListener(holder.descriptionWatcher);

                    holder.txtProductId.setTag(itemBean.getId());
                    // This tag is the ProductObj that qtyWatcher and the reset button change: the
                    // productMap entry when the product is selected, otherwise the allItems
                    // catalogue object.
                    holder.txtProductName.setTag(itemObj);
                    holder.txtProductName.setText(itemObj.getDisplayName(isDefaultLanguage).trim());
                    // The code is built from the company code and the item code joined by a dash.
                    // For example, "AB" and "123" give "AB-123". If only one is present, that one
                    // is shown alone; if neither is, the view is hidden.
                    String code = "";

                    if (itemObj.getCompanyCode() != null && !itemObj.getCompanyCode().equals("")) {
                        code += itemObj.getCompanyCode().trim();
                    }

                    if (itemObj.getCode() != null && !itemObj.getCode().equals("")) {

                        if (code.equals("")) {
                            code += itemObj.getCode().trim();
                        } else {
                            code += "-" + itemObj.getCode().trim();
                        }

                    }

                    if (!code.equals("")) {
                        holder.txtCode.setText(code);
                        holder.txtCode.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtCode.setVisibility(View.GONE);
                    }

                    if (canEditSOPrice) {
                        holder.linearEP.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearEP.setVisibility(View.GONE);
                    }

                    // The edit price and description can be edited only while the product is
                    // selected. selectItem and this call keep that in step with productMap.
                    enableEditing(itemBean.getId(), holder.txtEditPrice, holder.txtDescription);

                    // For a selected product these are the values selectItem copied from the tags
                    // at selection time. For an unselected one they are the catalogue values.
                    Long catalogueCurrency = itemObj.getCurrency();
                    BigDecimal cataloguePrice = itemObj.getPrice();
                    BigDecimal cataloguePriceWithTax = itemObj.getPriceWithTax();
                    BigDecimal productEditPrice = itemObj.getEdit_price();
                    Long productEditCurrency = itemObj.getEdit_currency();

                    // A price-list entry overrides the currency and both prices together, never
                    // just one of them.
                    if (priceListMap != null && priceListMap.size() > 0) {

                        PriceObj priceObj = priceListMap.get(itemObj.getId());

                        if (priceObj != null) {

                            if (priceObj.getPrice() != null && priceObj.getPriceTTC() != null) {

                                catalogueCurrency = priceObj.getCurrency();
                                cataloguePrice = priceObj.getPrice();
                                cataloguePriceWithTax = priceObj.getPriceTTC();

                            }
                        }
                    }

                    // If no currency is known, the main currency's group is used. The currency can
                    // still be null if mainCurrency has none either.
                    if (catalogueCurrency == null) {
                        if (mainCurrency != null && mainCurrency.getCurrencyGroup() != null) {
                            catalogueCurrency = mainCurrency.getCurrencyGroup();
                        }
                    }

                    // Missing prices become zero, so the conversion and formatting below always
                    // get a number.
                    if (cataloguePrice == null) {
                        cataloguePrice = BigDecimal.ZERO;
                    }

                    if (cataloguePriceWithTax == null) {
                        cataloguePriceWithTax = BigDecimal.ZERO;
                    }

                    // Only when the product has no edit price yet: the default is the
                    // tax-inclusive catalogue price when VAT is on, otherwise the net one, in the
                    // catalogue currency.
                    if (productEditPrice == null) {
                        if (isVatEnabled != null && isVatEnabled) {
                            productEditPrice = cataloguePriceWithTax;
                        } else {
                            productEditPrice = cataloguePrice;
                        }
                        productEditCurrency = catalogueCurrency;
                    }

                    // The invoice prices start as the catalogue prices. They are converted only
                    // when the catalogue currency differs from the selected one and a matching
                    // currency is found; otherwise they stay in the catalogue currency.
                    BigDecimal invoiceNetPrice = cataloguePrice;
                    BigDecimal invoiceTaxPrice = cataloguePriceWithTax;

                    if (catalogueCurrency != null && currencySelected != null && !catalogueCurrency.equals(currencySelected.getCurrencyGroup())) {
                        CurrenciesObj currency = null;

                        if (currencies != null) {
                            for (CurrenciesObj c : currencies) {
                                // The first currency whose group equals the catalogue currency is
                                // used as the source for the conversion.
                                if (c.getCurrencyGroup().equals(catalogueCurrency)) {
                                    currency = c;
                                    break;
                                }
                            }
                        }

                        if (currency != null) {
                            invoiceNetPrice = CurrencyHelper.switchCurrencies(cataloguePrice, currency, currencySelected);
                            invoiceTaxPrice = CurrencyHelper.switchCurrencies(cataloguePriceWithTax, currency, currencySelected);
                        }
                    }

                    // The edit price is converted the same way. Its currency is switched to the
                    // selected one only when the conversion actually happens.
                    if (productEditCurrency != null && currencySelected != null && !productEditCurrency.equals(currencySelected.getCurrencyGroup())) {
                        CurrenciesObj currency = null;

                        if (currencies != null) {
                            for (CurrenciesObj c : currencies) {
                                if (c.getCurrencyGroup().equals(productEditCurrency)) {
                                    currency = c;
                                    break;
                                }
                            }
                        }

                        if (currency != null) {
                            productEditPrice = CurrencyHelper.switchCurrencies(productEditPrice, currency, currencySelected);
                            productEditCurrency = currencySelected.getCurrencyGroup();
                        }
                    }

                    // These hidden views only hold values. selectItem reads them to fill the
                    // ProductObj it creates, so they must be set before the quantity watcher is
                    // attached.
                    holder.vPCurrency.setTag(catalogueCurrency);
                    holder.vPNPrice.setTag(cataloguePrice);
                    holder.vPTPrice.setTag(cataloguePriceWithTax);

                    holder.vInvNetPrice.setTag(invoiceNetPrice);
                    holder.vInvTaxPrice.setTag(invoiceTaxPrice);

                    holder.vEditCurrency.setTag(productEditCurrency);
                    holder.vEditPrice.setTag(productEditPrice);

                    // The texts are cleared first, so a reused holder shows no values from the
                    // previous row when currencySelected is null.
                    holder.txtCurrency.setText("");
                    holder.txtUnitPrice.setText("");
                    holder.txtEditPrice.setText("");

                    // The shown unit price is the invoice price in the selected currency: the
                    // tax-inclusive one when VAT is on. Its tag is the reference value for
                    // editPriceWatcher and the reset button.
                    BigDecimal unitPrice = invoiceNetPrice;

                    if (isVatEnabled != null && isVatEnabled) {
                        unitPrice = invoiceTaxPrice;
                    }

                    holder.txtUnitPrice.setTag(unitPrice);

                    if (currencySelected != null) {
                        holder.txtCurrency.setText(currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage));
                        holder.txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()));
                        if (productEditPrice != null) {
                            holder.txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(productEditPrice, currencySelected.getDecimalPoints()));
                        }
                    }

                    // Selected branch: quantity, live stock, last selling price and description
                    // come from the productMap entry.
                    if (productMap.containsKey(itemBean.getId())) {
                        ProductObj productObj = productMap.get(itemBean.getId());

                        BigDecimal liveQty = productObj.getLiveQty();
                        // qtyWatcher reads this tag to colour the quantity red while the user is
                        // typing.
                        holder.txtLiveQty.setTag(liveQty);

                        if (productObj.getProduct_qty() != null) {
                            holder.txtProductQty.setText(String.valueOf(productObj.getProduct_qty()));
                        } else {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                        }

                        if (liveQty != null && productObj.getProduct_qty().compareTo(liveQty) > 0) {
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                        } else {
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                        }

                        // The live quantity is shown in one of three ways: the stored value; a
                        // spinner while a fetch is pending; or, otherwise, the "N/A" text when
                        // getAvailableQuantity is on and an empty visible field when it is off.
                        holder.pgQty.setVisibility(View.GONE);
                        holder.txtLiveQty.setText("");

                        if (productObj.getLiveQty() != null) {
                            holder.txtLiveQty.setText(String.valueOf(productObj.getLiveQty()));
                            holder.txtLiveQty.setVisibility(View.VISIBLE);
                        } else if (productObj.getIsGetLiveQty() != null && productObj.getIsGetLiveQty()) {
                            holder.pgQty.setVisibility(View.VISIBLE);
                            holder.txtLiveQty.setText("");
                            holder.txtLiveQty.setVisibility(View.GONE);
                        } else {
                            if (getAvailableQuantity) {
                                holder.txtLiveQty.setText("N/A");
                            }
                            holder.txtLiveQty.setVisibility(View.VISIBLE);
                        }

                        if (productObj.getLastSellingPriceBean() != null
                                && productObj.getLastSellingPriceBean().getUnitPriceFormatted() != null
                                && !productObj.getLastSellingPriceBean().getUnitPriceFormatted().equals("")
                                && productObj.getLastSellingPriceBean().getCurrencyCode() != null
                                && !productObj.getLastSellingPriceBean().getCurrencyCode().equals("")
                        ) {

                            holder.txtLastSellingPrice.setText((activity
                                    .getResources()
                                    .getString(R.string.lastSellingPrice))
                                    + " " + productObj.getLastSellingPriceBean().getUnitPriceFormatted() + " " + productObj.getLastSellingPriceBean().getCurrencyCode());
                            holder.txtLastSellingPrice.setVisibility(View.VISIBLE);

                        } else {
                            holder.txtLastSellingPrice.setText("");
                            holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                        }

                        if (productObj.getExtraDescription() != null) {
                            holder.txtDescription.setText(productObj.getExtraDescription());
                        } else {
                            holder.txtDescription.setText("");
                        }

                        holder.itemCheckBox.setChecked(true);

                    } else {
                        // Unselected branch: everything tied to a selection is reset, so a reused
                        // holder does not carry over the previous row's state.
                        holder.itemCheckBox.setChecked(false);
                        holder.txtDescription.setText("");
                        holder.txtLiveQty.setText("");
                        holder.txtLiveQty.setVisibility(View.GONE);
                        holder.pgQty.setVisibility(View.GONE);
                        holder.txtLastSellingPrice.setText("");
                        holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                    }

                    // Tapping the row toggles the selection only by writing the quantity text. 1
                    // selects the product and 0 removes it, both through qtyWatcher.
                    holder.linearProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Long productId = (Long) holder.txtProductId.getTag();

                            if (!productMap.containsKey(productId)) {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            } else {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                            }
                        }
                    });

                    // The checkbox does the same as a row tap. Its checked state is then set by
                    // selectItem or removeItem.
                    holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Long productId = (Long) holder.txtProductId.getTag();

                            if (!productMap.containsKey(productId)) {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            } else {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                            }
                        }
                    });

                    holder.txtPlus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The quantity cap used by the plus button.
                            BigDecimal maxQty = new BigDecimal("9999999");
                            String currentQty = holder.txtProductQty.getText().toString().trim();
                            // The current text is parsed; if that gives null, the quantity is set
                            // to 1, which selects the product.
                            BigDecimal qty = BigDecimalHelper.GetNumber(currentQty);

                            if (qty != null) {
                                // Below the cap the quantity goes up by one, for example 4 to 5. A
                                // value above the cap is pulled back to 9999999, and a value
                                // exactly at the cap is left alone.
                                if (qty.compareTo(maxQty) < 0) {
                                    qty = qty.add(new BigDecimal(1));
                                    holder.txtProductQty.setText(String.valueOf(qty));
                                } else if (qty.compareTo(maxQty) > 0) {
                                    holder.txtProductQty.setText(String.valueOf(maxQty));
                                }
                            } else {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });

                    holder.txtMin.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BigDecimal maxQty = new BigDecimal("9999999");
                            String currentQty = holder.txtProductQty.getText().toString().trim();
                            BigDecimal qty = BigDecimalHelper.GetNumber(currentQty);

                            if (qty != null) {
                                // Only a quantity above zero and at most the cap is lowered, for
                                // example 3 to 2. A quantity of exactly 1 is left as is, so this
                                // button does not deselect. A value above the cap is pulled back
                                // to the cap.
                                if (qty.compareTo(BigDecimal.ZERO) > 0 && (qty.compareTo(maxQty) < 0 || qty.equals(maxQty))) {
                                    if (qty.compareTo(BigDecimal.ONE) != 0) {
                                        qty = qty.add(new BigDecimal(-1));
                                        holder.txtProductQty.setText(String.valueOf(qty));

                                        if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                        }
                                    }
                                } else if (qty.compareTo(maxQty) > 0) {
                                    holder.txtProductQty.setText(String.valueOf(maxQty));
                                }
                            } else {
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });

                    // This watcher holds the main selection rule: a positive quantity selects or
                    // updates the product, and a zero or negative one removes a selected product.
                    holder.qtyWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            Long productId = (Long) holder.txtProductId.getTag();
                            BigDecimal liveQty = (BigDecimal) holder.txtLiveQty.getTag();

                            // Text that GetNumber cannot read gives null and is treated as 1, so
                            // the product stays selected with quantity 1.
                            BigDecimal qty = BigDecimalHelper.GetNumber(editable.toString().trim());

                            if (qty == null) {
                                qty = BigDecimal.ONE;
                            }

                            // The colour is reset to white first, then set to red only when a live
                            // quantity is known and the typed quantity is above it.
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));

                            if (liveQty != null && qty.compareTo(liveQty) > 0) {
                                holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                            }

                            if (qty.compareTo(BigDecimal.ZERO) > 0) {

                                ProductObj productObj = (ProductObj) holder.txtProductName.getTag();
                                // When the product is unselected, this tagged object is the
                                // allItems catalogue entry, so the quantity is written there
                                // before selectItem builds the new map entry from it.
                                productObj.setProduct_qty(qty);

                                if (productMap.get(productId) != null) {
                                    productMap.get(productId).setProduct_qty(qty);
                                }

                                if (!productMap.containsKey(productId)) {
                                    // This runs only when the product is not yet selected, so
                                    // typing further digits into a selected row just updates its
                                    // quantity.
                                    selectItem(holder, holder.txtProductId, holder.txtProductName, holder.itemCheckBox, holder.pgQty, holder.vPCurrency, holder.vPNPrice, holder.vPTPrice, holder.vInvNetPrice, holder.vInvTaxPrice, holder.vEditCurrency, holder.vEditPrice, holder.txtEditPrice, holder.txtDescription);
                                }

                            } else {

                                if (productMap.containsKey(productId)) {
                                    // The invoice prices are passed to removeItem so it can reset
                                    // the edit price to the shown default.
                                    BigDecimal invoiceNetPrice = (BigDecimal) holder.vInvNetPrice.getTag();
                                    BigDecimal invoiceTaxPrice = (BigDecimal) holder.vInvTaxPrice.getTag();

                                    removeItem(holder.itemCheckBox, holder.txtLiveQty, holder.pgQty, holder.txtLastSellingPrice, holder.vEditPrice, holder.txtEditPrice, holder.txtDescription, productId, invoiceNetPrice, invoiceTaxPrice);
                                }

                            }
                        }
                    };
                    holder.txtProductQty.addTextChangedListener(holder.qtyWatcher);

                    holder.editPriceWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            try {

                                Long productId = (Long) holder.txtProductId.getTag();
                                // The unit price tagged by the full bind, in the selected
                                // currency.
                                BigDecimal priceInCurrency = (BigDecimal) holder.txtUnitPrice.getTag();
                                BigDecimal editPrice = BigDecimalHelper.GetNumber(editable.toString().trim());

                                if (editPrice == null) {
                                    editPrice = BigDecimal.ZERO;
                                }

                                // The typed price is compared with the unit price as formatted for
                                // display. compareTo ignores scale, so if the formatted text is
                                // "12.50", typing "12.5" counts as equal and the unformatted unit
                                // price is stored, while typing "13" stores 13.
                                BigDecimal decimalEditPrice = new BigDecimal(CurrencyHelper.setDecimalFormatWithoutComma(priceInCurrency, currencySelected.getDecimalPoints()));

                                if (editPrice.compareTo(decimalEditPrice) != 0) {
                                    holder.txtEditPrice.setTag(editPrice);

                                    // Only a selected product takes the edited price. Editing is
                                    // disabled for unselected ones anyway.
                                    if (productMap.get(productId) != null) {
                                        productMap.get(productId).setEdit_price(editPrice);
                                    }

                                } else {
                                    holder.txtEditPrice.setTag(priceInCurrency);

                                    if (productMap.get(productId) != null) {
                                        productMap.get(productId).setEdit_price(priceInCurrency);
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("Exception", "Exception");
                            }
                        }
                    };
                    holder.txtEditPrice.addTextChangedListener(holder.editPriceWatcher);

                    holder.descriptionWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            Long productId = (Long) holder.txtProductId.getTag();

                            // The description is stored only for a selected product. For others
                            // the text is kept only in the view.
                            if (productMap.get(productId) != null) {
                                productMap.get(productId).setExtraDescription(editable.toString());
                            }

                        }
                    };
                    holder.txtDescription.addTextChangedListener(holder.descriptionWatcher);

                    holder.btnReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reset goes back to the unit price shown on this row, that is, the
                            // invoice price including tax when VAT is on.
                            BigDecimal defaultEditPrice = (BigDecimal) holder.txtUnitPrice.getTag();
                            ProductObj productObj = (ProductObj) holder.txtProductName.getTag();

                            if (productObj != null) {
                                productObj.setEdit_price(defaultEditPrice);

                                if (currencySelected != null) {
                                    // This setText fires editPriceWatcher. The text then equals
                                    // the formatted unit price, so the watcher stores the same
                                    // unformatted value again.
                                    holder.txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(defaultEditPrice, currencySelected.getDecimalPoints()));
                                }
                                holder.txtEditPrice.setTag(defaultEditPrice);

                                Long productId = (Long) holder.txtProductId.getTag();

                                if (productMap.get(productId) != null) {
                                    productMap.get(productId).setEdit_price(defaultEditPrice);
                                }
                            }

                        }
                    });

                }
            }
        }
    }

    /**
     * Ties the edit fields to selection: they are enabled exactly when productMap has the id.
     */
    private void enableEditing(
            Long productId,
            EditText txtEditPrice,
            EditText txtDescription) {

        if (productMap.containsKey(productId)) {
            txtEditPrice.setEnabled(true);
            txtDescription.setEnabled(true);
        } else {
            txtEditPrice.setEnabled(false);
            txtDescription.setEnabled(false);
        }
    }

    /**
     * Creates the productMap entry for a product that was not yet selected. It uses the values the
     * full bind left in the view tags, so it depends on that bind having run for this holder.
     */
    private void selectItem(
            DataObjectHolder holder,
            View vProductId, TextView txtProductName, CheckBox itemCheckBox, ProgressBar pgQty,
            View vPCurrency, View vPNPrice, View vPTPrice,
            View vInvNetPrice, View vInvTaxPrice, View vEditCurrency, View vEditPrice,
            EditText txtEditPrice, EditText txtDescription) {

        Long productId = (Long) vProductId.getTag();
        ProductObj productObj = (ProductObj) txtProductName.getTag();

        Long catalogueCurrency = (Long) vPCurrency.getTag();
        BigDecimal cataloguePrice = (BigDecimal) vPNPrice.getTag();
        BigDecimal cataloguePriceWithTax = (BigDecimal) vPTPrice.getTag();

        BigDecimal invoiceNetPrice = (BigDecimal) vInvNetPrice.getTag();
        BigDecimal invoiceTaxPrice = (BigDecimal) vInvTaxPrice.getTag();

        BigDecimal productEditPrice = (BigDecimal) vEditPrice.getTag();
        Long productEditCurrency = (Long) vEditCurrency.getTag();

        // This guard keeps a product from being added twice. A repeat call only refreshes whether
        // the fields can be edited.
        if (!productMap.containsKey(productId)) {

            // The new entry is built from the tagged object, which qtyWatcher has just given the
            // typed quantity.
            productObj = ProductObj.createNewProduct(productId, productObj);

            productObj.setCurrency(catalogueCurrency);
            productObj.setPrice(cataloguePrice);
            productObj.setPriceWithTax(cataloguePriceWithTax);

            productObj.setInv_netPrice(invoiceNetPrice);
            productObj.setInv_taxPrice(invoiceTaxPrice);

            productObj.setEdit_price(productEditPrice);
            productObj.setEdit_currency(productEditCurrency);

            // The pending flag and the visible spinner stay until a BigDecimal or String payload
            // clears them in the partial bind.
            if (getAvailableQuantity) {
                productObj.setIsGetLiveQty(true);
                pgQty.setVisibility(View.VISIBLE);
            }

            productMap.put(productId, productObj);
            itemCheckBox.setChecked(true);

            if (getAvailableQuantity || getLastSellingPrice) {
                // The listener is called only when there is something to fetch. It must be set
                // through setOnItemClickListener before any product is selected while either flag
                // is on.
                onClickListener.onAddItem(holder.getAdapterPosition(), productObj.getId());
            }

        }

        enableEditing(productId, txtEditPrice, txtDescription);

    }

    /**
     * Deselects a product. The edit price goes back to the invoice price, the tax-inclusive one
     * when VAT is on, and the row's extra data is cleared.
     */
    private void removeItem(
            CheckBox itemCheckBox, TextView txtLiveQty, ProgressBar pgQty, TextView txtLastSellingPrice,
            View vEditPrice, EditText txtEditPrice, EditText txtDescription,
            Long productId, BigDecimal invoiceNetPrice, BigDecimal invoiceTaxPrice) {

        BigDecimal defaultEditPrice = invoiceNetPrice;

        if (isVatEnabled != null && isVatEnabled) {
            defaultEditPrice = invoiceTaxPrice;
        }

        // Resetting this tag means that selecting the product again starts from the default edit
        // price, not the one edited before.
        vEditPrice.setTag(defaultEditPrice);
        if (currencySelected != null) {
            // These setText calls run before the removal below, so the watchers still find the
            // productMap entry when they fire.
            txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(defaultEditPrice, currencySelected.getDecimalPoints()));
        }
        txtDescription.setText("");
        productMap.remove(productId);
        itemCheckBox.setChecked(false);
        txtLiveQty.setText("");
        txtLiveQty.setVisibility(View.GONE);
        pgQty.setVisibility(View.GONE);
        txtLastSellingPrice.setText("");
        txtLastSellingPrice.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list. Otherwise it returns the size of the filtered list.
        return mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when filtering moves rows.
        return position;
    }

    /**
     * This looks among the shown (filtered) rows only and returns 0 when the id is null or not
     * shown, so a caller that must find a hidden product clears the filter first.
     */
    public int getItemPosition(Long itemId) {
        int position = 0;

        if (mDisplayedValues != null && itemId != null) {

            // The first row with a matching id wins. A null entry in the list is skipped.
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getId().equals(itemId)) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * An empty query restores every original row. Otherwise the query is split on single spaces,
     * and a row is kept only if each term appears, ignoring case, in at least one of name,
     * altname, code, company code, brand name or alternative brand name. For example, "red 12"
     * keeps a product named "Red Pen" with code "A12".
     */
    public void filter(String charText) {

        mDisplayedValues.clear();

        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] searchQueries = charText.split(" ");

            if (mOriginalValues != null && allItems != null) {
                for (ItemBean bean : mOriginalValues) {

                    // Each row starts as a match. The first term that matches no field ends the
                    // check for that row.
                    boolean found = true;

                    ProductObj itemObj = allItems.get(bean.getId());

                    if (itemObj != null) {

                        for (String charTxt : searchQueries) {

                            if (!found) {
                                break;
                            }

                            if ((itemObj.getName() != null && itemObj.getName().toLowerCase().contains(charTxt.toLowerCase())) ||
                                    (itemObj.getAltname() != null && itemObj.getAltname().toLowerCase().contains(charTxt.toLowerCase())) ||
                                    (itemObj.getCode() != null && itemObj.getCode().toLowerCase().contains(charTxt.toLowerCase())) ||
                                    (itemObj.getCompanyCode() != null && itemObj.getCompanyCode().toLowerCase().contains(charTxt.toLowerCase())) ||
                                    (itemObj.getBrandName() != null && itemObj.getBrandName().toLowerCase().contains(charTxt.toLowerCase())) ||
                                    (itemObj.getAltbrandName() != null && itemObj.getAltbrandName().toLowerCase().contains(charTxt.toLowerCase()))) {
                                // A matching term needs no action. Only a term that fails to match
                                // changes the result.
                                Log.d("", "");
                            } else {
                                found = false;
                            }

                        }

                        if (found) {
                            mDisplayedValues.add(bean);
                        }

                    }
                }
            }
        }

        // A full refresh is needed because any number of rows may have been added or removed.
        this.notifyDataSetChanged();
    }

    /**
     * Holds a row's views. The v-prefixed views only carry tags for prices and currencies, and the
     * three watchers are kept so the next bind can remove them before it changes the texts.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        View txtProductId;
        LinearLayout linearProduct;
        TextView txtProductName, txtCode;
        CheckBox itemCheckBox;
        TextView txtUP, txtUnitPrice;
        LinearLayout linearEP;
        TextView txtEP;
        EditText txtEditPrice;
        TextView btnReset;
        TextView txtCurrency, txtLastSellingPrice;
        TextView txtQty;
        EditText txtProductQty;
        TextView txtMin, txtPlus;
        EditText txtDescription;
        View vPCurrency, vPNPrice, vPTPrice, vInvNetPrice, vInvTaxPrice, vEditCurrency, vEditPrice;
        TextView txtLiveQty;
        ProgressBar pgQty;
        TextWatcher qtyWatcher, editPriceWatcher, descriptionWatcher;

        /**
         * Looks up every view once and sets its typeface, using the enclosing adapter's activity.
         * The live-quantity spinner starts hidden.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            txtProductId = itemView.findViewById(R.id.txtProductId);
            linearProduct = itemView.findViewById(R.id.linearProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceBold(activity));
            itemCheckBox = itemView.findViewById(R.id.itemCheckBox);
            txtUP = itemView.findViewById(R.id.txtUP);
            txtUP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtUnitPrice = itemView.findViewById(R.id.txtUnitPrice);
            txtUnitPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            linearEP = itemView.findViewById(R.id.linearEP);
            txtEP = itemView.findViewById(R.id.txtEP);
            txtEP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtEditPrice = itemView.findViewById(R.id.txtEditPrice);
            txtEditPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            btnReset = itemView.findViewById(R.id.btnReset);
            btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            txtCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtLastSellingPrice = itemView.findViewById(R.id.txtLastSellingPrice);
            txtLastSellingPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtQty = itemView.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
            txtMin = itemView.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPlus = itemView.findViewById(R.id.txtPlus);
            txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            vPCurrency = itemView.findViewById(R.id.vPCurrency);
            vPNPrice = itemView.findViewById(R.id.vPNPrice);
            vPTPrice = itemView.findViewById(R.id.vPTPrice);

            vInvNetPrice = itemView.findViewById(R.id.vInvNetPrice);
            vInvTaxPrice = itemView.findViewById(R.id.vInvTaxPrice);

            vEditCurrency = itemView.findViewById(R.id.vEditCurrency);
            vEditPrice = itemView.findViewById(R.id.vEditPrice);

            txtLiveQty = itemView.findViewById(R.id.txtLiveQty);
            txtLiveQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            pgQty = itemView.findViewById(R.id.pgQty);
            pgQty.setVisibility(View.GONE);

        }
    }

    /**
     * Must be called before selecting products when the adapter was built with
     * getAvailableQuantity or getLastSellingPrice on, because selectItem calls this listener.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Called once for each product added while a live-quantity or last-selling-price fetch is
     * enabled, with the row's adapter position at that moment and the product id.
     */
    public interface OnClickListener {
        void onAddItem(int position, Long productId);
    }
}
