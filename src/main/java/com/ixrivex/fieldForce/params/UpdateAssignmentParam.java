/*
 * Describes an update to one assignment identified by a Long id. The update carries a status code,
 * a read flag, or neither, and fields that are not passed stay null.
 */
package com.ixrivex.fieldForce.params;

public class UpdateAssignmentParam {
    private Long assignment;
    private Integer status;
    private Boolean isRead;

    public UpdateAssignmentParam() {
    }

    /**
     * Sets only the id, so status and isRead stay null.
     */
    public UpdateAssignmentParam(Long assignment) {
        this.assignment = assignment;
    }

    /**
     * This overload and the Boolean one differ only in the type of the second argument, so a
     * literal null there does not compile as ambiguous. Each overload fills one field and leaves
     * the other null.
     */
    public UpdateAssignmentParam(Long assignment, Integer status) {
        this.assignment = assignment;
        this.status = status;
    }

    public UpdateAssignmentParam(Long assignment, Boolean read) {
        this.assignment = assignment;
        isRead = read;
    }

    public Long getAssignment() {
        return assignment;
    }

    public void setAssignment(Long assignment) {
        this.assignment = assignment;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
}
