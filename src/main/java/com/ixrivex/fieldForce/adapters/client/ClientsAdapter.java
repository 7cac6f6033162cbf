/*
 * Lists client stores as tappable rows and narrows them with a keyword search. Two lists are kept:
 * the full list from the constructor, and a displayed list that filter rebuilds from it. Binding
 * and the row count always read the displayed list. A tap reports the store bound to that row
 * through OnClickListener, which must be registered with setOnItemClickListener before any row is
 * clicked.
 */
package com.ixrivex.fieldForce.adapters.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.DataObjectHolder> {
    /**
     * The full store list; filter reads it and never changes it.
     */
    private final List<StoreInfoBean> mOriginalValues;
    /**
     * The rows currently shown; adapter positions index into this list.
     */
    private final List<StoreInfoBean> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private OnClickListener onClickListener;

    public ClientsAdapter(Activity activity, boolean isDefaultLanguage, List<StoreInfoBean> list) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(list);
        this.mDisplayedValues.addAll(list);
    }

    public interface OnClickListener {
        /**
         * Receives the store bean of the row that was tapped.
         */
        void onItemClick(StoreInfoBean storeInfoBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;
        private final TextView lblStore;

        DataObjectHolder(View view) {
            super(view);
            linearBody = view.findViewById(R.id.linearBody);

            lblStore = view.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }


    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.client_item, parent, false);

        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(@NonNull final ClientsAdapter.DataObjectHolder holder, int position) {
        StoreInfoBean bean = mDisplayedValues.get(position);

        // The bean is stored as the label's tag so the click handler reads whichever store this
        // holder was last bound to.
        holder.lblStore.setTag(bean);
        String displayBranchName;
        // With a branch id, the language-aware branch name is shown. Otherwise the label is built
        // from the name and area, so name "Central" with area "North" gives "Central - North", and
        // an empty name with area "North" gives " - North".
        if (bean.getBranchId() != null) {
            displayBranchName = bean.getDisplayBranchName(isDefaultLanguage);
        } else {
            displayBranchName = "";
            if (bean.getName() != null && !bean.getName().equals("")) {
                displayBranchName = bean.getName();
            }
            if (bean.getArea() != null && !bean.getArea().equals("")) {
                displayBranchName += " - " + bean.getArea();
            }
        }

        holder.lblStore.setText(displayBranchName);

        // A new listener is set on every bind, replacing the one left by the holder's previous
        // item.
        holder.linearBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreInfoBean clickedStore = (StoreInfoBean) holder.lblStore.getTag();
                // There is no null check here, so a listener must already be set.
                onClickListener.onItemClick(clickedStore);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String searchString) {
        mDisplayedValues.clear();
        if (searchString.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] keywords = searchString.split(" ");
            boolean carryOn;
            if (mOriginalValues != null) {
                for (int i = 0; i < mOriginalValues.size(); i++) {
                    StoreInfoBean storeInfoBean = mOriginalValues.get(i);
                    carryOn = true;
                    for (String keyword : keywords) {
                        // Stops checking a store as soon as one keyword fails.
                        if (!carryOn) {
                            break;
                        }
                        // A keyword matches if it appears in either name; on a match carryOn stays
                        // true and nothing else happens.
                        if ((storeInfoBean.getName() != null && storeInfoBean.getName().toLowerCase().contains(keyword.toLowerCase())) ||
                                (storeInfoBean.getAltName() != null && storeInfoBean.getAltName().toLowerCase().contains(keyword.toLowerCase()))) {
                            Log.d("", "");
                        } else {
                            carryOn = false;
                        }
                    }
                    if (carryOn) {
                        mDisplayedValues.add(storeInfoBean);
                    }
                }
            }
        }
        // The displayed list is rebuilt as a whole, so the entire list is refreshed rather than
        // single items.
        notifyDataSetChanged();
    }
}
