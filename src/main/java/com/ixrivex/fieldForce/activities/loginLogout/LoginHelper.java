/*
 * Stores a signed-in user's profile, company, role, language and token data, then starts or stops
 * background work to match stored settings. saveLoginData first updates the security tags, then
 * normalises the nullable strings and passes everything to setPreferences. setPreferences writes
 * the data twice: once as one JSON record in the NoSql store, and once field by field into
 * AppPreferences. Only after both writes does saveLoginData read the tracking and auto-sync flags
 * from AppPreferences.
 */
package com.ixrivex.fieldForce.activities.loginLogout;

import android.content.Context;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.LoginDB;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.SecurityTags;

import java.util.List;

public class LoginHelper {
    public static void saveLoginData(Context context, LoginUserBean data) {
        // Security tags go to SecurityTags before anything else is stored; setPreferences later
        // copies the same list into the LoginDB record as well.
        new SecurityTags().updateSecurityTags(context, data.getSecurityTags());
        // Each nullable string becomes "" when null and is trimmed otherwise, so " A B " is stored
        // as "A B" and a missing name as "", never null.
        String fullName = data.getName() != null ? data.getName().trim() : "";
        String alternativeName = data.getAltName() != null ? data.getAltName().trim() : "";
        String username = data.getUsername() != null ? data.getUsername().trim() : "";
        String parentUsername = data.getParentUsername() != null ? data.getParentUsername().trim() : "";
        String companyName = data.getCompanyName() != null ? data.getCompanyName().trim() : "";
        String companyAltName = data.getCompanyAltName() != null ? data.getCompanyAltName().trim() : "";
        // The Integer ids are passed through as they are, so a null id reaches LoginDB and
        // AppPreferences unchanged.
        setPreferences(context, fullName, alternativeName, username, data.getId(),
                data.getIdCompany(), companyName, companyAltName, parentUsername,
                data.getGroupRole(), data.getIdGroupRole(), data.getSecurityTags(),
                data.getToken(), data.getRefreshToken(), data.getDefaultLanguage(),
                data.getAltLanguage(), data.getHasMultipleAccounts(), data.getHasPrimaryAccount(),
                data.getForceChangePassword());
        // Tracking is only ever stopped here; when the flag is true, whatever tracking state
        // already exists is left alone.
        if (!AppPreferences.getInstance(context).getHasTrackingLocation())
            GpsUtilities.getInstance().stopTrackingLocation(context);
        // Auto-sync, unlike tracking, is switched explicitly either way according to the stored
        // flag.
        if (!AppPreferences.getInstance(context).getAutoSyncData())
            AutoSyncUtilities.stopAutoSync(context);
        else {
            AutoSyncUtilities.startAutoSync(context);
        }
    }

    /**
     * The value lists of the two stores differ: groupRole, securityTags and the language objects
     * go into the LoginDB record, while AppPreferences gets idGroupRole but no groupRole and no
     * security tags.
     */
    private static void setPreferences(Context context, String name, String altName, String username,
                                       Integer id, Integer idCompany, String companyName, String companyAltName,
                                       String parentUsername, String groupRole, Integer idGroupRole,
                                       List<String> securityTags, String token, String refreshToken,
                                       AppLanguage defaultLanguage, AppLanguage altLanguage,
                                       boolean hasMultiAccount, boolean hasPrimaryAccount,
                                       boolean hasForceChangePassword) {
        LoginDB loginDB = new LoginDB();
        loginDB.setLogged(true);
        loginDB.setUserId(id);
        loginDB.setName(name);
        loginDB.setAltname(altName);
        loginDB.setUsername(username);
        loginDB.setParentUsername(parentUsername);
        loginDB.setCompanyId(idCompany);
        loginDB.setCompanyName(companyName);
        loginDB.setCompanyAltName(companyAltName);
        loginDB.setGroupRole(groupRole);
        loginDB.setIdGroupRole(idGroupRole);
        loginDB.setToken(token);
        loginDB.setRefreshToken(refreshToken);
        loginDB.setHasMultipleAccounts(hasMultiAccount);
        loginDB.setHasPrimaryAccount(hasPrimaryAccount);
        loginDB.setForceChangePassword(hasForceChangePassword);
        loginDB.setSecurityTags(securityTags);
        loginDB.setDefaultLanguage(defaultLanguage);
        loginDB.setAltLanguage(altLanguage);
        // The token and refresh token are saved a second time under their own keys, beside the
        // copies inside the login JSON record.
        NoSqlManager.putObject(context, DatabaseData.login.getKey(), loginDB.toJSON());
        NoSqlManager.putObject(context, DatabaseData.token.getKey(), token);
        NoSqlManager.putObject(context, DatabaseData.refreshToken.getKey(), refreshToken);
        AppPreferences.getInstance(context).setLoggedIn(true);
        AppPreferences.getInstance(context).setUserId(id);
        AppPreferences.getInstance(context).setName(name);
        AppPreferences.getInstance(context).setAltName(altName);
        AppPreferences.getInstance(context).setUsername(username);

        AppPreferences.getInstance(context).setParentUsername(parentUsername);
        AppPreferences.getInstance(context).setCompanyId(idCompany);
        AppPreferences.getInstance(context).setCompanyName(companyName);
        AppPreferences.getInstance(context).setCompanyAltName(companyAltName);
        AppPreferences.getInstance(context).setGroupRoleId(idGroupRole);
        AppPreferences.getInstance(context).setToken(token);
        AppPreferences.getInstance(context).setRefreshToken(refreshToken);
        AppPreferences.getInstance(context).setHasMultipleAccount(hasMultiAccount);
        AppPreferences.getInstance(context).setHasPrimaryAccount(hasPrimaryAccount);
        AppPreferences.getInstance(context).setHasForceChangePassword(hasForceChangePassword);
        // A null language is saved as "" so the preference never holds null; otherwise its JSON
        // form is saved.
        if (defaultLanguage != null)
            AppPreferences.getInstance(context).setDefaultLanguage(defaultLanguage.toJSON());
        else
            AppPreferences.getInstance(context).setDefaultLanguage("");
        if (altLanguage != null)
            AppPreferences.getInstance(context).setAltLanguage(altLanguage.toJSON());
        else
            AppPreferences.getInstance(context).setAltLanguage("");

    }
}
