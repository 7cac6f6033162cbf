/*
 * Shows price collection history as an expandable list in which parent and child rows are both
 * HPriceCollectionBean. The constructor hands the list to the ExpandableRecyclerAdapter base,
 * which calls the onCreate and onBind hooks for parents and children. Each bind hook passes the
 * bean to the holder's own bind method. ParentViewHolder and ChildViewHolder inflate separate
 * layouts but look up the same view ids, and fill them alike: a name line, then shelf price, promo
 * price and comment, each hidden when it has no value. Only the parent's name line starts with the
 * parent item name.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.history.HPriceCollectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HPriceCollectionAdapter extends ExpandableRecyclerAdapter<HPriceCollectionBean, HPriceCollectionBean, HPriceCollectionAdapter.ParentViewHolder, HPriceCollectionAdapter.ChildViewHolder> {
    private final LayoutInflater mInflater;
    private final Activity activity;

    class ParentViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder {
        /**
         * These are the angles in degrees that onExpansionToggled uses to build its rotation.
         */
        private final static float INITIAL_POSITION = 0.0f;
        private final static float ROTATED_POSITION = 180f;
        private final TextView child_list_item_text;
        private final TextView priceEditText;
        private final TextView txtPromoPrice;
        private final TextView txtDescription;

        private final LinearLayout linearPrice;
        private final LinearLayout linearPromoPrice;

        ParentViewHolder(View itemView) {
            super(itemView, true);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearPrice = itemView.findViewById(R.id.linearPrice);
            // The label views are only styled here and not kept, since bind never changes their
            // text.
            TextView lblPrice = itemView.findViewById(R.id.lblPrice);
            lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            priceEditText = itemView.findViewById(R.id.child_list_item_edit_text);
            priceEditText.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearPromoPrice = itemView.findViewById(R.id.linearPromoPrice);
            TextView lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
            lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
            txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        /**
         * The name line joins the parts present with " - ". Parent item Snacks, brand Acme and
         * item Chips give "Snacks - Acme - Chips", and without a brand it is "Snacks - Chips". The
         * item name is appended in every case.
         */
        void bind(HPriceCollectionBean Item) {
            String childText = "";
            if (Item.getParentItemName() != null) {
                childText = Item.getParentItemName() + " - ";
            }

            if (Item.getBrandName() != null) {
                childText += Item.getBrandName() + " - ";
            }

            childText += Item.getItemName();

            child_list_item_text.setText(childText);

            // Each optional block is shown when its value exists and hidden otherwise, so a
            // recycled holder never keeps another bean's price.
            if (Item.get_shelfPrice() != null) {
                priceEditText.setText(Item.get_shelfPrice());
                linearPrice.setVisibility(View.VISIBLE);
            } else {
                linearPrice.setVisibility(View.GONE);
            }

            if (Item.get_promoPrice() != null) {
                txtPromoPrice.setText(Item.get_promoPrice());
                linearPromoPrice.setVisibility(View.VISIBLE);
            } else {
                linearPromoPrice.setVisibility(View.GONE);
            }

            // An empty comment is treated like a missing one.
            if (Item.getComment() != null && !Item.getComment().equals("")) {
                txtDescription.setText(Item.getComment());
                txtDescription.setVisibility(View.VISIBLE);
            } else {
                txtDescription.setVisibility(View.GONE);
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // The base expansion handling runs first; then a rotation is built for the new state.
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            // Expanding starts from 180 degrees and collapsing from -180. Both end at 0 and turn
            // about the view's centre.
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            // The rotation lasts 200 ms. With fillAfter set, it holds its final angle once it
            // ends.
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
        }
    }

    class ChildViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder {
        private final TextView child_list_item_text;
        private final TextView priceEditText;
        private final TextView txtPromoPrice;
        private final TextView txtDescription;

        private final LinearLayout linearPrice;
        private final LinearLayout linearPromoPrice;

        /**
         * This looks up the same ids as the parent holder, so both layouts must define all of
         * them.
         */
        ChildViewHolder(View itemView) {
            super(itemView);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearPrice = itemView.findViewById(R.id.linearPrice);
            TextView lblPrice = itemView.findViewById(R.id.lblPrice);
            lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            priceEditText = itemView.findViewById(R.id.child_list_item_edit_text);
            priceEditText.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearPromoPrice = itemView.findViewById(R.id.linearPromoPrice);
            TextView lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
            lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
            txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        /**
         * Unlike the parent, the name line has no parent item part. Brand Acme and item Chips give
         * "Acme - Chips", or just "Chips" without a brand.
         */
        void bind(HPriceCollectionBean Item) {
            String childText = "";
            if (Item.getBrandName() != null) {
                childText = Item.getBrandName() + " - ";
            }
            childText += Item.getItemName();

            child_list_item_text.setText(childText);

            // The visibility rules match the parent's: a null price hides its row, and a null or
            // empty comment hides the description.
            if (Item.get_shelfPrice() != null) {
                priceEditText.setText(Item.get_shelfPrice());
                linearPrice.setVisibility(View.VISIBLE);
            } else {
                linearPrice.setVisibility(View.GONE);
            }

            if (Item.get_promoPrice() != null) {
                txtPromoPrice.setText(Item.get_promoPrice());
                linearPromoPrice.setVisibility(View.VISIBLE);
            } else {
                linearPromoPrice.setVisibility(View.GONE);
            }

            if (Item.getComment() != null && !Item.getComment().equals("")) {
                txtDescription.setText(Item.getComment());
                txtDescription.setVisibility(View.VISIBLE);
            } else {
                txtDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list goes to the base adapter. The inflater is created once from the activity and reused
     * for every row.
     */
    public HPriceCollectionAdapter(Activity activity, List<HPriceCollectionBean> item) {
        super(item);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @UiThread
    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Parents and children inflate different layouts. viewType is not read, so every parent
        // gets the same layout.
        View parentView = mInflater.inflate(R.layout.history_price_collection_item_expand_list_item, viewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @UiThread
    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View childView = mInflater.inflate(R.layout.history_price_collection_child_expand_list_item, viewGroup, false);
        return new ChildViewHolder(childView);
    }

    /**
     * Both bind hooks ignore the positions and pass only the bean to the holder.
     */
    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull HPriceCollectionBean parent) {
        parentViewHolder.bind(parent);
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull HPriceCollectionBean child) {
        childViewHolder.bind(child);
    }
}
