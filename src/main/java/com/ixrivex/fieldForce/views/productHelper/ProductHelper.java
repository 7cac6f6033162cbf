/*
 * Binds a product picture into a row's image container. showProductImage trims both URLs, picks
 * which one to draw and which one to open on tap, and then either shows the container with a click
 * listener or hides it. findImageView locates the target ImageView, first by id and then by a
 * depth-first search of the children. The class only holds static helpers and has no instances.
 */
package com.ixrivex.fieldForce.views.productHelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.ImagePopup;

/**
 * Shared handling of the product picture shown in item rows.
 */
public class ProductHelper {

    private ProductHelper() {
    }

    /**
     * Shows the product's picture in linearImg, or hides linearImg when showImage is false or the
     * product has no picture. The thumbnail is drawn in the row (the full image when there is no
     * thumbnail); tapping it opens the full image (or the thumbnail when there is no full image)
     * in imagePopup. The picture goes into the ImageView with id imgSKU inside linearImg, or into
     * its first ImageView.
     */
    public static void showProductImage(Activity activity, boolean showImage, LinearLayout linearImg, ImagePopup imagePopup, String thumbnailUrl, String imageUrl) {
        if (linearImg == null) {
            return;
        }
        // Null and blank URLs both become empty strings, so one isEmpty check covers them.
        String thumbnail = trimmed(thumbnailUrl);
        String image = trimmed(imageUrl);
        ImageView imgSKU = findImageView(linearImg);
        if (!showImage || (thumbnail.isEmpty() && image.isEmpty()) || imgSKU == null) {
            // Rows are recycled, so a stale click listener must not open the previous product.
            linearImg.setOnClickListener(null);
            linearImg.setVisibility(View.GONE);
            return;
        }

        // Example: an empty thumbnail with an image set uses the image for both; with both set the
        // thumbnail is drawn and the image opens on tap.
        String shown = thumbnail.isEmpty() ? image : thumbnail;
        String full = image.isEmpty() ? thumbnail : image;
        // The tag holds the full image of the product now bound, read when the row is tapped.
        imgSKU.setTag(full);
        PicassoHelper.showImageMaxSize(shown, imgSKU, true);
        linearImg.setVisibility(View.VISIBLE);
        linearImg.setOnClickListener(v -> {
            // Checked at tap time, since the activity may be finishing by then; without a popup
            // the tap does nothing.
            if (imagePopup == null || activity == null || activity.isFinishing()) {
                return;
            }
            String path = (String) imgSKU.getTag();
            imagePopup.initiatePopupWithPicasso(path);
            imagePopup.viewPopup();
        });
    }

    private static String trimmed(String url) {
        return url == null ? "" : url.trim();
    }

    private static ImageView findImageView(ViewGroup group) {
        View byId = group.findViewById(R.id.imgSKU);
        if (byId instanceof ImageView) {
            return (ImageView) byId;
        }
        // Depth-first in child order: the first ImageView found at any depth wins before later
        // siblings are searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView) child;
            }
            if (child instanceof ViewGroup) {
                ImageView inner = findImageView((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
