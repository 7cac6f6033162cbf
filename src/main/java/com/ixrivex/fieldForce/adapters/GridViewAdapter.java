/*
 * Lays out action tiles, each showing a label, an icon and a coloured bar under it taken from a
 * GridBean. A tap either opens the Activity class the bean carries, adding one extra when both its
 * name and value are set, or, when there is no class, passes the bean to the registered listener.
 * getItemPosition finds a tile by its label id so callers can locate an action in the list.
 */
package com.ixrivex.fieldForce.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.GridViewHolder> {

    private final List<GridBean> itemList;
    private final Activity activity;
    private MyClickListener myClickListener;

    public GridViewAdapter(Activity activity, List<GridBean> itemList) {
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so changes to it show after the next notify.
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.actions_grid_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // The bean is stored on the label so the click listener, attached once per holder, reads
        // the tile currently bound.
        holder.brandName.setTag(itemList.get(position));
        // getName is an Integer, so setText treats it as a string resource id.
        holder.brandName.setText(itemList.get(position).getName());
        holder.brandImage.setImageResource(itemList.get(position).getImage());
        // The complete flag wins over the incomplete flag when both are set; with neither, the bar
        // is plain white.
        if (itemList.get(position).isHighlightComplete()) {
            holder.bar.setBackgroundResource(R.color.colorAccent);
        } else if (itemList.get(position).isHighlightUnComplete()) {
            holder.bar.setBackgroundResource(R.color.l_light_gray);
        } else {
            holder.bar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compares each tile's label id with value and returns the first matching index, skipping null
     * beans. Example: labels [A, B, C] and value B return 1. When nothing matches or the list is
     * null, the result is 0, the same as a match on the first tile.
     */
    public int getItemPosition(Integer value) {
        if (itemList !=null) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) !=null) {
                    Integer objName = itemList.get(i).getName();
                    if (objName.equals(value))
                        return i;
                }
            }
        }
        return 0;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(GridBean bean);
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView brandName;
        public ImageView brandImage;
        public View bar;

        GridViewHolder(View itemView) {
            super(itemView);

            brandName = itemView.findViewById(R.id.brand_text);
            brandName.setTypeface(AppHelper.getTypefaceMedium(activity));

            brandImage = itemView.findViewById(R.id.brand_image);
            bar = itemView.findViewById(R.id.grid_item_bar);
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    GridBean bean = (GridBean) brandName.getTag();

                    if (bean != null && bean.getCls() != null) {
                        Intent intent = new Intent(activity, bean.getCls());
                        // The extra is added only when both its name and its value are non-null.
                        if (bean.getExtra() != null && bean.getExtraName() != null)
                            intent.putExtra(bean.getExtraName(), bean.getExtra());
                        activity.startActivity(intent);
                    } else
                        myClickListener.onItemClick((GridBean) brandName.getTag());
                }
            });
        }
    }
}
