/*
 * Shows break types as a tappable list in the current language. The constructor copies the given
 * list. A tap on a row's text passes that row's BreakTypes to the listener registered through
 * setOnItemClickListener, which needs to be set before the first tap.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.BreakTypes;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BreaksPromoterAdapter extends RecyclerView.Adapter<BreaksPromoterAdapter.DataObjectHolder> {

    private OnClickListener onClickListener;
    private final List<BreakTypes> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;


    public BreaksPromoterAdapter(Activity context, boolean isDefLang, List<BreakTypes> results) {
        this.activity = context;
        this.isDefaultLanguage = isDefLang;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(results);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.breaks_list_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {

        BreakTypes btb = mDisplayedValues.get(position);
        if (btb != null) {
            // Tagging the bean lets the click handler read the item currently bound to this
            // holder, not the one bound when the listener was made.
            holder.child_list_item_text.setTag(btb);
            holder.child_list_item_text.setText(btb.getDisplayName(isDefaultLanguage));
            // The listener sits on the text view, not the whole row, so only taps on the text are
            // reported.
            holder.child_list_item_text.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    BreakTypes btb = (BreakTypes) holder.child_list_item_text.getTag();
                    onClickListener.onClick(btb);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Size of the copied list, or zero when it is empty.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(BreakTypes btb);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView child_list_item_text;

        DataObjectHolder(View v) {
            super(v);
            child_list_item_text = (TextView) v.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
