/*
 * Pairs a placement id with a list of barcode strings as a Serializable, Jackson-mapped bean.
 * Jackson uses the no-argument constructor when reading, and the two-argument one builds the bean
 * directly.
 */
package com.ixrivex.fieldForce.objects.barcodeAudits;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlacementBarcodesAudit implements Serializable {

    private Long placementId;
    private List<String> barcodes;

    public PlacementBarcodesAudit() {}

    /**
     * The list is stored as passed, not copied, so later changes by the caller show through; a
     * null list is kept and left out of the JSON.
     */
    public PlacementBarcodesAudit(Long placementId, List<String> barcodes) {
        this.placementId = placementId;
        this.barcodes = barcodes;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public List<String> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(List<String> barcodes) {
        this.barcodes = barcodes;
    }
}
