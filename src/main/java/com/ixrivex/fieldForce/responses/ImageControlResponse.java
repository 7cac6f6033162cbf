/*
 * Holds a list of ImageControlBean as "data", together with ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageControlBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageControlResponse extends ResponseBean implements Serializable {

    /**
     * No constructors are declared, so only the implicit no-argument one exists; unlike its peers,
     * this class offers no constructor taking status and message.
     */
    private List<ImageControlBean> data;

    public List<ImageControlBean> getData() {
        return data;
    }

    public void setData(List<ImageControlBean> data) {
        this.data = data;
    }
}
