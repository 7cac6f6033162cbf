/*
 * Builds the rows of a spinner that lists ShareOfShelfReasonBean entries by name. The closed
 * spinner view and each drop-down row use the same layout and the same binding steps, so both show
 * the same text for a position. Each inflated row keeps a MyViewHolder in its tag, and a recycled
 * convertView reuses that holder instead of looking up the text view again.
 */
package com.ixrivex.fieldForce.adapters.shareOfShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class ReasonShareOfShelfAdapter extends ArrayAdapter<ShareOfShelfReasonBean> {

    private final Activity activity;
    /**
     * The same list is handed to the ArrayAdapter superclass, so indexing it here matches the
     * superclass count.
     */
    private final List<ShareOfShelfReasonBean> data;
    private final LayoutInflater inflater;

    public ReasonShareOfShelfAdapter(Activity activity, List<ShareOfShelfReasonBean> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        this.data = data;
        // Created once from the activity and reused for every new row.
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the tag read back is the holder stored when that
        // view was first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        ShareOfShelfReasonBean currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getName());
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
        ShareOfShelfReasonBean currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getName());
        return view;
    }

    /**
     * Caches the TextView and applies the medium typeface once per inflated row, not on every
     * bind.
     */
    private class MyViewHolder {
        TextView title;

        MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
