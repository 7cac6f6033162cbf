/*
 * Shows audit photos as cards, each with a preview, an editable comment and a placement,
 * level-one, level-two and level-three picker built by ItemParentHelper. Each holder owns its own
 * helper, whose update hooks write the chosen node into the VisitImageBean at the holder's bound
 * position. They then clear the deeper levels, set the brand or family group id according to
 * structureType, and notify the listener. Binding restores the stored selections into the helper
 * and ties comment edits to the bean tagged on the card. Deletes and check-box clicks go through
 * the same listener, which must be set before any interaction.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ViewImageActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentHelper;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.io.File;
import java.util.List;

public class ImagesAuditAdapter
        extends RecyclerView.Adapter<ImagesAuditAdapter.ViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity activity;
    private final List<VisitImageBean> myDataSet;
    private final boolean isDefaultLanguage;
    /**
     * Compared against StructureType ids to decide whether a level's id is stored as a brand id or
     * a family group id.
     */
    private final Integer structureType;
    private final List<HierarchyType> hierarchyTypes;


    public ImagesAuditAdapter(Activity activity,
                              boolean isDefaultLanguage, Integer structureType,
                              List<VisitImageBean> myDataSet,
                              List<HierarchyType> hierarchyTypes) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.structureType = structureType;
        this.myDataSet = myDataSet;
        this.hierarchyTypes = hierarchyTypes;
    }


    @SuppressLint("NonConstantResourceId")
    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private final CardView card_view;
        private final ImageView image;
        private final EditText lblDescription;
        private final CheckBox beforeCheckBox;
        /**
         * Each holder has one helper, and its hooks act on whichever bean sits at the holder's
         * current binding position.
         */
        private final ItemParentHelper itemParentHelper;

        public ViewHolder(final View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            image = itemView.findViewById(R.id.image_preview);
            lblDescription = itemView.findViewById(R.id.lblDescription);
            lblDescription.setTypeface(AppHelper.getTypefaceMedium(activity));


            // In this adapter the company, item and click hooks do nothing, and only the placement
            // and level hooks have effects.
            itemParentHelper = new ItemParentHelper(activity, isDefaultLanguage, structureType, hierarchyTypes) {

                @Override
                protected void initItemList_(List<HierarchyType> hierarchyTypes) {

                }

                @Override
                protected void clearCompany_() {
                }

                @Override
                protected void initItems_(List<ItemBean> items, List<Long> itemsAdded) {

                }

                @Override
                protected void selectCompany_(HierarchyType hierarchyType) {
                }

                @Override
                protected void updateCompany_() {
                }

                @Override
                protected void updatePlacementItems_() {

                }

                // The init and select hooks delegate to the helper's own method for the same step.
                @Override
                protected void intiPlacement_() {
                    itemParentHelper.initPlacement(hierarchyTypes);
                }

                @Override
                protected void selectPlacement_(HierarchyType hierarchyType) {
                    itemParentHelper.selectPlacement(hierarchyType);
                }

                @Override
                protected void clickPlacement_() {

                }

                @Override
                protected void updatePlacement_() {

                    // Reads the bean at the holder's current binding position, so the change lands
                    // on the image now shown in this card.
                    VisitImageBean bean = myDataSet.get(getBindingAdapterPosition());
                    if (bean == null) return;


                    // Reselecting a placement with the same id returns early, leaving the deeper
                    // levels, the ids and the listener untouched.
                    if (bean.getPlacement_selected() != null &&
                            itemParentHelper.getPlacement_selected() != null &&
                            bean.getPlacement_selected().getId().equals(itemParentHelper.getPlacement_selected().getId())) {
                        return;
                    }

                    // A new placement invalidates everything below it, so the three levels and
                    // both ids are cleared. For example, switching placement 5 to 7 sets section
                    // type id 7 and nulls the rest.
                    bean.setPlacement_selected(itemParentHelper.getPlacement_selected());
                    bean.setSectionTypeId(itemParentHelper.getPlacement_selected() != null ? itemParentHelper.getPlacement_selected().getId() : null);

                    bean.setLevel_one_selected(null);
                    bean.setLevel_two_selected(null);
                    bean.setLevel_three_selected(null);

                    bean.setFamilyGroupId(null);
                    bean.setBrandId(null);

                    onClickListener.onPlacementSelected(bean.getImageRef());
                }


                @Override
                protected void initLevelOne_(List<HierarchyType> hierarchyTypes) {
                    itemParentHelper.initLevelOne(hierarchyTypes);
                }

                @Override
                protected void selectLevelOne_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelOne(hierarchyType);
                }

                @Override
                protected void clickLevelOne_() {

                }

                @Override
                protected void updateLevelOne_() {

                    VisitImageBean bean = myDataSet.get(getBindingAdapterPosition());
                    if (bean == null) return;


                    // Reselecting a level-one node with the same id returns early, so level two
                    // and level three are kept.
                    if (bean.getLevel_one_selected() != null &&
                            itemParentHelper.getLevel_one_selected() != null &&
                            bean.getLevel_one_selected().getId().equals(itemParentHelper.getLevel_one_selected().getId())) {
                        return;
                    }

                    bean.setLevel_one_selected(itemParentHelper.getLevel_one_selected());

                    bean.setLevel_two_selected(null);
                    bean.setLevel_three_selected(null);

                    // In brandCatSubCatItem and brandItem, level one is a brand, so choosing node
                    // 12 gives brandId 12 and a null family group. In every other structure the
                    // same choice gives familyGroupId 12 and a null brandId.
                    if (structureType.equals(StructureType.brandCatSubCatItem.getId()) || structureType.equals(StructureType.brandItem.getId())) {
                        bean.setFamilyGroupId(null);
                        bean.setBrandId(itemParentHelper.getLevel_one_selected() != null ? itemParentHelper.getLevel_one_selected().getId() : null);
                    } else {
                        bean.setFamilyGroupId(itemParentHelper.getLevel_one_selected() != null ? itemParentHelper.getLevel_one_selected().getId() : null);
                        bean.setBrandId(null);
                    }
                    // The listener gets the image ref and the level-one id, or null when level one
                    // was cleared.
                    onClickListener.onLevelOneSelected(bean.getImageRef(), itemParentHelper.getLevel_one_selected() != null ? itemParentHelper.getLevel_one_selected().getId() : null);
                }

                @Override
                protected void updateLevelOneItems_() {

                }

                @Override
                protected void initLevelTwo_(List<HierarchyType> hierarchyTypes) {
                    itemParentHelper.initLevelTwo(hierarchyTypes);
                }

                @Override
                protected void selectLevelTwo_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelTwo(hierarchyType);
                }

                @Override
                protected void updateLevelTwo_() {
                    VisitImageBean bean = myDataSet.get(getBindingAdapterPosition());
                    if (bean == null) return;


                    if (bean.getLevel_two_selected() != null &&
                            itemParentHelper.getLevel_two_selected() != null &&
                            bean.getLevel_two_selected().getId().equals(itemParentHelper.getLevel_two_selected().getId())) {
                        return;
                    }

                    bean.setLevel_two_selected(itemParentHelper.getLevel_two_selected());

                    bean.setLevel_three_selected(null);

                    // The id that level two sets depends on structureType. In catBrandItem it
                    // changes only the brand. In catSubCatBrandItem it sets the family group and
                    // falls back to level one when level two is cleared, so level one 3 with level
                    // two null gives family group 3. In brandCatSubCatItem it sets the family
                    // group with no fallback. Any other type leaves both ids as they were.
                    if (structureType.equals(StructureType.catBrandItem.getId())) {
                        bean.setBrandId(itemParentHelper.getLevel_two_selected() != null ? itemParentHelper.getLevel_two_selected().getId() : null);

                    } else if (structureType.equals(StructureType.catSubCatBrandItem.getId())) {
                        bean.setBrandId(null);
                        Long familyId = null;
                        if (itemParentHelper.getLevel_two_selected() != null) {
                            familyId = itemParentHelper.getLevel_two_selected().getId();
                        } else if (itemParentHelper.getLevel_one_selected() != null) {
                            familyId = itemParentHelper.getLevel_one_selected().getId();
                        }
                        bean.setFamilyGroupId(familyId);

                    } else if (structureType.equals(StructureType.brandCatSubCatItem.getId())) {
                        bean.setFamilyGroupId(itemParentHelper.getLevel_two_selected() != null ? itemParentHelper.getLevel_two_selected().getId() : null);
                    }

                    // Passes the level-one id and the level-two id, each of which is null when
                    // unset.
                    onClickListener.onLevelTwoSelected(bean.getImageRef(), (itemParentHelper.getLevel_one_selected() != null) ? itemParentHelper.getLevel_one_selected().getId() : null, (itemParentHelper.getLevel_two_selected() != null) ? itemParentHelper.getLevel_two_selected().getId() : null);
                }

                @Override
                protected void selectLevelThree_(HierarchyType hierarchyType) {
                    itemParentHelper.selectLevelThree(hierarchyType);
                }

                @Override
                protected void updateLevelThree_() {
                    VisitImageBean bean = myDataSet.get(getBindingAdapterPosition());
                    if (bean == null) return;


                    if (bean.getLevel_three_selected() != null &&
                            itemParentHelper.getLevel_three_selected() != null &&
                            bean.getLevel_three_selected().getId().equals(itemParentHelper.getLevel_three_selected().getId())) {
                        return;
                    }

                    bean.setLevel_three_selected(itemParentHelper.getLevel_three_selected());


                    // In brandCatSubCatItem, level three sets the family group, falling back to
                    // level two's id when level three is cleared. Every other structure stores the
                    // level-three id as the brand.
                    if (structureType.equals(StructureType.brandCatSubCatItem.getId())) { //brand/category/subCategory/item
                        Long familyGroupID = null;
                        if (itemParentHelper.getLevel_three_selected() != null) {
                            familyGroupID = itemParentHelper.getLevel_three_selected().getId();
                        } else if (itemParentHelper.getLevel_two_selected() != null) {
                            familyGroupID = itemParentHelper.getLevel_two_selected().getId();
                        }
                        bean.setFamilyGroupId(familyGroupID);

                    } else {
                        bean.setBrandId(itemParentHelper.getLevel_three_selected() != null ? itemParentHelper.getLevel_three_selected().getId() : null);
                    }


                    // Passes the level-one and level-three ids, and no level-two id.
                    onClickListener.onLevelThreeSelected(bean.getImageRef(), (itemParentHelper.getLevel_one_selected() != null) ? itemParentHelper.getLevel_one_selected().getId() : null, (itemParentHelper.getLevel_three_selected() != null) ? itemParentHelper.getLevel_three_selected().getId() : null);
                }

            };


            ImageButton image_x_button = itemView.findViewById(R.id.image_x_button);
            beforeCheckBox = itemView.findViewById(R.id.before_check_box);
            beforeCheckBox.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The before-image check box is hidden, yet binding still sets its state and its click
            // handler.
            beforeCheckBox.setVisibility(View.GONE);

            image_x_button.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.image_x_button) {
                int pos = getBindingAdapterPosition();
                // A holder that is being removed or not yet laid out has no position, and
                // returning here avoids indexing the list with -1.
                if (pos == RecyclerView.NO_POSITION) return;
                VisitImageBean bean = myDataSet.get(pos);
                // Only reports the position and image ref, and the list itself is not changed
                // here; deleteImgByPos performs the removal.
                onClickListener.onDeleteButtonClick(pos, bean.getImageRef());
            }

        }
    }


    @Override
    public long getItemId(int position) {
        // The item id equals the position, so a row's id shifts when rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity)
                .inflate(R.layout.audit_category_image_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final VisitImageBean bean = myDataSet.get(position);
        // A null entry binds nothing, so the holder keeps whatever content it showed before.
        if (bean == null) {
            return;
        }

        // The bean is tagged on the card before the text is set, so the comment watcher and the
        // check-box handler read the bean bound now rather than one from an earlier bind.
        holder.card_view.setTag(bean);

        if (bean.getImageObj().getURI() != null) {
            // use uri path
            PicassoHelper.showImageMinSize(new File(bean.getImageObj().getURI()), holder.image, true);
            holder.image.setOnClickListener(v -> {

                Intent intent = new Intent(activity, ViewImageActivity.class);
                intent.putExtra("imagePath", bean.getImageObj().getURI());
                activity.startActivity(intent);
            });
        } else {
            // Without a URI the preview and its click handler are cleared, so a recycled card
            // shows no earlier image and opens nothing.
            holder.image.setImageDrawable(null);
            holder.image.setOnClickListener(null);
        }

        // Builds the filter views into this card and removes the expand/collapse control. The
        // stored selections are then restored in hierarchy order, from placement down to level
        // three.
        holder.itemParentHelper.buildPlacementWithFilters(holder.itemView);
        holder.itemParentHelper.removeViewExpandCollapseFilters();
        holder.itemParentHelper.selectPlacement(bean.getPlacement_selected());
        holder.itemParentHelper.selectLevelOne(bean.getLevel_one_selected());
        holder.itemParentHelper.selectLevelTwo(bean.getLevel_two_selected());
        holder.itemParentHelper.selectLevelThree(bean.getLevel_three_selected());

        if (bean.getComment() != null) {
            holder.lblDescription.setText(bean.getComment());
        } else {
            holder.lblDescription.setText("");
        }

        // Each edit copies the whole text into the comment of the bean tagged on the card.
        holder.lblDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                VisitImageBean bean = (VisitImageBean) holder.card_view.getTag();
                if (bean != null)
                    bean.setComment(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        holder.beforeCheckBox.setChecked(bean.getIsBeforeImage());

        holder.beforeCheckBox.setOnClickListener(v -> {
            VisitImageBean bean1 = (VisitImageBean) holder.card_view.getTag();
            // Stores the new checked state in the tagged bean, then calls onCheck, which carries
            // no arguments.
            bean1.setIsBeforeImage(holder.beforeCheckBox.isChecked());
            onClickListener.onCheck();
        });


    }


    /**
     * Inserts at position and notifies the view. The position must lie in the range 0 to size.
     */
    public void add(int position, VisitImageBean str) {
        myDataSet.add(position, str);
        notifyItemInserted(position);
    }


    /**
     * @param position Index to delete {@link VisitImageBean} obj
     */
    public boolean deleteImgByPos(int position) {

        // A local image with a non-empty URI leaves the list only if FilesHelper deletes its file.
        // An online image with no URI and a non-empty URL is only removed from the list. A missing
        // ImageObj, a failed file delete, or any exception such as an out-of-range position
        // returns false.
        try {
            //delete from list
            VisitImageBean bean = myDataSet.get(position);
            ImageObj imageObj = bean.getImageObj();
            if (imageObj != null) {
                if (imageObj.getURI() != null && !imageObj.getURI().equals("")) {
                    if (FilesHelper.delete_file(imageObj.getURI(), bean.getImageRef()))
                    {
                        myDataSet.remove(position);
                        notifyItemRemoved(position);
                        return true;
                    }
                } else if (imageObj.getURL() != null && !imageObj.getURL().equals("")) { //online
                    myDataSet.remove(position);
                    notifyItemRemoved(position);
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Stays null until setOnItemClickListener is called, and every update hook, delete tap and
     * check-box click calls it.
     */
    private OnClickListener onClickListener;

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onLevelOneSelected(String imageRef, Long familyGroupID);

        void onLevelTwoSelected(String imageRef, Long familyGroupID, Long brandId);

        void onLevelThreeSelected(String imageRef, Long familyGroupID, Long brandId);

        void onDeleteButtonClick(int id, String imageRef);

        void onCheck();

        void onPlacementSelected(String imageRef);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        return null;
    }
}
