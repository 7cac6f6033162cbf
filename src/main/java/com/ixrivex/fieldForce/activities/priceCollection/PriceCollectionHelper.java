/*
 * Decides how one item's entered prices move to a newly selected currency and builds fresh price
 * rows from catalogue products. convertPrices compares the entered shelf and promo prices with the
 * latest fetched prices for the same item. A match means the price is treated as an old one and
 * re-derived from the fetched initial price, while an unmatched price is converted from the
 * entry's own currency only when convertAllPrices is set. The call records whether anything
 * matched, and isNotOldPrice reports that result, so it must be read right after convertPrices.
 * setNewPriceCollectionItemBean creates a row from a product, seeded with its latest fetched
 * price.
 */
package com.ixrivex.fieldForce.activities.priceCollection;

import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionBranchItemBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class PriceCollectionHelper {

    /**
     * Reset at the start of every convertPrices call and set when either price matches; it is
     * meaningful only for the most recent call.
     */
    private boolean checkIfOldPrice;

    public boolean isNotOldPrice() {
        return !checkIfOldPrice;
    }

    PriceCollectionItemBean convertPrices(PriceCollectionItemBean pcObj,
                                          Map<Long, PriceCollectionBranchItemBean> itemLatestPrice_Map,
                                          List<CurrenciesObj> currenciesList,
                                          CurrenciesObj selectedCurrency,
                                          boolean convertAllPrices) {
        checkIfOldPrice = false;
        PriceCollectionBranchItemBean priceCollectionBranchItemBean;
        // Without a fetched price for this item, pcObj is returned untouched and the flag stays
        // false.
        if (itemLatestPrice_Map != null && itemLatestPrice_Map.size() > 0) {
            priceCollectionBranchItemBean = itemLatestPrice_Map.get(pcObj.getId());
            if (priceCollectionBranchItemBean != null) {
                /* Shelf Price Comparison*/
                boolean matchShelfPrice = false;
                BigDecimal fetchedShelfPrice = priceCollectionBranchItemBean.getShelfPrice();
                BigDecimal currentShelfPrice = pcObj.getShelfPrice();
                if (fetchedShelfPrice != null && currentShelfPrice != null) {
                    // Same price, older price
                    if (fetchedShelfPrice.compareTo(currentShelfPrice) == 0) {
                        matchShelfPrice = true;
                        checkIfOldPrice = true;
                    } else {
                        // Old price rounded to 5 decimals
                        BigDecimal firstPrice = BigDecimalHelper.GetNumber(CurrencyHelper.setDecimalFormatWithoutComma(priceCollectionBranchItemBean.getShelfPrice(), 5).trim());
                        if (firstPrice != null && firstPrice.compareTo(pcObj.getShelfPrice()) == 0) { // Old price,same price but more precise
                            matchShelfPrice = true;
                            checkIfOldPrice = true;
                        }
                    }
                }

                boolean matchPromoPrice = false;
                // Promo price Comparison
                BigDecimal fetchedPromoPrice = priceCollectionBranchItemBean.getPromoPrice();
                BigDecimal currentPromoPrice = pcObj.getPromoPrice();
                if (fetchedPromoPrice != null && currentPromoPrice != null) {
                    // Same price, older price
                    if (fetchedPromoPrice.compareTo(currentPromoPrice) == 0) {
                        matchPromoPrice = true;
                        checkIfOldPrice = true;
                    } else {
                        // Old price rounded to 5 decimals
                        BigDecimal firstPrice = BigDecimalHelper.GetNumber(CurrencyHelper.setDecimalFormatWithoutComma(priceCollectionBranchItemBean.getPromoPrice(), 5).trim());
                        if (firstPrice != null && firstPrice.compareTo(pcObj.getPromoPrice()) == 0) { // Old price,same price but more precise
                            matchPromoPrice = true;
                            checkIfOldPrice = true;
                        }
                    }
                }

                // The flag is set if either price matched. A price that did not match is converted
                // only when convertAllPrices is true.
                if (checkIfOldPrice || convertAllPrices) {
                    // if old price || convert current price regardless old price to current currency
                    CurrenciesObj initial_currency = null;
                    // Both currency lookups scan the store's list by id and leave null when
                    // nothing matches.
                    if (priceCollectionBranchItemBean.getInitial_currencyId() != null && selectedCurrency.getId() != null) {
                        for (int i = 0; i < currenciesList.size(); i++) {
                            if (priceCollectionBranchItemBean.getInitial_currencyId().equals(currenciesList.get(i).getId())) {
                                initial_currency = currenciesList.get(i);
                                break;
                            }
                        }
                    }
                    CurrenciesObj current_currency = null;
                    if (pcObj.getCurrencyId() != null && selectedCurrency.getId() != null) {
                        for (int i = 0; i < currenciesList.size(); i++) {
                            if (pcObj.getCurrencyId().equals(currenciesList.get(i).getId())) {
                                current_currency = currenciesList.get(i);
                                break;
                            }
                        }
                    }
                    pcObj.setCurrencyId(selectedCurrency.getId());
                    // A matched price is rebuilt from the initial fetched value and currency, not
                    // from the entered value, so earlier conversions do not compound.
                    if (matchShelfPrice) { // if old price, switch currency to current currency from initial currency
                        pcObj.setShelfPrice(CurrencyHelper.switchCurrencies(priceCollectionBranchItemBean.getInitial_shelfPrice(), initial_currency, selectedCurrency));
                    } else if (convertAllPrices) {  // convert regardless old or new price
                        pcObj.setShelfPrice(CurrencyHelper.switchCurrencies(pcObj.getShelfPrice(), current_currency, selectedCurrency));
                    }
                    if (matchPromoPrice) { // if old price, switch currency to current currency from initial currency
                        pcObj.setPromoPrice(CurrencyHelper.switchCurrencies(priceCollectionBranchItemBean.getInitial_promoPrice(), initial_currency, selectedCurrency));
                    } else if (convertAllPrices) { // convert regardless old or new price
                        pcObj.setPromoPrice(CurrencyHelper.switchCurrencies(pcObj.getPromoPrice(), current_currency, selectedCurrency));
                    }
                }
            }
        }
        return pcObj;
    }

    /**
     * The currencyId argument is only a default: a fetched price for the item replaces it along
     * with the shelf and promo prices. The map must not be null; the activity always passes a
     * non-null one.
     */
    protected PriceCollectionItemBean setNewPriceCollectionItemBean(ProductObj p,
                                                                    Long parentItemId,
                                                                    Long currencyId,
                                                                    Map<Long, PriceCollectionBranchItemBean> itemLatesPrice_Map) {

        PriceCollectionItemBean parentBean = new PriceCollectionItemBean();
        parentBean.setId(p.getId());
        parentBean.setName(p.getName());
        parentBean.setAltName(p.getAltname());
        parentBean.setParentItemId(parentItemId);
        parentBean.setCurrencyId(currencyId);
        // The product's own price and currency are kept separately from the collected shelf and
        // promo prices.
        parentBean.setPrice(p.getPrice());
        parentBean.setCurrency(p.getCurrencyId());

        PriceCollectionBranchItemBean branchItemBean = itemLatesPrice_Map.get(p.getId());
        if (branchItemBean != null) {
            parentBean.setCurrencyId(branchItemBean.getCurrencyId());
            parentBean.setShelfPrice(branchItemBean.getShelfPrice());
            parentBean.setPromoPrice(branchItemBean.getPromoPrice());
        }
        return parentBean;
    }
}
