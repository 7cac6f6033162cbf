/*
 * Shows a single image full screen in a touch-enabled image view, with a toolbar whose up arrow
 * closes the screen. The image comes from an "imageURL" or "imagePath" string extra. onCreate
 * first reads the extras, then sets up the views, then loads the image. That order matters because
 * initUX needs both the paths and touch_image.
 */
package com.ixrivex.fieldForce.activities.images;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.views.TouchImageView;

import java.io.File;

public class ViewImageActivity extends AppCompatActivity {
    private Activity activity;
    //toolbar
    private Toolbar toolbar;
    //image file
    private String imageURL = null, imagePath = null;
    //TouchImageView
    private TouchImageView touch_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Applies the app's screen setup and hides the soft keyboard before the layout is
        // inflated.
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.display_image_item);
        getExtras();
        initUI();
        initUX(imageURL, imagePath);
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, both paths stay null and initUX loads nothing.
        if (extras != null) {
            imageURL = extras.getString("imageURL");
            imagePath = extras.getString("imagePath");
        }
    }

    //initialize UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView txt_title_toolbar = toolbar.findViewById(R.id.title);
        txt_title_toolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        txt_title_toolbar.setText(activity.getResources().getString(R.string.Image));


        //touch_image
        touch_image = findViewById(R.id.touch_image);

    }

    //initToolbar
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow closes the viewer.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    //load the image from the URL, or else from the local file
    private void initUX(String imageURL, String imagePath) {
        // When both are given the URL wins, and it is trimmed before loading. The local path is
        // used only when no URL was passed.
        if (imageURL != null) {
            PicassoHelper.showImageWithErrorIcon(imageURL.trim(), touch_image);
        } else if (imagePath != null) {
            PicassoHelper.showImageMaxSize(new File(imagePath), touch_image, true);
        }
    }

}
