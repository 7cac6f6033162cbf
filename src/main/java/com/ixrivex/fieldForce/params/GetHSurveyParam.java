/*
 * Holds the two bounds of a survey-history query as boxed epoch milliseconds, so either may stay
 * null; fill it through the two-argument constructor, or the no-argument one and the setters.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of mobile/survey/getSurveyTaken: the date range as epoch milliseconds.
 */
public class GetHSurveyParam {

    private Long calFrom;
    private Long calTo;

    public GetHSurveyParam() {
    }

    public GetHSurveyParam(Long calFrom, Long calTo) {
        this.calFrom = calFrom;
        this.calTo = calTo;
    }

    public Long getCalFrom() {
        return calFrom;
    }

    public void setCalFrom(Long calFrom) {
        this.calFrom = calFrom;
    }

    public Long getCalTo() {
        return calTo;
    }

    public void setCalTo(Long calTo) {
        this.calTo = calTo;
    }
}
