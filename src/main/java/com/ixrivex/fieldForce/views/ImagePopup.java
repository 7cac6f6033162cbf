/*
 * Shows an image in a PopupWindow, loaded through PicassoHelper into a zoomable TouchImageView.
 * The view itself only holds settings (size, background colour, close-icon and tap-to-close
 * behaviour, full-screen mode), which take effect at the next showing. initiatePopupWithPicasso
 * must run before viewPopup or setLayoutOnTouchListener, since it inflates the layout and finds
 * the image views they use. viewPopup sizes and shows the popup centred, wires its dismiss
 * actions, and dimBehind then darkens the screen behind it.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.PicassoHelper;

public class ImagePopup extends AppCompatImageView {
    /**
     * Pixel sizes used only when fullScreen is off and at least one of them is nonzero.
     */
    private int windowHeight = 0;
    private int windowWidth = 0;
    /**
     * Alpha zero, so the popup background is transparent by default.
     */
    private int backgroundColor = Color.parseColor("#00000000");
    private boolean imageOnClickClose = true;
    /**
     * By default the close icon is hidden, tapping the image closes the popup, and the popup is
     * full screen.
     */
    private boolean hideCloseIcon = true;
    private boolean fullScreen = true;

    private PopupWindow popupWindow;
    private ImageView imageView;
    private TouchImageView touchImageView;

    private Context context;
    View layout;

    /**
     * Both constructors set context, and initiatePopupWithPicasso depends on it.
     */
    public ImagePopup(Context context) {
        super(context);
        this.context = context;
    }

    public ImagePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setImageOnClickClose(boolean imageOnClickClose) {
        this.imageOnClickClose = imageOnClickClose;
    }

    public boolean isImageOnClickClose() {
        return this.imageOnClickClose;
    }

    public boolean isHideCloseIcon() {
        return this.hideCloseIcon;
    }

    public void setHideCloseIcon(boolean hideCloseIcon) {
        this.hideCloseIcon = hideCloseIcon;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void initiatePopupWithPicasso(String imagePath) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = layoutInflater.inflate(R.layout.popup_image, (ViewGroup) this.findViewById(R.id.popup));
            layout.setBackgroundColor(getBackgroundColor());
            imageView = layout.findViewById(R.id.imageView);
            touchImageView = layout.findViewById(R.id.touchImageView);
            // Only touchImageView gets the picture; imageView is used just for its click-to-close
            // handler. Any exception in this method is printed and swallowed.
            PicassoHelper.showImage(imagePath, touchImageView);

        }catch (Exception ex){ ex.printStackTrace(); }

    }

    public void setLayoutOnTouchListener(View.OnTouchListener onTouchListener) {
        this.layout.setOnTouchListener(onTouchListener);
    }

    /**
     * Reads display size through getContext(), which must be an Activity for the cast to succeed.
     */
    public void viewPopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (isFullScreen()) {
            this.popupWindow = new PopupWindow(this.layout, width, height, true);
        } else if (windowHeight == 0 && windowWidth == 0) {
            this.popupWindow = new PopupWindow(this.layout, (int) (width * 0.8), (int) (height * 0.6), true);
        } else {
            this.popupWindow = new PopupWindow(this.layout, windowWidth, windowHeight, true);
        }
        // The layout view serves as the parent for showAtLocation, centred with no offset.
        this.popupWindow.showAtLocation(this.layout, Gravity.CENTER, 0, 0);

        ImageView closeBtn = layout.findViewById(R.id.closeBtn);
        if (isHideCloseIcon()) {
            closeBtn.setVisibility(View.GONE);
        }

        // The close button dismisses whenever it is visible; hiding it leaves only image taps, if
        // enabled, to close.
        closeBtn.setOnClickListener(v -> popupWindow.dismiss());

        if (isImageOnClickClose()) {
            imageView.setOnClickListener(v -> popupWindow.dismiss());
            touchImageView.setOnClickListener(v -> popupWindow.dismiss());
        }
        // Runs after showing, because the wrapper views that dimBehind walks up to exist only once
        // the popup is on screen.
        dimBehind(this.popupWindow);
    }

    public static void dimBehind(PopupWindow popupWindow) {
        try {
            View container = null;
            // Picks the popup's window-level view: how many parents above the content view depends
            // on whether the popup has a background and on the Android release.
            if (popupWindow.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    container = (View) popupWindow.getContentView().getParent();
                else
                    container = popupWindow.getContentView();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    container = (View) popupWindow.getContentView().getParent().getParent();
                else
                    container = (View) popupWindow.getContentView().getParent();
            }
            WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Assignment replaces any earlier window flags with FLAG_DIM_BEHIND alone, and 0.3
            // dims the content behind by 30%.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.3f;

            wm.updateViewLayout(container, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
