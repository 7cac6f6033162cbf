/*
 * Lists past leaflets, one row per HLeafletBean, showing the trimmed name and a "from - to" date
 * range, and reports taps to a listener. Unlike the other history adapters it keeps the caller's
 * list itself rather than a copy, so binding and counting read that list directly. The image
 * indicator and the edit and delete controls of the shared leaflet row are hidden once, in the
 * holder.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HLeafletBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.List;

public class HLeafletAdapter extends RecyclerView.Adapter<HLeafletAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<HLeafletBean> myDataSet;
    private OnClickListener onClickListener;

    public HLeafletAdapter(Activity context, List<HLeafletBean> myDataSet) {
        this.activity = context;
        // The reference is kept as given, so changes the caller makes to this list show here once
        // the adapter is notified; the list must be non-null because getItemCount reads its size.
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_leaflet_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        HLeafletBean leafletBean = myDataSet.get(position);
        if (leafletBean != null) {
            // The body is set visible on each bind for every non-null bean.
            holder.linearBody.setVisibility(View.VISIBLE);
            holder.linearBody.setTag(leafletBean);
            // The tapped bean is read from the body's tag at click time, and the listener from
            // setOnItemClickListener must already be set.
            holder.linearBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HLeafletBean clickedLeaflet = (HLeafletBean) holder.linearBody.getTag();
                    onClickListener.onItemClick(clickedLeaflet);
                }
            });

            // getName() must be non-null because trim() is called on it.
            holder.lblLeafletName.setText(leafletBean.getName().trim());
            // Each bound date is formatted by DateUtils.getDisplayedDate, and the two results are
            // joined with " - ".
            String dateTxt = DateUtils.getDisplayedDate(leafletBean.getFromDate()) + " - " + DateUtils.getDisplayedDate(leafletBean.getToDate());
            holder.lblFromToDate.setText(dateTxt);
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Replaces any earlier listener, and one listener serves every row.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(HLeafletBean item);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView lblLeafletName;
        TextView lblFromToDate;
        ImageView hasImg;
        RelativeLayout btnEditProduct;
        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            lblLeafletName = itemView.findViewById(R.id.lblLeafletName);
            lblLeafletName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblFromToDate = itemView.findViewById(R.id.lblFromToDate);
            lblFromToDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            hasImg = itemView.findViewById(R.id.hasImg);
            // The image indicator, edit button and delete button are part of the shared row layout
            // but are always hidden in this history list.
            hasImg.setVisibility(View.GONE);
            btnEditProduct = itemView.findViewById(R.id.btnEditProduct);
            btnEditProduct.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.image_x_button);
            deleteButton.setVisibility(View.GONE);
        }
    }

}
