/*
 * Carries the schedule payload of a server response: a list of user schedules plus two lists of
 * reason beans, one for skips and one for cancellations. Jackson binds it from JSON, ignores
 * unknown properties on read and leaves null lists out on write.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserSchedules implements Serializable {

    /**
     * On read, Jackson fills this list from either "userSchedules" or "scheduleDateMobileBeans".
     */
    @JsonAlias("scheduleDateMobileBeans")
    private List<UserSchedule> userSchedules;

    /**
     * Accepts either "skipReasons" or "skipReasonBeans" when read.
     */
    @JsonAlias("skipReasonBeans")
    private List<ReasonBean> skipReasons;

    /**
     * Accepts either "cancelReasons" or "scheduleReasonMobileBeans" when read.
     */
    @JsonAlias("scheduleReasonMobileBeans")
    private List<ReasonBean> cancelReasons;

    public List<UserSchedule> getUserSchedules() {
        return userSchedules;
    }

    public void setUserSchedules(List<UserSchedule> userSchedules) {
        this.userSchedules = userSchedules;
    }

    public List<ReasonBean> getSkipReasons() {
        return skipReasons;
    }

    public void setSkipReasons(List<ReasonBean> skipReasons) {
        this.skipReasons = skipReasons;
    }

    public List<ReasonBean> getCancelReasons() {
        return cancelReasons;
    }

    public void setCancelReasons(List<ReasonBean> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }
}
