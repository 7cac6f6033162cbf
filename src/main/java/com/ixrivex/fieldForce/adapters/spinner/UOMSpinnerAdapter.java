/*
 * Shows units of measure in a spinner, labelling each row with the unit's display name for the
 * selected language. getView and getDropDownView share the same centered layout. They also share
 * the recycling pattern: a new row is inflated only when no view is handed back, and its holder is
 * stored in the tag. Positions index straight into the list passed to the constructor, which is
 * the same list ArrayAdapter counts.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class UOMSpinnerAdapter extends ArrayAdapter<UnitOfMeasureObj> {

    private final List<UnitOfMeasureObj> data;
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;
    private final Activity activity;

    /**
     * The flag chooses which language getDisplayUnitName returns for every row; it is fixed for
     * the adapter's lifetime.
     */
    public UOMSpinnerAdapter(Activity context, boolean isDefaultLang, List<UnitOfMeasureObj> inputObjects) {
        super(context, R.layout.spinner_center_item, R.id.spinner_item_text, inputObjects);
        this.data = inputObjects;
        this.activity = context;
        this.isDefaultLanguage = isDefaultLang;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            // The tag is always set on the inflate path, so a recycled view already carries its
            // holder.
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        UnitOfMeasureObj item = data.get(position);

        // Calls the unit-specific name getter rather than a generic display name; a null item at
        // this position would throw here.
        mViewHolder.title.setText(item.getDisplayUnitName(isDefaultLanguage));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        UnitOfMeasureObj item = data.get(position);

        mViewHolder.title.setText(item.getDisplayUnitName(isDefaultLanguage));

        return convertView;
    }

    /**
     * The holder's constructor looks up the text view and applies the medium typeface once per
     * row, so rebinding only sets text.
     */
    private class MyViewHolder {
        TextView title;

        MyViewHolder(View mainView) {
            title = mainView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
