/*
 * Holds the widget settings reply: the ResponseBean status fields plus a list of
 * WidgetSettingsBean under "data". Unknown JSON properties are ignored, and a null list is left
 * out on write.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WidgetSettingsResponse extends ResponseBean implements Serializable {

    private List<WidgetSettingsBean> data;

    public List<WidgetSettingsBean> getData() {
        return data;
    }

    public void setData(List<WidgetSettingsBean> data) {
        this.data = data;
    }
}
