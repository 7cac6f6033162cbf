/*
 * RecyclerView adapter that shows one editable card per competitor promotion entry, with a photo,
 * a hierarchy filter, a price, a currency label and a description. onCreateViewHolder inflates a
 * card and builds a ViewHolder around an ItemParentHelper subclass. onBindViewHolder copies the
 * entry into the card, stores the entry as the card's tag and attaches text watchers that write
 * edits back into whatever entry the tag holds. Level picks in the helper flow back through
 * updateLevelOne_, updateLevelTwo_ and updateLevelThree_ into the bound entry, which clear lower
 * levels and set brand or family group ids according to structureType. The list given to the
 * constructor is shared with the caller and changed in place by add and deleteImgByPos.
 */
package com.ixrivex.fieldForce.adapters.promotions;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ViewImageActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentHelper;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.io.File;
import java.util.List;

/**
 * Also serves as the fast scroller's bubble text source, though it supplies no text.
 */
public class CompetitorsPromotionAdapter extends RecyclerView.Adapter<CompetitorsPromotionAdapter.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {


    private final Activity activity;
    /**
     * Set only through setOnItemClickListener and still null until then, so it must be set before
     * a delete button can be tapped.
     */
    private OnClickListener onClickListener;
    /**
     * Kept by reference, so edits made in the cards, add and deleteImgByPos all change the
     * caller's list directly.
     */
    private final List<CompetitorPromotionBean> myDataSet;
    /**
     * Compared with StructureType ids to decide whether each hierarchy level stands for a brand or
     * a family group.
     */
    private final Integer structureType;
    private final List<HierarchyType> hierarchyTypes;
    /**
     * Searched by bindCurrency for the symbol shown next to the price.
     */
    private final List<CurrenciesObj> currenciesList;
    /**
     * Passed to the hierarchy helper and to getCurrencyDisplaySymbol to pick the display language.
     */
    private final boolean isDefaultLanguage;

    // This is the adapter's OnClickListener interface


    // Callback method to be invoked when an item's delete button is clicked
    public interface OnClickListener {

        /**
         * Receives getBindingAdapterPosition of the tapped card, which RecyclerView reports as
         * NO_POSITION when the holder is not bound to an item.
         */
        void onDeleteButtonClick(int position);
    }


    // inner class to hold a reference to each item of RecyclerView
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CardView card_view;
        private final ItemParentHelper itemParentHelper;
        private final ImageView image;
        private final EditText priceText;
        private final TextView lblCurrency;

        private final CustomMultiLineEditText descriptionText;

        ViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            image = view.findViewById(R.id.image_preview);


