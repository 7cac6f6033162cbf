/*
 * Extends ItemBean with the price entry fields for one visit. It implements Parent so the
 * expandable list can show parent rows with their children beneath them. The list view reaches
 * children through getChildList, which never returns null, while JSON reads and writes them only
 * under childPricesCollectionList.
 */
package com.ixrivex.fieldForce.objects.priceCollection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a price collection: the prices entered for it in a visit (shelf and promo price,
 * in currencyId at currencyRate) and its reference price. Parent rows hold their market
 * children in childPricesCollectionList. The item itself (id, names, parent item) and the
 * display name come from ItemBean. Sent in priceCollectionMobileParams.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceCollectionItemBean extends ItemBean implements Parent<PriceCollectionItemBean> {

    private Integer sort;
    private Integer availability;
    private BigDecimal price;
    /**
     * currency and currencyId are separate Long fields set independently; nothing here keeps them
     * equal.
     */
    private Long currency;
    private Long currencyId;
    /**
     * BigDecimal keeps the rate and prices exact; these stay null until the screen or the reply
     * sets them.
     */
    private BigDecimal currencyRate;
    private BigDecimal shelfPrice;
    private BigDecimal promoPrice;
    /**
     * Starts empty, not null: the comment watchers compare it with the typed text directly.
     */
    private String comment = "";
    private List<PriceCollectionItemBean> childPricesCollectionList;

    public PriceCollectionItemBean() {
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public BigDecimal getShelfPrice() {
        return shelfPrice;
    }

    public void setShelfPrice(BigDecimal shelfPrice) {
        this.shelfPrice = shelfPrice;
    }

    public BigDecimal getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(BigDecimal promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<PriceCollectionItemBean> getChildPricesCollectionList() {
        return childPricesCollectionList;
    }

    /**
     * Takes the list as the price collection screen builds it (a List of ItemBean holding
     * PriceCollectionItemBean children); every element must be a PriceCollectionItemBean.
     */
    @SuppressWarnings("unchecked")
    @JsonDeserialize(contentAs = PriceCollectionItemBean.class)
    public void setChildPricesCollectionList(List<? extends ItemBean> childPricesCollectionList) {
        // When Jackson calls this setter, contentAs makes it build each element as a
        // PriceCollectionItemBean, so the cast holds for parsed JSON. The cast itself is unchecked
        // at runtime. A list holding another ItemBean subtype is stored without error and fails
        // with ClassCastException only when an element is read as PriceCollectionItemBean. The
        // list is stored by reference, not copied.
        this.childPricesCollectionList = (List<PriceCollectionItemBean>) childPricesCollectionList;
    }

    /**
     * Shallow copy: the child list is shared with the original until a caller replaces it.
     */
    @Override
    public Object clone() {
        try {
            // The catch turns CloneNotSupportedException into an unchecked RuntimeException, so
            // callers need no try.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @JsonIgnore
    public List<PriceCollectionItemBean> getChildList() {
        // When no children were set, a new empty list is returned on each call. Adding to it does
        // not attach children to this bean; setChildPricesCollectionList does that.
        if (childPricesCollectionList != null) {
            return childPricesCollectionList;
        }
        return new ArrayList<>();
    }

    @Override
    @JsonIgnore
    public boolean isInitiallyExpanded() {
        // Always false, so every parent row starts collapsed.
        return false;
    }
}
