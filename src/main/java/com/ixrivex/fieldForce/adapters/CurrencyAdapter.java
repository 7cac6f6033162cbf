/*
 * Shows currencies as a single-choice radio list and reports the tapped one to a listener. The
 * current choice is held in currencyId, which is compared against either each currency's group or
 * its own id depending on isCurrencyGroup, so one flag decides what "selected" means for both
 * binding and clicks. A tap on the radio button or anywhere in the row updates currencyId and
 * calls the listener. The adapter does not call any notify method itself, so other visible rows
 * keep their checked state until they are bound again.
 */
package com.ixrivex.fieldForce.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.DataObjectHolder> {

    private final List<CurrenciesObj> mDisplayedValues;
    private final Activity activity;
    private OnClickListener onClickListener;
    private final boolean isDefaultLanguage;
    /**
     * Not final: a tap overwrites it, and later binds check rows against the new value.
     */
    private Long currencyId;
    private final boolean isCurrencyGroup;

    public CurrencyAdapter(Activity activity, boolean isDefaultLanguage, List<CurrenciesObj> items, Long currencyId, boolean isCurrencyGroup) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currencyId = currencyId;
        this.isCurrencyGroup = isCurrencyGroup;

        // Copies the caller's items into a new list, so later adds or removes on the caller's list
        // do not change what this adapter shows.
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(items);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.currency_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, final int position) {
        // Holders are recycled, so the text and check state from a previous row are cleared first;
        // a null item stays blank and unchecked.
        holder.txtText.setText("");
        holder.radiobutton.setChecked(false);

        final CurrenciesObj obj = mDisplayedValues.get(position);
        if (obj != null) {

            // The tag carries the bound currency, so the click handlers read the item currently in
            // this holder.
            holder.radiobutton.setTag(obj);
            holder.txtText.setText(obj.getCurrencyDisplayCode(isDefaultLanguage));
            // Example: with isCurrencyGroup true and currencyId 5, every row whose group is 5 is
            // checked, so several rows can appear selected; with it false, only the row whose id
            // is 5 is. A null currencyId leaves all rows unchecked.
            if (this.currencyId != null) {
                if (this.isCurrencyGroup) {
                    if (this.currencyId.equals(obj.getCurrencyGroup()))
                        holder.radiobutton.setChecked(true);
                } else {
                    if (this.currencyId.equals(obj.getId()))
                        holder.radiobutton.setChecked(true);
                }
            }

            holder.radiobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrenciesObj obj = (CurrenciesObj) holder.radiobutton.getTag();
                    if (isCurrencyGroup)
                        currencyId = obj.getCurrencyGroup();
                    else
                        currencyId = obj.getId();

                    // setOnItemClickListener must have been called before any tap reaches here.
                    onClickListener.OnCheckedChangeListener(obj);
                }
            });

            // The whole row acts like the radio button, with the same update and callback.
            holder.linearChoices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrenciesObj obj = (CurrenciesObj) holder.radiobutton.getTag();
                    if (isCurrencyGroup)
                        currencyId = obj.getCurrencyGroup();
                    else
                        currencyId = obj.getId();

                    onClickListener.OnCheckedChangeListener(obj);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else
            return mDisplayedValues.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void OnCheckedChangeListener(CurrenciesObj obj);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder{
        private final LinearLayout linearChoices;
        private final TextView txtText;
        private final RadioButton radiobutton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearChoices = itemView.findViewById(R.id.linearChoices);

            txtText = itemView.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

            radiobutton = itemView.findViewById(R.id.radiobutton);
        }
    }
}
