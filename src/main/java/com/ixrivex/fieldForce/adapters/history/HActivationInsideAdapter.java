/*
 * Shows sell-out items one row each, with the item name, quantity and comment, plus a nested list
 * of its offer items. The offer rows are inflated by hand into a LinearLayout inside the item row,
 * not through a second adapter. The constructor copies the caller's entries into its own list, so
 * later adds or removals on the caller's list do not change the row count.
 */
package com.ixrivex.fieldForce.adapters.history;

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
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutOfferItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HActivationInsideAdapter extends RecyclerView.Adapter<HActivationInsideAdapter.DataObjectHolder> {

    /**
     * Own list holding the entries copied in the constructor; the row count and binding both read
     * from it.
     */
    private final List<ActivationSellOutItemBean> mOriginalValues;
    private final Activity activity;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView txtProductName;
        private final TextView txtProductQty;
        private final TextView txtDesc;
        private final LinearLayout childLinear;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));
            childLinear = itemView.findViewById(R.id.childLinear);
        }
    }

    public HActivationInsideAdapter(Activity activity, List<ActivationSellOutItemBean> beanList) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(beanList);
    }

    @NonNull
    @Override
    public HActivationInsideAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_activation_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HActivationInsideAdapter.DataObjectHolder holder, final int position) {
        // A null entry sets nothing, so its row keeps whatever the recycled holder showed last.
        final ActivationSellOutItemBean mItem = mOriginalValues.get(position);
        if (mItem != null) {
            holder.txtProductName.setText(mItem.getItemName());
            // A null quantity or comment shows empty text rather than leaving the recycled text in
            // place.
            if (mItem.getQuantity() != null)
                holder.txtProductQty.setText(String.valueOf(mItem.getQuantity()));
            else
                holder.txtProductQty.setText("");
            if (mItem.getComment() != null)
                holder.txtDesc.setText(mItem.getComment());
            else
                holder.txtDesc.setText("");
            // Holders are recycled, so offer views from a previously bound row are cleared first;
            // without this, offer rows would pile up on every rebind.
            holder.childLinear.removeAllViews();
            // The offer container is shown only when at least one offer exists; a null or empty
            // list hides it.
            if (mItem.getOfferItemBeans() != null && mItem.getOfferItemBeans().size() > 0) {
                holder.childLinear.setVisibility(View.VISIBLE);
                addChild(holder, mItem.getOfferItemBeans());
            } else {
                holder.childLinear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one child row per non-null offer and appends it in list order, so three offers with
     * one null give two rows. Any exception ends the loop, and rows added before it stay in place.
     */
    private void addChild(final HActivationInsideAdapter.DataObjectHolder holder, List<ActivationSellOutOfferItemBean> offerItemBeans) {
        try {
            if (offerItemBeans != null && offerItemBeans.size() > 0) {
                for (ActivationSellOutOfferItemBean offerItemBean : offerItemBeans) {
                    if (offerItemBean != null) {
                        // Inflated with no parent and then added by hand, so addView attaches it
                        // to the container.
                        View viewChild = LayoutInflater.from(activity).inflate(R.layout.history_activation_child_item, null);
                        TextView txtProductName = viewChild.findViewById(R.id.txtProductName);
                        txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
                        txtProductName.setText(offerItemBean.getItemName());
                        TextView txtProductQty = viewChild.findViewById(R.id.txtProductQty);
                        txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
                        if (offerItemBean.getQuantity() != null)
                            txtProductQty.setText(String.valueOf(offerItemBean.getQuantity()));
                        else
                            txtProductQty.setText("");
                        holder.childLinear.addView(viewChild);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("", "");
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; they take a position but bind no content.
        return mOriginalValues.size();
    }
}
