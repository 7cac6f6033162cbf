/*
 * Narrow view of a finished survey that lets the list reach its start location without depending
 * on the concrete bean class.
 */
package com.ixrivex.fieldForce.objects.survey;

/**
 * A survey taken on this device, as the finished-surveys list knows it: the list tags each row
 * with its SurveyVisitBean (which implements this type) and reads the start location from it to
 * open the map.
 */
public interface SurveyTakenBean {

    String getStartLocation();
}
