/*
 * Carries an image reference string with an optional capture time and GPS location text. For
 * Jackson, unknown keys are skipped on reading and unset fields are left out of the output.
 */
package com.ixrivex.fieldForce.objects.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageRef implements Serializable {

    private String imageRef;
    private Long imageDateTimeTaken;
    private String imageGpsLocationTaken;

    public ImageRef() {
    }

    public ImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    /**
     * Takes a primitive long, so this constructor always sets the time. The one-argument
     * constructor leaves both time and location null, and they are then omitted from the JSON.
     */
    public ImageRef(String imageRef, long imageDateTimeTaken, String imageGpsLocationTaken) {
        this.imageRef = imageRef;
        this.imageDateTimeTaken = imageDateTimeTaken;
        this.imageGpsLocationTaken = imageGpsLocationTaken;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getImageGpsLocationTaken() {
        return imageGpsLocationTaken;
    }

    public void setImageGpsLocationTaken(String imageGpsLocationTaken) {
        this.imageGpsLocationTaken = imageGpsLocationTaken;
    }

    public Long getImageDateTimeTaken() {
        return imageDateTimeTaken;
    }

    public void setImageDateTimeTaken(Long imageDateTimeTaken) {
        this.imageDateTimeTaken = imageDateTimeTaken;
    }
}
