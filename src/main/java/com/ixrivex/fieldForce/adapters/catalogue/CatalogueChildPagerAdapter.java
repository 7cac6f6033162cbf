/*
 * Pages through a list of image paths, one zoomable image per page. The adapter holds the given
 * list as is rather than copying it. Each page is inflated, filled with an image resized to
 * 350×350, and added to the pager by `instantiateItem`. Because `getItemPosition` always returns
 * `POSITION_NONE`, `notifyDataSetChanged` makes the pager rebuild every page.
 */
package com.ixrivex.fieldForce.adapters.catalogue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.TouchImageView;

import java.util.List;

public class CatalogueChildPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<String> images;

    CatalogueChildPagerAdapter(Activity activity, List<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated unattached because the next lines add it to the container.
        // instantiateItem returns the view itself, which isViewFromObject compares against.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_catalogue_pager_child_item_details, container, false);
        display(position, view);
        container.addView(view);
        return view;
    }

    private void display(final int position, View itemView) {

        final String imgPath = images.get(position);
        TouchImageView img = itemView.findViewById(R.id.img);

        // A null or empty path leaves the image view as inflated, with no load started.
        if(imgPath != null && !imgPath.equals("")){
            // Spaces are percent-encoded before loading, so "shoe front.jpg" becomes
            // "shoe%20front.jpg".
            PicassoHelper.showThumbResizable(imgPath.replaceAll(" ","%20"), img , 350, 350, false);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changes to the images list appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
