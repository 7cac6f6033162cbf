/*
 * Shows planogram images as swipeable pages. The image URLs come from the "planograms" string-list
 * extra, and a DisplayImagesAdapter in a ViewPager displays them. onCreate reads the extra, sets
 * the layout, and then initUI binds the views and the toolbar before initUX fills the pager and
 * wires the arrow buttons. The previous and next arrows follow the current page: the previous
 * arrow is hidden on the first page and the next arrow on the last. An empty list shows the
 * no-data text instead.
 */
package com.ixrivex.fieldForce.activities.promotions;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.images.DisplayImagesAdapter;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PromotionPlanogramActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private TextView txtNoDATA;

    private ViewPager viewpager;
    private List<String> planograms;

    private RelativeLayout relativePrevious;
    private RelativeLayout relativeNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // assigning the context
        activity = this;

        // setView display
        AppHelper.displayScreen(activity);

        // hiding the soft keyboard
        AppHelper.hideSoftKeyboard(activity);

        // get data passed from bundle
        getData();

        // The layout is set after getData, which only reads the intent; all view lookups happen
        // afterwards in initUI.
        setContentView(R.layout.activity_planogram);
        // UI
        initUI();
    }

    /**
     * A missing intent, missing extras or a missing "planograms" list all leave an empty list,
     * which setUpView handles by showing the no-data text.
     */
    private void getData() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            planograms = getIntent().getStringArrayListExtra("planograms");
        }

        if (planograms == null) { planograms = new ArrayList<>(); }
    }

    // UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.promotions));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The shared layout's brand spinner has no use on this screen.
        Spinner brandSpinner = findViewById(R.id.brand_spinner);
        brandSpinner.setVisibility(View.GONE);

        viewpager = findViewById(R.id.viewpager);

        relativePrevious = findViewById(R.id.relativePrevious);
        relativeNext = findViewById(R.id.relativeNext);
        // Both arrows start hidden; setUpView shows the correct ones once it knows how many images
        // there are.
        relativeNext.setVisibility(View.GONE);
        relativePrevious.setVisibility(View.GONE);

        initUX();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void initUX() {

        // set up viewpager
        setUpView(planograms);

        relativeNext.setOnClickListener(view -> nextPage());
        relativePrevious.setOnClickListener(view -> previousPage());
    }

    /**
     * Fills the pager from imageUrls. When the list is empty, it only shows the no-data text and
     * leaves the arrows hidden.
     */
    private void setUpView(List<String> imageUrls) {
        if (imageUrls.size() > 0) {
            DisplayImagesAdapter mAdapter = new DisplayImagesAdapter(activity, imageUrls);
            viewpager.setAdapter(mAdapter);
            // Setting the limit to count minus one keeps every page in memory; with 4 images the
            // limit is 3.
            viewpager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            relativeNext.setVisibility(View.VISIBLE);
            relativePrevious.setVisibility(View.VISIBLE);

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With 3 images, page 0 shows only the next arrow, page 2 only the previous
                    // arrow, and page 1 both.
                    if (position == 0) {
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.GONE);
                    } else if (position == imageUrls.size() - 1) {
                        relativeNext.setVisibility(View.GONE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    } else {
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Sets the arrows for the first page, before any swipe happens. A single image hides
            // both arrows, and more than one image shows only the next arrow.
            if (imageUrls.size() == 1) {
                relativeNext.setVisibility(View.GONE);
                relativePrevious.setVisibility(View.GONE);
            } else if (imageUrls.size() > 0) {
                relativeNext.setVisibility(View.VISIBLE);
                relativePrevious.setVisibility(View.GONE);
            } else {
                relativeNext.setVisibility(View.GONE);
                relativePrevious.setVisibility(View.GONE);
            }

            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves forward one page only if that page exists, so tapping on the last page does nothing.
     * The previous arrow is shown right away, and onPageSelected adjusts the arrows after the
     * move.
     */
    private void nextPage() {
        try {
            if (viewpager != null && viewpager.getAdapter() != null) {
                relativePrevious.setVisibility(View.VISIBLE);
                int positionNext = viewpager.getCurrentItem();
                int lastIndex = viewpager.getAdapter().getCount() - 1;
                positionNext++;
                if (positionNext <= lastIndex) {
                    viewpager.setCurrentItem(positionNext, true);
                }
            }
        } catch (Exception ex) {
            Log.d("Exception", "nextPage() Exception: " + ex);
        }
    }

    /**
     * Moves back one page only if the index stays at 0 or above. The next arrow is shown right
     * away, since moving back always leaves a later page.
     */
    private void previousPage() {
        try {
            relativeNext.setVisibility(View.VISIBLE);
            int positionPrevious = viewpager.getCurrentItem();
            positionPrevious--;
            if (positionPrevious >= 0) {
                viewpager.setCurrentItem(positionPrevious, true);
            }
        } catch (Exception ex) {
            Log.d("Exception", "previousPage() Exception : " + ex);
        }
    }

    /**
     * Only calls the parent; this screen adds no work on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
