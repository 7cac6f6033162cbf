/*
 * Refreshes an expired access token through the server and stores the new token pair. refreshToken
 * returns the current token when it has not expired. It returns an empty string when refreshing is
 * impossible or fails. Otherwise it makes a blocking API call and returns the new token. It then
 * writes the new tokens into the stored users map and, for a non-parent session, into preferences
 * and the local object store as well.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.params.RefreshTokenParam;
import com.ixrivex.fieldForce.responses.RefreshTokenResponse;
import com.ixrivex.fieldForce.serverDataProvider.UserAPI;
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork;

import retrofit2.Call;

public class RefreshTokenUtil {

    private static volatile RefreshTokenUtil instance = null;

    private RefreshTokenUtil() {}

    /**
     * Double-checked locking on the volatile field means at most one instance is ever created
     * across threads.
     */
    public static RefreshTokenUtil getInstance() {
        if (instance == null) {
            synchronized (RefreshTokenUtil.class) {
                if (instance == null) instance = new RefreshTokenUtil();
            }
        }

        return instance;
    }

    /**
     * Synchronized, so calls on the shared instance run one at a time.
     */
    public synchronized String refreshToken(Context context, String token, String refreshToken, boolean isParent) {
        if (StringUtils.isEmpty(token) || !new CustomJWT(token).isExpired(10)) {
            return token;
        }

        if (StringUtils.isEmpty(refreshToken)) {
            return "";
        }

        RefreshTokenResponse response = null;
        try {
            RefreshTokenParam refreshTokenParam = new RefreshTokenParam(token, refreshToken);
            Call<RefreshTokenResponse> call;
            UserAPI api = new UserNetwork(context).getRetroUrlApi();
            try {
                if(api != null){
                    call = api.refreshToken(refreshTokenParam);
                    // execute() blocks the calling thread until the server responds, so this must
                    // run off the main thread; any exception here is swallowed and leaves response
                    // null.
                    response = call.execute().body();
                }else{
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("api.refreshToken equal null"));
                }

            } catch (Exception ignore) { }

            // A null response or a message other than VALID ends in an empty string; a null
            // message throws, and the outer catch turns that into an empty string as well.
            if (response == null || !response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                return "";
            }

            token = response.getData().getToken();
        } catch (Exception e) {
            token = "";
            FirebaseCrashlytics.getInstance().recordException(e);
            return token;
        }

        // A failure while storing the new tokens still returns the refreshed token
        try {
            updateUsersDB(context, response, isParent);

            if (!isParent) {
                AppPreferences.getInstance(context).setToken(response.getData().getToken());
                AppPreferences.getInstance(context).setRefreshToken(response.getData().getRefreshToken());
                NoSqlManager.putObject(context, DatabaseData.token.getKey(), response.getData().getToken());
                NoSqlManager.putObject(context, DatabaseData.refreshToken.getKey(), response.getData().getRefreshToken());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return token;
    }

    private void updateUsersDB(Context context, RefreshTokenResponse response, boolean isParent) {
        UsersDB usersDB = (UsersDB) NoSqlManager.getObject(context, DatabaseData.addUsers.getKey());
        if (usersDB == null) usersDB = new UsersDB();

        // The key is userId-companyId; for example, user 42 of company 7 gives "42-7". A parent
        // refresh uses the stored parent user id instead.
        String key = AppPreferences.getInstance(context).getUserId() + "-" + AppPreferences.getInstance(context).getCompanyId();
        if (isParent) key = usersDB.getParentUserId();

        LoginUserBean bean = usersDB.getUsersMap().get(key);
        if (bean != null) {
            bean.setToken(response.getData().getToken());
            bean.setRefreshToken(response.getData().getRefreshToken());
        }

        // Written back even when no entry matched, which stores an empty UsersDB if none existed
        // before.
        NoSqlManager.putObject(context, DatabaseData.addUsers.getKey(), usersDB.toJSON());
    }
}
