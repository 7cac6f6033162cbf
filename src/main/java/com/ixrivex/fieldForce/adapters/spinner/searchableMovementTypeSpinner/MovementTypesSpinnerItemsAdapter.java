/*
 * Holds the movement types shown in the searchable popup and binds each one to a row showing its
 * display name. The constructor copies the given list into an original list, which is never
 * changed afterwards, and a displayed list. Binding, the item count and the fast-scroll bubble all
 * read the displayed list, and filter rebuilds it from the original before notifying the
 * RecyclerView. Tapping a row reports the bound item to the listener set through
 * setOnItemClickListener, so that listener must be registered before any row is tapped.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableMovementTypeSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MovementTypesSpinnerItemsAdapter extends RecyclerView.Adapter<MovementTypesSpinnerItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity activity;
    /**
     * Full set, copied at construction. filter reads it but never changes it, and later changes to
     * the caller's list do not reach it.
     */
    private final List<MovementTypes> mOriginalValues;
    /**
     * Subset currently shown. Every position the RecyclerView passes in indexes this list.
     */
    private final List<MovementTypes> mDisplayedValues;
    private OnClickListener onClickListener;
    private final boolean isDefaultLanguage;
    /**
     * Anchor view given by the dialog. This view, not the tapped row, is handed to the click
     * listener.
     */
    private final View view;


    MovementTypesSpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, View view,
                                     List<MovementTypes> productItemBeans) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(productItemBeans);
        mDisplayedValues.addAll(productItemBeans);
        this.view = view;

    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The item is stored as the row's tag, so the click handler reads whichever item the
        // holder is bound to at click time. Null entries get no text and no click handler.
        MovementTypes iitem = mDisplayedValues.get(position);
        holder.view.setTag(iitem);
        if (iitem != null) {
            holder.title.setText(iitem.getDisplayName(isDefaultLanguage));
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

            holder.view.setOnClickListener(v -> {
                MovementTypes iItem = (MovementTypes) holder.view.getTag();
                onClickListener.onItemClick(view, iItem);
            });
        }
    }


    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Inner rather than static so its constructor can use the adapter's activity to load the
     * typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        View view;
        TextView title;

        DataObjectHolder(final View view) {
            super(view);
            this.view = view;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    public interface OnClickListener {
        void onItemClick(View view, MovementTypes productItemBean);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // Keeps only items whose name contains every space-separated word of the query.
    public void filter(String charText) {
        mDisplayedValues.clear();
        // An empty query restores every item.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Splits on single spaces. Consecutive spaces give empty words, which every name
            // contains, so empty words never exclude an item. Example: "st in" keeps "Stock In",
            // because "stock in" contains both "st" and "in", but drops "Stock Out".
            String[] texts = charText.split(" ");

            if (mOriginalValues != null) {
                for (MovementTypes movementType : mOriginalValues) {
                    if (movementType != null) {
                        boolean isFound = true;

                        for (String text : texts) {
                            if (isFound) {
                                // Both the name and the word are trimmed and lowercased with the
                                // default locale. A null name never matches, and the first missing
                                // word stops the scan for that item.
                                if (movementType.getName() != null
                                        && movementType.getName().trim().toLowerCase(Locale.getDefault())
                                        .contains(text.trim().toLowerCase(Locale.getDefault()))) {
                                    Log.d("", "");
                                } else {
                                    isFound = false;
                                }
                            } else
                                break;
                        }
                        if (isFound) {
                            mDisplayedValues.add(movementType);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Takes the first letter of the displayed item's name, so it needs a non-null item with a
        // non-empty name.
        return  Character.toString(mDisplayedValues.get(pos).getName().charAt(0));
    }
}
