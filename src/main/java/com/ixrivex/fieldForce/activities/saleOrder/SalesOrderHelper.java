/*
 * Prices products for a sale order in a chosen currency and totals them. getProductObj builds a
 * copy of one product whose invoice net and tax prices are converted from the product's currency,
 * or the currency of its entry in the price map, into fromCurrency, with its edit price seeded and
 * converted the same way. changeCurrency applies a similar conversion in place to every product of
 * a map when the order's currency changes: edit prices still equal to the old invoice prices
 * follow the new ones, while other edit prices are converted. The total methods then sum unit
 * price times product quantity over such a map, and getEditNetTaxTQtyAmount first rounds each unit
 * price to the currency's decimal points.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderHelperBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalesOrderHelper {

    public static String edit_SO = "editSO";
    public static String new_SO = "newSO";

    /*
    * Returns a copy of the product with its prices converted into the given currency.
    * */
    public static ProductObj getProductObj(ProductObj productObj, Map<Long, PriceObj> prices,
                                           List<CurrenciesObj> items, CurrenciesObj fromCurrency, Boolean noTTCInheritance) {

        if (productObj == null) {
            return null;
        }

        // Start from the product's own currency and prices; a price-map entry for the product id
        // replaces all three, but only when both its net and TTC prices are set.
        Long originalCurrency = productObj.getCurrency();
        BigDecimal originaNetPrice = productObj.getPrice();
        BigDecimal originalTaxPrice = productObj.getPriceWithTax();

        BigDecimal editPrice = productObj.getEdit_price();
        Long editCurrency = productObj.getEdit_currency();

        if (prices != null) {
            PriceObj priceObj = prices.get(productObj.getId());
            if (priceObj != null && priceObj.getPrice() != null && priceObj.getPriceTTC() != null) {

                originaNetPrice = priceObj.getPrice();
                originalTaxPrice = priceObj.getPriceTTC();
                originalCurrency = priceObj.getCurrency();
            }
        }

        // Seeding uses the unconverted price and its currency, so the edit-price conversion below
        // also brings the seeded value into fromCurrency. Example: net 10 in currency group 2 with
        // noTTCInheritance null seeds edit price 10 in group 2, which is then converted if items
        // holds group 2 and fromCurrency is another group.
        if (editPrice == null) {

            // only if not changed before insert taxPrice | netPrice
            if (noTTCInheritance != null && noTTCInheritance) {
                editPrice = originalTaxPrice;
            } else {
                editPrice = originaNetPrice;
            }

            editCurrency = originalCurrency;
        }

        BigDecimal invNetPrice = originaNetPrice;
        BigDecimal invTaxPrice = originalTaxPrice;

        // Stays null, leaving the invoice prices equal to the unconverted prices, unless both
        // currencies are known, their groups differ and items holds a CurrenciesObj for the
        // original group.
        CurrenciesObj original = null;

        // switching prices to fromCurrency
        if (originalCurrency != null && fromCurrency != null && !originalCurrency.equals(fromCurrency.getCurrencyGroup())) {

            if (items != null) {
                for (CurrenciesObj currenciesObj : items) {
                    if (currenciesObj.getCurrencyGroup().equals(originalCurrency)) {
                        original = currenciesObj;
                        break;
                    }

                }
            }

        }

        if (original != null) {
            invNetPrice = CurrencyHelper.switchCurrencies(originaNetPrice, original, fromCurrency);
            invTaxPrice = CurrencyHelper.switchCurrencies(originalTaxPrice, original, fromCurrency);
        }

        // switching editPrice to fromCurrency
        CurrenciesObj referencEditCurrency = null;
        // Same lookup done separately for the edit price, because an edit price set earlier may
        // carry a currency different from the price currency.
        if (editCurrency != null && fromCurrency != null && !editCurrency.equals(fromCurrency.getCurrencyGroup())) {

            if (items != null) {
                for (CurrenciesObj currenciesObj : items) {
                    if (currenciesObj.getCurrencyGroup().equals(editCurrency)) {
                        referencEditCurrency = currenciesObj;
                        break;
                    }
                }
            }
        }

        // The edit price is converted to fromCurrency, and edit_currency below is set to match.
        if (referencEditCurrency != null) {
            editPrice = CurrencyHelper.switchCurrencies(editPrice, referencEditCurrency, fromCurrency);
            editCurrency = fromCurrency.getCurrencyGroup();
        }

        // This method sets fields only on the copy, which keeps the original price and currency
        // beside the converted invoice prices and the edit price.
        ProductObj returnProduct = ProductObj.createNewProduct(productObj.getId(), productObj);


        returnProduct.setCurrency(originalCurrency);
        returnProduct.setPrice(originaNetPrice);
        returnProduct.setPriceWithTax(originalTaxPrice);

        returnProduct.setInv_netPrice(invNetPrice);
        returnProduct.setInv_taxPrice(invTaxPrice);
        returnProduct.setEdit_price(editPrice);
        returnProduct.setEdit_currency(editCurrency);

        return returnProduct;

    }

    /**
     * Sums edit price times quantity over a snapshot of the map's values, skipping products
     * missing either; returns null, not zero, when the map is null or empty or no product
     * qualifies. Example: edit prices 2.5 and 1 with quantities 4 and 3 give 10.0 + 3 = 13.0.
     */
    public static BigDecimal getEditAmount(LinkedHashMap<Long, ProductObj> products) {

        BigDecimal total = null;

        if (products != null) {
            for (ProductObj productObj : new ArrayList<>(products.values())) {

                if (productObj.getEdit_price() != null && productObj.getProduct_qty() != null) {

                    if (total == null) {
                        total = BigDecimal.ZERO;
                    }

                    total = total.add(productObj.getEdit_price().multiply(productObj.getProduct_qty()));
                }
            }
        }

        return total;
    }

    /**
     * Same rules as getEditAmount, using the invoice net price.
     */
    public static BigDecimal getNetAmount(LinkedHashMap<Long, ProductObj> products) {

        BigDecimal total = null;

        if (products != null) {
            for (ProductObj productObj : new ArrayList<>(products.values())) {

                if (productObj.getInv_netPrice() != null && productObj.getProduct_qty() != null) {

                    if (total == null) {
                        total = BigDecimal.ZERO;
                    }

                    total = total.add(productObj.getInv_netPrice().multiply(productObj.getProduct_qty()));
                }
            }
        }

        return total;
    }

    /**
     * Same rules as getEditAmount, using the invoice tax price.
     */
    public static BigDecimal getTaxAmount(LinkedHashMap<Long, ProductObj> products) {

        BigDecimal total = null;

        if (products != null) {
            for (ProductObj productObj : new ArrayList<>(products.values())) {

                if (productObj.getInv_taxPrice() != null && productObj.getProduct_qty() != null) {
                    if (total == null) {
                        total = BigDecimal.ZERO;
                    }

                    total = total.add(productObj.getInv_taxPrice().multiply(productObj.getProduct_qty()));
                }
            }
        }

        return total;
    }

    /**
     * Unlike the amount totals this starts at zero, so a null or empty map gives 0 instead of
     * null; null quantities are skipped.
     */
    public static BigDecimal getTotalQty(LinkedHashMap<Long, ProductObj> products) {

        BigDecimal totalQty = BigDecimal.ZERO;

        if (products != null) {
            for (ProductObj productObj : new ArrayList<>(products.values())) {
                if (productObj.getProduct_qty() != null) {
                    totalQty = totalQty.add(productObj.getProduct_qty());
                }
            }
        }

        return totalQty;
    }

    /**
     * Computes all four totals in one pass and never returns a null total. It writes zero into any
     * missing invoice or edit price on the products themselves, and rounds each unit price to
     * currenciesObj's decimal points with CurrencyHelper.ROUNDING before multiplying, so its
     * totals can differ from getNetAmount and the others; currenciesObj must be non-null whenever
     * the map has products.
     */
    static SaleOrderHelperBean getEditNetTaxTQtyAmount(CurrenciesObj currenciesObj, LinkedHashMap<Long, ProductObj> products) {

        BigDecimal totalQty = BigDecimal.ZERO;

        BigDecimal totalNetAmount = BigDecimal.ZERO;
        BigDecimal totalTaxAmount = BigDecimal.ZERO;
        BigDecimal totalEditAmount = BigDecimal.ZERO;


        if (products != null) {
            for (ProductObj productObj : new ArrayList<>(products.values())) {

                if (productObj.getInv_netPrice() == null) {
                    productObj.setInv_netPrice(new BigDecimal(0));
                }
                if (productObj.getInv_taxPrice() == null) {
                    productObj.setInv_taxPrice(new BigDecimal(0));
                }
                if (productObj.getEdit_price() == null) {
                    productObj.setEdit_price(new BigDecimal(0));
                }

                // all prices are rounded to the currency's decimal points
                BigDecimal pInvNetPrice = productObj.getInv_netPrice()
                        .setScale(currenciesObj.getDecimalPoints(), CurrencyHelper.ROUNDING);
                BigDecimal pInvTaxPrice = productObj.getInv_taxPrice()
                        .setScale(currenciesObj.getDecimalPoints(), CurrencyHelper.ROUNDING);
                BigDecimal pEditPrice = productObj.getEdit_price()
                        .setScale(currenciesObj.getDecimalPoints(), CurrencyHelper.ROUNDING);


                // Example with 2 decimal points: a net price of 3.5 becomes 3.50 and, with
                // quantity 2, adds 7.00 to the net total; a null quantity adds nothing to any
                // total.
                if (productObj.getProduct_qty() != null) {
                    totalQty = totalQty.add(productObj.getProduct_qty());
                }

                if (pInvNetPrice != null && productObj.getProduct_qty() != null) {

                    if (totalNetAmount == null) {
                        totalNetAmount = BigDecimal.ZERO;
                    }

                    totalNetAmount = totalNetAmount.add(pInvNetPrice.multiply(productObj.getProduct_qty()));
                }

                if (pInvTaxPrice != null && productObj.getProduct_qty() != null) {
                    if (totalTaxAmount == null) {
                        totalTaxAmount = BigDecimal.ZERO;
                    }

                    totalTaxAmount = totalTaxAmount.add(pInvTaxPrice.multiply(productObj.getProduct_qty()));
                }

                if (pEditPrice != null && productObj.getProduct_qty() != null) {
                    if (totalEditAmount == null) {
                        totalEditAmount = BigDecimal.ZERO;
                    }

                    totalEditAmount = totalEditAmount.add(pEditPrice.multiply(productObj.getProduct_qty()));
                }
            }
        }

        return new SaleOrderHelperBean(totalQty, totalNetAmount, totalTaxAmount, totalEditAmount);
    }

    /**
     * Re-prices every product of the map in place for fromCurrency and returns nothing.
     * editCurrency is one currency applied to the edit prices of all products, not each product's
     * own edit_currency.
     */
    public static void changeCurrency(LinkedHashMap<Long, ProductObj> products, Map<Long, PriceObj> prices,
                                      List<CurrenciesObj> items, CurrenciesObj fromCurrency, CurrenciesObj editCurrency, Boolean noTTCInheritance) {

        if (products != null) {

            for (Map.Entry<Long, ProductObj> entry : products.entrySet()) {

                ProductObj productObj = entry.getValue();

                // A product counts as edited unless its edit price equals, by compareTo so scale
                // is ignored (2.0 equals 2.00), the invoice net or tax price from the previous
                // pricing; a null edit price also counts as edited.
                boolean isEdited = true;

                // These start as the unconverted prices and become the new invoice prices when no
                // conversion applies.
                BigDecimal editPrice = productObj.getPrice();
                BigDecimal editTaxPrice = productObj.getPriceWithTax();

                if (productObj.getEdit_price() != null &&
                        ((productObj.getInv_netPrice() != null && productObj.getEdit_price().compareTo(productObj.getInv_netPrice()) == 0)
                                || (productObj.getInv_taxPrice() != null && productObj.getEdit_price().compareTo(productObj.getInv_taxPrice()) == 0))
                ) {

                    // edit price still equals the net or tax price, so it has not been edited yet
                    isEdited = false;
                }


                Long pCurrency = productObj.getCurrency();


                // Unlike getProductObj, a price-map entry only changes which currency the
                // product's own price and priceWithTax are read in; the amounts still come from
                // the product.
                if (prices != null) {
                    PriceObj priceObj = prices.get(productObj.getId());
                    if (priceObj != null && priceObj.getPrice() != null && priceObj.getPriceTTC() != null) {
                        pCurrency = priceObj.getCurrency();
                    }
                }


                CurrenciesObj original = null;
                if (pCurrency != null && fromCurrency != null && !pCurrency.equals(fromCurrency.getCurrencyGroup())) {

                    if (items != null) {
                        for (CurrenciesObj currenciesObj : items) {
                            if (currenciesObj.getCurrencyGroup().equals(pCurrency)) {
                                original = currenciesObj;
                                break;
                            }
                        }
                    }
                }

                if (original != null) {
                    editPrice = CurrencyHelper.switchCurrencies(productObj.getPrice(), original, fromCurrency);
                    editTaxPrice = CurrencyHelper.switchCurrencies(productObj.getPriceWithTax(), original, fromCurrency);
                }


                // Invoice prices are replaced on every product, whether or not the edit price is
                // touched below.
                productObj.setInv_netPrice(editPrice);
                productObj.setInv_taxPrice(editTaxPrice);


                // Edit prices change only when the edit currency group differs from fromCurrency's
                // group; otherwise edit price and edit currency stay as they were.
                if (editCurrency != null && fromCurrency != null && !editCurrency.getCurrencyGroup().equals(fromCurrency.getCurrencyGroup())) {

                    // first time setting NP or TP as Edit Price
                    if (!isEdited) {

                        // An unedited price follows the new invoice prices: the converted net
                        // price, or the converted tax price when noTTCInheritance is true.
                        // Example: invoice net 10, tax 12 and edit 12 mark the product unedited,
                        // so it takes whichever new invoice price the flag picks.
                        if (noTTCInheritance != null && noTTCInheritance) {
                            editPrice = editTaxPrice;
                        }

                    } else {
                        // An edited price keeps its value, moved from editCurrency into
                        // fromCurrency.
                        editPrice = CurrencyHelper.switchCurrencies(productObj.getEdit_price(), editCurrency, fromCurrency);
                    }

                    productObj.setEdit_price(editPrice);
                    // With the edit currency now equal to fromCurrency's group, getProductObj,
                    // which converts only when a product's edit currency differs from
                    // fromCurrency, leaves this edit price unconverted.
                    productObj.setEdit_currency(fromCurrency.getCurrencyGroup());

                }
            }
        }
    }


}
