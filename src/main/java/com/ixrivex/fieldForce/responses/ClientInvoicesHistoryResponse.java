/*
 * Response wrapper returning a list of InvoiceHBean entries under "data", with the inherited
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientInvoicesHistoryResponse extends ResponseBean implements Serializable {

    /**
     * When the list is null, NON_NULL leaves "data" out entirely; when it is empty, the JSON
     * carries "data": [], so readers should accept both forms.
     */
    private List<InvoiceHBean> data;

    public ClientInvoicesHistoryResponse(){
        super();
    }

    public ClientInvoicesHistoryResponse(String status,String message){
        super(status,message);
    }


    public List<InvoiceHBean> getData() {
        return data;
    }

    public void setData(List<InvoiceHBean> data) {
        this.data = data;
    }
}
