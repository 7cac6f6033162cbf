/*
 * Holds the opened stores as a map from Long key to OpenedStoreBean so it can be stored as one
 * JSON string and restored. fromJSON parses text into a new instance and toJSON writes it back,
 * each with its own JsonMapper that skips unknown keys and turns annotation processing off.
 * Failures are logged through JsonLogs and become null from fromJSON or an empty string from
 * toJSON.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpenStoresKeyDB {

	/**
	 * A LinkedHashMap keeps insertion order, so toJSON writes stores in the order they were added;
	 * a parsed document replaces it through the setter with the map Jackson builds.
	 */
	private Map<Long, OpenedStoreBean> openedStores = new LinkedHashMap<>();

	public Map<Long, OpenedStoreBean> getOpenedStores() {
		return openedStores;
	}

	public void setOpenedStores(Map<Long, OpenedStoreBean> openedStores) {
		this.openedStores = openedStores;
	}

	/* json methods */

	public static OpenStoresKeyDB fromJSON(String json){
		OpenStoresKeyDB parsedData = null;
		// Null or empty input returns null with no parse attempt.
		if(json != null && !json.equals("")){
			try {
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
				// Keys arrive as text and are converted to Long: {"openedStores":{"7":{}}} yields
				// a map whose key is 7L; a non-numeric key fails the parse.
				parsedData = mapper.readValue(json, new TypeReference<OpenStoresKeyDB>(){});
			} catch (Exception | OutOfMemoryError e) {
				LogsObject logsObject = new LogsObject("OpenStoresKeyDB fromJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage(),json);
				new JsonLogs(logsObject);
			}
		}
		// Null for empty input or any parse failure, so callers must check it.
		return parsedData;

	}
	public String toJSON(){
		String json = "";
		try {
			JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
			json =		mapper.writeValueAsString(this);


		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject("OpenStoresKeyDB","toJSON Exception line "
					+ e.getStackTrace()[0].getLineNumber()
					+ ", Class Name: " 
					+ e.getStackTrace()[0].getClassName()
					+ " , Message: "
					+ e.getMessage());
			new JsonLogs(logsObject);
		}
		// Empty when writing failed.
		return json;
	}

}
