/*
 * Defines a fixed set of widget settings, each carrying a numeric id and a text label for display.
 * Every constant passes its id to the shared constructor, and every constant overrides the
 * abstract getName with its own label. The id is what ties a constant to outside data; the
 * position in the list does not. The ids are neither contiguous nor in declaration order, and some
 * labels differ from the constant's Java name, so callers must choose between getId, getName and
 * name() with care.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Code that reads a stored id must match it against getId, because ordinal() follows the
 * declaration order. For example, PRODUCT_AUDIT_SHOW_COMPETITORS is the fifth constant, so its
 * ordinal is 4, but its id is 6.
 */
public enum WidgetSettingOld {
    /**
     * Each constant overrides getName in its own body, since the method is abstract. A new
     * constant without such a body will not compile.
     */
    SELL_OUT_SHOW_ITEM_DROPDOWN(1) {
        @Override
        public String getName() {
            // For this group of constants the label is the constant name spelled out, so getName
            // and name() return equal strings here.
            return "SELL_OUT_SHOW_ITEM_DROPDOWN";
        }
    }, SELL_OUT_SHOW_QUANTITY_INPUT(2) {
        @Override
        public String getName() {
            return "SELL_OUT_SHOW_QUANTITY_INPUT";
        }
    },

    SELL_OUT_SHOW_SERIAL_NUMBER_INPUT(3) {
        @Override
        public String getName() {
            return "SELL_OUT_SHOW_SERIAL_NUMBER_INPUT";
        }
    }, SELL_OUT_SERIAL_NUMBER_LENGTH(4) {
        @Override
        public String getName() {
            return "SELL_OUT_SERIAL_NUMBER_LENGTH";
        }
    },
    /**
     * The id jumps from 4 to 6 here, and id 5 is not used by any constant in this list. A lookup
     * by id must therefore handle a number that matches no constant.
     */
    PRODUCT_AUDIT_SHOW_COMPETITORS(6) {
        @Override
        public String getName() {
            return "PRODUCT_AUDIT_SHOW_COMPETITORS";
        }
    },
    /**
     * The constant name mixes upper and lower case. That form is kept exactly as written, because
     * name() and valueOf depend on it.
     */
    PRODUCT_AUDIT_hasFirstLevelAudit(75) {
        @Override
        public String getName() {
            // The label is spaced text, not the constant name. name() gives
            // "PRODUCT_AUDIT_hasFirstLevelAudit" while getName gives this text, so these two
            // values cannot be used in place of each other.
            return "PRODUCT AUDIT has First Level Audit";
        }
    },
    /**
     * The id 108 is far above its neighbours in the list. This shows again that ids do not follow
     * declaration order.
     */
    PRODUCT_AUDIT_hasAllFirstLevelRequiredToConfirm(108) {
        @Override
        public String getName() {
            return "PRODUCT AUDIT has All First Level Required To Confirm under the required placement before submitting";
        }
    },
    DISPLAY_PRICE_COLLECTION_ITEMS(8) {
        @Override
        public String getName() {
            return "DISPLAY_PRICE_COLLECTION_ITEMS";
        }
    },
    RETURNS_HAS_SIGNATURE(7) {
        @Override
        public String getName() {
            return "RETURNS_HAS_SIGNATURE";
        }
    },
    RETURN_NUMBER_REQUIRED(10) {
        @Override
        public String getName() {
            return "RETURN_NUMBER_REQUIRED";
        }
    },
    RETURN_NUMBER_SAME_AS_DELIVERY_NUMBER(32) {
        @Override
        public String getName() {
            return "RETURN_NUMBER_SAME_AS_DELIVERY_NUMBER";
        }
    },
    RETURN_INVOICE_NUMBER_REQUIRED(11) {
        @Override
        public String getName() {
            return "RETURN_INVOICE_NUMBER_REQUIRED";
        }
    },
    INVOICE_NUMBER_SAME_AS_RETURN_NUMBER(41) {
        @Override
        public String getName() {
            return "INVOICE_NUMBER_SAME_AS_RETURN_NUMBER";
        }
    },
    RETURN_HAS_DELIVERY_NUMBER(40) {
        @Override
        public String getName() {
            return "RETURN_HAS_DELIVERY_NUMBER";
        }
    },
    RETURN_DELIVERY_NUMBER_REQUIRED(12) {
        @Override
        public String getName() {
            return "RETURN_DELIVERY_NUMBER_REQUIRED";
        }
    },
    RETURN_REASON_REQUIRED(13) {
        @Override
        public String getName() {
            return "RETURN_REASON_REQUIRED";
        }
    },
    RETURN_DRIVER_REQUIRED(14) {
        @Override
        public String getName() {
            return "RETURN_DRIVER_REQUIRED";
        }
    },
    RETURN_SALESMEN_REQUIRED(15) {
        @Override
        public String getName() {
            return "RETURN_SALESMEN_REQUIRED";
        }
    },
    RETURN_IMAGES_REQUIRED(16) {
        @Override
        public String getName() {
            return "RETURN_IMAGES_REQUIRED";
        }
    },
    REMOVE_RETURNS_INVOICE_NUMBER(50) {
        @Override
        public String getName() {
            return "REMOVE_RETURNS_INVOICE_NUMBER";
        }
    },
    ONLY_NUMBERS_ARE_ALLOWED_IN_RETURN_NUMBER(38) {
        @Override
        public String getName() {
            return "ONLY_NUMBERS_ARE_ALLOWED_IN_RETURN_NUMBER";
        }
    },
    ONLY_NUMBERS_ARE_ALLOWED_IN_DELIVERY_NUMBER(39) {
        @Override
        public String getName() {
            return "ONLY_NUMBERS_ARE_ALLOWED_IN_DELIVERY_NUMBER";
        }
    },
    RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER(44) {
        @Override
        public String getName() {
            // This label is the same string that
            // DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER returns, although the ids differ
            // (44 and 45). Matching by getName cannot tell the two constants apart; getId or the
            // constant itself can.
            return "ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER";
        }
    },
    DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER(45) {
        @Override
        public String getName() {
            // This label is shared with RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER. Only
            // the id 45 separates this constant from that one.
            return "ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER";
        }
    },
    DELIVERY_HAS_SIGNATURE(9) {
        @Override
        public String getName() {
            return "DELIVERY_HAS_SIGNATURE";
        }
    },
    DELIVERY_NUMBER_REQUIRED(17) {
        @Override
        public String getName() {
            return "DELIVERY_NUMBER_REQUIRED";
        }
    },
    DELIVERY_INVOICE_NUMBER_REQUIRED(18) {
        @Override
        public String getName() {
            return "DELIVERY_INVOICE_NUMBER_REQUIRED";
        }
    },
    INVOICE_NUMBER_SAME_AS_DELIVERY_NUMBER(43) {
        @Override
        public String getName() {
            return "INVOICE_NUMBER_SAME_AS_DELIVERY_NUMBER";
        }
    },
    DELIVERY_INVOICE_DATE_REQUIRED(19) {
        @Override
        public String getName() {
            return "DELIVERY_INVOICE_DATE_REQUIRED";
        }
    },
    DELIVERY_DRIVER_REQUIRED(20) {
        @Override
        public String getName() {
            return "DELIVERY_DRIVER_REQUIRED";
        }
    },
    DELIVERY_SALESMEN_REQUIRED(21) {
        @Override
        public String getName() {
            return "DELIVERY_SALESMEN_REQUIRED";
        }
    },
    DELIVERY_IMAGES_REQUIRED(22) {
        @Override
        public String getName() {
            return "DELIVERY_IMAGES_REQUIRED";
        }
    },
    DELIVERY_REASON_REQUIRED(23) {
        @Override
        public String getName() {
            return "DELIVERY_REASON_REQUIRED";
        }
    },
    DELIVERY_RETURN_REQUIRED(24) {
        @Override
        public String getName() {
            return "DELIVERY_RETURN_REQUIRED";
        }
    },
    DELIVERY_QUANTITY_SHOULD_NOT_BE_GREATER_THAN_EXPECTED(25) {
        @Override
        public String getName() {
            // The label is a phrase with mixed case and an apostrophe, unlike the upper-case
            // constant name above it. Code that compares labels must use this exact text.
            return "Delivery Quantity Shouldn't be Greater than Expected quantity";
        }
    },
    DELIVERY_DISPLAY_ACTUAL_QUANTITY_SAME_AS_EXCEPTED_QUANTITY(42) {
        @Override
        public String getName() {
            return "DELIVERY_DISPLAY_ACTUAL_QUANTITY_SAME_AS_EXCEPTED_QUANTITY";
        }
    },
    DISPLAY_ALL_PLANOGRAMS(26) {
        @Override
        public String getName() {
            return "DISPLAY_ALL_PLANOGRAMS";
        }
    },
    DISPLAY_ALL_ITEMS_STOCK(27) {
        @Override
        public String getName() {
            // The label ends with a space, and it names stock count rather than repeating the
            // constant name. String equality against this label must include that trailing space.
            return "DISPLAY ITEMS INSIDE STOCK COUNT ";
        }
    },
    DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_EXPIRY_SETTINGS(46) {
        @Override
        public String getName() {
            // This label also ends with a space. The text is read with the constant name to state
            // its rule: it applies when the company has expiry settings but the branch has none.
            return "IF COMPANY HAVE EXPIRY SETTING, DISPLAY All ITEMS if BRANCH HAS NO EXPIRY SETTING ";
        }
    },
    DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_STOCK_SETTINGS(47) {
        @Override
        public String getName() {
            return "IF COMPANY HAVE STOCK SETTING, DISPLAY All ITEMS if BRANCH HAS NO STOCK SETTING";
        }
    },
    PROMOTIONS_IMAGES_REQUIRED_AUDIT_YES(29) {
        @Override
        public String getName() {
            // Like several labels further down, this one keeps a trailing space. An equality check
            // on the text fails if that space is trimmed on one side only.
            return "Promotions images required if audited YES ";
        }
    },
    PROMOTIONS_IMAGES_NOT_REQUIRED_AUDIT_YES(49) {
        @Override
        public String getName() {
            return "Promotion images not required if audit is YES ";
        }
    },
    SOS_AUTO_CALCULATE_TOTAL_CATEGORY(30) {
        @Override
        public String getName() {
            // The two SOS constants are declared on adjacent lines, and each label ends with a
            // space. The same caution about trailing spaces in comparisons applies to both.
            return "SOS AUTO CALCULATE TOTAL CATEGORY ";
        }
    }, SOS_AUTO_CALCULATE_OWNED_CATEGORY(31) {
        @Override
        public String getName() {
            return "SOS AUTO CALCULATE OWNED CATEGORY ";
        }
    },
    EDIT_CLIENT_INFO(33) {
        @Override
        public String getName() {
            return "EDIT CLIENT INFO";
        }
    },
    EDIT_ADDITIONAL_CLIENT_INFO(34) {
        @Override
        public String getName() {
            return "EDIT ADDITIONAL CLIENT INFO";
        }
    },
    INVOICE_COLLECTION_DISTRIBUTOR_REQUIRED(35) {
        @Override
        public String getName() {
            return "INVOICE COLLECTION DISTRIBUTOR REQUIRED";
        }
    },
    INVOICE_COLLECTION_RETAIL_IMAGES_REQUIRED(36) {
        @Override
        public String getName() {
            return "INVOICE COLLECTION RETAIL IMAGES REQUIRED";
        }
    },
    INVOICE_COLLECTION_IMAGES_REQUIRED(37) {
        @Override
        public String getName() {
            return "INVOICE COLLECTION IMAGES REQUIRED";
        }
    },
    REMOVE_CONSUMER_PRICE_INVOICE_COLLECTION(63) {
        @Override
        public String getName() {
            return "REMOVE CONSUMER PRICE INVOICE COLLECTION ";
        }
    },
    /**
     * The constants in this run use mixed-case names, and each label is that name with underscores
     * turned into spaces. The one exception is POSMaterial, whose label reads "POS material".
     */
    Add_location_to_image_name_in_Audit_Images_module(53) {
        @Override
        public String getName() {
            return "Add location to image name in Audit Images module";
        }
    },
    Add_location_to_image_name_in_Competitors_Promotions_module(54) {
        @Override
        public String getName() {
            return "Add location to image name in Competitors Promotions module";
        }
    },
    Add_location_to_image_name_in_Promotions_module(55) {
        @Override
        public String getName() {
            return "Add location to image name in Promotions module";
        }
    },
    Add_location_to_image_name_in_Planogram_module(56) {
        @Override
        public String getName() {
            return "Add location to image name in Planogram module";
        }
    },
    Add_location_to_image_name_in_SOS_module(57) {
        @Override
        public String getName() {
            return "Add location to image name in SOS module";
        }
    },
    Add_location_to_image_name_in_Picture_of_success_module(58) {
        @Override
        public String getName() {
            return "Add location to image name in Picture of success module";
        }
    },
    Add_location_to_image_name_in_POSMaterial_module(61) {
        @Override
        public String getName() {
            return "Add location to image name in POS material module";
        }
    },
    Add_location_to_image_name_in_Checklist_module(62) {
        @Override
        public String getName() {
            return "Add location to image name in Checklist module";
        }
    },
    Add_location_to_image_name_in_Survey_module(64) {
        @Override
        public String getName() {
            return "Add location to image name in Survey module";
        }
    },
    Add_location_to_image_name_in_Client_Additional_Info_module(67) {
        @Override
        public String getName() {
            return "Add location to image name in Client Additional Info module";
        }
    },
    Add_location_to_image_name_in_Promoter_module(65) {
        @Override
        public String getName() {
            return "Add location to image name in Promoter module";
        }
    },
    Add_location_to_image_name_in_Visitor_module(66) {
        @Override
        public String getName() {
            return "Add location to image name in Visitor module";
        }
    },

