/*
 * Request holder for a user's stores, filled only through setters.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of v1/merchandiserService/branches: the user id and the company id.
 */
public class GetStoresParam {

    /**
     * Holds the user's id, not the id of a store or of this request.
     */
    private Integer id;
    private Integer company;

    public GetStoresParam() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }
}
