/*
 * Represents a price collection row that can also act as a group: it implements the
 * expandable-list Parent interface with itself as the child type, so a row's
 * visitPriceCollectionBeans are shown beneath it. Prices are kept as strings, and Jackson ignores
 * unknown properties and omits nulls when writing.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPriceCollectionBean implements Parent<HPriceCollectionBean>, Serializable {
    private String itemName;

    private String brandName;

    private String parentItemName;

    /**
     * Shelf and promo prices are strings with get_/set_ accessors, so any numeric use must parse
     * them.
     */
    private String _shelfPrice;

    private String _promoPrice;

    private String comment;

    /**
     * Starts as an empty list, but the setter or JSON input can replace it with null, which
     * getChildList guards against.
     */
    private List<HPriceCollectionBean> visitPriceCollectionBeans = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getParentItemName() {
        return parentItemName;
    }

    public void setParentItemName(String parentItemName) {
        this.parentItemName = parentItemName;
    }

    public String get_shelfPrice() {
        return _shelfPrice;
    }

    public void set_shelfPrice(String _shelfPrice) {
        this._shelfPrice = _shelfPrice;
    }

    public String get_promoPrice() {
        return _promoPrice;
    }

    public void set_promoPrice(String _promoPrice) {
        this._promoPrice = _promoPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<HPriceCollectionBean> getVisitPriceCollectionBeans() {
        return visitPriceCollectionBeans;
    }

    public void setVisitPriceCollectionBeans(List<HPriceCollectionBean> visitPriceCollectionBeans) {
        this.visitPriceCollectionBeans = visitPriceCollectionBeans;
    }

    @Override
    @JsonIgnore
    public List<HPriceCollectionBean> getChildList() {
        if (visitPriceCollectionBeans != null) {
            return visitPriceCollectionBeans;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Returns true on every call, so each group starts expanded regardless of its contents.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
