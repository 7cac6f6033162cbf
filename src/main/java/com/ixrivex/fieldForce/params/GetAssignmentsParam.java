/*
 * Holds a user id and two Boolean switches for an assignments request. The object is filled
 * through a constructor or setters and read back through getters.
 */
package com.ixrivex.fieldForce.params;

public class GetAssignmentsParam {

    private Integer userId;
    private Boolean getMessages;
    private Boolean isRead;

    /**
     * The no-argument constructor leaves every field null, so a caller or a serializer can fill
     * the object through the setters.
     */
    public GetAssignmentsParam(){}

    public GetAssignmentsParam(Integer userId, Boolean getMessages) {
        this.userId = userId;
        this.getMessages = getMessages;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Boolean getGetMessages() {
        return getMessages;
    }

    public void setGetMessages(Boolean getMessages) {
        this.getMessages = getMessages;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    /**
     * Neither constructor sets isRead, so it stays null until this setter is called.
     */
    public void setIsRead(Boolean read) {
        this.isRead = read;
    }
}
