/*
 * Holds one currency with a primary and an alternate form of its name, symbol and code, plus a
 * rate, a group id, a decimal-place count and a default flag. The three display getters choose
 * between the two forms by language. When the caller is in the default language, the primary value
 * comes back unchanged. Otherwise the alternate value is used only when it is non-empty. The class
 * is Serializable and Cloneable, so instances can be copied.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CurrenciesObj implements Serializable, Cloneable {

    private Long id;
    private Long currencyGroup;
    private String name;
    private String altname;
    private String symbol;
    private String altsymbol;
    private String code;
    private String altcode;
    private BigDecimal currentRate;
    /**
     * Public and primitive, unlike the other fields, so it defaults to false and is also reachable
     * without a getter.
     */
    public boolean isDefault ;
    private int decimalPoints;

    /**
     * Object.clone gives a shallow field-by-field copy. The String, Long and BigDecimal fields are
     * immutable, so the copy and the original share values that cannot be changed through either
     * object.
     */
    @Override
    public Object clone() throws
            CloneNotSupportedException
    {
        return super.clone();
    }
    public CurrenciesObj() {
    }

    /**
     * Assigns each argument straight to its field, with no null or range checks; decimalPoints is
     * taken as given.
     */
    public CurrenciesObj(Long id, Long currencyGroup, String name, String altname, String symbol, String altsymbol, String code, String altcode, BigDecimal currentRate, boolean isDefault,int decimalPoints) {
        this.id = id;
        this.currencyGroup = currencyGroup;
        this.name = name;
        this.altname = altname;
        this.symbol = symbol;
        this.altsymbol = altsymbol;
        this.code = code;
        this.altcode = altcode;
        this.currentRate = currentRate;
        this.isDefault = isDefault;
        this.decimalPoints = decimalPoints;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCurrencyGroup() {
        return currencyGroup;
    }

    public void setCurrencyGroup(Long currencyGroup) {
        this.currencyGroup = currencyGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    public String getAltsymbol() {
        return altsymbol;
    }

    public void setAltsymbol(String altsymbol) {
        this.altsymbol = altsymbol;
    }

    public String getAltcode() {
        return altcode;
    }

    public void setAltcode(String altcode) {
        this.altcode = altcode;
    }

    public BigDecimal getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(BigDecimal currentRate) {
        this.currentRate = currentRate;
    }

    public int getDecimalPoints() {
        return decimalPoints;
    }

    public void setDecimalPoints(int decimalPoints) {
        this.decimalPoints = decimalPoints;
    }

    /**
     * isDefaultLanguage must not be null, because unboxing it throws. When it is true, name is returned
     * as-is even if null. Otherwise altname is used unless it is null or empty, in which case it
     * falls back to name.
     */
    public String getCurrencyDisplayName(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return name;
        } else {
            if (altname != null && !altname.isEmpty()) {
                return altname;
            } else {
                return name;
            }
        }
    }

    /**
     * Follows the same rules as the display name. For example, with isDefaultLanguage false and
     * altsymbol "", the empty check fails and symbol is returned. A null Boolean argument throws
     * when it is unboxed.
     */
    public String getCurrencyDisplaySymbol(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return symbol;
        } else {
            if (altsymbol != null && !altsymbol.isEmpty()) {
                return altsymbol;
            } else {
                return symbol;
            }
        }
    }

    /**
     * Applies the same fallback to the code. With isDefaultLanguage false, altcode "ABC" is
     * returned as is, while a null altcode falls back to code, which may itself be null.
     */
    public String getCurrencyDisplayCode(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) {
            return code;
        } else {
            if (altcode != null && !altcode.isEmpty()) {
                return altcode;
            } else {
                return code;
            }
        }
    }

}
