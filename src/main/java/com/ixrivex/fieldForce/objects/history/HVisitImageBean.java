/*
 * Declares nothing beyond its VisitImageBean parent, so its JSON shape comes wholly from the
 * inherited properties. The annotations here make Jackson skip unknown keys and leave out nulls.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.audit.VisitImageBean;

import java.io.Serializable;

/**
 * An image of a visit in history. It is the history copy of its twin VisitImageBean, the image
 * record sent with the visit, and has the same shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitImageBean extends VisitImageBean implements Serializable {

    public HVisitImageBean() {
    }
}
