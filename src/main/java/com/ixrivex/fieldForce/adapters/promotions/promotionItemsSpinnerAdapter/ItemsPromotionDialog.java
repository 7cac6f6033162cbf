/*
 * Builds a full-screen popup that lists promotion items as checkboxes and holds the caller's
 * current item selection for one promotion. initiateProductPopUp stores the promotion id, the
 * selected-item map and the display name. It then inflates the popup and wires a
 * PromotionItemAdapter whose click callback writes the updated map and name back into this object.
 * initiateProductPopUp must run before showSendToPopUp. No click handler is attached to the Done
 * button here, so whoever holds getBtnDone and getSt_pw closes the popup and reads the result
 * through the getters.
 */
package com.ixrivex.fieldForce.adapters.promotions.promotionItemsSpinnerAdapter;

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
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionItemsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemsPromotionDialog {

    /**
     * Only stored and returned; nothing in this class uses it to filter the items shown.
     */
    private Integer promotionId;

    /**
     * Selected items keyed by product id; the adapter edits this same map in place, so the
     * caller's map changes as boxes are clicked.
     */
    private Map<Long, VisitPromotionItemsBean> promotionItemMap;
    private String promotionItemName;

    private PopupWindow st_pw;
    private Button btnDone;
    private PromotionItemAdapter adapter;

    public void initiateProductPopUp(Activity activity, boolean isDefaultLocale, String title, Integer promotionId,
                                     Map<Long, VisitPromotionItemsBean> promotionItemMap,
                                     String promotionItemName, List<Long> promotionItemIds) {

        // The fields are set before any inflation, so the getters return the passed values even
        // when no popup is built.
        setPromotionId(promotionId);
        setPromotionItemName(promotionItemName);
        setPromotionItemMap(promotionItemMap);
        LinearLayout layout = null;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // When the activity has a view with id PopUpView, inflate attaches the layout to it
            // and returns that root; otherwise it returns the inflated layout itself.
            layout = (LinearLayout) inflater.inflate(R.layout.promotion_list_choice_item,
                    activity.findViewById(R.id.PopUpView));
        }

        if (layout != null) {
            // A focusable popup that fills the parent both ways; st_pw is only assigned here, so
            // showSendToPopUp depends on a layout having been built.
            st_pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            st_pw.setContentView(layout);

            RecyclerView products_recycler_view = layout.findViewById(R.id.recycler_view);
            products_recycler_view.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            products_recycler_view.setLayoutManager(mLayoutManager);
            products_recycler_view.setItemAnimator(new DefaultItemAnimator());

            // A null id list becomes empty so the adapter has a collection to copy; the popup then
            // shows no rows.
            if (promotionItemIds == null) promotionItemIds = new ArrayList<>();

            adapter = new PromotionItemAdapter(activity, isDefaultLocale,
                    promotionItemMap, promotionItemName, promotionItemIds);
            products_recycler_view.setAdapter(adapter);

            // The adapter hands back the same map it was given, with the name of the item just
            // checked, the name of the last remaining entry, or an empty string when nothing is
            // left.
            adapter.setOnItemClickListener((selectedItemMap, selectedItemName) -> {
                setPromotionItemName(selectedItemName);
                setPromotionItemMap(selectedItemMap);
            });

            TextView txtTitle = layout.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
            txtTitle.setText(title);

            btnDone = layout.findViewById(R.id.btnDone);
            btnDone.setTypeface(AppHelper.getTypefaceLight(activity));
        }

    }

    /**
     * Centers the popup in the window of the given view; initiateProductPopUp must have built
     * st_pw first.
     */
    public void showSendToPopUp(LinearLayout premisesSpinnerLayout) {
        st_pw.showAtLocation(premisesSpinnerLayout, Gravity.CENTER, 0, 0);
    }

    public PromotionItemAdapter getAdapter() {
        return adapter;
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

    public Map<Long, VisitPromotionItemsBean> getPromotionItemMap() {
        return promotionItemMap;
    }

    public void setPromotionItemMap(Map<Long, VisitPromotionItemsBean> promotionItemMap) {
        this.promotionItemMap = promotionItemMap;
    }

    public String getPromotionItemName() {
        return promotionItemName;
    }

    public void setPromotionItemName(String promotionItemName) {
        this.promotionItemName = promotionItemName;
    }

}
