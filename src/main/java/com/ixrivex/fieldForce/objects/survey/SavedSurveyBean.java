/*
 * Holds two maps of SurveyVisitBean keyed by Long, one for saved and one for finished surveys, and
 * round-trips itself through JSON. Like CurrentSurveyBean, each conversion builds a fresh
 * JsonMapper that ignores annotations, so nested beans are also read and written without theirs. A
 * failure is logged and answered with null or an empty string.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SavedSurveyBean implements Serializable {

	/**
	 * Both maps stay null until they are set, so callers must check them before use.
	 */
	private Map<Long, SurveyVisitBean> savedSurveyMap;
	private Map<Long, SurveyVisitBean> finishedSurveyMap;

	public Map<Long, SurveyVisitBean> getSavedSurveyMap() {
		return savedSurveyMap;
	}

	public void setSavedSurveyMap(Map<Long, SurveyVisitBean> savedSurveyMap) {
		this.savedSurveyMap = savedSurveyMap;
	}

	public Map<Long, SurveyVisitBean> getFinishedSurveyMap() {
		return finishedSurveyMap;
	}

	public void setFinishedSurveyMap(Map<Long, SurveyVisitBean> finishedSurveyMap) {
		this.finishedSurveyMap = finishedSurveyMap;
	}

	public static SavedSurveyBean fromJSON(String jsonString) {

		SavedSurveyBean bean = null;

		// Null or empty input returns null at once, without parsing.
		if (jsonString == null || jsonString.equals(""))
			return bean;

		try {
			
			JsonMapper mapper = JsonMapper.builder()
					.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.configure(MapperFeature.USE_ANNOTATIONS, false).build();

			// Long map keys travel as JSON object names, which are text, and Jackson converts them
			// back to Long on read. A non-numeric key makes the read fail, and null is returned.
			bean = mapper.readValue(jsonString,new TypeReference<SavedSurveyBean>() { });
			
		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject(
					"SavedSurveyBean fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
							+ ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
					jsonString);

			new JsonLogs(logsObject);
		}
		return bean;
	}

	public String toJSON() {

		String jsonString = "";

		try {

			JsonMapper mapper = JsonMapper.builder()
					.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.configure(MapperFeature.USE_ANNOTATIONS, false).build();
			
			// Null maps are written as null here, because this mapper turns off annotations,
			// NON_NULL included.
			jsonString = mapper.writeValueAsString(this);
		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject("SavedSurveyBean",
					"toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
							+ e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());

			new JsonLogs(logsObject);
		}
		return jsonString;
	}
}
