/*
 * Settings screen showing one row for the app language and one for the scanning library, each with
 * its current value as the description. The row list is rebuilt in onResume from AppPreferences,
 * so values changed elsewhere appear on return. Tapping a row opens the matching bottom sheet
 * helper. A scanning change updates the second row in place, while a language change relaunches
 * the app through LanguageViewHelper.
 */
package com.ixrivex.fieldForce.activities.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.settings.SettingsAdapter;
import com.ixrivex.fieldForce.enums.SettingsItemIds;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.objects.settings.SettingBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Activity activity;
    private RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This reference is used as the context for the helpers and for the preferences.
        activity = this;

        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.activity_settings);

        initUI();
    }

    private void initUI() {

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Settings));

        mRecyclerView = findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initRecycleView() {
        // Fixed size is fine because the two-row list never changes length, only row contents.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds the rows and the click handling; it is called from onResume, so each return to the
     * screen replaces the adapter with fresh values.
     */
    private void initAdapter() {

        AppLanguage lang = AppLanguage.fromJSON(
                AppPreferences.getInstance(activity).getLanguage());

        List<SettingBean> beanList = new ArrayList<>();

        // Language is added first and scanning second; the refresh below relies on scanning being
        // at index 1.
        beanList.add(new SettingBean(
                SettingsItemIds.LANGUAGE_ID.getId(),
                activity.getString(R.string.language),
                lang.getName(),
                R.drawable.setting_language_icon));

        beanList.add(new SettingBean(
                SettingsItemIds.SCANNING_METHOD_ID.getId(),
                activity.getString(R.string.ScanningLibrary),
                AppPreferences.getInstance(activity).getScanningMethod(),
                R.drawable.setting_barcode_icon));

        SettingsAdapter mAdapter = new SettingsAdapter(activity, beanList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(position -> {

            // Maps the clicked row's id back to its enum; an unknown id gives null and the click
            // is ignored.
            SettingsItemIds id = SettingsItemIds.getById(mAdapter.getItemByPos(position));

            if (id != null) {

                switch (id) {
                    case LANGUAGE_ID:
                        LanguageViewHelper.showLanguageBottomSheetDialog(activity);
                        break;

                    case SCANNING_METHOD_ID:
                        // A new helper is created per click; its callback is set right after show,
                        // which is enough because it only fires when a row is tapped.
                        ScanningViewHelper scanningViewHelper = new ScanningViewHelper();
                        scanningViewHelper.showScanningBottomSheetDialog(activity);
                        scanningViewHelper.setOnItemClickListener(() -> {
                            // Rereads the saved method, which the sheet has already written, and
                            // redraws just that row instead of rebuilding the list.
                            beanList.get(1).setDescription(AppPreferences.getInstance(activity).getScanningMethod());
                            mAdapter.notifyItemChanged(1);
                        });
                        break;
                }
            }
        });
    }

    /**
     * The adapter is built here rather than in onCreate so the rows always match the stored
     * preferences when the screen becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        initAdapter();
    }
}
