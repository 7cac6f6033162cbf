/*
 * Plain holder for a default image control bean and a list of image control beans, with no JSON
 * methods of its own. Its class annotations take effect only under a mapper that reads
 * annotations.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageControlBean;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageControlDB {

    private ImageControlBean defaultImageControl;
    /**
     * Starts empty, so callers get a non-null list until it is replaced.
     */
    private List<ImageControlBean> imageControls = new ArrayList<>();

    public List<ImageControlBean> getImageControls() {
        return imageControls;
    }

    public void setImageControls(List<ImageControlBean> imageControls) {
        this.imageControls = imageControls;
    }

    public ImageControlBean getDefaultImageControl() {
        return defaultImageControl;
    }

    public void setDefaultImageControl(ImageControlBean defaultImageControl) {
        this.defaultImageControl = defaultImageControl;
    }
}
