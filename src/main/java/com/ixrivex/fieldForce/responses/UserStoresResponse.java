/*
 * Wraps the user's store list from the server, together with the status and message kept by the
 * parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.StoreBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v1/merchandiserService/user-stores: the user's stores with their branches, under
 * "stores". Read by Gson on the Retrofit call (field names) and by Jackson in ServerDataProvider
 * (getters).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserStoresResponse extends ResponseBean implements Serializable {

    /**
     * The field and the getter must both stay named for "stores", because one serializer reads the
     * field and the other reads the getter; null when the key is missing.
     */
    private List<StoreBean> stores;

    public UserStoresResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving stores null.
     */
    public UserStoresResponse(String status, String message) {
        super(status, message);
    }

    public List<StoreBean> getStores() {
        return stores;
    }

    public void setStores(List<StoreBean> stores) {
        this.stores = stores;
    }
}