            // One helper per holder, reused across rebinds; its overrides read the outer
            // itemParentHelper field, so they depend on it having been assigned when this
            // construction returns.
            itemParentHelper = new ItemParentHelper(activity, isDefaultLanguage, structureType, hierarchyTypes) {

                @Override
                protected void updateLevelOne_() {
                    // The entry is looked up at the holder's current position instead of being
                    // captured, because recycled holders show different entries over time.
                    CompetitorPromotionBean image = myDataSet.get(getBindingAdapterPosition());
                    if (image == null)
                        return;
                    // Re-selecting the same level one id changes nothing, so level two and three
                    // choices already stored in the entry survive.
                    if (image.getLevel_one_selected() != null
                            && itemParentHelper.getLevel_one_selected() != null
                            && image.getLevel_one_selected().getId().equals(itemParentHelper.getLevel_one_selected().getId()))
                        return;
                    image.setLevel_one_selected(itemParentHelper.getLevel_one_selected());
                    // A new level one makes any previously chosen lower levels meaningless, so
                    // both are cleared.
                    image.setLevel_two_selected(null);
                    image.setLevel_three_selected(null);

                    // In brand-first structures level one is a brand: with brandItem, picking
                    // level one id 7 gives brandId 7 and familyGroupId null; other structures
                    // store 7 as familyGroupId and clear brandId.
                    if (structureType.equals(StructureType.brandCatSubCatItem.getId())
                            || structureType.equals(StructureType.brandItem.getId())) {
                        image.setFamilyGroupId(null);
                        image.setBrandId(itemParentHelper.getLevel_one_selected() != null ? itemParentHelper.getLevel_one_selected().getId() : null);
                    } else {
                        image.setFamilyGroupId(itemParentHelper.getLevel_one_selected() != null ? itemParentHelper.getLevel_one_selected().getId() : null);
                        image.setBrandId(null);
                    }


                }

                @Override
                protected void updateLevelTwo_() {
                    CompetitorPromotionBean image = myDataSet.get(getBindingAdapterPosition());
                    if (image == null)
                        return;
                    if (image.getLevel_two_selected() != null
                            && itemParentHelper.getLevel_two_selected() != null
                            && image.getLevel_two_selected().getId().equals(itemParentHelper.getLevel_two_selected().getId()))
                        return;
                    // Changing level two keeps level one but drops the level three choice.
                    image.setLevel_two_selected(itemParentHelper.getLevel_two_selected());
                    image.setLevel_three_selected(null);


                    // Only catBrandItem treats level two as a brand; other structures store it as
                    // the family group, replacing the id level one set, and catSubCatBrandItem
                    // also clears the brand.
                    if (structureType.equals(StructureType.catBrandItem.getId())) {
                        image.setBrandId(itemParentHelper.getLevel_two_selected() != null ? itemParentHelper.getLevel_two_selected().getId() : null);

                    } else {
                        image.setFamilyGroupId(itemParentHelper.getLevel_two_selected() != null ? itemParentHelper.getLevel_two_selected().getId() : null);
                        if (structureType.equals(StructureType.catSubCatBrandItem.getId()))
                            image.setBrandId(null);
                    }


                }

                @Override
                protected void updateLevelThree_() {
                    CompetitorPromotionBean image = myDataSet.get(getBindingAdapterPosition());
                    if (image == null)
                        return;
                    if (image.getLevel_three_selected() != null
                            && itemParentHelper.getLevel_three_selected() != null
                            && image.getLevel_three_selected().getId().equals(itemParentHelper.getLevel_three_selected().getId()))
                        return;
                    image.setLevel_three_selected(itemParentHelper.getLevel_three_selected());

                    // Level three is a family group only in brandCatSubCatItem and a brand in
                    // every other structure.
                    if (structureType.equals(StructureType.brandCatSubCatItem.getId())) {
                        image.setFamilyGroupId(itemParentHelper.getLevel_three_selected() != null ? itemParentHelper.getLevel_three_selected().getId() : null);
                    } else
                        image.setBrandId(itemParentHelper.getLevel_three_selected() != null ? itemParentHelper.getLevel_three_selected().getId() : null);

                }

                @Override
                protected void clickLevelOne_() {

                }

                @Override
                protected void clickPlacement_() {

                }

                @Override
                protected void updatePlacement_() {

                }

                @Override
                protected void updateCompany_() {

                }

                // These init and select overrides only forward to the helper's own public methods
                // of the same kind.
                @Override
                protected void intiPlacement_() {
                    itemParentHelper.initPlacement(hierarchyTypes);
                }

                @Override
                protected void initLevelOne_(List<HierarchyType> hierarchyTypes) {
                    itemParentHelper.initLevelOne(hierarchyTypes);
                }

                @Override
                protected void initLevelTwo_(List<HierarchyType> hierarchyTypes) {
                    itemParentHelper.initLevelTwo(hierarchyTypes);
                }

                @Override
                protected void initItemList_(List<HierarchyType> hierarchyTypes) {

                }

                @Override
                protected void initItems_(List<ItemBean> selectedProducts, List<Long> notAvailableItems) {

                }

                @Override
                protected void clearCompany_() {

                }

                @Override
                protected void selectPlacement_(HierarchyType hierarchyType) {
                    itemParentHelper.selectPlacement(hierarchyType);
                }

                @Override
                protected void selectLevelOne_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelOne(hierarchyType);
                }

