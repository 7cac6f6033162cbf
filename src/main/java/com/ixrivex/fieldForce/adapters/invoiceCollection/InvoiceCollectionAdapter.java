/*
 * Shows a filterable list of invoice collection entries in a RecyclerView, one row per bean with
 * its display invoice name, and passes row, edit and delete taps to a single OnClickListener. Two
 * lists are kept: mOriginalValues is the source that filter searches, and mDisplayedValues is what
 * the RecyclerView binds and counts. The constructor copies the caller's list into both, so later
 * changes to that list are not seen unless setmOriginalValues hands over a list.
 * setOnItemClickListener must be called before any tap reaches a row, because the handlers call
 * the listener directly.
 */
package com.ixrivex.fieldForce.adapters.invoiceCollection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCollectionAdapter extends RecyclerView.Adapter<InvoiceCollectionAdapter.DataObjectHolder> {

    private final Activity activity;
    private OnClickListener onClickListener;
    /**
     * Source list that filter searches. It is the only list field here that is not final, because
     * setmOriginalValues replaces it outright.
     */
    private List<InvoiceCollectionBean> mOriginalValues;
    /**
     * Rows that are actually bound and counted. It is final because filter and deleteItemByPos
     * change it in place rather than replacing it.
     */
    private final List<InvoiceCollectionBean> mDisplayedValues;
    /**
     * Passed through to getDisplayInvoiceName to choose the text shown on each row.
     */
    private final boolean isDefaultLanguage;

    public InvoiceCollectionAdapter(Activity activity, boolean isDefaultLanguage, List<InvoiceCollectionBean> invoiceCollectionBeanList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(invoiceCollectionBeanList);
        mDisplayedValues.addAll(invoiceCollectionBeanList);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invoice_collection_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final InvoiceCollectionBean invoiceCollectionBean;
        invoiceCollectionBean = mDisplayedValues.get(position);
        if (invoiceCollectionBean != null) {
            // The bean is stored as the row's tag so that each click handler reads the bean bound
            // to this holder at click time, not one captured during an earlier bind of a recycled
            // view.
            holder.linearBody.setTag(invoiceCollectionBean);
            holder.lblNbr.setText(invoiceCollectionBean.getDisplayInvoiceName(isDefaultLanguage));

            holder.btnEdit.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    InvoiceCollectionBean invoiceCollectionBean1 = (InvoiceCollectionBean) holder.linearBody.getTag();
                    // getBindingAdapterPosition gives the row's current position, which can differ
                    // from the position argument once rows above it have been removed. It returns
                    // RecyclerView.NO_POSITION when the holder is not bound.
                    onClickListener.onEditClick(holder.getBindingAdapterPosition(), invoiceCollectionBean1);
                }
            });
            holder.linearBody.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    InvoiceCollectionBean invoiceCollectionBean1 = (InvoiceCollectionBean) holder.linearBody.getTag();
                    onClickListener.onClick(holder.getBindingAdapterPosition(), invoiceCollectionBean1);
                }
            });
            holder.deleteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    InvoiceCollectionBean invoiceCollectionBean1 = (InvoiceCollectionBean) holder.linearBody.getTag();
                    onClickListener.onDeleteButtonClick(holder.getBindingAdapterPosition(), (invoiceCollectionBean1));
                }
            });
        } else {
            // A null bean clears the text, the tag and all three listeners, so a recycled holder
            // shows nothing and keeps no handler from the bean it showed before.
            holder.linearBody.setTag(null);
            holder.lblNbr.setText("");
            holder.btnEdit.setOnClickListener(null);
            holder.linearBody.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions and change when rows shift after
        // deleteItemByPos or filter.
        return position;
    }

    /**
     * Removes the row from mDisplayedValues only, and mOriginalValues still holds the bean, so the
     * next filter call rebuilds the list from the source. An out-of-range pos makes remove throw;
     * the exception is caught, so nothing is removed or notified.
     */
    public void deleteItemByPos(int pos) {
        try {
            mDisplayedValues.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Replaces the filter source by reference without touching mDisplayedValues or notifying the
     * RecyclerView. The new list shows only after the next filter call, and from then on filter
     * sees any changes made to the passed list.
     */
    public void setmOriginalValues(List<InvoiceCollectionBean> invoiceCollectionBeanList) {
        this.mOriginalValues = invoiceCollectionBeanList;
    }


    @SuppressLint("DefaultLocale")
    public void filter(String text) {
        // Clearing first and refilling from mOriginalValues makes each call start from the full
        // source, so successive filters do not stack.
        mDisplayedValues.clear();
        // An empty query restores every source bean. A non-empty query keeps each bean whose
        // invoice number contains the query, ignoring case, so "07" matches "INV-0071". Null beans
        // and beans with a null invoice number are dropped. Lowercasing uses the device's default
        // locale.
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (InvoiceCollectionBean invoiceCollectionBean : mOriginalValues) {
                if (invoiceCollectionBean != null && (invoiceCollectionBean.getInvoiceNumber() != null && invoiceCollectionBean.getInvoiceNumber().toLowerCase().contains(text.toLowerCase()) || invoiceCollectionBean.getInvoiceNumber() != null && invoiceCollectionBean.getInvoiceNumber().toLowerCase().contains(text.toLowerCase()))) {
                    mDisplayedValues.add(invoiceCollectionBean);
                }
            }
        }
        // A full refresh is used because the list was rebuilt in place with no record of which
        // rows moved.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Looks up the row views once per inflated row and sets the medium typeface on the number
     * label, so binding only sets text, tag and listeners.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearBody;
        TextView lblNbr;
        RelativeLayout btnEdit;
        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = (RelativeLayout) itemView.findViewById(R.id.linearBody);
            lblNbr = (TextView) itemView.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnEdit = (RelativeLayout) itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }

    /**
     * Each callback receives the position from getBindingAdapterPosition and the bean read from
     * the row tag at the moment of the tap.
     */
    public interface OnClickListener {
        void onClick(Integer position, InvoiceCollectionBean invoiceCollectionBean);

        void onEditClick(Integer position, InvoiceCollectionBean invoiceCollectionBean);

        void onDeleteButtonClick(Integer position, InvoiceCollectionBean invoiceCollectionBean);
    }
}
