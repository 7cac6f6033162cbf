/*
 * Shows images passed in the intent in a swipeable pager with a dot indicator and a toolbar whose
 * arrow goes back. getExtras reads a list of image keys and a map of ImageObj under the names from
 * ImagesExtraFields, falling back to empty collections. initUI hands both to ImagesAdapter and
 * links the indicator to the pager.
 */
package com.ixrivex.fieldForce.activities.images;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.images.ImagesAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.pager.CirclePageIndicator;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayImagesActivity extends AppCompatActivity {
	private Activity activity;
	private Toolbar toolbar;
	private List<String> items;
	private Map<String, ImageObj> imageMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = DisplayImagesActivity.this;
		AppHelper.displayScreen(this);
		AppHelper.hideSoftKeyboard(activity);
		getExtras();
		setContentView(R.layout.activity_view_pager_images);
		initUI();
	}

	private void getExtras() {
		items = new ArrayList<>();
		imageMap = new HashMap<>();
		// A failed read or cast is swallowed here; the null checks below then leave empty
		// collections.
		try {
			if (getIntent() != null) {
				items = (List<String>) getIntent().getSerializableExtra(ImagesExtraFields.items.getName());
				imageMap = (Map<String, ImageObj>) getIntent().getSerializableExtra(ImagesExtraFields.imagesMap.getName());
			}
		} catch (Exception ex) {
			Log.d("", "");
		}
		// getSerializableExtra returns null for a missing extra, so these fallbacks keep initUI
		// from dereferencing null.
		if (items == null) {
			items = new ArrayList<>();
		}
		if (imageMap == null) {
			imageMap = new HashMap<>();
		}
	}

	private void initUI() {
		toolbar = findViewById(R.id.tool_bar);
		initToolbar();
		final TextView title = toolbar.findViewById(R.id.title);
		title.setTypeface(AppHelper.getTypefaceLight(activity));
		title.setText(activity.getResources().getString(R.string.images));

		final ViewPager viewPager = findViewById(R.id.pagerImages);
		final CirclePageIndicator circleIndicator = findViewById(R.id.circleIndicator);
		//show Images List
		final ImagesAdapter imagesAdapter = new ImagesAdapter(activity, items, items, imageMap, false, false);
		viewPager.setAdapter(imagesAdapter);
		circleIndicator.setViewPager(viewPager);

		// Dots are hidden only for exactly one image; zero or several images keep them visible,
		// and INVISIBLE keeps their space.
		if (items.size() == 1) {
			circleIndicator.setVisibility(View.INVISIBLE);
		} else {
			circleIndicator.setVisibility(View.VISIBLE);
		}

	}

	private void initToolbar() {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		// The toolbar's up arrow acts like the back button.
		toolbar.setNavigationOnClickListener(view -> onBackPressed());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
