/*
 * Wraps a client's sale-order history from the server, adding an order list to the status and
 * message kept by the parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of saleOrder/saleOrderHistory: a client's sale orders in the asked date range, under
 * "saleOrders".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientSaleOrderResponse extends ResponseBean implements Serializable {

    /**
     * Null rather than empty when the reply leaves out "saleOrders"; each element is deserialised
     * as a SaleOrder.
     */
    private List<SaleOrder> saleOrders;

    public ClientSaleOrderResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving saleOrders null.
     */
    public ClientSaleOrderResponse(String status, String message) {
        super(status, message);
    }

    public List<SaleOrder> getSaleOrders() {
        return saleOrders;
    }

    public void setSaleOrders(List<SaleOrder> saleOrders) {
        this.saleOrders = saleOrders;
    }
}
