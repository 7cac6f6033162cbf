/*
 * Shows a summary of invoice collection items, where each outer RecyclerView row is a LinearLayout
 * that is filled at bind time with one inflated child row per InvoiceCollectionChildItemBean of
 * that item. Every child row repeats the parent's display name and adds a quantity, unit, price
 * and total line, plus optional discount and consumer-price lines. Every amount is followed by the
 * symbol of the one currency given to the constructor. The constructor copies the item list into
 * two lists, and binding, counting and getItemPosition read only mDisplayedValues.
 */
package com.ixrivex.fieldForce.adapters.invoiceCollection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCollectionSummaryAdapter extends RecyclerView.Adapter<InvoiceCollectionSummaryAdapter.ViewHolder> {

    private final Activity activity;
    private final List<InvoiceCollectionItemBean> mOriginalValues;
    private final List<InvoiceCollectionItemBean> mDisplayedValues;
    /**
     * Currency whose display symbol is appended after every price, total, discount and consumer
     * price. It must be non-null once any child row is built.
     */
    private final CurrenciesObj selectedCurrency;
    private final boolean isDefaultLanguage;

    public InvoiceCollectionSummaryAdapter(Activity activity, boolean isDefaultLanguage, CurrenciesObj selectedCurrency, List<InvoiceCollectionItemBean> invoiceCollectionItemBeans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.selectedCurrency = selectedCurrency;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(invoiceCollectionItemBeans);
        mDisplayedValues.addAll(invoiceCollectionItemBeans);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_summary_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InvoiceCollectionItemBean invoiceItemBean;
        invoiceItemBean = mDisplayedValues.get(position);

        if (invoiceItemBean != null) {
            // Old child views are removed first because holders are recycled; without this, a
            // reused row would keep the rows of the item it showed before. An item with a null or
            // empty child list ends up as an empty row.
            holder.linearBody.removeAllViews();
            if (invoiceItemBean.getInvoiceCollectionChildItemBeans() != null && invoiceItemBean.getInvoiceCollectionChildItemBeans().size() > 0) {
                for (InvoiceCollectionChildItemBean invoiceChildItemBean : invoiceItemBean.getInvoiceCollectionChildItemBeans()) {
                    initRow(holder, invoiceItemBean, invoiceChildItemBean);
                }
            }
        }
    }

    private void initRow(ViewHolder holder, InvoiceCollectionItemBean invoiceItemBean, InvoiceCollectionChildItemBean invoiceCollectionChildItemBean) {
        // A fresh child view is inflated for every child on every bind, so the cost of binding
        // grows with the number of children, and child views are not reused across binds.
        final View rowView = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_summary_list_child_item, null);

        TextView txtProductName = rowView.findViewById(R.id.txtName);
        txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtProductName.setText(invoiceItemBean.getDisplayName(isDefaultLanguage));

        TextView txtDetails = rowView.findViewById(R.id.txtDescription);
        txtDetails.setTypeface(AppHelper.getTypefaceMedium(activity));
        // For example, quantity 2, unit name Box, price 5, total 10 and symbol $ produce "2(Box) *
        // 5$ = 10$". With no selected unit, the Qty string resource appears inside the parentheses
        // instead.
        StringBuilder txtToShow = new StringBuilder();
        txtToShow.append(invoiceCollectionChildItemBean.getQuantity());
        if (invoiceCollectionChildItemBean.getSelectedUnit() != null) {
            txtToShow.append("(");
            txtToShow.append(invoiceCollectionChildItemBean.getSelectedUnit().getDisplayUnitName(isDefaultLanguage));
            txtToShow.append(")");
        } else {
            txtToShow.append("(");
            txtToShow.append(activity.getResources().getString(R.string.Qty));
            txtToShow.append(")");
        }
        txtToShow.append(" * ");
        txtToShow.append(invoiceCollectionChildItemBean.getPrice());

        txtToShow.append(selectedCurrency.getCurrencyDisplaySymbol(isDefaultLanguage));
        txtToShow.append(" = ");
        // The total is read from the bean and not computed here from quantity and price, so the
        // line shows whatever values the bean holds.
        txtToShow.append(invoiceCollectionChildItemBean.getTotal());
        txtToShow.append(selectedCurrency.getCurrencyDisplaySymbol(isDefaultLanguage));

        txtDetails.setText(txtToShow);

        TextView txtDiscount = rowView.findViewById(R.id.txtDiscount);
        txtDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The discount line appears only when both the percentage and the total discount are
        // present and is hidden when either is missing. For example, 10 and 3 give the discount
        // string, a space, "10", the percentage string, " = 3" and the symbol.
        if (invoiceCollectionChildItemBean.getDiscountPercentage() == null || invoiceCollectionChildItemBean.getTotalDiscount() == null) {
            txtDiscount.setVisibility(View.GONE);
        } else {
            StringBuilder discountText = new StringBuilder();
            discountText.append(activity.getResources().getString(R.string.discount));
            discountText.append(" ");
            discountText.append(invoiceCollectionChildItemBean.getDiscountPercentage());
            discountText.append(activity.getResources().getString(R.string.percentage));
            discountText.append(" = ");
            discountText.append(invoiceCollectionChildItemBean.getTotalDiscount());
            discountText.append(selectedCurrency.getCurrencyDisplaySymbol(isDefaultLanguage));
            txtDiscount.setText(discountText);
            txtDiscount.setVisibility(View.VISIBLE);
        }

        TextView txtConsumerPrice = rowView.findViewById(R.id.txtConsumerPrice);
        txtConsumerPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The consumer price line appears only when the bean has a consumer price.
        if (invoiceCollectionChildItemBean.getConsumerPrice() != null) {
            StringBuilder consumerPriceText = new StringBuilder();
            consumerPriceText.append(activity.getResources().getString(R.string.consumer_price));
            consumerPriceText.append(" ");
            consumerPriceText.append(invoiceCollectionChildItemBean.getConsumerPrice());
            consumerPriceText.append(selectedCurrency.getCurrencyDisplaySymbol(isDefaultLanguage));
            txtConsumerPrice.setText(consumerPriceText);
            txtConsumerPrice.setVisibility(View.VISIBLE);
        } else {
            txtConsumerPrice.setVisibility(View.GONE);
        }
        holder.linearBody.addView(rowView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    /**
     * Scans the displayed items in order for the first one whose product id equals productId,
     * using equals so boxed Long values match by value. It returns 0 both when the first item
     * matches and when nothing matches or the list is null.
     */
    public int getItemPosition(Long productId) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getProductId().equals(productId)) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Holds only the container that child rows are added to; every other view is built per child
     * in initRow.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;

        ViewHolder(View itemView) {
            super(itemView);
            linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
        }
    }
}
