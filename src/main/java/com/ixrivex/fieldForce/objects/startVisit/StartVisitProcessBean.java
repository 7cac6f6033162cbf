/*
 * Gathers the state built up while a visit is being started: the visit id, check-in time, location
 * text with its accuracy, a mock-location flag, the branch survey, two behaviour flags and the
 * images taken. It has no Jackson annotations and no serialization of its own; it is a mutable
 * holder that callers fill through setters and read back later in the flow. Each instance starts
 * from a visit id, since no other constructor exists.
 */
package com.ixrivex.fieldForce.objects.startVisit;

import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class StartVisitProcessBean {

    private Long visitId;
    private Calendar checkInDateTime;
    private String latLong;
    /**
     * Named getAccuracy, so its accessors are getGetAccuracy and setGetAccuracy; a primitive
     * double, so an unset value reads as 0.0, not null.
     */
    private double getAccuracy;
    /**
     * Accessors are isMock and setMock, so bean tools see the property as "mock", not "isMock".
     */
    private boolean isMock;
    private SurveyVisitBean branchSurveyBean;
    /**
     * Starts true, so additional info counts as finished unless a caller sets it to false.
     */
    private boolean finishAdditionalInfo = true;
    /**
     * Starts false; skip logic is off until a caller enables it.
     */
    private boolean enableSkipLogic = false;
    /**
     * Both image lists start empty, so their getters return a non-null list until a setter
     * replaces it, possibly with null.
     */
    private List<String> imageRef = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();
    /**
     * Unlike the lists, the image map starts null and stays null until setImageMap is called.
     */
    private Map<String, ImageObj> imageMap;

    public StartVisitProcessBean(Long visitId) {
        this.visitId = visitId;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public Calendar getCheckInDateTime() {
        return checkInDateTime;
    }

    public void setCheckInDateTime(Calendar checkInDateTime) {
        this.checkInDateTime = checkInDateTime;
    }

    public String getLatLong() {
        return latLong;
    }

    public void setLatLong(String latLong) {
        this.latLong = latLong;
    }

    public double getGetAccuracy() {
        return getAccuracy;
    }

    public void setGetAccuracy(double getAccuracy) {
        this.getAccuracy = getAccuracy;
    }

    public boolean isMock() {
        return isMock;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public SurveyVisitBean getBranchSurveyBean() {
        return branchSurveyBean;
    }

    public void setBranchSurveyBean(SurveyVisitBean branchSurveyBean) {
        this.branchSurveyBean = branchSurveyBean;
    }

    public boolean isFinishAdditionalInfo() {
        return finishAdditionalInfo;
    }

    public void setFinishAdditionalInfo(boolean finishAdditionalInfo) {
        this.finishAdditionalInfo = finishAdditionalInfo;
    }

    public boolean isEnableSkipLogic() {
        return enableSkipLogic;
    }

    public void setEnableSkipLogic(boolean enableSkipLogic) {
        this.enableSkipLogic = enableSkipLogic;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    /**
     * Stores the given list reference itself, so later changes by the caller show through this
     * bean.
     */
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
}
