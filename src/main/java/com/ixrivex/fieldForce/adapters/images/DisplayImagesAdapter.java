/*
 * Pages through a list of image URLs in a ViewPager, with one zoomable image per page loaded
 * through PicassoHelper. Each page's view is also the key object returned to the pager, and
 * isViewFromObject relies on that.
 */
package com.ixrivex.fieldForce.adapters.images;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.TouchImageView;

import java.util.List;

public class DisplayImagesAdapter extends PagerAdapter {

    private final List<String> arrayList;
    private final Activity activity;

    public DisplayImagesAdapter(Activity activity, List<String> arrayList){
        this.activity= activity;
        this.arrayList= arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view= LayoutInflater.from(activity).inflate(R.layout.display_image_item, container, false);

        Toolbar tool_bar = view.findViewById(R.id.tool_bar);
        // The page layout carries a toolbar that this pager does not use, so it is hidden on every
        // page.
        tool_bar.setVisibility(View.GONE);

        String url= arrayList.get(position);
        // A null or empty URL leaves the page without an image; otherwise the URL is trimmed
        // before it is loaded.
        if (url!=null && !url.equals("")) {

            TouchImageView iv_preview = view.findViewById(R.id.touch_image);
            PicassoHelper.showImageWithErrorIcon(url.trim(), iv_preview);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of display_image_item to be a LinearLayout, and any other
        // root type would throw ClassCastException here.
        container.removeView((LinearLayout)object);
    }
}
