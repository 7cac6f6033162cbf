/*
 * Plain request body with no Jackson annotations of its own, so the shared mapper's settings
 * decide how it is written. The four-argument constructor fills it in one call, and the
 * no-argument constructor with the setters lets a mapper rebuild it.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of assignment/addAssignmentMessage: the message text sent by one user to the other
 * party of an assignment. Serialized with the shared mapper into the "params" extra of
 * AddMessageAssignmentService.
 */
public class AddAssignmentMessageParam {

    /**
     * The assignment id is a Long, while sender and recipient are Integer ids.
     */
    private Long assignment;
    private Integer sender;
    private Integer recipient;
    private String message;

    public AddAssignmentMessageParam() {
    }

    /**
     * Arguments follow field order: assignment, sender, recipient, message. Swapping the two
     * Integer ids still compiles but reverses who the message is from and to.
     */
    public AddAssignmentMessageParam(Long assignment, Integer sender, Integer recipient, String message) {
        this.assignment = assignment;
        this.sender = sender;
        this.recipient = recipient;
        this.message = message;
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

    public Integer getRecipient() {
        return recipient;
    }

    public void setRecipient(Integer recipient) {
        this.recipient = recipient;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
