/*
 * Binds the offers for one sell-out row to popup list rows. Each row shows the offer's name
 * followed by the quantities and product names of its items. The constructor copies the given
 * offers into an original list and a displayed list; binding and counting read the displayed list,
 * and filter rebuilds it from the original. Products are resolved through the DataModel
 * singleton's product lookup on every bind. A tap hands the listener the chosen offer together
 * with the anchor view, position and sell-out item given at construction, so the listener must be
 * set through setOnItemClickListener beforehand.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableOfferSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.activations.ActivationOfferBean;
import com.ixrivex.fieldForce.objects.activations.ActivationOfferItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfferSpinnerItemsAdapter extends RecyclerView.Adapter<OfferSpinnerItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity activity;
    private final List<ActivationOfferBean> mOriginalValues;
    private final List<ActivationOfferBean> mDisplayedValues;
    private OnClickListener onClickListener;
    private final boolean isDefaultLanguage;
    private final View view;
    /**
     * Position supplied by the caller and passed back unchanged in every click callback. It is not
     * an adapter position.
     */
    private final Integer pos;
    /**
     * Sell-out item the offers are being chosen for, passed back with the selection.
     */
    private final ActivationSellOutItemBean activationSellOutItemBean;


    OfferSpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, View view, Integer pos, ActivationSellOutItemBean activationSellOutItemBean,
                             List<ActivationOfferBean> productItemBeans) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(productItemBeans);
        mDisplayedValues.addAll(productItemBeans);
        this.view = view;
        this.activationSellOutItemBean = activationSellOutItemBean;
        this.pos = pos;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        ActivationOfferBean iitem = mDisplayedValues.get(position);
        holder.view.setTag(iitem);
        if (iitem != null) {

            String offerTxt = iitem.getName();
            // Item details are appended only when the offer has an item list and products are
            // available. Otherwise the row shows the bare name.
            if(iitem.getOfferItems() !=null && DataModel.getInstance().getProducts(activity) != null) {
                offerTxt +=  " : ";
                StringBuilder offerItems = new StringBuilder();
                for (ActivationOfferItemBean offerItem : iitem.getOfferItems()) {
                    // Items whose id has no product in the lookup are skipped. An offer whose
                    // items are all unknown therefore ends with a trailing " : ".
                    if(DataModel.getInstance().getProducts(activity).get(offerItem.getItemId()) != null) {
                    ProductObj product = DataModel.getInstance().getProducts(activity).get(offerItem.getItemId());
                        // The first item is prefixed " (" and later ones " , (". For an offer
                        // "Promo" with 2 of product A and 1 of product B, the label becomes "Promo
                        // :  (2) A , (1) B".
                        if (offerItems.length() > 0) {
                            offerItems.append(" , (");
                        } else {
                            offerItems.append(" (");
                        }
                        offerItems.append(offerItem.getQuantity());
                        offerItems.append(") ");
                        offerItems.append(product.getDisplayName(isDefaultLanguage));
                    }
                }

                offerTxt += offerItems;
            }

            holder.title.setText(offerTxt);
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

            // The offer is read from the row's tag at click time, so a recycled holder reports the
            // offer it currently shows.
            holder.view.setOnClickListener(v -> {
                ActivationOfferBean iItem = (ActivationOfferBean) holder.view.getTag();
                onClickListener.onItemClick(view, pos, activationSellOutItemBean, iItem);
            });
        }
    }


    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Inner so its constructor can use the adapter's activity for the medium typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        View view;
        TextView title;

        DataObjectHolder(final View view) {
            super(view);
            this.view = view;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    public interface OnClickListener {
        void onItemClick(View view, Integer pos, ActivationSellOutItemBean activationSellOutItemBean, ActivationOfferBean productItemBean);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // Keeps only offers whose name contains every space-separated word of the query.
    public void filter(String charText) {
        mDisplayedValues.clear();
        // An empty query restores every offer.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Matching uses only the offer name, not the item text in the label. Unlike the
            // movement-type adapter, neither the name nor the words are trimmed. Each
            // space-separated word must appear in the name, ignoring case in the default locale,
            // and empty words from repeated spaces match every name.
            String[] texts = charText.split(" ");

            if (mOriginalValues != null) {
                for (ActivationOfferBean offer : mOriginalValues) {
                    if (offer != null) {
                        boolean isFound = true;

                        for (String text : texts) {
                            if (isFound) {
                                // A null name excludes the offer. The first word not found ends
                                // the scan for that offer.
                                if (offer.getName() != null
                                        && offer.getName().toLowerCase(Locale.getDefault())
                                        .contains(text.toLowerCase(Locale.getDefault()))) {
                                    Log.d("", "");
                                } else {
                                    isFound = false;
                                }
                            } else
                                break;
                        }
                        if (isFound) {
                            mDisplayedValues.add(offer);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Needs the displayed offer at pos to have a non-empty name.
        return  Character.toString(mDisplayedValues.get(pos).getName().charAt(0));
    }
}
