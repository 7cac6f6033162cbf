/*
 * Shows top-selling items as rows in which the user picks products for a sale order by setting a
 * quantity, and optionally an edited price and a description. Selected products live in the
 * caller's productMap, keyed by item id. The adapter adds to it and removes from it as a row's
 * quantity crosses zero, and reads it back on every bind so a recycled row reflects the current
 * selection. Binding computes a row's prices (price-list override, main-currency default,
 * conversion to the selected currency) and parks them in view tags, which selectItem later copies
 * into a new ProductObj. The payload form of onBindViewHolder applies a live quantity or a
 * LastSellingPriceBean sent with a partial rebind.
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
import com.ixrivex.fieldForce.objects.saleOrder.TopSellingItemsBean;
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

/**
 * Also supplies the fast-scroller bubble letter, taken from the displayed item names.
 */
public class TopSellingItemsAdapter extends RecyclerView.Adapter<TopSellingItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter{
    private final Activity activity;
    /**
     * Passed to product display names and currency symbols to pick the language variant shown.
     */
    private final boolean isDefaultLanguage;
    /**
     * Unfiltered rows; filter always rebuilds the displayed list from this one.
     */
    private final List<TopSellingItemsBean> mOriginalValues;
    /**
     * Rows currently shown; positions in the binders and in the bubble index into this list.
     */
    private final List<TopSellingItemsBean> mDisplayedValues;
    /**
     * Selected products by item id, shared with the caller and changed in place: selectItem puts,
     * removeItem removes, and the watchers write quantity, price and description into its entries.
     * Membership decides whether a row shows as checked and whether its fields are editable.
     */
    private final Map<Long, ProductObj> productMap;
    /**
     * Nullable; null counts as VAT off, so net prices are used for the unit price and the default
     * edited price.
     */
    private final Boolean isVatEnabled;
    private final boolean canEditSOPrice;
    /**
     * When true, selecting a product sets its live-quantity fetch flag and shows the spinner, and
     * N/A is shown where no live quantity is known.
     */
    private final boolean getAvailableQuantity;
    private final boolean getLastSellingPrice;
    /**
     * Price-list entries by product id; an entry replaces the product's own currency and prices
     * only when both its price and its tax-inclusive price are set.
     */
    private final Map<Long, PriceObj> priceListMap;
    /**
     * Searched by currency group to find the rate object used to convert a product's prices into
     * currencySelected.
     */
    private final List<CurrenciesObj> currencies;
    /**
     * Currency that prices are shown and edited in; when null, the currency symbol, the unit price
     * and the edit price are left blank.
     */
    private final CurrenciesObj currencySelected;
    private final CurrenciesObj mainCurrency;
    /**
     * Must be set before a product is selected while getAvailableQuantity or getLastSellingPrice
     * is true, since selectItem calls it in that case.
     */
    private OnClickListener onClickListener;

