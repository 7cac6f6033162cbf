/*
 * Lists BanksObj entries in a spinner, showing each bank's name through getBankNameDisplay with
 * the isDefaultLanguage flag given at construction. getView handles the collapsed selection and
 * getDropDownView handles the open list; both inflate the same layout and write the same text.
 * Each inflated row carries a MyViewHolder as its tag, so a recycled convertView skips the
 * TextView lookup and the typeface setup.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter<BanksObj> {

    private final Activity activity;
    /**
     * The same list that goes to the ArrayAdapter superclass, so its positions match the
     * superclass count.
     */
    private final List<BanksObj> data;
    private final LayoutInflater inflater;
    /**
     * Chooses which language getBankNameDisplay returns; final, so it stays the same for every
     * row.
     */
    private final boolean isDefaultLanguage;

    public BankSpinnerAdapter(Activity activity, List<BanksObj> data, boolean isDefaultLanguage) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        this.data = data;
        this.isDefaultLanguage = isDefaultLanguage;
        // Built once from the activity and reused whenever a row has to be inflated.
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // No view to reuse: a new row is inflated and its holder is kept as the tag. Otherwise the
        // holder is read back from the tag of the reused view.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        BanksObj currentObject = data.get(position);
        // The text is written on every call, so a reused row always shows the bank at this
        // position.
        myViewHolder.title.setText(currentObject.getBankNameDisplay(this.isDefaultLanguage));

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        BanksObj currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getBankNameDisplay(this.isDefaultLanguage));
        return view;
    }

    /**
     * Looks up the row's TextView and applies the medium typeface once for each inflated row.
     */
    private class MyViewHolder {

        TextView title;

        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
