/*
 * Builds the full-screen popup for choosing promotion reasons, in either single-choice or
 * multi-choice form. initiateProductPopUp stores the promotion id, the selected reason ids and the
 * name, and inflates the popup. It picks PromotionSingleReasonAdapter or
 * PromotionMultiReasonAdapter by isSingleChoice, and each adapter's callback writes the new id
 * list and name back into this object. initiateProductPopUp must run before showSendToPopUp. The
 * caller reads the result through the getters, since no handler is attached to the Done button
 * here.
 */
package com.ixrivex.fieldForce.adapters.promotions.promotionReasonsSpinnerAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ReasonsPromotionDialog {

    private Integer promotionId;

    /**
     * In multi-choice mode this is the same list the adapter edits; in single-choice mode each
     * click replaces it with a new one-element list.
     */
    private List<Integer> promotionReasons;
    private String promotionReasonName;

    private PopupWindow st_pw;
    private Button btnDone;

    public void initiateProductPopUp(Activity activity, boolean isDefaultLocale, boolean isSingleChoice,
                                     String title, Integer promotionId, List<Integer> promotionReasons,
                                     String promotionReasonName, List<ReasonPromotionBean> promotionReasonList) {

        setPromotionId(promotionId);
        // Stored before the null check below, so a null argument leaves this field null until the
        // first click, even though the adapter gets an empty list.
        setPromotionReasons(promotionReasons);
        setPromotionReasonName(promotionReasonName);
        LinearLayout layout = null;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // With a PopUpView in the activity, inflate attaches to it and returns that root;
            // otherwise it returns the inflated layout.
            layout = (LinearLayout) inflater.inflate(R.layout.promotion_list_choice_item,
                    activity.findViewById(R.id.PopUpView));
        }

        if (layout != null) {
            // A focusable popup filling the parent both ways; st_pw is only assigned here, so
            // showing it depends on a layout having been built.
            st_pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            st_pw.setContentView(layout);

            RecyclerView products_recycler_view = layout.findViewById(R.id.recycler_view);
            products_recycler_view.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            products_recycler_view.setLayoutManager(mLayoutManager);
            products_recycler_view.setItemAnimator(new DefaultItemAnimator());

            // Null inputs become empty lists, meaning no rows and no preselected reason.
            if (promotionReasonList == null) promotionReasonList = new ArrayList<>();
            if (promotionReasons == null) promotionReasons = new ArrayList<>();

            // Both modes use the same popup layout; only the adapter, and so the row widget,
            // differs.
            if (isSingleChoice) {
                PromotionSingleReasonAdapter singleAdapter = new PromotionSingleReasonAdapter(activity, isDefaultLocale,
                        promotionReasons, promotionReasonName, promotionReasonList);
                products_recycler_view.setAdapter(singleAdapter);

                singleAdapter.setOnItemClickListener((selectedReasons, selectedReasonName) -> {
                    setPromotionReasons(selectedReasons);
                    setPromotionReasonName(selectedReasonName);
                    // Rebinding every row makes the earlier radio button show unchecked, since the
                    // adapter only checks rows whose id is in the new list.
                    singleAdapter.notifyDataSetChanged();
                });
            } else {
                PromotionMultiReasonAdapter adapter = new PromotionMultiReasonAdapter(activity, isDefaultLocale,
                        promotionReasons, promotionReasonName, promotionReasonList);
                products_recycler_view.setAdapter(adapter);

                // No refresh here: the tapped checkbox already shows its own new state, and the
                // list handed back is the one given to the adapter.
                adapter.setOnItemClickListener((selectedReasons, selectedReasonName) -> {
                    setPromotionReasons(selectedReasons);
                    setPromotionReasonName(selectedReasonName);
                });
            }

            TextView txtTitle = layout.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
            txtTitle.setText(title);

            btnDone = layout.findViewById(R.id.btnDone);
            btnDone.setTypeface(AppHelper.getTypefaceLight(activity));
        }

    }

    public void showSendToPopUp(LinearLayout premisesSpinnerLayout) {
        // Centers the popup in the window of the given view; initiateProductPopUp must have built
        // st_pw first.
        st_pw.showAtLocation(premisesSpinnerLayout, Gravity.CENTER, 0, 0);
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public Button getBtnDone() {
        return btnDone;
    }

    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public List<Integer> getPromotionReasons() {
        return promotionReasons;
    }

    /**
     * Package-private, so the selection is changed only by the adapter callbacks and other classes
     * in this package.
     */
    void setPromotionReasons(List<Integer> promotionReasons) {
        this.promotionReasons = promotionReasons;
    }

    public String getPromotionReasonName() {
        return promotionReasonName;
    }

    void setPromotionReasonName(String promotionReasonName) {
        this.promotionReasonName = promotionReasonName;
    }
}
