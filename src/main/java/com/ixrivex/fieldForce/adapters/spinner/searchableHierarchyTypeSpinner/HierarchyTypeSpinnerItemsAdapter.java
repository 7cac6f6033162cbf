/*
 * Adapter for the hierarchy-type popup: it keeps an unchanging copy of the items and a separate
 * displayed list that filter rebuilds from it. Each bound row shows the item's display name, a
 * required marker when the required check is on, and a tick whose style depends on which of three
 * id lists holds the item. Taps hand the row's item to the listener set through
 * setOnItemClickListener. Selection lists and the flag are replaced by setters and take effect as
 * rows are next bound, and getTextToShowInBubble labels the fast scroller from the displayed list.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

public class HierarchyTypeSpinnerItemsAdapter extends RecyclerView.Adapter<HierarchyTypeSpinnerItemsAdapter.DataObjectHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Context activity;
    private final boolean isDefaultLanguage;
    private List<Long> selectedSections, selectedFirstLevelSections, confirmedFirstLevelSections;
    private boolean checkIsRequiredInSKUAudit;

    /**
     * Both lists are private copies filled in the constructor, so filtering never changes the
     * caller's list; mOriginalValues keeps the full order used by getItemPosition.
     */
    private final List<HierarchyType> mDisplayedValues;
    private final List<HierarchyType> mOriginalValues;
    private OnClickListener listener;

    HierarchyTypeSpinnerItemsAdapter(Context activity, boolean isDefaultLanguage,
                                     List<Long> selectedSections, List<Long> selectedFirstLevelSections,
                                     List<Long> confirmedFirstLevelSections, boolean checkIsRequiredInSKUAudit,
                                     List<HierarchyType> list) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.selectedSections = selectedSections;
        this.selectedFirstLevelSections = selectedFirstLevelSections;
        this.confirmedFirstLevelSections = confirmedFirstLevelSections;
        this.checkIsRequiredInSKUAudit = checkIsRequiredInSKUAudit;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(list);
        this.mDisplayedValues.addAll(list);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View sv = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);

        return  new DataObjectHolder(sv);
    }

    @Override
    public void onBindViewHolder(@NonNull HierarchyTypeSpinnerItemsAdapter.DataObjectHolder holder, int position) {
        HierarchyType data = mDisplayedValues.get(position);
        holder.view.setTag(data);

        if (data.getDisplayItemName(isDefaultLanguage) == null || data.getDisplayItemName(isDefaultLanguage).equals(""))
            holder.title.setText("");
        else
            holder.title.setText(data.getDisplayItemName(isDefaultLanguage));
        // Colour, background and visibility are reset on every bind because holders are recycled;
        // without this a row would keep the marks of the item it showed before.
        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        holder.title.setBackground(null);

        holder.relativeChecked.setVisibility(View.GONE);
        holder.txtRequired.setVisibility(View.GONE);

        if (checkIsRequiredInSKUAudit){
            if (data.isRequiredInSKUAudit())
                holder.txtRequired.setVisibility(View.VISIBLE);
        }

        // Confirmed ids win, then selected first-level ids, then selected ids. For example, id 7
        // in both the confirmed and selected first-level lists gets the blue tick, not the gray
        // dotted one; an id in none of the lists shows no tick.
        if (confirmedFirstLevelSections != null && confirmedFirstLevelSections.contains(data.getId())){
            holder.relativeChecked.setVisibility(View.VISIBLE);
            holder.relativeChecked.setBackground(ContextCompat.getDrawable(activity
                    , R.drawable.border_circle_blue_transparent_body1));
            holder.btnChecked.setImageResource(R.drawable.ic_tick_b);
        } else {
            if (selectedFirstLevelSections != null && selectedFirstLevelSections.contains(data.getId())){
                holder.relativeChecked.setVisibility(View.VISIBLE);
                holder.relativeChecked.setBackground(ContextCompat.getDrawable(activity
                        , R.drawable.dotted_border_circle_gray));
                holder.btnChecked.setImageResource(R.drawable.ic_tick_g);
            } else {
                if (selectedSections != null && selectedSections.contains(data.getId())) {
                    holder.relativeChecked.setVisibility(View.VISIBLE);
                    holder.relativeChecked.setBackground(ContextCompat.getDrawable(activity
                            , R.drawable.border_circle_blue_transparent_body1));
                    holder.btnChecked.setImageResource(R.drawable.ic_tick_b);
                }
            }
        }

        // The item is read back from the tag set above; setOnItemClickListener must have been
        // called before any tap, as listener is used unchecked.
        holder.view.setOnClickListener(v -> {
            AppHelper.hideKeyboard(activity, holder.view);
            HierarchyType item = (HierarchyType) holder.view.getTag();
            listener.onItemClick(item);
        });
    }

    /**
     * Searches the unfiltered list by id, so the index refers to mOriginalValues, not the rows on
     * screen. Null entries are skipped, and a missing id returns 0, the same as a match on the
     * first item.
     */
    public int getItemPosition(HierarchyType item) {
        if(mOriginalValues != null) {
            for (int i = 0; i < mOriginalValues.size(); i++) {
                if (mOriginalValues.get(i) != null) {
                    if (mOriginalValues.get(i).getId().equals(item.getId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public List<HierarchyType> getmOriginalValues() {
        return mOriginalValues;
    }

    /**
     * Setters only store the value and do not notify, so rows already on screen keep their marks
     * until rebound, for example after filter or a scroll.
     */
    public void setSelectedSections(List<Long> selectedSections) {
        this.selectedSections = selectedSections;
    }

    public void setSelectedFirstLevelSections(List<Long> selectedFirstLevelSections) {
        this.selectedFirstLevelSections = selectedFirstLevelSections;
    }

    public void setConfirmedFirstLevelSections(List<Long> confirmedFirstLevelSections) {
        this.confirmedFirstLevelSections = confirmedFirstLevelSections;
    }

    public void setCheckIsRequiredInSKUAudit(boolean checkIsRequiredInSKUAudit) {
        this.checkIsRequiredInSKUAudit = checkIsRequiredInSKUAudit;
    }

    public void setOnItemClickListener(OnClickListener onItemOnClickListener) {
        listener = onItemOnClickListener;
    }

    public interface OnClickListener {
        void onItemClick(HierarchyType item);
    }

    /**
     * Looks up the row's views and sets typefaces once when the holder is created, so binding only
     * sets content.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title;
        RelativeLayout relativeChecked;
        ImageView btnChecked;
        TextView txtRequired;

        DataObjectHolder(View itemView) {
            super(itemView);
            view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
            relativeChecked = itemView.findViewById(R.id.relativeChecked);
            btnChecked = itemView.findViewById(R.id.btnChecked);
            txtRequired = itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    /**
     * An empty string restores every item. Otherwise an item is kept only if each space-separated
     * word appears, ignoring case, in its name or alternative name; for example "red can" keeps an
     * item named "Canned Red Beans". Null items are never shown.
     */
    public void filter(String text) {
        mDisplayedValues.clear();
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Consecutive spaces give empty words, which any non-null name or alternative name
            // contains, so they do not narrow the result.
            String[] split = text.split(" ");
            if(mOriginalValues != null) {
                for (HierarchyType item : mOriginalValues) {
                    boolean flag = true;
                    if (item != null) {
                        // every word must match the name or the alternative name
                        for (String eachWord : split) {
                            // Stops checking an item once one word has failed to match.
                            if (!flag) {
                                break;
                            }
                            if ((item.getName() != null &&
                                    item.getName().toLowerCase().contains(eachWord.toLowerCase()))
                                    || (item.getAltName() != null &&
                                    item.getAltName().toLowerCase().contains(eachWord.toLowerCase()))) {
                                Log.d("", "");
                            } else {
                                flag = false;
                            }
                        }
                        if (flag) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
            }
        }
        // The whole list is redrawn, since rows may have been added or removed anywhere.
        notifyDataSetChanged();
    }

    /**
     * pos indexes the displayed list, so the bubble follows the filtered rows.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        // Uses the first character of the display name. An empty or null name shows no text,
        // as onBindViewHolder allows it.
        String name = mDisplayedValues.get(pos).getDisplayItemName(isDefaultLanguage);
        if (name == null || name.isEmpty())
            return "";
        return Character.toString(name.charAt(0));
    }
}
