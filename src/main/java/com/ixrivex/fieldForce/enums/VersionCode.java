/*
 * Lists app versions as constants, each pairing an Integer id with a hard-coded label from
 * getName. Ids increase strictly in declaration order, from 205 to 374, so ordinal order and
 * compareTo agree with numeric id order. No lookup from id or label is defined here, and the label
 * is never derived from the constant name.
 */
package com.ixrivex.fieldForce.enums;

public enum VersionCode {

    Version_1_19_7(205) {
        @Override
        public String getName() {
            return "v.1.19.7";
        }
    },
    Version_1_32_0(226) {
        @Override
        public String getName() {
            return "v.1.32.0";
        }
    },
    Version_1_37_0(237) {
        @Override
        public String getName() {
            return "v.1.37.0";
        }
    }, Version_1_38_0(238) {
        @Override
        public String getName() {
            return "v.1.38.0";
        }
    },
    Version_1_40_0(247) {
        @Override
        public String getName() {
            return "v.1.40.0";
        }
    },
    Version_1_44_0(257) {
        @Override
        public String getName() {
            return "v.1.44.0";
        }
    },
    Version_1_73_0(335) {
        @Override
        public String getName() {
            return "v.1.73.0";
        }
    },
    Version_1_73_9(344) {
        @Override
        public String getName() {
            return "v.1.73.9";
        }
    },
    Version_1_74_1(348) {
        @Override
        public String getName() {
            return "v.1.74.1";
        }
    },
    Version_1_76_5(356) {
        @Override
        public String getName() {
            return "v.1.76.5";
        }
    },
    Version_1_76_12(363) {
        @Override
        public String getName() {
            return "v.1.76.12";
        }
    },
    Version_1_78_1(374) {
        @Override
        public String getName() {
            return "v.1.78.12";
        }
    },
    ;
    /**
     * Each constant is a shared singleton, so setId changes the id for every caller. Lowering an
     * id with it could also break the agreement between declaration order and id order.
     */
    private Integer id;

    VersionCode(Integer id) {
        this.id = id;

    }




    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Each constant supplies its own label string, independent of its id. A new constant therefore
     * needs both an id larger than 374 and its own getName body.
     */
    public abstract String getName();


}
