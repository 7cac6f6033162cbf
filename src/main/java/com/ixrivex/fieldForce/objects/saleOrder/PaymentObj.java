/*
 * Holds one receipt payment for JSON exchange and for local use: the raw amount and cheque date
 * next to their preformatted text, plus currency and rate, bank and cheque details, and an image
 * reference. The two image maps carry JsonIgnore, so they never reach or come from JSON. clone
 * returns a copy that shares them.
 */
package com.ixrivex.fieldForce.objects.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * One payment of a receipt: its method, amount and currency, and for a cheque the bank, number,
 * date (epoch milliseconds) and image. payment_id numbers the payments of a receipt. The history
 * shows the server's preformatted _amount and _chequeDate; the image maps are local only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentObj implements Cloneable, Serializable {

    /**
     * Jackson takes the key from getPayment_id, so the JSON key is payment_id, underscore
     * included.
     */
    private Long payment_id;
    private Integer method;
    private String methodName;
    private BigDecimal amount;
    /**
     * _amount and _chequeDate are text fields beside the numeric amount and chequeDate. Setting
     * one does not update its partner, so the two can disagree.
     */
    private String _amount;
    private Long currency;
    /**
     * currencyRate is a BigDecimal, so compare values with compareTo, because equals also checks
     * scale.
     */
    private BigDecimal currencyRate;
    private Long bankId;
    private String bankName;
    private String chequeNumber;
    /**
     * chequeDate is a boxed Long of epoch milliseconds: for example, 86400000 is one day after the
     * epoch. Null means there is no cheque date, and unboxing it would throw.
     */
    private Long chequeDate;
    private String _chequeDate;
    private String imageRef;
    @JsonIgnore
    private Map<String, ImageObj> imageMap;
    @JsonIgnore
    private Map<String, ImageObj> old_imageMap;

    public PaymentObj() {
    }

    public Long getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(Long payment_id) {
        this.payment_id = payment_id;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String get_amount() {
        return _amount;
    }

    public void set_amount(String _amount) {
        this._amount = _amount;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public Long getChequeDate() {
        return chequeDate;
    }

    public void setChequeDate(Long chequeDate) {
        this.chequeDate = chequeDate;
    }

    public String get_chequeDate() {
        return _chequeDate;
    }

    public void set_chequeDate(String _chequeDate) {
        this._chequeDate = _chequeDate;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public Map<String, ImageObj> getOld_imageMap() {
        return old_imageMap;
    }

    public void setOld_imageMap(Map<String, ImageObj> old_imageMap) {
        this.old_imageMap = old_imageMap;
    }

    /**
     * Shallow copy: the image maps are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // This call works only because the class implements Cloneable; without that interface,
        // super.clone throws CloneNotSupportedException. The BigDecimal fields are shared too, but
        // they are immutable, so only the maps can change through either copy.
        return super.clone();
    }
}
