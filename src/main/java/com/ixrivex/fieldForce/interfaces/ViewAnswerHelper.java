/*
 * A read-only view of an answer, exposing its values and its images both as lists and as keyed
 * maps.
 */
package com.ixrivex.fieldForce.interfaces;

import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.util.List;
import java.util.Map;

/**
 * The answer given to a ViewHelper question: the chosen values and the images taken for it.
 */
public interface ViewAnswerHelper {
    List<ValuesBean> getValues();

    Map<Integer, ValuesBean> getValuesMap();

    /**
     * Plain string references, kept alongside the ImageRef objects that getImagesRef returns.
     */
    List<String> getImageRef();

    List<ImageRef> getImagesRef();

    Map<String, ImageObj> getImageMap();
}
