/*
 * Shows section checklist entries in a spinner by looking up each entry's placement id in a map of
 * section types and displaying that type's name in the chosen language. The closed view and the
 * dropdown rows both inflate the same centered layout. Both reuse recycled rows through a view
 * holder kept in the view's tag. getItemByPos returns the entry behind a position, or null when
 * the position is outside the list.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.checkList.SectionCheckListBean;
import com.ixrivex.fieldForce.objects.checkList.SectionTypesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;
import java.util.Map;

public class SectionsSpinnerAdapter extends ArrayAdapter<SectionCheckListBean> {

    private final List<SectionCheckListBean> data;
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;
    private final Map<Integer, SectionTypesBean> sectionTypeBeansMap;
    private final Activity activity;

    public SectionsSpinnerAdapter(Activity context, boolean isDefaultLanguage, Map<Integer, SectionTypesBean> sectionTypeBeansMap, List<SectionCheckListBean> inputObjects) {
        // Passing the row layout, text id and the same list that is kept in data means
        // ArrayAdapter's count and item lookups match what getView and getDropDownView read.
        super(context, R.layout.spinner_center_item, R.id.spinner_item_text, inputObjects);
        this.activity = context;
        this.isDefaultLanguage = isDefaultLanguage;
        this.sectionTypeBeansMap = sectionTypeBeansMap;
        this.data = inputObjects;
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
            // A recycled view can only come from the inflate branch above, so its tag is always a
            // MyViewHolder.
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        SectionCheckListBean item = data.get(position);

        // The label comes from the section type map, not from the entry itself, so an entry whose
        // placement id is missing from the map has no name to show.
        SectionTypesBean sectionNameBean = sectionTypeBeansMap.get(item.getPlacementId());

        // The empty-text branch matters for recycled rows: without it, a reused view would keep
        // the label of whatever entry it showed before.
        if(sectionNameBean != null)
            mViewHolder.title.setText(sectionNameBean.getDisplayName(isDefaultLanguage));
        else mViewHolder.title.setText("");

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

        SectionCheckListBean item = data.get(position);

        SectionTypesBean sectionNameBean = sectionTypeBeansMap.get(item.getPlacementId());

        if(sectionNameBean != null)
            mViewHolder.title.setText(sectionNameBean.getDisplayName(isDefaultLanguage));
        else mViewHolder.title.setText("");

        return convertView;
    }

    /**
     * Caches the text view and applies the medium typeface once per inflated row instead of on
     * every bind.
     */
    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View mainView) {
            title = mainView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    public SectionCheckListBean getItemByPos(int pos) {
        SectionCheckListBean item = null;
        // Any failure in the lookup, such as pos -1 or pos equal to the list size, is caught and
        // yields null, so callers must handle a null result.
        try {
            item = data.get(pos);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }
}
