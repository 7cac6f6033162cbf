/*
 * Holds one leaflet from a visit history, mapped by Jackson, with its id, name, a validity range
 * and the list of item beans recorded against it. Each end of the range exists twice: as a Date
 * and as a String reached through get_/set_ accessors, which Jackson treats as a separate property
 * from the Date one. Unknown JSON properties are ignored and nulls are omitted when writing.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HLeafletBean implements Serializable {

    private Long id;

    private String name;

    private Date fromDate;

    /**
     * Independent of fromDate; setting one does not update the other, so code that shows or sends
     * the date must fill whichever it reads.
     */
    private String _fromDate;

    private Date toDate;

    private String _toDate;

    /**
     * Left null until set or parsed; callers iterating it must handle null.
     */
    private List<HLeafletItemBean> visitLeafletBeans;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public String get_fromDate() {
        return _fromDate;
    }

    public void set_fromDate(String _fromDate) {
        this._fromDate = _fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String get_toDate() {
        return _toDate;
    }

    public void set_toDate(String _toDate) {
        this._toDate = _toDate;
    }

    public List<HLeafletItemBean> getVisitLeafletBeans() {
        return visitLeafletBeans;
    }

    public void setVisitLeafletBeans(List<HLeafletItemBean> visitLeafletBeans) {
        this.visitLeafletBeans = visitLeafletBeans;
    }
}
