/*
 * Shows return records in a RecyclerView and reports taps on their rows, edit buttons and delete
 * buttons to one listener. The adapter keeps two lists: a full source list and the list that is
 * actually displayed. filter rebuilds the displayed list from the source list, and deleteItemByPos
 * removes entries from the displayed list only. Each bound row stores its bean as a tag, so the
 * click handlers read whichever bean is currently bound to that row. Call setOnItemClickListener
 * before any row can be tapped, because the handlers call the listener without checking it for
 * null.
 */
package com.ixrivex.fieldForce.adapters.returns;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReturnAdapter
        extends RecyclerView.Adapter<ReturnAdapter.DataObjectHolder> {
    /**
     * Source list that filter reads from. The setter swaps it in, but the displayed rows do not
     * change until filter runs again.
     */
    private List<ReturnBean> mOriginalValues;
    /**
     * The list the rows show. It is final and is changed in place by filter and deleteItemByPos.
     */
    private final List<ReturnBean> mDisplayedValues;
    private final Activity activity;
    private OnClickListener onClickListener;
    private final boolean showEdit;

    public interface OnClickListener {
        void onClick(Integer position, ReturnBean model);

        void onDeleteButtonClick(Integer position, ReturnBean bean);
        void onEditClick(Integer position, ReturnBean bean);
    }

    /**
     * Non-static so that it can read activity and showEdit. Whether the edit button is visible is
     * therefore fixed when the holder is created, not when it is bound.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblNbr;
        RelativeLayout linearBody;
        RelativeLayout btnEdit;
        ImageView imgDelivery;
        ImageView imgSignature;
        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = (RelativeLayout) itemView.findViewById(R.id.linearBody);
            lblNbr = (TextView) itemView.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnEdit = (RelativeLayout) itemView.findViewById(R.id.btnEdit);
            btnEdit.setVisibility(View.GONE);
            if (showEdit) {
                btnEdit.setVisibility(View.VISIBLE);
            }
            deleteButton = (ImageButton) itemView.findViewById(R.id.image_x_button);
            imgDelivery = (ImageView) itemView.findViewById(R.id.imgDelivery);
            imgSignature = (ImageView) itemView.findViewById(R.id.imgSignature);
        }
    }

    /**
     * Both lists get their own ArrayList copies. A row removed from the displayed list stays in
     * the source list, so it comes back after the next filter.
     */
    public ReturnAdapter(Activity activity, boolean showEdit, List<ReturnBean> returnBeanList) {
        this.activity = activity;
        this.showEdit = showEdit;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(returnBeanList);
        mDisplayedValues.addAll(returnBeanList);
    }

    @Override
    public ReturnAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.activity_return_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        ReturnBean bean = mDisplayedValues.get(position);

        if (bean != null) {
            // The tag is rebound on every bind. A recycled holder's click handlers therefore
            // always act on its current bean.
            holder.linearBody.setTag(bean);
            if (bean.isHasMissingRequiredSignatures()) {
                holder.imgSignature.setVisibility(View.VISIBLE);
            } else {
                holder.imgSignature.setVisibility(View.GONE);
            }
            // RTV returns get a delete button. Their delivery icon becomes INVISIBLE, which keeps
            // its layout space, whereas the delete button uses GONE, which does not.
            if (bean.getReturnSourceId().equals(ReturnSource.RTV.getId())) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.imgDelivery.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.imgDelivery.setVisibility(View.VISIBLE);
            }
            // The number, trimmed, is preferred. Otherwise the return id is read as epoch
            // milliseconds, so 0 shows the start of 1970. If both are null, the label keeps the
            // text from the row's previous bind.
            if (bean.getNumber() != null) {
                holder.lblNbr.setText(bean.getNumber().trim());
            } else if (bean.getReturnId() != null) {
                Date date = new Date(bean.getReturnId());
                String displayedDate = DateUtils.getDisplayedDate(date);
                holder.lblNbr.setText(displayedDate);
            }

            // The position is read when the click happens, not when the row is bound. It may be
            // RecyclerView.NO_POSITION (-1) while a change is still pending.
            holder.btnEdit.setOnClickListener(view -> {
                ReturnBean returnBean = (ReturnBean) holder.linearBody.getTag();
                onClickListener.onEditClick(holder.getBindingAdapterPosition(),returnBean);
            });

            holder.linearBody.setOnClickListener(view -> {
                ReturnBean returnBean = (ReturnBean) holder.linearBody.getTag();
                onClickListener.onClick(holder.getBindingAdapterPosition(),returnBean);
            });

            holder.deleteButton.setOnClickListener(view -> {
                ReturnBean returnBean = (ReturnBean) holder.linearBody.getTag();
                onClickListener.onDeleteButtonClick(holder.getBindingAdapterPosition(), returnBean);
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the index of the first displayed bean whose non-null return id equals the model's.
     * If there is no match it returns 0, which looks the same as a match in the first row.
     */
    public int getItemPosition(ReturnBean model) {
        int position = 0;
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null) {
                    if ((mDisplayedValues.get(i)).getReturnId() != null
                            && (mDisplayedValues.get(i)).getReturnId().equals(model.getReturnId())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Any exception, such as an index out of range, is swallowed, and in that case no removal is
     * notified.
     */
    public void deleteItemByPos(int position) {
        try {
            mDisplayedValues.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public void setmOriginalValues(List<ReturnBean> mOriginalValues) {
        this.mOriginalValues = mOriginalValues;
    }

    /**
     * The match is a case-insensitive substring test on the invoice number or the number. For
     * example, "ab" matches the number "XAB1". An empty pattern restores the whole source list,
     * and null beans are dropped when a pattern is given.
     */
    public void filter(String filterPattern) {
        mDisplayedValues.clear();
        if (filterPattern.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ReturnBean bean : mOriginalValues) {
                if (bean != null) {
                    if ((bean.getInvoiceNumber() != null
                            && bean.getInvoiceNumber().toLowerCase().contains(filterPattern.toLowerCase()))
                            || (bean.getNumber() != null && bean.getNumber().toLowerCase().contains(filterPattern.toLowerCase()))) {
                        mDisplayedValues.add(bean);
                    }
                }
            }
        }
        // Uses a full refresh because the whole displayed list may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }
}
