/*
 * Formats BigDecimal amounts with US symbols and a chosen number of optional fraction digits, with
 * or without thousands grouping. It also converts amounts between currencies using each
 * CurrenciesObj's current rate. No conversion happens when the two currencies share a currency
 * group. Invalid inputs are returned unchanged instead of raising errors.
 */
package com.ixrivex.fieldForce.utilities;

import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyHelper {

    /**
     * Scale used for the intermediate division in switchCurrencies.
     */
    public static int decimalDivideDigits = 12;
    public static final RoundingMode ROUNDING = RoundingMode.HALF_UP;

    /**
     * Builds grouped patterns with up to decimalNumber optional fraction digits; for 2 the pattern
     * ends in ".##". The US symbols give a comma for grouping and a dot for decimals.
     */
    private static DecimalFormat getDecimalFormat(int decimalNumber) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        StringBuilder decimalNumberString = new StringBuilder("");
        if (decimalNumber == 0) {
             decimalNumberString = new StringBuilder("###,###,###,###,###,###,###,###,###,###");
        } else {
            decimalNumberString = new StringBuilder("###,###,###,###,###,###,###,###,###,###.");
            for (int i = 0; i < decimalNumber; i++) {
                decimalNumberString.append("#");
            }
        }

        return new DecimalFormat(decimalNumberString.toString(), symbols);
    }

    /**
     * Formats with DecimalFormat's default HALF_EVEN rounding, dropping trailing zeros. With 2
     * decimals, 1234.565 becomes "1,234.56" and 1234.50 becomes "1,234.5". A null amount or null
     * decimals gives "".
     */
    public static String setDecimalFormat(BigDecimal amount, Integer decimals){
        if (amount != null && decimals != null){
            BigDecimal roundedAmount = new BigDecimal(amount.stripTrailingZeros().toPlainString());
            DecimalFormat format = getDecimalFormat(decimals);
            return format.format(roundedAmount);
        }
        return "";
    }

    /**
     * Same as getDecimalFormat but without grouping, so 1234.5 becomes "1234.5".
     */
    private static DecimalFormat getDecimalFormatWithoutComma(int decimalNumber) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        StringBuilder decimalNumberString = new StringBuilder("");
        if (decimalNumber == 0) {
            decimalNumberString = new StringBuilder("##############################");
        } else {
            decimalNumberString = new StringBuilder("##############################.");
            for (int i = 0; i < decimalNumber; i++) {
                decimalNumberString.append("#");
            }
        }

        return new DecimalFormat(decimalNumberString.toString(), symbols);
    }

    public static String setDecimalFormatWithoutComma(BigDecimal amount, Integer decimals){
        if (amount != null && decimals != null){
            BigDecimal roundedAmount = new BigDecimal(amount.stripTrailingZeros().toPlainString());
            DecimalFormat format = getDecimalFormatWithoutComma(decimals);
            return format.format(roundedAmount);
        }
        return "";
    }

    /**
     * Multiplies by the target rate only when the currency groups differ; the source rate is
     * checked for null but not used. The result is then rounded HALF_UP to the target's decimal
     * points. For example, 10 at rate 3.75 with 2 decimals gives 37.50. If any check fails, the
     * amount is returned untouched.
     */
    public static BigDecimal convertMainCurrency(BigDecimal amountBasic, CurrenciesObj fromCurrency, CurrenciesObj toCurrency) {
        if (amountBasic != null && fromCurrency != null && fromCurrency.getCurrentRate() != null && toCurrency != null && toCurrency.getCurrentRate() != null){
            if (fromCurrency.getCurrencyGroup().equals(toCurrency.getCurrencyGroup()) == false){
                amountBasic = amountBasic.multiply(toCurrency.getCurrentRate());
            }
            amountBasic = amountBasic.setScale(toCurrency.getDecimalPoints(), ROUNDING);
        }
        return amountBasic;
    }

    /**
     * Divides by the source rate to 12 digits, HALF_UP, then multiplies by the target rate. For
     * example, 100 with source rate 4 and target rate 2 gives 25 * 2 = 50. Zero and negative
     * amounts are returned as they are, and a source rate that is not positive skips conversion.
     */
    public static BigDecimal switchCurrencies(BigDecimal amountBasic, CurrenciesObj fromCurrency, CurrenciesObj toCurrency) {
        if (amountBasic != null && fromCurrency != null && fromCurrency.getCurrentRate() != null && fromCurrency.getCurrentRate().compareTo(BigDecimal.ZERO) > 0 && toCurrency != null && toCurrency.getCurrentRate() != null){
            if (amountBasic.compareTo(BigDecimal.ZERO) > 0 == false){
                return amountBasic;
            }
            if (!fromCurrency.getCurrencyGroup().equals(toCurrency.getCurrencyGroup())){
                amountBasic = amountBasic.divide(fromCurrency.getCurrentRate(), decimalDivideDigits, ROUNDING).multiply(toCurrency.getCurrentRate());
            }
            // Rebuilding from the plain string turns stripTrailingZeros' 5E+1 back into 50 with
            // scale 0, so callers never get exponent form.
            return new BigDecimal(amountBasic.stripTrailingZeros().toPlainString());
        } else {
            return amountBasic;
        }
    }
}
