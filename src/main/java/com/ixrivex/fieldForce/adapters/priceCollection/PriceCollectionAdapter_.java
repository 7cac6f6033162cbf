/*
 * Feeds a RecyclerView of price-collection parent items, building each row as a ParentViewHolder_
 * from price_collection_list_item. Two private copies of the given list are kept. mOriginalValues
 * is not changed after construction. mDisplayedValues is the list rows are bound from, and filter
 * rebuilds it. Every holder receives the same settings and currency data, and the same two map
 * instances, checkedIds_Map and pc_Map. Any change made to those maps is therefore seen by every
 * row and by the caller that owns them.
 */
package com.ixrivex.fieldForce.adapters.priceCollection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceCollectionAdapter_ extends RecyclerView.Adapter<ParentViewHolder_>
{
    private final Activity activity;
    /**
     * Holds the full, unfiltered list. filter reads from it and getArrayList returns it, so
     * callers see every item whatever the current search is.
     */
    private final  List<PriceCollectionItemBean>   mOriginalValues;
    /**
     * Holds the rows currently shown. Positions given to onBindViewHolder and getItemCount index
     * into this list.
     */
    private final List<PriceCollectionItemBean>   mDisplayedValues;

    private final boolean isDefaultLanguage;
    private final boolean validateShelfPrice;
    private final Integer allowedPriceVariance;

    private final Map<Long, String> shelfPriceMap;

    private final ISubject priceCollectionISubject;
    private final boolean ifSummaryView;
    private final CurrenciesObj selectedCurrency;
    private final List<CurrenciesObj> currenciesList;

    private final Map<Long, List<Long>>            checkedIds_Map;
    private final Map<Long, PriceCollectionItemBean> pc_Map;

    public PriceCollectionAdapter_(Activity activity, boolean isDefaultLanguage, boolean validateShelfPrice,
       Integer allowedPriceVariance, Map<Long, String> shelfPriceMap, ISubject priceCollectionISubject, boolean ifSummaryView,
       CurrenciesObj selectedCurrency, List<CurrenciesObj> currenciesList,
       Map<Long, List<Long>> checkedIds_Map, Map<Long, PriceCollectionItemBean> pc_Map, List<PriceCollectionItemBean> values)
    {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.validateShelfPrice = validateShelfPrice;
        this.allowedPriceVariance = allowedPriceVariance;
        this.shelfPriceMap = shelfPriceMap;

        this.priceCollectionISubject = priceCollectionISubject;
        this.ifSummaryView = ifSummaryView;
        this.selectedCurrency = selectedCurrency;
        this.currenciesList = currenciesList;

        this.pc_Map = pc_Map;
        this.checkedIds_Map = checkedIds_Map;

        // The items are copied into new lists, so the clear and add calls in filter never change
        // the list the caller passed in.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(values);
        mDisplayedValues.addAll(values);
    }

    @Override public ParentViewHolder_ onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.price_collection_list_item, viewGroup, false);

        return new ParentViewHolder_(v, activity, isDefaultLanguage, validateShelfPrice,
           allowedPriceVariance, shelfPriceMap, priceCollectionISubject, selectedCurrency, currenciesList,
           ifSummaryView, checkedIds_Map, pc_Map);
    }

    @Override public void onBindViewHolder(ParentViewHolder_ holder, int position)
    {
        PriceCollectionItemBean obj = mDisplayedValues.get(position);

        // A null entry is not bound, so the holder keeps showing whatever it bound before.
        if(obj != null)
            holder.bind(position, obj);
    }

    @Override public int getItemCount() { return (mDisplayedValues != null && mDisplayedValues.size() != 0) ?
       mDisplayedValues.size() : 0; }

    /**
     * The id is the position, so after a filter the same item can report a different id.
     */
    @Override public long getItemId(int position) { return position; }

    public List<PriceCollectionItemBean> getArrayList() { return mOriginalValues; }

    // keeps a parent if its own name or any of its children's names matches the query
    public void filter(String searchQuery)
    {
        mDisplayedValues.clear();

        // An empty query restores all rows. A null query throws at length().
        if (searchQuery.length() == 0)
            mDisplayedValues.addAll(mOriginalValues);
        else
        {
            for (PriceCollectionItemBean value : mOriginalValues)
            {
                // The match is a case-insensitive substring test on the name in the chosen
                // language. A parent whose own name is null can still be kept through its
                // children.
                if (value.getDisplayName(isDefaultLanguage) != null &&
                   value.getDisplayName(isDefaultLanguage).toLowerCase().contains(searchQuery.toLowerCase()))
                    mDisplayedValues.add(value);
                else if(value.getChildPricesCollectionList() != null && value.getChildPricesCollectionList().size() > 0)
                {
                   for(PriceCollectionItemBean child : value.getChildPricesCollectionList())
                   {
                       if(child.getDisplayName(isDefaultLanguage) != null &&
                          child.getDisplayName(isDefaultLanguage).toLowerCase().contains(searchQuery.toLowerCase()))
                       {
                           // The break adds the parent only once when several children match. For
                           // example, query "cola" with children "Cola" and "Cola Zero" keeps the
                           // parent a single time.
                           mDisplayedValues.add(value);
                           break;
                       }
                   }
                }
            }
        }

        notifyDataSetChanged();
    }
}
