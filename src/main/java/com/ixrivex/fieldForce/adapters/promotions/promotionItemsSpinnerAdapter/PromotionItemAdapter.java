/*
 * Renders one checkbox per product id and toggles that product's entry in a shared selection map
 * on each click. Each id is resolved to a ProductObj through the DataModel product lookup to get
 * its display name, and a row is checked when the map already holds that id. A click either adds a
 * new VisitPromotionItemsBean marked with Availability.availabilityNO or removes the entry. It
 * then recomputes a single display name for the selection and reports the map and name to the
 * registered OnClickListener.
 */
package com.ixrivex.fieldForce.adapters.promotions.promotionItemsSpinnerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionItemsBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromotionItemAdapter extends RecyclerView.Adapter<PromotionItemAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * A private copy of the ids, so later changes to the caller's list do not shift the rows.
     */
    private final List<Long> myDataSet;
    private final boolean isDefaultLocale;
    private String promotionItemName;
    /**
     * Shared with the caller and mutated in place on every click.
     */
    private final Map<Long, VisitPromotionItemsBean> promotionItemMap;
    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkbox;

        DataObjectHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            checkbox.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    PromotionItemAdapter(Activity activity, boolean isDefaultLocale, Map<Long, VisitPromotionItemsBean> promotionItemMap,
                         String promotionItemName, List<Long> promotionItemIds) {
        this.activity = activity;
        this.isDefaultLocale = isDefaultLocale;
        this.promotionItemMap = promotionItemMap;
        this.promotionItemName = promotionItemName;
        myDataSet = new ArrayList<>();
        myDataSet.addAll(promotionItemIds);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_multi_choice_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Rows are recycled, so checked state and text are reset before this position's product is
        // applied.
        holder.checkbox.setChecked(false);
        holder.checkbox.setText("");

        Long promotionItem = myDataSet.get(position);

        if (promotionItem != null) {
            // A null lookup, or an id with no product in it, leaves the row blank and unchecked.
            if (DataModel.getInstance().getProducts(activity) != null) {
                ProductObj product = DataModel.getInstance().getProducts(activity).get(promotionItem);

                if (product != null) {
                    // The product rides on the view tag, so the click handler reads the row's own
                    // product rather than a position captured at bind time.
                    holder.checkbox.setTag(product);
                    holder.checkbox.setText(product.getDisplayName(isDefaultLocale).trim());

                    if (promotionItemMap.get(promotionItem) != null) {
                        holder.checkbox.setChecked(true);
                    }

                    holder.checkbox.setOnClickListener(v -> {
                        ProductObj productCheckBox = (ProductObj) v.getTag();

                        if (promotionItemMap.get(productCheckBox.getId()) == null) {
                            // New entries start with availability set to availabilityNO and the
                            // product's display name; that name also becomes the summary name.
                            promotionItemMap.put(productCheckBox.getId(),new VisitPromotionItemsBean(
                                    productCheckBox.getId(), Availability.availabilityNO.getId(), productCheckBox.getDisplayName(isDefaultLocale)));
                            promotionItemName = productCheckBox.getDisplayName(isDefaultLocale);
                        } else {
                            promotionItemMap.remove(productCheckBox.getId());
                            promotionItemName = "";

                            // After unchecking, the summary falls back to the entry that comes
                            // last in the map's iteration order: with ids 5 and 9 left and
                            // iteration giving 5 then 9, the name stored in 9's bean is used; with
                            // no entries left the name stays empty.
                            if (promotionItemMap.size() > 0) {
                                List<Map.Entry<Long, VisitPromotionItemsBean>> mapValues = new ArrayList<>(promotionItemMap.entrySet());

                                promotionItemName = mapValues.get(mapValues.size() - 1).getValue().getPromotionItemName();
                            }
                        }

                        // Called without a null check, so setOnItemClickListener must run before
                        // any row is clicked, as ItemsPromotionDialog does right after creating
                        // the adapter.
                        onClickListener.onItemSelected(promotionItemMap, promotionItemName);
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (myDataSet == null || myDataSet.size() == 0) ? 0 : myDataSet.size();
    }

    public interface OnClickListener {
        void onItemSelected(Map<Long, VisitPromotionItemsBean> promotionItemMap, String promotionItemName);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

}
