/*
 * Keeps the signed-in user's session and profile as one record that can be stored as a JSON string
 * and rebuilt from it. fromJSON parses stored text into a new instance, and toJSON writes the
 * current field values back out. Each method builds its own JsonMapper that skips unknown keys and
 * turns annotation processing off, so the class-level annotations do not shape these two paths.
 * Failures never reach the caller as exceptions: they are reported through a LogsObject passed to
 * JsonLogs, and the caller gets null from fromJSON or an empty string from toJSON.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginDB implements Serializable {

	/**
	 * Boxed on purpose, so the flag can also be null when no login state was ever set or parsed.
	 */
	private Boolean isLogged;
	private String name;
	private String altname;
	private String username;
	private String parentUsername;
	private Integer userId;
	private Integer companyId;
	private String companyName;
	private String companyAltName;
	/**
	 * Session credentials that travel in the same JSON as the profile fields; their presence is
	 * why fromJSON keeps its input out of the log entry.
	 */
	private String token;
	private String refreshToken;
	private String groupRole;
	private Integer idGroupRole;
	/**
	 * Primitive flags start false, so JSON that lacks these keys leaves them false rather than
	 * null.
	 */
	private boolean hasMultipleAccounts = false;
	private boolean hasPrimaryAccount = false;
	private boolean forceChangePassword = false;
	private List<String> securityTags;

	private AppLanguage defaultLanguage;
	private AppLanguage altLanguage;

	/**
	 * Returns the stored Boolean as is, which may be null; unboxing it straight into a boolean
	 * would throw in that case.
	 */
	public Boolean getIsLogged() {
		return this.isLogged;
	}

	public void setLogged(Boolean isLogged) {
		this.isLogged = isLogged;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltname() { return this.altname; }

	public void setAltname(String altname) { this.altname = altname; }

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getParentUsername() {
		return this.parentUsername;
	}

	public void setParentUsername(String parentUsername) {
		this.parentUsername = parentUsername;
	}

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getCompanyId() {
		return this.companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAltName() {
		return this.companyAltName;
	}

	public void setCompanyAltName(String companyAltName) {
		this.companyAltName = companyAltName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getGroupRole() {

		return groupRole;
	}

	public void setGroupRole(String groupRole) {

		this.groupRole = groupRole;
	}

	public Integer getIdGroupRole() {
		return idGroupRole;
	}

	public void setIdGroupRole(Integer idGroupRole) {
		this.idGroupRole = idGroupRole;
	}

	public boolean getHasMultipleAccounts() {
		return hasMultipleAccounts;
	}

	public void setHasMultipleAccounts(boolean hasMultipleAccounts) {
		this.hasMultipleAccounts = hasMultipleAccounts;
	}

	public boolean getHasPrimaryAccount() {
		return hasPrimaryAccount;
	}

	public void setHasPrimaryAccount(boolean hasPrimaryAccount) {
		this.hasPrimaryAccount = hasPrimaryAccount;
	}

	public boolean getForceChangePassword() {
		return forceChangePassword;
	}

	public void setForceChangePassword(boolean forceChangePassword) {
		this.forceChangePassword = forceChangePassword;
	}

	/**
	 * Returns the list reference itself, so a caller that edits it changes this record and the
	 * next toJSON output.
	 */
	public List<String> getSecurityTags() {
		return securityTags;
	}

	public void setSecurityTags(List<String> securityTags) {
		this.securityTags = securityTags;
	}

	public AppLanguage getDefaultLanguage() {
		return this.defaultLanguage;
	}

	public void setDefaultLanguage(AppLanguage defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public AppLanguage getAltLanguage() {
		return this.altLanguage;
	}

	public void setAltLanguage(AppLanguage altLanguage) {
		this.altLanguage = altLanguage;
	}

	/* json methods */

	public static LoginDB fromJSON(String json) {
		LoginDB parsedData = null;
		// Null and empty input both return null at once, with no parse attempt and no log entry.
		if (json != null && !json.equals("")) {
			try {
				// A fresh mapper per call: unknown keys are skipped by this setting rather than by
				// the class annotation, since annotation processing is off.
				JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false)
						.build();
				// The TypeReference names a plain class here, so it behaves like passing
				// LoginDB.class.
				parsedData = mapper.readValue(json, new TypeReference<LoginDB>() {
				});
			} catch (Exception | OutOfMemoryError e) {
				// the raw json holds the session tokens, so it is not logged
				LogsObject logsObject = new LogsObject("LoginDB fromJSON Exception line "
						+ e.getStackTrace()[0].getLineNumber()
						+ ", Class Name: " 
						+ e.getStackTrace()[0].getClassName()
						+ " , Message: "
						+ e.getMessage()	
						
						,"LoginDB");
				// The entry is written as a side effect of constructing JsonLogs; the instance is
				// not kept.
				new JsonLogs(logsObject);
			}
		}
		// Null means either empty input or a failed parse, so callers must check for null before
		// using the result.
		return parsedData;
	}

	public String toJSON() {
		// Stays empty if serialization fails, so an empty string is the failure signal for
		// callers.
		String json = "";
		try {
			JsonMapper mapper = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false).configure(MapperFeature.USE_ANNOTATIONS, false).build();
			// Values come from the getters; with annotations off, the NON_NULL rule is not
			// applied, so unset fields are written as JSON null.
			json = mapper.writeValueAsString(this);
		} catch (Exception | OutOfMemoryError e) {
			LogsObject logsObject = new LogsObject("LoginDB","toJSON Exception line "
					+ e.getStackTrace()[0].getLineNumber()
					+ ", Class Name: " 
					+ e.getStackTrace()[0].getClassName()
					+ " , Message: "
					+ e.getMessage());
			new JsonLogs(logsObject);
			
		}
		return json;
	}

}
