/*
 * Shows a read-only summary of products given by id, using the same row layout as the editable
 * list but with the quantity field disabled and the delete button hidden. Each row looks up the
 * product name in the data model's products and then in its others. The quantity comes from the
 * stock movement map entry for that id, and the row stays blank if there is none.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkusSummaryPromoterAdapter extends RecyclerView.Adapter<SkusSummaryPromoterAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Own copy of the caller's list of ids, in display order.
     */
    private final List<ProductIds> mDisplayedValues;
    /**
     * Stock movements keyed by product id; a missing key leaves the quantity empty.
     */
    private final Map<Long, StockMovement> qtyList;

    public SkusSummaryPromoterAdapter(Activity activity, boolean isDefaultLanguage, List<ProductIds> listSkus, Map<Long, StockMovement> qtyList) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(listSkus);
        this.qtyList = qtyList;
    }

    @NonNull
    @Override
    public SkusSummaryPromoterAdapter.DataObjectHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.visitor_product_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {

        final ProductIds productIds = mDisplayedValues.get(position);
        holder.child_list_item_text.setTag(productIds);
        if (productIds == null) {
            return;
        }
        // If there are no products, the row keeps whatever its recycled view last showed.
        if (DataModel.getInstance().getProducts(activity) == null) {
            return;
        }
        // Ids missing from the products map are looked up in the others map before the row is
        // given up on.
        ProductObj productObj = DataModel.getInstance().getProducts(activity).get(productIds.getId());
        if (productObj == null) {
            productObj = DataModel.getInstance().getOthers(activity).get(productIds.getId());
        }
        if (productObj == null) {
            return;
        }

        holder.child_list_item_text.setText(productObj.getDisplayName(isDefaultLanguage));

        // Cleared before the lookup so a recycled row never shows another product's quantity.
        holder.child_list_item_edit_text.setText("");

        if (qtyList.get(productIds.getId()) != null) {
            final StockMovement stockMovement = qtyList.get(productIds.getId());
            if (stockMovement != null) {
                // The quantity is turned into text by string concatenation.
                String qty = "" + stockMovement.getQuantity();
                holder.child_list_item_edit_text.setText(qty);
            }
        }
    }

    @Override
    public long getItemId(final int position) {
        // Ids are plain positions, not product ids.
        return position;
    }

    @Override
    public int getItemCount() {
        return (mDisplayedValues != null && mDisplayedValues.size() != 0) ? mDisplayedValues.size() : 0;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView child_list_item_text;
        EditText child_list_item_edit_text;

        DataObjectHolder(final View itemView) {
            super(itemView);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            child_list_item_edit_text = itemView.findViewById(R.id.child_list_item_edit_text);
            child_list_item_edit_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Disabled so the quantity can be seen but not edited.
            child_list_item_edit_text.setEnabled(false);

            final ImageButton imageXButton = itemView.findViewById(R.id.image_x_button);
            // This list has no delete action, so the shared layout's delete button is hidden.
            imageXButton.setVisibility(View.GONE);
        }
    }
}
