/*
 * Shows stock-movement audit lines in a RecyclerView, each with a product name, expected and
 * actual quantity, and a comment, all in disabled fields so they can be read but not edited. The
 * constructor copies the beans into mOriginalValues, the full set, and into mDisplayedValues, the
 * rows shown. filter rebuilds the displayed list from the full set by a case-insensitive name
 * match. onBindViewHolder passes each field to a small bind method that sets the text or clears
 * it, so recycled rows never keep a previous bean's values. isDefaultLanguage goes to
 * getDisplayProduct both when binding and when filtering, so the name matched is the name shown.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HStockMovementAuditBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HSMAuditAdapter extends RecyclerView.Adapter<HSMAuditAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Not final because filter replaces it with a new list whenever the text is non-empty.
     */
    private List<HStockMovementAuditBean> mDisplayedValues;
    /**
     * Full set copied once in the constructor; filter reads it but never changes it.
     */
    private final List<HStockMovementAuditBean> mOriginalValues;

    public HSMAuditAdapter(Activity activity, boolean isDefaultLanguage,
                           List<HStockMovementAuditBean> objects) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(objects);
        this.mDisplayedValues.addAll(objects);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView item_text, lblExpectedQuantity, lblActualQuantity;
        EditText txtExpectedQuantity, txtActualQuantity, txtDescription;
        LinearLayout linearExpectedQuantity;

        DataObjectHolder(View v) {
            super(v);
            item_text = v.findViewById(R.id.item_text);
            item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblExpectedQuantity = v.findViewById(R.id.lblExpectedQuantity);
            lblExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtExpectedQuantity = v.findViewById(R.id.txtExpectedQuantity);
            linearExpectedQuantity = v.findViewById(R.id.linearExpected);
            // The quantity and comment fields are disabled here, once per holder, so every row is
            // read-only.
            txtExpectedQuantity.setEnabled(false);
            txtExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblActualQuantity = v.findViewById(R.id.lblActualQuantity);
            lblActualQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtActualQuantity = v.findViewById(R.id.txtActualQuantity);
            txtActualQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtActualQuantity.setEnabled(false);

            txtDescription = v.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDescription.setEnabled(false);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.stock_movement_list_item,
                parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Each field is bound through its own method, which always writes a value or a blank, so
        // no field keeps text from a recycled row.
        HStockMovementAuditBean _objects = mDisplayedValues.get(position);
        bindName(holder, _objects.getDisplayProduct(isDefaultLanguage));
        bindExpectedQty(holder, _objects.getExpectedQuantity());
        bindActualQty(holder, _objects.getActualQuantity());
        bindComment(holder, _objects.getComment());
    }

    private void bindName(DataObjectHolder holder, String name) {
        if (name != null) {
            holder.item_text.setText(name);
        } else {
            holder.item_text.setText("");
        }
    }

    /**
     * A null expected quantity clears the text and hides the whole linearExpected container; for
     * example, 5 shows "5" while null shows nothing.
     */
    private void bindExpectedQty(DataObjectHolder holder, Integer qty) {
        if (qty != null) {
            holder.txtExpectedQuantity.setText(String.valueOf(qty));
            holder.linearExpectedQuantity.setVisibility(View.VISIBLE);
        } else {
            holder.txtExpectedQuantity.setText("");
            holder.linearExpectedQuantity.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the expected quantity, a null actual quantity keeps the field visible but empty.
     */
    private void bindActualQty(DataObjectHolder holder, Integer qty) {
        if (qty != null) {
            holder.txtActualQuantity.setText(String.valueOf(qty));
        } else {
            holder.txtActualQuantity.setText("");
        }
    }

    /**
     * A null comment hides the field; an empty string keeps it visible and blank.
     */
    private void bindComment(DataObjectHolder holder, String comment) {
        if (comment != null) {
            holder.txtDescription.setText(comment);
            holder.txtDescription.setVisibility(View.VISIBLE);
        } else {
            holder.txtDescription.setText("");
            holder.txtDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    public void filter(String charText) {
        mDisplayedValues.clear();
        // Empty text restores the full set in its original order; charText must not be null.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Swaps the list just cleared for a fresh one; rows bind from whichever list the field
            // holds when notifyDataSetChanged runs.
            mDisplayedValues = new ArrayList<>();
            for (HStockMovementAuditBean wp : mOriginalValues) {
                String name = wp.getDisplayProduct(isDefaultLanguage);
                // Case-insensitive substring match: "mil" keeps "Milk 1L" and "Skimmed milk".
                // Beans whose display name is null are left out.
                if (name != null && name.toLowerCase().contains(charText.toLowerCase())) {
                    mDisplayedValues.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when filtering reorders or drops rows.
        return position;
    }

}
