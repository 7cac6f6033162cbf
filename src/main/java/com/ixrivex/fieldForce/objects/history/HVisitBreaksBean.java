/*
 * Groups a visit's breaks: one HTotalBreaksBean under totals and the individual VisitBreaksBean
 * entries under breaks. The two are set separately, so nothing here recomputes totals from the
 * list or keeps them in step.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitBreaksBean implements Serializable {

    private HTotalBreaksBean totals;
    private List<VisitBreaksBean> breaks;

    public HTotalBreaksBean getTotals() {
        return totals;
    }

    public void setTotals(HTotalBreaksBean totals) {
        this.totals = totals;
    }

    public List<VisitBreaksBean> getBreaks() {
        return breaks;
    }

    public void setBreaks(List<VisitBreaksBean> breaks) {
        this.breaks = breaks;
    }
}
