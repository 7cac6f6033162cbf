/*
 * Holds one planogram answer recorded during a visit, and Jackson reads and writes it as JSON.
 * Incoming properties it does not know are skipped, and null fields are left out of the output.
 * The fields above the second divider travel in the JSON. The ones marked @JsonIgnore exist only
 * in memory beside them. The getters return the live lists and maps, so a caller that changes them
 * changes this object directly.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Skipping unknown properties lets a payload carry extra fields without failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitPlanogram implements Serializable {

    //----------- uploaded/mobile fields ------------//
    private Long planogramId;
    private Integer companyId;
    private Integer availability;
    private Integer planogramReasonId;
    private String comment;
    /**
     * Starts empty rather than null, so under NON_NULL it is still written as an empty array
     * unless a caller sets it to null.
     */
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();
    private VisitPlanogramRemarkBean remarks;

    //----------- not uploaded/mobile fields ------------//
    @JsonIgnore
    private boolean yes = false;
    @JsonIgnore
    private boolean no = false;
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();
    @JsonIgnore
    private PlanogramRemarksBean planogramRemarkSelected;


    /**
     * Declared as HashMap but backed by a LinkedHashMap, which iterates in insertion order. The
     * setter accepts any HashMap, so passing a plain HashMap drops that ordering.
     */
    @JsonIgnore
    private HashMap<Integer, AnswerBean> answerBeanHashMap = new LinkedHashMap<>();

    /**
     * No-argument constructor for Jackson deserialization, after which every field keeps its
     * declared default.
     */
    public VisitPlanogram() {

    }

    /**
     * Sets only the two identifiers. Availability, reason, comment and remarks stay null and are
     * left out of the JSON until set.
     */
    public VisitPlanogram(Long planogramId, Integer companyId) {
        this.planogramId = planogramId;
        this.companyId = companyId;
    }

    public Long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(Long planogramId) {
        this.planogramId = planogramId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public boolean isYes() {
        return yes;
    }

    public void setYes(boolean yes) {
        this.yes = yes;
    }

    public boolean isNo() {
        return no;
    }

    public void setNo(boolean no) {
        this.no = no;
    }

    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public Integer getPlanogramReasonId() {
        return planogramReasonId;
    }

    public void setPlanogramReasonId(Integer planogramReasonId) {
        this.planogramReasonId = planogramReasonId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public PlanogramRemarksBean getPlanogramRemarkSelected() {
        return planogramRemarkSelected;
    }

    public void setPlanogramRemarkSelected(PlanogramRemarksBean planogramRemarkSelected) {
        this.planogramRemarkSelected = planogramRemarkSelected;
    }


    public HashMap<Integer, AnswerBean> getAnswerBeanHashMap() {
        return answerBeanHashMap;
    }

    public void setAnswerBeanHashMap(HashMap<Integer, AnswerBean> answerBeanHashMap) {
        this.answerBeanHashMap = answerBeanHashMap;
    }

    public VisitPlanogramRemarkBean getRemarks() {
        return remarks;
    }

    public void setRemarks(VisitPlanogramRemarkBean remarks) {
        this.remarks = remarks;
    }
}
