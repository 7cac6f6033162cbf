/*
 * Pages through images in a ViewPager. itemList holds the keys of the shown pages, and imagesMap
 * maps each key to an ImageObj with a local file path (URI) or a remote URL. When deletion is
 * enabled, each page shows a close button that removes the page's key through deleteImgByPos and
 * then notifies the OnClickListener. o_items and deleteFileRemoveDb decide whether the local file
 * is deleted along with the list entry, while imagesMap is only read.
 */
package com.ixrivex.fieldForce.adapters.images;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ImagesAdapter extends PagerAdapter {

    private final List<String> itemList;
    private final Activity activity;
    private final List<String> o_items;

    private final Map<String, ImageObj> imagesMap;
    private final boolean canDeleteImage;
    private final boolean deleteFileRemoveDb;
    private OnClickListener onClickListener;


    public ImagesAdapter(Activity activity, List<String> o_items, List<String> itemList, Map<String, ImageObj> imagesMap, boolean canDeleteImage, boolean deleteFileRemoveDb) {
        this.activity= activity;
        this.o_items= o_items;
        this.itemList= itemList;
        this.imagesMap= imagesMap;
        this.canDeleteImage= canDeleteImage;
        this.deleteFileRemoveDb= deleteFileRemoveDb;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, and that
        // is how a removed key disappears from the pager.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view= LayoutInflater.from(activity).inflate(R.layout.image_list_item, container, false);

        ImageView iv_preview = view.findViewById(R.id.image_preview);
        ImageButton image_x_button = view.findViewById(R.id.image_x_button);

        String key = itemList.get(position);
        image_x_button.setTag(key);

        ImageObj io= imagesMap.get(key);
        if (io!=null) {



            // A local file is preferred over a URL, and the download marker is shown only for URL
            // images. A key missing from imagesMap gives a page with no image and no label.
            if (io.getURI()!=null && !io.getURI().equals(""))
                PicassoHelper.showImageFitSize(new File(io.getURI()), iv_preview);
            else if (io.getURL()!=null && !io.getURL().equals("")) {

                View viewDownload= view.findViewById(R.id.viewDownload);
                viewDownload.setVisibility(View.VISIBLE);

                PicassoHelper.showImageFitSize(io.getURL(), iv_preview);
            }


            TextView lblSignatory=view.findViewById(R.id.lblSignatory);
            lblSignatory.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The label stays hidden unless the image has a signature type, which is shown in the
            // app's current language.
            lblSignatory.setVisibility(View.GONE);
            if (io.getSignatureType()!=null) {
                lblSignatory.setText(io.getSignatureType().getDisplayName(AppHelper.isDefaultLanguage(activity)));
                lblSignatory.setVisibility(View.VISIBLE);
            }


        }

        if (canDeleteImage) {
            image_x_button.setVisibility(View.VISIBLE);

            image_x_button.setOnClickListener(view1 -> {
                String key1 = (String) image_x_button.getTag();
                // position is the value this page was created with, and because each
                // notifyDataSetChanged rebuilds all pages, the pages that remain get new
                // positions. The listener is called whether or not the deletion succeeded, so it
                // must be set whenever canDeleteImage is true.
                deleteImgByPos(position, key1);

                onClickListener.onDeleteButtonClick(position, key1);
            });
        } else {
            image_x_button.setVisibility(View.GONE);
        }

        container.addView(view);

        return view;
    }

    /**
     * Returns true only when the key at position was removed from itemList. A local-file image is
     * removed when its file deletion succeeds. If deleteFileRemoveDb is false and o_items contains
     * key1, it is removed without deleting the file: with key1 "a" in o_items, the entry goes and
     * the file stays. A URL-only image is removed with no file work. A null ImageObj, an image
     * with neither value, or an exception such as an out-of-range position returns false.
     */
    public boolean deleteImgByPos(int position, String key1) {
        try{
            String imageKey = itemList.get(position);
            ImageObj io = imagesMap.get(imageKey);


            if (io!=null) {
                if (io.getURI()!=null && !io.getURI().equals("")){

                    boolean canRemove = false;
                    if (deleteFileRemoveDb) {
                        canRemove = FilesHelper.delete_file(io.getURI(), key1);
                    } else {
                        if (!o_items.contains(key1)) {
                            canRemove = FilesHelper.delete_file(io.getURI(), key1);
                        } else {
                             canRemove = true;
                        }
                    }

                    if (canRemove){
                        itemList.remove(position);
                        notifyDataSetChanged();

                        return true;
                    }
                }
                else if (io.getURL()!=null && !io.getURL().equals("")){
                    itemList.remove(position);
                    notifyDataSetChanged();

                    return true;
                }
            }
        }catch(Exception e){
        }
        return false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of image_list_item to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

    public interface OnClickListener {

        void onDeleteButtonClick(final int pos, String key);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }
}