    /**
     * Row views plus several views used only as tag holders. The computed prices for the bound
     * item are stored in their tags, so the listeners and selectItem read the values of the
     * current binding rather than values captured earlier.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        /**
         * Its tag holds the bound item id; every listener looks up productMap through it.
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
         * Tag-only views filled by onBindViewHolder: product currency, net and tax prices, invoice
         * prices in the selected currency, and the edited currency and price.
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
         * The quantity watcher of the current binding, kept so the next bind can detach it before
         * attaching its own.
         */
        TextWatcher qtyWatcher;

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
            // Saves a typed edit price, in the selected currency, to the selected item's entry.
            txtEditPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Looked up through the tag at edit time because this watcher is attached once
                    // per holder and outlives each binding.
                    ProductObj product = productMap.get((Long) txtProductId.getTag());
                    BigDecimal editedPrice = BigDecimalHelper.GetNumber(s.toString().trim());
                    // Acts only while the field has focus, so text set by the binders does not
                    // overwrite the stored edit price; unparseable input and unselected products
                    // are ignored. The typed price is in currencySelected, hence the currency
                    // group written with it.
                    if (txtEditPrice.hasFocus() && editedPrice != null && product != null) {
                        product.setEdit_price(editedPrice);
                        if (currencySelected != null) {
                            product.setEdit_currency(currencySelected.getCurrencyGroup());
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position and the product id after a product is newly selected while
     * live quantity or last selling price is enabled.
     */
    public interface OnClickListener {
        void onAddItem(int position, Long productId);
    }

    /**
     * Both lists are copied, so filtering never touches the caller's lists; the maps, the currency
     * list and the currency objects are kept by reference.
     */
    public TopSellingItemsAdapter(Activity activity, boolean isDefaultLanguage,
                                  List<TopSellingItemsBean> mOriginalValues,List<TopSellingItemsBean> mDisplayedValues,
                                  Map<Long, ProductObj> productMap,Boolean isVatEnabled, boolean canEditSOPrice,
                                  boolean getAvailableQuantity, boolean getLastSellingPrice,
                                  Map<Long, PriceObj> priceListMap, List<CurrenciesObj> currencies ,
                                  CurrenciesObj currencySelected,CurrenciesObj mainCurrency) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(mOriginalValues);
        this.mDisplayedValues.addAll(mDisplayedValues);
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

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_item_child,
                parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if((payloads.get(0)) instanceof String || (payloads.get(0)) instanceof BigDecimal){
                try {
                    // Cleared first so that a String payload leaves no numeric live quantity for
                    // the quantity watcher to compare against.
                    holder.txtLiveQty.setTag(null);
                    holder.txtLiveQty.setText(String.valueOf(payloads.get(0)));
                    holder.txtLiveQty.setVisibility(View.VISIBLE);
                    holder.pgQty.setVisibility(View.GONE);

                    Long productId = (Long) holder.txtProductId.getTag();
                    if (productId != null) {
                        if (productMap != null && productMap.get(productId) != null) {
                            if (payloads.get(0) != null && payloads.get(0) instanceof BigDecimal) {
                                // Only a BigDecimal becomes the comparison value and is stored on
                                // the product; for example, a product quantity of 12 against a
                                // live quantity of 10 turns the quantity red.
                                holder.txtLiveQty.setTag(payloads.get(0));
                                productMap.get(productId).setLiveQty(((BigDecimal) payloads.get(0)));

                                if ((productMap.get(productId).getProduct_qty() != null) &&
                                        (productMap.get(productId).getProduct_qty().compareTo((BigDecimal) payloads.get(0)) > 0)) {
                                    holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                                } else {
                                    holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                                }
                            }
                            // Ends the fetch state for any payload, so later full binds show the
                            // stored value or N/A instead of the spinner.
                            productMap.get(productId).setIsGetLiveQty(false);
                        }
                    }
                }catch (Exception e){
                    // Any failure hides both the live quantity and the spinner.
                    holder.txtLiveQty.setTag(null);
                    holder.txtLiveQty.setVisibility(View.GONE);
                    holder.pgQty.setVisibility(View.GONE);
                }
            }else{
                try {
                    // A payload of any other type throws ClassCastException here and lands in the
                    // catch, which hides the last selling price.
                    LastSellingPriceBean lastSellingPriceBean = (LastSellingPriceBean) payloads.get(0);

                    // The label is shown only when both the formatted price and the currency code
                    // are non-empty; INVISIBLE keeps its space in the row.
                    if (lastSellingPriceBean != null && lastSellingPriceBean.getUnitPriceFormatted() != null &&
                            !lastSellingPriceBean.getUnitPriceFormatted().equals("") &&
                            lastSellingPriceBean.getCurrencyCode() != null && !lastSellingPriceBean.getCurrencyCode().equals("")) {

                        holder.txtLastSellingPrice.setText(activity.getResources().getString(R.string.lastSellingPrice) + " " +
                                lastSellingPriceBean.getUnitPriceFormatted() + " " + lastSellingPriceBean.getCurrencyCode());
                        holder.txtLastSellingPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtLastSellingPrice.setText("");
                        holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    }

                    Long productId = (Long) holder.txtProductId.getTag();
                    if (productId != null) {
                        // Stored so that a later full bind of this row can redraw the price from
                        // the product.
                        if (productMap != null && productMap.get(productId) != null && lastSellingPriceBean != null) {
                            productMap.get(productId).setLastSellingPriceBean(lastSellingPriceBean);
                        }
                    }
                }catch (Exception ex){
                    holder.txtLastSellingPrice.setText("");
                    holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final TopSellingItemsBean topSellingItemsBean = mDisplayedValues.get(position);
        if (topSellingItemsBean != null) {
            ProductObj product = null;

            // Product resolution order: the catalog in DataModel, then a product built from the
            // bean, and finally the selected entry in productMap, which wins because it carries
            // the user's edits.
            if (DataModel.getInstance().getProducts(activity) != null) {
                product = DataModel.getInstance().getProducts(activity).get(topSellingItemsBean.getItem());
            }
            if (product == null) {
                product = ProductObj.createNewProduct(topSellingItemsBean);
            }

            if (product != null) {
                if (productMap.get(topSellingItemsBean.getItem()) != null) {
                    product = productMap.get(topSellingItemsBean.getItem());
                }

                holder.txtProductId.setTag(topSellingItemsBean.getItem());
                // The tag holds whichever product was resolved; the quantity watcher and the reset
                // button write to it.
                holder.txtProductName.setTag(product);
                holder.txtProductName.setText(product.getDisplayName(isDefaultLanguage).trim());

                // Built as company code and code joined by a dash, e.g. AB and 123 give AB-123, or
                // just 123 when there is no company code; the label hides when both are empty.
                String productCode = "";

                if (product.getCompanyCode() != null && !product.getCompanyCode().equals("")) {
                    productCode = productCode + product.getCompanyCode().trim();
                }

                if (product.getCode() != null && !product.getCode().equals("")) {
                    if (productCode.equals("")) {
                        productCode = productCode + product.getCode().trim();
                    } else {
                        productCode = productCode + "-" + product.getCode().trim();
                    }
                }

                if (!productCode.equals("")) {
                    holder.txtCode.setText(productCode);
                    holder.txtCode.setVisibility(View.VISIBLE);
                } else {
                    holder.txtCode.setVisibility(View.GONE);
                }

                if (canEditSOPrice) {
                    holder.linearEP.setVisibility(View.VISIBLE);
                } else {
                    holder.linearEP.setVisibility(View.GONE);
                }

                // The price and description fields are editable only for selected products.
                enableEditing(topSellingItemsBean.getItem(), holder.txtEditPrice, holder.txtDescription);

                // Starts from the product's own values; the steps below override and default them
                // in order.
                Long productCurrency = product.getCurrency();
                BigDecimal productPrice = product.getPrice();
                BigDecimal productPriceWithTax = product.getPriceWithTax();
                BigDecimal productEditedPrice = product.getEdit_price();
                Long productEditedCurrency = product.getEdit_currency();

                if (priceListMap != null) {
                    PriceObj priceObj = priceListMap.get(product.getId());

                    if (priceObj != null && priceObj.getPrice() != null &&
                            priceObj.getPriceTTC() != null) {
                        productCurrency = priceObj.getCurrency();
                        productPrice = priceObj.getPrice();
                        productPriceWithTax = priceObj.getPriceTTC();
                    }
                }

                // Prices with no currency are taken to be in the main currency.
                if (productCurrency == null && mainCurrency != null &&
                        mainCurrency.getCurrencyGroup() != null) {
                    productCurrency = mainCurrency.getCurrencyGroup();
                }

                if (productPrice == null) {
                    productPrice = BigDecimal.ZERO;
                }

                if (productPriceWithTax == null) {
                    productPriceWithTax = BigDecimal.ZERO;
                }

                // Without a user edit, the edited price defaults to the price the row displays:
                // with VAT on, price 10 and tax price 11, it is 11, in the product currency.
                if (productEditedPrice == null) {
                    if (isVatEnabled != null && isVatEnabled) {
                        productEditedPrice = productPriceWithTax;
                    } else {
                        productEditedPrice = productPrice;
                    }
                    productEditedCurrency = productCurrency;
                }

                // Invoice prices are the net and tax prices converted into the selected currency;
                // if no matching currency object is found, they stay unconverted.
                BigDecimal invoiceNetPrice = productPrice;
                BigDecimal invoiceTaxPrice = productPriceWithTax;

                if (productCurrency != null && currencySelected != null &&
                        !productCurrency.equals(currencySelected.getCurrencyGroup())) {

                    CurrenciesObj exchangeCurrency = null;
                    if (currencies != null) {
                        for (CurrenciesObj obj : currencies) {
                            if (obj.getCurrencyGroup().equals(productCurrency)) {
                                exchangeCurrency = obj;
                                break;
                            }
                        }
                    }

                    if (exchangeCurrency != null) {
                        invoiceNetPrice = CurrencyHelper.switchCurrencies(invoiceNetPrice, exchangeCurrency, currencySelected);
                        invoiceTaxPrice = CurrencyHelper.switchCurrencies(invoiceTaxPrice, exchangeCurrency, currencySelected);
                    }
                }

                // A stored edit in another currency is converted and relabelled as the selected
                // currency; if no rate object is found, it keeps its old amount and currency.
                if (productEditedCurrency != null && currencySelected != null &&
                        !productEditedCurrency.equals(currencySelected.getCurrencyGroup())) {

                    CurrenciesObj exchangeCurrency = null;
                    if (currencies != null) {
                        for (CurrenciesObj obj : currencies) {
                            if (obj.getCurrencyGroup().equals(productEditedCurrency)) {
                                exchangeCurrency = obj;
                                break;
                            }
                        }
                    }

                    if (exchangeCurrency != null) {
                        productEditedPrice = CurrencyHelper.switchCurrencies(productEditedPrice, exchangeCurrency, currencySelected);
                        productEditedCurrency = currencySelected.getCurrencyGroup();
                    }
                }

                // Parked on the tag views for selectItem, which copies them into a new productMap
                // entry when the quantity becomes positive.
                holder.vPCurrency.setTag(productCurrency);
                holder.vPNPrice.setTag(productPrice);
                holder.vPTPrice.setTag(productPriceWithTax);
                holder.vInvNetPrice.setTag(invoiceNetPrice);
                holder.vInvTaxPrice.setTag(invoiceTaxPrice);
                holder.vEditCurrency.setTag(productEditedCurrency);
                holder.vEditPrice.setTag(productEditedPrice);

                // Cleared so that a recycled row shows nothing when no currency is selected.
                holder.txtCurrency.setText("");
                holder.txtUnitPrice.setText("");
                holder.txtEditPrice.setText("");

                // The unit price follows the VAT setting; its tag is what the reset button
                // restores the edited price to.
                BigDecimal unitPrice = invoiceNetPrice;
                if (isVatEnabled != null && isVatEnabled) {
                    unitPrice = invoiceTaxPrice;
                }
                holder.txtUnitPrice.setTag(unitPrice);

                if (currencySelected != null) {
                    holder.txtCurrency.setText(currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage));
                    holder.txtUnitPrice.setText(
                            CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints())
                    );
                    if (productEditedPrice != null) {
                        holder.txtEditPrice.setText(
                                CurrencyHelper.setDecimalFormatWithoutComma(productEditedPrice, currencySelected.getDecimalPoints())
                        );
                    }
                }

                // Selected row: restores the quantity, live quantity, last selling price and
                // description from the stored product.
                if (productMap.containsKey(topSellingItemsBean.getItem())) {
                    // The live quantity tag feeds the quantity watcher's over-stock check.
                    BigDecimal productLiveQty = product.getLiveQty();
                    holder.txtLiveQty.setTag(productLiveQty);

                    if (product.getProduct_qty() != null) {
                        holder.txtProductQty.setText(String.valueOf(product.getProduct_qty()));
                    } else {
                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                    }

                    // Red marks a quantity above the known live quantity, e.g. 5 against 3.
                    if (productLiveQty != null &&
                            product.getProduct_qty().compareTo(productLiveQty) > 0) {
                        holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));
                    }

                    holder.pgQty.setVisibility(View.GONE);
                    holder.txtLiveQty.setText("");

                    // Live quantity display: the stored value if there is one, otherwise the
                    // spinner while a fetch is pending, otherwise N/A when availability is
                    // enabled, or an empty visible label when it is not.
                    if (product.getLiveQty() != null) {
                        holder.txtLiveQty.setText(String.valueOf(product.getLiveQty()));
                        holder.txtLiveQty.setVisibility(View.VISIBLE);
                    } else {
                        if (product.getIsGetLiveQty() != null && product.getIsGetLiveQty()) {
                            holder.pgQty.setVisibility(View.VISIBLE);
                            holder.txtLiveQty.setText("");
                            holder.txtLiveQty.setVisibility(View.GONE);
                        } else {
                            if (getAvailableQuantity) {
                                holder.txtLiveQty.setText("N/A");
                            }
                            holder.txtLiveQty.setVisibility(View.VISIBLE);
                        }
                    }

                    if (product.getLastSellingPriceBean() != null && product.getLastSellingPriceBean().getUnitPriceFormatted() != null &&
                            !product.getLastSellingPriceBean().getUnitPriceFormatted().equals("") &&
                            product.getLastSellingPriceBean().getCurrencyCode() != null &&
                            !product.getLastSellingPriceBean().getCurrencyCode().equals("")) {

                        holder.txtLastSellingPrice.setText(activity.getResources().getString(R.string.lastSellingPrice) + " " +
                                product.getLastSellingPriceBean().getUnitPriceFormatted() + " " + product.getLastSellingPriceBean().getCurrencyCode());
                        holder.txtLastSellingPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtLastSellingPrice.setText("");
                        holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    }

                    if (product.getExtraDescription() != null) {
                        holder.txtDescription.setText(product.getExtraDescription());
                    } else {
                        holder.txtDescription.setText("");
                    }

                    holder.itemCheckBox.setChecked(true);
                } else {
                    // Unselected row: every piece of selection state is reset, since the holder
                    // may have shown a selected item before.
                    holder.itemCheckBox.setChecked(false);
                    holder.txtDescription.setText("");
                    holder.txtLiveQty.setText("");
                    holder.txtLiveQty.setVisibility(View.GONE);
                    holder.pgQty.setVisibility(View.GONE);
                    holder.txtLastSellingPrice.setText("");
                    holder.txtLastSellingPrice.setVisibility(View.INVISIBLE);
                    // A quantity of 0 keeps the row unselected, since the quantity watcher selects
                    // only on positive quantities.
                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                }

                // Tapping the row toggles selection indirectly: setting the quantity to 1 or 0
                // fires the quantity watcher, which calls selectItem or removeItem.
                holder.linearProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Long productId = (Long) holder.txtProductId.getTag();
                        if (!productMap.containsKey(productId)) {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                        } else {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                        }
                    }
                });

                // Same toggle as the row tap; the watcher then sets the checkbox state explicitly.
                holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Long productId = (Long) holder.txtProductId.getTag();
                        if (!productMap.containsKey(productId)) {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                        } else {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                        }
                    }
                });

                // Plus adds 1 below the cap of 9999999, pulls a larger value down to the cap,
                // leaves the cap itself unchanged, and turns unparseable text into 1; e.g. 4
                // becomes 5.
                holder.txtPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BigDecimal maxProductQty = new BigDecimal("9999999");
                        BigDecimal productQty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());

                        if (productQty != null) {
                            if (productQty.compareTo(maxProductQty) < 0) {
                                productQty = productQty.add(new BigDecimal(1));
                                holder.txtProductQty.setText(String.valueOf(productQty));

                            } else if (productQty.compareTo(maxProductQty) > 0) {
                                holder.txtProductQty.setText(String.valueOf(maxProductQty));
                            }

                        } else {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                        }
                    }
                });

                // Minus subtracts 1 only for quantities above 0 and up to the cap that are not
                // exactly 1, so 3 becomes 2 while 1 stays 1. Values above the cap are pulled down
                // to it, and unparseable text becomes 1.
                holder.txtMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BigDecimal maxProductQty = new BigDecimal("9999999");
                        BigDecimal productQty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());

                        if (productQty != null) {
                            if ((productQty.compareTo(BigDecimal.ZERO) > 0) &&
                                    ((productQty.compareTo(maxProductQty) < 0) || productQty.equals(maxProductQty)) ) {
                                if (productQty.compareTo(BigDecimal.ONE) != 0) {
                                    productQty = productQty.add(new BigDecimal(-1));
                                    holder.txtProductQty.setText(String.valueOf(productQty));

                                    if (productQty.compareTo(BigDecimal.ZERO) == 0) {
                                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                    }
                                }
                            }else if(productQty.compareTo(maxProductQty) > 0){
                                holder.txtProductQty.setText(String.valueOf(maxProductQty));
                            }
                        } else {
                            holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                        }
                    }
                });

                // Recycled holders still carry the previous binding's watcher; removing it keeps
                // one quantity watcher per row, so each change is applied once.
                if (holder.qtyWatcher != null) {
                    holder.txtProductQty.removeTextChangedListener(holder.qtyWatcher);
                }
                holder.qtyWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Reads all state from tags at edit time, so it acts on the item currently
                        // bound.
                        Long productId = (Long) holder.txtProductId.getTag();
                        BigDecimal liveQty = (BigDecimal) holder.txtLiveQty.getTag();
                        BigDecimal productQty = BigDecimalHelper.GetNumber(editable.toString().trim());

                        // Unparseable text counts as 1 for colouring and storing, though the text
                        // itself is left as typed.
                        if(productQty == null) {
                            productQty = BigDecimal.ONE;
                        }

                        holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.white));

                        if ((liveQty != null) && (productQty.compareTo(liveQty) > 0)) {
                            holder.txtProductQty.setTextColor(activity.getResources().getColor(R.color.red));
                        }

                        // A positive quantity is stored and selects the product if it is not yet
                        // in productMap. Zero or below removes a selected product, passing the
                        // invoice prices for resetting the edited price.
                        if (productQty.compareTo(BigDecimal.ZERO) > 0) {

                            ProductObj prod = (ProductObj) holder.txtProductName.getTag();
                            prod.setProduct_qty(productQty);

                            if (productMap.get(productId) != null) {
                                productMap.get(productId).setProduct_qty(productQty);
                            }

                            if (!productMap.containsKey(productId)) {
                                selectItem(holder, holder.txtProductId, holder.txtProductName, holder.itemCheckBox,
                                        holder.pgQty, holder.vPCurrency, holder.vPNPrice, holder.vPTPrice,
                                        holder.vInvNetPrice, holder.vInvTaxPrice, holder.vEditCurrency, holder.vEditPrice,
                                        holder.txtEditPrice, holder.txtDescription);
                            }

                        } else {
                            if (productMap.containsKey(productId)) {
                                BigDecimal productNetPrice = (BigDecimal) holder.vInvNetPrice.getTag();
                                BigDecimal productTaxPrice = (BigDecimal) holder.vInvTaxPrice.getTag();
                                removeItem(holder.itemCheckBox, holder.txtLiveQty, holder.pgQty,
                                        holder.txtLastSellingPrice, holder.vEditPrice,
                                        holder.txtEditPrice, holder.txtDescription, productId,
                                        productNetPrice, productTaxPrice);
                            }
                        }
                    }
                };
                holder.txtProductQty.addTextChangedListener(holder.qtyWatcher);

                // Copies description edits into the selected product only; unselected products get
                // nothing.
                holder.txtDescription.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Long productId = (Long) holder.txtProductId.getTag();
                        if(productMap.get(productId) != null) {
                            productMap.get(productId).setExtraDescription(s.toString());
                        }
                    }
                });

                // Reset sets the edited price back to the displayed unit price: on the resolved
                // product, in the field, and on the productMap entry.
                holder.btnReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BigDecimal unitPrice = (BigDecimal) holder.txtUnitPrice.getTag();
                        ProductObj prod = (ProductObj) holder.txtProductName.getTag();
                        if (prod != null) {
                            prod.setEdit_price(unitPrice);

                            holder.txtEditPrice.setText(currencySelected != null ?
                                    CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()) : ""
                            );
                            holder.txtEditPrice.setTag(unitPrice);

                            Long productId = (Long) holder.txtProductId.getTag();
                            if (productMap.get(productId) != null) {
                                productMap.get(productId).setEdit_price(unitPrice);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Unselected rows get disabled fields, so edits can only target a productMap entry.
     */
    private void enableEditing(Long productId, EditText editPrice, EditText description){
        if (productMap.get(productId) != null) {
            editPrice.setEnabled(true);
            description.setEnabled(true);
        }else{
            editPrice.setEnabled(false);
            description.setEnabled(false);
        }
    }

    /**
     * Adds a new productMap entry from the values parked in the tag views by onBindViewHolder; if
     * the item is already selected, it only refreshes the fields' enabled state.
     */
    private void selectItem(DataObjectHolder holder, View productId, TextView productName,
                            CheckBox itemCheckBox, ProgressBar pgQty, View productCurrency, View
                                    productPrice,View productPriceWithTax, View invNetPrice,
                            View invTaxPrice,View editCurrency,View productEditedPrice,
                            EditText editProductPrice, EditText description){
        Long itemId = (Long) productId.getTag();
        ProductObj item = (ProductObj) productName.getTag();
        Long currency = (Long) productCurrency.getTag();
        BigDecimal price = (BigDecimal) productPrice.getTag();
        BigDecimal taxWithPrice = (BigDecimal) productPriceWithTax.getTag();
        BigDecimal netPrice = (BigDecimal) invNetPrice.getTag();
        BigDecimal taxPrice = (BigDecimal) invTaxPrice.getTag();
        BigDecimal editedPrice = (BigDecimal) productEditedPrice.getTag();
        Long editedCurrency = (Long) editCurrency.getTag();

        if (!productMap.containsKey(itemId)) {
            ProductObj product = ProductObj.createNewProduct(itemId, item);
            product.setCurrency(currency);
            product.setPrice(price);
            product.setPriceWithTax(taxWithPrice);
            product.setInv_netPrice(netPrice);
            product.setInv_taxPrice(taxPrice);
            product.setEdit_price(editedPrice);
            product.setEdit_currency(editedCurrency);

            // The flag makes later binds show the spinner until a live quantity payload clears it.
            if(getAvailableQuantity){
                product.setIsGetLiveQty(true);
                pgQty.setVisibility(View.VISIBLE);
            }

            productMap.put(itemId, product);
            itemCheckBox.setChecked(true);

            // The listener gets the current adapter position, which can be used for a payload
            // rebind of this row.
            if(getAvailableQuantity || getLastSellingPrice) {
                onClickListener.onAddItem(holder.getAdapterPosition(), product.getId());
            }
        }

        enableEditing(itemId, editProductPrice, description);
    }

    /**
     * Unselects an item: the edited price falls back to the invoice price that matches the VAT
     * setting, in the selected currency, and the description, live quantity and last selling price
     * views are cleared.
     */
    private void removeItem(CheckBox itemCheckBox, TextView liveQuantity, ProgressBar
            pgQty, TextView lastSellingPrice, View productEditPrice, EditText editProductPrice,
                            EditText productDescription, Long itemId, BigDecimal invNetPrice,
                            BigDecimal invTaxPrice){

        BigDecimal price = invNetPrice;
        if(isVatEnabled != null && isVatEnabled){
            price = invTaxPrice;
        }

        productEditPrice.setTag(price);
        editProductPrice.setText(currencySelected != null ? CurrencyHelper.setDecimalFormatWithoutComma(price,currencySelected.getDecimalPoints()) : "");
        // Cleared before the map removal, so the description watcher still finds the entry and
        // blanks its stored description.
        productDescription.setText("");

        productMap.remove(itemId);
        itemCheckBox.setChecked(false);
        liveQuantity.setText("");
        liveQuantity.setVisibility(View.GONE);
        pgQty.setVisibility(View.GONE);
        lastSellingPrice.setText("");
        lastSellingPrice.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }
        return 0;
    }

    /**
     * Each space-separated term must appear, case-insensitively, in the item name, item code or
     * company code; e.g. "oil 5" keeps an item named Motor Oil 5L. An empty term restores all
     * rows, and the term must not be null.
     */
    public void filter(String term){
        mDisplayedValues.clear();
        if (term.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] searchValues = term.split(" ");
            for (TopSellingItemsBean productObj : mOriginalValues) {
                boolean match = true;
                for (String phrase : searchValues) {
                    // Stops checking at the first term that matches none of the three fields.
                    if (match) {
                        if ((productObj.getItemName() != null && productObj.getItemName().toLowerCase().contains(phrase.toLowerCase())) ||
                                (productObj.getItemCode() != null &&  productObj.getItemCode().toLowerCase().contains(phrase.toLowerCase())) ||
                                (productObj.getCompanyCode() != null &&  productObj.getCompanyCode().toLowerCase().contains(phrase.toLowerCase()))) {
                            match = true;
                            Log.d("", ""); //do nothing
                        } else {
                            match = false;
                        }
                    } else {
                        break;
                    }
                }
                if (match) {
                    mDisplayedValues.add(productObj);
                }
            }
        }
        // Full refresh, since the positions of all rows can change.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        return Character.toString(mDisplayedValues.get(pos).getItemName().charAt(0));
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
