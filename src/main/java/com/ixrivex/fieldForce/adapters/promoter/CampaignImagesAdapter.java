/*
 * Shows campaign photos, each with a preview, a spinner for choosing the image type, and a delete
 * button. Binding loads the preview from the image's local file, opens the image full screen on
 * tap, and preselects the type matching the bean's stored type id. Choosing a type writes its id
 * and company back onto the bean. The delete button only reports the row position to the
 * registered listener, while deleteImgByPos does the actual removal. The bean list is the caller's
 * own, held without copying, so removals change the caller's list too.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ViewImageActivity;
import com.ixrivex.fieldForce.adapters.spinner.ImagesTypeSpinnerAdapter;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.promoter.ImagesTypes;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.io.File;
import java.util.List;

public class CampaignImagesAdapter extends RecyclerView.Adapter<CampaignImagesAdapter.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter  {

    private OnClickListener onClickListener;
    private final List<VisitCampaignImageBean> myDataSet;
    private final List<ImagesTypes> imageType;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public CampaignImagesAdapter(Activity context, boolean isDefLang, List<VisitCampaignImageBean> results, List<ImagesTypes> imgs) {
        this.activity = context;
        this.isDefaultLanguage = isDefLang;
        this.myDataSet = results;
        this.imageType = imgs;
    }


    @Override
    public CampaignImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.campaign_image_list_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CampaignImagesAdapter.ViewHolder holder, final int position) {
        // - get element from your data myDataSet at this position
        // - replace the contents of the view with that element
        VisitCampaignImageBean sb = myDataSet.get(position);
        if (sb != null) {
            // The tag lets the spinner listener find the bean bound now, even after this holder is
            // reused for another row.
            holder.image.setTag(sb);
            // Only a local file path gets a preview and a tap action; without one, both are
            // cleared so a recycled row keeps neither.
            if (sb.getImageObj().getURI() != null) {
                PicassoHelper.showImageFitSize(new File(sb.getImageObj().getURI()), holder.image);
                holder.image.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, ViewImageActivity.class);
                    // The full-screen viewer receives the file path under the "imagePath" extra.
                    intent.putExtra("imagePath", sb.getImageObj().getURI());
                    activity.startActivity(intent);
                });
            } else {
                holder.image.setImageDrawable(null);
                holder.image.setOnClickListener(null);
            }

            if (imageType != null) {

                // Defaults to the first type when the bean has no type or its id is not in the
                // list.
                int selectedPosition = 0;
                if(sb.getImageType() != null){
                    // Linear search comparing ids with equals; the first match wins.
                    for (int d = 0; d < imageType.size(); d++) {
                        if (imageType.get(d).getId().equals(sb.getImageType())) {
                            selectedPosition = d;
                            break;
                        }
                    }
                }
                // A new spinner adapter is made on each bind.
                ImagesTypeSpinnerAdapter adapter = new ImagesTypeSpinnerAdapter(activity, imageType, isDefaultLanguage);
                holder.image_type_spinner.setAdapter(adapter);

                holder.image_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ImagesTypes selectedIt = ((ImagesTypes) parent.getSelectedItem());
                        VisitCampaignImageBean image = (VisitCampaignImageBean) holder.image.getTag();
                        image.setImageType(selectedIt.getId());
                        image.setCompany(selectedIt.getCompanyId());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

                // Called after the listener is attached, so when the spinner reports this
                // selection, the listener writes the chosen type id and company onto the bean.
                // This includes the first type picked by default.
                holder.image_type_spinner.setSelection(selectedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ImageView image;
        private final Spinner image_type_spinner;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subViews
        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image_preview);
            image_type_spinner = (Spinner) v.findViewById(R.id.image_type_spinner);
            // Clicks on the delete button go to the holder's onClick.
            ImageButton delBtn = (ImageButton) v.findViewById(R.id.image_x_button);
            delBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.image_x_button) {
                // The position is read at click time, so it reflects rows removed earlier.
                onClickListener.onDeleteButtonClick(getBindingAdapterPosition());
            }
        }
    }

    /**
     * Returns true only when the row was removed. With a local path, the row goes only if
     * FilesHelper.delete_file succeeds for that path and the image ref. An image with just a URL
     * is removed from the list without touching any file. No URI and no URL, or any exception such
     * as one from a bad position, gives false.
     */
    public boolean deleteImgByPos(int pos) {
        try {
            VisitCampaignImageBean item = myDataSet.get(pos);
            ImageObj imageObj = item.getImageObj();
            if (imageObj != null) {
                if (imageObj.getURI() != null && !imageObj.getURI().equals("")) {
                    if (FilesHelper.delete_file(imageObj.getURI(), item.getImageRef())) {
                        myDataSet.remove(pos);
                        notifyItemRemoved(pos);
                        return true;
                    }
                } else if (imageObj.getURL() != null && !imageObj.getURL().equals("")) {
                    myDataSet.remove(pos);
                    notifyItemRemoved(pos);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onDeleteButtonClick(int pos);
    }

    @Override
    public String getTextToShowInBubble(int position) {
        // Returns no bubble text for any position.
        return null;
    }
}
