/*
 * Names the sources of a return, each with an Integer id and a label. The ids are 1, 2, 33 and 44,
 * so they are not contiguous and cannot be derived from ordinal().
 */
package com.ixrivex.fieldForce.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ReturnSource {
    OPERATIONAL(1) {
        @Override
        public String getName() {
            return "Operational";
        }
    }, RTV(2) {
        @Override
        public String getName() {
            return "RTV";
        }
    },
    RETURN_MODULE(33) {
        @Override
        public String getName() {
            return "open from Return Activity";
        }
    },
    DELIVERY_MODULE(44) {
        @Override
        public String getName() {
            return "open from Delivery Activity";
        }
    }
    ;

    private Integer id;

    ReturnSource(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonValue
    public abstract String getName();
}
