/*
 * Holds a map of OpenedStoreBean entries keyed by Long so the map can be kept as one JSON string.
 * fromJSON and toJSON do the conversion with a per-call JsonMapper that skips unknown keys and
 * turns annotation processing off. Errors are logged through JsonLogs and turn into null or an
 * empty string.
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

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OlderOpenStoresKeyDB {

	/**
	 * JSON object keys are text, so Jackson converts a key such as "42" into 42L; a key that is
	 * not a number makes the whole parse fail and fromJSON return null.
	 */
	private Map<Long, OpenedStoreBean> older_openedStores;

	/**
	 * The property name is taken from this getter as older_openedStores, underscore included, so
	 * stored JSON must use that exact key.
	 */
	public Map<Long, OpenedStoreBean> getOlder_openedStores() {
		return older_openedStores;
	}

	public void setOlder_openedStores(Map<Long, OpenedStoreBean> older_openedStores) {
		this.older_openedStores = older_openedStores;
	}

	/* json methods */

		public static OlderOpenStoresKeyDB fromJSON(String json){
			OlderOpenStoresKeyDB parsedData = null;
			// Null or empty input returns null without parsing.
			if(json != null && !json.equals("")){
			try {
					JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
					parsedData = mapper.readValue(json, new TypeReference<OlderOpenStoresKeyDB>(){});
				} catch (Exception | OutOfMemoryError e) {
					// The failing input text is passed with the message so it can go into the log
					// entry.
					LogsObject logsObject = new LogsObject("OlderOpenStoresKeyDB fromJSON Exception line "
							+ e.getStackTrace()[0].getLineNumber()
							+ ", Class Name: " 
							+ e.getStackTrace()[0].getClassName()
							+ " , Message: "
							+ e.getMessage(),json);
					new JsonLogs(logsObject);
				}
			}
			// Callers get null for empty input or a parse failure.
			return parsedData;

		}
		public String toJSON(){
			String json = "";
			try {
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
				json =		mapper.writeValueAsString(this);


			} catch (Exception | OutOfMemoryError e) {
				LogsObject logsObject = new LogsObject("OlderOpenStoresKeyDB","toJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage());
				new JsonLogs(logsObject);
			}
			// An empty string signals that serialization failed.
			return json;
		}

}
