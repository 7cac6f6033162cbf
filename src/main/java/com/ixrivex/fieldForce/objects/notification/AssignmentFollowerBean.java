/*
 * Holds one follower entry from an assignment's followers list; other keys are skipped, and a null
 * followerName is left out on write.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A follower of an assignment; only the name is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentFollowerBean implements Serializable {

    private String followerName;

    public AssignmentFollowerBean() {
    }

    public String getFollowerName() {
        return followerName;
    }

    public void setFollowerName(String followerName) {
        this.followerName = followerName;
    }
}
