/*
 * Carries the survey currently in progress, pairing its identifying fields with a SurveyVisitBean,
 * and converts itself to and from JSON with Jackson. fromJSON and toJSON each build their own
 * JsonMapper with annotation handling switched off, so the class-level ignore and non-null rules
 * do not apply through them. Unknown properties are instead tolerated by a mapper setting, and
 * null fields are written out. Neither method throws: a failure is wrapped in a LogsObject, handed
 * to JsonLogs, and answered with null or an empty string.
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

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CurrentSurveyBean implements Serializable {

	private Integer surveyId;
	private String surveyName;
	private String surveyRef;
	private String surveyFieldName;
	/**
	 * Starts as an empty SurveyVisitBean, so a bean made with the no-argument constructor, as
	 * Jackson does, has a visit unless null is passed in through a setter, the JSON or the
	 * five-argument constructor.
	 */
	private SurveyVisitBean surveyVisitBean = new SurveyVisitBean();

	public CurrentSurveyBean() {

	}

	public CurrentSurveyBean(Integer surveyId, String surveyName, String surveyRef,
			String surveyFieldName, SurveyVisitBean surveyVisitBean) {
		this.surveyId = surveyId;
		this.surveyName = surveyName;
		this.surveyRef = surveyRef;
		this.surveyFieldName = surveyFieldName;
		this.surveyVisitBean = surveyVisitBean;
	}

	public Integer getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(Integer surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	public String getSurveyRef() {
		return surveyRef;
	}

	public void setSurveyRef(String surveyRef) {
		this.surveyRef = surveyRef;
	}

	public String getSurveyFieldName() {
		return surveyFieldName;
	}

	public void setSurveyFieldName(String surveyFieldName) {
		this.surveyFieldName = surveyFieldName;
	}

	public SurveyVisitBean getSurveyVisitBean() {
		return surveyVisitBean;
	}

	public void setSurveyVisitBean(SurveyVisitBean surveyVisitBean) {
		this.surveyVisitBean = surveyVisitBean;
	}

	public static CurrentSurveyBean fromJSON(String jsonString) {

		CurrentSurveyBean bean = null;

		// Null or empty input returns null without calling Jackson, the same result a parse
		// failure gives.
		if (jsonString == null || jsonString.equals(""))
			return bean;

		try {
			
			JsonMapper mapper = JsonMapper.builder()
					.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.configure(MapperFeature.USE_ANNOTATIONS, false).build();
			
			bean = mapper.readValue(jsonString,new TypeReference<CurrentSurveyBean>() {
			});
			
		} catch (Exception | OutOfMemoryError e) {
			// OutOfMemoryError is caught as well, so even a very large input ends up logged with
			// null returned. The log keeps the raw input together with the topmost stack frame.
			LogsObject logsObject = new LogsObject(
					"CurrentSurveyBean fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
							+ ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
					jsonString);

			new JsonLogs(logsObject);
		}
		return bean;
	}

	public String toJSON() {

		// Stays empty if serialisation fails, so callers get an empty string rather than an
		// exception.
		String jsonString = "";

		try {

			JsonMapper mapper = JsonMapper.builder()
					.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.configure(MapperFeature.USE_ANNOTATIONS, false).build();
			
			jsonString = mapper.writeValueAsString(this);
		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject("CurrentSurveyBean",
					"toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
							+ e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());

			new JsonLogs(logsObject);
		}
		return jsonString;
	}
}
