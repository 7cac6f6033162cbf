/*
 * Builds a dropdown list of activation offers for one sell-out row, reusing the searchable spinner
 * layout with its search bar hidden. initiateProductPopUp inflates the layout, wraps it in a
 * focusable PopupWindow that closes on outside touches, and fills a RecyclerView with an
 * OfferSpinnerItemsAdapter carrying the row's position and sell-out item. It must run before
 * showSendToPopUp, which shows the popup it creates. The click listener is registered on the
 * adapter reached through getAdapter.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableOfferSpinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.activations.ActivationOfferBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;

import java.util.List;

public class OffersSpinnerDialog {

    /**
     * Created by initiateProductPopUp and reused by each showSendToPopUp call.
     */
    private PopupWindow st_pw;
    private OfferSpinnerItemsAdapter adapter;

    public void initiateProductPopUp(final Activity activity, boolean isDefaultLanguage, final View view,
                                     final Integer pos, final ActivationSellOutItemBean activationSellOutItemBean, List<ActivationOfferBean> productItemBeans) {
        LinearLayout productPopUp = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            productPopUp = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }
        if (productPopUp != null) {
            st_pw = new PopupWindow(productPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            // Replaces the MATCH_PARENT height from the constructor, so the dropdown is only as
            // tall as its rows.
            st_pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Outside touches are consumed and dismiss the popup. Other events fall
                    // through to the popup's views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        st_pw.dismiss();

                        return true;
                    }

                    return false;
                }
            });
            st_pw.setContentView(productPopUp);

            RecyclerView mRecyclerView = (RecyclerView) productPopUp.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new OfferSpinnerItemsAdapter(activity, isDefaultLanguage, view, pos, activationSellOutItemBean, productItemBeans);
            mRecyclerView.setAdapter(adapter);

            LinearLayout searchLayout = (LinearLayout) productPopUp.findViewById(R.id.relativeSearch);
            // The search bar is hidden, so nothing in this popup calls the adapter's filter.
            searchLayout.setVisibility(View.GONE);
        }
    }

    public void showSendToPopUp(View v) {
        // Drops down from the anchor view's lower-left corner. No filter or other state is reset
        // between shows.
        st_pw.showAsDropDown(v);
    }


    public OfferSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }
}
