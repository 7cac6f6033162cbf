/*
 * Response wrapper holding a list of AgeingReportItemBean rows under "data", with status and
 * message kept by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.ageingReport.AgeingReportItemBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgeingReportResponse extends ResponseBean implements Serializable {

    /**
     * A null list is left out of the JSON because of NON_NULL, but an empty list is still written
     * as [], so anyone reading the JSON back must handle both cases.
     */
    private List<AgeingReportItemBean> data;

    public AgeingReportResponse(){
        super();
    }

    public AgeingReportResponse(String status,String message){
        super(status,message);
    }

    public List<AgeingReportItemBean> getData() {
        return data;
    }

    public void setData(List<AgeingReportItemBean> data) {
        this.data = data;
    }
}
