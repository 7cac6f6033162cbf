/*
 * Same pager screen as the map-based image viewer, but fed only a list of strings read from the
 * "items" extra, which goes straight to DisplayImagesAdapter with no ImageObj map. The order in
 * onCreate matters: the extras are read first, and initUI runs after setContentView because it
 * looks up views in the inflated layout.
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
import com.ixrivex.fieldForce.adapters.images.DisplayImagesAdapter;
import com.ixrivex.fieldForce.pager.CirclePageIndicator;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DisplayURLImagesActivity extends AppCompatActivity {
	private Activity activity;
	private Toolbar toolbar;
	private List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = DisplayURLImagesActivity.this;
		AppHelper.displayScreen(this);
		AppHelper.hideSoftKeyboard(activity);
		getExtras();
		setContentView(R.layout.activity_view_pager_images);
		initUI();
	}

	private void getExtras() {
		// items starts null here; a missing extra or a failed read leaves it null until the
		// fallback below replaces it with an empty list.
		try {
			if (getIntent() != null) {
				items = (List<String>) getIntent().getSerializableExtra("items");
			}
		} catch (Exception ex) {
			Log.d("", "");
		}
		if (items == null) {
			items = new ArrayList<>();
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
		final DisplayImagesAdapter imagesAdapter = new DisplayImagesAdapter(activity, items);
		viewPager.setAdapter(imagesAdapter);
		circleIndicator.setViewPager(viewPager);

		// A single image hides the indicator dots; with none or several they stay visible.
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
