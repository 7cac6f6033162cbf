/*
 * Response envelope holding an HSurveyBean list as "data", together with the status and message
 * kept by ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.survey.HSurveyBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyResponse extends ResponseBean implements Serializable {

    private List<HSurveyBean> data;

    public HSurveyResponse() {

    }

    /**
     * Sets only the inherited status and message; data stays null and is omitted when the object
     * is serialized.
     */
    public HSurveyResponse(String status, String message) {
        super(status, message);
    }

    public List<HSurveyBean> getData() {
        return data;
    }

    public void setData(List<HSurveyBean> data) {
        this.data = data;
    }
}
