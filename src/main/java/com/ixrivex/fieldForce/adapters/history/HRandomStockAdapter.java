/*
 * Lists stock counts per product. Each row is titled "section type - product name" and followed by
 * one inflated line per entry from getChildStocks, showing the counted quantity, an optional
 * system quantity and the unit name. The data is copied once at construction and never filtered,
 * so mOriginalValues is also the list that is bound. The per-row lines are rebuilt from scratch on
 * every bind into the holder's uomLinear.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HVisitProductChildStocks;
import com.ixrivex.fieldForce.objects.history.HVisitProductStocks;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HRandomStockAdapter extends RecyclerView.Adapter<HRandomStockAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Private copy of the caller's list, bound directly by position.
     */
    private final List<HVisitProductStocks> mOriginalValues;

    public HRandomStockAdapter(Activity activity, List<HVisitProductStocks> myDataSetFull) {
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(myDataSetFull);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_stock_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HVisitProductStocks val = mOriginalValues.get(position);

        // The title joins the two names with " - ", for example "Shelf - Milk 1L".
        String valueList = val.getSectionTypeName()
                + " - " + val.getProductName();

        bindName(holder, valueList);
        bindUOM(holder, val.getChildStocks());
    }

    @Override
    public int getItemCount() {
        if (mOriginalValues == null || mOriginalValues.size() == 0)
            return 0;
        else
            return mOriginalValues.size();
    }

    private void bindName(ViewHolder holder, String name) {
        if (name != null)
            holder.txtSectionTitle.setText(name);
        else
            holder.txtSectionTitle.setText("");
    }

    private void bindUOM(ViewHolder holder, List<HVisitProductStocks> uoms) {
        // Cleared first because a recycled holder still holds the lines of the product it showed
        // before.
        holder.uomLinear.removeAllViews();
        // A null or empty list leaves the container empty.
        if (uoms != null && uoms.size() > 0) {
            for (HVisitProductStocks ptu : uoms) {
                addUOM(holder, ptu);
            }
        }
    }

    private void addUOM(ViewHolder holder, HVisitProductStocks ptu) {
        // Inflated with no parent, then attached by addView at the end of this method.
        View viewChild = LayoutInflater.from(activity).inflate(R.layout.history_stock_uom_item, null);
        TextView txtQty = viewChild.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (ptu.getQuantity() != null)
            txtQty.setText(ptu.getQuantity());
        else
            txtQty.setText("");

        TextView txtSysQty = viewChild.findViewById(R.id.txtSysQty);
        txtSysQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden by default and shown only when a system quantity exists, so counted "8" can
        // appear next to system "10".
        txtSysQty.setVisibility(View.GONE);
        if (ptu.getSysQuantity() != null) {
            txtSysQty.setText(ptu.getSysQuantity());
            txtSysQty.setVisibility(View.VISIBLE);
        } else
            txtSysQty.setText("");

        TextView txtUom = viewChild.findViewById(R.id.lblUOM);
        txtUom.setTypeface(AppHelper.getTypefaceMedium(activity));
        // A missing unit is cleared to "" rather than left empty of a set value.
        if (ptu.getUnitName() != null)
            txtUom.setText(ptu.getUnitName());
        else
            txtUom.setText("");

        holder.uomLinear.addView(viewChild);
    }

    private void bindChild(ViewHolder holder, List<HVisitProductChildStocks> childStocks) {
        holder.childLinear.removeAllViews();
        if (childStocks != null && childStocks.size() > 0) {
            for (HVisitProductChildStocks ptsb : childStocks) {
                addChild(holder, ptsb);
            }
        }
    }

    private void addChild(ViewHolder holder, HVisitProductChildStocks ptsb) {
        View viewChild = LayoutInflater.from(activity).inflate(R.layout.history_stock_child_item, null);
        TextView txtQty = viewChild.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (ptsb.getQuantity() != null)
            txtQty.setText(ptsb.getQuantity());
        else
            txtQty.setText("");

        TextView txtDate = viewChild.findViewById(R.id.txtDate);
        txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (ptsb.get_productionDate() != null)
            txtDate.setText(ptsb.get_productionDate());
        else if (ptsb.getExpiryDateFormatted() != null)
            txtDate.setText(ptsb.getExpiryDateFormatted());
        else
            txtDate.setText("");

        holder.childLinear.addView(viewChild);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSectionTitle;
        LinearLayout uomLinear;
        LinearLayout childLinear;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSectionTitle = itemView.findViewById(R.id.txtSectionTitle);
            txtSectionTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            uomLinear = itemView.findViewById(R.id.uomLinear);
            childLinear = itemView.findViewById(R.id.childLinear);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular product.
        return position;
    }
}
