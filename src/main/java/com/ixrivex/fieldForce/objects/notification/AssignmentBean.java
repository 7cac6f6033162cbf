/*
 * Holds one assignment with its people, follower list, read state and message thread. Jackson
 * fills it through the setters, and every field is a wrapper type or a list. Any key missing from
 * the reply therefore stays null and is left out again when the bean is written.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One assignment (notification) as the server lists it and as AssignmentsDB stores it. Passed
 * to NotificationInsideActivity as a Serializable extra, messages included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentBean implements Serializable {

    /**
     * Long, the same type as AssignmentMessageBean.assignment.
     */
    private Long id;
    private String title;
    private String description;
    private Integer branchId;
    /**
     * createdBy and assignee are Integer ids, with their display names held beside them in
     * createdByName and assigneeName. The ids and names are set independently, and nothing here
     * keeps them in step.
     */
    private Integer createdBy;
    private String createdByName;
    private Integer assignee;
    private String assigneeName;
    /**
     * May be null when the reply has no followers key, so callers iterating it must check first.
     */
    private List<AssignmentFollowerBean> followers;
    /**
     * Boolean rather than boolean, so null means the reply did not say; unboxing it directly in an
     * if would throw NullPointerException.
     */
    private Boolean isRead;
    /**
     * An Integer count that is null when absent; nothing here recomputes it from messages.
     */
    private Integer unreadMsgCount;
    private Date lastActionDate;
    /**
     * The list reference is stored as given, so a caller that changes the list after setMessages
     * also changes this bean's thread.
     */
    private List<AssignmentMessageBean> messages;

    public AssignmentBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public Integer getAssignee() {
        return assignee;
    }

    public void setAssignee(Integer assignee) {
        this.assignee = assignee;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public List<AssignmentFollowerBean> getFollowers() {
        return followers;
    }

    public void setFollowers(List<AssignmentFollowerBean> followers) {
        this.followers = followers;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public Date getLastActionDate() {
        return lastActionDate;
    }

    public void setLastActionDate(Date lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    public List<AssignmentMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<AssignmentMessageBean> messages) {
        this.messages = messages;
    }
}
