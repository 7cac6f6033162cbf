/*
 * Shows a scrollable list of promotions for a visit, one row per promotion id, and writes the
 * user's answers straight into the shared VisitPromotionBean objects. Rows hold only ids: each
 * bind looks the bean up in promotionsMap and stores the id in the row's name-label tag so that
 * every click handler can find the bean again. YES/NO taps, reason and item labels, notes, image
 * markers and delete/reset actions all edit that bean and then ask RecyclerView to redraw the row.
 * Reason, item and image clicks, and confirmed deletions, are passed to an OnClickListener that
 * must be set with setOnItemClickListener. A search filter narrows the displayed ids without
 * touching the full list.
 */
package com.ixrivex.fieldForce.adapters.promotions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.promotions.PromotionPlanogramActivity;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps two id lists: mOriginalValues holds every promotion still in the visit, and
 * mDisplayedValues holds the subset that matches the current filter, in the same order. Positions
 * used by RecyclerView always index mDisplayedValues.
 */
public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Used directly by the image, reason and items click handlers and by confirmed deletions
     * without a null check, so it has to be set before the rows can be clicked.
     */
    private OnClickListener onClickListener;
    /**
     * When true, promotions that are not required can be removed from the visit; this flag chooses
     * between the delete button and the reset button, and between removing and clearing on
     * confirmation.
     */
    private final boolean hasSelectPromotions;
    /**
     * When true, a promotion answered YES with no images gets a red border on its image button to
     * prompt for a photo.
     */
    private final boolean hasRequiredImagesAuditYesPromotions;
    /**
     * The map object passed in is kept, not copied, so edits made here are seen by the caller and
     * vice versa; keys are the promotion ids held in the two lists.
     */
    private final LinkedHashMap<Integer, VisitPromotionBean> promotionsMap;
    private final List<ReasonPromotionBean> reasonList;
    /**
     * Full, unfiltered id order; filter() rebuilds the displayed list from it, and deletions
     * remove from it.
     */
    private final List<Integer> mOriginalValues;
    /**
     * Ids currently shown; getItemCount and onBindViewHolder read it.
     */
    private final List<Integer> mDisplayedValues;

    /**
     * Both lists are built as new ArrayLists from the given ids, so filtering or deleting here
     * does not change the caller's list; the caller learns of deletions through
     * onDeleteButtonClick.
     */
    public PromotionAdapter(Activity activity, boolean isDefaultLanguage, boolean hasSelectPromotions, boolean hasRequiredImagesAuditYesPromotions, LinkedHashMap<Integer, VisitPromotionBean> promotionsMap, List<ReasonPromotionBean> reasonList, List<Integer> promotions) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.hasSelectPromotions = hasSelectPromotions;
        this.hasRequiredImagesAuditYesPromotions = hasRequiredImagesAuditYesPromotions;
        this.promotionsMap = promotionsMap;
        this.reasonList = reasonList;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(promotions);
        mDisplayedValues.addAll(promotions);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; false leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_list_item, parent, false);
        return new DataObjectHolder(view);
    }


    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        //  retrieve item id at the given position
        Integer itemId = mDisplayedValues.get(position);
        //  retrieve the promotion item with the given id from the promotionsMap
        final VisitPromotionBean promotion = promotionsMap.get(itemId);

        // An id with no entry in the map leaves the row exactly as it was last bound, including
        // its old listeners.
        if (promotion != null) {

            //  Show whether the promotion is required
            if (promotion.getIsRequired()) {
                // INVISIBLE, unlike the GONE used for the reason marker, keeps the label's space
                // so row layouts line up whether or not the promotion is required.
                holder.txtRequired.setVisibility(View.VISIBLE);
            } else {
                holder.txtRequired.setVisibility(View.INVISIBLE);
            }

            if (promotion.getIsReasonRequired()) {
                holder.txtReasonRequired.setVisibility(View.VISIBLE);
            } else {
                holder.txtReasonRequired.setVisibility(View.GONE);
            }


            // getDisplayName picks the text by isDefaultLanguage; the same call builds the delete
            // and reset confirmation messages further down.
            holder.lblPromotionName.setText(promotion.getDisplayName(isDefaultLanguage));

            // Store the promotion id in the tag for the click handlers
            holder.lblPromotionName.setTag(itemId);


            // The planogram button appears only when the promotion has at least one image URL; a
            // null list is treated the same as an empty one.
            if (promotion.getImageUrls() == null || promotion.getImageUrls().size() <= 0) {
                //  Hide images button
                holder.btnPromoImages.setVisibility(View.GONE);
            } else {
                // The id is read from the tag at click time rather than captured now, so a
                // recycled row opens the images of whichever promotion it currently shows.
                holder.btnPromoImages.setOnClickListener(v -> {
                    //  retrieve promotion ID from tag
                    int promotionId = (int) holder.lblPromotionName.getTag();
                    //  Retrieve the promotion object from the map
                    VisitPromotionBean bean = promotionsMap.get(promotionId);
                    if (bean != null) {
                        Intent addImage = new Intent(activity, PromotionPlanogramActivity.class);
                        addImage.putStringArrayListExtra("planograms", bean.getImageUrls());
                        activity.startActivity(addImage);
                    }
                });
                //  show images button
                holder.btnPromoImages.setVisibility(View.VISIBLE);
            }

            // The reason area is shown only when the promotion has a reason list to choose from;
            // that list is rebuilt by updateReasonList whenever availability changes.
            if (promotion.getReasonList() == null || promotion.getReasonList().size() <= 0) {
                holder.linearReason.setVisibility(View.GONE);
            } else {

                // With no reason chosen, the prompt depends on availability: a YES answer asks for
                // a status, anything else asks for a reason.
                if (promotion.getReasonIds() == null || promotion.getReasonIds().size() <= 0) {
                    if (promotion.getAvailabilityId() != null && promotion.getAvailabilityId().equals(Availability.availabilityYES.getId())) {
                        holder.reason_spinner.setText(activity.getResources().getString(R.string.selectStatus));
                    } else {
                        holder.reason_spinner.setText(activity.getResources().getString(R.string.select_reason));
                    }
                } else {
                    // The first chosen reason's name is shown, plus a count of the rest. For
                    // example, reasonName "Damaged" with three reason ids under a NO answer gives
                    // "Damaged + 2 " followed by the Reasons string; under YES the Status string
                    // is used instead.
                    String mString = promotion.getReasonName().trim();
                    if (promotion.getReasonIds().size() > 1) {
                        int mStringCount = promotion.getReasonIds().size() - 1;

                        if (promotion.getAvailabilityId() != null && promotion.getAvailabilityId().equals(Availability.availabilityYES.getId())) {
                            mString += " + " + (mStringCount) + " " + activity.getResources().getString(R.string.Status);
                        } else {
                            mString += " + " + (mStringCount) + " " + activity.getResources().getString(R.string.Reasons);
                        }
                    }
                    holder.reason_spinner.setText(mString);
                }

                holder.linearReason.setVisibility(View.VISIBLE);
            }

            // The missing-items selector is shown only when the promotion has item ids; the
            // availability branches below can hide it again.
            if (promotion.getItemIds() == null || promotion.getItemIds().size() <= 0) {
                holder.items_spinner.setVisibility(View.GONE);
            } else {
                holder.items_spinner.setVisibility(View.VISIBLE);
                // An empty or null item map shows the missingItems prompt instead of a selection.
                if (promotion.getPromotionItemMap() == null || promotion.getPromotionItemMap().size() <= 0) {
                    holder.items_spinner.setText(activity.getResources().getString(R.string.missingItems));
                } else {
                    // Stays empty when no item name is set. Otherwise, for example, item name
                    // "Milk" with four entries in the item map gives "Milk + 3 " followed by the
                    // Items string.
                    String mString2 = "";
                    if (promotion.getItemName() != null) {
                        mString2 = promotion.getItemName().trim();
                        if (promotion.getPromotionItemMap().size() > 1) {

                            mString2 += " + " + (promotion.getPromotionItemMap().size() - 1) + " " + activity.getResources().getString(R.string.Items);
                        }
                    }
                    holder.items_spinner.setText(mString2);
                }

            }

            // Sets the image button's background and selected/unselected icon from the promotion's
            // image references.
            bindImages(holder, promotion);

            // The tag was set above before this setText, so a text watcher attached in an earlier
            // bind that fires here reads the new id and stores the same note back on this same
            // promotion.
            if (promotion.getNote() != null) {
                holder.desc.setText(promotion.getNote());
            } else {
                holder.desc.setText("");
            }

            // Check the promotion's availability and set the button states accordingly
            if (promotion.getAvailabilityId() != null && promotion.getAvailabilityId().equals(Availability.availabilityYES.getId())) {
                // If the item is available, adjust button states for YES
                holder.yesTextView.setTextColor(Color.WHITE);
                // YES state: the YES button is filled and the NO button is outlined; the note
                // field and image button become available.
                holder.yesButton.setBackgroundResource(R.drawable.rectangle_blue);
                holder.noButton.setBackgroundResource(R.drawable.border_rectangle_red);
                holder.noTextView.setTextColor(activity.getResources().getColor(R.color.red));
                //  Show the description layout
                holder.desc.setVisibility(View.VISIBLE);
                holder.relativeImg.setVisibility(View.VISIBLE);
                // Reset is offered only when the promotion cannot be deleted, that is when removal
                // is off or the promotion is required; otherwise the delete button below covers
                // that action.
                if (hasSelectPromotions && !promotion.getIsRequired()) {
                    // Hide the reset button
                    holder.txtReset.setVisibility(View.GONE);
                } else {
                    // Show the reset button
                    holder.txtReset.setVisibility(View.VISIBLE);
                }


            } else if (promotion.getAvailabilityId() != null && promotion.getAvailabilityId().equals(Availability.availabilityNO.getId())) {
                // If the item is not available, adjust button states for NO
                holder.yesTextView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                holder.yesButton.setBackgroundResource(R.drawable.border_rectangle_blue);
                holder.noButton.setBackgroundResource(R.drawable.rectangle_red);
                holder.noTextView.setTextColor(Color.WHITE);
                //  Show the description layout
                holder.desc.setVisibility(View.VISIBLE);
                holder.relativeImg.setVisibility(View.VISIBLE);
                // A NO answer always hides the missing-items selector, even if item ids exist.
                holder.items_spinner.setVisibility(View.GONE);
                if (hasSelectPromotions && !promotion.getIsRequired()) {
                    // Hide the reset button
                    holder.txtReset.setVisibility(View.GONE);
                } else {
                    // Show the reset button
                    holder.txtReset.setVisibility(View.VISIBLE);
                }
            } else {
                // Otherwise, adjust button states for unselected
                holder.yesTextView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                holder.yesButton.setBackgroundResource(R.drawable.border_rectangle_blue);
                holder.noButton.setBackgroundResource(R.drawable.border_rectangle_red);
                holder.noTextView.setTextColor(activity.getResources().getColor(R.color.red));
                //  Hide description layout
                holder.desc.setVisibility(View.GONE);
                // No answer yet: the image button keeps its space but is hidden, and reasons,
                // items, note and reset are all hidden until YES or NO is chosen.
                holder.relativeImg.setVisibility(View.INVISIBLE);
                holder.items_spinner.setVisibility(View.GONE);
                holder.linearReason.setVisibility(View.GONE);
                holder.txtReset.setVisibility(View.GONE);
            }

            // Same condition as the reset button, inverted: a removable promotion shows delete,
            // any other shows reset once answered.
            if (hasSelectPromotions && !promotion.getIsRequired()) {
                // Show the delete button
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // Hide the delete button
                holder.deleteButton.setVisibility(View.GONE);
            }

            // Tapping YES does nothing if the promotion is already YES. Otherwise it sets YES,
            // clears the chosen reasons, rebuilds the reason choices for YES and rebinds the row,
            // which applies the new button colours and labels.
            holder.yesButton.setOnClickListener(v -> {
                // Retrieve the item associated with the clicked button
                int promotionId = (int) holder.lblPromotionName.getTag();
                VisitPromotionBean promotionAvailability = promotionsMap.get(promotionId);

                if (promotionAvailability != null && !(promotionAvailability.getAvailabilityId() != null && promotionAvailability.getAvailabilityId().equals(Availability.availabilityYES.getId()))) {
                    // If the availability state's not set to "YES"
                    promotionAvailability.setAvailabilityId(Availability.availabilityYES.getId());
                    promotionAvailability.setReasonName("");
                    promotionAvailability.setReasonIds(new ArrayList<>());
                    //  Update list of Reasons according to availability
                    updateReasonList(reasonList, promotionAvailability);
                    // Notify recyclerview 2 the changes
                    notifyItemChanged(holder.getBindingAdapterPosition());
                }

            });

            // Tapping NO does nothing if already NO. Otherwise, besides clearing reasons like YES,
            // it also clears the chosen items and product audits, since the NO state hides the
            // item selector.
            holder.noButton.setOnClickListener(v -> {
                // Retrieve the item associated with the clicked button
                int promotionId = (int) holder.lblPromotionName.getTag();
                VisitPromotionBean promotionAvailability = promotionsMap.get(promotionId);

                if (promotionAvailability != null && !(promotionAvailability.getAvailabilityId() != null && promotionAvailability.getAvailabilityId().equals(Availability.availabilityNO.getId()))) {
                    // If the availability state's not set to "NO"
                    promotionAvailability.setAvailabilityId(Availability.availabilityNO.getId());
                    //  Clear Reason
                    promotionAvailability.setReasonName("");
                    promotionAvailability.setReasonIds(new ArrayList<>());
                    // Clear Item
                    promotionAvailability.setItemName("");
                    promotionAvailability.setPromotionItemMap(new LinkedHashMap<>());
                    // Clear Product Audits
                    promotionAvailability.setProductAudits(new ArrayList<>());
                    //  Update list of Reasons according to availability
                    updateReasonList(reasonList, promotionAvailability);
                    // Notify recyclerview 2 the changes
                    notifyItemChanged(holder.getBindingAdapterPosition());
                }

            });

            // Image capture is handled by the listener; this adapter only passes the promotion id.
            holder.relativeImg.setOnClickListener(v -> {
                // Retrieve the item associated with the clicked button
                int promotionId = (int) holder.lblPromotionName.getTag();
                // Trigger onButtonClick
                onClickListener.onImgButtonClick(promotionId);
            });

            // The adapter position is passed along so the listener can refresh this row after a
            // reason is picked.
            holder.reason_spinner.setOnClickListener(v -> {
                // retrieve promotion ID from tag
                int promotionId = (int) holder.lblPromotionName.getTag();

                onClickListener.onReasonClick(promotionId, holder.getBindingAdapterPosition());
            });

            // As with reasons, the position lets the listener refresh the row after items are
            // chosen.
            holder.items_spinner.setOnClickListener(v -> {
                // retrieve promotion ID from tag
                int promotionId = (int) holder.lblPromotionName.getTag();

                onClickListener.onMissingItemsClick(promotionId, holder.getBindingAdapterPosition());
            });

            // Every edit to the note text is written into the bean at once, so the bean always
            // holds what the field shows; only afterTextChanged does any work.
            holder.desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // retrieve promotion ID from tag
                    int promotionId = (int) holder.lblPromotionName.getTag();

                    VisitPromotionBean mPromotion = promotionsMap.get(promotionId);
                    if (mPromotion != null) {
                        mPromotion.setNote(s.toString());
                    }
                }
            });

            // Delete and reset both go through the same confirmation; what happens on confirmation
            // depends on whether the promotion is removable, not on which button was tapped.
            holder.deleteButton.setOnClickListener(v -> {
                // Retrieve the item associated with the clicked button
                int promotionId = (int) holder.lblPromotionName.getTag();
                VisitPromotionBean promotion1 = promotionsMap.get(promotionId);
                if (promotion1 != null) {
                    // Handle delete confirmation if needed
                    confirmationDeleteItem(holder, activity.getResources().getString(R.string.confDelete) + " " + promotion1.getDisplayName(isDefaultLanguage) + " ?", promotion1);
                }

            });

            // The message uses the confReset string, but the action taken is still chosen inside
            // confirmationDeleteItem.
            holder.txtReset.setOnClickListener(v -> {
                // Retrieve the item associated with the clicked button
                int promotionId = (int) holder.lblPromotionName.getTag();
                VisitPromotionBean promotion1 = promotionsMap.get(promotionId);
                if (promotion1 != null) {
                    // Handle delete confirmation if needed
                    confirmationDeleteItem(holder, activity.getResources().getString(R.string.confReset) + " " + promotion1.getDisplayName(isDefaultLanguage) + " ?", promotion1);
                }
            });

        }

    }

    /**
     * A promotion with any image reference gets a filled blue circle and the selected icon. With
     * none, the border is red only when images are required and the answer is YES; otherwise it is
     * blue.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindImages(@NonNull final DataObjectHolder holder, @NonNull VisitPromotionBean promotion) {

        // Set background to indicate images are available
        if (promotion.getImageRef() != null && promotion.getImageRef().size() > 0) {
            // Set a different background if there are images
            holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
            holder.ImgUnselected.setVisibility(View.GONE);
            holder.ImgSelected.setVisibility(View.VISIBLE);
        } else {
            // If the settings to take images is marked 'mandatory' for promotions, make the background red to prompt user to take images
            if (hasRequiredImagesAuditYesPromotions && promotion.getAvailabilityId() != null && promotion.getAvailabilityId().equals(Availability.availabilityYES.getId())) {
                // Set a red background since images are required
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                // Set a default background if no images
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }
            holder.ImgUnselected.setVisibility(View.VISIBLE);
            holder.ImgSelected.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps every reason whose availability id is null or equal to the promotion's availability,
     * in the original order, and stores the result on the promotion. For example, with reasons
     * tagged YES, NO and null, a NO answer keeps the NO and null ones; after a reset to no answer
     * only the null-tagged reasons remain, since a non-null id never equals null.
     */
    private void updateReasonList(List<ReasonPromotionBean> reasonList, VisitPromotionBean promotionVisit) {
        List<ReasonPromotionBean> mReasonList = new ArrayList<>();
        for (ReasonPromotionBean reason : reasonList) {

            if (reason.getAvailabilityId() != null && !reason.getAvailabilityId().equals(promotionVisit.getAvailabilityId())) {
                continue;
            }

            mReasonList.add(reason);
        }
        promotionVisit.setReasonList(mReasonList);
    }

    /**
     * Asks for confirmation and then either removes the promotion from the visit or clears all of
     * its answers. Both paths first delete the promotion's stored image files.
     */
    private void confirmationDeleteItem(DataObjectHolder holder, String messageText, VisitPromotionBean promotionVisit) {
        CustomDialog.dialog(activity, messageText, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onLeftButtonClicked(@NonNull Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(@NonNull Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(@NonNull Dialog dialog) {
                // This callback only closes the dialog and leaves the promotion unchanged.
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(@NonNull Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(@NonNull Dialog dialog) {
                // The confirming callback; the dialog is closed before the work so a failure below
                // does not leave it open.
                dialog.dismiss();
                // Any exception during the file deletion or the updates below is caught here, and
                // the remaining steps of the chosen branch are skipped.
                try {

                    //  Delete promotion's images
                    FilesHelper.delete_files(promotionVisit.getImageMap());

                    // Removable promotion: drop it from the displayed list by position, from the
                    // full list and from the map, then hand the updated map and full list to the
                    // listener before telling RecyclerView the row is gone.
                    if (hasSelectPromotions && !promotionVisit.getIsRequired()) {
                        // Remove the item from the mDisplayedValues list
                        mDisplayedValues.remove(holder.getBindingAdapterPosition());

                        // Remove the item from the mOriginalValues list
                        mOriginalValues.remove(promotionVisit.getId());

                        // Remove the promotion from the promotionsMap using the promotion id
                        promotionsMap.remove(promotionVisit.getId());

                        //  Update Promotions List
                        onClickListener.onDeleteButtonClick(promotionVisit.getId(), promotionsMap, mOriginalValues);

                        // Notify recyclerview 1 the changes
                        notifyItemRemoved(holder.getBindingAdapterPosition());
                    } else {
                        //  Clear local stored data
                        promotionVisit.setAvailabilityId(null);
                        // Required promotion, or removal turned off: every answer is cleared so
                        // the row returns to the unanswered state, and with availability now null
                        // the reason list keeps only reasons that have no availability id.
                        promotionVisit.setImageRef(new ArrayList<>());
                        promotionVisit.setImageRefMobileParams(new ArrayList<>());
                        promotionVisit.setImageMap(new LinkedHashMap<>());
                        promotionVisit.setNote("");
                        promotionVisit.setReasonName("");
                        promotionVisit.setReasonIds(new ArrayList<>());
                        promotionVisit.setItemName("");
                        promotionVisit.setPromotionItemMap(new LinkedHashMap<>());
                        promotionVisit.setProductAudits(new ArrayList<>());
                        //  Update list of Reasons according to availability
                        updateReasonList(reasonList, promotionVisit);
                        // Notify recyclerview 2 the changes
                        notifyItemChanged(holder.getBindingAdapterPosition());
                    }
                } catch (Exception ignored) {
                    Log.d("", "");
                }

            }
        }, false);
    }


    @Override
    public int getItemCount() {
        // Counts only the filtered ids, so hidden promotions take no rows.
        return mDisplayedValues.size();
    }

    /**
     * Must be called before the rows are used, since the click handlers call the listener without
     * a null check.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // Filter the displayed promotions by name or alternative name
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String text) {
        // Rebuilds the displayed list from the full list in its original order. An empty text
        // restores every promotion; otherwise a promotion is kept when its name or alternative
        // name contains the text, ignoring case, and ids missing from the map are dropped.
        mDisplayedValues.clear();
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (Integer promotionId : mOriginalValues) {
                VisitPromotionBean promotion = promotionsMap.get(promotionId);
                // The parentheses make the null check on promotion apply to both the name and the
                // alternative-name test.
                if (promotion != null && (promotion.getName() != null && promotion.getName().toLowerCase().contains(text.toLowerCase())
                        || promotion.getAltName() != null && promotion.getAltName().toLowerCase().contains(text.toLowerCase()))) {
                    mDisplayedValues.add(promotionId);
                }
            }
        }
        // The whole list is redrawn because any number of rows may have appeared or disappeared.
        notifyDataSetChanged();
    }

    /**
     * Callbacks for actions whose screens or storage live outside the adapter; each receives the
     * promotion id taken from the row's tag.
     */
    public interface OnClickListener {
        void onImgButtonClick(Integer promotionId);

        void onReasonClick(Integer promotionId, int position);

        void onMissingItemsClick(Integer promotionId, int position);

        /**
         * Receives the adapter's own map and its full id list after the removal, so the caller can
         * bring its copies in line with them.
         */
        void onDeleteButtonClick(Integer promotionId, LinkedHashMap<Integer, VisitPromotionBean> promotionsMap, List<Integer> promotions);

    }

    /**
     * Inner, not static, class so the constructor can use the adapter's activity to load the
     * medium typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView txtRequired;
        private final TextView lblPromotionName;
        private final TextView txtReset;
        private final RelativeLayout btnPromoImages;
        private final RelativeLayout yesButton;
        private final TextView yesTextView;
        private final RelativeLayout noButton;
        private final TextView noTextView;
        private final ImageView ImgUnselected;
        private final ImageView ImgSelected;
        private final RelativeLayout relativeImg;
        private final LinearLayout linearReason;
        private final TextView txtReasonRequired;
        private final TextView reason_spinner;
        private final TextView items_spinner;
        private final CustomMultiLineEditText desc;
        private final ImageButton deleteButton;

        /**
         * Looks up every view once per row and sets the medium typeface on the text views, so
         * binding only has to fill in data.
         */
        DataObjectHolder(View v) {
            super(v);
            txtRequired = v.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblPromotionName = v.findViewById(R.id.lblPromotionName);
            lblPromotionName.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The reset action is the view with id btnReset, kept here as a TextView.
            txtReset = v.findViewById(R.id.btnReset);
            txtReset.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnPromoImages = v.findViewById(R.id.btnPromoImages);
            yesButton = v.findViewById(R.id.button_yes);
            yesTextView = v.findViewById(R.id.button_yes_text);
            yesTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
            noButton = v.findViewById(R.id.button_no);
            noTextView = v.findViewById(R.id.button_no_text);
            noTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
            ImgUnselected = v.findViewById(R.id.ImgUnselected);
            ImgSelected = v.findViewById(R.id.ImgSelected);
            relativeImg = v.findViewById(R.id.relativeImg);
            linearReason = v.findViewById(R.id.linearReason);
            txtReasonRequired = v.findViewById(R.id.txtReasonRequired);
            txtReasonRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            reason_spinner = v.findViewById(R.id.reason_spinner);
            reason_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            items_spinner = v.findViewById(R.id.items_spinner);
            items_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            desc = v.findViewById(R.id.promotion_description);
            desc.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = v.findViewById(R.id.image_x_button);
        }
    }


}
