package com.dorvelin.pinview.library;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int colorSplit = 2130903323;
        public static int colorTextPinBox = 2130903339;
        public static int colorTextTitles = 2130903340;
        public static int deleteOnClick = 2130903408;
        public static int drawablePinBox = 2130903431;
        public static int keyboardMandatory = 2130903655;
        public static int nativePinBox = 2130903884;
        public static int numberCharacters = 2130903895;
        public static int numberPinBoxes = 2130903896;
        public static int password = 2130903921;
        public static int sizeSplit = 2130904041;
        public static int split = 2130904051;
        public static int textSizePinBox = 2130904181;
        public static int textSizeTitles = 2130904182;
        public static int titles = 2130904230;
    }

    public static final class color {
        private color() {}

        public static int editbox_pinview = 2131034224;
        public static int pin_box_border = 2131034895;
        public static int textbox_pinview = 2131034925;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int edittext_padding = 2131099801;
        public static int pin_size = 2131100498;
        public static int pin_text_size = 2131100499;
        public static int space_between_pinbox = 2131100500;
    }

    public static final class drawable {
        private drawable() {}

        public static int pin_box = 2131165543;
    }

    public static final class id {
        private id() {}

        public static int ll_pin_edit_texts = 2131231552;
        public static int ll_pin_texts = 2131231553;
    }

    public static final class layout {
        private layout() {}

        public static int partial_pin_box = 2131427723;
        public static int partial_pin_text = 2131427724;
        public static int pin_view = 2131427728;
        public static int pin_view_edit_mode = 2131427729;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 2131821047;
        public static int app_name = 2131821094;
        public static int hello_world = 2131821345;
    }

    public static final class style {
        private style() {}

        public static int Box_PinView = 2131886373;
        public static int TextBox_PinView = 2131886626;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] PinView = {
                2130903323, 2130903339, 2130903340, 2130903408,
                2130903431, 2130903655, 2130903884, 2130903895,
                2130903896, 2130903921, 2130904041, 2130904051,
                2130904181, 2130904182, 2130904230
        };

        public static int PinView_colorSplit = 0;

        public static int PinView_colorTextPinBox = 1;

        public static int PinView_colorTextTitles = 2;

        public static int PinView_deleteOnClick = 3;

        public static int PinView_drawablePinBox = 4;

        public static int PinView_keyboardMandatory = 5;

        public static int PinView_nativePinBox = 6;

        public static int PinView_numberCharacters = 7;

        public static int PinView_numberPinBoxes = 8;

        public static int PinView_password = 9;

        public static int PinView_sizeSplit = 10;

        public static int PinView_split = 11;

        public static int PinView_textSizePinBox = 12;

        public static int PinView_textSizeTitles = 13;

        public static int PinView_titles = 14;
    }
}
