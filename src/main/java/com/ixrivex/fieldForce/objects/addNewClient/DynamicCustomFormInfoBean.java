/*
 * Carries a dynamic custom form: an app id, a form name and its field entries as a list of
 * EditClientInfoBean, plus a String-keyed map of the same bean type that is excluded from JSON.
 * The no-arg constructor leaves every field null for Jackson to fill through setters, while the
 * four-argument one stores the given values directly.
 */
package com.ixrivex.fieldForce.objects.addNewClient;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DynamicCustomFormInfoBean implements Serializable {

	private String appId;
	private String fromName;
	private List<EditClientInfoBean> customFormInfoBeans;
	@JsonIgnore
	private Map<String,EditClientInfoBean> customerBeanMap;

	public DynamicCustomFormInfoBean(){}

	/**
	 * Stores the list and map references as given, without copying, so later changes the caller
	 * makes to them show through this bean.
	 */
	public DynamicCustomFormInfoBean(String appId, String fromName,
									 List<EditClientInfoBean> customFormInfoBeans, Map<String,EditClientInfoBean> customerBeanMap) {
		super();
		this.appId = appId;
		this.fromName = fromName;
		this.customFormInfoBeans = customFormInfoBeans;
		this.customerBeanMap = customerBeanMap;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public List<EditClientInfoBean> getCustomFormInfoBeans() {
		return customFormInfoBeans;
	}

	public void setCustomFormInfoBeans(List<EditClientInfoBean> customFormInfoBeans) {
		this.customFormInfoBeans = customFormInfoBeans;
	}

	public Map<String, EditClientInfoBean> getCustomerBeanMap() {
		return customerBeanMap;
	}

	public void setCustomerBeanMap(Map<String, EditClientInfoBean> customerBeanMap) { this.customerBeanMap = customerBeanMap; }

}
