/*
 * Jackson data holder for one name/value pair of company widget settings; the value keeps its text
 * form, so readers convert it themselves.
 */
package com.ixrivex.fieldForce.objects.widgetSettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One company widget setting (from mobile/framework/company-widget-settings): its name, the key
 * the settings map uses, and its value as text ("true"/"false" for flags, digits for numbers).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WidgetSettingsBean implements Serializable {

    private String widgetSettingName;
    /**
     * Kept as a String for every setting type, so a flag needs a comparison such as
     * "true".equals(value), and a number needs Integer.parseInt, which throws on null or non-digit
     * text.
     */
    private String value;

    public WidgetSettingsBean() {
    }

    public String getWidgetSettingName() {
        return widgetSettingName;
    }

    public void setWidgetSettingName(String widgetSettingName) {
        this.widgetSettingName = widgetSettingName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
