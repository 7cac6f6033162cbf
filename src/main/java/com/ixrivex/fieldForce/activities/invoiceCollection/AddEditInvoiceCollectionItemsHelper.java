/*
 * Builds the items step of an invoice collection flow. The constructor stores pricing flags and a
 * shelf-price map. `initAddInvoiceCollectionItemInfo` fills a container with Previous and Next
 * buttons that forward to a listener. `initAdapter` hands the flags, the map, the chosen currency
 * and the caller's item list to an `InvoiceCollectionItemAdapter`. `deletePrices` is separate from
 * the views: it clears the collection's totals and every child item's price fields, so they can be
 * entered again.
 */
package com.ixrivex.fieldForce.activities.invoiceCollection;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.invoiceCollection.InvoiceCollectionItemAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddEditInvoiceCollectionItemsHelper {

    /**
     * Every value below is fixed at construction and passed unchanged to each adapter that
     * `initAdapter` creates.
     */
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final boolean invoiceCollectionValidateSellingPrice;
    private final boolean invoiceCollectionRemoveConsumerPrice;
    private final boolean invoiceCollectionValidateShelfPrice;
    private final boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice;
    private final boolean hasConsumerPriceRequired;
    private final List<CurrenciesObj> currenciesList;
    private final Integer allowedPriceVariance;
    /**
     * Not null once the constructor returns; it is empty when shelf-price validation is off or the
     * lookup gives nothing.
     */
    private Map<Long, String> shelfPriceMap;

    public AddEditInvoiceCollectionItemsHelper(Activity activity, boolean isDefaultLanguage, List<CurrenciesObj> currenciesList,
                                               Integer allowedPriceVariance, boolean invoiceCollectionValidateSellingPrice,
                                               boolean invoiceCollectionRemoveConsumerPrice, boolean invoiceCollectionValidateShelfPrice,
                                               boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice,
                                               boolean hasConsumerPriceRequired) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesList = currenciesList;
        this.allowedPriceVariance = allowedPriceVariance;
        this.invoiceCollectionValidateSellingPrice = invoiceCollectionValidateSellingPrice;
        this.invoiceCollectionRemoveConsumerPrice = invoiceCollectionRemoveConsumerPrice;
        this.invoiceCollectionValidateShelfPrice = invoiceCollectionValidateShelfPrice;
        this.invoiceCollectionValidateConsumerPriceVsBaseUnitPrice = invoiceCollectionValidateConsumerPriceVsBaseUnitPrice;
        this.hasConsumerPriceRequired = hasConsumerPriceRequired;

        // The shelf-price lookup only runs when shelf-price validation is enabled.
        if (invoiceCollectionValidateShelfPrice) {
            shelfPriceMap = DataModel.getInstance().getShelfPriceMap(activity);
        }

        // Falls back to an empty map so the adapter always gets a usable map, even if the lookup
        // returned null.
        if (shelfPriceMap == null) {
            shelfPriceMap = new LinkedHashMap<>();
        }
    }

    /**
     * Clears the container first so repeated calls do not stack layouts. Because a root is passed
     * to `inflate`, the layout is attached to `mLinearItems`, and the buttons are found inside it.
     */
    public void initAddInvoiceCollectionItemInfo(LinearLayout mLinearItems, OnClickListener mOnClickListener) {
        mLinearItems.removeAllViews();
        View resultView = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_items, mLinearItems);

        Button previous_button = resultView.findViewById(R.id.previous_button);
        previous_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        previous_button.setText(activity.getResources().getString(R.string.Previous));
        previous_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Passes the tapped button back so the listener can act on it.
                mOnClickListener.back(previous_button);
            }
        });

        Button next_button = resultView.findViewById(R.id.next_button);
        next_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        next_button.setText(activity.getResources().getString(R.string.Next));
        next_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // The keyboard is closed before control goes to the listener's `next`.
                AppHelper.closeKeyboard(activity);
                mOnClickListener.next(next_button);
            }
        });
    }

    /**
     * Resets the subtotal and total amount, then clears price, total, discount percentage, total
     * discount and consumer price on every child of every item. If the item list is null or empty,
     * nothing changes, not even the collection totals. Items with no children are skipped.
     */
    public void deletePrices(InvoiceCollectionBean invoiceCollectionBean) {
        try {
            if (invoiceCollectionBean.getInvoiceItems() != null && invoiceCollectionBean.getInvoiceItems().size() > 0) {
                invoiceCollectionBean.setSubTotal(null);
                invoiceCollectionBean.setTotalAmount(null);
                for (InvoiceCollectionItemBean invoiceCollectionItemBean : invoiceCollectionBean.getInvoiceItems()) {
                    if (invoiceCollectionItemBean.getInvoiceCollectionChildItemBeans() != null && invoiceCollectionItemBean.getInvoiceCollectionChildItemBeans().size() > 0) {
                        for (InvoiceCollectionChildItemBean invoiceCollectionChildItemBean : invoiceCollectionItemBean.getInvoiceCollectionChildItemBeans()) {
                            invoiceCollectionChildItemBean.setPrice(null);
                            invoiceCollectionChildItemBean.setTotal(null);
                            invoiceCollectionChildItemBean.setDiscountPercentage(null);
                            invoiceCollectionChildItemBean.setTotalDiscount(null);
                            invoiceCollectionChildItemBean.setConsumerPrice(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Builds a new adapter over the caller's own list on every call, so edits made through the
     * adapter land in that list.
     */
    public void initAdapter(RecyclerView mRecyclerView, List<InvoiceCollectionItemBean> items, CurrenciesObj selectedCurrency) {
        InvoiceCollectionItemAdapter invoiceCollectionItemAdapter = new InvoiceCollectionItemAdapter(activity, isDefaultLanguage, allowedPriceVariance, invoiceCollectionValidateSellingPrice, invoiceCollectionRemoveConsumerPrice, invoiceCollectionValidateShelfPrice, invoiceCollectionValidateConsumerPriceVsBaseUnitPrice, hasConsumerPriceRequired, shelfPriceMap, selectedCurrency, currenciesList, items);
        mRecyclerView.setAdapter(invoiceCollectionItemAdapter);
        // The item callback is bound to `remove` on the same list the adapter shows, so the
        // clicked value is taken out of the caller's list.
        invoiceCollectionItemAdapter.setOnItemClickListener(items::remove);
    }

    /**
     * Navigation callbacks for the items step; each gets the button that was tapped.
     */
    public interface OnClickListener {
        void next(Button nextButton);

        void back(Button previousButton);
    }

}
