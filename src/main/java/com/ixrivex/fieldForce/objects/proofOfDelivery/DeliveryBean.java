/*
 * Carries one proof-of-delivery record between JSON and the app: invoice and delivery ids, the
 * chosen driver, salesman and reason, images, signatures and delivered items. Lombok supplies the
 * accessors, and Jackson skips unknown input properties and leaves null fields out of its output.
 * setNewDeliveryBean builds a fresh record from an edited one, keeping the descriptive fields and
 * resetting the item collections.
 */
package com.ixrivex.fieldForce.objects.proofOfDelivery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.DeliveryStatus;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class DeliveryBean implements Serializable {

    private Long deliveryId;
    private Long deliveryRequestId;
    private String number;
    private String invoiceNumber;
    private Date invoiceDate;
    private Date deliveryDate;
    private Integer salesmanId;
    private Integer driverId;
    private Integer deliverySourceId;

    private Integer reasonId;
    private List<String> imageRef = new ArrayList<>();
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

    /*start signature*/
    private List<SignatoryVisitBean> signatures = new ArrayList<>();
    private boolean hasFinished = false;
    private boolean hasMissingRequiredSignatures = false;
    private Map<String, ImageObj> signature_imageMap = new LinkedHashMap<>();
    @Getter(AccessLevel.NONE)
    private Boolean ifDelivered;

    /**
     * Defaults to the DELIVERED status id, so a record built without a status reads as delivered;
     * the copy method overwrites it with the source's value, including null.
     */
    private Integer statusId  = DeliveryStatus.DELIVERED.getId();

    private List<DeliveryItemBean> deliveryItems = new ArrayList<>();

    /**
     * Copies deliveryRequestId and the descriptive fields, but not deliveryId, deliverySourceId,
     * ifDelivered, the finish flags or the selected driver, salesman and reason beans. The image
     * map, image refs and signatures are assigned by reference, so the new record and the source
     * share those collections.
     */
    public static DeliveryBean setNewDeliveryBean(DeliveryBean deliveryBeanEdit) {
        DeliveryBean deliveryBean = new DeliveryBean();
        deliveryBean.setDeliveryRequestId(deliveryBeanEdit.deliveryRequestId);
        deliveryBean.setNumber(deliveryBeanEdit.getNumber());
        deliveryBean.setInvoiceNumber(deliveryBeanEdit.getInvoiceNumber());
        deliveryBean.setInvoiceDate(deliveryBeanEdit.getInvoiceDate());
        deliveryBean.setDeliveryDate(deliveryBeanEdit.getDeliveryDate());
        deliveryBean.setSalesmanId(deliveryBeanEdit.getSalesmanId());
        deliveryBean.setDriverId(deliveryBeanEdit.getDriverId());
        deliveryBean.setImageMap(deliveryBeanEdit.getImageMap());
        deliveryBean.setImageRef(deliveryBeanEdit.getImageRef());
        // This null and the one on deliveryItems are left out of JSON by the NON_NULL rule,
        // whereas visitDeliveryItems gets a fresh empty list and is written as [].
        deliveryBean.setSignature_imageMap(null);
        deliveryBean.setSignatures(deliveryBeanEdit.getSignatures());
        deliveryBean.setStatusId(deliveryBeanEdit.getStatusId());
        deliveryBean.setReasonId(deliveryBeanEdit.getReasonId());
        deliveryBean.setDeliveryItems(null);
        deliveryBean.setVisitDeliveryItems(new ArrayList<>());
        return deliveryBean;
    }

    /**
     * Replaces the Lombok getter suppressed on the field and returns the Boolean as stored, so
     * callers get null when it was never set.
     */
    public Boolean isIfDelivered() {
        return ifDelivered;
    }


    private List<DeliveryChildItemBean> visitDeliveryItems = new ArrayList<>();

    private DriverBean driversSelected;
    private SalesmenBean salesmenSelected;
    private ReasonBean reasonSelected;
}
