/*
 * Shows, read-only, the checklist answers recorded for one store visit. The visit arrives as the
 * "STORES" intent extra and getData keeps its checklist list; after the layout is set, initUI
 * prepares the toolbar and calls displayView. For each question, displayView adds a red section
 * title, groups that question's answers by placement into sub-sections, and lists each
 * sub-section's answers sorted by answer type id. Any exception while building the views clears
 * everything already added and shows a toast instead.
 */
package com.ixrivex.fieldForce.activities.history.hCheckList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HAnswerCheckListBean;
import com.ixrivex.fieldForce.objects.history.HCheckListBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HCheckListActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Never null after getData: an empty list unless the visit holds at least one checklist entry.
     */
    private List<HCheckListBean> items;
    private LinearLayout linearHistory;
    private Toolbar toolbar;

    public HCheckListActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        this.getData();
        this.setContentView(R.layout.history_linear);
        this.initUI();
    }

    private void getData() {
        this.items = new ArrayList<>();
        HStoreVisitBean visitBean = (HStoreVisitBean) this.getIntent().getSerializableExtra("STORES");
        if (visitBean != null && visitBean.getVisitCheckList() != null && visitBean.getVisitCheckList().size() > 0) {
            this.items = visitBean.getVisitCheckList();

        }
    }

    private void initUI() {
        this.toolbar = this.findViewById(R.id.tool_bar);
        this.initToolbar();

        TextView title = this.toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(this.activity));
        title.setText(this.activity.getResources().getString(R.string.checkList));

        this.linearHistory = this.findViewById(R.id.linearHistory);

        this.displayView();
    }

    private void initToolbar() {
        this.setSupportActionBar(this.toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow acts as the back button.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HCheckListActivity.this.onBackPressed();
            }
        });
    }

    private void displayView() {
        // The try spans the whole build, so one bad question, such as one whose answer list is
        // null and makes the inner loop throw, ends in an empty screen rather than a partial one.
        try {
            for (HCheckListBean item : this.items) {
                LayoutInflater inflate = LayoutInflater.from(this.activity);
                View v = inflate.inflate(R.layout.history_section_title, null);
                TextView text = v.findViewById(R.id.txtSectionTitle);
                text.setTypeface(AppHelper.getTypefaceBold(this.activity));
                text.setTextColor(this.activity.getResources().getColor(R.color.red));
                text.setText(item.getQuestionDescription());
                LinearLayout linear = v.findViewById(R.id.childLinear);
                ArrayList<HAnswerCheckListBean> childItems = item.getDetailsVisitQuestionAnswersBeans();

                // Group answers by placement; answers without a placement go under id 0
                Map<Integer, String> placementMap = new LinkedHashMap<>();
                Map<Integer, List<HAnswerCheckListBean>> answerCheckListMap = new LinkedHashMap<>();
                for (HAnswerCheckListBean bean : childItems) {
                    Integer placeId = 0;
                    if (bean.getPlacementId() != null) {
                        placeId = bean.getPlacementId();
                    }
                    // put runs for every answer, so a placement keeps the name of its last answer,
                    // while sub-section order still follows each id's first appearance.
                    placementMap.put(placeId, bean.getPlacementName());

                    if (answerCheckListMap.get(placeId) == null) {
                        answerCheckListMap.put(placeId, new ArrayList<>());
                    }

                    answerCheckListMap.get(placeId).add(bean);
                }

                // Iterating placementMap instead of answerCheckListMap gives the same result,
                // since both receive the same keys in the same order.
                for (Map.Entry<Integer, String> entry : placementMap.entrySet()) {
                    String name = entry.getValue();
                    List<HAnswerCheckListBean> subAnswerCheckListItems = answerCheckListMap.get(entry.getKey());

                    LayoutInflater inflate1 = LayoutInflater.from(this.activity);
                    View childView = inflate1.inflate(R.layout.history_sub_section_title, null);
                    TextView childText = childView.findViewById(R.id.txtSectionTitle);
                    childText.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                    childText.setText(name);
                    LinearLayout childLinear = childView.findViewById(R.id.childLinear);

                    // Sorts the per-placement list built above, ascending by answer type id;
                    // Collections.sort is stable, so answers with equal ids keep their incoming
                    // order.
                    Collections.sort(subAnswerCheckListItems, new HCheckListActivity.CustomComparator());
                    for (int i = 0; i < subAnswerCheckListItems.size(); i++) {
                        HAnswerCheckListBean answer = subAnswerCheckListItems.get(i);

                        LayoutInflater subAnswerInflate = LayoutInflater.from(this.activity);
                        View subAnswerChilView = subAnswerInflate.inflate(R.layout.history_checklist_child_item, null);
                        TextView subAnswerTxtAnswer = subAnswerChilView.findViewById(R.id.txtAnswer);

                        subAnswerTxtAnswer.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                        // An answer with a value reads as "type : value", e.g. "Price : 12";
                        // without one only the type name is shown.
                        if (answer.getValue() != null) {
                            subAnswerTxtAnswer.setText(String.format("%s : %s", answer.getAnswerTypeName(), answer.getValue()));
                        } else {
                            subAnswerTxtAnswer.setText(String.format("%s", answer.getAnswerTypeName()));
                        }

                        childLinear.addView(subAnswerChilView);
                    }
                    linear.addView(childView);
                }
                this.linearHistory.addView(v);
            }
        } catch (Exception e) {
            // Removing all views discards sections added before the failure, so no half-built list
            // stays on screen.
            this.linearHistory.removeAllViews();
            Toast.makeText(this.activity, "exception", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Orders answers by ascending answer type id; when either id is null the two are reported as
     * equal.
     */
    private class CustomComparator implements Comparator<HAnswerCheckListBean> {
        private CustomComparator() {
        }

        public int compare(HAnswerCheckListBean answerCheckListBean, HAnswerCheckListBean answerCheckListBean2) {
            if (answerCheckListBean.getAnswerTypeId() == null || answerCheckListBean2.getAnswerTypeId() == null) {
                return 0;
            }
            return answerCheckListBean.getAnswerTypeId().compareTo(answerCheckListBean2.getAnswerTypeId());
        }
    }
}
