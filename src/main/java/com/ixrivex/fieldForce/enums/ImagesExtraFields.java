/*
 * Holds string keys for image-related extras, and each name is equal to its constant's own name.
 * getName therefore returns the same text as name() until setName changes it.
 */
package com.ixrivex.fieldForce.enums;

public enum ImagesExtraFields {
    activityName("activityName"),
    visitId("visitId"),
    showSubmitButton("showSubmitButton"),
    imageName("imageName"),
    gettingLocation("gettingLocation"),
    deleteFileRemoveDb("deleteFileRemoveDb"),
    o_items("o_items"),
    items("items"),
    imagesRef("imagesRef"),
    imagesMap("imagesMap"),
    imageIds("imageIds"),
    deletedImageIds("deletedImageIds"),
    imageURL("imageURL");

    ImagesExtraFields(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
