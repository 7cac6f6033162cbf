/*
 * Returns two separate lists instead of a single "data" field: ShareOfShelfReasonBean entries
 * under "shareOfShelfReasons" and ShareOfShelfUnitBean entries under "shareOfShelfUnits", next to
 * ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OtherCompanyDataResponse extends ResponseBean {

    /**
     * Each list is read and written on its own, and either can be null; NON_NULL then drops just
     * that key while the other still appears.
     */
    private List<ShareOfShelfReasonBean> shareOfShelfReasons;
    private List<ShareOfShelfUnitBean> shareOfShelfUnits;

    public OtherCompanyDataResponse() {

    }

    /**
     * Sets only status and message, so both lists start out null.
     */
    public OtherCompanyDataResponse(String status, String message) {
        super(status, message);
    }

    public List<ShareOfShelfUnitBean> getShareOfShelfUnits() {
        return shareOfShelfUnits;
    }

    public void setShareOfShelfUnits(List<ShareOfShelfUnitBean> shareOfShelfUnits) {
        this.shareOfShelfUnits = shareOfShelfUnits;
    }

    public List<ShareOfShelfReasonBean> getShareOfShelfReasons() {
        return shareOfShelfReasons;
    }

    public void setShareOfShelfReasons(List<ShareOfShelfReasonBean> shareOfShelfReasons) {
        this.shareOfShelfReasons = shareOfShelfReasons;
    }
}
