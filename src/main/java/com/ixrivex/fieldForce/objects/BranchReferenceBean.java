/*
 * A BranchBean whose display names end with the branch reference number whenever one is set.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchReferenceBean extends BranchBean implements Serializable, IComparatorName {

    /**
     * Shadows the parent's private field of the same name. The overridden accessors read and write
     * only this copy, so the parent's field is never touched through them.
     */
    private String branchReferenceNumber;

    public BranchReferenceBean() {
    }

    @Override
    public String getBranchReferenceNumber() {
        return branchReferenceNumber;
    }

    @Override
    public void setBranchReferenceNumber(String branchReferenceNumber) {
        this.branchReferenceNumber = branchReferenceNumber;
    }

    /**
     * Builds the same full or short name as BranchBean, then adds " - " and the reference when the
     * reference is non-empty. Name "Main" with reference "R12" gives "Main - R12"; a null or empty
     * reference gives "Main".
     */
    @Override
    public String getDisplayName(Boolean fullName) {
        if (fullName) {
            return this.getBranchName()
                + (this.branchReferenceNumber == null || this.branchReferenceNumber.isEmpty() ? ""
                : " - " + this.branchReferenceNumber);
        } else {
            return (this.getBranchAltName() != null && !this.getBranchAltName().isEmpty() ? this.getBranchAltName()
                : this.getBranchName())
                + (this.branchReferenceNumber == null || this.branchReferenceNumber.isEmpty() ? ""
                : " - " + this.branchReferenceNumber);
        }
    }
}
