/*
 * Represents a selectable target user with an id, a name and an optional alternate name. Through
 * ISpinner the field id, name and alt name accessors return id, name and altName, while the
 * remaining ISpinner flags and getChildData return null.
 */
package com.ixrivex.fieldForce.objects.addStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TargetUserBean implements Serializable, ISpinner {
	private Integer id;
	private String name;
	private String altName;
	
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
	@Override
	public Integer getFieldId() {
		return this.id;
	}
	@Override
	public String getFieldName() {
		return this.name;
	}
	/**
	 * These ISpinner flags return null rather than false, so callers must check for null before
	 * unboxing.
	 */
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
	 * With primaryName true returns name; otherwise altName unless it is null or empty, else name.
	 * Example: name "Ann", altName null, primaryName false gives "Ann". A null argument throws a
	 * NullPointerException on unboxing.
	 */
	@Override
	public String getDisplayName(Boolean primaryName){
		 if(primaryName)
			 return this.name;
		 else
			 return this.altName != null && !this.altName.isEmpty() ? this.altName : this.name;
	}

	@Override
	public Boolean getFieldIsAvailable() {
		return null;
	}
}
