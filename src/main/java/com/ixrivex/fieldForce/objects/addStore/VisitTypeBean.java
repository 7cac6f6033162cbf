/*
 * Describes a visit type that can be offered through ISpinner, with an id, names and visit rules:
 * minimum and maximum time per visit, whether it is planned, whether it bypasses restrictions, and
 * a store visit type enum id. planned starts true and byPassRestrictions false, and because they
 * are primitives NON_NULL never drops them from output. The ISpinner accessors map to id, name and
 * altName and return null for the other flags.
 */
package com.ixrivex.fieldForce.objects.addStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitTypeBean implements Serializable, ISpinner{
	private Integer id	;
	private String name;
	private String altName;
	/**
	 * Both bounds are nullable Integers, and nothing in this class checks that the minimum does
	 * not exceed the maximum.
	 */
	private Integer minTimePerVisit;
	private Integer maxTimePerVisit;
	/**
	 * Jackson keeps these initial values when the incoming JSON omits the property, so a payload
	 * without "planned" yields true.
	 */
	private boolean planned = true;
	private boolean byPassRestrictions = false;
	private Integer storeVisitTypeEnumId;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAltName() {
		return altName;
	}
	public void setAltName(String altName) {
		this.altName = altName;
	}
	public Integer getMinTimePerVisit() {
		return minTimePerVisit;
	}
	public void setMinTimePerVisit(Integer minTimePerVisit) {
		this.minTimePerVisit = minTimePerVisit;
	}
	public Integer getMaxTimePerVisit() {
		return maxTimePerVisit;
	}
	public void setMaxTimePerVisit(Integer maxTimePerVisit) {
		this.maxTimePerVisit = maxTimePerVisit;
	}
	
	public boolean isPlanned() {
		return planned;
	}
	public void setPlanned(boolean planned) {
		this.planned = planned;
	}
	public boolean isByPassRestrictions() {
		return byPassRestrictions;
	}
	public void setByPassRestrictions(boolean byPassRestrictions) {
		this.byPassRestrictions = byPassRestrictions;
	}
	public Integer getStoreVisitTypeEnumId() {
		return storeVisitTypeEnumId;
	}
	public void setStoreVisitTypeEnumId(Integer storeVisitTypeEnumId) {
		this.storeVisitTypeEnumId = storeVisitTypeEnumId;
	}
	@Override
	public Integer getFieldId() {
		return this.id;
	}
	@Override
	public String getFieldName() {
		return this.name;
	}
	@Override
	public Boolean getFieldHasExtraInfo() {
		return null;
	}
	@Override
	public String getFieldAltName() {
		return this.altName;
	}
	@Override
	public Object getChildData() {
		return null;
	}
	/**
	 * Flag methods answer null, not false, so callers unboxing them must null-check first.
	 */
	@Override
	public Boolean getFieldHasZeroScore() {
		return null;
	}
	@Override
	public Boolean getFieldIsRequired() {
		return null;
	}
	@Override
	public Boolean getFieldHasDate() {
		return null;
	}

	/**
	 * With primaryName true returns name; otherwise altName if it is neither null nor empty, else
	 * name. Example: name "Home", altName "Maison", primaryName false gives "Maison". A null
	 * argument fails on unboxing.
	 */
	@Override
	public String getDisplayName(Boolean primaryName){
		 if(primaryName)
			 return this.name;
		 else
			 return this.altName != null && !this.altName.isEmpty() ? this.altName : this.name;
	}

	/**
	 * Returns null like the other flags, so availability is never stated by this bean.
	 */
	@Override
	public Boolean getFieldIsAvailable() {
		return null;
	}
}
