/*
 * Binds statement-of-account entries to rows showing the date, debit, credit and description. Each
 * amount is followed by the currency's symbol in the chosen language. The adapter keeps the
 * caller's list itself rather than a copy, so the row count and contents follow that list. Any
 * change to it needs a matching notify call from the caller.
 */
package com.ixrivex.fieldForce.adapters.statementOfAccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount.StatementOfAccountItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.List;

public class StatementOfAccountAdapter extends RecyclerView.Adapter<StatementOfAccountAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final CurrenciesObj currency;
    /**
     * This is the caller's list, not a copy.
     */
    private final List<StatementOfAccountItemBean> myDataSet;


    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtDate;
        TextView txtDebit;
        TextView txtCredit;
        TextView txtDesc;

        /**
         * The four text views are looked up once per holder and given the medium typeface, so
         * binding only has to set text.
         */
        DataObjectHolder(View view) {
            super(view);

            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDebit = (TextView) view.findViewById(R.id.txtDebit);
            txtDebit.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtCredit = (TextView) view.findViewById(R.id.txtCredit);
            txtCredit.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    public StatementOfAccountAdapter(Activity activity, boolean isDefaultLanguage, CurrenciesObj currency, List<StatementOfAccountItemBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currency = currency;
        this.myDataSet = myDataSet;
    }

    @NonNull
    @Override
    public StatementOfAccountAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.statement_of_account_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        StatementOfAccountItemBean item = myDataSet.get(position);

        // Display Date
        if (item.getTransactionDate() != null) {
            // A missing date is written as empty text, so a recycled row does not keep the date of
            // the entry it showed before.
            String displayDate = DateUtils.getDisplayedDate(item.getTransactionDate());
            holder.txtDate.setText(displayDate);
        } else {
            holder.txtDate.setText("");
        }

        // Display Debit and Credit
        String currencySymbol = currency.getCurrencyDisplaySymbol(isDefaultLanguage);
        // Each amount is shown as its value, a space, then the symbol; a debit of 150 with symbol
        // S becomes "150 S". The symbol is fetched from the same currency object on every bind.
        String debit = item.getDebit() + " " + currencySymbol;
        String credit = item.getCredit() + " " + currencySymbol;
        holder.txtDebit.setText(debit);
        holder.txtCredit.setText(credit);

        // Display Desc
        holder.txtDesc.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }
}