                @Override
                protected void selectLevelTwo_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelTwo(hierarchyType);
                }

                @Override
                protected void selectLevelThree_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelThree(hierarchyType);
                }

                @Override
                protected void selectCompany_(HierarchyType hierarchyType) {

                }

                @Override
                protected void updateLevelOneItems_() {

                }

                @Override
                protected void updatePlacementItems_() {

                }

            };


            priceText = view.findViewById(R.id.image_price_text);
            // Price, currency and description share the app's medium typeface.
            priceText.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblCurrency = view.findViewById(R.id.lblCurrency);
            lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));

            descriptionText = view.findViewById(R.id.image_description_text);
            descriptionText.setTypeface(AppHelper.getTypefaceMedium(activity));
            ImageButton deleteT = view.findViewById(R.id.image_x_button);
            // The holder is the click listener, and onClick dispatches on the view id.
            deleteT.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Only the delete button is registered with this listener, so it is the one case
            // handled.
            switch (view.getId()) {


                case R.id.image_x_button:
                    onClickListener.onDeleteButtonClick(getBindingAdapterPosition());
                    break;
            }


        }
    }
    /**
     * Stores the given lists by reference; none is copied.
     */
    public CompetitorsPromotionAdapter(Activity activity,boolean isDefaultLanguage, List<CompetitorPromotionBean> myDataSet

            ,Integer structureType,List<HierarchyType> hierarchyTypes,List<CurrenciesObj> currenciesList ) {
        this.activity=activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;

        this.structureType = structureType;
        this.hierarchyTypes = hierarchyTypes;
        this.currenciesList = currenciesList;
    }


    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public CompetitorsPromotionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View v = LayoutInflater.from(activity).inflate(R.layout.competitor_category_list_item, parent, false);

        return new ViewHolder(v);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final CompetitorsPromotionAdapter.ViewHolder holder, int position) {

        // position comes from the layout manager and indexes myDataSet directly.
        final CompetitorPromotionBean image = myDataSet.get(position);
        if (image == null)
            return;
        // The tag must hold the current entry before any text is set, since every watcher on this
        // holder, including ones added in earlier binds, writes into the entry read from the tag.
        holder.card_view.setTag(image);
        // A local file path wins; the image is drawn from that file and a tap opens
        // ViewImageActivity with the path under the "imagePath" extra.
        if (image.getImageObj().getURI() != null) {
            PicassoHelper.showImageMinSize(new File(image.getImageObj().getURI()), holder.image, true);
            holder.image.setOnClickListener(v -> {
                Intent view_image = new Intent(activity, ViewImageActivity.class);
                view_image.putExtra("imagePath", image.getImageObj().getURI());
                activity.startActivity(view_image);
            });
        } else {
            // Clearing both the drawable and the listener stops a recycled card from showing or
            // opening the previous entry's photo.
            holder.image.setImageDrawable(null);
            holder.image.setOnClickListener(null);
        }


        // Filters are rebuilt from this card's view each bind, then the expand and collapse
        // control is removed from them.
        holder.itemParentHelper.buildFilters(holder.itemView);
        holder.itemParentHelper.removeViewExpandCollapseFilters();

        // Stored levels are pushed back top-down, one, two, then three, so each level is set after
        // the one above it.
        holder.itemParentHelper.selectLevelOne(image.getLevel_one_selected());
        holder.itemParentHelper.selectLevelTwo(image.getLevel_two_selected());
        holder.itemParentHelper.selectLevelThree(image.getLevel_three_selected());



        // Setting the text fires watchers from earlier binds, which then write the same trimmed
        // text into the entry now in the tag.
        bindDescription(holder, image.getDescription());
        holder.descriptionText.addTextChangedListener(new android.text.TextWatcher() {
            public void afterTextChanged(Editable s) {

                final CompetitorPromotionBean image = (CompetitorPromotionBean) holder.card_view.getTag();
                // Stored trimmed, so leading and trailing spaces typed by the user are not kept.
                image.setDescription(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        // A null price shows as an empty field rather than the text "null" that String.valueOf
        // would give.
        if (image.getCompetitorPrice() != null)
            bindPrice(holder, String.valueOf(image.getCompetitorPrice()));
        else bindPrice(holder, "");

        holder.priceText.addTextChangedListener(new android.text.TextWatcher() {
            public void afterTextChanged(Editable s) {

                final CompetitorPromotionBean image = (CompetitorPromotionBean) holder.card_view.getTag();
                // Each keystroke re-parses the whole field through BigDecimalHelper.GetNumber and
                // replaces the stored price.
                image.setCompetitorPrice(BigDecimalHelper.GetNumber(s.toString().trim()));
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });



        // Binding the currency last lets a null id fall back to the default currency.
        bindCurrency(holder, image.getCompetitorCurrencyId());

    }

    private void bindPrice(@NonNull CompetitorsPromotionAdapter.ViewHolder holder, String price) {


        // A null price string is shown as an empty field.
        if (price != null)
            holder.priceText.setText(price);
        else holder.priceText.setText("");


    }

    /**
     * Finds the first currency whose id equals currencyId, e.g. id 5 in a list with ids 2 and 5
     * shows the second symbol; with a null id the first currency flagged isDefault is used. If
     * nothing matches, the label keeps its earlier text.
     */
    private void bindCurrency(@NonNull CompetitorsPromotionAdapter.ViewHolder holder, Long currencyId) {

        if (currencyId != null) {

            for (int i = 0; i < currenciesList.size(); i++)

                if (currencyId.equals(currenciesList.get(i).getId())) {

                    holder.lblCurrency.setText(currenciesList.get(i).getCurrencyDisplaySymbol(isDefaultLanguage));

                    break;
                }

        } else {
            for (int i = 0; i < currenciesList.size(); i++)

                if (currenciesList.get(i).isDefault) {

                    holder.lblCurrency.setText(currenciesList.get(i).getCurrencyDisplaySymbol(isDefaultLanguage));

                    break;
                }
        }


    }

    private void bindDescription(@NonNull CompetitorsPromotionAdapter.ViewHolder holder, String description) {


        // A null description is shown as an empty field.
        if (description != null)
            holder.descriptionText.setText(description);
        else holder.descriptionText.setText("");


    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the shared list each time, so changes by add and deleteImgByPos show once they are
        // notified.
        return myDataSet.size();
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        // Returning null means the fast scroller has no bubble text for any position.
        return null;
    }

    /**
     * Removes the entry at index and returns true only when it was removed; returns false for a
     * missing image object, for empty path and URL, or when the local file is not deleted.
     */
    public boolean deleteImgByPos(int index) {

        try {

            CompetitorPromotionBean object = myDataSet.get(index);

            ImageObj imageObj = object.getImageObj();

            if (imageObj == null) return false;

            // A local file must be deleted through FilesHelper before the entry leaves the list,
            // so a failed delete keeps the entry.
            if (imageObj.getURI() != null && !imageObj.getURI().equals("")) {

                if (FilesHelper.delete_file(imageObj.getURI(), object.getImageRef())) {

                    myDataSet.remove(index);

                    notifyItemRemoved(index);

                    return true;
                }

            } else if (imageObj.getURL() != null && !imageObj.getURL().equals("")) {


                myDataSet.remove(index);

                notifyItemRemoved(index);

                return true;
            }

        } catch (Exception ignored) {
        }
        return false;
    }
    /**
     * Must be called before a delete button is tapped, since onClick uses the listener without a
     * null check.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {

        this.onClickListener = onClickListener;
    }

    /**
     * position must lie between 0 and the list size; the entry goes into the caller's list and the
     * view is told of the single insert.
     */
    public void add(int position, CompetitorPromotionBean object) {
        myDataSet.add(position, object);
        notifyItemInserted(position);
    }

}
