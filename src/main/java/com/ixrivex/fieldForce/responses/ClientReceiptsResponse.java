/*
 * Wraps a client's receipt history from the server, adding a receipt list to the status and
 * message kept by the parent bean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of erp/receiptHistory: a client's receipts in the asked date range, under "receipts".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientReceiptsResponse extends ResponseBean implements Serializable {

    /**
     * Null rather than empty when the reply leaves out "receipts", so check it before iterating.
     */
    private List<ReceiptBean> receipts;

    public ClientReceiptsResponse() {
        super();
    }

    /**
     * Builds a reply with only a status and a message, leaving receipts null.
     */
    public ClientReceiptsResponse(String status, String message) {
        super(status, message);
    }

    public List<ReceiptBean> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptBean> receipts) {
        this.receipts = receipts;
    }
}
