/*
 * Holds two lookup maps, one nested map of Long lists under Integer keys and one map from Long key
 * to POSElementBean, so both can be stored together as one JSON string. fromJSON and toJSON
 * convert between text and object, each with its own JsonMapper that skips unknown keys and turns
 * annotation processing off. Failures are logged through JsonLogs and become null from fromJSON or
 * an empty string from toJSON.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PictureOfSuccessDB {
	
	/**
	 * Two levels of keys, each converted from JSON text: {"branchMap":{"3":{"17":[5,9]}}} gives
	 * branchMap.get(3).get(17L) equal to the list [5, 9]; a key that is not a number fails the
	 * whole parse.
	 */
	private Map<Integer, Map<Long, List<Long>>> branchMap;
	/**
	 * Keys are converted from JSON text to Long the same way, so "12" becomes 12L.
	 */
	private Map<Long, POSElementBean> elementMap;
	
	
	public Map<Integer, Map<Long, List<Long>>> getBranchMap() {
		return branchMap;
	}
	public void setBranchMap(Map<Integer, Map<Long, List<Long>>> branchMap) {
		this.branchMap = branchMap;
	}
	public Map<Long, POSElementBean> getElementMap() {
		return elementMap;
	}
	public void setElementMap(Map<Long, POSElementBean> elementMap) {
		this.elementMap = elementMap;
	}
	
	/**
	 * Returns null for null or empty input without parsing; otherwise parses both maps at once,
	 * and any failure discards both.
	 */
	public static PictureOfSuccessDB fromJSON(String json) {
		PictureOfSuccessDB parsedData = null;
		// Empty input is treated like null and never reaches the mapper.
		if (json != null && !json.equals("")) {
			try {
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
				parsedData = mapper.readValue(json, new TypeReference<PictureOfSuccessDB>() {
				});
			} catch (Exception | OutOfMemoryError e) {
				// The input text is passed with the message so the log entry can include it.
				LogsObject logsObject = new LogsObject("PictureOfSuccessDB fromJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage(),json);
				new JsonLogs(logsObject);
			}
		}
		// Callers get null for empty input or a parse failure and must check before reading either
		// map.
		return parsedData;
		
	}

	public String toJSON() {
		String json = "";
		try {
			JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
			json = mapper.writeValueAsString(this);
		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject("PictureOfSuccessDB","toJSON Exception line "
					+ e.getStackTrace()[0].getLineNumber()
					+ ", Class Name: " 
					+ e.getStackTrace()[0].getClassName()
					+ " , Message: "
					+ e.getMessage());
			new JsonLogs(logsObject);
		}
		// Empty when serialization failed; otherwise both maps, with any unset one written as JSON
		// null because annotations are off.
		return json;
	}
}
