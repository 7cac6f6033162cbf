/*
 * Wraps one String-keyed map of EditClientInfoBean entries; the no-argument constructor leaves it
 * null, while the other constructor and the setter store the given map as is.
 */
package com.ixrivex.fieldForce.objects.clientInfo;

import java.util.Map;

public class ClientInfoHelperBean {
    private Map<String,EditClientInfoBean> editClientInfoMap;

    public ClientInfoHelperBean() {
    }

    public ClientInfoHelperBean(Map<String, EditClientInfoBean> editClientInfoMap) {
        this.editClientInfoMap = editClientInfoMap;
    }

    public Map<String, EditClientInfoBean> getEditClientInfoMap() {
        return editClientInfoMap;
    }

    public void setEditClientInfoMap(Map<String, EditClientInfoBean> editClientInfoMap) {
        this.editClientInfoMap = editClientInfoMap;
    }
}
