/*
 * Holds one delivered product line (quantities, unit, expiry and images) and acts as an observable
 * subject with a single observer slot. registerObserver stores the given observer and replaces any
 * earlier one, removeObserver clears it, and notifyObservers passes its argument to that
 * observer's update when one is set. The observer is excluded from JSON and is reached only
 * through the hand-written getmObservers/setmObservers pair.
 */
package com.ixrivex.fieldForce.objects.proofOfDelivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class DeliveryChildItemBean implements Serializable, ISubject {

    private String deliveryId;
    private Long productId;
    private BigDecimal expectedQuantity;
    private BigDecimal quantity;
    private Integer unitId;
    private BigDecimal returnQuantity;
    private boolean hasUOM = false;
    private List<String> imageRef = new ArrayList<>();
    /**
     * Unlike imageRef, this map starts as null, so it is left out of JSON until it is set.
     */
    private Map<String, ImageObj> imageMap;
    private String expiryDate;

    @JsonIgnore
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private IObserver mObservers = null;

    /**
     * Creates an empty line keyed by product and delivery id, with quantities, unit and images
     * unset and no observer.
     */
    public static DeliveryChildItemBean setNewDeliveryBean(Long productId, String deliveryId) {
        DeliveryChildItemBean deliveryChildItemBean = new DeliveryChildItemBean();
        deliveryChildItemBean.setDeliveryId(deliveryId);
        deliveryChildItemBean.setProductId(productId);
        deliveryChildItemBean.setmObservers(null);
        return deliveryChildItemBean;
    }

    /**
     * Copies product, quantities, expiry, unit and imageRef from the edited line. deliveryId,
     * returnQuantity, hasUOM, imageMap and the observer are not carried over, and imageRef is the
     * same list object as the source's.
     */
    public static DeliveryChildItemBean setNewDeliveryBean(DeliveryChildItemBean deliveryChildItemBeanEdit) {
        DeliveryChildItemBean deliveryChildItemBean = new DeliveryChildItemBean();
        deliveryChildItemBean.setProductId(deliveryChildItemBeanEdit.getProductId());
        deliveryChildItemBean.setQuantity(deliveryChildItemBeanEdit.getQuantity());
        deliveryChildItemBean.setExpectedQuantity(deliveryChildItemBeanEdit.getExpectedQuantity());
        deliveryChildItemBean.setExpiryDate(deliveryChildItemBeanEdit.getExpiryDate());
        deliveryChildItemBean.setUnitId(deliveryChildItemBeanEdit.getUnitId());
        deliveryChildItemBean.setImageRef(deliveryChildItemBeanEdit.getImageRef());
        return deliveryChildItemBean;
    }

    public IObserver getmObservers() {
        return mObservers;
    }

    public void setmObservers(IObserver mObservers) {
        this.mObservers = mObservers;
    }

    @Override
    public void getObject() {

    }

    @Override
    public void registerObserver(IObserver mObservers, Object object) {
        this.mObservers = mObservers;
    }

    @Override
    public void removeObserver(IObserver mObservers, Object object) {
        // Clears the slot whatever observer is passed, since only one is held.
        this.mObservers = null;
    }

    @Override
    public void notifyObservers(Object object) {
        if (mObservers != null)
            mObservers.update(object);
    }

    @Override
    public void finishObserver(IObserver mObservers) {

    }

    @Override
    public void removeAllObservers() {

    }
}
