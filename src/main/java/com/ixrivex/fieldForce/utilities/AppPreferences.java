/*
 * Keeps the app's settings in the default SharedPreferences store behind a lazily created
 * singleton, with a typed getter and setter pair for each stored key. The keys cover login tokens,
 * user and company identity, location tracking values and a long run of feature switches.
 * getInstance must run before any accessor, because it is the only place the shared static prefs
 * field is assigned. The context passed on that first call picks the store, and later calls ignore
 * theirs. Every setter opens an editor, puts one key and calls apply, so the in-memory value
 * changes at once and the disk write happens in the background. Most switches are saved as the
 * strings "true" or "false" and parsed on read, while a few values use native int, long, float or
 * boolean entries; each key must keep a single storage type, and clearData wipes all keys and
 * drops the singleton so the next getInstance rebinds prefs.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrivex.fieldForce.scanning.ScanningMethods;

/**
 * Both fields are static, so every AppPreferences object reads and writes the same store; an
 * instance obtained before clearData still works afterwards because it goes through the same prefs
 * field.
 */
public class AppPreferences {
    /**
     * Null before the first getInstance and again after clearData; either state makes the next
     * getInstance build a new object and refetch prefs.
     */
    private static AppPreferences INSTANCE;
    /**
     * Assigned only inside getInstance, and only when INSTANCE is null, so getInstance must have
     * run at least once before any getter or setter is used. clearData does not reset it.
     */
    private static SharedPreferences prefs;

    /**
     * Returns the cached object, and uses the context only when a new object is made. Example: a
     * first call with context A binds prefs to A's default store; a later call with context B
     * returns that same object and never looks at B. After clearData, the next call with B rebinds
     * prefs through B.
     */
    public static AppPreferences getInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new AppPreferences();

