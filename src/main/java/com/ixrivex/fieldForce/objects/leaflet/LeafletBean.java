/*
 * Holds one leaflet record for JSON exchange and for editing in the app. Jackson skips unknown
 * incoming properties and leaves null fields out of the output, while the @JsonIgnore fields
 * (image map, item map, current item, local id) stay in memory only. Items travel in JSON as the
 * visitLeafletAuditMobileBean list, while leafletItemMap and currentLeafletItemBean hold an
 * ordered lookup and a selected item for editing. Setters store the references they are given, so
 * callers share these lists and maps with the bean.
 */
package com.ixrivex.fieldForce.objects.leaflet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LeafletBean implements Serializable, Cloneable {
    /**
     * Starts as an empty list, so it is written as [] rather than omitted even when no image was
     * added; only setImageRef(null) drops it from the JSON.
     */
    private List<String> imageRef = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

    /**
     * Relies on Object.clone, so the copy shares the same lists, maps, Date objects and item beans
     * with the original, and changing a shared list through one bean shows in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Long leafletId;
    private String name;
    private Date fromDate;
    private Date toDate;
    private Integer branchId;
    private List<LeafletItemBean> visitLeafletAuditMobileBean;
    /**
     * Keyed by a Long and kept in insertion order by LinkedHashMap; Jackson never fills it, so it
     * stays null until setLeafletItemMap is called.
     */
    @JsonIgnore
    private LinkedHashMap<Long, LeafletItemBean> leafletItemMap;
    @JsonIgnore
    private LeafletItemBean currentLeafletItemBean;

    /**
     * Excluded from JSON, so a bean read from JSON has a null id until setId or the two-argument
     * constructor sets it.
     */
    @JsonIgnore
    private Long id;

    public LeafletBean() {
    }

    public LeafletBean(Long id, Integer leafletId) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLeafletId() {
        return leafletId;
    }

    public void setLeafletId(Long leafletId) {
        this.leafletId = leafletId;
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

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public List<LeafletItemBean> getVisitLeafletAuditMobileBean() {
        return visitLeafletAuditMobileBean;
    }

    public void setVisitLeafletAuditMobileBean(List<LeafletItemBean> visitLeafletAuditMobileBean) {
        this.visitLeafletAuditMobileBean = visitLeafletAuditMobileBean;
    }

    public LinkedHashMap<Long, LeafletItemBean> getLeafletItemMap() {
        return leafletItemMap;
    }

    public void setLeafletItemMap(LinkedHashMap<Long, LeafletItemBean> leafletItemMap) {
        this.leafletItemMap = leafletItemMap;
    }

    public LeafletItemBean getCurrentLeafletItemBean() {
        return currentLeafletItemBean;
    }

    public void setCurrentLeafletItemBean(LeafletItemBean currentLeafletItemBean) {
        this.currentLeafletItemBean = currentLeafletItemBean;
    }
}
