/*
 * Feeds price-collection items into an expandable recycler list; both parent and child rows are
 * price items. It takes the two maps of checked ids and edited clones from its creator and passes
 * them to every view holder on each bind, so checks and edits survive scrolling and stay visible
 * to the creator. It keeps an unfiltered snapshot of the items and a displayed list, and filter
 * rebuilds the displayed list by name and pushes it to the base adapter.
 */
package com.ixrivex.fieldForce.adapters.priceCollection.expandable;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceCollectionAdapter extends ExpandableRecyclerAdapter<PriceCollectionItemBean, PriceCollectionItemBean, ParentViewHolder, ChildViewHolder> {

    private final LayoutInflater mInflater;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final CurrenciesObj currenciesObj;
    private final List<PriceCollectionItemBean> beanList;
    private final Map<Long, PriceCollectionItemBean> pc_Map;
    private final Map<Long, List<Long>> checkedIds_Map;
    private final boolean ifSummaryView;

    /**
     * Returns the list passed to the constructor, not the filtered one currently displayed.
     */
    public List<PriceCollectionItemBean> getBeanList() {
        return beanList;
    }

    public PriceCollectionAdapter(final Activity activity,
                                  final boolean isDefaultLanguage,
                                  final CurrenciesObj currenciesObj,
                                  final List<PriceCollectionItemBean> beanList,
                                  final Map<Long, List<Long>> checkedIds_Map,
                                  final Map<Long, PriceCollectionItemBean> pc_Map,
                                  final boolean ifSummaryView) {
        super(beanList);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesObj = currenciesObj;
        this.beanList = beanList;
        this.pc_Map = pc_Map;
        this.checkedIds_Map = checkedIds_Map;
        // Both lists copy beanList at construction, so filtering works from that snapshot and does
        // not see later changes to beanList.
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(beanList);
        this.mDisplayedValues.addAll(beanList);
        this.ifSummaryView = ifSummaryView;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.price_collection_item_expand_list_item, parentViewGroup, false);
        return new ParentViewHolder(view, activity, isDefaultLanguage, currenciesObj);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.price_collection_child_expand_list_item, childViewGroup, false);
        return new ChildViewHolder(view, activity, isDefaultLanguage, currenciesObj);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, PriceCollectionItemBean parentBean) {
        // Only parent rows get the summary flag; child rows are bound without it.
        parentViewHolder.bind(position, parentBean, checkedIds_Map, pc_Map, ifSummaryView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, PriceCollectionItemBean chidlBean) {
        childViewHolder.bind(childPosition, chidlBean, checkedIds_Map, pc_Map);
    }

    private final List<PriceCollectionItemBean> mOriginalValues;
    private final List<PriceCollectionItemBean> mDisplayedValues;

    /**
     * Empty text restores every item; otherwise it does a case-insensitive substring match on the
     * parent's display name. If the parent does not match, the parent is still kept when any child
     * name matches, and the break adds it only once. For example, "juice" keeps a parent named
     * "Drinks" that has a child "Apple Juice". Null names never match.
     */
    public void filter(final String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (final PriceCollectionItemBean bean : mOriginalValues) {
                if (bean.getDisplayName(isDefaultLanguage) != null && bean.getDisplayName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())) {
                    mDisplayedValues.add(bean);
                } else {
                    if (bean.getChildPricesCollectionList() != null && bean.getChildPricesCollectionList().size() > 0) {
                        for (final PriceCollectionItemBean item : bean.getChildPricesCollectionList()) {
                            if (item.getDisplayName(isDefaultLanguage) != null && item.getDisplayName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())) {
                                mDisplayedValues.add(bean);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Hands the rebuilt displayed list to the base adapter so the visible rows follow the
        // filter.
        setParentList(mDisplayedValues, false);
    }
}
