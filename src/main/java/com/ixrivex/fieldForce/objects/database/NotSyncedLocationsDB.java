/*
 * Wraps the list of GpsTrackPoint entries that have not been synced yet so it can be stored as a
 * single JSON string. fromJSON parses that text and toJSON writes it back, each with its own
 * JsonMapper that skips unknown keys and turns annotation processing off. Failures are logged
 * through JsonLogs and become null from fromJSON or an empty string from toJSON.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.gps.GpsTrackPoint;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotSyncedLocationsDB implements Serializable {
	
	/**
	 * Has no initial value, so it stays null until set or parsed; toJSON on a fresh instance
	 * writes it as JSON null because annotations are off.
	 */
	private List<GpsTrackPoint> notSyncGpsTrackPoints;

	public List<GpsTrackPoint> getNotSyncGpsTrackPoints() {
		return notSyncGpsTrackPoints;
	}

	public void setNotSyncGpsTrackPoints(List<GpsTrackPoint> notSyncGpsTrackPoints) {
		this.notSyncGpsTrackPoints = notSyncGpsTrackPoints;
	}
	
	/* json methods */
	
		public static NotSyncedLocationsDB fromJSON(String json){
			NotSyncedLocationsDB parsedData = null;
			// Null or empty input returns null at once, without a parse or a log entry.
			if(json != null && !json.equals("")){
			try {
					JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
					parsedData = mapper.readValue(json, new TypeReference<NotSyncedLocationsDB>(){});
				} catch (Exception | OutOfMemoryError e) {
					// The input text goes into the log entry alongside the exception details.
					LogsObject logsObject = new LogsObject("NotSyncedLocationsDB fromJSON Exception line "
							+ e.getStackTrace()[0].getLineNumber()
							+ ", Class Name: " 
							+ e.getStackTrace()[0].getClassName()
							+ " , Message: "
							+ e.getMessage(),json);
					new JsonLogs(logsObject);
				}
			}
			// Null here means empty input or a failed parse; callers must check it.
			return parsedData;
			
		}
		public String toJSON(){
			String json = "";
			try {
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
				json =		mapper.writeValueAsString(this);
				
				
			} catch (Exception | OutOfMemoryError e) {
				LogsObject logsObject = new LogsObject("NotSyncedLocationsDB","toJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage());
				new JsonLogs(logsObject);
			}
			// Empty when serialization failed, which is how callers can tell.
			return json;
		}

}
