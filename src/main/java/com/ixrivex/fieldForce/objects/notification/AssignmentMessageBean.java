/*
 * Holds one message of an assignment's thread: who sent it to whom, when, its text and its read
 * flag. Jackson fills it through the setters, and every field is a wrapper type, so keys missing
 * from the reply stay null.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of an assignment thread, from sender to recipient.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentMessageBean implements Serializable {

    private Long id;
    /**
     * Long, the same type as AssignmentBean.id.
     */
    private Long assignment;
    /**
     * sender and recipient are Integer ids kept next to their display names, like createdBy and
     * assignee in AssignmentBean.
     */
    private Integer sender;
    private String senderName;
    private Integer recipient;
    private String recipientName;
    /**
     * java.util.Date is mutable and is handed out by reference through getDate, so changing the
     * returned object changes this message.
     */
    private Date date;
    private String message;
    /**
     * Null when the reply leaves it out, so unboxing it directly would throw.
     */
    private Boolean isRead;

    public AssignmentMessageBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAssignment() {
        return assignment;
    }

    public void setAssignment(Long assignment) {
        this.assignment = assignment;
    }

    public Integer getSender() {
        return sender;
    }

    public void setSender(Integer sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getRecipient() {
        return recipient;
    }

    public void setRecipient(Integer recipient) {
        this.recipient = recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
}
