/*
 * Lists product ids for an Android spinner and shows each one as the matching product's display
 * name, looked up in the product map that DataModel's singleton returns for the activity. The
 * closed field and the drop-down rows are built alike, with a view holder over the centered item
 * layout. A row first gets placeholder text holding the raw id. That text is replaced only when
 * the id, the singleton, the map and the map entry all exist.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class OffersSpinnerAdapter extends ArrayAdapter<Integer> {

    private final List<Integer> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Passed to ProductObj.getDisplayName to pick the language of the product name.
     */
    private final boolean isDefaultLanguage;

    public OffersSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<Integer> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }


        Integer productId = data.get(position);
        // Set before the lookup so a recycled view never keeps the previous row's product name
        // when the lookup fails. For example, id 42 with no product shows "N/A 42", and a null id
        // shows "N/A null", since %s formats null as that word.
        holder.title.setText(String.format("N/A %s", productId));
        // The Integer id is unboxed and widened to long so the map lookup uses a Long key; the
        // null check on productId comes first, so unboxing never meets null.
        if (productId != null && DataModel.getInstance() != null && DataModel.getInstance().getProducts(activity) != null && DataModel.getInstance().getProducts(activity).get(Long.valueOf(productId)) != null){
            ProductObj productObj = DataModel.getInstance().getProducts(activity).get(Long.valueOf(productId));
            holder.title.setText(productObj.getDisplayName(isDefaultLanguage));
        }

        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }

        Integer productId = data.get(position);
        holder.title.setText(String.format("N/A %s", productId));
        if (productId != null && DataModel.getInstance() != null && DataModel.getInstance().getProducts(activity) != null && DataModel.getInstance().getProducts(activity).get(Long.valueOf(productId)) != null){
            ProductObj productObj = DataModel.getInstance().getProducts(activity).get(Long.valueOf(productId));
            holder.title.setText(productObj.getDisplayName(isDefaultLanguage));
        }

        return vi;
    }

    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