    Mystery_Shopper_Has_Signatures(68) {
        @Override
        public String getName() {
            return "Mystery Shopper Has Signatures";
        }
    },
    has_onScreen_time_tracking(71) {
        @Override
        public String getName() {
            return "Has onScreen time tracking";
        }
    },
    Validate_Shelf_Price_in_price_collection(72) {
        @Override
        public String getName() {
            return "Validate Shelf Price in Price Collection";
        }
    },
    Validate_Selling_Price_in_invoice_collection(73) {
        @Override
        public String getName() {
            return "Validate Selling Price in Invoice Collection";
        }
    },
    Validate_Shelf_Price_in_invoice_collection(74) {
        @Override
        public String getName() {
            return "Validate Shelf Price In Invoice Collection";
        }
    },
    Validate_Consumer_Price_VS_Base_Unit_Price_in_invoice_collection(78) {
        @Override
        public String getName() {
            // The label contains a typographic apostrophe (’), not an ASCII one. Comparing it with
            // text typed on a keyboard, or writing it in a non-Unicode encoding, can give a
            // mismatch.
            return "Validate Consumer Price when it’s less than the Base unit price";
        }
    },
    Performance_Evaluation_Has_Signatures(77) {
        @Override
        public String getName() {
            return "Performance Evaluation Has Signatures";
        }
    },
    /**
     * This id is far outside the range the other constants use. Code that sizes arrays or loops by
     * id must not assume that ids stay small.
     */
    Add_location_to_image_name_in_Performance_evaluation_module(555555555) {
        @Override
        public String getName() {
            return "Add location to image name in Performance evaluation module";
        }
    },
    Start_A_Visit_At_A_Specific_Time(69) {
        @Override
        public String getName() {
            return "Start a visit at a specific time";
        }
    },
    Minimum_Visit_Duration(70) {
        // The label text differs from the constant name, so the displayed wording and name() do
        // not match. The semicolon that follows ends the constant list before the shared members.
        @Override
        public String getName() {
            return "Has minimum visit duration";
        }
    };

    /**
     * Holds the id for one constant. It is set once through the constructor when the enum class
     * loads, and it can be changed later through setId.
     */
    private Integer id;

    /**
     * Enum constructors are private by rule and run once per constant. Each constant therefore
     * receives exactly the id written in its declaration.
     */
    private WidgetSettingOld(Integer id) {
        this.id = id;
    }

    /**
     * Returns the current id, which is the value to store or compare when linking a constant to
     * outside data. It returns the same value as the declaration unless setId has been called.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Each constant is a single shared instance. A new id set here is therefore seen by every user
     * of that constant for the rest of the run, and id lookups made afterwards will see the new
     * value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gives each constant its display label, filled in by the per-constant bodies above. The
     * labels are not unique, and not all of them match the constant names.
     */
    public abstract String getName();
}
