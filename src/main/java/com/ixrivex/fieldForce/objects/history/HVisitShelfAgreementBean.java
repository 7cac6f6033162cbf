/*
 * Gives each shelf-agreement entry of a history reply a type to bind to. It has no properties and
 * ignoreUnknown is set, so Jackson reads every entry as an empty object and only the number of
 * entries is kept.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A shelf agreement of a visit in history (HStoreVisitBean.shelfAgreements). No screen reads its
 * content, so it carries no fields of its own; unknown keys of the reply are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitShelfAgreementBean implements Serializable {

    public HVisitShelfAgreementBean() {
    }
}
