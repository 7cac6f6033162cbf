package com.ixrivex.fieldForce.adapters.spinner.searchableItemTypeSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the adapter class which will add the arraylist of {@link ItemType}
 * <p>
 * It will help us to create the view for the search pop up
 * <p>
 * It will override {@link RecyclerView.Adapter} and override all the method for the recycler view.
 */
public class ItemTypeSpinnerItemsAdapter extends RecyclerView.Adapter<ItemTypeSpinnerItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    /* THE LIST FOR SPINNER BEAN*/
    private final List<ItemType> mOriginalValues;
    /*CONTEXT*/
    private final Activity activity;
    /*THE LIST FOR SPINNER BEAN*/
    private final List<ItemType> mDisplayedValues;
    private final boolean isDefaultLanguage;
    /*ATTACH CLICK LISTENER*/
    private OnClickListener onClickListener;


    /**
     * Constructor method
     *
     * @param activity the current activity
     * @param items    this is my arraylist of {@link ItemType} from which we need our data
     */
    ItemTypeSpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, List<ItemType> items) {
        // Both lists are the adapter's own copies, so filtering never changes the caller's list.
        // The ItemType objects themselves are shared.
        this.activity = activity;
        /*ADDING ALL THE ITEMS INTO THE DISPLAED VALES*/
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(items);
        this.mDisplayedValues.addAll(items);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    /**
     * This will help us to print data into different textview.
     *
     * @param position the position from which we need our data for inflation.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final ItemType bean = mDisplayedValues.get(position);
        // The tag carries the bound item, so the click handler reads the item this recycled row
        // shows now.
        holder.view.setTag(bean);
        // A null or empty display name shows as blank text.
        if (bean.getDisplayItemName(isDefaultLanguage) != null && !bean.getDisplayItemName(isDefaultLanguage).equals("")) {
            holder.title.setText(bean.getDisplayItemName(isDefaultLanguage));
        } else {
            holder.title.setText("");
        }
        // Color, background and the check mark are reset on every bind so a recycled row never
        // keeps another row's look.
        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        holder.title.setBackground(null);
        holder.relativeChecked.setVisibility(View.GONE);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(activity, holder.view);
                ItemType clickedBean = (ItemType) holder.view.getTag();
                /*CALL THE LISTENER*/
                onClickListener.onItemClick(clickedBean);
            }
        });
    }

    /**
     * Find the element position
     *
     * @param bean This is the bean which we pass and find position of that object
     * @return the position of this object
     */
    public int getItemPosition(ItemType bean) {
        // Searches the full list, not the filtered one, matching by id and skipping null entries.
        // Returns 0 both for the first item and when no id matches.
        int position = 0;
        if (mOriginalValues != null) {
            for (int i = 0; i < mOriginalValues.size(); i++) {
                if (mOriginalValues.get(i) != null) {
                    if (mOriginalValues.get(i).getId().equals(bean.getId())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public List<ItemType> getmOriginalValues() {
        return mOriginalValues;
    }

    /*MAKE SEARCH MATCHING*/

    /**
     * Keeps the items whose name or alternative name contains every space separated word of the search text
     *
     * @param strSearch the search word
     */
    public void filter(final String strSearch) {
        mDisplayedValues.clear();
        if (strSearch.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Matching is case-insensitive, and each word may hit either the name or the
            // alternative name. For example, "red box" keeps an item named "Box" whose alternative
            // name is "Red". The display name shown in the row is not used. Splitting on one space
            // turns "a  b" into "a", "", "b", and the empty word matches any non-null name.
            final String[] strSearchArr = strSearch.split(" ");
            if (mOriginalValues != null) {
                for (ItemType bean : mOriginalValues) {
                    if (bean != null) {
                        boolean add = true; // Assume all substrings match

                        // iterate over words...
                        for (String word : strSearchArr) {
                            // Stops checking words once one has failed to match.
                            if (!add) break; // first check if its needed
                            if ((bean.getName() != null && bean.getName().toLowerCase().contains(word.toLowerCase())) ||
                                    (bean.getAltName() != null && bean.getAltName().toLowerCase().contains(word.toLowerCase()))) {
                                Log.d("", "");
                            } else {
                                add = false;
                            }
                        }
                        if (add) {
                            mDisplayedValues.add(bean);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /*GET THE TEXT TO SHOW ON THE BUBBLE*/
    @Override
    public String getTextToShowInBubble(int pos) {
        String title = mDisplayedValues.get(pos).getDisplayItemName(isDefaultLanguage);
        // The fast-scroll bubble shows the first character of the display name of the displayed
        // item at that position, or nothing when that name is null or empty.
        if (title == null || title.isEmpty()) {
            return "";
        }
        return Character.toString(title.charAt(0));
    }

    /*METHOD TO SET THE ON-ITEM CLICK LISTENER*/
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * On Item Click
     */
    public interface OnClickListener {
        void onItemClick(ItemType bean);
    }

    /**
     * This is the View Holder Class
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        /* TEXT TITLE */
        TextView title;
        /* MAIN VIEW AND THE FRAME VIEW */
        View view;
        RelativeLayout relativeChecked;
        ImageView btnChecked;

        /**
         * Constructor method
         *
         * @param view We pass the view here
         */
        DataObjectHolder(View view) {
            super(view);
            this.view = view;
            this.title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.relativeChecked = itemView.findViewById(R.id.relativeChecked);
            this.btnChecked = itemView.findViewById(R.id.btnChecked);
        }
    }
}
