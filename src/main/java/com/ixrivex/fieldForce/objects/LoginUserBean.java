/*
 * Holds the signed-in user's identity, company names, role, permission tags, session tokens,
 * feature switches and languages, and picks display names for the user and the company. It has no
 * JSON code; its getter and setter names define the property names a Jackson mapper reads and
 * writes. getDisplayName fulfils IComparatorName, and getDisplayCompanyName applies the same
 * main-or-alternate choice to the company names.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;

import java.io.Serializable;
import java.util.List;

/**
 * User object, uses "Jackson" json to convert object to text and text to object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginUserBean implements Serializable, IComparatorName {

    private String                  companyName,
                                    companyAltName,
                                    username,
                                    name,
                                    altName,
                                    groupRole,
                                    parentUsername,
                                    token,
                                    refreshToken;
    /**
     * These three are Boolean wrappers, so they are null until set, and any caller that unboxes
     * them must check for null first.
     */
    private Boolean                 doMerchandiser,
                                    doSales,
                                    doPromoter;
    /**
     * These are primitive ints, so a missing id or idCompany reads as 0 and cannot be told apart
     * from an absent value.
     */
    private int                     id,
                                    idCompany;
    /**
     * Unlike id, idGroupRole is an Integer, so an absent role id stays null.
     */
    private Integer                 idGroupRole;
    private List<String>            securityTags;
    private AppLanguage             defaultLanguage,
                                    altLanguage;
    /**
     * Each of these primitive flags starts false and stays false when the JSON omits it.
     */
    private boolean                 hasMultipleAccounts = false,
                                    hasPrimaryAccount = false,
                                    forceChangePassword = false;

    // getters/setters --------------------------------------------

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getIdCompany() {
        return idCompany;
    }
    public void setIdCompany(int idCompany) {
        this.idCompany = idCompany;
    }

    public Integer getIdGroupRole() {
        return idGroupRole;
    }
    public void setIdGroupRole(Integer idGroupRole) {
        this.idGroupRole = idGroupRole;
    }

    public String getGroupRole() {
        return groupRole;
    }
    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    public String getParentUsername() {
        return parentUsername;
    }
    public void setParentUsername(String parentUsername) {
        this.parentUsername = parentUsername;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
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

    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAltName() {
        return companyAltName;
    }
    public void setCompanyAltName(String companyAltName) {
        this.companyAltName = companyAltName;
    }

    /**
     * The stored list itself is returned, so a caller's changes to it show up in this bean.
     */
    public List<String> getSecurityTags() {
        return securityTags;
    }
    public void setSecurityTags(List<String> securityTags) {
        this.securityTags = securityTags;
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

    public Boolean getDoMerchandiser() {
        return doMerchandiser;
    }
    public void setDoMerchandiser(Boolean doMerchandiser) {
        this.doMerchandiser = doMerchandiser;
    }

    public Boolean getDoSales() {
        return doSales;
    }
    public void setDoSales(Boolean doSales) {
        this.doSales = doSales;
    }

    public Boolean getDoPromoter() {
        return doPromoter;
    }
    public void setDoPromoter(Boolean doPromoter) {
        this.doPromoter = doPromoter;
    }

    public AppLanguage getDefaultLanguage() {
        return defaultLanguage;
    }
    public void setDefaultLanguage(AppLanguage defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public AppLanguage getAltLanguage() {
        return altLanguage;
    }
    public void setAltLanguage(AppLanguage altLanguage) {
        this.altLanguage = altLanguage;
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

    // support functions ------------------------------------------

    public String getDisplayCompanyName(Boolean useMainName) {
        // Unboxing a null useMainName throws NullPointerException. When it is false, a null or
        // empty companyAltName falls back to companyName; otherwise the alternate name is
        // returned.
        return useMainName
                ? companyName
                : (companyAltName == null || companyAltName.isEmpty()
                    ? companyName
                    : companyAltName);
    }

    @Override
    public String getDisplayName(Boolean useMainName) {
        // Even without parentheses, the nested conditional groups as useMainName ? name : (altName
        // empty ? name : altName), because ?: associates to the right. The rule is therefore the
        // same as in getDisplayCompanyName, including the NullPointerException when useMainName is
        // null.
        return useMainName
                ? name
                : altName == null || altName.isEmpty()
                    ? name
                    : altName;
    }
}
