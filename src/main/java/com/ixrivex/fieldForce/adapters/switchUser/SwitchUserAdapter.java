/*
 * Lists saved login accounts so the user can switch to one, narrow the list by name or remove an
 * account. The constructor copies the given accounts into two lists: mOriginalValues holds every
 * remaining account, and mDisplayedValues holds the rows currently shown, which filter rebuilds
 * from the first list. A row tap passes the account to the shared listener. Accounts flagged with
 * a primary account also get a remove button that opens a confirmation dialog. Confirming deletes
 * the account from both lists and reports it to the listener unless it matches the user and
 * company stored in AppPreferences.
 */
package com.ixrivex.fieldForce.adapters.switchUser;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.LoginUserBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SwitchUserAdapter extends RecyclerView.Adapter<SwitchUserAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<LoginUserBean> mOriginalValues;
    private final List<LoginUserBean> mDisplayedValues;
    private final boolean isDefaultLanguage;
    /**
     * The field is static, so one listener is shared by every instance and the last
     * setOnItemClickListener call wins. Row taps call it without a null check, so it must be set
     * before rows can be tapped.
     */
    private static MyClickListener myClickListener;

    public SwitchUserAdapter(Activity activity, boolean isDefaultLanguage, List<LoginUserBean> loginUserBeans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // The accounts are copied rather than held, so removals and filtering never change the
        // caller's list.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(loginUserBeans);
        mDisplayedValues.addAll(loginUserBeans);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView label;
        RelativeLayout relativeSwitchUser;
        ImageButton image_x_button;

        DataObjectHolder(View itemView) {
            super(itemView);
            relativeSwitchUser = (RelativeLayout) itemView.findViewById(R.id.relativeSwitchUser);
            label = itemView.findViewById(R.id.text);
            label.setTypeface(AppHelper.getTypefaceMedium(activity));
            image_x_button = (ImageButton) itemView.findViewById(R.id.image_x_button);

        }

    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

            // Positions index the filtered list, not the full one.
            final LoginUserBean item = mDisplayedValues.get(position);

        if(item != null) {
            holder.label.setTag(item);
            // Shows the display name and company name for the language flag, joined as "name -
            // company".
            holder.label.setText((String.format("%s - %s", item.getDisplayName(isDefaultLanguage), item.getDisplayCompanyName(isDefaultLanguage))));

            holder.relativeSwitchUser.setOnClickListener(view -> {
                // The account is read back from the tag set in this bind, so the listener gets the
                // account currently shown in this holder.
                LoginUserBean bean = (LoginUserBean) holder.label.getTag();
                if(bean != null) {
                    myClickListener.onUserClick(bean);
                }
            });

            // The button is reset to hidden first because holders are recycled. Without this, a
            // row with no primary account could keep a button shown by an earlier row.
            holder.image_x_button.setVisibility(View.GONE);
            if (item.getHasPrimaryAccount()) {
                holder.image_x_button.setVisibility(View.VISIBLE);
                holder.image_x_button.setOnClickListener(view -> {
                    LoginUserBean bean = (LoginUserBean) holder.label.getTag();
                    if(bean != null){
                        confRemoveUser(holder, bean);
                    }
                });
            }
        }
    }

    private void confRemoveUser(DataObjectHolder holder, LoginUserBean loginUserBean) {
        // The question combines the confDelete text, the display name and " ?", with yes and no
        // labels. Of the five callbacks, only the right-center one removes the account; the right
        // one only closes the dialog, and the rest do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + loginUserBean.getDisplayName(isDefaultLanguage) + " ?", null,null,null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                return;
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                return;
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                return;
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
                return;
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();

                // Any exception during removal is caught after the dialog has already closed, and
                // the remaining steps are skipped.
                try {
                    // The shown row is removed by its position in the filtered list. The full list
                    // drops the account by object equality, because its index there may differ.
                    mDisplayedValues.remove(holder.getBindingAdapterPosition());
                    mOriginalValues.remove(loginUserBean);
                    // To update the recycler view after removing the item from array list
                    notifyItemRemoved(holder.getBindingAdapterPosition());


                    // The listener is only notified when the removed user isn't the currently logged-in one
                    if ((loginUserBean.getId() != AppPreferences.getInstance(activity).getUserId() || loginUserBean.getIdCompany() != (AppPreferences.getInstance(activity).getCompanyId()))) {
                        // Both the user id and the company id are compared with the stored values.
                        // An account with the current user id but a different company id, for
                        // example, is still reported.
                        myClickListener.onRemoveUserClick(loginUserBean);
                    }


                } catch (Exception e) {
                    Log.d("", "");
                }

                return;
            }
        }, false);
    }

    @Override
    public int getItemCount() {
        // Returns the filtered count, which is 0 when nothing matches.
        return (mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0);
    }

    @Override
    public SwitchUserAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.switch_user_list_item, parent, false);
        return new SwitchUserAdapter.DataObjectHolder(view);
    }

    // Filters the displayed users by name or alternative name
    public void filter(String charText) {

        // Clearing first means each call starts from the full list rather than narrowing the
        // previous result. An empty query restores every account.
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (LoginUserBean person : mOriginalValues) {
                // Matches a case-insensitive substring in either the name or the alt name,
                // skipping null names. For example, the query "AB" matches a name "xaby". charText
                // must not be null.
                if ((person.getName() != null && person.getName().toLowerCase().contains(charText.toLowerCase())) ||
                        (person.getAltName() != null && person.getAltName().toLowerCase().contains(charText.toLowerCase()))) {
                    mDisplayedValues.add(person);
                }

            }
        }
        // Rows can come and go anywhere in the list, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public interface MyClickListener {
        void onUserClick(LoginUserBean loginUserBean);

        void onRemoveUserClick(LoginUserBean loginUserBean);
    }

    /**
     * Sets the shared static field, replacing the listener for every instance.
     */
    public void setOnItemClickListener(MyClickListener clickListenerLocal) {
        myClickListener = clickListenerLocal;
    }

}
