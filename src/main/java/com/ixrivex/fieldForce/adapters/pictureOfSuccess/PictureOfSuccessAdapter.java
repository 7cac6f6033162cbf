/*
 * Lists the picture-of-success elements of one category, filtered by a search term. Each row has a
 * yes/no availability choice, an image button and a clear action. Answers are kept in
 * visitElementMap under the key "categoryId-elementId". Pressing yes or no creates an entry or
 * updates the existing one, and binding restyles each row from that entry. Clear asks for
 * confirmation, then deletes the files in the entry's image map and removes the entry. Image
 * button clicks go to the listener given to setOnItemClickListener, which must be set before a
 * click.
 */
package com.ixrivex.fieldForce.adapters.pictureOfSuccess;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PictureOfSuccessAdapter extends RecyclerView.Adapter<PictureOfSuccessAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private OnClickListener onClickListener;
    /**
     * Shared visit answers, keyed by category id, a hyphen and element id. For example, category 3
     * and element 12 give "3-12". The same key string is built in every lookup, put and remove
     * below.
     */
    private final Map<String, POSVisitElementBean> visitElementMap;
    /**
     * The full element list. Filtering always starts again from this list.
     */
    private final List<POSElementBean> mOriginalValues;
    /**
     * The rows currently shown: either all of mOriginalValues or the entries that match the last
     * filter.
     */
    private final List<POSElementBean> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final Long categoryId;

    public PictureOfSuccessAdapter(Activity activity, boolean isDefaultLanguage, List<POSElementBean> elements, Long categoryId, Map<String, POSVisitElementBean> visitElementMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(elements);
        this.mDisplayedValues.addAll(elements);
        this.categoryId = categoryId;
        this.visitElementMap = visitElementMap;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.picture_of_success_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final POSElementBean item = mDisplayedValues.get(position);

        if (item != null) {
            // The tag lets the click handlers read the element currently bound to this recycled
            // row.
            holder.txtElement.setTag(item);//For holding the element
            holder.txtElement.setText(item.getDisplayName(isDefaultLanguage).trim());

            // Styles are reset first because holders are reused, so yes/no, clear and image styles
            // from a previous element do not carry over.
            setDefaultValue(holder, item);

            if (visitElementMap != null && visitElementMap.get(categoryId + "-" + item.getId()) != null) {
                POSVisitElementBean visitElement = visitElementMap.get(categoryId + "-" + item.getId());
                if (visitElement != null) {
                    if (visitElement.getAvailabilityId() != null) {
                        // Availability
                        if (visitElement.getAvailabilityId().equals(Availability.availabilityYES.getId())) {
                            setYes(holder);
                        } else {
                            setNo(holder);
                        }
                    }
                    // An entry with at least one image reference shows the filled image circle
                    // with the selected icon. This overrides the red or blue outline set by
                    // setDefaultValue.
                    if (visitElement.getImageRefs() != null && visitElement.getImageRefs().size() > 0) {
                        holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
                        holder.ImgUnselected.setVisibility(View.GONE);
                        holder.ImgSelected.setVisibility(View.VISIBLE);
                        holder.txtClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.relativeImg.setOnClickListener(view -> {
                //Get element from tag
                POSElementBean itemClick = (POSElementBean) holder.txtElement.getTag();
                if (itemClick != null) {
                    onClickListener.onImgButtonClick(itemClick);
                }
            });

            holder.txtClear.setOnClickListener(view -> {
                //Get element from tag
                POSElementBean itemClick = (POSElementBean) holder.txtElement.getTag();
                if (itemClick != null) {
                    confirmationResetElement(holder, itemClick);
                }
            });

            // The first answer creates the entry with YES, empty image lists and map, and the
            // element's image requirement and count. Later answers only change the availability
            // id, so images already taken are kept.
            holder.relativeYes.setOnClickListener(view -> {
                //Get element from tag
                POSElementBean itemClick = (POSElementBean) holder.txtElement.getTag();
                POSVisitElementBean visitElement = visitElementMap.get(categoryId + "-" + itemClick.getId());
                if (visitElement == null) {
                    POSVisitElementBean el = new POSVisitElementBean(categoryId,
                            itemClick.getId(),
                            Availability.availabilityYES.getId(),
                            itemClick.getImageRequired(),
                            itemClick.getNumberOfImagesRequired(),
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new LinkedHashMap<>());
                    visitElementMap.put(categoryId + "-" + itemClick.getId(), el);
                } else {
                    visitElement.setAvailabilityId(Availability.availabilityYES.getId());
                }

                setYes(holder);
            });

            // Same as yes but records NO. The row styling comes from setNo, and any images in an
            // existing entry are kept.
            holder.relativeNo.setOnClickListener(view -> {
                //Get element from tag
                POSElementBean itemClick = (POSElementBean) holder.txtElement.getTag();
                POSVisitElementBean visitElement = visitElementMap.get(categoryId + "-" + itemClick.getId());

                if (visitElement == null) {
                    POSVisitElementBean el = new POSVisitElementBean(categoryId,
                            itemClick.getId(),
                            Availability.availabilityNO.getId(),
                            itemClick.getImageRequired(),
                            itemClick.getNumberOfImagesRequired(),
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new LinkedHashMap<>());
                    visitElementMap.put(categoryId + "-" + itemClick.getId(), el);
                } else {
                    visitElement.setAvailabilityId(Availability.availabilityNO.getId());
                }
                setNo(holder);
            });
        }
    }

    /**
     * Shows a confirmation dialog with R.string.no and R.string.yes buttons. onRightButtonClicked
     * resets the element and onRightCenterButtonClicked only closes the dialog; the other handlers
     * do nothing.
     */
    private void confirmationResetElement(final DataObjectHolder holder, final POSElementBean item) {
        //Display confirmation dialog
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confReset) + " " + item.getDisplayName(isDefaultLanguage) + " ?", null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                //Nothing to implement
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                //Set default value
                setDefaultValue(holder, item);

                POSVisitElementBean visitElement = visitElementMap.get(categoryId + "-" + item.getId());
                if (visitElement != null) {
                    // The image files are deleted while the entry is still in the map, because
                    // removing it first would lose the image map that points to them.
                    FilesHelper.delete_files(visitElement.getImageMap());
                }

                visitElementMap.remove(categoryId + "-" + item.getId());

                dialog.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
                //Nothing to implement
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                //Nothing to implement
            }
        }, false);
    }

    /**
     * Shows yes filled and no outlined, and reveals the clear action and image area. It only
     * changes views; callers update the map themselves.
     */
    private void setYes(final DataObjectHolder holder) {
        holder.relativeYes.setBackgroundResource(R.drawable.circle_blue);
        holder.btnYes.setTextColor(Color.WHITE);
        holder.relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.txtClear.setVisibility(View.VISIBLE);
        holder.linearImg.setVisibility(View.VISIBLE);
    }

    /**
     * The mirror of setYes: no is filled and yes is outlined.
     */
    private void setNo(final DataObjectHolder holder) {
        holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.relativeNo.setBackgroundResource(R.drawable.circle_blue);
        holder.btnNo.setTextColor(Color.WHITE);
        holder.txtClear.setVisibility(View.VISIBLE);
        holder.linearImg.setVisibility(View.VISIBLE);
    }

    /**
     * Restores a row to its unanswered look: both choices outlined, and the clear action, image
     * area and count label hidden.
     */
    private void setDefaultValue(final DataObjectHolder holder, final POSElementBean item) {
        holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.txtClear.setVisibility(View.GONE);

        holder.txtNbrImagesRequired.setVisibility(View.GONE);

        // An element that needs images gets a red image outline, others a blue one. The count
        // label is shown only for a positive count; a count of 2 gives the nbrImagesRequired text
        // followed by ": 2".
        if (item != null && item.getImageRequired()) {
            holder.relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            if (item.getNumberOfImagesRequired() != null && item.getNumberOfImagesRequired() > 0) {
                holder.txtNbrImagesRequired.setVisibility(View.VISIBLE);
                holder.txtNbrImagesRequired.setText(String.format("%s: %s", activity.getResources().getString(R.string.nbrImagesRequired), item.getNumberOfImagesRequired()));
            }
        } else {
            holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
        }

        holder.ImgUnselected.setVisibility(View.VISIBLE);
        holder.ImgSelected.setVisibility(View.GONE);

        holder.linearImg.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() <= 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * An empty term restores every element. Otherwise the term is split on single spaces, so "red
     * box" gives the keys "red" and "box". Each original element for which
     * ToolbarActivity.addProduct returns true is kept, in its original order. The whole list is
     * then refreshed.
     */
    public void filter(String searchTerm) {

        mDisplayedValues.clear();

        if (searchTerm.length() == 0) {
            mDisplayedValues.addAll(this.mOriginalValues);
        } else {

            String searchKey[] = searchTerm.split(" ");
            if (mOriginalValues != null) {
                for (POSElementBean bean : mOriginalValues) {

                    if (ToolbarActivity.addProduct(searchKey, bean)) {
                        mDisplayedValues.add(bean);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the row position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives the fast scroller an empty bubble text for every position.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        return "";
    }

    /**
     * Receives the element whose image button was tapped.
     */
    public interface OnClickListener {
        void onImgButtonClick(final POSElementBean item);
    }

    /**
     * Looks up the row views once and applies the medium typeface to the text views; binding then
     * only changes their content and styles.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView txtElement, txtNbrImagesRequired, txtClear, btnYes, btnNo;
        private final RelativeLayout relativeYes, relativeNo, relativeImg;
        private final ImageView ImgUnselected, ImgSelected;
        private final LinearLayout linearImg;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtElement = itemView.findViewById(R.id.txtElement);
            txtElement.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtNbrImagesRequired = itemView.findViewById(R.id.txtNbrImagesRequired);
            txtNbrImagesRequired.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtClear = itemView.findViewById(R.id.txtClear);
            txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeYes = itemView.findViewById(R.id.relativeYes);
            btnYes = itemView.findViewById(R.id.btnYes);
            btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeNo = itemView.findViewById(R.id.relativeNo);
            btnNo = itemView.findViewById(R.id.btnNo);
            btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearImg = itemView.findViewById(R.id.linearImg);
            relativeImg = itemView.findViewById(R.id.relativeImg);
            ImgUnselected = itemView.findViewById(R.id.ImgUnselected);
            ImgSelected = itemView.findViewById(R.id.ImgSelected);
        }
    }
}
