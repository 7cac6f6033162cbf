/*
 * Adds a list of child products to an item so it can act as an expandable parent whose children
 * start out shown; when read from JSON, unknown fields are skipped, and when written, null fields
 * are dropped.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LowProductAuditBean extends ItemBean implements Parent<ProductBean> {

    private List<ProductBean> arrayList;

    public List<ProductBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<ProductBean> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public List<ProductBean> getChildList() {
        return arrayList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
