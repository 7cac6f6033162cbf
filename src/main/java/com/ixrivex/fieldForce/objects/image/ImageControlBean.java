/*
 * Carries one image quality control profile as Jackson reads it, with unknown keys skipped and
 * null fields left out.
 */
package com.ixrivex.fieldForce.objects.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An image quality control profile (mobile/image-quality-control/profiles): whether it is the
 * company's default profile and the blur threshold below which a picture counts as blurred.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageControlBean implements Serializable {

    private boolean isDefault;
    /**
     * A boxed Float, so a profile without a threshold leaves it null; check before unboxing it to
     * compare with a blur score.
     */
    private Float blurThreshold;

    public ImageControlBean() {
    }

    /**
     * Without the explicit name, Jackson would take "default" from isDefault() but "isDefault"
     * from the setter. Keep the same name on both accessors, or the reply key and the written key
     * stop matching.
     */
    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    @JsonProperty("isDefault")
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Float getBlurThreshold() {
        return blurThreshold;
    }

    public void setBlurThreshold(Float blurThreshold) {
        this.blurThreshold = blurThreshold;
    }
}
