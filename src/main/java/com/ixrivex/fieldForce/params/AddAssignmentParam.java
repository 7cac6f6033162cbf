/*
 * Request body filled only through setters, with no all-fields constructor. Each list is stored by
 * reference, so changes made to a list after it is set still show when the body is serialized.
 */
package com.ixrivex.fieldForce.params;

import java.util.List;

/**
 * Body of assignment/addAssignment. Built field by field by NotificationsActivity; one
 * selected user goes into assignees, several go into followers. Unset lists stay null.
 */
public class AddAssignmentParam {

    private Integer createdBy;
    private String title;
    private String description;
    /**
     * The due date is sent as text in whatever format the caller writes, since no conversion
     * happens here.
     */
    private String dueDate;
    private Integer priority;
    /**
     * Branch ids, kept by reference like the other two lists.
     */
    private List<Integer> branches;
    /**
     * Which of assignees or followers a user goes into is decided by the caller; nothing here
     * checks that the two lists don't overlap.
     */
    private List<Integer> assignees;
    private List<Integer> followers;

    public AddAssignmentParam() {
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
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

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<Integer> getBranches() {
        return branches;
    }

    public void setBranches(List<Integer> branches) {
        this.branches = branches;
    }

    public List<Integer> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<Integer> assignees) {
        this.assignees = assignees;
    }

    public List<Integer> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Integer> followers) {
        this.followers = followers;
    }
}