            // Every key used below lives in this single default store for the context, so no two
            // accessors may reuse a key name with a different value type.
            prefs = PreferenceManager.getDefaultSharedPreferences(c);
        }
        return INSTANCE;
    }

    /**
     * Removes every stored key at once, tokens, identity and all switches alike. Afterwards each
     * getter returns its coded default until something is written again: getToken gives null,
     * getDaysBehind gives -1, getReminder gives true, getSizeChoiceListToDisplayAsDropdown gives
     * 15.
     */
    public void clearData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // apply updates the in-memory copy before returning and writes to disk later, so a getter
        // called right after clearData already sees the defaults.
        editor.apply();
        // Only the singleton reference is dropped; prefs still points at the same, now empty
        // store. The next getInstance creates a fresh object and fetches prefs again from the
        // context it is given.
        INSTANCE = null;
    }

    /**
     * Returns null rather than an empty string when nothing is saved, so callers test for a
     * missing token with a null check.
     */
    public String getToken() {
        return prefs.getString("TOKEN", null);
    }
    public void setToken(String value) {
        // Putting a null string through the editor removes the key, so setToken(null) makes
        // getToken return null again.
        prefs.edit().putString("TOKEN", value).apply();
    }

    /**
     * Same null-when-absent rule as getToken; the two tokens sit under separate keys and can be
     * set or cleared independently.
     */
    public String getRefreshToken() {
        return prefs.getString("RefreshToken", null);
    }
    public void setRefreshToken(String value) {
        prefs.edit().putString("RefreshToken", value).apply();
    }

    public Integer getLatestAppVersion()
    {
        // Native int entry; 0 means nothing was saved. The int is boxed on return, so the Integer
        // is never null.
        return prefs.getInt("appVersion", 0);
    }
    public void setLatestAppVersion(Integer value) {
        // value is unboxed for putInt, so a null argument throws NullPointerException before
        // anything is written; the same holds for every Integer, Long and Float setter here.
        prefs.edit().putInt("appVersion", value).apply();
    }

    public Integer getUserId()
    {
        // Defaults to 0, so an unset user and a stored id of 0 read the same.
        return prefs.getInt("userId", 0);
    }
    public void setUserId(Integer value) {
        prefs.edit().putInt("userId", value).apply();
    }

    public Integer getCompanyId()
    {
        // Same 0 default as getUserId; the company id is stored separately and can differ from any
        // user value.
        return prefs.getInt("companyId", 0);
    }
    public void setCompanyId(Integer value) {
        prefs.edit().putInt("companyId", value).apply();
    }

    public String getCompanyName()
    {
        // Empty string, not null, when unset; this is the fallback used by getDisplayCompanyName.
        return prefs.getString("companyName", "");
    }
    public void setCompanyName(String value) {
        prefs.edit().putString("companyName", value).apply();
    }

    public String getCompanyAltName()
    {
        // Defaults to empty rather than null; getDisplayCompanyName treats empty the same as
        // missing and falls back to the full company name.
        return prefs.getString("companyAltName", "");
    }
    public void setCompanyAltName(String value) {
        prefs.edit().putString("companyAltName", value).apply();
    }

    public String getParentUsername()
    {
        // Empty string when unset; stored and returned as given, with no trimming or case change.
        return prefs.getString("parentUsername", "");
    }
    public void setParentUsername(String value) {
        prefs.edit().putString("parentUsername", value).apply();
    }

    public String getUsername()
    {
        // Kept under the key "username", separate from "name" and "parentUsername"; each reads
        // empty when unset.
        return prefs.getString("username", "");
    }
    public void setUsername(String value) {
        prefs.edit().putString("username", value).apply();
    }

    public String getName()
    {
        // Defaults to empty; it is both the full-name choice and the fallback in
        // getDisplayUserName.
        return prefs.getString("name", "");
    }
    public void setName(String value) {
        prefs.edit().putString("name", value).apply();
    }

    public String getAltName()
    {
        // Unlike the other name getters this one defaults to null, which is why getDisplayUserName
        // checks for null before calling isEmpty.
        return prefs.getString("AltName", null);
    }
    public void setAltName(String value) {
        prefs.edit().putString("AltName", value).apply();
    }

    /**
     * Returns the full name when showFullName is true; otherwise the alternate name if it is
     * non-null and non-empty, else the full name. Example: AltName "FN" and name "Full Name" with
     * false gives "FN"; with AltName unset (null) or "" it gives "Full Name". showFullName is
     * unboxed by the if, so a null argument throws NullPointerException.
     */
    public String getDisplayUserName(Boolean showFullName) {
        if(showFullName){
            return getName();
        } else {
           // The null test comes first and && stops there, so isEmpty is never called on a null
           // alternate name.
           return getAltName() != null && !getAltName().isEmpty()? getAltName() : getName();
        }
    }

    /**
     * Same choice as getDisplayUserName, applied to the company names. Because getCompanyAltName
     * defaults to empty, an unset alternate fails the isEmpty test and getCompanyName is returned.
     * A null showFullName also throws here.
     */
    public String getDisplayCompanyName(Boolean showFullName) {
        if(showFullName){
            return getCompanyName();
        } else {
            return getCompanyAltName() != null && !getCompanyAltName().isEmpty()? getCompanyAltName() : getCompanyName();
        }
    }

    public Integer getGroupRoleId()
    {
        // Native int, 0 when unset; stored unchanged with no check against any set of role ids.
        return prefs.getInt("groupRoleId", 0);
    }
    public void setGroupRoleId(Integer value) {
        prefs.edit().putInt("groupRoleId", value).apply();
    }

    public String getScanningMethod()
    {
        // Stores the method as its name text. With nothing saved it returns the name of
        // ScanningMethods.BARCODE_SCANNER, so a fresh store or one emptied by clearData reads as
        // that method.
        return prefs.getString("ScanningMethod", ScanningMethods.BARCODE_SCANNER.getName());
    }
    public void setScanningMethod(String value) {
        // Saves the given text as is; nothing checks that it matches the name of a ScanningMethods
        // constant.
        prefs.edit().putString("ScanningMethod", value).apply();
    }

    public String getLanguage()
    {
        // Empty string when unset, so callers must treat "" as no language chosen.
        return prefs.getString("language", "");
    }
    public void setLanguage(String value) {
        prefs.edit().putString("language", value).apply();
    }

    public String getDefaultLanguage()
    {
        // Separate key from "language"; both start empty and neither falls back to the other.
        return prefs.getString("DefaultLanguage", "");
    }
    public void setDefaultLanguage(String value) {
        prefs.edit().putString("DefaultLanguage", value).apply();
    }

    public String getAltLanguage()
    {
        // Third independent language key, also empty by default.
        return prefs.getString("AltLanguage", "");
    }
    public void setAltLanguage(String value) {
        prefs.edit().putString("AltLanguage", value).apply();
    }

    public boolean getLoggedIn()
    {
        // Kept as text and parsed with Boolean.parseBoolean, which gives true only for "true" in
        // any letter case; any other stored text, or the "false" default, reads as false.
        return Boolean.parseBoolean(prefs.getString("LoggedIn", "false"));
    }
    public void setLoggedIn(boolean value) {
        // String.valueOf writes exactly "true" or "false", the form getLoggedIn parses.
        prefs.edit().putString("LoggedIn", String.valueOf(value)).apply();
    }

    public boolean getLoggedOut()
    {
        // Unlike LoggedIn, this key holds a native boolean. It must be written only through
        // putBoolean, because a getter of the wrong type on an existing key throws
        // ClassCastException.
        return prefs.getBoolean("LoggedOut", false);
    }
    public void setLoggedOut(boolean value) {
        prefs.edit().putBoolean("LoggedOut", value).apply();
    }

    public boolean getReminder()
    {
        // One of the few switches that defaults to true, so it reads true until false is saved,
        // including right after clearData.
        return Boolean.parseBoolean(prefs.getString("Reminder", "true"));
    }
    public void setReminder(boolean value) {
        prefs.edit().putString("Reminder", String.valueOf(value)).apply();
    }

    public String getLastUpdate()
    {
        // Free text as given by the caller, empty when unset; no date parsing or format check
        // happens here.
        return prefs.getString("last_update", "");
    }
    public void setLastUpdate(String value) {
        prefs.edit().putString("last_update", value).apply();
    }

    public String getLastUpdateAllItems()
    {
        // Separate key from "last_update", so the two values can change independently; also empty
        // by default.
        return prefs.getString("last_update_all_items", "");
    }
    public void setLastUpdateAllItems(String value) {
        prefs.edit().putString("last_update_all_items", value).apply();
    }

    public String getDeviceName()
    {
        // Defaults to the literal text "DeviceName", not empty, so a check for an unset value must
        // compare with that literal.
        return prefs.getString("DeviceName", "DeviceName");
    }
    public void setDeviceName(String value) {
        prefs.edit().putString("DeviceName", value).apply();
    }

    public String getDeviceAddress()
    {
        // Same scheme as getDeviceName: the default is the literal text "DeviceAddress".
        return prefs.getString("DeviceAddress", "DeviceAddress");
    }
    public void setDeviceAddress(String value) {
        prefs.edit().putString("DeviceAddress", value).apply();
    }

    public Integer getMaxDistance()
    {
        // Native int, 0 when unset; the number is stored unchanged with no unit conversion or
        // range check.
        return prefs.getInt("maxDistance", 0);
    }
    public void setMaxDistance(Integer value) {
        prefs.edit().putInt("maxDistance", value).apply();
    }

    public Integer getDaysBehind()
    {
        // Defaults to -1 instead of 0, so callers can tell an unset value from a stored zero.
        return prefs.getInt("daysBehind", -1);
    }
    public void setDaysBehind(Integer value) {
        prefs.edit().putInt("daysBehind", value).apply();
    }

    public Integer getDaysAhead()
    {
        // Same -1 default as getDaysBehind, stored under its own key.
        return prefs.getInt("daysAhead", -1);
    }
    public void setDaysAhead(Integer value) {
        prefs.edit().putInt("daysAhead", value).apply();
    }

    public boolean getStartAVisitAtASpecificTime()
    {
        // Text-encoded switch: only a stored "true", in any letter case, reads true; unset reads
        // false.
        return Boolean.parseBoolean(prefs.getString("StartAVisitAtASpecificTime", "false"));
    }
    public void setStartAVisitAtASpecificTime(boolean value) {
        prefs.edit().putString("StartAVisitAtASpecificTime", String.valueOf(value)).apply();
    }

    public boolean getHasMinimumVisitDuration()
    {
        // The stored key is "MinimumVisitDuration", without the Has prefix of the method name;
        // getter and setter must keep that exact key or saved values stop being found.
        return Boolean.parseBoolean(prefs.getString("MinimumVisitDuration", "false"));
    }
    public void setHasMinimumVisitDuration(boolean value) {
        prefs.edit().putString("MinimumVisitDuration", String.valueOf(value)).apply();
    }

    public boolean getAddReferenceToBranchName()
    {
        // Text-encoded switch under "AddReferenceToBranchName", false when unset.
        return Boolean.parseBoolean(prefs.getString("AddReferenceToBranchName", "false"));
    }
    public void setAddReferenceToBranchName(boolean value) {
        prefs.edit().putString("AddReferenceToBranchName", String.valueOf(value)).apply();
    }

    public boolean getHasMultipleAccount()
    {
        // Text-encoded switch, false when unset; its key is independent of "HasPrimaryAccount".
        return Boolean.parseBoolean(prefs.getString("HasMultipleAccount", "false"));
    }
    public void setHasMultipleAccount(boolean value) {
        prefs.edit().putString("HasMultipleAccount", String.valueOf(value)).apply();
    }

    public boolean getHasPrimaryAccount()
    {
        // Text-encoded switch, false when unset; its setter writes the same "true"/"false" form.
        return Boolean.parseBoolean(prefs.getString("HasPrimaryAccount", "false"));
    }
    public void setHasPrimaryAccount(boolean value) {
        prefs.edit().putString("HasPrimaryAccount",  String.valueOf(value)).apply();
    }

    public boolean getHasForceChangePassword()
    {
        // The key is "ForceChangePassword", without the Has prefix of the method name; renaming
        // either side would orphan values already saved.
        return Boolean.parseBoolean(prefs.getString("ForceChangePassword", "false"));
    }
    public void setHasForceChangePassword(boolean value) {
        prefs.edit().putString("ForceChangePassword",  String.valueOf(value)).apply();
    }
    
    public Integer getAllowedOpenedVisits()
    {
        // Native int, 0 when unset; stored unchanged, with no minimum or maximum enforced here.
        return prefs.getInt("allowedOpenedVisits", 0);
    }
    public void setAllowedOpenedVisits(Integer value) {
        prefs.edit().putInt("allowedOpenedVisits", value).apply();
    }

    public Integer getTrackingFrequency()
    {
        // Frequency, interval and distance are three separate ints, each 0 when unset; nothing
        // here links them or checks them against each other.
        return prefs.getInt("trackingFrequency", 0);
    }
    public void setTrackingFrequency(Integer value) {
        prefs.edit().putInt("trackingFrequency", value).apply();
    }

    public Integer getTrackingFrequencyInterval()
    {
        // Read independently of getTrackingFrequency; a caller that needs both must read both
        // keys.
        return prefs.getInt("trackingFrequencyInterval", 0);
    }
    public void setTrackingFrequencyInterval(Integer value) {
        prefs.edit().putInt("trackingFrequencyInterval", value).apply();
    }

    public Integer getTrackingDistance()
    {
        // Native int, 0 when unset, stored exactly as passed.
        return prefs.getInt("trackingDistance", 0);
    }
    public void setTrackingDistance(Integer value) {
        prefs.edit().putInt("trackingDistance", value).apply();
    }

    public String getTrackingStartTime()
    {
        // Text, empty when unset; no time parsing happens here.
        return prefs.getString("TrackingStartTime", "");
    }
    public void setTrackingStartTime(String value) {
        prefs.edit().putString("TrackingStartTime", value).apply();
    }

    public String getLastLat()
    {
        // Coordinates are kept as text, not numbers, so callers parse them. The default is "0",
        // which parses to 0.0 and so looks the same as a stored zero latitude.
        return prefs.getString("lastLat", "0");
    }
    public void setLastLat(String value) {
        prefs.edit().putString("lastLat", value).apply();
    }

    public String getLastLong()
    {
        // Same text storage and "0" default as getLastLat; the pair is written by two separate
        // calls, each applied on its own.
        return prefs.getString("lastLong", "0");
    }
    public void setLastLong(String value) {
        prefs.edit().putString("lastLong", value).apply();
    }

    public Long getLastTimeGettingLatLng()
    {
        // Native long entry, 0 when unset; the Long setter unboxes its argument, so null must not
        // be passed.
        return prefs.getLong("LastTimeGettingLatLng", 0);
    }
    public void setLastTimeGettingLatLng(Long value) {
        prefs.edit().putLong("LastTimeGettingLatLng", value).apply();
    }

    public boolean getHasOnScreenTimeTracking()
    {
        // Text-encoded switch, false unless "true" was saved.
        return Boolean.parseBoolean(prefs.getString("HasOnScreenTimeTracking", "false"));
    }
    public void setHasOnScreenTimeTracking(boolean value) {
        prefs.edit().putString("HasOnScreenTimeTracking", String.valueOf(value)).apply();
    }

    public boolean getToggleFlash()
    {
        // Flash starts off: the default is "false".
        return Boolean.parseBoolean(prefs.getString("ToggleFlash", "false"));
    }
    public void setToggleFlash(boolean value) {
        prefs.edit().putString("ToggleFlash", String.valueOf(value)).apply();
    }

    public boolean getToggleAuto()
    {
        // Defaults to "true", unlike the neighbouring ToggleFlash and ToggleConf, so it reads true
        // until false is saved.
        return Boolean.parseBoolean(prefs.getString("ToggleAuto", "true"));
    }
    public void setToggleAuto(boolean value) {
        prefs.edit().putString("ToggleAuto", String.valueOf(value)).apply();
    }

    public boolean getToggleConf()
    {
        // Defaults to "false"; stored under its own key, independent of the other toggles.
        return Boolean.parseBoolean(prefs.getString("ToggleConf", "false"));
    }
    public void setToggleConf(boolean value) {
        prefs.edit().putString("ToggleConf", String.valueOf(value)).apply();
    }

    public boolean getHasIncentiveModule()
    {
        // Like every text-encoded switch here, it becomes false again after clearData.
        return Boolean.parseBoolean(prefs.getString("HasIncentiveModule", "false"));
    }
    public void setHasIncentiveModule(boolean value) {
        prefs.edit().putString("HasIncentiveModule", String.valueOf(value)).apply();
    }

    public boolean getHasSurveyModule()
    {
        // Separate key from "HasSurveyModuleInsideVisit"; setting one does not change the other.
        return Boolean.parseBoolean(prefs.getString("HasSurveyModule", "false"));
    }
    public void setHasSurveyModule(boolean value) {
        prefs.edit().putString("HasSurveyModule", String.valueOf(value)).apply();
    }

    public boolean getCanCopySurvey()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanCopySurvey", "false"));
    }
    public void setCanCopySurvey(boolean value) {
        prefs.edit().putString("CanCopySurvey", String.valueOf(value)).apply();
    }

    public boolean getCanDeleteCompletedSurvey()
    {
        // Independent of "CanDeleteSurvey"; the two survey delete switches never read each other.
        return Boolean.parseBoolean(prefs.getString("CanDeleteCompletedSurvey", "false"));
    }
    public void setCanDeleteCompletedSurvey(boolean value) {
        prefs.edit().putString("CanDeleteCompletedSurvey", String.valueOf(value)).apply();
    }

    public boolean getCanEditCompletedSurvey()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanEditCompletedSurvey", "false"));
    }
    public void setCanEditCompletedSurvey(boolean value) {
        prefs.edit().putString("CanEditCompletedSurvey", String.valueOf(value)).apply();
    }

    public boolean getCanDeleteSurvey()
    {
        // Distinct from "CanDeleteCompletedSurvey", also false by default.
        return Boolean.parseBoolean(prefs.getString("CanDeleteSurvey", "false"));
    }
    public void setCanDeleteSurvey(boolean value) {
        prefs.edit().putString("CanDeleteSurvey", String.valueOf(value)).apply();
    }

    /**
     * The setter is declared before its getter here; both use the key
     * "HasSurveyModuleInsideVisit".
     */
    public void setHasSurveyModuleInsideVisit(boolean value) {
        prefs.edit().putString("HasSurveyModuleInsideVisit", String.valueOf(value)).apply();
    }
    public boolean getHasSurveyModuleInsideVisit()
    {
        return Boolean.parseBoolean(prefs.getString("HasSurveyModuleInsideVisit", "false"));
    }

    public boolean getHasTrackingLocation()
    {
        // Text-encoded switch, false when unset; separate from the service running flag below.
        return Boolean.parseBoolean(prefs.getString("HasTrackingLocation", "false"));
    }
    public void setHasTrackingLocation(boolean value) {
        prefs.edit().putString("HasTrackingLocation", String.valueOf(value)).apply();
    }

    public boolean getIsTrackingLocationServiceRunning()
    {
        // Persisted flag: it holds only what was last written, not whether a service is alive now,
        // and clearData resets it to false.
        return Boolean.parseBoolean(prefs.getString("IsTrackingLocationServiceRunning", "false"));
    }
    public void setIsTrackingLocationServiceRunning(boolean value) {
        prefs.edit().putString("IsTrackingLocationServiceRunning", String.valueOf(value)).apply();
    }

    public boolean getRebootGpsLoggerService()
    {
        // Text-encoded switch, false when unset; it keeps its value across restarts until a setter
        // or clearData changes it.
        return Boolean.parseBoolean(prefs.getString("RebootGpsLoggerService", "false"));
    }
    public void setRebootGpsLoggerService(boolean value) {
        prefs.edit().putString("RebootGpsLoggerService", String.valueOf(value)).apply();
    }

    public boolean getAutoSyncData()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("AutoSyncData", "false"));
    }
    public void setAutoSyncData(boolean value) {
        prefs.edit().putString("AutoSyncData", String.valueOf(value)).apply();
    }

    public boolean getIsAutoSyncDataServiceRunning()
    {
        // Like the tracking service flag, it records only the last written value and is not
        // checked against any running service.
        return Boolean.parseBoolean(prefs.getString("IsAutoSyncDataServiceRunning", "false"));
    }
    public void setIsAutoSyncDataServiceRunning(boolean value) {
        prefs.edit().putString("IsAutoSyncDataServiceRunning", String.valueOf(value)).apply();
    }

    public boolean getRebootAutoSyncService()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("RebootAutoSyncService", "false"));
    }
    public void setRebootAutoSyncService(boolean value) {
        prefs.edit().putString("RebootAutoSyncService", String.valueOf(value)).apply();
    }

    public boolean getHasScheduleModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasScheduleModule", "false"));
    }
    public void setHasScheduleModule(boolean value) {
        prefs.edit().putString("HasScheduleModule", String.valueOf(value)).apply();
    }

    public boolean getCanAddStore()
    {
        // Independent of "CanAddStoreOffline"; each is read and written under its own key.
        return Boolean.parseBoolean(prefs.getString("CanAddStore", "false"));
    }
    public void setCanAddStore(boolean value) {
        prefs.edit().putString("CanAddStore", String.valueOf(value)).apply();
    }

    public boolean getCanAddStoreOffline()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanAddStoreOffline", "false"));
    }
    public void setCanAddStoreOffline(boolean value) {
        prefs.edit().putString("CanAddStoreOffline", String.valueOf(value)).apply();
    }

    public boolean getCanAddVisitType()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanAddVisitType", "false"));
    }
    public void setCanAddVisitType(boolean value) {
        prefs.edit().putString("CanAddVisitType", String.valueOf(value)).apply();
    }

    public boolean getCanAddNewClient()
    {
        // Text-encoded switch, false when unset; stored apart from "HasProductAuditNewClient".
        return Boolean.parseBoolean(prefs.getString("CanAddNewClient", "false"));
    }
    public void setCanAddNewClient(boolean value) {
        prefs.edit().putString("CanAddNewClient", String.valueOf(value)).apply();
    }

    public boolean getCanAssignCustomerPriceList()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanAssignCustomerPriceList", "false"));
    }
    public void setCanAssignCustomerPriceList(boolean value) {
        prefs.edit().putString("CanAssignCustomerPriceList", String.valueOf(value)).apply();
    }

    public boolean getHasProductAuditNewClient()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasProductAuditNewClient", "false"));
    }
    public void setHasProductAuditNewClient(boolean value) {
        prefs.edit().putString("HasProductAuditNewClient", String.valueOf(value)).apply();
    }

    public boolean getHasReset()
    {
        // Text-encoded switch, false when unset; unrelated to clearData, which removes keys
        // directly rather than reading this value.
        return Boolean.parseBoolean(prefs.getString("HasReset", "false"));
    }
    public void setHasReset(boolean value) {
        prefs.edit().putString("HasReset", String.valueOf(value)).apply();
    }

    public boolean getCanDeleteOpenStore()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanDeleteOpenStore", "false"));
    }
    public void setCanDeleteOpenStore(boolean value) {
        prefs.edit().putString("CanDeleteOpenStore", String.valueOf(value)).apply();
    }

    public boolean getCheckConnection()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CheckConnection", "false"));
    }
    public void setCheckConnection(boolean value) {
        prefs.edit().putString("CheckConnection", String.valueOf(value)).apply();
    }

    public boolean getCheckGPS()
    {
        // Separate from "CheckConnection"; both start false.
        return Boolean.parseBoolean(prefs.getString("CheckGPS", "false"));
    }
    public void setCheckGPS(boolean value) {
        prefs.edit().putString("CheckGPS", String.valueOf(value)).apply();
    }

    public boolean getIgnoreAutoDateTime()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("IgnoreAutoDateTime", "false"));
    }
    public void setIgnoreAutoDateTime(boolean value) {
        prefs.edit().putString("IgnoreAutoDateTime", String.valueOf(value)).apply();
    }

    public boolean getHasAddingLocationToImagesRequired()
    {
        // Independent of "HasAddStartVisitOrBranchLocationToImages"; either can be true without
        // the other.
        return Boolean.parseBoolean(prefs.getString("HasAddingLocationToImagesRequired", "false"));
    }
    public void setHasAddingLocationToImagesRequired(boolean value) {
        prefs.edit().putString("HasAddingLocationToImagesRequired", String.valueOf(value)).apply();
    }

    public boolean getHasAddStartVisitOrBranchLocationToImages() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasAddStartVisitOrBranchLocationToImages", "false"));
    }
    public void setHasAddStartVisitOrBranchLocationToImages(boolean value) {
        prefs.edit().putString("HasAddStartVisitOrBranchLocationToImages", String.valueOf(value)).apply();
    }

    public boolean getHasTakeImagesAtStartVisit() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeImagesAtStartVisit", "false"));
    }
    public void setHasTakeImagesAtStartVisit(boolean value) {
        prefs.edit().putString("HasTakeImagesAtStartVisit", String.valueOf(value)).apply();
    }

    public boolean getDontSaveImagesInGallery()
    {
        // Defaults to false, so the stored answer is "do save" until true is written.
        return Boolean.parseBoolean(prefs.getString("DontSaveImagesInGallery", "false"));
    }
    public void setDontSaveImagesInGallery(boolean value) {
        prefs.edit().putString("DontSaveImagesInGallery", String.valueOf(value)).apply();
    }

    public boolean getAllowMockLocation()
    {
        // False unless "true" was saved, and false again after clearData.
        return Boolean.parseBoolean(prefs.getString("AllowMockLocation", "false"));
    }
    public void setAllowMockLocation(boolean value) {
        prefs.edit().putString("AllowMockLocation", String.valueOf(value)).apply();
    }

    public boolean getCheckGeofencing()
    {
        // Separate from "HasGeofencingRequest"; both default to false.
        return Boolean.parseBoolean(prefs.getString("CheckGeofencing", "false"));
    }
    public void setCheckGeofencing(boolean value) {
        prefs.edit().putString("CheckGeofencing", String.valueOf(value)).apply();
    }
    
    public boolean getHasGeofencingRequest()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasGeofencingRequest", "false"));
    }
    public void setHasGeofencingRequest(boolean value) {
        prefs.edit().putString("HasGeofencingRequest", String.valueOf(value)).apply();
    }

    public boolean getHasSkipVisitRequest()
    {
        // Distinct from "CanSkipVisit" and from "HasCancelVisitRequest"; each has its own key.
        return Boolean.parseBoolean(prefs.getString("HasSkipVisitRequest", "false"));
    }
    public void setHasSkipVisitRequest(boolean value) {
        prefs.edit().putString("HasSkipVisitRequest", String.valueOf(value)).apply();
    }

    public boolean getHasCancelVisitRequest()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasCancelVisitRequest", "false"));
    }
    public void setHasCancelVisitRequest(boolean value) {
        prefs.edit().putString("HasCancelVisitRequest", String.valueOf(value)).apply();
    }



    public boolean getHasOldOpenStores()
    {
        // Kept apart from "HasCurrentOpenStores"; setting one leaves the other unchanged.
        return Boolean.parseBoolean(prefs.getString("HasOldOpenStores", "false"));
    }
    public void setHasOldOpenStores(boolean value) {
        prefs.edit().putString("HasOldOpenStores", String.valueOf(value)).apply();
    }

    public boolean getHasCurrentOpenStores()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasCurrentOpenStores", "false"));
    }
    public void setHasCurrentOpenStores(boolean value) {
        prefs.edit().putString("HasCurrentOpenStores", String.valueOf(value)).apply();
    }

    public boolean getCanViewNotification()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanViewNotification", "false"));
    }
    public void setCanViewNotification(boolean value) {
        prefs.edit().putString("CanViewNotification", String.valueOf(value)).apply();
    }

    public boolean getCanViewClientList()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanViewClientList", "false"));
    }
    public void setCanViewClientList(boolean value) {
        prefs.edit().putString("CanViewClientList", String.valueOf(value)).apply();
    }

    public boolean getRemoveOffSiteVisit()
    {
        // Text-encoded switch, false when unset; separate from "HasOffSiteVisitCheckList".
        return Boolean.parseBoolean(prefs.getString("RemoveOffSiteVisit", "false"));
    }
    public void setRemoveOffSiteVisit(boolean value) {
        prefs.edit().putString("RemoveOffSiteVisit", String.valueOf(value)).apply();
    }

    public boolean getCanViewHistory()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanViewHistory", "false"));
    }
    public void setCanViewHistory(boolean value) {
        prefs.edit().putString("CanViewHistory", String.valueOf(value)).apply();
    }

    public boolean getHasDistributorList()
    {
        // Separate from "HasDistributorRequired"; both default to false.
        return Boolean.parseBoolean(prefs.getString("HasDistributorList", "false"));
    }
    public void setHasDistributorList(boolean value) {
        prefs.edit().putString("HasDistributorList", String.valueOf(value)).apply();
    }

    public boolean getHasDistributorRequired()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasDistributorRequired", "false"));
    }
    public void setHasDistributorRequired(boolean value) {
        prefs.edit().putString("HasDistributorRequired", String.valueOf(value)).apply();
    }

    public boolean getCanSkipVisit()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanSkipVisit", "false"));
    }
    public void setCanSkipVisit(boolean value) {
        prefs.edit().putString("CanSkipVisit", String.valueOf(value)).apply();
    }

    public boolean getCanCancelVisit() {
        // Text-encoded switch, false when unset; separate from "HasBulkCancelVisits".
        return Boolean.parseBoolean(prefs.getString("CanCancelVisit", "false"));
    }
    public void setCanCancelVisit(boolean value) {
        prefs.edit().putString("CanCancelVisit", String.valueOf(value)).apply();
    }

    public boolean getHasCameraScanBarcode()
    {
        // Text-encoded switch, false when unset; independent of the stored ScanningMethod text.
        return Boolean.parseBoolean(prefs.getString("HasCameraScanBarcode", "false"));
    }
    public void setHasCameraScanBarcode(boolean value) {
        prefs.edit().putString("HasCameraScanBarcode", String.valueOf(value)).apply();
    }

    public boolean getHasPreAuditModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPreAuditModule", "false"));
    }
    public void setHasPreAuditModule(boolean value) {
        prefs.edit().putString("HasPreAuditModule", String.valueOf(value)).apply();
    }

    public boolean getDisableDefaultSelectedPreAudit()
    {
        // Key "DisableDefaultSelectedPreAudit" is distinct from
        // "DisableDefaultSelectedProductAudit" used by getDisableDefaultSelected.
        return Boolean.parseBoolean(prefs.getString("DisableDefaultSelectedPreAudit", "false"));
    }
    public void setDisableDefaultSelectedPreAudit(boolean value) {
        prefs.edit().putString("DisableDefaultSelectedPreAudit", String.valueOf(value)).apply();
    }

    public boolean getHasStockMovementAuditModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasStockMovementAuditModule", "false"));
    }
    public void setHasStockMovementAuditModule(boolean value) {
        prefs.edit().putString("HasStockMovementAuditModule", String.valueOf(value)).apply();
    }

    public boolean getHasAuditModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasAuditModule", "false"));
    }
    public void setHasAuditModule(boolean value) {
        prefs.edit().putString("HasAuditModule", String.valueOf(value)).apply();
    }

    public boolean getHasProductAuditMandatory()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasProductAuditMandatory", "false"));
    }
    public void setHasProductAuditMandatory(boolean value) {
        prefs.edit().putString("HasProductAuditMandatory", String.valueOf(value)).apply();
    }

    public boolean getHasUnavailabilityReason()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasUnavailabilityReason", "false"));
    }
    public void setHasUnavailabilityReason(boolean value) {
        prefs.edit().putString("HasUnavailabilityReason", String.valueOf(value)).apply();
    }

    public boolean getHasShowShelfCapacity()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasShowShelfCapacity", "false"));
    }
    public void setHasShowShelfCapacity(boolean value) {
        prefs.edit().putString("HasShowShelfCapacity", String.valueOf(value)).apply();
    }

    public boolean getGetLatestProductsAudit()
    {
        // The stored key keeps the Get prefix, so the method name reads getGet.
        return Boolean.parseBoolean(prefs.getString("GetLatestProductsAudit", "false"));
    }
    public void setGetLatestProductsAudit(boolean value) {
        prefs.edit().putString("GetLatestProductsAudit", String.valueOf(value)).apply();
    }

    public boolean getHasCategoryFilter()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasCategoryFilter", "false"));
    }
    public void setHasCategoryFilter(boolean value) {
        prefs.edit().putString("HasCategoryFilter", String.valueOf(value)).apply();
    }

    public boolean getHasBulkAuditAction()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasBulkAuditAction", "false"));
    }
    public void setHasBulkAuditAction(boolean value) {
        prefs.edit().putString("HasBulkAuditAction", String.valueOf(value)).apply();
    }

    public boolean getHasBulkCancelVisits()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasBulkCancelVisits", "false"));
    }
    public void setHasBulkCancelVisits(boolean value) {
        prefs.edit().putString("HasBulkCancelVisits", String.valueOf(value)).apply();
    }

    public boolean getDisableDefaultSelected()
    {
        // The key is "DisableDefaultSelectedProductAudit", longer than the method name; it must
        // not be confused with the pre-audit key above.
        return Boolean.parseBoolean(prefs.getString("DisableDefaultSelectedProductAudit", "false"));
    }
    public void setDisableDefaultSelected(boolean value) {
        prefs.edit().putString("DisableDefaultSelectedProductAudit", String.valueOf(value)).apply();
    }

    public boolean getHasYesQuantityAudit()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasYesQuantityAudit", "false"));
    }
    public void setHasYesQuantityAudit(boolean value) {
        prefs.edit().putString("HasYesQuantityAudit", String.valueOf(value)).apply();
    }

    public boolean getHasOverStockAudit()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasOverStockAudit", "false"));
    }
    public void setHasOverStockAudit(boolean value) {
        prefs.edit().putString("HasOverStockAudit", String.valueOf(value)).apply();
    }

    public boolean getRemoveLowAudit()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("RemoveLowAudit", "false"));
    }
    public void setRemoveLowAudit(boolean value) {
        prefs.edit().putString("RemoveLowAudit", String.valueOf(value)).apply();
    }

    public boolean getRemoveNLAudit()
    {
        // Text-encoded switch under "RemoveNLAudit", false when unset.
        return Boolean.parseBoolean(prefs.getString("RemoveNLAudit", "false"));
    }
    public void setRemoveNLAudit(boolean value) {
        prefs.edit().putString("RemoveNLAudit", String.valueOf(value)).apply();
    }

    public boolean getShowSellingPriceAudit()
    {
        // The key is "ShowSellingPrice", without the Audit suffix of the method name; both getter
        // and setter use that shorter key.
        return Boolean.parseBoolean(prefs.getString("ShowSellingPrice", "false"));
    }
    public void setShowSellingPriceAudit(boolean value) {
        prefs.edit().putString("ShowSellingPrice", String.valueOf(value)).apply();
    }

    public boolean getShowSkuImageInAudit()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("ShowSkuImageInAudit", "false"));
    }
    public void setShowSkuImageInAudit(boolean value) {
        prefs.edit().putString("ShowSkuImageInAudit", String.valueOf(value)).apply();
    }

    public boolean getHasAuditByBarcodeScanning()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasAuditByBarcodeScanning", "false"));
    }
    public void setHasAuditByBarcodeScanning(boolean value) {
        prefs.edit().putString("HasAuditByBarcodeScanning", String.valueOf(value)).apply();
    }

    public boolean getBypassAuditPlacementRequired()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("BypassAuditPlacementRequired", "false"));
    }
    public void setBypassAuditPlacementRequired(boolean value) {
        prefs.edit().putString("BypassAuditPlacementRequired", String.valueOf(value)).apply();
    }

    public boolean getHasSuggestedSalesOrderModule()
    {
        // The key is "HasSuggestedSalesOrder", without the Module suffix the method name carries.
        return Boolean.parseBoolean(prefs.getString("HasSuggestedSalesOrder", "false"));
    }
    public void setHasSuggestedSalesOrderModule(boolean value) {
        prefs.edit().putString("HasSuggestedSalesOrder", String.valueOf(value)).apply();
    }

    public boolean getHasItemToListModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasItemToListModule", "false"));
    }
    public void setHasItemToListModule(boolean value) {
        prefs.edit().putString("HasItemToListModule", String.valueOf(value)).apply();
    }

    public boolean getHasTakeBeforeImages()
    {
        // Before and after image switches are separate keys; each defaults to false.
        return Boolean.parseBoolean(prefs.getString("HasTakeBeforeImages", "false"));
    }
    public void setHasTakeBeforeImages(boolean value) {
        prefs.edit().putString("HasTakeBeforeImages", String.valueOf(value)).apply();
    }

    public boolean getHasTakeAfterImages()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeAfterImages", "false"));
    }
    public void setHasTakeAfterImages(boolean value) {
        prefs.edit().putString("HasTakeAfterImages", String.valueOf(value)).apply();
    }

    public boolean getHasTakeImagesWithIR()
    {
        // Text-encoded switch under "HasTakeImagesWithIR", false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeImagesWithIR", "false"));
    }
    public void setHasTakeImagesWithIR(boolean value) {
        prefs.edit().putString("HasTakeImagesWithIR", String.valueOf(value)).apply();
    }
    

    public boolean getHasTakeBeforeImagesForAllBrands()
    {
        // The per-brand and per-category before and after switches are four independent keys, all
        // false by default.
        return Boolean.parseBoolean(prefs.getString("HasTakeBeforeImagesForAllBrands", "false"));
    }
    public void setHasTakeBeforeImagesForAllBrands(boolean value) {
        prefs.edit().putString("HasTakeBeforeImagesForAllBrands", String.valueOf(value)).apply();
    }

    public boolean getHasTakeAfterImagesForAllBrands()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeAfterImagesForAllBrands", "false"));
    }
    public void setHasTakeAfterImagesForAllBrands(boolean value) {
        prefs.edit().putString("HasTakeAfterImagesForAllBrands", String.valueOf(value)).apply();
    }
    

    public boolean getHasTakeBeforeImagesForAllCategories()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeBeforeImagesForAllCategories", "false"));
    }
    public void setHasTakeBeforeImagesForAllCategories(boolean value) {
        prefs.edit().putString("HasTakeBeforeImagesForAllCategories", String.valueOf(value)).apply();
    }

    public boolean getHasTakeAfterImagesForAllCategories()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeAfterImagesForAllCategories", "false"));
    }
    public void setHasTakeAfterImagesForAllCategories(boolean value) {
        prefs.edit().putString("HasTakeAfterImagesForAllCategories", String.valueOf(value)).apply();
    }
    


    public boolean getHasBarcodesAuditModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasBarcodesAuditModule", "false"));
    }
    public void setHasBarcodesAuditModule(boolean value) {
        prefs.edit().putString("HasBarcodesAuditModule", String.valueOf(value)).apply();
    }

    public boolean getHasPlanogramAuditModule()
    {
        // Separate from "CannotAuditPlanogram"; both default to false.
        return Boolean.parseBoolean(prefs.getString("HasPlanogramAuditModule", "false"));
    }
    public void setHasPlanogramAuditModule(boolean value) {
        prefs.edit().putString("HasPlanogramAuditModule", String.valueOf(value)).apply();
    }

    public boolean getCannotAuditPlanogram()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CannotAuditPlanogram", "false"));
    }
    public void setCannotAuditPlanogram(boolean value) {
        prefs.edit().putString("CannotAuditPlanogram", String.valueOf(value)).apply();
    }

    public boolean getHasPromotionsModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPromotionsModule", "false"));
    }
    public void setHasPromotionsModule(boolean value) {
        prefs.edit().putString("HasPromotionsModule", String.valueOf(value)).apply();
    }

    public boolean getAuditAllRequiredPromotions()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("AuditAllRequiredPromotions", "false"));
    }
    public void setAuditAllRequiredPromotions(boolean value) {
        prefs.edit().putString("AuditAllRequiredPromotions", String.valueOf(value)).apply();
    }
    
    /**
     * Setter declared ahead of its getter; both use "HasSelectPromotions".
     */
    public void setHasSelectPromotions(boolean value) {
        prefs.edit().putString("HasSelectPromotions", String.valueOf(value)).apply();
    }
    public boolean getHasSelectPromotions()
    {
        return Boolean.parseBoolean(prefs.getString("HasSelectPromotions", "false"));
    }
    

    public boolean getHasCompetitorsPromotionsModule()
    {
        // "HasCompetitorsPromotionsModule" and "HasCompetitorPromotionsModule" differ by one
        // letter and are two separate entries; each getter reads only the key its own setter
        // writes.
        return Boolean.parseBoolean(prefs.getString("HasCompetitorsPromotionsModule", "false"));
    }
    public void setHasCompetitorsPromotionsModule(boolean value) {
        prefs.edit().putString("HasCompetitorsPromotionsModule", String.valueOf(value)).apply();
    }

    public boolean getHasCompetitorPromotionsModule()
    {
        // Reads the singular-spelled key only; a value saved through
        // setHasCompetitorsPromotionsModule does not show up here.
        return Boolean.parseBoolean(prefs.getString("HasCompetitorPromotionsModule", "false"));
    }
    public void setHasCompetitorPromotionsModule(boolean value) {
        prefs.edit().putString("HasCompetitorPromotionsModule", String.valueOf(value)).apply();
    }

    public void setHasShareOfShelfModule(boolean value) {
        // Setter declared ahead of its getter; both use "HasShareOfShelfModule".
        prefs.edit().putString("HasShareOfShelfModule", String.valueOf(value)).apply();
    }
    public boolean getHasShareOfShelfModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasShareOfShelfModule", "false"));
    }

    public void setRemoveExpectedSOSPercentage(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("RemoveExpectedSOSPercentage", String.valueOf(value)).apply();
    }
    public boolean getRemoveExpectedSOSPercentage()
    {
        return Boolean.parseBoolean(prefs.getString("RemoveExpectedSOSPercentage", "false"));
    }

    public void setRemoveActualSOS(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("RemoveActualSOS", String.valueOf(value)).apply();
    }
    public boolean getRemoveActualSOS()
    {
        return Boolean.parseBoolean(prefs.getString("RemoveActualSOS", "false"));
    }

    public void setHasShareOfShelfMandatory(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasShareOfShelfMandatory", String.valueOf(value)).apply();
    }
    public boolean getHasShareOfShelfMandatory()
    {
        return Boolean.parseBoolean(prefs.getString("HasShareOfShelfMandatory", "false"));
    }

    public void setHasFillAllDataSOS(boolean value) {
        // Text-encoded switch under "HasFillAllDataSOS", false when unset.
        prefs.edit().putString("HasFillAllDataSOS", String.valueOf(value)).apply();
    }
    public boolean getHasFillAllDataSOS()
    {
        return Boolean.parseBoolean(prefs.getString("HasFillAllDataSOS", "false"));
    }

    public void setLatestSOS(boolean value) {
        // Writes the key "GetLatestSOS", which carries a Get prefix the method name lacks.
        prefs.edit().putString("GetLatestSOS", String.valueOf(value)).apply();
    }
    public boolean getLatestSOS()
    {
        return Boolean.parseBoolean(prefs.getString("GetLatestSOS", "false"));
    }

    public void setHasBDAModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasBDAModule", String.valueOf(value)).apply();
    }
    public boolean getHasBDAModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasBDAModule", "false"));
    }

    public void setLatestBDA(boolean value) {
        // Like the SOS pair above, the key carries a Get prefix: "GetLatestBDA".
        prefs.edit().putString("GetLatestBDA", String.valueOf(value)).apply();
    }
    public boolean getLatestBDA()
    {
        return Boolean.parseBoolean(prefs.getString("GetLatestBDA", "false"));
    }

    public void setHasBDAMandatory(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasBDAMandatory", String.valueOf(value)).apply();
    }
    public boolean getHasBDAMandatory()
    {
        return Boolean.parseBoolean(prefs.getString("HasBDAMandatory", "false"));
    }

    public void setHasStockModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasStockModule", String.valueOf(value)).apply();
    }
    public boolean getHasStockModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasStockModule", "false"));
    }

    public boolean getRemoveRemainingStockQTY()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("RemoveRemainingStockQTY", "false"));
    }
    public void setRemoveRemainingStockQTY(boolean value) {
        prefs.edit().putString("RemoveRemainingStockQTY", String.valueOf(value)).apply();
    }

    public boolean getHasSysStockAudit()
    {
        // Text-encoded switch under "HasSysStockAudit", false when unset.
        return Boolean.parseBoolean(prefs.getString("HasSysStockAudit", "false"));
    }
    public void setHasSysStockAudit(boolean value) {
        prefs.edit().putString("HasSysStockAudit", String.valueOf(value)).apply();
    }

    public boolean getHasStockExpiry()
    {
        // Separate from "HasStockExpiryRequired"; each can be set alone.
        return Boolean.parseBoolean(prefs.getString("HasStockExpiry", "false"));
    }
    public void setHasStockExpiry(boolean value) {
        prefs.edit().putString("HasStockExpiry", String.valueOf(value)).apply();
    }

    public boolean getHasStockExpiryRequired()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasStockExpiryRequired", "false"));
    }
    public void setHasStockExpiryRequired(boolean value) {
        prefs.edit().putString("HasStockExpiryRequired", String.valueOf(value)).apply();
    }

    public void setHasReturnModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasReturnModule", String.valueOf(value)).apply();
    }
    public boolean getHasReturnModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasReturnModule", "false"));
    }

    public void setCanAddMultiReturns(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("CanAddMultiReturns", String.valueOf(value)).apply();
    }
    public boolean getCanAddMultiReturns()
    {
        return Boolean.parseBoolean(prefs.getString("CanAddMultiReturns", "false"));
    }

    public void setRemoveAutomatedReturn(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("RemoveAutomatedReturn", String.valueOf(value)).apply();
    }
    public boolean getRemoveAutomatedReturn()
    {
        return Boolean.parseBoolean(prefs.getString("RemoveAutomatedReturn", "false"));
    }

    public void setRemoveReturnSignature(boolean value) {
        // Text-encoded switch, false when unset; separate from "RemoveDeliverySignature".
        prefs.edit().putString("RemoveReturnSignature", String.valueOf(value)).apply();
    }
    public boolean getRemoveReturnSignature()
    {
        return Boolean.parseBoolean(prefs.getString("RemoveReturnSignature", "false"));
    }

    public void setHasDeliveryModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasDeliveryModule", String.valueOf(value)).apply();
    }
    public boolean getHasDeliveryModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasDeliveryModule", "false"));
    }

    public void setCanManualDelivery(boolean value) {
        // Manual and automated delivery are independent keys; both may be true or both false.
        prefs.edit().putString("CanManualDelivery", String.valueOf(value)).apply();
    }
    public boolean getCanManualDelivery()
    {
        return Boolean.parseBoolean(prefs.getString("CanManualDelivery", "false"));
    }

    public void setCanAutomatedDelivery(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("CanAutomatedDelivery", String.valueOf(value)).apply();
    }
    public boolean getCanAutomatedDelivery()
    {
        return Boolean.parseBoolean(prefs.getString("CanAutomatedDelivery", "false"));
    }

    public void setRemoveDeliverySignature(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("RemoveDeliverySignature", String.valueOf(value)).apply();
    }
    public boolean getRemoveDeliverySignature()
    {
        return Boolean.parseBoolean(prefs.getString("RemoveDeliverySignature", "false"));
    }

    public void setHasPriceFishingModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasPriceFishingModule", String.valueOf(value)).apply();
    }
    public boolean getHasPriceFishingModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasPriceFishingModule", "false"));
    }

    public void setHasPriceCollectionModule(boolean value) {
        // Text-encoded switch, false when unset.
        prefs.edit().putString("HasPriceCollectionModule", String.valueOf(value)).apply();
    }
    public boolean getHasPriceCollectionModule()
    {
        return Boolean.parseBoolean(prefs.getString("HasPriceCollectionModule", "false"));
    }

    public boolean getHasSalesOrderModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasSalesOrderModule", "false"));
    }
    public void setHasSalesOrderModule(boolean value) {
        prefs.edit().putString("HasSalesOrderModule", String.valueOf(value)).apply();
    }

    public boolean getHasSN()
    {
        // Text-encoded switch under the key "HasSN", false when unset; distinct from
        // "HasSNRequiredInSellOutModule".
        return Boolean.parseBoolean(prefs.getString("HasSN", "false"));
    }
    public void setHasSN(boolean value) {
        prefs.edit().putString("HasSN", String.valueOf(value)).apply();
    }

    public boolean getCanAddNewItem()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanAddNewItem", "false"));
    }
    public void setCanAddNewItem(boolean value) {
        prefs.edit().putString("CanAddNewItem", String.valueOf(value)).apply();
    }

    public boolean getCanEditSOPrice()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanEditSOPrice", "false"));
    }
    public void setCanEditSOPrice(boolean value) {
        prefs.edit().putString("CanEditSOPrice", String.valueOf(value)).apply();
    }

    public boolean getGetTopSellingItems()
    {
        // Key keeps its Get prefix, hence the getGet method name.
        return Boolean.parseBoolean(prefs.getString("GetTopSellingItems", "false"));
    }
    public void setGetTopSellingItems(boolean value) {
        prefs.edit().putString("GetTopSellingItems", String.valueOf(value)).apply();
    }
    
    public boolean getSaleOrderHasIsDelivered()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("SaleOrderHasIsDelivered", "false"));
    }
    public void setSaleOrderHasIsDelivered(boolean value) {
        prefs.edit().putString("SaleOrderHasIsDelivered", String.valueOf(value)).apply();
    }

    public boolean getCanDiscountSaleOrder()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanDiscountSaleOrder", "false"));
    }
    public void setCanDiscountSaleOrder(boolean value) {
        prefs.edit().putString("CanDiscountSaleOrder", String.valueOf(value)).apply();
    }

    public boolean getAvailableQuantity()
    {
        // Despite the quantity wording, this is a text-encoded boolean, not a number; unset reads
        // false.
        return Boolean.parseBoolean(prefs.getString("AvailableQuantity", "false"));
    }
    public void setAvailableQuantity(boolean value) {
        prefs.edit().putString("AvailableQuantity", String.valueOf(value)).apply();
    }

    public boolean getLastSellingPrice()
    {
        // Also a boolean switch, not a stored price: it returns whether "true" was saved under
        // "LastSellingPrice".
        return Boolean.parseBoolean(prefs.getString("LastSellingPrice", "false"));
    }
    public void setLastSellingPrice(boolean value) {
        prefs.edit().putString("LastSellingPrice", String.valueOf(value)).apply();
    }

    public boolean getCanViewReceiptMobile()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanViewReceiptMobile", "false"));
    }
    public void setCanViewReceiptMobile(boolean value) {
        prefs.edit().putString("CanViewReceiptMobile", String.valueOf(value)).apply();
    }

    public boolean getPrintPostdatedCheck()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("PrintPostdatedCheck", "false"));
    }
    public void setPrintPostdatedCheck(boolean value) {
        prefs.edit().putString("PrintPostdatedCheck", String.valueOf(value)).apply();
    }

    public boolean getHasPrintReceiptsOnline()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPrintReceiptsOnline", "false"));
    }
    public void setHasPrintReceiptsOnline(boolean value) {
        prefs.edit().putString("HasPrintReceiptsOnline", String.valueOf(value)).apply();
    }

    public boolean getHasCatalogueView()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasCatalogueView", "false"));
    }
    public void setHasCatalogueView(boolean value) {
        prefs.edit().putString("HasCatalogueView", String.valueOf(value)).apply();
    }

    public boolean getHasReportModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasReportModule", "false"));
    }
    public void setHasReportModule(boolean value) {
        prefs.edit().putString("HasReportModule", String.valueOf(value)).apply();
    }


    public boolean getGetDueInvoices()
    {
        // Key keeps its Get prefix, giving the getGet method name.
        return Boolean.parseBoolean(prefs.getString("GetDueInvoices", "false"));
    }
    public void setGetDueInvoices(boolean value) {
        prefs.edit().putString("GetDueInvoices", String.valueOf(value)).apply();
    }

    public boolean getHasCheckListModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasCheckListModule", "false"));
    }
    public void setHasCheckListModule(boolean value) {
        prefs.edit().putString("HasCheckListModule", String.valueOf(value)).apply();
    }

    public boolean getHasOffSiteVisitCheckList()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasOffSiteVisitCheckList", "false"));
    }
    public void setHasOffSiteVisitCheckList(boolean value) {
        prefs.edit().putString("HasOffSiteVisitCheckList", String.valueOf(value)).apply();
    }

    public boolean getHasAlertNearestExpiries()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasAlertNearestExpiries", "false"));
    }
    public void setHasAlertNearestExpiries(boolean value) {
        prefs.edit().putString("HasAlertNearestExpiries", String.valueOf(value)).apply();
    }

    public boolean getHasTrackingExpiresModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTrackingExpiresModule", "false"));
    }
    public void setHasTrackingExpiresModule(boolean value) {
        prefs.edit().putString("HasTrackingExpiresModule", String.valueOf(value)).apply();
    }

    public boolean getRemoveRemainingExpiryQTY()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("RemoveRemainingExpiryQTY", "false"));
    }
    public void setRemoveRemainingExpiryQTY(boolean value) {
        prefs.edit().putString("RemoveRemainingExpiryQTY", String.valueOf(value)).apply();
    }

    public boolean getHasImageSet()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasImageSet", "false"));
    }
    public void setHasImageSet(boolean value) {
        prefs.edit().putString("HasImageSet", String.valueOf(value)).apply();
    }

    public boolean getHasBreak()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasBreak", "false"));
    }
    public void setHasBreak(boolean value) {
        prefs.edit().putString("HasBreak", String.valueOf(value)).apply();
    }

    public boolean getHasStockAuditPromoter() {
        // Text-encoded switch, false when unset; separate from "HasStockAuditMandatory".
        return Boolean.parseBoolean(prefs.getString("HasStockAuditPromoter", "false"));
    }
    public void setHasStockAuditPromoter(boolean value) {
        prefs.edit().putString("HasStockAuditPromoter", String.valueOf(value)).apply();
    }

    public boolean getHasStockAuditMandatory() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasStockAuditMandatory", "false"));
    }
    public void setHasStockAuditMandatory(boolean value) {
        prefs.edit().putString("HasStockAuditMandatory", String.valueOf(value)).apply();
    }

    public boolean getHasTakeImagesPromoter() {
        // Text-encoded switch, false when unset; separate from "HasTakeImagesMandatory".
        return Boolean.parseBoolean(prefs.getString("HasTakeImagesPromoter", "false"));
    }
    public void setHasTakeImagesPromoter(boolean value) {
        prefs.edit().putString("HasTakeImagesPromoter", String.valueOf(value)).apply();
    }

    public boolean getHasTakeImagesMandatory() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTakeImagesMandatory", "false"));
    }
    public void setHasTakeImagesMandatory(boolean value) {
        prefs.edit().putString("HasTakeImagesMandatory", String.valueOf(value)).apply();
    }

    public boolean getHasStockMovementPromoter()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasStockMovementPromoter", "false"));
    }
    public void setHasStockMovementPromoter(boolean value) {
        prefs.edit().putString("HasStockMovementPromoter", String.valueOf(value)).apply();
    }

    public boolean getHasVisitorsModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasVisitorsModule", "false"));
    }
    public void setHasVisitorsModule(boolean value) {
        prefs.edit().putString("HasVisitorsModule", String.valueOf(value)).apply();
    }

    public boolean getHasOutPromoterModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasOutPromoterModule", "false"));
    }
    public void setHasOutPromoterModule(boolean value) {
        prefs.edit().putString("HasOutPromoterModule", String.valueOf(value)).apply();
    }

    public boolean getCanAddOtherOffers()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanAddOtherOffers", "false"));
    }
    public void setCanAddOtherOffers(boolean value) {
        prefs.edit().putString("CanAddOtherOffers", String.valueOf(value)).apply();
    }
    

    public boolean getHasSNRequiredInSellOutModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasSNRequiredInSellOutModule", "false"));
    }
    public void setHasSNRequiredInSellOutModule(boolean value) {
        prefs.edit().putString("HasSNRequiredInSellOutModule", String.valueOf(value)).apply();
    }
    

    public boolean getHasSellOutModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasSellOutModule", "false"));
    }
    public void setHasSellOutModule(boolean value) {
        prefs.edit().putString("HasSellOutModule", String.valueOf(value)).apply();
    }
    

    public boolean getHasRewardsModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasRewardsModule", "false"));
    }
    public void setHasRewardsModule(boolean value) {
        prefs.edit().putString("HasRewardsModule", String.valueOf(value)).apply();
    }
    

    public boolean getHasEarningRulesModule() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasEarningRulesModule", "false"));
    }
    public void setHasEarningRulesModule(boolean value) {
        prefs.edit().putString("HasEarningRulesModule", String.valueOf(value)).apply();
    }

    public boolean getHasTransactionsModule()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasTransactionsModule", "false"));
    }
    public void setHasTransactionsModule(boolean value) {
        prefs.edit().putString("HasTransactionsModule", String.valueOf(value)).apply();
    }
    

    public boolean getCanEditClientInfo()
    {
        // Separate from "CanEditAdditionalClientInfo"; each can be set alone.
        return Boolean.parseBoolean(prefs.getString("CanEditClientInfo", "false"));
    }
    public void setCanEditClientInfo(boolean value) {
        prefs.edit().putString("CanEditClientInfo", String.valueOf(value)).apply();
    }
    

    public boolean getCanEditAdditionalClientInfo()
    {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("CanEditAdditionalClientInfo", "false"));
    }
    public void setCanEditAdditionalClientInfo(boolean value) {
        prefs.edit().putString("CanEditAdditionalClientInfo", String.valueOf(value)).apply();
    }
    


    public boolean getHasLeafletModule()
    {
 
        // The key "_hasLeafletModule" starts with an underscore and a lower-case h, unlike its
        // neighbours; keys are case-sensitive, so "HasLeafletModule" would be a different,
        // never-written entry.
        return Boolean.parseBoolean(prefs.getString("_hasLeafletModule", "false"));
    }
    public void setHasLeafletModule(boolean value) {
        // Must write the same underscore key the getter reads.
        prefs.edit().putString("_hasLeafletModule", String.valueOf(value)).apply();
    }
    

    public boolean getHasInvoiceCollectionModule()
    {
 
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasInvoiceCollectionModule", "false"));
    }
    public void setHasInvoiceCollectionModule(boolean value) {
        prefs.edit().putString("HasInvoiceCollectionModule", String.valueOf(value)).apply();
    }


    public boolean getHasConsumerPriceRequired() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasConsumerPriceRequired", "false"));
    }
    public void setHasConsumerPriceRequired(boolean value) {
        prefs.edit().putString("HasConsumerPriceRequired", String.valueOf(value)).apply();
    }


    public boolean getHasPictureOfSuccessModule() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPictureOfSuccessModule", "false"));
    }
    public void setHasPictureOfSuccessModule(boolean value) {
        prefs.edit().putString("HasPictureOfSuccessModule", String.valueOf(value)).apply();
    }


    public boolean getHasPOSMaterialsModule() {
        // Text-encoded switch under "HasPOSMaterialsModule", false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPOSMaterialsModule", "false"));
    }
    public void setHasPOSMaterialsModule(boolean value) {
        prefs.edit().putString("HasPOSMaterialsModule", String.valueOf(value)).apply();
    }


    public boolean getHasAssetManagementModule() {
        // Separate from "HasAssetMaintenance"; both default to false.
        return Boolean.parseBoolean(prefs.getString("HasAssetManagementModule", "false"));
    }
    public void setHasAssetManagementModule(boolean value) {
        prefs.edit().putString("HasAssetManagementModule", String.valueOf(value)).apply();
    }

    public boolean getHasAssetMaintenance() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasAssetMaintenance", "false"));
    }
    public void setHasAssetMaintenance(boolean value) {
        prefs.edit().putString("HasAssetMaintenance", String.valueOf(value)).apply();
    }

    public boolean getHasMysteryShopperModule() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasMysteryShopperModule", "false"));
    }
    public void setHasMysteryShopperModule(boolean value) {
        prefs.edit().putString("HasMysteryShopperModule", String.valueOf(value)).apply();
    }


    public boolean getHasPerformanceEvaluationModule() {
        // Text-encoded switch, false when unset.
        return Boolean.parseBoolean(prefs.getString("HasPerformanceEvaluationModule", "false"));
    }
    public void setHasPerformanceEvaluationModule(boolean value) {
        prefs.edit().putString("HasPerformanceEvaluationModule", String.valueOf(value)).apply();
    }

    public boolean getRemovePerformanceEvaluationSignature() {
        // The key is "HasRemovePerformanceEvaluationSignature", with a Has prefix the method name
        // lacks; getter and setter share that spelling.
        return Boolean.parseBoolean(prefs.getString("HasRemovePerformanceEvaluationSignature", "false"));
    }
    public void setRemovePerformanceEvaluationSignature(boolean value) {
        prefs.edit().putString("HasRemovePerformanceEvaluationSignature", String.valueOf(value)).apply();
    }

    /**
     * Native int entry; value is unboxed, so it must be non-null.
     */
    public void setSizeChoiceListToDisplayAsDropdown(Integer value) {
        prefs.edit().putInt("sizeChoiceListToDisplayAsDropdown", value).apply();
    }

    public Integer getSizeChoiceListToDisplayAsDropdown()
    {
        // Defaults to 15 rather than 0, so an unset store still yields a usable positive
        // threshold; stored values are returned with no range check.
        return prefs.getInt("sizeChoiceListToDisplayAsDropdown", 15);
    }


    /**
     * Native float entry; a null Float fails on unboxing before the editor writes.
     */
    public void setImageBlurThreshold(Float value) {
        prefs.edit().putFloat("imageBlurThreshold", value).apply();
    }

    public Float getImageBlurThreshold()
    {
        // The int literal 0 widens to 0.0f, so an unset threshold reads as zero.
        return prefs.getFloat("imageBlurThreshold", 0);
    }
}
