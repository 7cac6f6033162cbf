/*
 * Shows skip reasons in a spinner, labelling each row with the reason's display name in either the
 * default or the alternate language. The closed view and the dropdown both inflate the same
 * centered layout and reuse recycled rows through a view holder kept in the view's tag. The list
 * given to the constructor is read directly by position, so it must stay in step with the
 * ArrayAdapter's own count.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SkipReasonSpinnerAdapter extends ArrayAdapter<ReasonBean> {

    private final List<ReasonBean> data;
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;
    private final Activity activity;

    /**
     * Unlike the other spinner adapters, this constructor takes the list before the language flag.
     */
    public SkipReasonSpinnerAdapter(Activity context, List<ReasonBean> inputObjects, boolean isDefaultLanguage) {
        super(context, R.layout.spinner_center_item, R.id.spinner_item_text, inputObjects);
        this.data = inputObjects;
        this.isDefaultLanguage = isDefaultLanguage;
        this.activity = context;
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
            // Recycled views only come from the inflate branch, so the tag is always this
            // adapter's holder.
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        ReasonBean item = data.get(position);

        // The reason's own display name is used with no null check, so every position must hold a
        // non-null bean.
        mViewHolder.title.setText(item.getDisplayName(isDefaultLanguage));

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

        ReasonBean item = data.get(position);

        mViewHolder.title.setText(item.getDisplayName(isDefaultLanguage));

        return convertView;
    }

    /**
     * Finds the text view once and sets the medium typeface when the row is first created, so
     * binds only change the text.
     */
    private class MyViewHolder {
        TextView title;

        MyViewHolder(View mainView) {
            title = mainView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
