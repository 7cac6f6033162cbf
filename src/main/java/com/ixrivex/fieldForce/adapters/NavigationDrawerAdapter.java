/*
 * Fills the navigation drawer with one row per DrawerObject, showing its name and icon, and
 * reports a tapped row's id to the listener. The caller's list is used as given, not copied, and
 * its order is the row order.
 */
package com.ixrivex.fieldForce.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DrawerObject;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final List<DrawerObject> drawerObjects;
    private final Activity activity;

    private OnClickListener onClickListener;

    public NavigationDrawerAdapter(Activity activity, List<DrawerObject> list) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.drawerObjects = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.drawer_recycler_view_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DrawerObject current = drawerObjects.get(position);
        // The bound object is kept as the row's tag so the click handler reads whichever item this
        // recycled holder shows now.
        holder.view.setTag(current);
        holder.title.setText(current.getName());
        holder.image.setImageResource(current.getIconId());
        // A new listener is attached on every bind, replacing the one from the row's previous
        // item.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerObject obj = (DrawerObject) holder.view.getTag();
                // Requires setOnItemClickListener to have been called; the listener gets the
                // clicked view and the object's id, not its position.
                onClickListener.onItemSelected(v, obj.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawerObjects.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemSelected(View v, Integer id);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        View view;

        MyViewHolder(View itemView) {
            super(itemView);
            // The whole row view is kept so taps anywhere on the row are caught.
            view = itemView;
            title = itemView.findViewById(R.id.drawer_recycler_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

            image = itemView.findViewById(R.id.drawer_recycler_icon);
        }
    }
}
