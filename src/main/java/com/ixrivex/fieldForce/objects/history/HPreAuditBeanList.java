/*
 * Groups pre-audit history beans under one section title and carries an expand flag, presumably
 * for a collapsible list view. Jackson ignores unknown properties and omits nulls, but the
 * primitive boolean is always written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPreAuditBeanList implements Serializable {

    private String sectionTitle;

    private List<HPreAuditBean> pre_audits;

    /**
     * Exposed through isExpand and setExpand, so the flag's bean property name is expand, and it
     * defaults to false.
     */
    private boolean isExpand;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public List<HPreAuditBean> getPre_audits() {
        return pre_audits;
    }

    public void setPre_audits(List<HPreAuditBean> pre_audits) {
        this.pre_audits = pre_audits;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
