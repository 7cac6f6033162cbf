/*
 * Jackson data holder for one platform's entry in the supported-versions response; unknown
 * properties are ignored on reading and null fields are omitted on writing.
 */
package com.ixrivex.fieldForce.objects.versions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The minimum app version supported on one platform (from api/supported-versions). The version
 * is text holding the version code, e.g. "120".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SupportedVersionBean implements Serializable {

    private String platformName;
    /**
     * As text, "99" sorts after "120", so this value has to be parsed as a number before it is
     * compared with an installed version code; parsing throws on null or non-digit text.
     */
    private String minimumSupportedVersion;

    public SupportedVersionBean() {
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getMinimumSupportedVersion() {
        return minimumSupportedVersion;
    }

    public void setMinimumSupportedVersion(String minimumSupportedVersion) {
        this.minimumSupportedVersion = minimumSupportedVersion;
    }
}
