/*
 * View model that loads the stored account list from the NoSQL store on a background thread,
 * leaves out the account currently logged in, and signals completion through a LiveData. The
 * results are left in public fields for the caller to read once the signal arrives. A static
 * helper starts SwitchUserService for the chosen account.
 */
package com.ixrivex.fieldForce.activities.switchUser;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.services.SwitchUserService;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchUserHelper extends ViewModel {

    /**
     * Written on the background thread and read by the activity only after the done signal is
     * delivered on the main thread.
     */
    public Map<String, LoginUserBean> usersMap;
    public String parentUserId = "";
    public List<LoginUserBean> d_users;

    private MutableLiveData<Boolean> done;

    /**
     * Each call replaces the LiveData, so callers must observe the returned object. It receives
     * true after a successful load and false if an exception was caught.
     */
    public LiveData<Boolean> getUsersHelper(Context context){
        done = new MutableLiveData<>();
        getUsers(context);
        return done;
    }

    public void getUsers(final Context context) {
        final Runnable backgroundRunnable = () -> {
            try {
                UsersDB usersDB = (UsersDB) NoSqlManager.getObject(context, DatabaseData.addUsers.getKey());
                List<LoginUserBean> u_users = new ArrayList<>();
                // d_users is reset on every load, but usersMap and parentUserId are only
                // overwritten when the stored record and its map exist, so otherwise they keep
                // earlier values.
                d_users = new ArrayList<>();

                if (usersDB != null)
                {
                    parentUserId = usersDB.getParentUserId();

                    if (usersDB.getUsersMap() != null)
                    {
                        usersMap = usersDB.getUsersMap();
                        u_users = new ArrayList<>(usersDB.getUsersMap().values());
                    }
                }
                // skip the user that is currently logged in
                for (LoginUserBean user : u_users)
                {
                    // An account is skipped only when both ids match the current login. Example:
                    // with current user 5 in company 2, user 5 in company 3 is kept and user 5 in
                    // company 2 is left out.
                    if (user.getId() != AppPreferences.getInstance(context).getUserId() ||
                            user.getIdCompany() != AppPreferences.getInstance(context).getCompanyId()) {
                        d_users.add(user);
                    }
                }

                // postValue is required here because setValue may only be called on the main
                // thread.
                done.postValue(true);
            } catch (Exception e) {
                e.printStackTrace();
                done.postValue(false);
            }
        };

        Thread backgroundThread = new Thread(backgroundRunnable);
        backgroundThread.start();
    }

    public static void switchUser(Context context, final LoginUserBean loginBean) {
        Intent intent = new Intent(context, SwitchUserService.class);
        // The extra uses the same "id-idCompany" format as the keys of usersMap, which is how the
        // service can find the account.
        intent.putExtra("userBeanKey", loginBean.getId() + "-" + loginBean.getIdCompany());
        context.startService(intent);
    }
}
