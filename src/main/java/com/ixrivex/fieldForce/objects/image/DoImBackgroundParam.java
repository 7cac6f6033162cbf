/*
 * Holds a primitive boolean result and an optional isBlur pair of a Boolean and a Double. With
 * these Jackson settings, unknown keys are skipped on reading and a null isBlur is left out on
 * writing, while result is always written.
 */
package com.ixrivex.fieldForce.objects.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import kotlin.Pair;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DoImBackgroundParam implements Serializable {

    private boolean result;
    private Pair<Boolean, Double> isBlur;

    public DoImBackgroundParam() {
    }

    public DoImBackgroundParam(boolean result) {
        this.result = result;
    }

    public DoImBackgroundParam(boolean result, Pair<Boolean, Double> isBlur) {
        this.result = result;
        this.isBlur = isBlur;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * The getter returns a Pair and is named isBlur, not getIsBlur, so Jackson's naming rules
     * alone would not find it. The annotation publishes it under the key isBlur, which setIsBlur
     * matches for reading.
     */
    @JsonProperty("isBlur")
    public Pair<Boolean, Double> isBlur() {
        return isBlur;
    }

    public void setIsBlur(Pair<Boolean, Double> isBlur) {
        this.isBlur = isBlur;
    }
}
