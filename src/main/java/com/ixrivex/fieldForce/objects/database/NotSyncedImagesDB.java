/*
 * Wraps the list of VisitImageBean entries that have not been synced yet, so the whole list can be
 * stored as one JSON string. fromJSON and toJSON convert between text and object, each with its
 * own JsonMapper that skips unknown keys and turns annotation processing off. Errors are logged
 * through JsonLogs and surface as null from fromJSON or an empty string from toJSON.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotSyncedImagesDB implements Serializable {
	
	/**
	 * Starts as an empty ArrayList, so a new instance writes an empty array and parsed JSON
	 * without this key keeps an empty list; an explicit JSON null still sets it to null through
	 * the setter.
	 */
	private List<VisitImageBean> notSyncImages = new ArrayList<VisitImageBean>();

	public List<VisitImageBean> getNotSyncImages() {
		return notSyncImages;
	}

	public void setNotSyncImages(List<VisitImageBean> notSyncImages) {
		this.notSyncImages = notSyncImages;
	}
	
	/* json methods */
	
		public static NotSyncedImagesDB fromJSON(String json){
			NotSyncedImagesDB parsedData = null;
			
			// Null or empty input returns null without parsing or logging.
			if(json != null && !json.equals("")){
			try {
					
					JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
					parsedData = mapper.readValue(json, new TypeReference<NotSyncedImagesDB>(){});
				} 
			catch (Exception | OutOfMemoryError e) 
				{	
					// Here the input text is passed to LogsObject along with the message, unlike
					// in toJSON.
					LogsObject logsObject = new LogsObject("NotSyncedImagesDB fromJSON Exception line "
							+ e.getStackTrace()[0].getLineNumber()
							+ ", Class Name: " 
							+ e.getStackTrace()[0].getClassName()
							+ " , Message: "
							+ e.getMessage(),json);
					new JsonLogs(logsObject);
				}
			}
			// Null covers both empty input and a failed parse.
			return parsedData;
			
		}
		public String toJSON(){
			String json = "";
			try {
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
				json =		mapper.writeValueAsString(this);
				
				
			} catch (Exception | OutOfMemoryError e) {
				LogsObject logsObject = new LogsObject("NotSyncedImagesDB","toJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage());
				new JsonLogs(logsObject);
			}
			// An empty string is returned when serialization failed.
			return json;
		}

}
