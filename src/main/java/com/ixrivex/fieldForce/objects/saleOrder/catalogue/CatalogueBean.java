/*
 * Holds one catalogue folder's id and names from JSON, plus image data filled on the device: two
 * image lists, a map from product id to image URLs, and the ordered product ids. Jackson ignores
 * unknown keys and omits null fields. The image fields have no JsonIgnore, so they are written out
 * once set, and the primitive flags are always written.
 */
package com.ixrivex.fieldForce.objects.saleOrder.catalogue;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A catalogue folder (from catalogue/getCataloguesFolder). The image fields are filled on the
 * device once the catalogue's images are fetched: every image, the first image of each
 * product, the image URLs per product id and the product ids in order. gettingData marks a
 * catalogue whose images were fetched in this session, gettingDataOld one whose images were
 * kept from an earlier download. Passed to the catalogue screens as a Serializable extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogueBean implements Serializable {

    private Integer id;
    private String name;
    /**
     * The field is spelled altname, all lower case after "alt", so its JSON key is altname, unlike
     * altName in the other beans.
     */
    private String altname;
    /**
     * The two flags are primitives with is-getters, so Jackson names them gettingData and
     * gettingDataOld and writes them even when false.
     */
    private boolean gettingData;
    private boolean gettingDataOld;
    /**
     * Because the bean is passed on as a Serializable, every list and map set here must be a
     * serializable implementation such as ArrayList or HashMap, and CatalogueImagesBean must be
     * serializable too. Otherwise writing the bean fails with NotSerializableException.
     */
    private List<CatalogueImagesBean> catalogueImagesBeen;
    private List<CatalogueImagesBean> catalogueImagesBeenG;
    /**
     * imagesMap is keyed by Long. A lookup with an int or Integer id boxes to Integer and finds
     * nothing, because an Integer never equals a Long.
     */
    private Map<Long, List<String>> imagesMap;
    /**
     * productsId carries the product order, while the key order of imagesMap depends on whichever
     * Map implementation was set. This class does not keep the two in step.
     */
    private List<Long> productsId;

    public CatalogueBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    public boolean isGettingData() {
        return gettingData;
    }

    public void setGettingData(boolean gettingData) {
        this.gettingData = gettingData;
    }

    public boolean isGettingDataOld() {
        return gettingDataOld;
    }

    public void setGettingDataOld(boolean gettingDataOld) {
        this.gettingDataOld = gettingDataOld;
    }

    public List<CatalogueImagesBean> getCatalogueImagesBeen() {
        return catalogueImagesBeen;
    }

    public void setCatalogueImagesBeen(List<CatalogueImagesBean> catalogueImagesBeen) {
        this.catalogueImagesBeen = catalogueImagesBeen;
    }

    public List<CatalogueImagesBean> getCatalogueImagesBeenG() {
        return catalogueImagesBeenG;
    }

    public void setCatalogueImagesBeenG(List<CatalogueImagesBean> catalogueImagesBeenG) {
        this.catalogueImagesBeenG = catalogueImagesBeenG;
    }

    public Map<Long, List<String>> getImagesMap() {
        return imagesMap;
    }

    public void setImagesMap(Map<Long, List<String>> imagesMap) {
        this.imagesMap = imagesMap;
    }

    public List<Long> getProductsId() {
        return productsId;
    }

    public void setProductsId(List<Long> productsId) {
        this.productsId = productsId;
    }
}
