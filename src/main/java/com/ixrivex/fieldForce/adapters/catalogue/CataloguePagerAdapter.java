/*
 * Shows one product per page in a swipeable catalogue: an image carousel, the name and code, and a
 * price converted into the selected currency, plus quantity, edited-price and description controls
 * when selection is allowed. instantiateItem inflates a page, and display fills it from the
 * product store, overlaying the copy in productMap and any price-list entry. Values needed later
 * (the id, the original and converted prices, the edit price) are kept as tags on views inside the
 * page, and the page's listeners read them back. Selection follows the quantity text: a positive
 * quantity adds an entry to the shared productMap through selectItem, and zero or less removes it
 * through removeItem, so the caller's map holds the current selection.
 */
package com.ixrivex.fieldForce.adapters.catalogue;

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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.pager.CirclePageIndicator;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CataloguePagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * isDefaultLanguage chooses the display name and currency symbol variant. canSelectItems turns
     * on the checkbox, quantity and description controls and all their listeners. canEditSOPrice
     * shows the edit-price row only when selection is allowed.
     */
    private final boolean isDefaultLanguage, canSelectItems, canEditSOPrice;
    /**
     * Page order: position n shows the product whose id is productsId.get(n), which is why
     * getCount returns this list's size.
     */
    private final List<Long> productsId;
    private final Map<Long, List<String>> images;
    /**
     * Selected products keyed by id. The adapter adds and removes entries in this map in place, so
     * the caller's map reflects every selection change made on the pages.
     */
    private final Map<Long, ProductObj> productMap;
    /**
     * Optional per-product price-list entries. It may be null, in which case each product's own
     * prices are used.
     */
    private final Map<Long, PriceObj> priceListMap;
    /**
     * When true, selecting an item shows that page's progress bar and calls
     * onClickListener.onAddItem with the new product's id.
     */
    private final boolean getAvailableQuantity;
    private OnClickListener onClickListener;
    private final List<CurrenciesObj> currencies;
    /**
     * currencySelected is the currency every displayed price is converted into. mainCurrency
     * supplies a currency group for products and price entries that carry none.
     */
    private final CurrenciesObj currencySelected, mainCurrency;
    /**
     * Boxed, so it may be null. Null is handled like false, meaning net prices are shown and used
     * as the default edit price.
     */
    private final Boolean isVatEnabled;

    /**
     * Stores references to the caller's lists and maps, not copies, so productMap changes made by
     * the pages are visible to the caller, and the caller's changes are visible here.
     */
    public CataloguePagerAdapter(Activity activity, boolean isDefaultLanguage, List<Long> productsId,
                                 Map<Long, List<String>> images, Map<Long, ProductObj> productMap,
                                 boolean canSelectItems, Map<Long, PriceObj> priceListMap, List<CurrenciesObj> currencies,
                                 CurrenciesObj currencySelected, CurrenciesObj mainCurrency, Boolean isVatEnabled, boolean canEditSOPrice, boolean getAvailableQuantity) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.productsId = productsId;
        this.images = images;
        this.productMap = productMap;
        this.canSelectItems = canSelectItems;
        this.priceListMap = priceListMap;
        this.currencies = currencies;
        this.currencySelected = currencySelected;
        this.mainCurrency = mainCurrency;
        this.isVatEnabled = isVatEnabled;
        this.canEditSOPrice = canEditSOPrice;
        this.getAvailableQuantity= getAvailableQuantity;
    }

    @Override
    public int getCount() {
        return productsId.size();
    }

    /**
     * Inflates a fresh page every time without reusing views, fills it, and adds it to the
     * container. The returned view is the key that isViewFromObject compares and destroyItem
     * removes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View page = inflater.inflate(R.layout.activity_catalogue_pager_item_details, container, false);
        display(position, page);
        container.addView(page);
        return page;
    }

    /**
     * Resets every control to a neutral state first (gray border, hidden unchecked checkbox,
     * hidden quantity, edit-price and description rows). It then fills the page from the product
     * and attaches listeners that capture this page's own views, so each page edits only its own
     * product.
     */
    private void display(final int position, View page) {
        Long id = productsId.get(position);
        List<String> imageCatalogue = images.get(id);
        LinearLayout layout = (LinearLayout) page.findViewById(R.id.relativeItem);
        layout.setTag(id);
        ViewPager viewPager = (ViewPager) page.findViewById(R.id.viewpager);
        CirclePageIndicator circleIndicator = (CirclePageIndicator) page.findViewById(R.id.circleIndicator);
        // Used only to hold the product id as its tag, which every listener reads back.
        View txtProductId = page.findViewById(R.id.txtProductId);
        final LinearLayout llProduct = (LinearLayout) page.findViewById(R.id.linearProduct);
        final LinearLayout linearBottom = (LinearLayout) page.findViewById(R.id.linearBottom);
        linearBottom.setVisibility(View.VISIBLE);
        final TextView txtName = (TextView) page.findViewById(R.id.txtProductName);
        txtName.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtCode = (TextView) page.findViewById(R.id.txtCode);
        txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));
        final CheckBox itemCheckBox = (CheckBox) page.findViewById(R.id.itemCheckBox);
        LinearLayout linearUP = (LinearLayout) page.findViewById(R.id.linearUP);
        TextView txtUP = (TextView) page.findViewById(R.id.txtUP);
        txtUP.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtUnitPrice = (TextView) page.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
        LinearLayout linearEP = (LinearLayout) page.findViewById(R.id.linearEP);
        TextView txtEP = (TextView) page.findViewById(R.id.txtEP);
        txtEP.setTypeface(AppHelper.getTypefaceMedium(activity));
        final EditText txtEditPrice = (EditText) page.findViewById(R.id.txtEditPrice);
        txtEditPrice.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
        final TextView txtReset = (TextView) page.findViewById(R.id.btnReset);
        txtReset.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtCurrency = (TextView) page.findViewById(R.id.txtCurrency);
        txtCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        LinearLayout linearQty = (LinearLayout) page.findViewById(R.id.linearQty);
        TextView txtQtyTitle = (TextView) page.findViewById(R.id.txtQty);
        txtQtyTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtQty = (TextView) page.findViewById(R.id.txtProductQty);
        txtQty.setTypeface(AppHelper.getTypefaceMediumLTR(activity));
        final TextView txtMin = (TextView) page.findViewById(R.id.txtMin);
        txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtPlus = (TextView) page.findViewById(R.id.txtPlus);
        txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
        final EditText txtDescription = (EditText) page.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        // These views are tag holders for the page's price data: original currency, net and
        // tax-inclusive price, both prices converted to the selected currency, and the edit
        // currency and edit price. selectItem reads them when it builds a new entry.
        View vPCurrency = page.findViewById(R.id.vPCurrency);
        View vPNPrice = page.findViewById(R.id.vPNPrice);
        View vPTPrice = page.findViewById(R.id.vPTPrice);
        View vInvNetPrice = page.findViewById(R.id.vInvNetPrice);
        View vInvTaxPrice = page.findViewById(R.id.vInvTaxPrice);
        View vEditCurrency = page.findViewById(R.id.vEditCurrency);
        View vEditPrice = page.findViewById(R.id.vEditPrice);
        final TextView txtLiveQty = (TextView) page.findViewById(R.id.txtLiveQty);
        txtLiveQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        final ProgressBar pgQty= (ProgressBar) page.findViewById(R.id.pgQty);
        pgQty.setVisibility(View.GONE);
        layout.setBackgroundResource(R.drawable.border_rectangle_gray_4);
        itemCheckBox.setChecked(false);
        itemCheckBox.setOnClickListener(null);
        itemCheckBox.setVisibility(View.GONE);
        linearUP.setVisibility(View.VISIBLE);
        linearEP.setVisibility(View.GONE);
        linearQty.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);

        // A null id leaves the page in its reset state, with the bottom section still visible and
        // no images.
        if (id != null) {
            // The carousel is set up only when images exist. With a single image the indicator
            // becomes INVISIBLE rather than GONE, so it still occupies its space.
            if (imageCatalogue != null && imageCatalogue.size() > 0) {
                CatalogueChildPagerAdapter adapter = new CatalogueChildPagerAdapter(activity, imageCatalogue);
                viewPager.setAdapter(adapter);
                circleIndicator.setViewPager(viewPager);
                if(imageCatalogue.size() == 1) {
                    circleIndicator.setVisibility(View.INVISIBLE);
                } else {
                    circleIndicator.setVisibility(View.VISIBLE);
                }
            }

            // The product comes from the full product store. If the same id is already selected,
            // the productMap copy replaces it, so the quantity, edit price and description already
            // entered are shown.
            if (DataModel.getInstance().getProducts(activity) != null) {
                ProductObj productObj = DataModel.getInstance().getProducts(activity).get(id);
                if (productObj != null) {
                    if (productMap.get(productObj.getId()) != null) {
                        productObj = productMap.get(productObj.getId());
                    }
                    txtProductId.setTag(productObj.getId());
                    txtName.setTag(productObj);
                    txtName.setText(productObj.getDisplayName(isDefaultLanguage).trim());
                    // The code is the company code and the product code, each trimmed and joined
                    // by a dash. For example, "AB" and "12" give "AB-12", only "12" gives "12",
                    // and neither one hides the code view.
                    String code = "";
                    if (productObj.getCompanyCode() != null && !productObj.getCompanyCode().equals("")) {
                        code = code + productObj.getCompanyCode().trim();
                    }
                    if (productObj.getCode() != null && !productObj.getCode().equals("")) {
                        if(code.equals("")) {
                            code = code + productObj.getCode().trim();
                        } else {
                            code = code + "-" +productObj.getCode().trim();
                        }
                    }
                    if(!code.equals("")) {
                        txtCode.setText(code);
                        txtCode.setVisibility(View.VISIBLE);
                    } else {
                        txtCode.setVisibility(View.GONE);
                    }

                    // The edit price and description are editable only while the product is in
                    // productMap.
                    enableEditing(productObj.getId(), txtEditPrice, txtDescription);

                    Long currency = productObj.getCurrency();
                    BigDecimal price = productObj.getPrice();
                    BigDecimal priceWT = productObj.getPriceWithTax();
                    BigDecimal edit_price = productObj.getEdit_price();
                    Long edit_currency = productObj.getEdit_currency();

                    // A price-list entry overrides the product's own currency and prices, but only
                    // when both its net and tax-inclusive prices are present. A partial entry is
                    // ignored.
                    if (priceListMap != null) {
                        PriceObj priceObj = priceListMap.get(productObj.getId());
                        if (priceObj != null && priceObj.getPrice() != null &&  priceObj.getPriceTTC()!= null) {
                            currency = priceObj.getCurrency();
                            price = priceObj.getPrice();
                            priceWT = priceObj.getPriceTTC();
                        }
                    }

                    // This fallback runs after the price-list override, so a price-list entry
                    // without a currency also gets the main currency group.
                    if(currency == null && mainCurrency != null && mainCurrency.getCurrencyGroup() != null ) {
                        currency = mainCurrency.getCurrencyGroup();
                    }
                    // Missing prices become zero, so the conversion and formatting below always
                    // receive a number.
                    if (price == null) {
                        price = BigDecimal.ZERO;
                    }
                    if (priceWT == null) {
                        priceWT = BigDecimal.ZERO;
                    }

                    // With no stored edit price, the edit price starts as the list price in the
                    // product's currency: the tax-inclusive price when VAT is on, otherwise the
                    // net price.
                    if (edit_price == null) {
                        edit_currency = currency;
                        edit_price = price;
                        if (isVatEnabled != null && isVatEnabled) {
                            edit_price = priceWT;
                        }
                    }

                    // Prices expressed in the selected currency; the original prices are kept as well
                    BigDecimal invNetPrice = price;
                    // Conversion happens only when the price currency differs from the selected
                    // group and currencies contains an item with that group. Otherwise the
                    // converted values stay equal to the originals, and priceCurrency stays null,
                    // which the non-selecting branch below uses to hide the price.
                    BigDecimal invTaxPrice = priceWT;
                    CurrenciesObj priceCurrency = null;
                    if(currency != null && currencySelected != null && !currency.equals(currencySelected.getCurrencyGroup())) {
                        if (currencies != null) {
                            for (CurrenciesObj item : currencies) {
                                if (item.getCurrencyGroup().equals(currency)) {
                                    priceCurrency = item;
                                    break;
                                }
                            }
                        }
                        if(priceCurrency != null) {
                            invNetPrice = CurrencyHelper.switchCurrencies(price, priceCurrency, currencySelected);
                            invTaxPrice = CurrencyHelper.switchCurrencies(priceWT, priceCurrency, currencySelected);
                        }
                    }

                    // The edit price is converted separately because it carries its own currency.
                    // After conversion, edit_currency is set to the selected group, so selectItem
                    // stores a price and currency that already match.
                    if(edit_currency != null && currencySelected != null && !edit_currency.equals(currencySelected.getCurrencyGroup())) {
                        CurrenciesObj editCurrency = null;
                        if (currencies != null) {
                            for (CurrenciesObj item : currencies) {
                                if (item.getCurrencyGroup().equals(edit_currency)) {
                                    editCurrency = item;
                                    break;
                                }
                            }
                        }
                        if(editCurrency != null) {
                            edit_price = CurrencyHelper.switchCurrencies(edit_price, editCurrency, currencySelected);
                            edit_currency = currencySelected.getCurrencyGroup();
                        }
                    }

                    // Keeping these values on tag views lets the listeners, which run long after
                    // display returns, use them without recomputing the lookup and conversion.
                    vPCurrency.setTag(currency);
                    vPNPrice.setTag(price);
                    vPTPrice.setTag(priceWT);
                    vInvNetPrice.setTag(invNetPrice);
                    vInvTaxPrice.setTag(invTaxPrice);
                    vEditCurrency.setTag(edit_currency);
                    vEditPrice.setTag(edit_price);


                    // The texts are cleared first because they are filled again only when a
                    // selected currency exists.
                    txtCurrency.setText("");
                    txtUnitPrice.setText("");
                    txtEditPrice.setText("");
                    // The shown unit price follows VAT: with a converted net price of 10 and tax
                    // price of 11.5, it shows 11.5 when isVatEnabled is true and 10 otherwise. The
                    // tag keeps the unformatted value for the reset button and the edit-price
                    // watcher.
                    BigDecimal displayPrice;
                    if(isVatEnabled != null && isVatEnabled) {
                        displayPrice = invTaxPrice;
                    } else {
                        displayPrice = invNetPrice;
                    }
                    txtUnitPrice.setTag(displayPrice);

                    // In selecting mode the price is shown whenever currencySelected exists, even
                    // when no conversion currency was found.
                    if (canSelectItems) {
                        itemCheckBox.setVisibility(View.VISIBLE);
                        linearQty.setVisibility(View.VISIBLE);
                        txtDescription.setVisibility(View.VISIBLE);
                        if(canEditSOPrice) {
                            linearEP.setVisibility(View.VISIBLE);
                        } else{
                            linearEP.setVisibility(View.GONE);
                        }
                        if(currencySelected != null) {
                            txtCurrency.setText(currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage));
                            txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(displayPrice, currencySelected.getDecimalPoints()));
                            if(edit_price != null) {
                                txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(edit_price, currencySelected.getDecimalPoints()));
                            }
                        }

                        // A product already in productMap is drawn as selected, with a checked box
                        // and a blue border.
                        if (productMap.containsKey(productObj.getId())){
                            itemCheckBox.setChecked(true);
                            layout.setBackgroundResource(R.drawable.border_rectangle_blue_4);
                        }

                    } else if (currencySelected != null && (priceCurrency != null || (currency != null && currency.equals(currencySelected.getCurrencyGroup())))) {
                        // Without selection, the price is shown only if it was converted or is
                        // already in the selected currency. Otherwise the whole unit-price row is
                        // hidden.
                        txtCurrency.setText(currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage));
                        txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(displayPrice, currencySelected.getDecimalPoints()));
                    } else {
                        linearUP.setVisibility(View.GONE);
                    }

                    // The quantity, edit price and description texts are set before their watchers
                    // are attached below, so filling the page never selects, removes or edits
                    // anything.
                    if(productObj.getProduct_qty() != null) {
                        txtQty.setText(String.valueOf(productObj.getProduct_qty()));
                    } else {
                        txtQty.setText(String.valueOf(BigDecimal.ZERO));
                    }

                    if(productObj.getExtraDescription() != null) {
                        txtDescription.setText(productObj.getExtraDescription());
                    } else {
                        txtDescription.setText("");
                    }

                    // Its tag is read back by the quantity watcher to colour quantities that
                    // exceed it.
                    BigDecimal qty = productObj.getLiveQty();
                    txtLiveQty.setTag(qty);
                    if(qty != null) {
                        txtLiveQty.setText(String.valueOf(qty));
                        txtLiveQty.setVisibility(View.VISIBLE);
                    } else {
                        txtLiveQty.setText("");
                        txtLiveQty.setVisibility(View.GONE);
                    }
                    // An ordered quantity above the live quantity shows in red. For example,
                    // quantity 5 with live 3 is red, while 3 with 3 stays white.
                    if(qty != null && productObj.getProduct_qty() != null && productObj.getProduct_qty().compareTo(qty) > 0) {
                        txtQty.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        txtQty.setTextColor(activity.getResources().getColor(R.color.white));
                    }

                    // The listeners below exist only in selecting mode. The else branch instead
                    // makes the border background transparent.
                    if (canSelectItems) {
                        // Tapping the product area toggles selection only by writing the quantity:
                        // "1" for an unselected product, "0" for a selected one. The quantity
                        // watcher then calls selectItem or removeItem.
                        llProduct.setOnClickListener(new View.OnClickListener()  {
                            @Override
                            public void onClick(View v) {
                                Long id =(Long)  txtProductId.getTag();
                                if (!productMap.containsKey(id)){
                                    txtQty.setText(String.valueOf(BigDecimal.ONE));
                                } else{
                                    txtQty.setText(String.valueOf(BigDecimal.ZERO));
                                }
                            }
                        });

                        // The checkbox toggles selection the same way. Its final checked state is
                        // set by selectItem or removeItem through the quantity watcher.
                        itemCheckBox.setOnClickListener(new View.OnClickListener()  {
                            @Override
                            public void onClick(View v) {
                                Long id =(Long)  txtProductId.getTag();
                                if (!productMap.containsKey(id)){
                                    txtQty.setText(String.valueOf(BigDecimal.ONE));
                                } else{
                                    txtQty.setText(String.valueOf(BigDecimal.ZERO));
                                }
                            }
                        });

                        // Plus is capped at 9999999. For example, 5 becomes 6, 9999999 stays
                        // unchanged, anything above is clamped to 9999999, and unparseable text
                        // becomes 1.
                        txtPlus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BigDecimal maxValue =  new BigDecimal("9999999");
                                BigDecimal qty = BigDecimalHelper.GetNumber(txtQty.getText().toString().trim());
                                if (qty != null){
                                    if ((qty.compareTo(maxValue) < 0)) {
                                        BigDecimal plus = new BigDecimal(1);
                                        BigDecimal newCount = qty.add(plus);
                                        txtQty.setText(String.valueOf(newCount));
                                    } else if (qty.compareTo(maxValue) > 0){
                                        txtQty.setText(String.valueOf(maxValue));
                                    }
                                } else {
                                    txtQty.setText(String.valueOf(BigDecimal.ONE));
                                }
                            }
                        });

                        // Minus never goes below 1. For example, 3 becomes 2, 1 returns unchanged,
                        // 0 matches neither branch and stays 0, a value above 9999999 is clamped
                        // to it, and unparseable text becomes 1. Deselection therefore happens
                        // when the tap or checkbox handlers write 0.
                        txtMin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BigDecimal maxValue =  new BigDecimal("9999999");
                                BigDecimal qty = BigDecimalHelper.GetNumber(txtQty.getText().toString().trim());
                                if (qty != null){
                                    if ((qty.compareTo(BigDecimal.ZERO) > 0) && ((qty.compareTo(maxValue) < 0) || (qty.equals(maxValue)))) {
                                        if (qty.compareTo(BigDecimal.ONE) == 0){
                                            return;
                                        }
                                        BigDecimal minus = new BigDecimal(-1);
                                        BigDecimal newCount = qty.add(minus);
                                        txtQty.setText(String.valueOf(newCount));
                                        if (newCount.compareTo(BigDecimal.ZERO) == 0){
                                            txtQty.setText(String.valueOf(BigDecimal.ONE));
                                        }
                                    } else if (qty.compareTo(maxValue) > 0){
                                        txtQty.setText(String.valueOf(maxValue));
                                    }
                                } else {
                                    txtQty.setText(String.valueOf(BigDecimal.ONE));
                                }
                            }
                        });

                        // Runs on every change, including ones made in code. Empty or unparseable
                        // text counts as 1, and the text turns red when above the live quantity. A
                        // positive quantity is written to the page's product and to any selected
                        // entry, and selects the product if it is not yet selected. Zero or less
                        // deselects it.
                        txtQty.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                BigDecimal live = (BigDecimal) txtLiveQty.getTag();
                                BigDecimal qty = BigDecimalHelper.GetNumber(s.toString().trim());
                                if(qty == null) {
                                    qty = BigDecimal.ONE;
                                }
                                txtQty.setTextColor(activity.getResources().getColor(R.color.white));
                                if(live != null && qty.compareTo(live) > 0) {
                                    txtQty.setTextColor(activity.getResources().getColor(R.color.red));
                                }
                                Long id =(Long)  txtProductId.getTag();
                                if(qty.compareTo(BigDecimal.ZERO) > 0){
                                    ((ProductObj)txtName.getTag()).setProduct_qty(qty);
                                    // The tag product and the map entry can be different objects,
                                    // for example when the product was selected on this page after
                                    // the page was drawn, so both are updated.
                                    if (productMap.get(id) != null) {
                                        productMap.get(id).setProduct_qty(qty);
                                    }
                                    // Only the first positive quantity creates the entry. Later
                                    // positive values just update the quantity above.
                                    if (!productMap.containsKey(id)){
                                        selectItem(txtProductId, txtName, itemCheckBox, pgQty, layout, vPCurrency, vPNPrice, vPTPrice, vInvNetPrice, vInvTaxPrice, vEditCurrency, vEditPrice, txtEditPrice, txtDescription);
                                    }
                                } else {
                                    // A non-positive quantity on a selected product removes it and
                                    // resets the edit price from the converted prices stored in
                                    // the tags.
                                    if (productMap.containsKey(id)){
                                        BigDecimal netPrice = (BigDecimal) vInvNetPrice.getTag();
                                        BigDecimal taxPrice = (BigDecimal) vInvTaxPrice.getTag();
                                        removeItem(itemCheckBox, txtLiveQty, pgQty, layout, vEditPrice, txtEditPrice, txtDescription, id, netPrice, taxPrice);
                                    }
                                }
                            }
                            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            public void  onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        final EditText editPriceTxt = txtEditPrice;
                        // Stores the typed edit price on the field's tag and in the selected
                        // entry, if there is one. Empty text counts as zero. If the typed value
                        // equals the unit price formatted to the currency's decimals, the
                        // unformatted unit price is stored instead, so an unchanged price keeps
                        // full precision. BigDecimal.compareTo ignores scale, so "12.5" and
                        // "12.50" count as equal. Any exception in this step is only logged.
                        txtEditPrice.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                try {
                                    BigDecimal unitPrice = (BigDecimal) txtUnitPrice.getTag();
                                    BigDecimal price = BigDecimalHelper.GetNumber(s.toString().trim());
                                    if(price == null) {
                                        price = BigDecimal.ZERO;
                                    }

                                    Long id =(Long)  txtProductId.getTag();
                                    if(price.compareTo(new BigDecimal(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()))) != 0) {
                                        editPriceTxt.setTag(price);
                                        if (productMap.get(id) != null) {
                                            productMap.get(id).setEdit_price(price);
                                        }
                                    } else {
                                        editPriceTxt.setTag(unitPrice);
                                        if (productMap.get(id) != null) {
                                            productMap.get(id).setEdit_price(unitPrice);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("Exception", "Exception");
                                }
                            }
                            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            public void  onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        // Description edits are stored only in an existing productMap entry. For
                        // an unselected product nothing is stored, and enableEditing keeps the
                        // field disabled.
                        txtDescription.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                Long id =(Long)  txtProductId.getTag();
                                if (productMap.get(id) != null) {
                                    productMap.get(id).setExtraDescription(s.toString());
                                }
                            }
                            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            public void  onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        // Puts back the page's unit price on the page product, the field text and
                        // tag, and the selected entry. Setting the text also runs the edit-price
                        // watcher, which stores the same unit price.
                        txtReset.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BigDecimal unitPrice = (BigDecimal) txtUnitPrice.getTag();
                                ProductObj productObj = (ProductObj)  txtName.getTag();
                                if(productObj != null && currencySelected != null) {
                                    productObj.setEdit_price(unitPrice);
                                    editPriceTxt.setText(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, currencySelected.getDecimalPoints()));
                                    editPriceTxt.setTag(unitPrice);
                                    Long id =(Long)  txtProductId.getTag();
                                    if (productMap.get(id) != null) {
                                        productMap.get(id).setEdit_price(unitPrice);
                                    }
                                }
                            }
                        });
                    } else {
                        layout.setBackgroundResource(android.R.color.transparent);
                    }
                } else {
                    // The id is unknown to the product store, so the details section is hidden and
                    // only the images remain.
                    linearBottom.setVisibility(View.GONE);
                }
            } else {
                // The product store is unavailable, so the details section is hidden as well.
                linearBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables the edit price and description only for products in productMap. It is called when a
     * page is drawn and again after selectItem, so a newly selected product becomes editable right
     * away.
     */
    private void enableEditing(Long itemId, EditText editPriceTxt, EditText txtDescription){
        if (productMap.get(itemId) != null){
            editPriceTxt.setEnabled(true);
            txtDescription.setEnabled(true);
        } else {
            editPriceTxt.setEnabled(false);
            txtDescription.setEnabled(false);
        }
    }

    /**
     * Builds the new productMap entry from the page's tag values instead of recomputing prices,
     * keeping the original and converted prices and the edit pair prepared in display. It leaves
     * the map untouched when the id is already present. When getAvailableQuantity is true it calls
     * the listener from setOnItemClickListener, so that listener must be registered before any
     * product is selected.
     */
    private void selectItem(View txtProductId, TextView txtName, CheckBox itemCheckBox, ProgressBar pgQty, LinearLayout relativeItem, View vPCurrency, View vPNPrice, View vPTPrice, View vInvNetPrice, View vInvTaxPrice, View vEditCurrency, View vEditPrice, EditText editPriceTxt, EditText txtDescription){
        Long id =(Long)  txtProductId.getTag();
        ProductObj product = (ProductObj) txtName.getTag();
        Long currency = (Long) vPCurrency.getTag();
        BigDecimal price = (BigDecimal) vPNPrice.getTag();
        BigDecimal priceWT = (BigDecimal) vPTPrice.getTag();
        BigDecimal invNetPrice = (BigDecimal) vInvNetPrice.getTag();
        BigDecimal invTaxPrice = (BigDecimal) vInvTaxPrice.getTag();
        BigDecimal edit_price = (BigDecimal) vEditPrice.getTag();
        Long edit_currency = (Long) vEditCurrency.getTag();

        if (!productMap.containsKey(id)){
            ProductObj productObj = ProductObj.createNewProduct(id, product);
            productObj.setCurrency(currency);
            productObj.setPrice(price);
            productObj.setPriceWithTax(priceWT);
            productObj.setInv_netPrice(invNetPrice);
            productObj.setInv_taxPrice(invTaxPrice);
            productObj.setEdit_price(edit_price);
            productObj.setEdit_currency(edit_currency);
            productMap.put(id, productObj);
            itemCheckBox.setChecked(true);
            relativeItem.setBackgroundResource(R.drawable.border_rectangle_blue_4);
            // The progress bar is hidden again only when the page is redrawn or the item is
            // removed.
            if(getAvailableQuantity) {
                pgQty.setVisibility(View.VISIBLE);
                onClickListener.onAddItem(productObj.getId());
            }
        }
        enableEditing(id, editPriceTxt, txtDescription);
    }

    /**
     * The prices passed in are the converted ones, and with VAT on the tax-inclusive one is used:
     * net 10 and tax 11.5 reset the edit price to 11.5. The edit-price and description texts are
     * reset before the entry is removed, so their watchers still write into the entry that is
     * about to go. Afterwards the checkbox, border, live quantity and progress bar return to the
     * unselected look.
     */
    private void removeItem(CheckBox itemCheckBox, TextView txtLiveQty, ProgressBar pgQty, LinearLayout relativeItem, View vEditPrice, EditText editPriceTxt, EditText txtDescription, Long id, BigDecimal price , BigDecimal priceWT) {

        if(isVatEnabled != null && isVatEnabled) {
            price = priceWT;
        }
        vEditPrice.setTag(price);
        editPriceTxt.setText(CurrencyHelper.setDecimalFormatWithoutComma(price, currencySelected.getDecimalPoints()));
        txtDescription.setText("");
        productMap.remove(id);
        itemCheckBox.setChecked(false);
        relativeItem.setBackgroundResource(R.drawable.border_rectangle_gray_4);
        txtLiveQty.setText("");
        txtLiveQty.setVisibility(View.GONE);
        pgQty.setVisibility(View.GONE);
    }

    /**
     * The cast assumes the item layout's root is a LinearLayout, the same view that
     * instantiateItem returned.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Registers the callback used by selectItem. It is needed only when getAvailableQuantity is
     * true.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Receives the id of each product newly added to productMap while getAvailableQuantity is
     * true.
     */
    public interface OnClickListener {
        void onAddItem(Long id);
    }


    /**
     * Returning POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged.
     * All pages are then destroyed and rebuilt through instantiateItem, which re-runs display
     * against the current productMap.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }
}
