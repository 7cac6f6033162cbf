/*
 * Models a receipt for JSON exchange and for editing. Fields marked @JsonIgnore hold working
 * state: payments keyed in a LinkedHashMap, image objects, flags and ids. The serialized fields
 * hold header data, a payments list and image references. compareBean detects changes by comparing
 * the JSON of two instances. setNewReceiptBean builds a working copy for editing, cloning each
 * payment so that later edits to the copy do not alter the source payments.
 */
package com.ixrivex.fieldForce.objects.saleOrder.receipt;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReceiptBean implements Serializable {

    @JsonIgnore
    private Long receiptId;
    private String number;
    private String printedReceiptNumber;
    /**
     * Primitive and initialized to false, so it is always present in JSON and never null.
     */
    private boolean autoGenerateSequence=false;
    private Integer branchId;
    private Long sequenceNumber;

    private Long date;
    private String dateFormatted;
    private String invoiceReference;
    private String description;
    /**
     * The serialized list of payments. setNewReceiptBean does not copy it, and it only fills the
     * map.
     */
    private List<PaymentObj> payements;
    @JsonIgnore
    private LinkedHashMap<Long, PaymentObj> payementsMap;
    @JsonIgnore
    private Boolean ifExistPostdatedCheck;
    @JsonIgnore
    private Boolean ifExistPayment;
    @JsonIgnore
    private Long paymentId;
    @JsonIgnore
    private String imagesRef;
    @JsonIgnore
    private ImageObj imageObj;
    /**
     * Starts as an empty list so that callers can add to it directly. setNewReceiptBean needs it
     * to be non-null, because addAll on null throws.
     */
    private List<String> receiptImages = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> receiptImagesMap;

    /**
     * Serializes both beans with the shared mapper and compares the strings, so field order and
     * mapper settings decide equality. If either write throws JsonProcessingException, both
     * strings become "" and the method returns true. A failed write is therefore reported as "no
     * change".
     */
    public static boolean compareBean(ReceiptBean oldBean , ReceiptBean newBean){
        ObjectMapper objectMapper = AppHelper.getObjectMapper();
        String oldBeanJson;
        String newBeanJson;
        try {
            oldBeanJson = objectMapper.writeValueAsString(oldBean);
            newBeanJson = objectMapper.writeValueAsString(newBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            oldBeanJson="";
            newBeanJson="";
        }

        return oldBeanJson.equals(newBeanJson);
    }

    /**
     * Fields are copied one by one. The source's payments map and receiptImages list must be
     * non-null, since they are iterated or added without a check. dateFormatted and the payements
     * list are not copied, so the copy leaves them null.
     */
    public static ReceiptBean setNewReceiptBean(ReceiptBean receiptBean){
        ReceiptBean receiptBean2 = new ReceiptBean();
        receiptBean2.setReceiptId(receiptBean.getReceiptId());
        receiptBean2.setPrintedReceiptNumber(receiptBean.getPrintedReceiptNumber());
        receiptBean2.setNumber(receiptBean.getNumber());
        receiptBean2.setAutoGenerateSequence(receiptBean.getAutoGenerateSequence());
        receiptBean2.setBranchId(receiptBean.getBranchId());
        receiptBean2.setSequenceNumber(receiptBean.getSequenceNumber());
        receiptBean2.setDate(receiptBean.getDate());
        receiptBean2.setInvoiceReference(receiptBean.getInvoiceReference());
        receiptBean2.setDescription(receiptBean.getDescription());
        // A new map is created here, so that adding cloned payments never changes the source's
        // map.
        receiptBean2.setPayementsMap(new LinkedHashMap<>());
        for(Map.Entry<Long, PaymentObj> payment: receiptBean.getPayementsMap().entrySet()){
            PaymentObj paymentObj = payment.getValue();
            try {
                // Keys come from getPayment_id rather than the source key. Two payments with the
                // same id leave only the later one in the copy.
                receiptBean2.getPayementsMap().put(paymentObj.getPayment_id(), (PaymentObj) paymentObj.clone());
            } catch (CloneNotSupportedException e) {
                // If a payment refuses to clone, it is left out of the copy and only a stack trace
                // is printed.
                e.printStackTrace();
            }
        }
        receiptBean2.setImagesRef(receiptBean.getImagesRef());
        // The ImageObj is shared with the source and is not cloned.
        receiptBean2.setImageObj(receiptBean.getImageObj());
        // The list and map below are new containers, but they hold the same String and ImageObj
        // elements as the source.
        receiptBean2.setReceiptImages(new ArrayList<>());
        receiptBean2.getReceiptImages().addAll(receiptBean.getReceiptImages());
        receiptBean2.setReceiptImagesMap(new LinkedHashMap<>());
        // Unlike the payments map and the images list, a null image map is allowed here and gives
        // an empty map on the copy.
        if(receiptBean.getReceiptImagesMap() != null) {
            receiptBean2.getReceiptImagesMap().putAll(receiptBean.getReceiptImagesMap());
        }
        receiptBean2.setIfExistPostdatedCheck(receiptBean.isIfExistPostdatedCheck());
        receiptBean2.setIfExistPayment(receiptBean.isIfExistPayment());
        receiptBean2.setPaymentId(receiptBean.getPaymentId());

        return receiptBean2;
    }


    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrintedReceiptNumber() {
        return printedReceiptNumber;
    }

    public void setPrintedReceiptNumber(String printedReceiptNumber) {
        this.printedReceiptNumber = printedReceiptNumber;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Uses a get prefix for a primitive boolean. Jackson still maps it to the autoGenerateSequence
     * property through the matching setter.
     */
    public boolean getAutoGenerateSequence() {
        return autoGenerateSequence;
    }

    public void setAutoGenerateSequence(boolean autoGenerateSequence) {
        this.autoGenerateSequence = autoGenerateSequence;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getInvoiceReference() {
        return invoiceReference;
    }

    public void setInvoiceReference(String invoiceReference) {
        this.invoiceReference = invoiceReference;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PaymentObj> getPayements() {
        return payements;
    }

    public void setPayements(List<PaymentObj> payements) {
        this.payements = payements;
    }

    public LinkedHashMap<Long, PaymentObj> getPayementsMap() {
        return payementsMap;
    }

    public void setPayementsMap(LinkedHashMap<Long, PaymentObj> payementsMap) {
        this.payementsMap = payementsMap;
    }

    public String getImagesRef() {
        return imagesRef;
    }

    public void setImagesRef(String imagesRef) {
        this.imagesRef = imagesRef;
    }

    public ImageObj getImageObj() {
        return imageObj;
    }

    public void setImageObj(ImageObj imageObj) {
        this.imageObj = imageObj;
    }

    public List<String> getReceiptImages() {
        return receiptImages;
    }

    public void setReceiptImages(List<String> receiptImages) {
        this.receiptImages = receiptImages;
    }

    public Map<String, ImageObj> getReceiptImagesMap() {
        return receiptImagesMap;
    }

    public void setReceiptImagesMap(Map<String, ImageObj> receiptImagesMap) {
        this.receiptImagesMap = receiptImagesMap;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Returns a nullable Boolean, so callers that test it directly can hit a NullPointerException
     * when it was never set.
     */
    public Boolean isIfExistPostdatedCheck() {
        return ifExistPostdatedCheck;
    }

    public void setIfExistPostdatedCheck(Boolean ifExistPostdatedCheck) {
        this.ifExistPostdatedCheck = ifExistPostdatedCheck;
    }

    /**
     * Same as above: the value is null until it is set, which setNewReceiptBean passes on to the
     * copy unchanged.
     */
    public Boolean isIfExistPayment() {
        return ifExistPayment;
    }

    public void setIfExistPayment(Boolean ifExistPayment) {
        this.ifExistPayment = ifExistPayment;
    }
}
