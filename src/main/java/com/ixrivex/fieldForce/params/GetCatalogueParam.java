/*
 * Request body naming the company and user whose catalogue folders are fetched, set by the
 * constructor or the setters.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of catalogue/getCataloguesFolder.
 */
public class GetCatalogueParam {

    private Integer companyId;
    private Integer userId;

    public GetCatalogueParam() {
    }

    /**
     * Order is company id, then user id; both are Integer, so reversed arguments still compile.
     */
    public GetCatalogueParam(Integer companyId, Integer userId) {
        this.companyId = companyId;
        this.userId = userId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
