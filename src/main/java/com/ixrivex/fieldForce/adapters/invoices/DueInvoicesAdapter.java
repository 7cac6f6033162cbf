/*
 * Lists due invoices in a RecyclerView, binding each DueInvoiceBean to two labels: the reference
 * and the amount with its currency symbol, then the invoice date and the payment due date. The
 * symbol is found by matching the invoice's currency against each CurrenciesObj's currency group
 * in the list passed in. Both lists are held by reference, not copied, so the caller owns them and
 * must notify the adapter after changing them. Rows have no click handling.
 */
package com.ixrivex.fieldForce.adapters.invoices;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.DueInvoiceBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class DueInvoicesAdapter extends RecyclerView.Adapter<DueInvoicesAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<DueInvoiceBean> myDataSet;
    private final List<CurrenciesObj> currenciesList;
    private final boolean isDefaultLanguage;

    public DueInvoicesAdapter(Activity activity, boolean isDefaultLanguage, List<DueInvoiceBean> myDataSet, List<CurrenciesObj> currenciesList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
        this.currenciesList = currenciesList;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_receipt_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final DueInvoiceBean dueInvoiceBean = myDataSet.get(position);
        holder.view.setTag(dueInvoiceBean);

        // Every currency is checked with no early exit, so when several share the invoice's
        // currency group the last one's symbol wins. With no match, the amount is followed by a
        // space and an empty symbol.
        String symbol = "";
        for (CurrenciesObj currenciesObj : currenciesList) {
            if (currenciesObj.getCurrencyGroup().equals(dueInvoiceBean.getCurrency())) {
                symbol = currenciesObj.getCurrencyDisplaySymbol(isDefaultLanguage);
            }
        }
        String textToShow = "";
        // Each part is added only when its value is non-null, and a newline goes in only when text
        // already comes before it. A missing reference therefore leaves the amount as the first
        // line, with no leading blank line.
        if (dueInvoiceBean.getInvoiceReferenceNumber() != null) {
            textToShow = activity.getResources().getString(R.string.invoiceRef) + " : " + dueInvoiceBean.getInvoiceReferenceNumber();
        }
        if (dueInvoiceBean.getAmount() != null) {
            if (!textToShow.isEmpty()) {
                textToShow = textToShow + "\n";
            }
            textToShow = textToShow + activity.getResources().getString(R.string.totalAmount) + " : " + dueInvoiceBean.getAmount() + " " + symbol;
        }
        holder.txtNumber.setText(textToShow);

        // Any exception while building or formatting the dates is caught and leaves the date label
        // empty, while the number label set above stays as it is.
        try {
            Date strInvoiceDate = null;
            Date strDueDate = null;
            if (dueInvoiceBean.getInvoiceDate() != null) {
                strInvoiceDate = new Date(dueInvoiceBean.getInvoiceDate());
            }
            if (dueInvoiceBean.getPayDate() != null) {
                strDueDate = new Date(dueInvoiceBean.getPayDate());
            }
            String textToShow2 = "";
            if (strInvoiceDate != null) {
                textToShow2 = activity.getResources().getString(R.string.invoiceDate) + " : " + DateUtils.getDisplayedDate(strInvoiceDate);
            }
            if (strDueDate != null) {
                if (!textToShow2.isEmpty()) {
                    textToShow2 = textToShow2 + "\n";
                }
                textToShow2 = textToShow2 + activity.getResources().getString(R.string.paymentDueDate) + " : " + DateUtils.getDisplayedDate(strDueDate);
            }
            holder.txtDateTime.setText(textToShow2);
        } catch (Exception ex) {
            holder.txtDateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Keeps the root view for the tag and both labels, which get the medium typeface once when the
     * holder is created.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtNumber, txtDateTime;

        DataObjectHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
