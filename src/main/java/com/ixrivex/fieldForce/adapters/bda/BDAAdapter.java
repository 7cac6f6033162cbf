/*
 * Lists branch items for entry. Each row is either a yes/no question or a numeric actual value
 * shown beside an expected quantity, and every tap or keystroke is written straight into the bound
 * item bean. The bean rides on the row as the tag of txtTitle, and every listener reads it from
 * that tag when it fires, so a recycled row edits the item it currently shows. The full list is
 * kept apart from the displayed list, which filterPlacementCategory rebuilds; image taps go to the
 * listener set through setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.bda;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;

import java.util.ArrayList;
import java.util.List;

public class BDAAdapter extends RecyclerView.Adapter<BDAAdapter.ViewHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Both lists are new ArrayLists, so filtering never alters the caller's list, but they hold
     * the same bean objects, so answers entered here change the caller's beans.
     */
    private final List<BDABranchItemBean> mOriginalValues;
    private final List<BDABranchItemBean> mDisplayedValues;
    /**
     * Must be set before the first image tap, since the click handler calls it without a null
     * check.
     */
    private OnClickListener onClickListener;

    public BDAAdapter(Activity activity,
                      boolean isDefaultLanguage,
                      List<BDABranchItemBean> mCategories) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(mCategories);
        mDisplayedValues.addAll(mCategories);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.bda_list_item, parentViewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the filtered list, not the original one.
        BDABranchItemBean obj = mDisplayedValues.get(position);
        // Set before any setText on txtExpected below, because that setText fires the row's
        // TextWatcher, which reads the bean from this tag.
        holder.txtTitle.setTag(obj);
        holder.txtTitle.setText(obj.getDisplayName(isDefaultLanguage));
        if (obj.getIsRequired()){
            holder.txtRequired.setVisibility(View.VISIBLE);
        }else{
            holder.txtRequired.setVisibility(View.INVISIBLE);
        }
        // The holder may have shown another item, so the reset link and both yes/no buttons are
        // put back to their default look before this item's answer is applied.
        holder.txtReset.setVisibility(View.INVISIBLE);
        resetValue(holder);
        if (obj.getBdaSpaceTypeIsYesNo()){
            holder.linearExpectedActual.setVisibility(View.GONE);
            holder.linearExpected.setVisibility(View.GONE);
            holder.lblTitleYesNo.setVisibility(View.VISIBLE);
            holder.linearYesNo.setVisibility(View.VISIBLE);
            holder.txtExpected.setText("");
            // An answer of "0" highlights No and "1" highlights Yes; any other non-empty value
            // leaves both unhighlighted and the reset link hidden.
            if (obj.getActualValue()!=null && !obj.getActualValue().equals("")){
                if (obj.getActualValue().equals("0")) {
                    setNoValue(holder);
                    holder.txtReset.setVisibility(View.VISIBLE);

                }else if (obj.getActualValue().equals("1")) {
                    setYesValue(holder);
                    holder.txtReset.setVisibility(View.VISIBLE);
                }
            }
        }else {
            holder.linearExpectedActual.setVisibility(View.VISIBLE);
            holder.linearExpected.setVisibility(View.VISIBLE);
            holder.lblTitleYesNo.setVisibility(View.GONE);
            holder.linearYesNo.setVisibility(View.GONE);
            if (obj.getActualValue()!=null && !obj.getActualValue().equals("")) {
                // Restoring the text fires the watcher, which writes the same string back into the
                // bean and shows the reset link.
                holder.txtExpected.setText(obj.getActualValue());
                holder.txtReset.setVisibility(View.VISIBLE);
            }else{
                holder.txtExpected.setText("");
            }
            // Example: expected 12.500 with symbol "kg" gives "12.5 kg", and 100.00 gives "100"
            // through toPlainString rather than "1E+2"; a null expected value still leaves a
            // leading space before the unit text.
            String qty = "";
            if (obj.getExpectedValue()!=null) {
                qty = obj.getExpectedValue().stripTrailingZeros().toPlainString();
            }
            // A non-empty symbol wins; otherwise the type's display name for the current language
            // is used, and lblType below makes the same choice.
            if(obj.getBdaSpaceTypeSymbol()!=null && !obj.getBdaSpaceTypeSymbol().equals("") ) {
                qty += " " + obj.getBdaSpaceTypeSymbol();
            }else{
                qty += " " + obj.getDisplayTypeName(isDefaultLanguage);
            }
            holder.lblExpectedQty.setText(qty);

            if(obj.getBdaSpaceTypeSymbol()!=null && !obj.getBdaSpaceTypeSymbol().equals("") ) {
                holder.lblType.setText(obj.getBdaSpaceTypeSymbol());
            }else{
                holder.lblType.setText(obj.getDisplayTypeName(isDefaultLanguage));
            }
        }
        bindImages(holder,obj);
        // Click listeners are set again on each bind; setOnClickListener replaces the earlier one,
        // so only the current binding's handler runs.
        holder.btnYes.setOnClickListener(v -> {
            setYesValue(holder);
            holder.txtReset.setVisibility(View.VISIBLE);
            BDABranchItemBean bean=(BDABranchItemBean)holder.txtTitle.getTag();
            // Stored as the string "1", and the No button stores "0", matching the values
            // onBindViewHolder reads back.
            bean.setActualValue("1");
        });

        holder.btnNo.setOnClickListener(v -> {
            setNoValue(holder);
            holder.txtReset.setVisibility(View.VISIBLE);
            BDABranchItemBean bean=(BDABranchItemBean)holder.txtTitle.getTag();
            bean.setActualValue("0");
        });
        holder.txtExpected.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BDABranchItemBean bean = (BDABranchItemBean) holder.txtTitle.getTag();
                // Only numeric items take text; yes/no items are skipped so the
                // txtExpected.setText("") in the yes/no branch cannot wipe their answer.
                if (!bean.getBdaSpaceTypeIsYesNo()) {
                    // An empty field or a lone "." counts as no answer and sets null; anything
                    // else, such as "3." or "0.75", is stored as typed without parsing.
                    if (!s.toString().equals("") && !s.toString().equals(".")) {
                        bean.setActualValue(s.toString());
                        holder.txtReset.setVisibility(View.VISIBLE);
                    } else {
                        bean.setActualValue(null);
                        holder.txtReset.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.relativeImg.setOnClickListener(v -> {
            BDABranchItemBean bean=(BDABranchItemBean)holder.txtTitle.getTag();

            // The position is read when the tap happens, so it is the row's current place in the
            // displayed list, or RecyclerView.NO_POSITION while the row has none.
            onClickListener.onImgButtonClick(bean,holder.getBindingAdapterPosition());
        });
        holder.txtReset.setOnClickListener(v -> {
            BDABranchItemBean bean=(BDABranchItemBean)holder.txtTitle.getTag();
            // Image files are deleted before the map that lists them is cleared, since afterwards
            // the bean no longer refers to them.
            FilesHelper.delete_files(bean.getImageMap());
            bean.setActualValue(null);
            bean.setImageRef(null);
            bean.setImageMap(null);
            bean.setImageRefMobileParams(null);
            resetValue(holder);
            // This fires the watcher too, which for a numeric item sets the value to null again
            // and hides the link.
            holder.txtExpected.setText("");
            holder.txtReset.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Puts both buttons back to the outlined, accent-coloured look; setYesValue and setNoValue
     * call it first, so at most one button is filled.
     */
    private void resetValue(ViewHolder holder){
        holder.relativeYes.setBackgroundResource(R.drawable.border_rectangle_blue);
        holder.btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.relativeNo.setBackgroundResource(R.drawable.border_rectangle_blue);
        holder.btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
    }

    private void setYesValue(ViewHolder holder){
        resetValue(holder);
        holder.relativeYes.setBackgroundResource(R.drawable.rectangle_blue);
        holder.btnYes.setTextColor(Color.WHITE);
    }

    private void setNoValue(ViewHolder holder){
        resetValue(holder);
        holder.relativeNo.setBackgroundResource(R.drawable.rectangle_blue);
        holder.btnNo.setTextColor(Color.WHITE);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index in the displayed list, so it changes whenever a filter moves
        // the row.
        return position;
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public interface OnClickListener {
        void onImgButtonClick(BDABranchItemBean bean, int position);
    }

    /**
     * Filters the displayed items by placement and/or category.
     *
     * @return true if no item matches the filter
     */
    public boolean filterPlacementCategory(Long placementId, Long categoryId) {
        mDisplayedValues.clear();

        if (placementId!=null && categoryId!=null){
            for (BDABranchItemBean object : mOriginalValues) {
                if (object.getSectionTypeId()!=null && object.getSectionTypeId().equals(placementId)
                        && object.getCategoryId()!=null && object.getCategoryId().equals(categoryId)) {
                    mDisplayedValues.add(object);
                }
            }
        } else if(placementId!=null){
            for (BDABranchItemBean object : mOriginalValues) {
                if (object.getSectionTypeId()!=null && object.getSectionTypeId().equals(placementId)) {
                    mDisplayedValues.add(object);
                }
            }
        } else if(categoryId!=null){
            for (BDABranchItemBean object : mOriginalValues) {
                if (object.getCategoryId()!=null && object.getCategoryId().equals(categoryId)) {
                    mDisplayedValues.add(object);
                }
            }
        }else{
            mDisplayedValues.addAll(mOriginalValues);
        }
        notifyDataSetChanged();
        return mDisplayedValues.size()<=0;
    }
    /**
     * Non-static so the constructor can reach the adapter's activity to load the typeface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final TextView txtReset;
        private final TextView txtRequired;
        private final TextView lblTitleYesNo;
        private final LinearLayout linearYesNo;
        private final RelativeLayout relativeYes;
        private final RelativeLayout relativeNo;
        private final TextView btnYes;
        private final TextView btnNo;
        private final TextView lblExpectedQty;
        private final LinearLayout linearExpectedActual;
        private final LinearLayout linearExpected;
        private final EditText txtExpected;
        private final TextView lblType;
        private final ImageView ImgUnselected;
        private final ImageView ImgSelected;
        private final RelativeLayout relativeImg;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtReset = itemView.findViewById(R.id.btnReset);
            txtReset.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtRequired = itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblTitleYesNo = itemView.findViewById(R.id.lblTitleYesNo);
            lblTitleYesNo.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearYesNo = itemView.findViewById(R.id.linearYesNo);
            relativeYes = itemView.findViewById(R.id.relativeYes);
            relativeNo = itemView.findViewById(R.id.relativeNo);
            btnYes = itemView.findViewById(R.id.btnYes);
            btnNo = itemView.findViewById(R.id.btnNo);
            btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Kept local: these labels only need their typeface set and never change per item.
            TextView lblExpected = itemView.findViewById(R.id.lblExpected);
            lblExpected.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView lblActual = itemView.findViewById(R.id.lblActual);
            lblActual.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblExpectedQty = itemView.findViewById(R.id.lblExpectedQty);
            lblExpectedQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearExpectedActual = itemView.findViewById(R.id.linearExpectedActual);
            linearExpected = itemView.findViewById(R.id.linearExpected);
            txtExpected = itemView.findViewById(R.id.txtExpected);
            txtExpected.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblType = itemView.findViewById(R.id.lblType);
            lblType.setTypeface(AppHelper.getTypefaceMedium(activity));
            ImgUnselected = itemView.findViewById(R.id.ImgUnselected);
            ImgSelected = itemView.findViewById(R.id.ImgSelected);
            relativeImg = itemView.findViewById(R.id.relativeImg);
        }
    }
    /**
     * A row counts as having a photo when its mobile image params list is non-empty: the circle is
     * then filled and the selected icon shown; otherwise the outlined circle and the unselected
     * icon are shown.
     */
    public void bindImages(ViewHolder holder, BDABranchItemBean item){
        if(item.getImageRefMobileParams()!=null && item.getImageRefMobileParams().size()>0) {
            holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
            holder.ImgUnselected.setVisibility(View.GONE);
            holder.ImgSelected.setVisibility(View.VISIBLE);
        }else{
            holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            holder.ImgUnselected.setVisibility(View.VISIBLE);
            holder.ImgSelected.setVisibility(View.GONE);
        }
    }
}
